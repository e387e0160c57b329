/*
 * Reports the outcome of the purchase sync started after an inventory query. Success and failure
 * each get a toast and an analytics event, and on success the drawer is also closed.
 */
package com.talvotra.flo.activities;

import android.widget.Toast;

import com.talvotra.flo.R;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.tagmanager.AnalyticsTracker;

class InventorySyncListener implements TaskCallback<Boolean>
{
    /**
     * The parent InventoryListener is held only to reach its activity for toasts, strings and the
     * drawer.
     */
    final InventoryListener parent;

    InventorySyncListener(InventoryListener parent)
    {
        this.parent = parent;
    }

    @Override
    public void onTaskComplete(Boolean value)
    {
        if (!value)
        {
            Toast.makeText(parent.activity, R.string.purchase_sync_failed,
                    Toast.LENGTH_SHORT).show();
            AnalyticsTracker.getSingleton(parent.activity).trackPurchase(parent.activity.getString(R.string.purchase_sync_failed));
        } else
        {
            Toast.makeText(parent.activity, R.string.purchase_sync_successful,
                    Toast.LENGTH_SHORT).show();
            // Only a true result closes the drawer; false leaves it as it was.
            parent.activity.closeDrawer();
            AnalyticsTracker.getSingleton(parent.activity).trackPurchase(parent.activity.getString(R.string.purchase_sync_successful));
        }
    }

    @Override
    public void onException(Exception exception)
    {
        Toast.makeText(parent.activity, R.string.purchase_sync_failed,
                Toast.LENGTH_SHORT).show();
        // Unlike the failure toast, the analytics event appends the exception's text to the
        // failure message.
        AnalyticsTracker.getSingleton(parent.activity).trackPurchase(parent.activity.getString(R.string.purchase_sync_failed) + exception.toString());
    }
}
