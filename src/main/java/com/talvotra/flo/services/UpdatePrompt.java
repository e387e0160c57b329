/*
 * Shows app update prompts that send the user to this package's store listing. The constructor
 * builds the store URI and a non-cancelable dialog with update and cancel buttons, whose listener
 * classes call back into this object; it creates that dialog but does not show it.
 * updateAvailableAlert replaces any current dialog. A forced update shows a dialog with only an
 * update button that cannot be cancelled. An optional update is shown only if more than a day has
 * passed since the stored version check date. openStore records the prompt date and count before
 * launching the store.
 */
package com.talvotra.flo.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.talvotra.flo.R;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.models.VersionInfo;

public class UpdatePrompt {

    Activity activity;
    Uri storeUri;
    AppPreferences settings;
    AlertDialog updateDialog;

    public UpdatePrompt(Activity activity) {
        settings = AppPreferences.getInstance(activity);
        this.activity = activity;
        String floPackage = activity.getPackageName();
        try {
            storeUri = Uri.parse("market://details?id=" + floPackage);
        } catch (ActivityNotFoundException anfe) {
            storeUri = Uri.parse("https://play.google.com/store/apps/details?id=" + floPackage);
        }
        showUpdateDialog();
    }

    private void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.update_flo_title);
        builder.setCancelable(false);

        updateDialog = builder.create();
        updateDialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getResources().getString(R.string.update_text), new AppUpdateAcceptListener(this));
        updateDialog.setButton(AlertDialog.BUTTON_NEGATIVE, this.activity.getResources().getString(R.string.rate_app_cancel), new AppUpdateDialogListener(this));
        updateDialog.setOnShowListener(new UpdateDialogShowListener(this));
    }

    /**
     * True only when the stored decline count is above 3; for example, a count of 3 returns false
     * and a count of 4 returns true.
     */
    final boolean isUpdateDeclineExceeded() {
        boolean result = false;
        int declineCounnt = settings.getAppUpdatePromptCount();
        if (declineCounnt > 3) {
            Log.d(getClass().getSimpleName(), "Max update decline exceeded, blocking user to update");
            result = true;
        }
        return result;
    }

    /**Directs user to play store*/
    final void openStore() {
        // The prompt date and count are written before the launch, so the attempt is recorded even
        // if no store activity opens.
        settings.updateLastUpdatePromptDate();
        settings.updateAppUpdatePromptCount(true);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, this.storeUri);
        // If no activity handles the store URI, it retries with the web store URL; this second
        // start has no catch of its own.
        try {
            activity.startActivity(goToMarket);
        } catch (ActivityNotFoundException anfe) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
    }


    public void updateAvailableAlert(Context context, VersionInfo info) {
        if (info == null) {
            return;
        }
        // Dismisses the previous dialog, including the one built in the constructor, before a new
        // one replaces the field.
        if (updateDialog != null) {
            updateDialog.dismiss();
        }

        if (info.isForceUpdate()) {
            String msg = context.getString(R.string.forced_update_flo_message);
            updateDialog = new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(R.string.update_flo_title)
                    .setMessage(msg)
                    .setCancelable(false)
                    .setPositiveButton(context.getString(R.string.update_text), new OpenStoreClickListener(this)).
                            show();
        } else {
            // 24 * 3600000 ms is one day; for example, a check date 25 hours old shows the prompt,
            // and one 23 hours old shows nothing.
            if ((System.currentTimeMillis() - this.settings.getAppVersionCheckDate().getTime()) > (24 * 3600000)) {
                String msg = context.getString(R.string.update_flo_message);
                updateDialog = new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.update_flo_title)
                        .setMessage(msg)
                        .setCancelable(true)
                        .setPositiveButton(context.getString(R.string.update_text), new OpenStoreDismissClickListener(this))
                        .setNegativeButton(context.getString(R.string.update_later_text), new DismissClickListener(this))
                        .show();
            }
        }

    }


}
