/*
 * Wraps interstitial ads for a Cocos2d-x game so that native code can create, load and show them
 * by index. initAd builds an InterstitialAd on the UI thread, appends it to a static list and
 * starts its first load. showAd and loadAd look an ad up by its list position, also on the UI
 * thread. Every ad shares one listener, which logs each event, forwards it to a native callback
 * and reloads the ad at the index last passed to showAd when an ad closes.
 */
package com.admob.AdmobModule;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AdmobIsModule {

    /**
     * Ads in the order their initAd runnables ran; an ad's position here is the index that native
     * code passes to showAd and loadAd.
     */
    private static ArrayList<InterstitialAd> _arrIsViews = new ArrayList<InterstitialAd>();
    /**
     * The shared listener cannot tell which ad closed, so onAdClosed reloads the ad at this index.
     */
    private static int _nCurrentIndex;

    /**
     * The list is only touched inside UI-thread runnables, here and in showAd and loadAd, so adds
     * and lookups run one after another.
     */
    public static void initAd(final String unitID) {
        final Activity activity =  (Activity)Cocos2dxActivity.getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InterstitialAd adView = new InterstitialAd(activity);
                adView.setAdUnitId(unitID);
                adView.setAdListener(sAdListener);
                _arrIsViews.add(adView);
                createAd(adView);
            }
        });
    }

    /**
     * If the ad has not finished loading, this starts a new load and shows nothing, so the caller
     * has to call again after onAdLoaded arrives. index must already be in the list.
     */
    public static void showAd(final int index)
    {
        Activity activity =  (Activity)Cocos2dxActivity.getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InterstitialAd adView = _arrIsViews.get(index);
                // Set before the load check, so even a call that only triggers a reload marks this
                // index for the close handler.
                _nCurrentIndex = index;
                if(adView != null) {
                    if(adView.isLoaded()) {
                        adView.show();
                    } else {
                        createAd(adView);
                    }
                }


            }
        });
    }

    public static void loadAd(final int index)
    {
        Activity activity = (Activity) Cocos2dxActivity.getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InterstitialAd adView = _arrIsViews.get(index);
                if(adView != null) {
                    createAd(adView);
                }
            }
        });
    }

    /**
     * Results come back through the shared listener, not as a return value.
     */
    public static void createAd(InterstitialAd adView) {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private static AdListener sAdListener = new AdListener() {

        @Override
        public void onAdClosed() {
            Log.d("AdmobIsModule","onAdClosed[java側]");
            Log.d("AdmobIsModule","start reload");
            // The reload is started before native code is told of the close.
            loadAd(_nCurrentIndex);
            AdmobIsModule.onAdClosed();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            Log.d("AdmobIsModule","広告取得失敗[java側]");
            // Only these four codes get a detailed log line; any other code still reaches
            // onAdFailedToLoad below.
            if(errorCode == AdRequest.ERROR_CODE_INTERNAL_ERROR){
                Log.d("AdmobIsModule","広告取得失敗[ERROR_CODE_INTERNAL_ERROR]");
            }else if(errorCode == AdRequest.ERROR_CODE_INVALID_REQUEST){
                Log.d("AdmobIsModule","広告取得失敗[ERROR_CODE_INVALID_REQUEST]");
            }else if(errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR){
                Log.d("AdmobIsModule","広告取得失敗[ERROR_CODE_NETWORK_ERROR]");
            }else if(errorCode == AdRequest.ERROR_CODE_NO_FILL){
                Log.d("AdmobIsModule","広告取得失敗[ERROR_CODE_NO_FILL]");
            }
            AdmobIsModule.onAdFailedToLoad();
        }

        @Override
        public void onAdLeftApplication() {
            Log.d("AdmobIsModule","onAdLeftApplication[java側]");
            AdmobIsModule.onAdLeftApplication();
        }

        @Override
        public void onAdLoaded() {
            Log.d("AdmobIsModule","広告取得成功[java側]");
            AdmobIsModule.onAdLoaded();
        }

        @Override
        public void onAdOpened() {
            Log.d("AdmobIsModule","onAdOpened[java側]");
            AdmobIsModule.onAdOpened();
        }
    };

    /**
     * Bodies are supplied by native code through JNI; none takes arguments, so native code learns
     * only which event happened.
     */
    public static native void onAdLoaded();
    public static native void onAdFailedToLoad();
    public static native void onAdOpened();
    public static native void onAdClosed();
    public static native void onAdLeftApplication();
}
