package com.jalreza.videoincentive;

/**
 * Why a video ad could not be fetched or played.
 */
public enum BellevioVideoIncentivizedError {
    /** The video has no media file to play. */
    NO_VIDEO,
    /** BellevioFullscreenActivity is not declared in the manifest. */
    ACTIVITY_NOT_FOUND,
    /** The player could not play the video. */
    PLAYBACK_FAILED
}
