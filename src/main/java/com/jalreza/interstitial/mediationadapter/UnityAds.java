/*
 * Connects the Unity Ads SDK to the mediation adapter base. The static init reads the spots of
 * every matching config into a static map from spot number to zone id, keeps one shared game id,
 * and sets the init status to 1. fetch records the spot, checks the manifest for the SDK's
 * activities and calls load. load checks the stored ids against this adapter's parameters,
 * initializes the SDK once, and polls for readiness on a worker thread. show plays the zone with
 * this adapter's listener, which turns finish states into reward, finish and close callbacks.
 */
package com.jalreza.interstitial.mediationadapter;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.jalreza.common.AndroidManifest;
import com.jalreza.common.Log;
import com.jalreza.interstitial.BellevioInterstitialConfig;
import com.jalreza.interstitial.BellevioInterstitialParam;
import com.jalreza.interstitial.BellevioInterstitialSpot;
import com.jalreza.videoreward.BellevioVideoRewardResult;
import com.unity3d.ads.IUnityAdsListener;

import java.util.ArrayList;
import java.util.HashMap;

public class UnityAds extends AdapterBase {

    private static final String NAME = "UnityAds";
    private String zoneId;
    /**
     * Shared by all spots and overwritten by each spot that init reads, so the last spot read
     * decides the game id.
     */
    private static String gameId;
    /**
     * Static, so SDK initialize runs at most once while this class is loaded, whichever adapter
     * instance gets there first.
     */
    private static boolean initialized = false;
    private UnityAdsListener listener = new UnityAdsListener();
    private static final String REWARDED_VIDEO_CALLBACK_URL = "https://vr.rewards.example/video/reward/callback/unityads_sdk?spid=%d&nid=%d&user=%s&ifa=%s&rwd_id=%s&rwd_currency=%s&rwd_amount=%s&validation=%s";

    /**
     * Set by fetch and read by getSdkKey, load and the listener's error paths, so those paths use
     * the most recently fetched spot rather than the spot being shown.
     */
    private int spot_no;

    /**
     * Filled inside init's synchronized block; reads in show, load and getSdkKey take no lock.
     */
    @SuppressLint("UseSparseArrays")
    public static HashMap<Integer, String> zoneIds = new HashMap<>();

    private static String[] allowedTypes = {"vrm"};

    public static int getInitStatus() {
        return initStatus;
    }

    // 0: not started, 1: initialization executed, 2: already initialized
    private static int initStatus = 0;

    public static void setInitExec() {
        initStatus = 1;
    }

    public static void setInitAlready() {
        initStatus = 2;
    }

    /**
     * The maps are refreshed on every call, but after the first run sets status 1, the status
     * check returns early. A caught exception still falls through to the success log and status 1.
     */
    public static void init(Activity activity, ArrayList<BellevioInterstitialConfig> configs) {
        ArrayList<BellevioInterstitialConfig> availableConfigs = AdapterBase.getAvailableConfigs(configs, NAME, allowedTypes);

        if (availableConfigs.size() == 0) {
            Log.d("Skipping initialization of " + NAME);
            return;
        }

        try {
            synchronized (zoneIds) {
                for (BellevioInterstitialConfig config : availableConfigs) {
                    if (!config.getClassName().equals("UnityAds")) {
                        continue;
                    }
                    for (final BellevioInterstitialSpot spot : config.getSpots()) {
                        final int spot_no = spot.getSpot();
                        final BellevioInterstitialParam param = spot.getParam();
                        gameId = param.getParameter("gameID");
                        // A repeated spot number replaces the earlier zone id.
                        zoneIds.put(spot_no, param.getParameter("zoneID"));
                    }
                }
            }

            if (getInitStatus() == 1 || getInitStatus() == 2) { //  inited
                Log.d("Skipping initialization of " + NAME);
                Log.d("initialization status is " + getInitStatus());
                return;
            }
        } catch (Exception e) {
            Log.e(e);
        }

        Log.d("Initialization of " + NAME + " is successful");
        UnityAds.setInitExec();
    }

    @Override
    protected String getRewardedVideoCallbackUrl() {
        return REWARDED_VIDEO_CALLBACK_URL;
    }

    @Override
    protected String getSdkKey() {
        // Before any fetch, spot_no is 0, so this looks up spot 0.
        return zoneIds.get(spot_no);
    }

    @Override
    protected String[] getAllowedTypes() {
        return allowedTypes;
    }

