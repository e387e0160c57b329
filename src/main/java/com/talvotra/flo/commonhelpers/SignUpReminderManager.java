/*
 * Prompts users who are not registered to sign up once the finished-trip count kept in
 * AppPreferences is a nonzero multiple of five. launchSignUpReminder checks registration through
 * BaseActivity first and then the count, and its flag picks a modal dialog or a notification.
 * SignUpOkListener and SignUpCancelListener handle the dialog's buttons.
 */
package com.talvotra.flo.commonhelpers;

import android.app.AlertDialog;
import android.content.Context;

import com.talvotra.flo.R;
import com.talvotra.flo.activities.BaseActivity;

public class SignUpReminderManager {

    private static SignUpReminderManager instance = null;
    private AppPreferences appData;


    /**
     * Builds a new manager on every call and overwrites the stored instance, so each caller gets a
     * fresh object.
     */
    public static SignUpReminderManager getSingleTon(Context context){

        instance = new SignUpReminderManager(context);

        return instance;

    }

    public SignUpReminderManager(Context context){

        appData = AppPreferences.getInstance(context);

    }

    public void launchSignUpReminder(Context context, boolean showModal){

        if(!BaseActivity.isUserRegistered(context) && isSignUpReminderDue(context)) {



            if (showModal) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.signup_dialog_title);
                builder
                        .setMessage(R.string.signup_dialog_message)
                        .setPositiveButton(R.string.signup_dialog_ok, new SignUpOkListener(this, context))
                        .setNegativeButton(R.string.signup_dialog_cancel, new SignUpCancelListener(this));

                builder.show();
            } else {
                NotificationHelper.showNotification(context, 1,
                        BaseActivity.getSignInIntent(context),
                        context.getString(R.string.signup_dialog_title),
                        context.getString(R.string.signup_dialog_message),
                        1201);

            }

        }
    }


    // The reminder is due after every fifth finished trip.
    private boolean isSignUpReminderDue(Context context){

        int counter = appData.getTripFinishedCount();


        // Zero is excluded because 0 % 5 is also 0; counts 5 and 10 are due, while 7 is not.
        return (counter != 0 && (counter % 5) == 0);
    }


}
