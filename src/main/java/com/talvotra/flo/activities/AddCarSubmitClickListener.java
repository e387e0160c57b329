/*
 * Forwards every click on the view it is attached to into the add-car activity's submitCar,
 * keeping no state of its own.
 */
package com.talvotra.flo.activities;

import android.view.View;

class AddCarSubmitClickListener implements View.OnClickListener {
    final AddCarDetailsActivity activity;

    AddCarSubmitClickListener(AddCarDetailsActivity activity) {
        this.activity =  activity;
    }
    @Override
    public void onClick(View view) {
        activity.submitCar();
    }
}
