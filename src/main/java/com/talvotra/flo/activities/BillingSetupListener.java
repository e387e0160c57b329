/*
 * Reacts to the end of in-app billing setup for the subscription screen. On failure it logs the
 * full result and shows a short toast. On success it turns on the helper's debug logging and
 * rebuilds the drawer footer.
 */
package com.talvotra.flo.activities;

import android.util.Log;
import android.widget.Toast;

import com.billing.iab.util.BillingHelper;
import com.billing.iab.util.IabResult;

class BillingSetupListener implements BillingHelper.OnIabSetupFinishedListener
{
    final SubscriptionActivity activity;

    BillingSetupListener(SubscriptionActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onIabSetupFinished(IabResult result)
    {
        if (!result.isSuccess())
        {
            // Oh noes, there was a problem.
            String message = "In-app Billing setup failed: " + result;
            Log.d("TEST_Subscription", message);
            Toast.makeText(activity, "In-app Billing setup failed", Toast.LENGTH_LONG).show();
            // Returning here leaves the drawer footer unbuilt, so footer setup only happens after
            // a successful billing setup.
            return;
        }

        Log.d("TEST_Subscription", "In-app Billing is set up OK");
        activity.billingHelper.enableDebugLogging(true, "TEST_Subscription");
        activity.setUpDrawerFooter();
    }
}
