/*
 * Handles the end of an in-app purchase flow on the subscription screen. On failure it shows a
 * toast for the already-owned and cancelled cases and sends the billing message to analytics. On
 * success it marks the premium account when the first product's SKU was bought, records the order,
 * confirms with a toast and starts a purchase sync whose result goes to PurchaseSyncListener. The
 * drawer footer is rebuilt after either path.
 */
package com.talvotra.flo.activities;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.talvotra.flo.R;
import com.talvotra.flo.application.SaveDriveApplication;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.models.Product;
import com.talvotra.flo.tagmanager.AnalyticsTracker;
import com.talvotra.flo.trips.PurchaseManager;
import com.billing.iab.util.BillingHelper;
import com.billing.iab.util.IabResult;
import com.billing.iab.util.Purchase;

class PurchaseListener implements BillingHelper.PurchaseFinishedListener
{
    final SubscriptionActivity activity;

    PurchaseListener(SubscriptionActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase info)
    {
        if (result.isFailure())
        {
            Log.e("TEST_Subscription", "Purchase failed");
            String errorMessage;
            // item already owned
            if (result.getResponse() == 7)
            {
                errorMessage = activity.getString(R.string.purchase_already_owned);
                Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
                AnalyticsTracker.getSingleton(activity).trackPurchase(errorMessage);
            }
            // cancelled by the user
            else if (result.getResponse() == 1
                    || result.getResponse() == -1005)
            {
                errorMessage = activity.getString(R.string.purchase_cancelled);
                Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
                AnalyticsTracker.getSingleton(activity).trackPurchase(errorMessage);
            }


            // This runs for every failure, so the two known cases produce two analytics events:
            // the toast text and the raw billing message.
            AnalyticsTracker.getSingleton(activity).trackPurchase("Play service: " + result.getMessage());
        }
        else
        {
            if (info != null && !TextUtils.isEmpty(info.getSku()))
            {
                Product premium = activity.products.get(0);
                if (premium != null && premium.getSku().equals(info.getSku()))
                {
                    AppPreferences.getInstance(SaveDriveApplication.getFloApplicationContext()).setPremiumAccount(true);
                    activity.closeDrawer();
                }
                // The product is located by indexOf on a new Product carrying only the SKU, so the
                // lookup relies on Product equality by SKU.
                activity.recordOrder(info, activity.products.get(activity.products.indexOf(new Product().setSku(info.getSku()))));

            }
            // The success toast and sync run even when info is null or has no SKU and no order was
            // recorded.
            Toast.makeText(activity, R.string.purchase_successful,
                    Toast.LENGTH_SHORT).show();

            PurchaseManager.getInstance().sync(activity, new PurchaseSyncListener(this));
        }
        // Runs after both the failure and success branches.
        activity.setUpDrawerFooter();
    }
}
