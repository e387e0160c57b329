/*
 * Listens for clicks on a score widget fragment and sends each one to the profile activity's
 * openGoalSignUp, whichever fragment was clicked.
 */
package com.talvotra.flo.activities;

import com.talvotra.flo.fragments.ScoreWidgetFragmentBase;

class ScoreWidgetClickHandler implements ScoreWidgetFragmentBase.OnScoreWidgetClickListener {
    final UserProfileActivity activity;

    ScoreWidgetClickHandler(UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClicked(ScoreWidgetFragmentBase fragment) {
        activity.openGoalSignUp();
    }
}
