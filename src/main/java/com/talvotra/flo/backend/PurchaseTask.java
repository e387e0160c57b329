/*
 * Runnable that completes getPurchases. With no error, the orders array, which may be null, goes
 * to onTaskComplete. Otherwise the error is printed, recorded through the backend's logException
 * and forwarded to onException.
 */
package com.talvotra.flo.backend;

import com.talvotra.flo.models.Order;

class PurchaseTask implements Runnable {

    final Order[] orders;
    final PurchaseCallback callback;
    final Exception error;

    PurchaseTask(final PurchaseCallback callback, final Exception error, final Order[] orders) {
        this.callback = callback;
        this.error = error;
        this.orders = orders;
    }

    @Override
    public void run() {
        if (error == null) {
            callback.callback.onTaskComplete(orders);
        } else {
            error.printStackTrace();
            callback.purchaseBackend.logException("PurchaseBackendHelper", error);
            callback.callback.onException(error);
        }
    }
}
