/*
 * Handles a pick in the model dialog. The chosen model name becomes the selection, the vehicle and
 * year tied to the old model are cleared, and the year loading state is set.
 */
package com.talvotra.flo.activities;

import android.content.DialogInterface;
import android.widget.ListAdapter;

class ModelSelectionListener implements DialogInterface.OnClickListener {
    final AddCarDetailsActivity activity;
    final ListAdapter adapter;

    ModelSelectionListener(AddCarDetailsActivity activity, ListAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // The adapter must hold model names as Strings. The selected brand is left as it is.
        activity.selectedModel = (String) adapter.getItem(which);
        activity.selectedVehicle = null;
        activity.selectedYear = 0;
        activity.yearText.setText("");
        activity.vehicleText.setText("");
        activity.modelText.setText(activity.selectedModel);
		
		// model selected, let user select the year now.
        activity.loadingCarDetailsFromServer(activity.yearLoading, false);

        dialog.dismiss();
    }
}
