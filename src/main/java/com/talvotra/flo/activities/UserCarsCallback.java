/*
 * Decides how sign-in ends once the user's cars are fetched. No cars, given as null or an empty
 * array, opens car setup. Otherwise sign-up is marked as not skipped and the screen finishes with
 * success. A failed fetch finishes it with cancel.
 */
package com.talvotra.flo.activities;

import android.util.Log;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.UserCar;

class UserCarsCallback implements TaskCallback<UserCar[]> {

    final AuthenticateActivity activity;

    UserCarsCallback(AuthenticateActivity activity)
    {
        this.activity=activity;
    }

    @Override
    public void onTaskComplete(UserCar[] result) {

        //success
        Log.d("waste", "cars callback received");

        if (result == null || result.length == 0) {
            //user has no cars in profile, show car setup activity
            AuthenticateActivity.showCarSetup(activity);
        } else {
            activity.sessionManager.SetIsSignUpSkipped(false);
            Log.d("Z-signup", "Auth Activity SignUPSkipped-FALSE");

            activity.finishWithSuccess();
        }
    }

    @Override
    public void onException(Exception ex) {

        activity.finishWithCancel();
    }
}
