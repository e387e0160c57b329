/*
 * Drives purchase work through PurchaseService and the local order table. Each request builds an
 * Intent with a fresh CustomResultReceiver and an INTENT_METHOD number, then starts the service.
 * sync resends every order not yet marked synced through registerPurchase. hasPremiumAccess
 * combines a cached preference with an order table query, and RegisterPurchaseReceiver uses it to
 * decide what to report.
 */
package com.talvotra.flo.trips;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.talvotra.flo.application.SaveDriveApplication;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.commonhelpers.BoolConverter;
import com.talvotra.flo.commonhelpers.CustomResultReceiver;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.database.OrderTable;
import com.talvotra.flo.models.Order;
import com.talvotra.flo.models.PlatformProducts;
import com.talvotra.flo.services.PurchaseService;

import java.util.List;

public class PurchaseManager {

    private PurchaseManager() {
    }

    private static PurchaseManager instance;

    /**
     * The instance is created lazily and then shared by sync and by the receivers.
     */
    public static PurchaseManager getInstance() {
        if (instance == null) {
            instance = new PurchaseManager();
        }
        return instance;
    }

    /**
     * INTENT_METHOD 2 asks the service for products on the given platform, and ProductsReceiver
     * delivers them. new Handler() requires a Looper on the calling thread.
     */
    public void getProducts(final Context context, String platform, TaskCallback<PlatformProducts[]> callback) {
        Intent intent = new Intent(context, PurchaseService.class);
        CustomResultReceiver serviceResultReceiver = new CustomResultReceiver(new Handler());
        serviceResultReceiver.setReceiver(new ProductsReceiver(PurchaseManager.this,
                callback));
        intent.putExtra("RESULT_RECEIVER", serviceResultReceiver);
        intent.putExtra("INTENT_METHOD", 2);
        intent.putExtra("EXTRA_PLATFORM", platform);
        context.startService(intent);
    }

    public void sync(Context context, TaskCallback<Boolean> callback) {
        // Selects rows whose synced column equals the integer form of false.
        List<Order> allOrders = new OrderTable(context).getAll("synced=?",
                new String[]{
                        String.valueOf(BoolConverter.boolToInt(false))
                });
        // A null or empty result starts no requests, so the callback is never called.
        if (allOrders != null) {
            for (Order order : allOrders) {
                Log.d("PRODUCT", ">>>>> CurrencyCode From DB::"+ order.getCurrencycode()+" platProd:"+ order.getPlatformProductId() );
                // One service request per unsynced order, each wrapped in its own SyncCallback.
                // With three unsynced orders the caller's callback can fire three times.
                PurchaseManager.getInstance().registerPurchase(order, context, new SyncCallback(PurchaseManager.this, callback));
            }
        }
    }

    /**
     * INTENT_METHOD 1 sends the order as PURCHASE_ITEM, and the reply goes through
     * RegisterPurchaseReceiver.
     */
    public void registerPurchase(Order order, Context context, TaskCallback<Boolean> callback) {
        Intent intent = new Intent(context, PurchaseService.class);
        CustomResultReceiver serviceResultReceiver = new CustomResultReceiver(new Handler());
        serviceResultReceiver.setReceiver(new RegisterPurchaseReceiver(PurchaseManager.this,
                callback));
        intent.putExtra("RESULT_RECEIVER", serviceResultReceiver);
        intent.putExtra("PURCHASE_ITEM", order);
        intent.putExtra("INTENT_METHOD", 1);
        context.startService(intent);
    }

    /**
     * Checks the cached premium flag first. Any order with talvotra_products PREMIUM sets the flag
     * permanently, and nothing here clears it.
     */
    final boolean hasPremiumAccess() {

        // The order table query runs on the calling thread, and only when the cached flag is
        // false.
        boolean hasAccess;
        if (AppPreferences.getInstance(SaveDriveApplication.getFloApplicationContext())
                .isPremiumAccount()) {
            hasAccess = true;
        } else {
            List<Order> allOrders = new OrderTable(SaveDriveApplication.getFloApplicationContext())
                    .getAll("talvotra_products=?",
                            new String[]{
                                    "PREMIUM"
                            });
            // Null and an empty list both mean no premium order, so access is false.
            if (allOrders != null && allOrders.size() > 0) {
                AppPreferences.getInstance(SaveDriveApplication.getFloApplicationContext())
                        .setPremiumAccount(true);
                hasAccess = true;
            } else {
                hasAccess = false;
            }
        }

        return hasAccess;
    }
}
