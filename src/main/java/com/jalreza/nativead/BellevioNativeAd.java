/*
 * Setters collect the request options. getAd then looks up the advertising id and, on the thread
 * that delivers it, builds a query of app, spot, device and option values and makes a GET request.
 * A 200 body is parsed as JSON into a BellevioNativeAdResponse; any failure, including a parse
 * error, leaves the answer null. The result is posted to the UI thread, and the listener is read
 * only at that point, so a destroy() before then silences it.
 */
package com.jalreza.nativead;

import android.app.Activity;
import android.os.Build;

import com.jalreza.common.BelleVioHttpClient;
import com.jalreza.common.BelleVioHttpClient.BelleVioHttpResponse;
import com.jalreza.common.GooglePlayId;
import com.jalreza.common.Http;
import com.jalreza.common.Log;
import com.jalreza.common.endpoint.EndPointType;
import com.jalreza.common.endpoint.NativeEndPoint;
import com.jalreza.webview.MraidWebView;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Asks the SDK's server for one native ad of a media id and spot. The answer reaches the listener
 * on the UI thread: onReceive with the ad, or onFailed when there is none.
 */
public class BellevioNativeAd {
    /**
     * 30 * 1000 = 30000, handed to BelleVioHttpClient as its timeout.
     */
    protected static final int TIMEOUT = 30 * 1000;
    /**
     * Static, so it is shared by every instance; it is also passed to each response that is built.
     */
    protected static NativeEndPoint endPoint = new NativeEndPoint();

    private final Activity activity;
    private final String mediaId;
    private final int spot;
    /**
     * Options that are never set go out as "0": false for the flags and 0 for the lengths.
     */
    private boolean icon;
    private boolean image;
    private int ctaLength;
    private int titleLength;
    private int descriptionLength;
    private BellevioNativeAdListener listener;

    /**
     * The activity is used for the user agent, the id lookup, the package name and the post to the
     * UI thread.
     */
    public BellevioNativeAd(Activity activity, String mediaId, int spot) {
        this.activity = activity;
        this.mediaId = mediaId;
        this.spot = spot;
    }

    public void setIcon(boolean icon) {
        this.icon = icon;
    }

    public void setImage(boolean image) {
        this.image = image;
    }

    public void setCtaLength(int ctaLength) {
        this.ctaLength = ctaLength;
    }

    public void setTitleLength(int titleLength) {
        this.titleLength = titleLength;
    }

    public void setDescriptionLength(int descriptionLength) {
        this.descriptionLength = descriptionLength;
    }

    public void setListener(BellevioNativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * The request runs on a worker thread. Anything but a 200 answer holding an ad gives onFailed.
     */
    public void getAd() {
        // Read on the caller's thread before the id lookup. The callback uses this copy both for
        // the header and for the "ua" parameter.
        final String userAgent = Http.getUA(activity);
        GooglePlayId.getGooglePlayId(activity, new GooglePlayId.GooglePlayIdListenner() {
            @Override
            public void returnGooglePlayId(String googlePlayId) {
                BellevioNativeAdResponse response = null;
                try {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("User-Agent", userAgent);
                    String url = getAdUrl(googlePlayId, userAgent);
                    Log.d(url);
                    BelleVioHttpResponse res = new BelleVioHttpClient(url, TIMEOUT, headers).get();
                    // A null result, any code other than 200, or a null body leaves response null,
                    // and that later becomes onFailed.
                    if (res != null && res.getResponseCode() == HttpURLConnection.HTTP_OK
                            && res.getResponseBody() != null) {
                        // The JSONObject constructor throws on a malformed body; the catch below
                        // turns that into onFailed as well.
                        response = new BellevioNativeAdResponse(activity, endPoint, mediaId, spot,
                                new JSONObject(res.getResponseBody()), userAgent);
                    }
                } catch (Exception e) {
                    Log.e(e);
                }
                final BellevioNativeAdResponse answer = response;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The field is read once at this moment, so a destroy() that ran before
                        // now drops the answer.
                        BellevioNativeAdListener currentListener = listener;
                        if (currentListener == null) {
                            return;
                        }
                        if (answer != null) {
                            currentListener.onReceive(answer);
                        } else {
                            currentListener.onFailed();
                        }
                    }
                });
            }
        });
    }

    private String getAdUrl(String googlePlayId, String userAgent) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("app_id", mediaId);
        param.put("spot_no", Integer.toString(spot));
        // Without an advertising id, uid and uid_type are both left out rather than sent empty.
        if (googlePlayId != null) {
            param.put("uid", googlePlayId);
            param.put("uid_type", "google");
        }
        param.put("icon", icon ? "1" : "0");
        param.put("image", image ? "1" : "0");
        param.put("title_len", Integer.toString(titleLength));
        param.put("description_len", Integer.toString(descriptionLength));
        param.put("cta_len", Integer.toString(ctaLength));
        param.put("origin", activity.getPackageName());
        param.put("sdk_ver", Integer.toString(MraidWebView.SDK_VER));
        param.put("osv", Build.VERSION.RELEASE);
        param.put("device", Build.MODEL);
        param.put("ua", userAgent);
        param.put("locale", Locale.getDefault().toString());
        // Http.makeURL joins these pairs onto the native AD URL.
        return Http.makeURL(endPoint.get(EndPointType.AD), param);
    }

    /**
     * A later answer no longer reaches the listener.
     */
    public void destroy() {
        // The request in flight is not cancelled; only the UI-thread step finds no listener and
        // returns.
        listener = null;
    }
}
