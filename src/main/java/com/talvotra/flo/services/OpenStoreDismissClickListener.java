/*
 * Opens prompt.storeUri in an ACTION_VIEW activity from the prompt's activity, then calls
 * updateAppVersionCheckDate on the prompt's settings.
 */
package com.talvotra.flo.services;

import android.content.DialogInterface;
import android.content.Intent;

class OpenStoreDismissClickListener implements DialogInterface.OnClickListener {
        final UpdatePrompt prompt;

        OpenStoreDismissClickListener(UpdatePrompt prompt) {
            this.prompt = prompt;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            Intent forceUpdateIntent = new Intent(Intent.ACTION_VIEW, prompt.storeUri);
            prompt.activity.startActivity(forceUpdateIntent);
            // Runs only after startActivity returns; if it throws, for example when no activity
            // handles the URI, this call is skipped.
            prompt.settings.updateAppVersionCheckDate();
        }
    }
