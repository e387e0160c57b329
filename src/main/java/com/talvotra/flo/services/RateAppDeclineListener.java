/*
 * Dialog click handler whose only action is a debug log, under its own class name, saying that
 * rating was declined; nothing else happens on the click.
 */
package com.talvotra.flo.services;

import android.content.DialogInterface;
import android.util.Log;

class RateAppDeclineListener implements DialogInterface.OnClickListener {

    final RateAppHelper rateAppHelper;

    RateAppDeclineListener(RateAppHelper rateAppHelper){

        this.rateAppHelper = rateAppHelper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // user disagree
        Log.d(this.getClass().getSimpleName(), "User declined to rate Flo on google play store");

    }
}
