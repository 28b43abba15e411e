/*
 * Connects the Vungle SDK to the mediation adapter base for the "vrm" and "instl" types. Below API
 * level 19, init clears the allowed types and stops. Otherwise it records a placement id per spot
 * for a single app id and initializes the SDK once with all placements. fetch checks the manifest,
 * the placement and SDK readiness, then requests a load and also polls canPlayAd. The loadReported
 * flag, reset by fetch and tested in the overridden onLoad and onFailed, lets only the first
 * outcome through. SDK callbacks are posted to the UI thread with runOnUiThread before any base
 * callback is called.
 */
package com.jalreza.interstitial.mediationadapter;

import android.app.Activity;
import android.os.Build;

import com.jalreza.common.AndroidManifest;
import com.jalreza.common.Log;
import com.jalreza.interstitial.BellevioInterstitialConfig;
import com.jalreza.interstitial.BellevioInterstitialParam;
import com.jalreza.interstitial.BellevioInterstitialSpot;
import com.jalreza.videoreward.BellevioVideoRewardResult;
import com.vungle.warren.AdConfig;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class Vungle extends AdapterBase {

    /**
     * Used both for filtering configs and for matching each config's class name.
     */
    protected static final String NAME = "Vungle";
    private static final String REWARDED_VIDEO_CALLBACK_URL = "https://vr.rewards.example/video/reward/callback/vungle_sdk?spid=%d&nid=%d&user=%s&ifa=%s&rwd_id=%s&rwd_currency=%s&rwd_amount=%s&validation=%s";
    /**
     * Fixed by the first spot whose parameter is read while it is still null. Spots with another
     * app id are left out of placementIds.
     */
    private static String vungleAppId;

    // 0: not started, 1: initialization executed, 2: already initialized
    private static int initStatus = 0;
    public static int getInitStatus() {
        return initStatus;
    }
    public static void setInitExec() {
        initStatus = 1;
    }
    public static void setInitAlready() {
        initStatus = 2;
    }

    private int spot_no;
    /** Set by the first onLoad or onFailed of a fetch, from the load callback or the poll. */
    private final AtomicBoolean loadReported = new AtomicBoolean();

    /**
     * Maps spot number to the spot's "referenceId". Filled under a lock in init and read elsewhere
     * without one.
     */
    public static HashMap<Integer, String> placementIds = new HashMap<>();

    private static String[] allowedTypes = {"vrm", "instl"};

    public static void init(Activity activity, ArrayList<BellevioInterstitialConfig> configs) {
        // With an empty array from getAllowedTypes and no placements registered, every later fetch
        // fails at the placement check.
        if(Build.VERSION.SDK_INT < 19) {
            allowedTypes = new String[] {};
            return;
        }
        ArrayList<BellevioInterstitialConfig> availableConfigs = AdapterBase.getAvailableConfigs(configs, NAME, allowedTypes);

        if (availableConfigs.size() == 0) {
            Log.d("Skipping initialization of " + NAME);
            return;
        }

        try {

            synchronized (placementIds) {
                for (BellevioInterstitialConfig config : availableConfigs) {
                    if (!config.getClassName().equals(NAME)) {
                        continue;
                    }
                    for (final BellevioInterstitialSpot spot : config.getSpots()) {
                        int spot_no = spot.getSpot();
                        final BellevioInterstitialParam param = spot.getParam();
                        // Only spots sharing the first app id are registered
                        if(vungleAppId == null || vungleAppId.equals(param.getParameter("vungleAppId"))) {
                            vungleAppId = param.getParameter("vungleAppId");
                            placementIds.put(spot_no, param.getParameter("referenceId"));
                        }
                    }
                }
            }

            // Placements are re-read on each call, but the SDK is initialized only on the first
            // run, which sets status 1. A caught exception still reaches the success log and
            // status 1.
            if (getInitStatus() == 1 || getInitStatus() == 2) { //  inited
                Log.d("Skipping initialization of " + NAME);
                Log.d("initialization status is " + getInitStatus());
                return;
            }

            List<String> placements = new ArrayList<>();
            try {
                // Copies every registered reference id, so the SDK is initialized with all
                // placements from all spots at once.
                placements = new ArrayList<>(placementIds.values());
            } catch (Exception e) {
                Log.d("placements are incorrect");
                return;
            }

            // Success and auto-cache events are ignored here. Readiness is detected per fetch.
            InitCallback initCb = new InitCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(Throwable throwable) {
                    Log.e(throwable);
                }

                @Override
                public void onAutoCacheAdAvailable(String placementId) {

                }
            };
            com.vungle.warren.Vungle.init(placements, vungleAppId, activity.getApplicationContext(), initCb);

        } catch (Exception e) {
            Log.e(e);
        }

        Log.d("Initialization of " + NAME + " is successful");
        Vungle.setInitExec();
    }

    /**
     * Runs the same SDK initialization again. On success it fetches the spot held in spot_no,
     * which is 0 if no fetch has run yet.
     */
    public void initVungleSdk() {
        List<String> placements = new ArrayList<>();
        try {
            placements = new ArrayList<>(placementIds.values());
        } catch (Exception e) {
            Log.d("placements are incorrect");
            return;
        }

        InitCallback initCb = new InitCallback() {
            @Override
            public void onSuccess() {
                Log.d("onSuccess Vungle Init");
                fetch(spot_no);
            }

            @Override
            public void onError(Throwable throwable) {
                Log.d("onFailure Vungle Init");
                Log.e(throwable);
                // SDK failed to init
            }

            @Override
            public void onAutoCacheAdAvailable(String placementId) {
                // This placement ID now has an ad ready to be played!
            }
        };
        com.vungle.warren.Vungle.init(placements, vungleAppId, activity.getApplicationContext(), initCb);
    }

    @Override
    public void fetch(final int spot_no) {
        // Cleared before any check, so each early failure below can still report once through
        // onFailed.
        loadReported.set(false);

        if (!AndroidManifest.hasActivities(activity.getApplicationContext(),
                "com.vungle.warren.ui.VungleActivity")) {

            Log.e("There has no definition of the Vungle's activities in AndroidManifest.xml. Please check the manual.");
            onFailed(spot_no);
            return;
        }

        this.spot_no = spot_no;
        final String placement = placementIds.get(spot_no);
        if(placement == null) {
            Log.d("placemt is null");
            onFailed(spot_no);
            return;
        }

        // No retry happens here. An uninitialized SDK ends this fetch as a failure.
        if(!com.vungle.warren.Vungle.isInitialized()) {
            Log.d("non inited");
            onFailed(spot_no);
            return;
        }

        // Both outcomes are moved to the UI thread, where they compete with the poll below through
        // the overridden onLoad and onFailed.
        LoadAdCallback loadAdCb = new LoadAdCallback() {
            @Override
            public void onAdLoad(String s) {
                Vungle.this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onLoad(spot_no);
                    }
                });
            }

            @Override
            public void onError(String s, Throwable throwable) {
                Vungle.this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(s);
                        onFailed(spot_no);
                    }
                });
            }
        };
        com.vungle.warren.Vungle.loadAd(placement, loadAdCb);

        // Poll for playability for up to 10 seconds
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Up to 10 checks one second apart. If the ad becomes playable at 3.5 s, the
                // fourth check finds it unless the load callback has already reported.
                for (int i = 0; i < 10; i++) {
                    if (com.vungle.warren.Vungle.canPlayAd(placement)) {
                        Vungle.this.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onLoad(spot_no);
                            }
                        });
                        return;
                    }

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // A timeout here is dropped if the load callback already reported.
                Vungle.this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("time out");
                        onFailed(spot_no);
                    }
                });
            }
        }).start();
    }

    @Override
    public boolean show(int spotNo) {
        final String placement = placementIds.get(spotNo);
        if(placement == null) {
            onStartFailed(spotNo);
            return false;
        }

        AdConfig adconfig = new AdConfig();
        // Only "vrm" blocks the immediate back button. Any other type, such as "instl", allows it.
        if(getType().equals("vrm")) {
            adconfig.setBackButtonImmediatelyEnabled(false);
        } else {
            adconfig.setBackButtonImmediatelyEnabled(true);
        }

        // The placement must already be playable. Otherwise the start failure is reported and
        // nothing is played.
        if (com.vungle.warren.Vungle.canPlayAd(placement)) {
            PlayAdCallback playAdCb = new PlayAdCallback() {
                @Override
                public void onAdStart(String s) {
                    Vungle.this.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onStart();
                        }
                    });
                }

                @Override
                public void onAdEnd(String s, boolean completed, boolean isCTAClicked) {
                    if (completed) {
                        // For a completed view, the reward callback thread starts before onReward
                        // is posted. A view that was not completed posts onRewardCanceled instead.
                        getRewardCallbackThread().start();
                        Vungle.this.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onReward();
                            }
                        });
                    } else {
                        Vungle.this.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onRewardCanceled();
                            }
                        });
                    }

                    // Both outcomes then report finish, with a result whose status is never set
                    // here, and close, in that order on the UI thread.
                    Vungle.this.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onFinished(new BellevioVideoRewardResult());
                            onClose();
                        }
                    });
                }

                @Override
                public void onError(String s, Throwable throwable) {
                    // A play error reports only a start failure, with no finish or close.
                    Vungle.this.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onStartFailed(spotNo);
                        }
                    });
                }
            };
            com.vungle.warren.Vungle.playAd(placement, adconfig, playAdCb);
            return true;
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

    /**
     * There is no SDK listener to clear, because every callback is passed per call.
     */
    @Override
    public void destroy() {

    }

    /** The load callback and the poll both see a load end; only the first report is passed on. */
    @Override
    protected void onLoad(int spot_no) {
        if (!loadReported.getAndSet(true)) super.onLoad(spot_no);
    }

    @Override
    protected void onFailed(int spot_no) {
        // Shares the flag with onLoad. After a fetch resets it, the first of load, failure or
        // timeout is passed to the base and the rest are dropped.
        if (!loadReported.getAndSet(true)) super.onFailed(spot_no);
    }

    @Override
    protected String[] getAllowedTypes() {
        return allowedTypes;
    }

    @Override
    protected String getSdkKey() {
        // Returns the placement of the most recently fetched spot.
        return placementIds.get(spot_no);
    }

    @Override
    protected String getRewardedVideoCallbackUrl() {
        return REWARDED_VIDEO_CALLBACK_URL;
    }
}
