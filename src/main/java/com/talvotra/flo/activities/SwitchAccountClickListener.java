/*
 * Keeps the user chosen before the dialog was shown and, when any button is clicked, passes that
 * user to FriendsActivity.access$200.
 */
package com.talvotra.flo.activities;

import android.content.DialogInterface;

import com.talvotra.flo.models.User;

class SwitchAccountClickListener implements DialogInterface.OnClickListener {
    final FriendsActivity activity;
    final User user;

    SwitchAccountClickListener(FriendsActivity activity, User user) {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FriendsActivity.access$200(activity, user);
    }
}
