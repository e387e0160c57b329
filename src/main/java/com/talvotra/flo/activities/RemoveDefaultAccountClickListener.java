/*
 * On any dialog button, removes the Google helper's default account and then hides the progress
 * bar of FriendsActivity.
 */
package com.talvotra.flo.activities;

import android.content.DialogInterface;

class RemoveDefaultAccountClickListener implements DialogInterface.OnClickListener {
    final FriendsActivity activity;

    RemoveDefaultAccountClickListener(FriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.googleHelper.removeDefaultAccount();
        activity.hideProgressBar();
    }
}
