/*
 * Serves interstitial and rewarded-video spots through the MaioAds SDK. The static init collects
 * zone IDs for spots that share a single media ID, and then initializes MaioAds on the UI thread
 * with one static listener. fetch checks the manifest and free space, then load polls
 * MaioAds.canShow once a second and reports onLoad or a timeout failure. show stores the adapter
 * in lastInstance, and the shared listener routes start, finish, reward, click, close and failure
 * callbacks to the adapter that showed most recently.
 */
package com.jalreza.interstitial.mediationadapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;

import com.jalreza.common.AndroidManifest;
import com.jalreza.common.Log;
import com.jalreza.interstitial.BellevioInterstitialConfig;
import com.jalreza.interstitial.BellevioInterstitialDistResponse;
import com.jalreza.interstitial.BellevioInterstitialParam;
import com.jalreza.interstitial.BellevioInterstitialSpot;
import com.jalreza.videoreward.BellevioVideoRewardResult;

import java.util.ArrayList;
import java.util.HashMap;

import jp.maio.sdk.android.FailNotificationReason;
import jp.maio.sdk.android.MaioAds;
import jp.maio.sdk.android.MaioAdsListener;

public class Maio extends AdapterBase {

    private static final String NAME = "Maio";
    /**
     * A format template with eight placeholders, returned as this adapter's rewarded-video
     * callback URL.
     */
    private static final String REWARDED_VIDEO_CALLBACK_URL
            = "https://vr.ad-stir.com/video/reward/callback/maio_sdk?spid=%d&nid=%d&user=%s&ifa=%s&rwd_id=%s&rwd_currency=%s&rwd_amount=%s&validation=%s";

    /**
     * 0 initially and after setInitAlready, 1 after setInitExec; init here does not read it.
     */
    private static int initStatus;
    /**
     * Set from the first Maio spot that init reads; after that, spots with a different MediaID are
     * skipped.
     */
    private static String mediaId;
    @SuppressLint("UseSparseArrays")
    public static HashMap<Integer, String> zoneIds = new HashMap<>();
    public static HashMap<String, Integer> spots = new HashMap<>();

    /**
     * Null until the first show. The static listener forwards every SDK callback to this instance.
     */
    private static Maio lastInstance = null;

    /**
     * Stored by fetch so that the asynchronous steps, getSdkKey and the listener's failure path
     * can use the spot number.
     */
    private int spot_no;

    private static String[] allowedTypes = {"instl", "vrm"};

    private BellevioInterstitialDistResponse dist;

    public static int getInitStatus() {

        return initStatus;
    }

    public static void setInitExec() {

        initStatus = 1;
    }

    public static void setInitAlready() {

        initStatus = 0;
    }

    public void fetch(int spot_no) {

        this.spot_no = spot_no;

        // Check whether sdk requirements are met
        if (!AndroidManifest.hasActivities(activity.getApplicationContext(), "jp.maio.sdk.android.AdFullscreenActivity")) {
            Log.e("There has no definition of the Maio's activity in AndroidManifest.xml. Please check the manual.");
            onFailed(spot_no);
            return;
        }

        // Free space usage check
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                return hasFreeSpace();
            }

