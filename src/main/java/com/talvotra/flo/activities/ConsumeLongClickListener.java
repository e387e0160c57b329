/*
 * Long-press handler that consumes the first product in the subscription screen's product list and
 * confirms with a toast.
 */
package com.talvotra.flo.activities;

import android.view.View;
import android.widget.Toast;

import com.talvotra.flo.models.Product;

class ConsumeLongClickListener implements View.OnLongClickListener
{
    final SubscriptionActivity activity;

    ConsumeLongClickListener(SubscriptionActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v)
    {
        if (activity.products != null && activity.products.size() > 0)
        {
            Product trip = activity.products.get(0);
            activity.consumePurchase(trip);
            Toast.makeText(activity, "In-app product consumed", Toast.LENGTH_SHORT).show();
        }
        // Returning true marks the long press as handled, so no normal click follows, even when
        // the list was null or empty and nothing was consumed.
        return true;
    }
}
