/*
 * Applies a night mode chosen from a dialog list to SettingsActivity. It stores the choice, shows
 * its label and closes the dialog.
 */
package com.talvotra.flo.activities;

import android.content.DialogInterface;
import android.widget.ArrayAdapter;

class SettingsTimeListener implements DialogInterface.OnClickListener {
    final SettingsActivity activity;
    final ArrayAdapter adapter;

    SettingsTimeListener(SettingsActivity activity, ArrayAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Unlike the distance and sound choices, the index is stored as is, so the first item
        // stores 0.
        activity.nightMode = which;

        String value = (String) adapter.getItem(which);
        activity.nightModeText.setText(value);

        dialog.dismiss();
    }
}
