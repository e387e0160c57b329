package com.talvotra.flo.commonhelpers;

import android.content.DialogInterface;

/**
 * Handles the negative button; it keeps the manager but takes no action.
 */
class SignUpCancelListener implements DialogInterface.OnClickListener {

    final SignUpReminderManager reminder;

    SignUpCancelListener(SignUpReminderManager reminder) {
        this.reminder = reminder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Nothing to do; the dialog closes on its own.
    }
}
