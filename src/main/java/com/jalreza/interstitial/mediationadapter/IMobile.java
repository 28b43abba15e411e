/*
 * Loads and shows full-screen interstitials through the ImobileSdkAd API for spots whose config
 * class name is "IMobile". The static init copies each spot's publisherId, mediaId and spotId into
 * three maps keyed by spot number. fetch reads those three values, registers the spot with the SDK
 * and attaches a listener, then starts a load. A background thread polls the shared spotLoading
 * map once a second and reports onLoad or onFailed on the UI thread. The listener records ready or
 * failed in spotLoading and removes the entry once the ad is shown, and show refuses a spot whose
 * last load failed. If init has not stored a spot, fetch and show fail at once.
 */
package com.jalreza.interstitial.mediationadapter;

import android.app.Activity;

import com.jalreza.common.Log;
import com.jalreza.interstitial.BellevioInterstitialConfig;
import com.jalreza.interstitial.BellevioInterstitialParam;
import com.jalreza.interstitial.BellevioInterstitialSpot;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.imobile.sdkads.android.FailNotificationReason;
import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.co.imobile.sdkads.android.ImobileSdkAdListener;

public class IMobile extends AdapterBase {

    private static final String NAME = "IMobile";
    /**
     * Each spot read in init overwrites this, so it holds the value from the last spot processed.
     */
    private static String apiKey;
    /**
     * 0 until set, 1 after setInitExec, 2 after setInitAlready; init stops before marking itself
     * executed when the value is already 1 or 2.
     */
    private static int initStatus;
    private static boolean isAllowed = true;
    /**
     * The three spot maps are keyed by spot number and each one is locked on its own instance, so
     * a reader takes three separate locks in turn.
     */
    private static HashMap<Integer, String> spotListP = new HashMap<>();
    private static HashMap<Integer, String> spotListM = new HashMap<>();
    private static HashMap<Integer, String> spotListS = new HashMap<>();
    /**
     * Keyed by the SDK spot ID rather than the spot number: true means ready, false means failed,
     * and absent means no answer yet or the ad was already shown. Spot numbers that share a spot
     * ID share this state.
     */
    private static HashMap<String, Boolean> spotLoading = new HashMap<>();

    private static String[] allowedTypes = {"instl"};

    public static boolean isAllowedAdapter() {

        return isAllowed;
    }

    public static int getInitStatus() {

        return initStatus;
    }

    public static void setInitExec() {

        initStatus = 1;
    }

    public static void setInitAlready() {

        initStatus = 2;
    }

