/*
 * Handles a pick in the year dialog by storing the chosen year on the add-car activity, showing it
 * in the year field and closing the dialog.
 */
package com.talvotra.flo.activities;

import android.content.DialogInterface;
import android.widget.ArrayAdapter;

class YearSelectionListener implements DialogInterface.OnClickListener {
    final AddCarDetailsActivity activity;
    final ArrayAdapter adapter;
    
    YearSelectionListener(AddCarDetailsActivity activity, ArrayAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The raw ArrayAdapter item is cast to Integer, so the adapter must hold years as
        // Integers.
        Integer item = (Integer)adapter.getItem(i);
        activity.selectedYear = item;
        activity.yearText.setText("" + item);

        dialogInterface.dismiss();
    }
}
