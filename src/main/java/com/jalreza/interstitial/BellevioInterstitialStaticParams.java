package com.jalreza.interstitial;

/**
 * Keys of the ad response for interstitial ("instl") spots.
 */
public class BellevioInterstitialStaticParams extends BellevioStaticParams {
	@Override
	public String getPackageName() {
		return "com.jalreza.interstitial.mediationadapter.";
	}

	@Override
	public String getMediation() {
		return "med";
	}

	@Override
	public String getVast() {
		return "vast";
	}

	@Override
	public String getHtml() {
		return "html";
	}
}
