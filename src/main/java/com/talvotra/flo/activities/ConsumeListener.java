package com.talvotra.flo.activities;

import android.util.Log;

import com.inapp.billing.util.IabHelper;
import com.inapp.billing.util.IabResult;
import com.inapp.billing.util.Purchase;

class ConsumeListener implements IabHelper.OnConsumeFinishedListener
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
