/*
 * OK button handler that ends the custom alert screen through finishWithResult, passing an intent
 * whose FINISHED_WITH_OK_CLICKED extra holds that same string so the caller can detect the OK
 * path.
 */
package com.talvotra.flo.activities;

import android.content.Intent;
import android.view.View;

class CustomAlertOkListener implements View.OnClickListener {

    final CustomAlertActivity activity;

    CustomAlertOkListener(CustomAlertActivity activity)
    {
        this.activity=activity;
    }

    @Override
    public void onClick(View v) {

        Intent intent = new Intent();
        intent.putExtra("FINISHED_WITH_OK_CLICKED", "FINISHED_WITH_OK_CLICKED");
        activity.finishWithResult(intent);

    }

}
