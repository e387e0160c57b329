/*
 * Loads the insurance partner list into InsurancePartnerListActivity, and when no partner is
 * available falls back to checking whether one was already requested.
 */
package com.talvotra.flo.activities;

import android.widget.Toast;

import com.talvotra.flo.R;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.exceptions.PartnerNotAvailableException;
import com.talvotra.flo.models.InsurancePartner;

import java.util.ArrayList;
import java.util.Arrays;

class InsurancePartnersCallback implements TaskCallback<InsurancePartner[]> {
    final InsurancePartnerListActivity activity;

    InsurancePartnersCallback(final InsurancePartnerListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskComplete(final InsurancePartner[] result) {
        // A new ArrayList is made because Arrays.asList returns a fixed-size view backed by the
        // result array.
        activity.partners = new ArrayList<>(Arrays.asList(result));
        activity.partnerAdapter.setInsurancePartners(activity.partners);
        activity.partnerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onException(final Exception exception) {
        // PartnerNotAvailableException leads to checkPartnerRequested; any other error shows the
        // try-later toast and leaves the current list unchanged.
        if (exception instanceof PartnerNotAvailableException) {
            activity.checkPartnerRequested();

        } else {
            Toast.makeText(activity, activity.getString(R.string.try_later_message), Toast.LENGTH_LONG).show();
        }
    }
}
