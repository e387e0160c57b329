/*
 * Forwards every click on the view it is attached to into the add-car activity's takePhoto,
 * keeping no state of its own.
 */
package com.talvotra.flo.activities;

import android.view.View;

class AddCarPhotoClickListener implements View.OnClickListener {
    final AddCarDetailsActivity activity;

    AddCarPhotoClickListener(AddCarDetailsActivity activity) {
        this.activity =  activity;
    }

    @Override
    public void onClick(View v) {
        activity.takePhoto();
    }
}
