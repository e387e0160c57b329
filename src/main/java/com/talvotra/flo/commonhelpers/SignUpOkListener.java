/*
 * Handles a click on the positive button of the sign-up reminder dialog that SignUpReminderManager
 * builds, passing the context it was created with to BaseActivity.onSignUpPressed.
 */
package com.talvotra.flo.commonhelpers;

import android.content.Context;
import android.content.DialogInterface;

import com.talvotra.flo.activities.BaseActivity;

class SignUpOkListener implements DialogInterface.OnClickListener {

    final SignUpReminderManager reminder;
    final Context context;

    SignUpOkListener(SignUpReminderManager reminder, Context context) {
        this.reminder = reminder;
        this.context = context;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        BaseActivity.onSignUpPressed(context);
    }
}
