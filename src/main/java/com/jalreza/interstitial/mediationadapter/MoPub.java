/*
 * Adapts the MoPub SDK's interstitial and rewarded video ads to the AdapterBase callbacks (onLoad,
 * onFailed, onStart, onClose and the reward events). The static init() maps each spot number to
 * its adUnitId from configs named "MoPub" and sets the init status. fetch() checks that status and
 * the manifest, then load() initializes the SDK once on the UI thread, and loadMoPubAd() picks
 * rewarded video for type "vrm" or an interstitial otherwise. The static isListenerUsing flag is
 * shared by every instance and lets only one rewarded load or show at a time drive the SDK's
 * single global listener.
 */
package com.jalreza.interstitial.mediationadapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.annotation.NonNull;

import com.jalreza.common.AndroidManifest;
import com.jalreza.common.Log;
import com.jalreza.interstitial.BellevioInterstitialConfig;
import com.jalreza.interstitial.BellevioInterstitialSpot;
import com.jalreza.videoreward.BellevioVideoRewardResult;
import com.mopub.common.MoPubReward;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.mopub.common.privacy.ConsentDialogListener;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class MoPub extends AdapterBase {
    @SuppressLint("UseSparseArrays")
    public static HashMap<Integer, String> adUnitIds = new HashMap<Integer, String>();
    /**
     * True while a rewarded video load for that adUnitId is pending, so load() refuses a second
     * one; init() seeds every id with false and the load callbacks set it back to false.
     */
    public static HashMap<String, Boolean> LoadingAdUnitIds = new HashMap<>(); // ロード中かどうか
    /**
     * Assigned once the SDK reports initialization finished, and shared by all instances.
     */
    private static PersonalInfoManager mPersonalInfoManager;

    private static final String NAME = "MoPub";
    private static final List<String> sNetworksToInit = new LinkedList<>();

    /**
     * Stays 0 until init() calls setInitExec (1); setInitAlready sets 2, and fetch fails at once
     * while it is 0.
     */
    private static int initStatus;
    private static boolean isInitialized;
    /**
     * Set while one instance owns the rewarded video listener; it is cleared by onLoad,
     * onStartFailed, onClose and a load failure.
     */
    private static boolean isListenerUsing;
    /**
     * adUnitId of the spot being loaded, set in load() and read later by loadMoPubAd on another
     * callback path.
     */
    private String adUnitId;
    private SdkInitializationListener initializationListener;


    public static int getInitStatus() {
        return initStatus;
    }

    public static void setInitExec() {
        initStatus = 1;
    }

    public static void setInitAlready() {
        initStatus = 2;
    }

    /**
     * The interstitial is built once per adapter and reused by every later load, so it keeps the
     * adUnitId of the first load.
     */
    private boolean initialized = false;
    private MoPubInterstitial mInterstitial;
    private int spot_no;
    /**
     * Set by onRewardedVideoCompleted and read on close to decide between keeping the reward and
     * reporting it canceled.
     */
    private boolean isRewarded = false; // 報酬が加算されたかどうか

    /**
     * Ad types this adapter serves; init() passes them to getAvailableConfigs to decide whether
     * any config needs MoPub.
     */
    static private String[] allowedTypes = {"instl", "vrm"};

    @Override
    protected String[] getAllowedTypes() {
        return allowedTypes;
    }

    @Override
    protected String getSdkKey() {
        // Resolves the key of the spot last given to fetch.
        return adUnitIds.get(spot_no);
    }

    @Override
    public void fetch(int spot_no) {
        try {
            // Status 0 means init() never reached setInitExec, for example because the SDK classes
            // or a valid adUnitId were missing.
            if (getInitStatus() == 0) {
                onFailed(spot_no);
                return;
            }
            this.spot_no = spot_no;

            // The SDK shows ads in these activities, so if any one of them is not declared the
            // spot fails before any network call.
            if (!AndroidManifest.hasActivities(activity.getApplicationContext(),
                    "com.mopub.mobileads.MraidVideoPlayerActivity",
                    "com.mopub.mobileads.RewardedMraidActivity",
                    "com.mopub.mobileads.MoPubActivity",
                    "com.mopub.mobileads.MraidActivity",
                    "com.mopub.common.MoPubBrowser"
            )) {
                Log.e("There has no definition of the MoPub's activities in AndroidManifest.xml. Please check the manual.");
                onFailed(spot_no);
                return;
            }

            // 広告をロード
            load();

        } catch (Exception e) {
            // Any unexpected exception, including one from load(), is reported as a load failure
            // for the spot.
            Log.e(e);
            Log.e("Please check the document for MoPub");
            onFailed(spot_no);
        }
    }

    public static void init(Activity activity, ArrayList<BellevioInterstitialConfig> configs) {
        try {
            // Probes two SDK networking classes; if either is absent init() returns with the
            // status left at 0, so every later fetch fails.
            Class.forName("com.mopub.volley.Request");
            Class.forName("com.mopub.network.AdRequest");
        }
        catch (ClassNotFoundException e) {
            Log.e("Please check the document for MoPub");
            return;
        }

        // 初期化対象のネットワークがあるか判定
        if (getAvailableConfigs(configs, NAME, allowedTypes).size() == 0) {
            Log.d("Skipping initialization of MoPub");
            return;
        }

        // Releases the rewarded listener flag in case an earlier session left it set.
        isListenerUsing = false;

        try {
            synchronized (adUnitIds) {

                // Config毎にループ
                for (BellevioInterstitialConfig config : configs) {

                    // 今回の広告枠が対象のコンフィグかどうか
                    if (!config.getClassName().equals("MoPub")) {
                        continue;
                    }

                    // 広告枠毎にループ
                    for (BellevioInterstitialSpot spot : config.getSpots()) {
                        int spot_no = spot.getSpot();
                        String adUnitId = spot.getParam().getParameter("adUnitId");
                        // A missing or empty adUnitId aborts the whole loop and skips setInitExec;
                        // spots read before it stay in the maps.
                        if(adUnitId == null || adUnitId.equals("")){
                            throw new Exception("不正なadUnitId");
                        }
                        adUnitIds.put(spot_no, adUnitId);
                        LoadingAdUnitIds.put(adUnitId, false);
                    }
                }
            }

            // 初期化済みかチェック
            if (getInitStatus() == 1 || getInitStatus() == 2) {
                Log.d("Skipping initialization of MoPub");
                Log.d("initialization status is " + getInitStatus());
                return;
            }
            Log.d("Initialization of MoPub is successful");
            setInitExec();
        } catch (Exception e) {
            Log.e(e);
        }
    }
    /**
     * Runs once SDK initialization finishes: it requests the consent dialog where GDPR applies and
     * the SDK says to show it, then loads the ad without waiting for the dialog, which is loaded
     * and shown asynchronously.
     */
    private SdkInitializationListener initSdkListener() {
        return new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
                /**
                 * MoPub SDK initialized.
                 * Check if you should show the consent dialog here, and make your ad requests.
                 */
                Log.i("MoPub SDK initialized.");
                mPersonalInfoManager = com.mopub.common.MoPub.getPersonalInformationManager();
                try {
                    if (mPersonalInfoManager != null && mPersonalInfoManager.gdprApplies()
                            && mPersonalInfoManager.shouldShowConsentDialog()) {
                        mPersonalInfoManager.loadConsentDialog(new ConsentDialogListener() {
                            @Override
                            public void onConsentDialogLoaded() {
                                if (mPersonalInfoManager != null) {
                                    mPersonalInfoManager.showConsentDialog();
                                }
                            }

                            @Override
                            public void onConsentDialogLoadFailed(@NonNull final MoPubErrorCode errorCode) {
                                MoPubLog.i("Consent dialog failed to load.");
                            }
                        });
                    }
                } catch (java.lang.Throwable e) {
                    Log.e(e);
                    // An error while checking consent reports a load failure, and no ad is
                    // requested.
                    onFailed(spot_no);
                    return;
                }
                loadMoPubAd();
            }
        };
    }
    /**
     * The first load in the process initializes the SDK, with the adUnitId as its configuration
     * key, and continues from initSdkListener; later loads go straight to loadMoPubAd.
     */
    private void load() {
        adUnitId = adUnitIds.get(spot_no);
        // 指定されたAdUnitIdの妥当性をチェック
        if (adUnitId == null || adUnitId == null || !adUnitId.equals(adUnitId)) {
            onFailed(spot_no);
            return;
        }
        // A rewarded load already pending for the same adUnitId makes this fetch fail at once.
        if (LoadingAdUnitIds.get(adUnitId)) {
            onFailed(spot_no);
            return;
        }
        if(!com.mopub.common.MoPub.isSdkInitialized()){
            // SDK initialization is posted to the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        SdkConfiguration.Builder configBuilder = new SdkConfiguration.Builder(adUnitId);

                        final SdkConfiguration sdkConfiguration = configBuilder.build();
                        com.mopub.common.MoPub.initializeSdk(activity, sdkConfiguration, initSdkListener());
                    }
                    catch (NoClassDefFoundError e) {
                        Log.e("Please check the document for MoPub");
                        onFailed(spot_no);
                    }
                    catch (Exception e) {
                        Log.e(e);
                        onFailed(spot_no);
                    }
                }
            });
        }else {
            loadMoPubAd();
        }

    }

    private void loadMoPubAd(){
        try {
            if (getType().equals("vrm") && com.mopub.common.MoPub.isSdkInitialized()) {

                // RewardedVideoの現在の状態を確認
                if (!isListenerUsing) {
                    isListenerUsing = true;

                    // ローカルにすでにロードされている場合は即時ロードを呼び出す
                    if (MoPubRewardedVideos.hasRewardedVideo(adUnitId)) {
                        // A video already cached for the unit is reported loaded at once, and
                        // onLoad clears the flag again.
                        onLoad(spot_no);
                        return;
                    } else {
                        // The SDK keeps one rewarded listener, so the most recently set one
                        // receives all rewarded events.
                        MoPubRewardedVideos.setRewardedVideoListener(listener);
                    }

                    LoadingAdUnitIds.put(adUnitId, true);

                    MoPubRewardedVideos.loadRewardedVideo(adUnitId);
                } else {
                    onFailed(spot_no);
                }

            } else {
                // 初期化済みかチェック

                if (com.mopub.common.MoPub.isSdkInitialized()) {

                    // すでにinitialized済みかどうか。
                    if (!initialized) {
                        // Created only after the SDK is initialized, with the current activity and
                        // adUnitId.
                        mInterstitial = new MoPubInterstitial(activity, adUnitId);
                        initialized = true;
                    }

                    mInterstitial.setInterstitialAdListener(interstitialListener);
                    mInterstitial.load();
                }
            }

        }
        catch (Exception e) {
            Log.e(e);
            onFailed(spot_no);
        }
        catch (NoClassDefFoundError e) {
            Log.e("NoClassDefFoundError for MoPub");
            onFailed(spot_no);
        }
    }

    @Override
    public boolean show(int spot_no) {
        try {
            String adUnitId = adUnitIds.get(spot_no);
            if (adUnitId == null) {
                onFailed(spot_no);
                return false;
            }
            if(!getType().equals("vrm")){
                // An interstitial that is not loaded yet fails to start below.
                if (mInterstitial.isReady()) {
                    mInterstitial.show();
                    return true;
                }
            }

            if (MoPubRewardedVideos.hasRewardedVideo(adUnitId) && !isListenerUsing) {
                Log.d("Log: Show adUnit : " + adUnitId + ", spot_no : " + spot_no);
                isListenerUsing = true;
                MoPubRewardedVideos.setRewardedVideoListener(listener);
                MoPubRewardedVideos.showRewardedVideo(adUnitId);
                return true;
            }
        } catch (Exception e) {
            Log.e(e);
        }
        onStartFailed(spot_no);
        return false;
    }

    @Override
    public void pause(){
        // Forwards the activity lifecycle to the SDK.
        com.mopub.common.MoPub.onPause(activity);
    }

    @Override
    public void resume(Activity activity){
        com.mopub.common.MoPub.onResume(activity);
    }

    @Override
    public void destroy(){
        if (mInterstitial != null) mInterstitial.destroy();
        // Tears down this adapter's interstitial and then the SDK's activity state.
        com.mopub.common.MoPub.onDestroy(activity);
    }


    /**
     * Relays interstitial events to the base class; on dismissal it reports finished with a
     * default result before onClose.
     */
    MoPubInterstitial.InterstitialAdListener interstitialListener = new MoPubInterstitial.InterstitialAdListener() {

        public void onInterstitialLoaded(MoPubInterstitial interstitial) {
            onLoad(spot_no);
        }

        public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
            onFailed(spot_no);
        }

        public void onInterstitialShown(MoPubInterstitial interstitial) {
            onStart();
        }

        public void onInterstitialClicked(MoPubInterstitial interstitial) { }

        public void onInterstitialDismissed(MoPubInterstitial interstitial) {
            onFinished(new BellevioVideoRewardResult());
            onClose();
        }
    };

    @Override
    protected void onLoad(int spot_no) {
        // Clears the rewarded listener flag on every successful load, interstitial or rewarded, so
        // the next load or show can take it.
        isListenerUsing = false;
        super.onLoad(spot_no);
    }

    @Override
    protected void onStartFailed(int spot_no) {
        isListenerUsing = false;
        super.onStartFailed(spot_no);
    }

    @Override
    protected void onFinished(BellevioVideoRewardResult result) {
        super.onFinished(result);
    }

    @Override
    protected void onClose() {
        isListenerUsing = false;
        super.onClose();
    }

    /**
     * The rewarded callbacks carry an adUnitId, but they are reported against this instance's
     * spot_no because this instance set the listener last.
     */
    MoPubRewardedVideoListener listener = new MoPubRewardedVideoListener() {

        public void onRewardedVideoLoadSuccess(String mAdunitId) {

            LoadingAdUnitIds.put(mAdunitId, false);

            onLoad(spot_no);
        }

        public void onRewardedVideoLoadFailure(String mAdunitId, MoPubErrorCode errorCode) {
            // A failed load clears both the pending mark and the listener flag, so a retry is
            // possible.
            LoadingAdUnitIds.put(mAdunitId, false);
            isListenerUsing = false;
            onFailed(spot_no);
        }

        public void onRewardedVideoStarted(String mAdunitId) {
            onStart();
        }

        public void onRewardedVideoPlaybackError(String mAdunitId, MoPubErrorCode errorCode) {
            onStartFailed(spot_no);
        }

        public void onRewardedVideoClicked(String mAdunitId) {}

        // Reports finished, then reports the reward as canceled unless completion was seen; the
        // flag is reset so the next show starts false, and onClose frees the listener.
        public void onRewardedVideoClosed(String mAdunitId) {
            onFinished(new BellevioVideoRewardResult());
            if (!isRewarded) {
                onRewardCanceled();
            } else {
                isRewarded = false;
            }
            onClose();
        }

        public void onRewardedVideoCompleted(Set<String> mAdunitId, MoPubReward mRewardAmount) {
            // Starts the base class's reward callback thread, then reports the reward locally and
            // records it for the close handler.
            getRewardCallbackThread().start();
            onReward();
            isRewarded = true;
        }
    };

    @Override
    protected String getRewardedVideoCallbackUrl() {
        // Returns the fixed reward callback template; it has two integer and six string format
        // placeholders.
        return REWARDED_VIDEO_CALLBACK_URL;
    }
    private static final String REWARDED_VIDEO_CALLBACK_URL =	"https://vr.ad-stir.com/video/reward/callback/mopub_sdk?spid=%d&nid=%d&user=%s&ifa=%s&rwd_id=%s&rwd_currency=%s&rwd_amount=%s&validation=%s";

}
