package com.billing.iab.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the in-app billing helper. There is no store: setup succeeds, but it answers
 * "unpaid": a query finds no SKU details and no purchases, and a purchase flow fails with
 * BILLING_UNAVAILABLE. Only a test's own call to the test-only setters setTestSkuDetails /
 * setTestPurchase makes details or an owned purchase appear (and lets the purchase flow for that
 * SKU return the set purchase); clearTestStore() empties them. Listeners are called on the main
 * thread, as the real helper does.
 */
public class BillingHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface PurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    private static final Map<String, SkuDetails> testSkuDetails = new LinkedHashMap<>();
    private static final Map<String, Purchase> testPurchases = new LinkedHashMap<>();

    /** Test-only: the store lists these SKU details. */
    public static synchronized void setTestSkuDetails(SkuDetails details) {
        testSkuDetails.put(details.getSku(), details);
    }

    /** Test-only: the user owns this purchase, and a purchase flow for its SKU returns it. */
    public static synchronized void setTestPurchase(Purchase purchase) {
        testPurchases.put(purchase.getSku(), purchase);
    }

    /** Test-only: back to the empty, unpaid store. */
    public static synchronized void clearTestStore() {
        testSkuDetails.clear();
        testPurchases.clear();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean debugLogging;
    private String debugTag = "BillingHelper";
    private boolean setupDone;
    private boolean disposed;

    public BillingHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable, String tag) {
        debugLogging = enable;
        debugTag = tag;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        setupDone = true;
        logDebug("setup done (stand-in store)");
        post(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(final List<String> skus, final QueryInventoryFinishedListener listener) {
        checkSetupDone();
        final Inventory inventory = new Inventory();
        synchronized (BillingHelper.class) {
            if (skus != null) {
                for (String sku : skus) {
                    if (testSkuDetails.containsKey(sku)) {
                        inventory.addSkuDetails(testSkuDetails.get(sku));
                    }
                }
            }
            for (Purchase purchase : testPurchases.values()) {
                inventory.addPurchase(purchase);
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, final PurchaseFinishedListener listener, String extraData) {
        checkSetupDone();
        final Purchase purchase;
        synchronized (BillingHelper.class) {
            purchase = testPurchases.get(sku);
        }
        final IabResult result = purchase != null
                ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Success")
                : new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing Unavailable");
        logDebug("purchase flow for " + sku + ": " + result);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onIabPurchaseFinished(result, purchase);
            }
        });
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        checkSetupDone();
        final IabResult result;
        synchronized (BillingHelper.class) {
            if (purchase != null && testPurchases.remove(purchase.getSku()) != null) {
                result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
            } else {
                result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing Unavailable");
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeFinished(purchase, result);
            }
        });
    }

    /**
     * The stand-in starts no purchase activity, so no result is ever its own.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        setupDone = false;
        disposed = true;
    }

    private void post(final Runnable runnable) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!disposed) {
                    runnable.run();
                }
            }
        });
    }

    private void checkNotDisposed() {
        if (disposed) {
            throw new IllegalStateException("BillingHelper was disposed of, so it cannot be used.");
        }
    }

    private void checkSetupDone() {
        checkNotDisposed();
        if (!setupDone) {
            throw new IllegalStateException("BillingHelper is not set up.");
        }
    }

    private void logDebug(String message) {
        if (debugLogging) {
            Log.d(debugTag, message);
        }
    }
}
