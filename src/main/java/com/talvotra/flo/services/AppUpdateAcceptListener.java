/*
 * Handles a dialog button click by logging, under the UpdatePrompt's class name, that the user
 * accepted the update, and then calling that prompt's openStore.
 */
package com.talvotra.flo.services;

import android.content.DialogInterface;
import android.util.Log;

class AppUpdateAcceptListener implements DialogInterface.OnClickListener {

    final UpdatePrompt appUpdateHelper;

    AppUpdateAcceptListener(UpdatePrompt appUpdateHelper){

        this.appUpdateHelper =appUpdateHelper;
    }




    @Override
    public void onClick(DialogInterface dialog, int which) {

        // user agree
        Log.d(this.appUpdateHelper.getClass().getSimpleName(), "User accepted to app update");
        this.appUpdateHelper.openStore();


    }
}
