/*
 * Callback for the end of a purchase consumption on the subscription screen. It only logs the
 * purchase's original JSON and does not read the result, so success and failure look the same.
 */
package com.talvotra.flo.activities;

import android.util.Log;

import com.billing.iab.util.BillingHelper;
import com.billing.iab.util.IabResult;
import com.billing.iab.util.Purchase;

class ConsumeListener implements BillingHelper.OnConsumeFinishedListener
{
    final SubscriptionActivity activity;

    ConsumeListener(SubscriptionActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onConsumeFinished(Purchase purchase, IabResult result)
    {
        Log.d("WASTE", "purchase::" + purchase.getOriginalJson());
    }
}
