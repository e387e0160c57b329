/*
 * Each broadcast stores its context and the preferences in fields for the private helpers, asks
 * NetworkHelper for the connection type, and runs the full sync on Wi-Fi always, on mobile only
 * when Wi-Fi-only sync is off, and otherwise not at all. Independently of that choice it then asks
 * for a user-activity upload when the internet is reachable and earlier uploads were missed.
 */
package com.talvotra.flo.broadcastreceivers;

import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.commonhelpers.NetworkHelper;
import com.talvotra.flo.fragments.InternetConnectivityDialogFragment;
import com.talvotra.flo.trips.FavoriteLocationManager;
import com.talvotra.flo.trips.TripServiceHelper;
import com.talvotra.flo.trips.TripTagManager;
import com.talvotra.flo.trips.UserCarManager;

/**
 * Syncs trip data, and the tags, favourites and car photos saved offline, when connectivity
 * changes, honouring the Wi-Fi-only sync setting.
 */
public class NetworkChangeReceiver extends BroadcastReceiver implements InternetConnectivityDialogFragment.InternetConnectivityDialogListener
{

    /**
     * Valid only for the current onReceive call; each broadcast overwrites it.
     */
    private Context context;
    private AppPreferences settings;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        this.context = context;
        settings = AppPreferences.getInstance(context);

        NetworkHelper.ConnectivityStatus connectivityStatus = NetworkHelper.getConnectivityStatus(context);

        switch (connectivityStatus)
        {
            case TYPE_MOBILE:
                // For example, on mobile data with Wi-Fi-only sync on, nothing is synced here, yet
                // notifyMissedSync below still runs.
                if (!settings.UseSyncOverWifi())
                {
                    syncLocations();
                }
                break;
            case TYPE_WIFI:
                syncLocations();
                break;
            default:
                break;

        }

        notifyMissedSync();

    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog)
    {

    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog)
    {

    }

    private void syncLocations()
    {
        // Fetch location address before sync.
        TripServiceHelper helper = TripServiceHelper.getInstance();
        helper.updateLocationAddresses(context);
        helper.syncData(context);
        // What was saved offline goes up under the same rule.
        TripTagManager.getInstance().syncOfflineUserTags(context);
        FavoriteLocationManager.getInstance().syncOfflineFavoriteLocations(context);
        UserCarManager.getInstance().syncLocalCars(context);
    }

    private void notifyMissedSync()
    {
        if (NetworkHelper.IsInternetAvailable(context))
        {
            int count = AppPreferences.getInstance(context).getUserActivitySyncMissedCount();
            // A positive missed count sends a system-wide broadcast with this action for any
            // receiver registered for it; zero sends nothing.
            if (count > 0)
            {
                Intent intent = new Intent("com.talvotra.flo.action.USERACTIVITY_SYNC");
                context.sendBroadcast(intent);
            }

        }
    }
}
