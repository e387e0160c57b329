/*
 * Forwards a click on the view it is attached to into the trip overview screen's tag selection.
 */
package com.talvotra.flo.activities;

import android.view.View;

class ActionClickListener implements View.OnClickListener
{
    final TripOverviewActivity activity;

    ActionClickListener(TripOverviewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.openTagSelection();
    }
}
