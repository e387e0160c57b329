/*
 * Handles the result of the billing inventory query for the subscription screen. On failure it
 * logs and reports to analytics. On success it loads SKU details, merges the owned purchases into
 * the activity's product list and flags the premium account when the first product was bought. It
 * also records an order for each purchase and starts a purchase sync whose outcome goes to
 * InventorySyncListener. The progress bar is hidden on both paths.
 */
package com.talvotra.flo.activities;

import android.text.TextUtils;
import android.util.Log;

import com.talvotra.flo.application.SaveDriveApplication;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.models.Product;
import com.talvotra.flo.tagmanager.AnalyticsTracker;
import com.talvotra.flo.trips.PurchaseManager;
import com.billing.iab.util.BillingHelper;
import com.billing.iab.util.IabResult;
import com.billing.iab.util.Inventory;
import com.billing.iab.util.Purchase;

import java.util.List;

class InventoryListener implements BillingHelper.QueryInventoryFinishedListener
{
    final SubscriptionActivity activity;

    InventoryListener(SubscriptionActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory)
    {
        if (result.isFailure())
        {
            Log.e("TEST_Subscription", "Query to inventory failed");
            AnalyticsTracker.getSingleton(activity).trackPurchase("Query to inventory failed");
        }
        else
        {
            activity.loadSkuDetails(inventory);

            List<Purchase> purchases = inventory.getAllPurchases();
            activity.updateProducts(activity.products, purchases);

            Log.d("WASTE", "products::" + (activity.products == null ? 0 : activity.products.size()) + " purchase:" + (purchases == null ? 0 : purchases.size()));
            for (Purchase p : purchases)
            {
                if (p != null && !TextUtils.isEmpty(p.getSku()))
                {
                    // The first product in the list is treated as the premium one: a purchase
                    // whose SKU matches it switches on the premium preference, closes the drawer
                    // and logs an analytics event.
                    Product premium = activity.products.get(0);
                    if (premium != null && premium.getSku().equals(p.getSku()))
                    {
                        AppPreferences.getInstance(SaveDriveApplication.getFloApplicationContext()).setPremiumAccount(true);
                        activity.closeDrawer();
                        AnalyticsTracker.getSingleton(activity).trackPurchase("Enabled Premium Access");
                    }

                    // The matching product is found by indexOf on a new Product holding only the
                    // purchase's SKU, so this lookup depends on Product equality comparing by SKU.
                    activity.recordOrder(p, activity.products.get(activity.products.indexOf(new Product().setSku(p.getSku()))));
                }
            }
            PurchaseManager.getInstance().sync(activity, new InventorySyncListener(this));
        }
        activity.hideProgressBar();
    }
}
