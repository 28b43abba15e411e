package com.jalreza.videoreward;

import com.jalreza.interstitial.BellevioInterstitialStaticParams;

/**
 * Keys of the ad response for reward video ("vrm") spots: the same as an interstitial's.
 */
public class BellevioVideoRewardStaticParams extends BellevioInterstitialStaticParams {
}
