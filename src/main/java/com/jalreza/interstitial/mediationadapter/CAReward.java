package com.jalreza.interstitial.mediationadapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Handler;

import com.jalreza.common.AndroidManifest;
import com.jalreza.common.Log;
import com.jalreza.common.Network;
import com.jalreza.common.StringUtil;
import com.jalreza.interstitial.BellevioInterstitialConfig;
import com.jalreza.interstitial.BellevioInterstitialDistResponse;
import com.jalreza.interstitial.BellevioInterstitialParam;
import com.jalreza.interstitial.BellevioInterstitialSpot;
import com.jalreza.videoreward.BellevioVideoRewardResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.co.sysalia.SysaLia;
import jp.co.sysalia.MediaSDKPVA;
import jp.co.sysalia.mscore.listener.pva.MSPVAListener;

/**
 * Mediation adapter for CAReward rewarded video ads.
 */
public class CAReward extends AdapterBase {

    /**
     * Key under which the media user id is stored in the "CAReward.SysaLia" preferences file.
     */
    private static String MediaUserIdKey = "MediaUserId";
    private static CAReward lastInstance;

    /**
     * Takes two integers and then six strings, filled in the order shown;
     * getRewardedVideoCallbackUrl hands this format out unfilled.
     */
    private static final String REWARDED_VIDEO_CALLBACK_URL = "https://vr.rewards.example/video/reward/callback/careward_sdk?spid=%d&nid=%d&user=%s&ifa=%s&rwd_id=%s&rwd_currency=%s&rwd_amount=%s&validation=%s";

    public static int getInitStatus() {
        return initStatus;
    }

    private static int initStatus = 0; // 0: none, 1: init exec, 2: init already
    private boolean reward = false;

    private BellevioInterstitialDistResponse dist;

    // cache placement ID
    // key : spot no, value : placement ID
    @SuppressLint("UseSparseArrays")
    public static HashMap<Integer, String> placements = new HashMap<>();

    // key : placement ID, value : spot no
    public static HashMap<String,Integer> spots = new HashMap<>();


    // Name of mediation partner this adapter can support.
    private static final String NAME = "CAReward";

    // flags
    private static boolean isLoading = false;
    private static boolean isShowing = false;

    // Type of supported ad.
    private static String[] allowedTypes = new String[]{"vrm"};

    private static String mid;
    private static String token;

    /**
     * @return Supported ad types.
     */
    @Override
    protected String[] getAllowedTypes() {
        return allowedTypes;
     }

    /**
     * @return placement ID of the current spot.
     */
    @Override
    protected String getSdkKey() {
        return placements.get(spot_no);
    }


    @Override
    protected String getRewardedVideoCallbackUrl() {
        return REWARDED_VIDEO_CALLBACK_URL;
    }


    /**
     * Function for mediated framework initialisation.
     *
     * @param activity     activity of BelleVio Ad Call (parent app)
     * @param configArray  configuration information array sent from BelleVio
     */
    public static void init(Activity activity, ArrayList<BellevioInterstitialConfig> configArray) {

        ArrayList<BellevioInterstitialConfig> allowedConfigArray = getAvailableConfigs(configArray, NAME, allowedTypes);

        if (allowedConfigArray.size() == 0) {
            Log.d("Skipping initialization of " + NAME);
            return;
        }

        // The mid is set only once. Any later init call returns here, before the config is read,
        // so spots from later configs are never registered.
        if (mid != null) {
            return;
        }

        try {
            synchronized (placements) {
                for (int i = 0; i < configArray.size(); i++) {

                    if (!configArray.get(i).getClassName().equals(NAME)) {
                        continue;
                    }

                    ArrayList<BellevioInterstitialSpot> spotsArray = configArray.get(i).getSpots();

                    for (int s = 0; s < spotsArray.size(); s++) {
                        int spot = spotsArray.get(s).getSpot();
                        BellevioInterstitialParam param = spotsArray.get(s).getParam();

                        // The first spot read fixes the mid. Spots with another mid, or with none,
                        // are skipped, so all registered placements share one mid and one token.
                        // For spots A(mid 1), B(mid 2) and C(mid 1), only A and C are kept.
                        if (mid != null) {
                            if (!mid.equals(param.getParameter("mid"))) {
                                continue;
                            }
                        }

                        mid = param.getParameter("mid");
                        token = param.getParameter("token");
                        // placements and spots are kept as inverse maps. If two spots share a
                        // placement, the reverse lookup keeps only the last spot.
                        placements.put(spot, param.getParameter("placement"));
                        spots.put(param.getParameter("placement"), spot);
                    }
                }
            }
            //init SDK
            if (getInitStatus() == 1 || getInitStatus() == 2) {
                Log.d("Skipping initialization of " + NAME);
                Log.d("initialization status is " + getInitStatus());
                return;
            }
        } catch (Exception e) {
            // A config error is only logged. Setup then continues with whatever mid and token were
            // already read.
            Log.e(e);
        }


        SysaLia.initialize(activity);


        SysaLia.setObject("m_id", mid);
        // The same persisted id is reused across launches; see getMediaUserId.
        SysaLia.setObject("media_user_id", getMediaUserId(activity.getApplicationContext()));
        SysaLia.setObject("sdk_token", token);


        Log.d("Initialization of " + NAME + " is successful");
        setInitExec();
    }

