/*
 * Receives the getPurchases API result and forwards the orders and error to a PurchaseTask on the
 * shared executor. If submission throws, the exception is logged to analytics, recorded through
 * the backend's logException and passed to the caller's onException, since no task will run.
 */
package com.talvotra.flo.backend;

import com.talvotra.flo.commonhelpers.AnalyticsLogger;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.Order;
import com.microsoft.windowsazure.mobileservices.ApiOperationCallback;
import com.microsoft.windowsazure.mobileservices.ServiceFilterResponse;

class PurchaseCallback implements ApiOperationCallback<Order[]> {
    final PurchaseBackend purchaseBackend;
    final TaskCallback callback;

    PurchaseCallback(final PurchaseBackend purchaseBackend, final TaskCallback callback) {
        this.purchaseBackend = purchaseBackend;
        this.callback = callback;
    }

    @Override
    public void onCompleted(final Order[] orders, final Exception error, final ServiceFilterResponse response) {
        try {
            BaseAzureBackendHelper.executor.submit(new PurchaseTask(this, error, orders));
        } catch (Exception e) {
            if (e != null) {
                AnalyticsLogger.logError("-3", e.getMessage(), e);
                purchaseBackend.logException("PurchaseBackendHelper", e);
                callback.onException(e);
            }

        }
    }
}
