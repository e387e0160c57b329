/*
 * Relabels both buttons of the prompt's update dialog each time it is shown, choosing between two
 * label pairs by isUpdateDeclineExceeded().
 */
package com.talvotra.flo.services;

import android.content.DialogInterface;

import com.talvotra.flo.R;

class UpdateDialogShowListener implements DialogInterface.OnShowListener {
        final UpdatePrompt prompt;
        UpdateDialogShowListener(UpdatePrompt prompt) {
            this.prompt = prompt;
        }

        @Override
        public void onShow(DialogInterface dialogInterface) {
            // True gives update_flo_free_update and update_flo_turnoff_sync; false gives
            // update_text and rate_app_cancel.
            prompt.updateDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(prompt.isUpdateDeclineExceeded() ? R.string.update_flo_free_update : R.string.update_text);
            prompt.updateDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText(prompt.isUpdateDeclineExceeded() ? R.string.update_flo_turnoff_sync : R.string.rate_app_cancel);
        }
    }