            @Override
            protected void onPostExecute(Boolean hasFreeSpace) {
                super.onPostExecute(hasFreeSpace);

                if (!hasFreeSpace) {
                    onFailed(Maio.this.spot_no);
                } else {
                    load(activity);
                }
            }
        }.execute();
    }

    public static void init(final Activity activity,
                            ArrayList<BellevioInterstitialConfig> mediationConfigs) {
        if (AdapterBase.getAvailableConfigs(mediationConfigs, NAME, allowedTypes).size() == 0) {
            Log.d("Skipping initialization of " + NAME);
            return;
        }

        try {
            synchronized (zoneIds) {
                for (BellevioInterstitialConfig config : mediationConfigs) {
                    if (config.getClassName().equals(NAME)) {
                        for (BellevioInterstitialSpot spot : config.getSpots()) {
                            int spot_no = spot.getSpot();
                            BellevioInterstitialParam param = spot.getParam();
                            // Only spots sharing the first media ID are used
                            if (mediaId != null && !mediaId.equals(param.getParameter("MediaID"))) {
                                continue;
                            }
                            mediaId = param.getParameter("MediaID");
                            // For example, spots 1, 2 and 3 with MediaIDs m1, m2 and m1 leave
                            // mediaId as m1 and store zones for spots 1 and 3 only.
                            zoneIds.put(spot_no, param.getParameter("ZoneID"));
                            spots.put(param.getParameter("ZoneID"), spot_no);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(e);
        }

        // MaioAds.init runs on the UI thread with the single static listener and the media ID
        // collected above.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MaioAds.init(activity, mediaId, listener);
            }
        });

        Log.d("Initialization of " + NAME + " is successful");

        setInitExec();
    }

    private void load(final Activity activity) {

        final String zoneId = zoneIds.get(spot_no);
        // A spot that init skipped or never saw has no zone ID, so the load fails at once.
        if (zoneId == null) {
            onFailed(spot_no);
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {

                // Checks canShow up to 15 times, one second apart. The first true result reports
                // onLoad, and otherwise onFailed fires after about 15 seconds.
                for (int i = 0; i < 15; i++) {
                    if (MaioAds.canShow(zoneId)) {
                        activity.runOnUiThread(new Runnable() {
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

    public boolean show(int spot_no) {

        String zoneId = zoneIds.get(spot_no);
        // canShow is checked again because an ad that loaded may no longer be available by the
        // time it is shown.
        if (zoneId == null || !MaioAds.canShow(zoneId)) {
            onStartFailed(spot_no);
            return false;
        }
        // lastInstance is set and the listener reattached before show, so callbacks from this show
        // reach this adapter.
        lastInstance = this;
        MaioAds.setMaioAdsListener(listener);
        MaioAds.show(zoneId);
        return true;
    }

    protected String[] getAllowedTypes() {
        return allowedTypes;
    }

    protected String getRewardedVideoCallbackUrl() {

        return REWARDED_VIDEO_CALLBACK_URL;
    }

    /**
     * Returns the zone ID of the spot last fetched, or null before any fetch or for an unknown
     * spot.
     */
    protected String getSdkKey() {

        return zoneIds.get(spot_no);
    }

    public void pause() {
    }

    public void resume(Activity activity) {
    }

    public void destroy() {
    }

    /**
     * One listener is shared by all instances. It ignores zoneId and forwards to lastInstance, and
     * the init, can-show and open callbacks do nothing.
     */
    private static MaioAdsListener listener = new MaioAdsListener() {
        @Override
        public void onInitialized() {
        }

        @Override
        public void onChangedCanShow(String zoneId, boolean newValue) {
        }

        @Override
        public void onOpenAd(String zoneId) {
        }

        @Override
        public void onStartedAd(String zoneId) {
            if (lastInstance == null) {
                // does nothing
                return;
            }
            lastInstance.onStart();
        }

        @Override
        public void onFinishedAd(int playtime, boolean skipped, int duration, String zoneId) {
            // A completed view reports onFinished, starts the reward callback thread, then calls
            // onReward. A skipped view reports onFinished then onRewardCanceled.
            if (!skipped) {
                if (lastInstance == null) {
                    // does nothing
                    return;
                }
                lastInstance.onFinished(new BellevioVideoRewardResult());
                lastInstance.getRewardCallbackThread().start();
                lastInstance.onReward();
                return;
            }
            if (lastInstance == null) {
                // does nothing
                return;
            }
            lastInstance.onFinished(new BellevioVideoRewardResult());
            lastInstance.onRewardCanceled();
        }

        @Override
        public void onClosedAd(String zoneId) {
            if (lastInstance == null) {
                // does nothing
                return;
            }
            lastInstance.onClose();
        }

        @Override
        public void onClickedAd(String zoneId) {
            if (lastInstance == null) {
                // does nothing
                return;
            }
            lastInstance.onClicked();
        }

        @Override
        public void onFailed(FailNotificationReason reason, String zoneId) {
            if (lastInstance == null) {
                // does nothing
                return;
            }
            // The failure is reported with the spot number that this instance last fetched, not
            // one derived from the zoneId argument.
            lastInstance.onFailed(lastInstance.spot_no);
        }
    };
}
