package com.jalreza.videoincentive;

/**
 * A video ad read from the VAST of an ad response: the video to play and the page a tap opens.
 */
public class BellevioVideo {
    private String mediaFileUrl;
    private String clickThroughUrl;

    public String getMediaFileUrl() {
        return mediaFileUrl;
    }

    public void setMediaFileUrl(String mediaFileUrl) {
        this.mediaFileUrl = mediaFileUrl;
    }

    public String getClickThroughUrl() {
        return clickThroughUrl;
    }

    public void setClickThroughUrl(String clickThroughUrl) {
        this.clickThroughUrl = clickThroughUrl;
    }
}
