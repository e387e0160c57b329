/*
 * Relays a purchase sync result from each order's registration to the caller's callback without
 * changing it.
 */
package com.talvotra.flo.trips;

import com.talvotra.flo.commonhelpers.TaskCallback;

class SyncCallback implements TaskCallback<Boolean> {
    final PurchaseManager owner;
    final TaskCallback callback;

    SyncCallback(PurchaseManager owner, TaskCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onTaskComplete(Boolean result) {
        // Called once per registered order, so the wrapped callback can receive several results
        // from one sync.
        callback.onTaskComplete(result);
    }

    @Override
    public void onException(Exception exception) {
        callback.onException(exception);
    }
}
