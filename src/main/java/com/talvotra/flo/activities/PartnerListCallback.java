/*
 * Fills PartnerListActivity's partner list from the partners of a fetched User and refreshes the
 * adapter. On failure it shows a long try-later toast. The progress bar is hidden on both paths.
 */
package com.talvotra.flo.activities;

import android.widget.Toast;

import com.talvotra.flo.R;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.Partner;
import com.talvotra.flo.models.User;

import java.util.ArrayList;
import java.util.Arrays;

class PartnerListCallback implements TaskCallback<User> {
    final PartnerListActivity activity;

    PartnerListCallback(PartnerListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskComplete(User result) {
        // Copying into a new ArrayList gives the activity a growable list rather than the
        // fixed-size view from Arrays.asList.
        activity.partners = new ArrayList<Partner>(Arrays.asList(result.getPartners()));
        activity.adapter.setPartners(activity.partners);
        activity.adapter.notifyDataSetChanged();
        activity.hideProgressBar();
    }

    @Override
    public void onException(Exception exception) {
        String message = activity.getString(R.string.try_later_message);
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

        activity.hideProgressBar();
    }
}
