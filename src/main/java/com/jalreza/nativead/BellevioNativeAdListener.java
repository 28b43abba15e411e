package com.jalreza.nativead;

/**
 * Answers of BellevioNativeAd.getAd(), on the UI thread.
 */
public interface BellevioNativeAdListener {
    void onReceive(BellevioNativeAdResponse response);

    void onFailed();
}
