package com.jalreza.interstitial.mediationadapter;

/** Maio for tests: its reward callback reaches the local server; only the host of Maio's URL is swapped. */
public class RewardMaio extends Maio {
    public static String host;

    @Override
    protected String getRewardedVideoCallbackUrl() {
        return super.getRewardedVideoCallbackUrl().replace("https://vr.ad-stir.com/", host);
    }
}
