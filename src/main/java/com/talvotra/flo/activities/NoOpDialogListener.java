/*
 * Dialog button handler that does nothing on click, so pressing that button has no effect beyond
 * what the dialog itself does.
 */
package com.talvotra.flo.activities;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener
{
    final TripOverviewActivity activity;

    NoOpDialogListener(TripOverviewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // no op
    }
}
