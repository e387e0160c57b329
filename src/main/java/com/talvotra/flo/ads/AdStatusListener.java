/*
 * Logs each ad lifecycle event reported by the Google Mobile Ads SDK, tagging entries with the
 * runtime class's simple name so a subclass logs under its own name. Closed, opened, loaded and
 * left-application events go to debug level, load failures to error level.
 */
package com.talvotra.flo.ads;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class AdStatusListener extends AdListener
{
    public AdStatusListener()
    {

    }

    @Override
    public void onAdClosed()
    {
        // Each override calls super first so the base listener behaviour runs before the log entry
        // is written.
        super.onAdClosed();
        Log.d(getClass().getSimpleName(), "Ad Closed");
    }

    @Override
    public void onAdFailedToLoad(int i)
    {
        super.onAdFailedToLoad(i);

        // Known failure codes are logged by name; any other code matches no case and logs nothing.
        switch (i)
        {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
            {
                Log.e(getClass().getSimpleName(), "INTERNAL_ERROR");
                break;
            }
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
            {
                Log.e(getClass().getSimpleName(), "INVALID_REQUEST");
                break;
            }
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
            {
                Log.e(getClass().getSimpleName(), "NETWORK_ERROR");
                break;
            }
            case AdRequest.ERROR_CODE_NO_FILL:
            {
                Log.e(getClass().getSimpleName(), "NO_FILL");
                break;
            }
        }
    }

    @Override
    public void onAdLeftApplication()
    {
        super.onAdLeftApplication();
        Log.d(getClass().getSimpleName(), "Ad Left Application");
    }

    @Override
    public void onAdOpened()
    {
        super.onAdOpened();
        Log.d(getClass().getSimpleName(), "Ad Opened");
    }

    @Override
    public void onAdLoaded()
    {
        super.onAdLoaded();
        Log.d(getClass().getSimpleName(), "Ad Loaded");
    }
}
