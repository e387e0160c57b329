package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Mobile Ads interstitial: ads are not available, so loadAd answers
 * onAdFailedToLoad(ERROR_CODE_NO_FILL) on the main thread, isLoaded() stays false and show()
 * does nothing.
 */
public final class InterstitialAd {
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        final AdListener listener = adListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            });
        }
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
