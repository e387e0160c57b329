/*
 * Forwards every click on the view it is attached to into the add-car activity's goToNextStep,
 * keeping no state of its own.
 */
package com.talvotra.flo.activities;

import android.view.View;

class AddCarNextClickListener implements View.OnClickListener {
    final AddCarDetailsActivity activity;
    
    AddCarNextClickListener(AddCarDetailsActivity activity) {
        this.activity =  activity;
    }
    @Override
    public void onClick(View view) {
        activity.goToNextStep();
    }
}
