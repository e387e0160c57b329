/*
 * Delivers a PlatformProducts array under PRODUCTS with code 2, or the exception under
 * EXCEPTION_OBJECT with code 3. On both paths it releases the PurchaseService's resources after
 * the reply.
 */
package com.talvotra.flo.services;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.PlatformProducts;

class PurchaseProductsCallback implements TaskCallback<PlatformProducts[]> {

    final PurchaseService purchaseService;
    final Bundle resultBundle;
    final ResultReceiver resultReceiver;


    PurchaseProductsCallback(PurchaseService _service, Bundle _bundle, ResultReceiver _receiver){
        this.purchaseService = _service;
        this.resultBundle = _bundle;
        this.resultReceiver = _receiver;
    }



    @Override
    public void onTaskComplete(PlatformProducts[] result) {

        this.resultBundle.putParcelableArray("PRODUCTS", result);
        this.resultReceiver.send(2, this.resultBundle);
        // Releasing after the send means the reply is already out before the service's cleanup
        // runs.
        this.purchaseService.releaseResources();


    }

    @Override
    public void onException(Exception exception) {
        this.resultBundle.putSerializable("EXCEPTION_OBJECT", exception);
        this.resultReceiver.send(3, this.resultBundle);
        this.purchaseService.releaseResources();
    }
}
