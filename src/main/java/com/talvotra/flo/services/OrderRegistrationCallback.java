/*
 * Finishes registering a purchase order. On success it replies with code 2, marks the order
 * synced, records a tracking event, writes the order back to the local order table and releases
 * the PurchaseService's resources. On failure it stores the exception under EXCEPTION_OBJECT,
 * replies with code 3 and releases resources. Because the reply goes out before the database
 * write, the receiver may act before the stored row is updated.
 */
package com.talvotra.flo.services;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.talvotra.flo.tagmanager.AnalyticsTracker;
import com.talvotra.flo.application.SaveDriveApplication;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.database.OrderTable;
import com.talvotra.flo.models.Order;

class OrderRegistrationCallback implements TaskCallback<Boolean> {
    final PurchaseService purchaseService;
    final ResultReceiver resultReceiver;
    final Bundle resultBundle;
    final Order order;

    OrderRegistrationCallback(final PurchaseService purchaseService, final ResultReceiver receiver, final Bundle bundle, final Order order) {
        this.purchaseService = purchaseService;
        this.resultReceiver = receiver;
        this.resultBundle = bundle;
        this.order = order;
    }

    @Override
    public void onTaskComplete(Boolean result) {
        resultReceiver.send(2, resultBundle);
        this.order.setSynced(true);

        // tracking
        AnalyticsTracker.getSingleton(SaveDriveApplication.getFloApplicationContext()).trackPurchase("FloRegisteredOrder: " + order.toString());


        OrderTable orderTable = new OrderTable(purchaseService);
        // The row is matched on both the order's local id and its SKU, and the values are read
        // after setSynced has run.
        orderTable.update(0L, order.getContentValues(), "_id=? and sku=?", new String[]{order.getLocalId(), order.getSku()});

        this.purchaseService.releaseResources();
    }


    @Override
    public void onException(Exception exception) {
        if (exception != null)
            exception.printStackTrace();
        resultBundle.putSerializable("EXCEPTION_OBJECT", exception);
        resultReceiver.send(3, resultBundle);
        this.purchaseService.releaseResources();
    }
}
