/*
 * Places banner ads over the Cocos2d-x game view and lets native code hide or show them by index.
 * The three position helpers only build FrameLayout parameters (bottom, lifted from the bottom, or
 * top, all centered horizontally) and hand them to createAdView. createAdView then, on the UI
 * thread, builds a standard-size banner, adds it over the activity content, starts its load and
 * appends it to a static list. hideAdView and showAdView find a banner by its list position, again
 * on the UI thread, and every banner shares one listener that forwards events to native callbacks.
 */
package com.admob.AdmobModule;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AdmobModule {

    /**
     * Banners in the order createAdView's runnables ran; a banner's position here is the index
     * used by hideAdView and showAdView.
     */
    private static ArrayList<AdView> _arrAdViews = new ArrayList<AdView>();

    public static void createAdViewBottom(String unitID, boolean isFullWidth)
    {
        Log.d("AdmobModule","createAdViewBottom:["+unitID+"]");
        // WRAP_CONTENT lets the banner take the size set by AdSize.BANNER rather than stretch
        // across the layout.
        FrameLayout.LayoutParams vParam = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Bottom edge, centered horizontally, with no margin.
        vParam.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        createAdView(unitID, vParam);
    }

    public static void createAdViewFromBottom(String unitID, float margin, boolean isFullWidth)
    {
        Log.d("AdmobModule","createAdViewFromBottom:["+unitID+"] margin:["+margin+"]");
        FrameLayout.LayoutParams vParam = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Centered on the bottom edge, lifted margin pixels above it.
        vParam.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // The cast truncates toward zero, so a margin of 49.7 becomes 49 pixels.
        vParam.bottomMargin = (int) margin;
        createAdView(unitID, vParam);
    }

    public static void createAdViewTop(String unitID, boolean isFullWidth)
    {
        Log.d("AdmobModule","createAdViewTop:["+unitID+"]");
        FrameLayout.LayoutParams vParam = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The layout params are built on the calling thread and only used later inside
        // createAdView's UI-thread runnable.
        vParam.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        createAdView(unitID, vParam);
    }

    /**
     * The position comes entirely from lparams. Nothing is returned, so callers track a banner by
     * counting their create calls from zero.
     */
    public static void createAdView(final String unitID, final FrameLayout.LayoutParams lparams)
    {
        final Activity activity =  (Activity)Cocos2dxActivity.getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("AdmobModule","Banner init UnitID:["+unitID+"]");

                AdView adView = new AdView(activity);
                adView.setAdUnitId(unitID);                            //AdViewにadUnitIdを設定
                adView.setAdSize(AdSize.BANNER);
                adView.setAdListener(sAdListener);

                // addContentView puts the banner on top of the existing game view instead of
                // replacing it.
                activity.addContentView(adView, lparams);

                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                adView.loadAd(adRequest);
                // Appended inside this runnable after the load request, so an index becomes usable
                // only once this runnable has run.
                _arrAdViews.add(adView);
            }
        });
    }

    /**
     * GONE rather than INVISIBLE takes the banner out of layout entirely. index must already be in
     * the list.
     */
    public static void hideAdView(final int index)
    {
        Activity activity =  (Activity)Cocos2dxActivity.getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                final AdView adView = _arrAdViews.get(index);
                if(adView != null) {
                    // Paired with resume in showAdView.
                    adView.pause();
                    adView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Reverses hideAdView: resumes the banner, then makes it visible again.
     */
    public static void showAdView(final int index)
    {
        Activity activity =  (Activity)Cocos2dxActivity.getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                final AdView adView = _arrAdViews.get(index);
                if(adView != null) {
                    adView.resume();
                    adView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Shared by all banners, so native callbacks cannot tell which banner raised an event; unlike
     * the interstitial listener, onAdClosed here starts no reload.
     */
    private static AdListener sAdListener = new AdListener() {

        @Override
        public void onAdClosed() {
            Log.d("AdmobModule","onAdClosed[java側]");
            AdmobModule.onAdClosed();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            Log.d("AdmobModule","広告取得失敗[java側]");
            if(errorCode == AdRequest.ERROR_CODE_INTERNAL_ERROR){
                Log.d("AdmobModule","広告取得失敗[ERROR_CODE_INTERNAL_ERROR]");
            }else if(errorCode == AdRequest.ERROR_CODE_INVALID_REQUEST){
                Log.d("AdmobModule","広告取得失敗[ERROR_CODE_INVALID_REQUEST]");
            }else if(errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR){
                Log.d("AdmobModule","広告取得失敗[ERROR_CODE_NETWORK_ERROR]");
            }else if(errorCode == AdRequest.ERROR_CODE_NO_FILL){
                Log.d("AdmobModule","広告取得失敗[ERROR_CODE_NO_FILL]");
            }
            AdmobModule.onAdFailedToLoad();
        }

        @Override
        public void onAdLeftApplication() {
            Log.d("AdmobModule","onAdLeftApplication[java側]");
            AdmobModule.onAdLeftApplication();
        }

        @Override
        public void onAdLoaded() {
            Log.d("AdmobModule","広告取得成功[java側]");
            AdmobModule.onAdLoaded();
        }

        @Override
        public void onAdOpened() {
            Log.d("AdmobModule","onAdOpened[java側]");
            AdmobModule.onAdOpened();
        }
    };

    /**
     * Bodies are supplied by native code through JNI; none takes arguments.
     */
    public static native void onAdLoaded();
    public static native void onAdFailedToLoad();
    public static native void onAdOpened();
    public static native void onAdClosed();
    public static native void onAdLeftApplication();

}
