/*
 * Classifies the active network as Wi-Fi, mobile or not connected, and uses that with stored user
 * preferences to decide whether syncing should run. IsInternetAvailable and ShouldSync both build
 * on getConnectivityStatus, and ShouldSync also needs a logged-in user.
 */
package com.talvotra.flo.commonhelpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

public class NetworkHelper {

    public static boolean IsInternetAvailable(Context context) {
        ConnectivityStatus status = getConnectivityStatus(context);
        // Only a connected Wi-Fi or mobile network counts as internet.
        return status == ConnectivityStatus.TYPE_WIFI || status == ConnectivityStatus.TYPE_MOBILE;
    }

    public static ConnectivityStatus getConnectivityStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        // With no active network this is null. Any other network type, or one not yet connected,
        // falls through to TYPE_NOT_CONNECTED.
        if (null != activeNetwork) {
            if(activeNetwork.getType() == ConnectivityManager.TYPE_WIFI && activeNetwork.isConnected())
                return ConnectivityStatus.TYPE_WIFI;

            if(activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE && activeNetwork.isConnected())
                return ConnectivityStatus.TYPE_MOBILE;
        }

        return ConnectivityStatus.TYPE_NOT_CONNECTED;
    }

    public enum ConnectivityStatus {
        TYPE_NOT_CONNECTED,
        TYPE_MOBILE,
        TYPE_WIFI,
    }


    public static boolean ShouldSync(Context context) {
        AppPreferences appPreferences = AppPreferences.getInstance(context);

        String currentUserEmail = appPreferences.getCurrentUserEmail();

        // TextUtils.isEmpty already treats null as empty, so the first test is redundant but
        // harmless.
        if (currentUserEmail == null || TextUtils.isEmpty(currentUserEmail)) {
            // User not logged on
            return false;
        }

        NetworkHelper.ConnectivityStatus status = NetworkHelper.getConnectivityStatus(context);

        boolean shouldSync;

        switch(status)
        {
            case TYPE_NOT_CONNECTED:
                shouldSync = false;
                break;

            case TYPE_MOBILE:
                // On mobile data, sync runs only if the user has not limited sync to Wi-Fi.
                shouldSync = !appPreferences.UseSyncOverWifi();
                break;

            // Only TYPE_WIFI reaches this branch.
            default:
                shouldSync = true;
                break;
        }

        return shouldSync;
    }
}
