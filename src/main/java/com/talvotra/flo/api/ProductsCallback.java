/*
 * Forwards the platform products returned by PurchaseRepository.fetchProducts, or the failure,
 * unchanged to the caller's callback; the callback must be non-null.
 */
package com.talvotra.flo.api;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.PlatformProducts;

class ProductsCallback implements TaskCallback<PlatformProducts[]> {
    final PurchaseRepository repository;
    final TaskCallback callback;

    ProductsCallback(PurchaseRepository repository, TaskCallback callback){
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public void onTaskComplete(PlatformProducts[] result) {
        callback.onTaskComplete(result);
    }

    @Override
    public void onException(Exception exc) {
        callback.onException(exc);
    }
}
