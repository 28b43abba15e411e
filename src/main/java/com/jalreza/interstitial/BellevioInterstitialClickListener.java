package com.jalreza.interstitial;

/**
 * Receives the spot number of the clicked interstitial ad.
 */
public interface BellevioInterstitialClickListener {
    /**
     * Called when an ad is clicked.
     * @param spotNo spot number
     */
    void onClick(int spotNo);
}
