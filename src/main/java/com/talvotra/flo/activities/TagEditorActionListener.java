/*
 * Lets the keyboard's Done action add a tag by clicking the activity's add-tag button, which
 * reuses that button's listener. The event is reported as handled only for Done, so other editor
 * actions keep their default behaviour.
 */
package com.talvotra.flo.activities;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class TagEditorActionListener implements TextView.OnEditorActionListener
{
    final AddTagsActivity activity;

    TagEditorActionListener(AddTagsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event)
    {
        boolean eventHandled = false;

        if (actionId == EditorInfo.IME_ACTION_DONE)
        {
            this.activity.addTagButton.performClick();
            eventHandled = true;
        }

        return eventHandled;
    }
}
