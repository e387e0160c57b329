/*
 * Forwards every click on the view it is attached to into the add-car activity's goToPreviousStep,
 * keeping no state of its own.
 */
package com.talvotra.flo.activities;

import android.view.View;

class AddCarBackClickListener implements View.OnClickListener {
    final AddCarDetailsActivity activity;
    
    AddCarBackClickListener(AddCarDetailsActivity activity) {
        this.activity =  activity;
    }
    @Override
    public void onClick(View view) {
        activity.goToPreviousStep();
    }
}
