/*
 * Shows the partners section of the profile screen when the loaded feature list holds the car
 * insurance feature, and hides it on failure. Both outcomes hide the progress bar.
 */
package com.talvotra.flo.activities;

import android.view.View;
import android.widget.Toast;

import com.talvotra.flo.R;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.exceptions.PartnerNotAvailableException;
import com.talvotra.flo.models.Feature;

import java.util.ArrayList;

class FeaturesLoadCallback implements TaskCallback<ArrayList<Feature>> {
    final UserProfileActivity activity;
    
    FeaturesLoadCallback(UserProfileActivity activity_) {
        activity = activity_;
    }

    @Override
    public void onTaskComplete(ArrayList<Feature> features) {
        // Check if features contain car insurance feature
        for (int i = 0; i < features.size(); i++) {
            // The loop can only make the container visible, so with no match it keeps its current
            // visibility. A null list throws at features.size().
            if (features.get(i).equalsName(Feature.CAR_INSURANCE_FEATURE)) {
                activity.partnersContainer.setVisibility(View.VISIBLE);
            }
        }
        activity.hideProgressBar();
    }

    @Override
    public void onException(Exception e) {
        // PartnerNotAvailableException hides the section silently; any other error also shows the
        // try-later toast.
        if (!(e instanceof PartnerNotAvailableException)) {
            Toast.makeText(activity, activity.getString(R.string.try_later_message), Toast.LENGTH_LONG).show();
        }
        activity.partnersContainer.setVisibility(View.GONE);
        activity.hideProgressBar();
    }

}
