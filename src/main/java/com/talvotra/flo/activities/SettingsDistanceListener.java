/*
 * Applies a distance unit picked from a dialog list to SettingsActivity. It stores the unit, shows
 * the chosen item's text in the label and closes the dialog.
 */
package com.talvotra.flo.activities;

import android.content.DialogInterface;
import android.widget.ArrayAdapter;

class SettingsDistanceListener implements DialogInterface.OnClickListener {
    final SettingsActivity activity;
    final ArrayAdapter adapter;

    SettingsDistanceListener(SettingsActivity activity, ArrayAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Units are numbered from 1, so the first item (which = 0) stores 1.
        activity.distanceUnit = which + 1;

        String value = (String) adapter.getItem(which);
        activity.distanceUnitText.setText(value);

        dialog.dismiss();
    }
}
