/*
 * Handles a click on the update prompt dialog. It stamps the prompt date in the owner's settings,
 * then either records the latest version code as declined or only advances the prompt count,
 * depending on the owner's decline check.
 */
package com.talvotra.flo.services;

import android.content.DialogInterface;
import android.util.Log;

class AppUpdateDialogListener implements DialogInterface.OnClickListener {

    private final UpdatePrompt owner;

    AppUpdateDialogListener(UpdatePrompt owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.settings.updateLastUpdatePromptDate();

        boolean isDeclineExceeded = owner.isUpdateDeclineExceeded();

        // Both branches update the prompt count. The flag passed is true only when
        // isUpdateDeclineExceeded reports true.
        if (isDeclineExceeded) {
            owner.settings.updateDeclinedAppUpdateVersion(owner.settings.getAppLatestVersionCode());
            owner.settings.updateAppUpdatePromptCount(true);
        } else {
            owner.settings.updateAppUpdatePromptCount(false);
        }
        Log.e(owner.getClass().getSimpleName(), "User Negative button clicked....");
    }
}
