/*
 * Receives the friends array from an async task, stores it on the overview activity as a mutable
 * ArrayList, and hands that list to setFriends.
 */
package com.talvotra.flo.activities;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.ChallengeFriend;

import java.util.ArrayList;
import java.util.Arrays;

class ChallengeFriendsCallback implements TaskCallback<ChallengeFriend[]> {

    final ChallengeOverviewActivity activity;

    ChallengeFriendsCallback(ChallengeOverviewActivity activity)
    {
        this.activity=activity;
    }

    @Override
    public void onTaskComplete(ChallengeFriend[] result) {

        // Arrays.asList throws on a null array, so the task must deliver an array, even an empty
        // one.
        activity.friends = new ArrayList<ChallengeFriend>(Arrays.asList(result));
        activity.setFriends(activity.friends);

    }

    /**
     * Failures are dropped, so friends keeps its previous value.
     */
    @Override
    public void onException(Exception ex) {

    }
}