    public static void setInitAlready() {
        initStatus = 2;
    }

    public static void setInitExec() {
        initStatus = 1;
    }


    private int spot_no;

    /**
     * Loading process of the ad.
     * This method is called when BelleVio calls the ad.
     *
     * @param spot_no spot number
     */
    @Override
    public void fetch(final int spot_no) {

        // Kept on the instance so getSdkKey and the async callback see the spot being fetched.
        this.spot_no = spot_no;

        // Check that the SDK's activity is declared in the manifest.
        if (!AndroidManifest.hasActivities(activity.getApplicationContext(), "jp.co.sysalia.mscore.ui.pva.MSPVAActivity")) {
            Log.e("There has no definition of the " + NAME + "'s activity in AndroidManifest.xml. Please check the manual.");
            onFailed(spot_no);
            return;
        }

        // Check if there is available storage space in the device available for loading.
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... args) {
                return hasFreeSpace();
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);

                if (!result) {
                    onFailed(CAReward.this.spot_no);
                    return;
                }

                // processing load if the spot is available
                load(activity);
            }

        }.execute();

    }

    /**
     * Requests an ad for the current spot.
     *
     * @param activity activity of BelleVio ad call (parent app)
     */
    private void load(Activity activity) {

        String placement = placements.get(spot_no);
        if (placement == null) {
            onFailed(spot_no);
            return;
        }

        // Both flags are static, so only one load or show runs at a time across all instances. An
        // overlapping request fails at once and is not queued.
        if (isLoading || isShowing) { // if ad is loading process or showing
            onFailed(spot_no);
            return;
        }



        isLoading = true;

        // SDK callbacks reach the adapter through this static, so events go to whichever instance
        // last loaded or showed.
        lastInstance = this;

        // The listener and placement are global SDK state, so they are set again before every
        // request.
        SysaLia.setPVAListener(listener);
        SysaLia.setObject("placement", placement);

        MediaSDKPVA.requestAd();
    }

    /**
     * This is the mediated ad view display method.
     *
     * @return published ad is able to display or not
     */
    @Override
    public boolean show(final int spot_no) {

        final String placement = placements.get(spot_no);
        if (placement == null) {
            onStartFailed(spot_no);
            return false;
        }

        if (isLoading || isShowing) {
            onStartFailed(spot_no);
            return false;
        }

        // Check if there is a network environment when displaying the ad for media realization
        if (!Network.isConnected(activity.getApplicationContext())) {
            onStartFailed(spot_no);
            return false;
        }

        isShowing = true;
        lastInstance = this;

        // Even with zero delay, opening is deferred to a later pass of this thread's looper, after
        // show has returned true.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SysaLia.setPVAListener(listener);
                SysaLia.setObject("placement", placement);

                SysaLia.openPVAView(activity);
            }
        }, 0);

        return true;
    }

    /**
     * Method for restore the previous state when Activity is returned to the state of Active (OnResume).
     *
     */
    @Override
    public void resume(Activity activity) {

        MediaSDKPVA.onResume();

    }

    /**
     * A method to add some process for when the Activity state is paused from an Active state (OnPause).
     */
    @Override
    public void pause() {
        MediaSDKPVA.onPause();
    }

    /**
     * A method to add some process for when the Activity state is destroyed (OnDestroy).
     */
    @Override
    public void destroy() {
    }

    private MSPVAListener listener = new MSPVAListener() {
        @Override
        public void onPVAMessage(String data) {
            // The message is parsed as a query string. Messages without a type, status or
            // placement are ignored, and so are unknown types.
            Map<String, String> map = StringUtil.getQueryMap(data);

            String type = map.get("type");
            String status = map.get("status");
            String placement = map.get("placement");

            if (type == null || status == null || placement == null)
                return;


            if (type.equals("ad_available")) {
                adAvailable(status.equals("ok"), placement);
            } else if (type.equals("video_start")) {
                videoStart(status.equals("ok"), placement);
            } else if (type.equals("video_end")) {
                videoEnd(status.equals("ok"), placement);
            } else if (type.equals("incentive")) {
                incentive(status.equals("ok"), placement);
            } else if (type.equals("close")) {
                videoClose(status.equals("ok"), placement);
            } else if (type.equals("video_play")) {
                videoPlay(status.equals("ok"), placement);
            }
        }
    };

    private void adAvailable(boolean status, String placement) {
        // Cleared whether or not the load succeeded, so a new fetch can start either way.
        isLoading = false;
        // The placement must be one registered in init. Unboxing a missing map entry throws
        // NullPointerException.
        int target_spot = spots.get(placement);

        if (status) {
            if (lastInstance != null) lastInstance.onLoad(target_spot);
        } else {
            if (lastInstance != null) lastInstance.onFailed(target_spot);
        }

    }

    private void videoPlay(boolean status, String placement) {
        //error case only
        int target_spot = spots.get(placement);

        if (!status) {
            if (lastInstance != null) lastInstance.onStartFailed(target_spot);
        }

    }

    private void videoStart(boolean status, String placement) {
        int target_spot = spots.get(placement);

        if (status) {


            if (lastInstance != null) lastInstance.onStart();
        }
    }


    private void videoEnd(boolean status, String placement) {
        if (status) {
            // video end

            if (lastInstance != null) lastInstance.onFinished(new BellevioVideoRewardResult());
        }
    }

    private void incentive(boolean status, String placement) {
        if (status) {
            // videoClose reads this flag to decide whether a close also counts as a cancelled
            // reward.
            reward = true;
            // The reward callback thread is started before onReward is reported.
            if (lastInstance != null) lastInstance.getRewardCallbackThread().start();
            if (lastInstance != null) lastInstance.onReward();
        }
    }


    private void videoClose(boolean status, String placement) {
        // Cleared even on a non-ok close, so later loads and shows are unblocked. onClose is
        // reported only for an ok close.
        isShowing = false;

        if (status) {
            // A close with no prior incentive is reported as a cancelled reward before onClose.
            if (!reward) {
                if (lastInstance != null) {
                    lastInstance.onRewardCanceled();
                }
            }
            if (lastInstance != null) lastInstance.onClose();
        }
        // Each show earns its own incentive.
        reward = false;
    }


    private static String getMediaUserId(final Context context) {
        SharedPreferences pref = context.getSharedPreferences("CAReward.SysaLia", Context.MODE_PRIVATE);
        String mediaUserId = pref.getString(MediaUserIdKey, null);

        // An empty value counts as missing. The SDK-issued id is written with commit() before it
        // is returned, so later calls read the same id.
        if (mediaUserId == null || mediaUserId.isEmpty()) {
            mediaUserId = SysaLia.createMediaUserId(); // SDKが発行してくれる
            pref.edit().putString(MediaUserIdKey, mediaUserId).commit();
        }

        return mediaUserId;
    }

    private String getScreenOrientation()
    {
        int orientation = activity.getResources().getConfiguration().orientation;

        // Every orientation that is not portrait, including undefined, is reported as landscape.
        if (orientation != Configuration.ORIENTATION_PORTRAIT)
            return "landscape";
        else
            return "portrait";
    }

}
