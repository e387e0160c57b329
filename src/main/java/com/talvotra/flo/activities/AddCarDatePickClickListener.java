/*
 * Forwards every click on the view it is attached to into the add-car activity's showDatePicker,
 * keeping no state of its own.
 */
package com.talvotra.flo.activities;

import android.view.View;

class AddCarDatePickClickListener implements View.OnClickListener {
    final AddCarDetailsActivity activity;
    
    AddCarDatePickClickListener(AddCarDetailsActivity activity) {
        this.activity =  activity;
    }
    @Override
    public void onClick(View view) {
        activity.showDatePicker();
    }
}
