/*
 * Handles a tap on the about screen's rate control. It logs a user activity event against the
 * activity, then builds a RateAppHelper on that activity and shows its rate-app screen.
 */
package com.talvotra.flo.activities;

import android.view.View;

import com.talvotra.flo.commonhelpers.UserActivityLogger;
import com.talvotra.flo.services.RateAppHelper;

class AboutAppRateListener implements View.OnClickListener
{
    final AboutAppActivity activity;

    AboutAppRateListener(AboutAppActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        UserActivityLogger.putUserActivityEvent(this.activity,
                                                1019);

        RateAppHelper rateAppHelper = new RateAppHelper(this.activity);
        rateAppHelper.showRateAppActivity();
    }
}
