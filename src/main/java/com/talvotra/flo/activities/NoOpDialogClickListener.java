/*
 * Dialog button listener with an empty onClick; the held GarageActivity is never called.
 */
package com.talvotra.flo.activities;

import android.content.DialogInterface;

class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    final GarageActivity activity;

    NoOpDialogClickListener(final GarageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
