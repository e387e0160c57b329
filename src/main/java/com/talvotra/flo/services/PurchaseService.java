/*
 * Handles purchase requests: registering an Order, fetching products for an optional platform
 * string, and fetching existing purchases. Each request builds its own PurchaseRepository from a
 * PurchaseBackend obtained through BaseAzureBackendHelper.GetClient and from AppPreferences. The
 * repository gets a callback holding this service and the caller's ResultReceiver. pendingCount
 * tracks dispatched requests and is lowered by releaseResources.
 */
package com.talvotra.flo.services;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.talvotra.flo.api.PurchaseRepository;
import com.talvotra.flo.backend.BaseAzureBackendHelper;
import com.talvotra.flo.backend.PurchaseBackend;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.models.Order;

public class PurchaseService extends BaseService {

    private int pendingCount;

    public PurchaseService() {
        super("PurchaseService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ResultReceiver resultReceiver = intent.getParcelableExtra("RESULT_RECEIVER");
        int method = intent.getIntExtra("INTENT_METHOD", 0);
        // Stays null when EXTRA_PLATFORM is absent; only the product request uses it.
        String platform = null;
        if (intent.hasExtra("EXTRA_PLATFORM")) {
            platform = intent.getStringExtra("EXTRA_PLATFORM");
        }
        // Raised for each intent and taken back for unknown method numbers.
        pendingCount++;
        switch ((method)) {
            case 1:
                handleRegisterPurchase(resultReceiver, intent);
                break;
            case 2:
                handleGetProducts(platform, resultReceiver);
                break;
            case 3:
                handleGetPurchase(resultReceiver);
                break;
            default:
                pendingCount--;
        }
    }

    private void handleRegisterPurchase(ResultReceiver resultReceiver, Intent intent) {
        Log.d("PURCHASE", ">>>>> In PurchaseService.registerPurchase");
        Bundle bundle = new Bundle();
        bundle.putInt("INTENT_METHOD", 1);
        Order purchase = intent.getParcelableExtra("PURCHASE_ITEM");
        // The order itself is also given to the callback, alongside the bundle tagged with method
        // 1.
        createPurchaseRepository().registerPurchase(purchase, new OrderRegistrationCallback(this, resultReceiver, bundle, purchase));
    }

    private void handleGetPurchase(ResultReceiver resultReceiver) {
        Bundle bundle = new Bundle();
        // This bundle gets no INTENT_METHOD entry, unlike the bundles of the other two handlers.
        createPurchaseRepository().getPurchase(new OrdersSyncCallback(this, resultReceiver, bundle));
    }

    private void handleGetProducts(String platform, ResultReceiver resultReceiver) {
        Bundle bundle = new Bundle();
        bundle.putInt("INTENT_METHOD", 2);
        createPurchaseRepository().getProducts(platform, new PurchaseProductsCallback(this, bundle, resultReceiver));
    }

    private PurchaseRepository createPurchaseRepository() {
        PurchaseBackend backend = BaseAzureBackendHelper.GetClient(
                PurchaseBackend.class, this);
        AppPreferences preferences = AppPreferences.getInstance(this);
        return new PurchaseRepository(this, backend, preferences);
    }


    final void releaseResources() {
        // Only the count is lowered; no resources are kept in fields here, since the repository is
        // rebuilt for each request.
        pendingCount--;
        if (pendingCount > 0) {

        }
    }
}
