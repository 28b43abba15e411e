package com.jalreza.videoreward;

import com.jalreza.interstitial.BellevioInterstitialListener;

/**
 * Events of a reward video: the interstitial's events, and whether the reward was earned.
 */
public interface BellevioVideoRewardListener extends BellevioInterstitialListener {
	/**
	 * The video was watched to the end and the reward is earned.
	 * @param spotNo spot number
	 */
	void onReward(int spotNo);

	/**
	 * The video was skipped or closed early, so no reward is given.
	 * @param spotNo spot number
	 */
	void onRewardCanceled(int spotNo);
}
