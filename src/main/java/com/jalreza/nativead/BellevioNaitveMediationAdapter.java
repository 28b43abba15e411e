/*
 * Serves native ads from BellevioNativeAd through the Google Mobile Ads custom-event interface, as
 * app-install ads. requestNativeAd checks the request and the "<mediaId>,<spot>" server parameter,
 * then configures the ad object and starts the request. When a response arrives, a
 * BellevioNativeAppInstallAdMapper is built and the icon and the image are downloaded
 * asynchronously. The isLoadingIcon and isLoadingImage flags track the two pending downloads. Each
 * successful download fills the mapper, clears its flag and calls onLoad. onLoad reports the
 * mapper only when neither flag is set, while onFailed reports any error at once; both post to the
 * Activity's UI thread.
 */
package com.jalreza.nativead;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;

import com.jalreza.common.Log;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.mediation.NativeMediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventNative;
import com.google.android.gms.ads.mediation.customevent.CustomEventNativeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * AdMob custom event that serves BelleVio native ads as app-install ads.
 */
public class BellevioNaitveMediationAdapter implements CustomEventNative {
    private CustomEventNativeListener customEventNativeListener;
    private BellevioNativeAd bellevioNativeAd;
    private Activity activity;
    private NativeAdOptions nativeAdOptions;
    private BellevioNativeAppInstallAdMapper mapper;
    private Boolean isLoadingIcon;
    private Boolean isLoadingImage;

