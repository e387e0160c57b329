/*
 * Dialog button handler that empties the tag search screen's name field in place by clearing its
 * editable text.
 */
package com.talvotra.flo.activities;

import android.content.DialogInterface;

class TagClearTextListener implements DialogInterface.OnClickListener
{
    final TagSearchActivity activity;

    TagClearTextListener(TagSearchActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        activity.tagNameEditText.getEditableText().clear();
    }
}
