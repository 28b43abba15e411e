/*
 * Wraps a BellevioNativeAdResponse as a Google app-install mapper. The constructor copies the
 * title, description, call to action and rating into the mapper. The adapter sets the icon and
 * images later. Clicks and impressions that the Google SDK reports are forwarded to the response.
 */
package com.jalreza.nativead;

import android.view.View;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.mediation.NativeAppInstallAdMapper;

public class BellevioNativeAppInstallAdMapper extends NativeAppInstallAdMapper {
    private BellevioNativeAdResponse bellevioNativeAdResponse;
    private NativeAdOptions nativeAdOptions;

    public BellevioNativeAppInstallAdMapper(BellevioNativeAdResponse bellevioNativeAdResponse, NativeAdOptions nativeAdOptions){
        super();
        this.bellevioNativeAdResponse = bellevioNativeAdResponse;
        this.nativeAdOptions = nativeAdOptions;
        // The text fields are fixed at construction, so the response must already hold its title,
        // description, CTA and rating.
        this.setHeadline(this.bellevioNativeAdResponse.getTitle());
        this.setBody(this.bellevioNativeAdResponse.getDescription());
        this.setCallToAction(this.bellevioNativeAdResponse.getCta());
        this.setStarRating(this.bellevioNativeAdResponse.getRating());
        // With both overrides off, the Google SDK detects clicks and impressions and forwards them
        // to handleClick and recordImpression, which report them to BelleVio.
        this.setOverrideClickHandling(false);
        this.setOverrideImpressionRecording(false);
    }

    @Override
    public void handleClick(View view) {
        this.bellevioNativeAdResponse.click();
    }

    @Override
    public void recordImpression() {

        this.bellevioNativeAdResponse.impression();
    }
}
