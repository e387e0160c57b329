/*
 * On success hides the invite menu item and the progress bar; on failure only the progress bar is
 * hidden, so the invite item stays visible.
 */
package com.talvotra.flo.activities;

import com.talvotra.flo.commonhelpers.TaskCallback;

class HideMenuItemCallback implements TaskCallback<Void> {
    final FriendsActivity activity;

    HideMenuItemCallback(final FriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskComplete(final Void aVoid) {
        activity.inviteMenuItem.setVisible(false);
        activity.hideProgressBar();
    }

    @Override
    public void onException(final Exception exception) {
        activity.hideProgressBar();
    }
}
