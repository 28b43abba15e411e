/*
 * Holds one ad read from a JSON object and lets the app report it and fetch its pictures. The
 * constructor copies every field once, so later edits to the JSON are not seen. click() and
 * impression() both go through send(), which builds a URL from the endpoint of the given type plus
 * rid and trk, then fires it on a new thread without waiting. getIconAsBytes() and
 * getImageAsBytes() pass the icon or image URL and the matching listener to download(), which
 * reads the listener at call time, so it must be set first.
 */
package com.jalreza.nativead;

import android.app.Activity;

import com.jalreza.common.Http;
import com.jalreza.common.Intent;
import com.jalreza.common.Log;
import com.jalreza.common.endpoint.EndPointType;
import com.jalreza.common.endpoint.NativeEndPoint;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * One native ad of the server's answer: its texts, rating, icon and image URLs, and the landing
 * page. click() and impression() report to the server; the icon and image are downloaded on
 * request and handed to their listeners on the UI thread.
 */
public class BellevioNativeAdResponse {
    interface BellevioLoadListener {
        void onFailed();

        void onLoad(byte[] bytes);
    }

    public interface BellevioLoadIconListener extends BellevioLoadListener {
    }

    public interface BellevioLoadImageListener extends BellevioLoadListener {
    }

    private final Activity activity;
    private final NativeEndPoint endPoint;
    private final String mediaId;
    private final int spot;
    private final String userAgent;
    private final String title;
    private final String description;
    private final String cta;
    /**
     * Boxed so that a missing "rating" key stays null rather than 0; optDouble gives NaN when the
     * key exists but holds no number.
     */
    private final Double rating;
    private final String icon;
    private final String image;
    private final String link;
    private final String rid;
    private final String trk;
    private BellevioLoadIconListener iconListener;
    private BellevioLoadImageListener imageListener;

    public BellevioNativeAdResponse(Activity activity, NativeEndPoint endPoint, String mediaId, int spot,
            JSONObject json, String userAgent) {
        this.activity = activity;
        this.endPoint = endPoint;
        this.mediaId = mediaId;
        this.spot = spot;
        this.userAgent = userAgent;
        // A null fallback leaves absent texts and URLs null; a null icon or image URL ends in
        // onFailed through download()'s catch.
        this.title = json.optString("title", null);
        this.description = json.optString("description", null);
        this.cta = json.optString("cta", null);
        this.rating = json.has("rating") ? json.optDouble("rating") : null;
        this.icon = json.optString("icon", null);
        this.image = json.optString("image", null);
        this.link = json.optString("link", null);
        // rid and trk fall back to empty strings, so send() always puts both keys into the
        // tracking URL.
        this.rid = json.optString("rid", "");
        this.trk = json.optString("trk", "");
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCta() {
        return cta;
    }

    public Double getRating() {
        return rating;
    }

    public String getIcon() {
        return icon;
    }

    public String getImage() {
        return image;
    }

    /**
     * Only read when getIconAsBytes() starts, so a listener set after that call does not get its
     * result.
     */
    public void setOnLoadIconListener(BellevioLoadIconListener iconListener) {
        this.iconListener = iconListener;
    }

    public void setOnLoadImageListener(BellevioLoadImageListener imageListener) {
        this.imageListener = imageListener;
    }

    public void getIconAsBytes() {
        download(icon, iconListener);
    }

    public void getImageAsBytes() {
        download(image, imageListener);
    }

    /**
     * Reports the click, then opens the landing page (through the tracking redirect when due).
     */
    public void click() {
        send(EndPointType.TRANSITION);
        // The click is reported before this check and regardless of it; a null or empty link opens
        // nothing.
        if (link != null && link.length() > 0) {
            Intent.send(activity, android.content.Intent.ACTION_VIEW, link, null, mediaId, spot);
        }
    }

    public void impression() {
        send(EndPointType.IMPRESSION);
    }

    private void send(EndPointType type) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("rid", rid);
        param.put("trk", trk);
        // The URL is built on the calling thread; only the request itself runs on the new thread.
        final String url = Http.makeURL(endPoint.get(type), param);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // TIMEOUT is in milliseconds, as the connection timeouts in download() show;
                // integer division drops the remainder, e.g. 10000 gives 10. A null answer is only
                // logged and never reaches the app.
                String res = Http.getHttp(url, BellevioNativeAd.TIMEOUT / 1000, userAgent);
                if (res == null) {
                    Log.e("Failed to send.");
                }
            }
        }).start();
    }

    /**
     * Anything but a 200 answer with a body gives onFailed.
     */
    private void download(final String url, final BellevioLoadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] bytes = null;
                HttpURLConnection conn = null;
                try {
                    // Any failure here, such as a null or malformed URL or a timeout, is caught
                    // below and leaves bytes null, which ends in onFailed.
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(BellevioNativeAd.TIMEOUT);
                    conn.setReadTimeout(BellevioNativeAd.TIMEOUT);
                    conn.setRequestProperty("User-Agent", userAgent);
                    // Any other status code also leaves bytes null.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream in = conn.getInputStream();
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        // Copies the body in 4 KB chunks until read() returns -1 at the end of the
                        // stream.
                        byte[] buffer = new byte[4096];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                        in.close();
                        bytes = out.toByteArray();
                    }
                } catch (Exception e) {
                    Log.e(e);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                // Copied into a final local because the anonymous UI-thread Runnable can only
                // capture final or effectively final variables.
                final byte[] loaded = bytes;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With no listener the result is dropped after the download has already
                        // run.
                        if (listener == null) {
                            return;
                        }
                        if (loaded != null && loaded.length > 0) {
                            listener.onLoad(loaded);
                        } else {
                            listener.onFailed();
                        }
                    }
                });
            }
        }).start();
    }
}
