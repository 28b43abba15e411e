package com.jalreza.videoincentive;

import android.app.Activity;
import android.util.Xml;

import com.jalreza.common.Log;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/**
 * Reads the VAST XML that an ad response carries in its "vast" field.
 */
public class BellevioVideoParser {
    private static final String VAST = "vast";
    private static final String MEDIA_FILE = "MediaFile";
    private static final String CLICK_THROUGH = "ClickThrough";

    /**
     * Returns the video with the first media file and click-through of the VAST, or null when the
     * response has no VAST or the VAST names no media file.
     */
    public static BellevioVideo parse(Activity activity, String distJson) {
        try {
            String vast = new JSONObject(distJson).getString(VAST);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(vast));
            BellevioVideo video = new BellevioVideo();
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if (MEDIA_FILE.equals(parser.getName()) && video.getMediaFileUrl() == null) {
                    video.setMediaFileUrl(parser.nextText().trim());
                } else if (CLICK_THROUGH.equals(parser.getName()) && video.getClickThroughUrl() == null) {
                    video.setClickThroughUrl(parser.nextText().trim());
                }
            }
            if (video.getMediaFileUrl() == null || video.getMediaFileUrl().length() == 0) {
                Log.e("The VAST has no media file.");
                return null;
            }
            return video;
        } catch (Exception e) {
            Log.e(e);
            return null;
        }
    }
}
