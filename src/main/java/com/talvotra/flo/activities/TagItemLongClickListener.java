/*
 * Opens the edit/delete dialog for the long-pressed tag row, raising searchActive first.
 */
package com.talvotra.flo.activities;

import android.view.View;
import android.widget.AdapterView;

class TagItemLongClickListener implements AdapterView.OnItemLongClickListener
{
    final TagSearchActivity activity;

    TagItemLongClickListener(TagSearchActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        activity.searchActive = true;

        activity.showEditDeleteDialog(position);

        // False leaves the long press unconsumed, so the list still delivers a click afterwards,
        // which TagItemClickListener2 ignores while searchActive is set.
        return false;
    }
}