    @Override
    public boolean show(int spotNo) {
        zoneId = zoneIds.get(spotNo);
        try {
            // A null zone, a zone the SDK says is not ready, or an exception all end at
            // onStartFailed below.
            if (zoneId != null && com.unity3d.ads.UnityAds.isReady(zoneId)) {
                // The listener is registered again before each show so this adapter's callbacks
                // get the finish events.
                com.unity3d.ads.UnityAds.setListener(listener);
                com.unity3d.ads.UnityAds.show(activity, zoneId);

                return true;
            }
        } catch (Exception e) {
            Log.e(e);
        }

        onStartFailed(spotNo);
        return false;
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume(Activity activity) {

    }

    @Override
    public void destroy() {
        com.unity3d.ads.UnityAds.setListener(null);
    }

    @Override
    public void fetch(int spot_no) {
        // Stored before the manifest check so that the failure report and later load use this
        // spot.
        this.spot_no = spot_no;

        if (!AndroidManifest.hasActivities(activity.getApplicationContext(),
                "com.unity3d.ads.adunit.AdUnitActivity",
                "com.unity3d.ads.adunit.AdUnitSoftwareActivity")) {

            Log.e("There has no definition of the UnityAds's activities in AndroidManifest.xml. Please check the manual.");
            onFailed(spot_no);
            return;
        }

        load();
    }

    private void load() {
        zoneId = zoneIds.get(spot_no);
        // The ids from the static init must equal this adapter's own parameters. For example,
        // stored zone "A" with parameter zone "B" fails at once without touching the SDK.
        String zoneIdDst = getParameters().get("zoneID");
        final String gameIdDst = getParameters().get("gameID");
        if (zoneId == null || zoneIdDst == null || !zoneId.equals(zoneIdDst) || gameId == null || gameIdDst == null || !gameId.equals(gameIdDst)) {
            onFailed(spot_no);
            return;
        }

        try {
            if (!initialized) {
                com.unity3d.ads.UnityAds.initialize(activity, gameIdDst, listener);

                initialized = true;
            }

            // Poll for readiness for up to 15 seconds, on this fetch's zone and spot
            final String zone = zoneId;
            // Copied into finals because a later fetch can change the fields while the poll is
            // running.
            final int spot = spot_no;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Up to 15 checks one second apart. A zone that is ready at the first check
                    // reports onLoad at once. Callbacks run on this worker thread.
                    for (int i = 0; i < 15; i++) {
                        if (com.unity3d.ads.UnityAds.isReady(zone)) {
                            onLoad(spot);
                            return;
                        }

                        try {
                            Thread.sleep(1000);

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    onFailed(spot);
                }
            }).start();

        } catch (Exception e) {
            Log.e(e);
            onFailed(spot_no);
        }
    }

    /**
     * Only start, finish and error events are acted on. Readiness comes from the polling in load.
     */
    private class UnityAdsListener implements IUnityAdsListener {
        @Override
        public void onUnityAdsStart(String zoneId) {
            onStart();
        }

        @Override
        public void onUnityAdsFinish(String zoneId, com.unity3d.ads.UnityAds.FinishState finishState) {
            if (finishState.equals(com.unity3d.ads.UnityAds.FinishState.COMPLETED)) {
                // The reward callback thread starts before onReward. A SHOWN result is then
                // reported, followed by close.
                getRewardCallbackThread().start();
                onReward();
                BellevioVideoRewardResult result = new BellevioVideoRewardResult();
                result.setStatus(BellevioVideoRewardResult.Status.SHOWN);
                onFinished(result);
                onClose();
            } else if (finishState.equals(com.unity3d.ads.UnityAds.FinishState.SKIPPED)) {
                onRewardCanceled();
                BellevioVideoRewardResult result = new BellevioVideoRewardResult();
                result.setStatus(BellevioVideoRewardResult.Status.SKIPPED);
                onFinished(result);
                onClose();
            } else if (finishState.equals(com.unity3d.ads.UnityAds.FinishState.ERROR)) {
                // An error while playing reports a start failure for the last fetched spot, with
                // no finish or close.
                onStartFailed(spot_no);
            }
        }

        @Override
        public void onUnityAdsError(com.unity3d.ads.UnityAds.UnityAdsError unityAdsError, String s) {
            onFailed(spot_no);
        }

        @Override
        public void onUnityAdsReady(String s) {

        }
    }
}
