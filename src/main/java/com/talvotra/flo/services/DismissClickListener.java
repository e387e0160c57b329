/*
 * Handles a dialog button press by dismissing the prompt's update dialog and then calling
 * updateAppVersionCheckDate on the prompt's settings; the button index is ignored.
 */
package com.talvotra.flo.services;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
        final UpdatePrompt prompt;

        DismissClickListener(UpdatePrompt prompt) {
            this.prompt = prompt;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            prompt.updateDialog.dismiss();
            prompt.settings.updateAppVersionCheckDate();
        }
    }
