/*
 * Dialog confirm handler that uses the picker's current value as an index into items and starts an
 * auto-record snooze with that entry.
 */
package com.talvotra.flo.activities;

import android.content.DialogInterface;
import android.widget.NumberPicker;

class NumberPickerClickListener implements DialogInterface.OnClickListener {

    final BaseActivity activity;
    final String[] items;
    final NumberPicker picker;

    NumberPickerClickListener(BaseActivity activity, String[] items, NumberPicker picker)
    {
        this.activity=activity;
        this.items=items;
        this.picker=picker;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Picker values must be valid indices of items; any value at or past items.length throws.
        activity.startAutoRecordSnooze(items[picker.getValue()]);
    }

}
