/*
 * Passes the products array returned by PurchaseService to a TaskCallback and logs the delivery.
 */
package com.talvotra.flo.trips;

import android.os.Bundle;
import android.util.Log;

import com.talvotra.flo.commonhelpers.CustomResultReceiver;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.PlatformProducts;

class ProductsReceiver implements CustomResultReceiver.ReceiveResultListener {
    final PurchaseManager owner;
    final TaskCallback callback;

    ProductsReceiver(PurchaseManager owner, TaskCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // The result code is not checked, so every reply is read as a products reply; a missing
        // PRODUCTS key delivers null.
        PlatformProducts[] products = (PlatformProducts[]) resultData.getParcelableArray("PRODUCTS");
        callback.onTaskComplete(products);

        Log.d("PURCHASE", "Inside getProducts onReceiveResult");
    }
}
