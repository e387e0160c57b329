/*
 * Takes the brand array fetched for the add-car screen, copies it into a new brand list on the
 * activity and refreshes that list. Success clears the brand loading state and hides the progress
 * bar; failure shows the exception's message as a toast.
 */
package com.talvotra.flo.activities;

import android.widget.Toast;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.Brand;

import java.util.ArrayList;
import java.util.Collections;

class BrandsLoadCallback implements TaskCallback<Brand[]> {
    final AddCarDetailsActivity activity;

    BrandsLoadCallback(AddCarDetailsActivity activity) {
        this.activity =  activity;
    }

    @Override
    public void onTaskComplete(Brand[] brands) {

        // A null result keeps the earlier brands list, but updateBrandList and hideProgressBar
        // still run.
        if (brands != null) {
            activity.brands = new ArrayList<Brand>();

            activity.loadingCarDetailsFromServer(activity.brandLoading, false);
            Collections.addAll(activity.brands, brands);
        }

        activity.updateBrandList();

        activity.hideProgressBar();
    }

    @Override
    public void onException(Exception e) {
        activity.hideProgressBar();
        Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        // Unlike the success path, null is passed here instead of brandLoading.
        activity.loadingCarDetailsFromServer(null, false);
    }
}
