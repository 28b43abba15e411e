package com.jalreza.interstitial.mediationadapter;

import android.app.Activity;

import com.jalreza.common.Http;
import com.jalreza.common.Log;
import com.jalreza.common.Sha1;
import com.jalreza.interstitial.BellevioInterstitialConfig;
import com.jalreza.interstitial.BellevioInterstitialDistResponse;
import com.jalreza.interstitial.BellevioInterstitialSpot;
import com.jalreza.interstitial.BellevioVideoAds;
import com.jalreza.videoreward.BellevioVideoRewardResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Base of the mediation adapters that AdapterFactory builds by reflection. Subclasses need a
 * public no-argument constructor and the static init(Activity, ArrayList), getInitStatus() and
 * setInitAlready().
 */
public abstract class AdapterBase {
    /** Free storage that a video ad needs, in bytes. */
    private static final long MIN_FREE_SPACE = 50L * 1024 * 1024;
    private static final int TIMEOUT_SECOND = 30;

    protected Activity activity;
    private AdapterListener listener;
    private HashMap<String, String> parameters = new HashMap<String, String>();
    private String adId;
    private String type;
    private BellevioInterstitialDistResponse distResponse;

    public void setParameters(HashMap<String, String> parameters) {
        this.parameters = parameters;
    }

    /** The "params" of the ad response's mediation object. */
    protected HashMap<String, String> getParameters() {
        return parameters;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setDistResponse(BellevioInterstitialDistResponse distResponse) {
        this.distResponse = distResponse;
    }

    void setType(String type) {
        this.type = type;
    }

    /** The ad type that built this adapter: "instl" or "vrm". */
    protected String getType() {
        return type;
    }

    /**
     * The listener and the activity are kept before the subclass fetch, so a synchronous failure
     * still reaches the listener.
     */
    public void fetch(Activity activity, AdapterListener listener, int spot_no) {
        this.activity = activity;
        this.listener = listener;
        fetch(spot_no);
    }

    protected abstract void fetch(int spot_no);

    /** Returns whether the show started. */
    public abstract boolean show(int spot_no);

    public abstract void pause();

    public abstract void resume(Activity activity);

    public abstract void destroy();

    protected abstract String[] getAllowedTypes();

    protected abstract String getSdkKey();

    /**
     * A format with two %d (spid, nid) and six %s (media user id, ad id, reward id, currency,
     * amount, validation), in that order.
     */
    protected abstract String getRewardedVideoCallbackUrl();

    protected void onLoad(int spot_no) {
        if (listener != null) {
            listener.onLoad(spot_no);
        }
    }

    protected void onFailed(int spot_no) {
        if (listener != null) {
            listener.onFailed(spot_no);
        }
    }

    protected void onStart() {
        if (listener != null) {
            listener.onStart();
        }
    }

    protected void onStartFailed(int spot_no) {
        if (listener != null) {
            listener.onStartFailed(spot_no);
        }
    }

    protected void onFinished(BellevioVideoRewardResult result) {
        if (listener != null) {
            listener.onFinished(result);
        }
    }

    protected void onClose() {
        if (listener != null) {
            listener.onClose();
        }
    }

    protected void onClicked() {
        if (listener != null) {
            listener.onClicked();
        }
    }

    protected void onReward() {
        if (listener != null) {
            listener.onReward();
        }
    }

    protected void onRewardCanceled() {
        if (listener != null) {
            listener.onRewardCanceled();
        }
    }

    /**
     * The configs of the named adapter class that have at least one spot of an allowed type.
     */
    protected static ArrayList<BellevioInterstitialConfig> getAvailableConfigs(ArrayList<BellevioInterstitialConfig> configs, String name, String[] allowedTypes) {
        ArrayList<BellevioInterstitialConfig> available = new ArrayList<BellevioInterstitialConfig>();
        if (configs == null) {
            return available;
        }
        List<String> types = Arrays.asList(allowedTypes);
        for (BellevioInterstitialConfig config : configs) {
            if (!name.equals(config.getClassName())) {
                continue;
            }
            for (BellevioInterstitialSpot spot : config.getSpots()) {
                if (types.contains(spot.getType())) {
                    available.add(config);
                    break;
                }
            }
        }
        return available;
    }

    /**
     * Whether the app's storage has room for a video ad. Reads the file system, so call it off
     * the UI thread.
     */
    protected boolean hasFreeSpace() {
        File dir = activity.getFilesDir();
        long free = dir == null ? 0 : dir.getUsableSpace();
        if (free < MIN_FREE_SPACE) {
            Log.d("Not enough free space: " + free + " bytes.");
            return false;
        }
        return true;
    }

    /**
     * A thread that tells the server about a reward through getRewardedVideoCallbackUrl(). The
     * reward id is the ad response's rid; validation is the SHA-1 of the other values and the
     * response's trk. Only a reward video ("vrm") has a reward to report; for other types the
     * thread does nothing.
     */
    protected Thread getRewardCallbackThread() {
        final BellevioInterstitialDistResponse dist = "vrm".equals(type) ? distResponse : null;
        final String user = BellevioVideoAds.getMediaUserID() == null ? "" : BellevioVideoAds.getMediaUserID();
        final String ifa = adId == null ? "" : adId;
        final String ua = Http.getUA(activity.getApplicationContext());
        return new Thread(new Runnable() {
            @Override
            public void run() {
                if (dist == null) {
                    Log.d("No reward to report.");
                    return;
                }
                String rewardId = dist.getRid() == null ? "" : dist.getRid();
                String currency = dist.getCurrency() == null ? "" : dist.getCurrency();
                String amount = dist.getAmount() == null ? "" : dist.getAmount();
                String validation = "";
                try {
                    validation = Sha1.generate("" + dist.getSpId() + dist.getNid() + user + ifa + rewardId + currency + amount + dist.getTrk());
                } catch (Exception e) {
                    Log.e(e);
                }
                String url = String.format(Locale.US, getRewardedVideoCallbackUrl(), dist.getSpId(), dist.getNid(),
                        Http.encodeURIComponent(user), Http.encodeURIComponent(ifa), Http.encodeURIComponent(rewardId),
                        Http.encodeURIComponent(currency), Http.encodeURIComponent(amount), validation);
                Log.d("Reward callback : " + url);
                Http.getHttp(url, TIMEOUT_SECOND, ua);
            }
        });
    }
}
