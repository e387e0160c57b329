/*
 * Finishes a TripDeleteTask. A successful server delete triggers a user statistics refresh before
 * the listener is signalled, while a failure only signals the listener.
 */
package com.talvotra.flo.services;

import com.talvotra.flo.commonhelpers.TaskCallback;

class TripDeleteCallback implements TaskCallback<Boolean> {

    private final TripDeleteTask parent;

    TripDeleteCallback(TripDeleteTask parent) {
        this.parent = parent;
    }

    @Override
    public void onTaskComplete(Boolean successful) {

        parent.owner.requestUserStatistics();
        parent.listener.completed();
    }

    @Override
    public void onException(Exception exception) {

        parent.listener.completed();
    }
}
