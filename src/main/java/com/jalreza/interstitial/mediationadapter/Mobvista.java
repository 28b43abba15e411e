/*
 * Adapts the Mobvista reward video handler to the AdapterBase callbacks for the "vrm" and "instl"
 * types, which are both served by the same handler. The static init() reads appID, apiKey and
 * adUnitID for each spot of configs named "Mobvista". fetch() checks the status and the SDK
 * classes, then initializes the SDK once on its own Looper thread. load() creates the handler,
 * starts the load and polls isReady from a second thread. Both the SDK listener and the poll can
 * end a load, and loadReported lets only the first onLoad or onFailed of each fetch reach the base
 * class.
 */
package com.jalreza.interstitial.mediationadapter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Looper;

import com.jalreza.common.AndroidManifest;
import com.jalreza.common.Log;
import com.jalreza.interstitial.BellevioInterstitialConfig;
import com.jalreza.interstitial.BellevioInterstitialParam;
import com.jalreza.interstitial.BellevioInterstitialSpot;
import com.jalreza.videoreward.BellevioVideoRewardResult;
import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.MVRewardVideoHandler;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.out.RewardVideoListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class Mobvista extends AdapterBase {
    /**
     * 0 until init() calls setInitExec (1); setInitAlready sets 2, and fetch fails at once at 0.
     */
    private static int initStatus;
    /**
     * Set after the first successful SDK init, so later fetches skip the init thread.
     */
    private static boolean isMobvistaInited;
    public static HashMap<Integer, String> unitIds = new HashMap<Integer, String>();
    /**
     * appID and apiKey are one shared pair, so with several spots the values of the last spot read
     * by init() are used.
     */
    private static String AppId;
    private static String apiKey;
    private MVRewardVideoHandler mMvRewardVideoHandler;
    /** Set by the first onLoad or onFailed of a fetch, from the SDK's listener or the poll. */
    private final AtomicBoolean loadReported = new AtomicBoolean();

    public static int getInitStatus() {
        return initStatus;
    }

    public static void setInitExec() {
        initStatus = 1;
    }

    public static void setInitAlready() {
        initStatus = 2;
    }

    /** アダプター名称 */
    protected static final String NAME = "Mobvista";
    private static final String REWARDED_VIDEO_CALLBACK_URL = "https://vr.ad-stir.com/video/reward/callback/mobvista_sdk?spid=%d&nid=%d&user=%s&ifa=%s&rwd_id=%s&rwd_currency=%s&rwd_amount=%s&validation=%s";

    static private String[] allowedTypes = {"vrm", "instl"};

    @Override
    protected String[] getAllowedTypes() {
        return allowedTypes;
    }

    /** 広告枠No */
    private int spot_no;

    /**
     * With a 1000 ms sleep, 15 checks give the poll about 15 seconds before it reports failure.
     */
    private final int MAX_CHECK_COUNT = 15;

    private final int THREAD_SLEEP_TIME = 1000;

    @Override
    public boolean show(int i) {
        // Resolves the adUnitId of the spot last fetched, and shows only if the handler reports
        // ready; any other outcome is reported through onStartFailed and returns false.
        String adUnitId = unitIds.get(spot_no);

        try {
            if (mMvRewardVideoHandler.isReady()) {
                mMvRewardVideoHandler.show(adUnitId);
                return true;
            } else {
                onStartFailed(spot_no);
                return false;
            }
        } catch (NoClassDefFoundError e) {
            Log.e("There are not enough libraries to use with Mobvista SDK. Please check the manual.");
            onStartFailed(spot_no);
            return false;
        } catch (Throwable e) {
            Log.e(e);
            onStartFailed(spot_no);
            return false;
        }
    }

    @Override
    public void pause(){}

    @Override
    public void resume(Activity activity){}

    @Override
    public void destroy(){
        // Dropping the handler makes the next fetch build a new one and ends a running poll
        // through its NullPointerException catch.
        mMvRewardVideoHandler = null;
        rewardVideoListener = null;
    }

    @Override
    protected String getSdkKey() {
        return unitIds.get(spot_no);
    }


    @Override
    public void fetch(int spot_no) {
        // Reopens the single report allowed for this fetch.
        loadReported.set(false);
        if (getInitStatus() == 0) {
            onFailed(spot_no);
            return;
        }
        try {
            // Probes classes the SDK needs at run time; a missing one fails the spot before init
            // or load.
            Class.forName("com.mobvista.msdk.reward.player.MVRewardVideoActivity");
            Class.forName("com.mobvista.msdk.mvjscommon.windvane.WindVaneWebView");
            Class.forName("com.alphab.Operation");
            Class.forName("com.mobvista.msdk.widget.MVImageView");
            Class.forName("com.mobvista.msdk.pluginFramework.PluginService");
            Class.forName("com.mobvista.msdk.playercommon.PlayerView");
            Class.forName("com.mobvista.msdk.videocommon.download.NetStateOnReceive");
            Class.forName("com.mobvista.msdk.video.module.MobvistaVideoView");
        } catch (ClassNotFoundException e) {
            Log.e("There are not enough libraries to use with Mobvista SDK. Please check the manual.");
            onFailed(spot_no);
            return;
        } catch (NoClassDefFoundError e) {
            Log.e("There are not enough libraries to use with Mobvista SDK. Please check the manual.");
            onFailed(spot_no);
            return;
        } catch (Throwable e) {
            Log.e(e);
            onFailed(spot_no);
            return;
        }
        this.spot_no = spot_no;
        if (!isMobvistaInited) {
            // The SDK is initialized on a new thread with its own Looper, and load() runs there
            // once init returns; Looper.loop() keeps that thread alive afterwards.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Looper.prepare();
                        MobVistaSDK mMobVistaSDK = MobVistaSDKFactory.getMobVistaSDK();
                        mMobVistaSDK.init(mMobVistaSDK.getMVConfigurationMap(AppId, apiKey), activity);
                        isMobvistaInited = true;
                        load();
                        Looper.loop();
                    } catch (NoClassDefFoundError e) {
                        Log.e("There are not enough libraries to use with Mobvista SDK. Please check the manual.");
                        onFailed(spot_no);
                    }
                }
            });
            thread.start();
        } else {
            load();
        }
    }

    private void load() {
        // 指定されたAdUnitIdの妥当性をチェック
        if (unitIds.get(spot_no) == null ||
                getParameters().get("adUnitID") == null ||
                !unitIds.get(spot_no).equals(getParameters().get("adUnitID"))) {
            onFailed(spot_no);
            return;
        }

        try {
            // Reuses an existing handler, so a later fetch keeps the handler's original unit id
            // until destroy().
            mMvRewardVideoHandler = getMvRewardVideoHandler(activity, unitIds.get(spot_no));
            mMvRewardVideoHandler.setRewardVideoListener(rewardVideoListener);
            mMvRewardVideoHandler.load();
        } catch (NoClassDefFoundError e) {
            Log.e("There are not enough libraries to use with Mobvista SDK. Please check the manual.");
            onFailed(spot_no);
            return;
        } catch (Throwable e) {
            Log.e(e);
            onFailed(spot_no);
            return;
        }


        // Checks isReady up to MAX_CHECK_COUNT times. A ready handler reports onLoad and returns,
        // and any other error breaks out to onFailed. An InterruptedException only skips that
        // sleep and the count goes on. Reaching the end without readiness reports onFailed, which
        // is dropped if the listener reported first.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                for (int i = 0; i < MAX_CHECK_COUNT; i++) {
                    try {
                        // destroy() nulls the handler: the poll then fails and ends.
                        if (mMvRewardVideoHandler.isReady()) {
                            onLoad(spot_no);
                            return;
                        }
                        Thread.sleep(THREAD_SLEEP_TIME);
                    } catch (NullPointerException e) {
                        onFailed(spot_no);
                        break;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (java.lang.Throwable e) {
                        Log.e(e);
                        onFailed(spot_no);
                        break;
                    }
                }
                onFailed(spot_no);
                // Quit first, so that loop() returns and the thread ends.
                Looper.myLooper().quit();
                Looper.loop();
            }
        });
        thread.start();
    }

    public static void init(Activity activity, ArrayList<BellevioInterstitialConfig> configs) {
        // Below API 16 the allowed types are emptied and the status stays 0, so every fetch fails.
        if (Build.VERSION.SDK_INT < 16) {
            allowedTypes = new String[0];
            return;
        }

        Context ctx = activity.getApplicationContext();

        // Both SDK activities must be declared in the manifest, or init() returns with the status
        // unset.
        if (!AndroidManifest.hasActivities(ctx, "com.mobvista.msdk.activity.MVCommonActivity") ||
                !AndroidManifest.hasActivities(ctx, "com.mobvista.msdk.reward.player.MVRewardVideoActivity")) {
            Log.e("There has no definition of the Mobvista's activities in AndroidManifest.xml. Please check the manual.");
            return;
        }

        // 初期化対象のネットワークがあるか判定
        if (getAvailableConfigs(configs, NAME, allowedTypes).size() == 0) {
            Log.d("Skipping initialization of Mobvista");
            return;
        }

        try {
            synchronized (unitIds) {
                String id;
                // Config毎にループ
                for (BellevioInterstitialConfig config : configs) {

                    // 今回の広告枠が対象のコンフィグかどうか
                    if (!config.getClassName().equals("Mobvista")) {
                        continue;
                    }

                    // 広告枠毎にループ
                    for (BellevioInterstitialSpot spot : config.getSpots()) {
                        int spot_no = spot.getSpot();
                        BellevioInterstitialParam p = spot.getParam();
                        AppId = p.getParameter("appID");
                        apiKey = p.getParameter("apiKey");
                        id = p.getParameter("adUnitID");
                        unitIds.put(spot_no, id);
                    }
                }
            }

            // 初期化済みかチェック
            if (getInitStatus() == 1 || getInitStatus() == 2) {
                Log.d("Skipping initialization of Mobvista");
                Log.d("initialization status is " + getInitStatus());
                return;
            }
        } catch (Exception e) {
            Log.e(e);
        }

        // Reached even after an exception in the loop, so the status is then set with whatever ids
        // were stored.
        Log.d("Initialization of Mobvista is successful");
        setInitExec();
    }

    /**
     * Maps SDK events to base callbacks using this instance's spot_no; the unit id strings passed
     * in are not used.
     */
    private RewardVideoListener rewardVideoListener = new RewardVideoListener() {

        @Override
        public void onVideoLoadSuccess(String s) {
            onLoad(spot_no);
        }

        @Override
        public void onVideoLoadFail(String s) {
            onFailed(spot_no);
        }

        @Override
        public void onAdShow() {
            onStart();
        }

        @Override
        public void onAdClose(boolean isCompleteView, String s, float v) {
            // A closed ad always reports SHOWN; a completed view then starts the reward callback
            // thread and reports the reward, while an early close reports it canceled.
            BellevioVideoRewardResult result = new BellevioVideoRewardResult();
            result.setStatus(BellevioVideoRewardResult.Status.SHOWN);
            onFinished(result);

            if (isCompleteView) {
                getRewardCallbackThread().start();
                onReward();
            } else {
                onRewardCanceled();
            }
            onClose();
        }

        @Override
        public void onShowFail(String s) {
            onStartFailed(spot_no);
        }

        @Override
        public void onVideoAdClicked(String s) {
        }

    };

    /**
     * Creates the handler only when none exists, otherwise returning the current one unchanged.
     */
    private MVRewardVideoHandler getMvRewardVideoHandler(Activity activity, String unitId) {
        if (mMvRewardVideoHandler == null) {
            mMvRewardVideoHandler = new MVRewardVideoHandler(activity, unitId);
        }
        return mMvRewardVideoHandler;
    }

    /** The SDK's listener and the poll both see a load end; only the first report is passed on. */
    @Override
    protected void onLoad(int spot_no) {
        // getAndSet flips the flag atomically, so the listener and the poll thread cannot both
        // report; onFailed uses the same flag, so the first outcome of either kind wins.
        if (!loadReported.getAndSet(true)) super.onLoad(spot_no);
    }

    @Override
    protected void onFailed(int spot_no) {
        if (!loadReported.getAndSet(true)) super.onFailed(spot_no);
    }

    @Override
    protected String getRewardedVideoCallbackUrl() {
        return REWARDED_VIDEO_CALLBACK_URL;
    }
}
