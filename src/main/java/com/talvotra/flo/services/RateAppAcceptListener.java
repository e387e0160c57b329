/*
 * Dialog click handler that logs user activity event 1019 against the RateAppHelper's activity and
 * then calls the helper's showRateAppActivity. The event is recorded before the screen is shown.
 */
package com.talvotra.flo.services;

import android.content.DialogInterface;

import com.talvotra.flo.commonhelpers.UserActivityLogger;

class RateAppAcceptListener implements DialogInterface.OnClickListener {

    final RateAppHelper rateAppHelper;

    RateAppAcceptListener(RateAppHelper rateAppHelper){
        this.rateAppHelper =rateAppHelper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // user agree

        UserActivityLogger.putUserActivityEvent(this.rateAppHelper.activity, 1019);
        this.rateAppHelper.showRateAppActivity();
    }
}
