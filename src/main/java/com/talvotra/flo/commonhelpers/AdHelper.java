package com.talvotra.flo.commonhelpers;

import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;

import com.talvotra.flo.R;
import com.talvotra.flo.ads.AdStatusListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Adds one banner or interstitial ad to the given layout. With AdType NONE, or a null type,
 * createAd does nothing.
 */
public class AdHelper {
    private LinearLayout layout;
    private AdView bannerAd;
    private InterstitialAd interstitialAd;

    private static AdHelper instance = null;

    private Context context;
    private boolean testMode;
    private String testDeviceId = "ABCDEF012345";
    private AdType adType = AdType.NONE;
    private String adUnitId;

    public AdHelper(LinearLayout layout, Context context, AdType adType, String adUnitId, boolean testMode) {

        this.context = context;

        if (adType != null)
            this.adType = adType;

        this.adUnitId = adUnitId;

        this.testMode = testMode;

        this.layout = layout;
    }

    /**
     * Nothing is requested without an internet connection. Any exception while building or loading
     * the ad is printed and swallowed.
     */
    public void createAd() {
        try {
            if (NetworkHelper.IsInternetAvailable(context)) {
                if (adType.equals(AdType.BANNER))
                    addBannerAd(layout);
                else if (adType.equals(AdType.INTERSTITIAL)) {
                    addInterstitialAd();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("", "");
        }
    }


    private void addBannerAd(final LinearLayout layout) {
        bannerAd = new AdView(context);
        bannerAd.setAdSize(AdSize.BANNER);
        // A null unit id falls back to the banner resource and is stored, so later calls reuse it.
        if (adUnitId == null)
            adUnitId = context.getString(R.string.banner_ad_unit_id);
        bannerAd.setAdUnitId(adUnitId);
        bannerAd.setAdListener(new AdStatusListener());
        layout.addView(bannerAd);
        loadAd(AdType.BANNER);
    }

    private void addInterstitialAd() {
        // Create an interstitial ad.
        interstitialAd = new InterstitialAd(context);

        // Set the ad unit ID.
        if (adUnitId == null)
            adUnitId = context.getString(R.string.ad_unit_id);
        interstitialAd.setAdUnitId(adUnitId);
        // Set the AdListener.
        interstitialAd.setAdListener(new InterstitialAdListener(this));
        // Load the ad.
        loadAd(AdType.INTERSTITIAL);
    }


    /**
     * Called when an interstitial ad is to be displayed.
     */
    final void showInterstitialAd() {
        // Skipped when the interstitial was never created or has not finished loading.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }


    private void loadAd(AdType adType) {

        // Create an ad request. Check logcat output for the hashed device ID to
        // get test ads on your physical device. e.g.
        // "Use AdRequest.Builder.addTestDevice("ABCDEF012345") to get test ads on this device."
        AdRequest adRequest;

        // Test mode only adds the fixed test device id to the request.
        if (testMode)
            adRequest = new AdRequest.Builder().addTestDevice(testDeviceId).build();
        else
            adRequest = new AdRequest.Builder().build();

        // Start loading the ad.
        if (adType.equals(AdType.INTERSTITIAL))
            interstitialAd.loadAd(adRequest);
        else if (adType.equals(AdType.BANNER)) {
            bannerAd.loadAd(adRequest);
        }
    }


    /**
     * AD type required for showing ads.
     */
    public enum AdType {
        BANNER, INTERSTITIAL, NONE;
    }
}
