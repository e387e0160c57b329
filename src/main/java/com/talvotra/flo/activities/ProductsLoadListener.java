/*
 * Stores the platform products loaded for the subscription screen on the activity, then calls
 * updateSnoozeState. Load errors are swallowed, leaving platformProducts and the snooze state as
 * they were.
 */
package com.talvotra.flo.activities;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.PlatformProducts;

class ProductsLoadListener implements TaskCallback<PlatformProducts[]>
{
    final SubscriptionActivity activity;

    ProductsLoadListener(SubscriptionActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onTaskComplete(PlatformProducts[] platformProducts)
    {
        activity.platformProducts = platformProducts;
        activity.updateSnoozeState();
    }

    @Override
    public void onException(Exception exception)
    {

    }
}
