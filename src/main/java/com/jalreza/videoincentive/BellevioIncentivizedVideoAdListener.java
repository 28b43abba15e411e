package com.jalreza.videoincentive;

/**
 * Events of {@link BellevioIncentivizedVideoAd}.
 */
public interface BellevioIncentivizedVideoAdListener {
    /** The video is ready to show. */
    void onFetched(BellevioIncentivizedVideoAd ad);

    /** The video could not be made ready. */
    void onFetchedFailed(BellevioVideoIncentivizedError error);

    /** Playback started. */
    void onVideoStarted();

    /** The video could not be played. */
    void onVideoStartFailed(BellevioVideoIncentivizedError error);

    /** The video played to its end. */
    void onVideoCompleted();

    /** Once per show: true when the video was watched to its end, false when it was closed early. */
    void onIncentivized(boolean isIncentivized);

    /** The video screen became visible. */
    void onShow();

    /** The video screen went to the background. */
    void onHide();

    /** The video screen was closed. */
    void onClose();
}
