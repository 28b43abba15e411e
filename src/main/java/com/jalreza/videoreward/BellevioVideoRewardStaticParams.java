package com.jalreza.videoreward;

import com.jalreza.interstitial.BellevioStaticParams;

/**
 * Keys of the ad response for reward video ("vrm") spots.
 */
public class BellevioVideoRewardStaticParams extends BellevioStaticParams {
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
