/*
 * Opens a URI in another activity, optionally through Custom Tabs and optionally behind a tracking
 * redirect. The six-argument send fetches the encrypted advertising ID through GooglePlayId and,
 * when it arrives, asks trackUrlGenerate for a redirect URL, which it lets through at most once
 * per seven days. Both routes end in the four-argument send, which picks Custom Tabs or a plain
 * activity start via startActivity.
 */
package com.jalreza.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import java.net.URLEncoder;
import java.util.Locale;
import java.util.Random;

public class Intent {

    /**
     * A browser package versionCode below this sets chromeNG and rules out Custom Tabs.
     */
    private static int NG_CHROME_VERSION = 256409500;
    private static boolean useCustomTabs = false;
    private Intent() {}

    private static final String TRACK_POINT_URL_FORMAT = "https://tr.ad-stir.com/rd?uid_type=%s&uid=%s&app_id=%s&spot_no=%d&cb=%d&r=%s";
    private static final String TIMESTAMP_LAST_TRACK = "bellevio_timestamp_last_track";
    private static final String TIMESTAMP = "timestamp";
    private static final int MAX_URL_LENGTH = 2048;

    public static final void send(
            final Activity activity,
            final String action,
            final String uri,
            final String mime
    ) {
        try {
            boolean cctSdk   = false;
            boolean chromeNG = false;

            try {

                // Loading the support class by name detects whether the Custom Tabs library is
                // bundled; when it isn't, the version check below is skipped and cctSdk stays
                // false.
                if( Class.forName( "android.support.customtabs.CustomTabsIntent" ) != null) {
                    cctSdk = true;
                }
                if(activity.getPackageManager().getPackageInfo("com.android.chrome", PackageManager.GET_META_DATA).versionCode < NG_CHROME_VERSION){
                    chromeNG = true;
                }


            } catch(ClassNotFoundException e) {
                Log.i("If you import GoogleCustomTabs module, the load speed for ad will grow up." );
            } catch (PackageManager.NameNotFoundException e) {
                Log.i("Chrome is Not found");
            }


            // Custom Tabs are used only for a VIEW of text/html on API 15 or later, with the
            // library present, a recent enough browser and setCustomTabs(true); anything else, or
            // any exception here, falls back to startActivity.
            if (Build.VERSION.SDK_INT >= 15 && android.content.Intent.ACTION_VIEW.equals(action) && mime != null && mime.equals("text/html") && cctSdk  && chromeNG == false && useCustomTabs ) {
                Log.d("Use Custom Tabs.");
                GCTIntent.send(activity, uri);
            } else {
                startActivity(activity, action, uri, mime);
            }
        } catch (Exception e) {
            Log.d(e);
            startActivity(activity, action, uri, mime);
        }
    }

    public static final void startActivity(final Activity activity, final String action, final String uri, final String mime) {

        android.content.Intent intent = new android.content.Intent(action);
        if (mime == null) {
            intent.setData(Uri.parse(uri));
        } else {
            intent.setDataAndType(Uri.parse(uri), mime);
        }
        intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public static final void send(final Activity activity, final String action, final String uri, final String mime, final String mediaId, final int spotNo) {

        // Tracking is tried only for http or https URIs with a media ID and a spot number of at
        // least 1; otherwise the URI opens directly.
        if (uri == null || !(uri.startsWith("http://") || uri.startsWith("https://")) || mediaId == null || spotNo < 1) {
            send(activity, action, uri, mime);
        } else {
            // The launch is deferred to the listener, which runs on the GooglePlayId background
            // thread; a null ID opens the original URI.
            GooglePlayId.getGooglePlayId(activity, new GooglePlayId.GooglePlayIdListenner() {
                @Override
                public void returnGooglePlayId(String googlePlayId) {
                    if (googlePlayId == null) {
                        send(activity, action, uri, mime);
                    } else {
                        String url = trackUrlGenerate(activity, uri, mediaId, spotNo, googlePlayId);
                        send(activity, action, url, mime);
                    }
                }
            });
        }
    }

    /**
     * Returns baseUri unchanged when the last recorded track is under seven days old, when
     * formatting or encoding fails, or when the result exceeds MAX_URL_LENGTH; only a returned
     * tracking URL updates the stored timestamp.
     */
    public static String trackUrlGenerate(Context context, String baseUri, String appId, int spotNo, String googlePlayId) {
        long ts = System.currentTimeMillis();
        SharedPreferences sp = context.getSharedPreferences(TIMESTAMP_LAST_TRACK, Activity.MODE_PRIVATE);
        long timestampLastTrack = sp.getLong(TIMESTAMP, 0);

        // 604800000 ms is seven days. With nothing stored, the default 0 makes the gap huge, so
        // the first call tracks; a clock set back before the stored time also counts as recent.
        if (ts - timestampLastTrack <= 604800000) {
            return baseUri;
        }

        String format = TRACK_POINT_URL_FORMAT;
        String url = null;
        try {
            // Fills uid_type, the encoded ID and app ID, the spot number, a random cb value below
            // Integer.MAX_VALUE - 1, and the original URI encoded as r.
            url = String.format(Locale.getDefault(), format, "google", URLEncoder.encode(googlePlayId, "UTF-8"), URLEncoder.encode(appId, "UTF-8"), spotNo, (new Random()).nextInt(Integer.MAX_VALUE - 1), URLEncoder.encode(baseUri, "UTF-8"));
        } catch (Exception e) {
            Log.e(e);
            return baseUri;
        }
        if (url.length() > MAX_URL_LENGTH) {
            return baseUri;
        }
        // commit writes synchronously, so the timestamp is stored before the URL is returned.
        sp.edit().putLong(TIMESTAMP, ts).commit();
        return url;
    }

    public static void setCustomTabs(boolean customTabs){
        Intent.useCustomTabs = customTabs;
    }
}
