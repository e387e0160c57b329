/*
 * Picks an alert from a Boolean state result: false shows the partner-not-available alert and true
 * the already-requested alert. A failure shows the try-later toast and no alert.
 */
package com.talvotra.flo.activities;

import android.widget.Toast;

import com.talvotra.flo.R;
import com.talvotra.flo.commonhelpers.TaskCallback;

class InsuranceStateCallback implements TaskCallback<Boolean> {
    final InsurancePartnerListActivity activity;

    InsuranceStateCallback(final InsurancePartnerListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskComplete(final Boolean isActivated) {
        if (!isActivated) {
            activity.showPartnerNotAvailableAlert();

        } else {
            activity.showAlreadyRequestedAlert();
        }
    }

    @Override
    public void onException(final Exception exception) {
        Toast.makeText(activity, activity.getString(R.string.try_later_message), Toast.LENGTH_LONG).show();
    }
}
