/*
 * On a dialog button press, opens prompt.storeUri with an ACTION_VIEW intent started from the
 * prompt's activity; the dialog and settings are left untouched here.
 */
package com.talvotra.flo.services;

import android.content.DialogInterface;
import android.content.Intent;

class OpenStoreClickListener implements DialogInterface.OnClickListener {
        final UpdatePrompt prompt;

        OpenStoreClickListener(UpdatePrompt prompt) {
            this.prompt = prompt;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            Intent storeIntent = new Intent(Intent.ACTION_VIEW, prompt.storeUri);
            prompt.activity.startActivity(storeIntent);
        }
    }
