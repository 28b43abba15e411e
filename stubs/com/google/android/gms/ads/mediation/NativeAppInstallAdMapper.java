// Stand-in for Google Mobile Ads' com.google.android.gms.ads.mediation.NativeAppInstallAdMapper:
// holds the assets a custom event maps; AdMob reads them through the getters and reports clicks
// and impressions through handleClick and recordImpression.
package com.google.android.gms.ads.mediation;

import android.view.View;

import com.google.android.gms.ads.formats.NativeAd;

import java.util.List;

public class NativeAppInstallAdMapper {
    private String headline;
    private String body;
    private String callToAction;
    private Double starRating;
    private NativeAd.Image icon;
    private List<NativeAd.Image> images;

    public final void setHeadline(String headline) {
        this.headline = headline;
    }

    public final String getHeadline() {
        return headline;
    }

    public final void setBody(String body) {
        this.body = body;
    }

    public final String getBody() {
        return body;
    }

    public final void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public final String getCallToAction() {
        return callToAction;
    }

    public final void setStarRating(Double starRating) {
        this.starRating = starRating;
    }

    public final Double getStarRating() {
        return starRating;
    }

    public final void setIcon(NativeAd.Image icon) {
        this.icon = icon;
    }

    public final NativeAd.Image getIcon() {
        return icon;
    }

    public final void setImages(List<NativeAd.Image> images) {
        this.images = images;
    }

    public final List<NativeAd.Image> getImages() {
        return images;
    }

    /**
     * The flag is ignored in this stub, unlike Google Mobile Ads, which keeps it for
     * getOverrideClickHandling.
     */
    public final void setOverrideClickHandling(boolean overrideClickHandling) {
    }

    /**
     * Ignored here too, whereas the library keeps it for getOverrideImpressionRecording.
     */
    public final void setOverrideImpressionRecording(boolean overrideImpressionRecording) {
    }

    public void handleClick(View view) {
    }

    public void recordImpression() {
    }
}
