/*
 * Applies a choice from a dialog list to SettingsActivity's soundMode and soundsText label, then
 * closes the dialog.
 */
package com.talvotra.flo.activities;

import android.content.DialogInterface;
import android.widget.ArrayAdapter;

class SettingsLanguageListener implements DialogInterface.OnClickListener {
    final SettingsActivity activity;
    final ArrayAdapter adapter;

    SettingsLanguageListener(SettingsActivity activity, ArrayAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Same 1-based mapping as the distance unit: which = 2 stores soundMode 3.
        activity.soundMode = which + 1;

        String value = (String) adapter.getItem(which);
        activity.soundsText.setText(value);

        dialog.dismiss();
    }
}
