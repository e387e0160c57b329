/*
 * Merges one page of friends into FriendsActivity. An empty or null paginationId marks the first
 * page and clears the list first; later pages are appended to it.
 */
package com.talvotra.flo.activities;

import android.text.TextUtils;
import android.util.Log;

import com.talvotra.flo.application.SaveDriveApplication;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.Friend;

import java.util.ArrayList;
import java.util.Arrays;

class FriendsPageCallback implements TaskCallback<Friend[]> {
    final FriendsActivity activity;
    final String paginationId;

    FriendsPageCallback(FriendsActivity activity, String paginationId) {
        this.activity = activity;
        this.paginationId = paginationId;
    }

    @Override
    public void onTaskComplete(final Friend[] friends) {
        // Logs the pagination id currently stored in AppPreferences, not the paginationId field of
        // this callback.
        Log.d("WASTE", "getFriends paginationId: " + AppPreferences.getInstance(SaveDriveApplication
                .getFloApplicationContext()).getFacebookFriendsPaginationId());

        if (TextUtils.isEmpty(paginationId)) {
            activity.friends.clear();
        }
        // Example: pages of 25 and then 10 friends leave 35 in the list; a later call with an
        // empty id starts again from 0.
        activity.friends.addAll(Arrays.asList(friends));
        // The adapter gets a new list holding every page loaded so far, as activity.friends does.
        activity.friendsAdapter.setFriends(new ArrayList<Friend>(activity.friends));
        activity.friendsAdapter.notifyDataSetChanged();
        activity.hideProgressBar();
    }

    @Override
    public void onException(final Exception exception) {
        // The null check lets a failure with no exception object still hide the progress bar.
        if (exception != null) {
            exception.printStackTrace();
        }
        activity.hideProgressBar();
    }
}
