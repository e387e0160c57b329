/*
 * Task callback for a friends list whose success and failure handlers are empty, so the task's
 * outcome has no effect on the FriendsActivity it holds.
 */
package com.talvotra.flo.activities;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.Friend;

import java.util.ArrayList;

class EmptyFriendsCallback implements TaskCallback<ArrayList<Friend>> {
    final FriendsActivity activity;

    EmptyFriendsCallback(final FriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskComplete(final ArrayList<Friend> friends) {}

    @Override
    public void onException(final Exception exception) {}
}
