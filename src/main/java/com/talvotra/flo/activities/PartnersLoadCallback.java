/*
 * Stores the partners loaded for the profile screen, re-enables the partners button and rebuilds
 * the navigation drawer header. Both outcomes re-enable the button and hide the progress bar.
 */
package com.talvotra.flo.activities;

import android.widget.Toast;

import com.talvotra.flo.R;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.User;

import java.util.ArrayList;
import java.util.Arrays;

class PartnersLoadCallback implements TaskCallback<User> {
    final UserProfileActivity activity;

    PartnersLoadCallback(UserProfileActivity activity_) {
        activity = activity_;
    }

    @Override
    public void onTaskComplete(User user) {
        // Copying into a new ArrayList gives a list that can grow, since Arrays.asList alone is
        // fixed-size. A null partners array throws here.
        activity.partners = new ArrayList<>(Arrays.asList(user.getPartners()));
        activity.partnersButton.setEnabled(true);

        activity.addNavigationDrawerHeader();

        activity.hideProgressBar();
    }

    @Override
    public void onException(Exception e) {
        Toast.makeText(activity, activity.getString(R.string.try_later_message), Toast.LENGTH_LONG).show();
        activity.partnersButton.setEnabled(true);
        activity.hideProgressBar();
    }

}
