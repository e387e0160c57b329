/*
 * Ad listener that keeps the base listener's load handling, then asks its AdHelper to show the
 * interstitial.
 */
package com.talvotra.flo.commonhelpers;

import com.talvotra.flo.ads.AdStatusListener;

class InterstitialAdListener extends AdStatusListener {

	final AdHelper adHelper;

	InterstitialAdListener(AdHelper adHelper) {
		this.adHelper = adHelper;
	}

	@Override
	public void onAdLoaded() {
		super.onAdLoaded();

		adHelper.showInterstitialAd();
	}
}
