package com.google.android.gms.ads;

/**
 * Stand-in for the Mobile Ads AdListener: a base class whose callbacks do nothing.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
