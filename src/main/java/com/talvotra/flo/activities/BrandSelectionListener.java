/*
 * Handles a pick in the brand dialog. The item at the clicked position becomes the activity's
 * selected brand, every choice that depends on the brand is cleared, and the models for the new
 * brand are requested.
 */
package com.talvotra.flo.activities;

import android.content.DialogInterface;
import android.widget.ListAdapter;

import com.talvotra.flo.models.Brand;

class BrandSelectionListener implements DialogInterface.OnClickListener {
    final AddCarDetailsActivity activity;
    final ListAdapter adapter;
    
    BrandSelectionListener(AddCarDetailsActivity activity, ListAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {

        // The adapter must hold Brand items, or this cast fails.
        activity.selectedBrand = (Brand)adapter.getItem(which);

        // reset fields
        activity.selectedVehicle = null;
        // Vehicle and year are cleared along with their labels, so no vehicle or year chosen under
        // the previous brand stays selected.
        activity.selectedYear = 0;
        activity.modelText.setText("");
        activity.vehicleText.setText("");
        activity.yearText.setText("");
        activity.brandText.setText(activity.selectedBrand.getName());

        // close the dialog
        dialog.dismiss();

        // load the models for this brand
        activity.vehicles.clear();
        // The vehicle list is emptied first, so the old brand's vehicles are gone before
        // loadModelsForBrand runs.
        activity.loadModelsForBrand(activity.selectedBrand);
    }
}