    @Override
    public void requestNativeAd(Context context, CustomEventNativeListener customEventNativeListener, String serverParameter, NativeMediationAdRequest request, Bundle bundle) {
        // The mapper extends NativeAppInstallAdMapper, so any other native format is rejected
        // before the ad SDK is touched.
        if(!request.isAppInstallAdRequested()) {
            customEventNativeListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            return;
        }
        try {
            // The Activity is needed later for runOnUiThread and for Resources when wrapping
            // bitmaps, so a plain Context fails with an internal error.
            this.activity = (Activity) context;
        }catch(ClassCastException e){
            Log.e("ClassCastException android.content.Context to android.app.Activity");
            customEventNativeListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
            return;
        }
        // Expected format: "<mediaId>,<spot>"
        final String[] parameters = serverParameter.split(",");

        // For example, "abc,12" gives two parts, while "abc" or "a,b,c" give one or three and
        // fail; String.split drops trailing empty strings, so "abc," also fails.
        if(parameters.length != 2) {
            Log.e("Invalid AdMob Mediation Parameter.");
            customEventNativeListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            return;
        }

        String mediaId = parameters[0];

        String spotStr = parameters[1];
        int spot;
        try{
            // "12" parses to 12; " 12" with a space or "12.0" throws and is reported as an invalid
            // request.
            spot = Integer.parseInt(spotStr);
        }catch(Exception e) {
            Log.e("invalid AdMob Mediation Parameter.");
            customEventNativeListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            return;
        }

        // These fields are read later from asynchronous callbacks, so they are assigned before
        // getAd starts the request.
        this.nativeAdOptions = request.getNativeAdOptions();
        this.customEventNativeListener = customEventNativeListener;
        this.isLoadingIcon = false;
        this.isLoadingImage = false;
        this.bellevioNativeAd = new BellevioNativeAd(activity, mediaId, spot);
        this.bellevioNativeAd.setIcon(true);
        this.bellevioNativeAd.setImage(true);
        this.bellevioNativeAd.setCtaLength(1);
        this.bellevioNativeAd.setTitleLength(100);
        this.bellevioNativeAd.setDescriptionLength(300);
        this.bellevioNativeAd.setListener(new BellevioNativeAdListener() {
            @Override
            public void onReceive(final BellevioNativeAdResponse response) {
                // The mapper exists before either download starts, so each download callback has a
                // mapper to fill.
                mapper = new BellevioNativeAppInstallAdMapper(response, nativeAdOptions);

                if(response.getIcon() != null && !response.getIcon().equals("")) {
                    response.setOnLoadIconListener(new BellevioNativeAdResponse.BellevioLoadIconListener() {
                        @Override
                        public void onFailed() {
                            BellevioNaitveMediationAdapter.this.onFailed(AdRequest.ERROR_CODE_INTERNAL_ERROR);
                        }

                        @Override
                        public void onLoad(byte[] bytes) {
                            final Bitmap tmpBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                            final BitmapDrawable bitmapDrawable = new BitmapDrawable(BellevioNaitveMediationAdapter.this.activity.getResources(), tmpBitmap);
                            mapper.setIcon(new BellevioNativeMappedImage(bitmapDrawable, Uri.parse(response.getIcon()), BELLEVIO_SDK_IMAGE_SCALE));
                            isLoadingIcon = false;
                            BellevioNaitveMediationAdapter.this.onLoad();
                        }
                    });
                    // The flag is set before getIconAsBytes so that a callback which runs during
                    // that call clears it, instead of having it set back to true afterwards.
                    isLoadingIcon = true;
                    response.getIconAsBytes();
                }else{
                    // Stays pending, as after a failed download, so onLoad never reports the ad.
                    isLoadingIcon = true;
                    // The ad is reported as failed at once, but the image branch below still runs.
                    BellevioNaitveMediationAdapter.this.onFailed(AdRequest.ERROR_CODE_INTERNAL_ERROR);
                }


                if(response.getImage() != null && !response.getImage().equals("")) {
                    response.setOnLoadImageListener(new BellevioNativeAdResponse.BellevioLoadImageListener() {
                        @Override
                        public void onFailed() {
                            BellevioNaitveMediationAdapter.this.onFailed(AdRequest.ERROR_CODE_INTERNAL_ERROR);
                        }

                        @Override
                        public void onLoad(byte[] bytes) {
                            final Bitmap tmpBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                            final BitmapDrawable bitmapDrawable = new BitmapDrawable(BellevioNaitveMediationAdapter.this.activity.getResources(), tmpBitmap);
                            final List<NativeAd.Image> images = new ArrayList<>();
                            // The image URL string is kept as the image's Uri, and the list holds
                            // this single image.
                            images.add(new BellevioNativeMappedImage(bitmapDrawable, Uri.parse(response.getImage()), BELLEVIO_SDK_IMAGE_SCALE));
                            mapper.setImages(images);
                            isLoadingImage = false;
                            BellevioNaitveMediationAdapter.this.onLoad();
                        }
                    });
                    isLoadingImage = true;
                    response.getImageAsBytes();
                }else{
                    isLoadingImage = true;
                    BellevioNaitveMediationAdapter.this.onFailed(AdRequest.ERROR_CODE_INTERNAL_ERROR);
                }

            }

            @Override
            public void onFailed() {
                // A failure of the ad request itself is reported as no fill, whereas a missing or
                // failed asset is reported as an internal error.
                BellevioNaitveMediationAdapter.this.onFailed(AdRequest.ERROR_CODE_NO_FILL);
            }
        });

        this.bellevioNativeAd.getAd();
    }

    /**
     * This scale is passed to every mapped icon and image.
     */
    public static final double BELLEVIO_SDK_IMAGE_SCALE = 1.0;

    @Override
    public void onDestroy() {
        // The field is null if requestNativeAd returned before creating the ad, for example on a
        // bad server parameter.
        if(bellevioNativeAd != null) {
            bellevioNativeAd.destroy();
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    // Reports the ad only once both icon and image have finished loading
    public void onLoad() {
        // For example, with the icon done and the image pending, the flags are (false, true) and
        // this returns; the image callback then clears its flag, calls again and the ad is
        // reported.
        if(isLoadingIcon || isLoadingImage){
            return;
        }
        // Posting through the Activity delivers the result on the UI thread, whatever thread the
        // download callback ran on.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                customEventNativeListener.onAdLoaded(mapper);
            }
        });
    }

    public void onFailed(final int error){
        // No flag is checked here, so any failure is reported at once, even while the other
        // download is still pending.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                customEventNativeListener.onAdFailedToLoad(error);
            }
        });
    }
}
