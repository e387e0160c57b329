/*
 * Second stage of a trip deletion. When the server confirms the tag deletion, the deleted trip's
 * tags are removed from the local tag store; on failure the local tags stay.
 */
package com.talvotra.flo.api;

import com.talvotra.flo.commonhelpers.TaskCallback;

class TripTagsDeleteCallback implements TaskCallback<Boolean> {

    final TripDeleteCallback owner;

    TripTagsDeleteCallback(TripDeleteCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onTaskComplete(Boolean data) {
        owner.manager.tagStore.deleteTripTags(owner.trip.getTripTags());
    }

    @Override
    public void onException(Exception ex) {

    }
}
