/*
 * Turns a successful purchase registration into an analytics event carrying the returned order
 * state, then reports true to the caller; failures pass through unchanged.
 */
package com.talvotra.flo.api;

import com.talvotra.flo.application.SaveDriveApplication;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.tagmanager.AnalyticsTracker;

class PurchaseRegisterCallback implements TaskCallback<String> {
    final PurchaseRepository repository;
    final TaskCallback callback;

    PurchaseRegisterCallback(PurchaseRepository repository, TaskCallback callback){
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public void onTaskComplete(String result) {
        // The tracker is obtained from the application-wide context, so this callback needs
        // nothing from the repository it holds.
        AnalyticsTracker tracker = AnalyticsTracker.getSingleton(SaveDriveApplication.getFloApplicationContext());

        tracker.trackPurchase("Order state: " + result);
        callback.onTaskComplete(true);

    }

    @Override
    public void onException(Exception exc) {
        callback.onException(exc);
    }
}