    public void fetch(int spot_no) {

        final String publisherId;
        synchronized (spotListP) {
            // A key mapped to null is handled the same as a missing key, and the fetch fails
            // before any SDK call.
            if (!spotListP.containsKey(spot_no) || spotListP.get(spot_no) == null) {
                onFailed(spot_no);
                return;
            }
            publisherId = spotListP.get(spot_no);
        }
        final String mediaId;
        synchronized (spotListM) {
            if (!spotListM.containsKey(spot_no) || spotListM.get(spot_no) == null) {
                onFailed(spot_no);
                return;
            }
            mediaId = spotListM.get(spot_no);
        }
        final String spotId;
        synchronized (spotListS) {
            if (!spotListS.containsKey(spot_no) || spotListS.get(spot_no) == null) {
                onFailed(spot_no);
                return;
            }
            spotId = spotListS.get(spot_no);
        }

        // The spot is registered before the listener is attached and before start, and the
        // listener is attached per spot ID.
        ImobileSdkAd.registerSpotFullScreen(activity, publisherId, mediaId, spotId);

        ImobileSdkAd.setImobileSdkAdListener(spotId, new ImobileSdkAdListener() {

            @Override
            public void onAdReadyCompleted() {

                synchronized (spotLoading) {
                    spotLoading.put(spotId, true);
                }
            }

            @Override
            public void onFailed(FailNotificationReason failNotificationReason) {

                synchronized (spotLoading) {
                    spotLoading.put(spotId, false);
                }
            }

            @Override
            public void onAdShowCompleted() {

                synchronized (spotLoading) {
                    spotLoading.remove(spotId);
                }

                IMobile.this.onStart();
            }

            @Override
            public void onAdCliclkCompleted() {

                IMobile.this.onClicked();
            }

            @Override
            public void onAdCloseCompleted() {

                IMobile.this.onClose();
            }

            // Both close callbacks forward to onClose, so the base class may receive it twice for
            // one ad.
            @Override
            public void onDismissAdScreen() {

                IMobile.this.onClose();
            }
        });

        // If an earlier load for the same spot ID is ready, it is reported directly and start is
        // not called again. An earlier failure is cleared, and a new load is started.
        synchronized (spotLoading) {
            if (spotLoading.containsKey(spotId)) {
                if (spotLoading.get(spotId)) {
                    onLoad(spot_no);
                    return;
                }
                spotLoading.remove(spotId);
            }
        }

        ImobileSdkAd.start(spotId);

        // Makes 15 checks, one second apart, for a result written by the listener, which is about
        // 15 seconds before the timeout. The first recorded result ends the thread.
        new Thread(new Runnable() {
            @Override
            public void run() {

                for (int i = 0; i < 15; i++) {
                    synchronized (spotLoading) {
                        if (spotLoading.containsKey(spotId)) {
                            // The value is read while the lock is held and captured for the
                            // UI-thread runnable, so a later listener write cannot change what is
                            // reported.
                            boolean loaded = spotLoading.get(spotId);

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    if (loaded) {
                                        onLoad(spot_no);
                                    } else {
                                        onFailed(spot_no);
                                    }
                                }
                            });
                            return;
                        }
                    }

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // TIME OUT
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        onFailed(spot_no);
                    }
                });
            }
        }).start();
    }

    public static void init(Activity activity, ArrayList<BellevioInterstitialConfig> mediationConfigs) {

        // Without a usable "IMobile" config of an allowed type, no spot parameters are stored.
        if (AdapterBase.getAvailableConfigs(mediationConfigs, NAME, allowedTypes).size() == 0) {

            Log.d("Skipping initialization of " + NAME);
            return;
        } else {
            try {
                for (BellevioInterstitialConfig config : mediationConfigs) {
                    if (config.getClassName().equals(NAME)) {
                        for (BellevioInterstitialSpot spot : config.getSpots()) {
                            BellevioInterstitialParam param = spot.getParam();
                            apiKey = param.getParameter("apiKey");
                            synchronized (spotListP) {
                                spotListP.put(spot.getSpot(), param.getParameter("publisherId"));
                            }
                            synchronized (spotListM) {
                                spotListM.put(spot.getSpot(), param.getParameter("mediaId"));
                            }
                            synchronized (spotListS) {
                                spotListS.put(spot.getSpot(), param.getParameter("spotId"));
                            }
                        }
                    }
                }

                // The spot maps are refreshed from the configs even when initialization already
                // ran, and only the status update is skipped.
                if (getInitStatus() == 1 || getInitStatus() == 2) {
                    Log.d("Skipping initialization of " + NAME);
                    Log.d("initialization status is " + getInitStatus());
                    return;
                }
            } catch (Exception e) {
                // An exception is logged, and execution still reaches the success log and
                // setInitExec.
                Log.e(e);
            }

            Log.d("Initialization of " + NAME + " is successful");

            setInitExec();
        }
    }

    /**
     * Returns false and reports onStartFailed only when the spot has no spot ID or its last load
     * failed. A spot with no loading entry, meaning not yet answered or already shown, is still
     * passed to showAd.
     */
    public boolean show(int spot_no) {

        final String spotId;
        synchronized (spotListS) {
            if (!spotListS.containsKey(spot_no) || spotListS.get(spot_no) == null) {
                onStartFailed(spot_no);
                return false;
            }
            spotId = spotListS.get(spot_no);
        }
        synchronized (spotLoading) {
            if (spotLoading.containsKey(spotId) && !spotLoading.get(spotId)) {
                onStartFailed(spot_no);
                return false;
            }
        }

        ImobileSdkAd.showAd(activity, spotId);
        return true;
    }

    protected String[] getAllowedTypes() {
        return allowedTypes;
    }

    /**
     * The lifecycle hooks do nothing for this SDK.
     */
    public void pause() {
    }

    public void resume(Activity activity) {
    }

    public void destroy() {
    }

    /**
     * This adapter supplies neither a reward callback URL nor an SDK key, so both return null.
     */
    protected String getRewardedVideoCallbackUrl() {
        return null;
    }

    protected String getSdkKey() {
        return null;
    }
}
