/*
 * Robolectric tests of IconView against a LocalServer that answers the ad requests. Each test
 * builds a Local view, either from an AttributeSet made by inflate or from the (media, spot, slot)
 * constructor. It then polls with LocalServer.await until the page in the nested MraidWebView, the
 * server's request log or the started activities reach the expected state. setUp makes a new
 * server and activity for each test. The server is held in a static field because Local, a static
 * nested class, reads it in getUrl.
 */
package com.jalreza.icon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.content.res.XmlBlock;
import android.content.res.XmlResourceParser;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalreza.testing.LocalServer;
import com.jalreza.webview.MraidWebView;
import com.jalreza.webview.MraidWebViewTest;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class IconViewTest {
    static LocalServer server;
    private Activity activity;

    /** IconView whose request goes to the local server: only the host of getUrl's URL is swapped. */
    public static class Local extends IconView {
        public Local(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public Local(Context context, String media, int spot, int slot) {
            super(context, media, spot, slot);
        }

        @Override
        protected String getUrl(String aid) {
            // The regex drops the scheme, the host and the slash after them, and server.url()
            // takes their place, so the path and query that getUrl built are kept.
            return super.getUrl(aid).replaceFirst("^https://[^/]+/", server.url());
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The AttributeSet that inflating a layout tag with these plain (namespace-less) attributes
     * gives, as compiled XML: a string pool and one element.
     */
    private View inflate(String... nameValues) throws Exception {
        // Each distinct string enters the pool once, after "view", which the start element uses as
        // its tag name at pool index 0. Names and values are later found with indexOf, so a value
        // equal to a name shares its entry. For inflate("spot", "1") the pool is view, spot, 1.
        List<String> pool = new ArrayList<>(Collections.singletonList("view"));
        for (String s : nameValues) if (!pool.contains(s)) pool.add(s);
        ByteArrayOutputStream chars = new ByteArrayOutputStream();
        int[] offsets = new int[pool.size()];
        // Each string is stored as a two-byte little-endian length in UTF-16 units, its UTF-16LE
        // code units and a two-byte zero terminator: "spot" takes 2 + 8 + 2 = 12 bytes, so view,
        // spot and 1 sit at offsets 0, 12 and 24.
        for (int i = 0; i < pool.size(); i++) {
            offsets[i] = chars.size();
            String s = pool.get(i);
            chars.write(s.length() & 0xff); chars.write(s.length() >> 8);
            chars.write(s.getBytes(StandardCharsets.UTF_16LE));
            chars.write(0); chars.write(0);
        }
        while (chars.size() % 4 != 0) chars.write(0);
        // Each size includes its chunk header: 28 bytes plus 4 per offset for the pool, and 36
        // plus 20 per attribute for the start element. In the example poolSize is 28 + 12 + 32 =
        // 72 and elementSize is 56. n ignores an odd trailing argument.
        int n = nameValues.length / 2, poolSize = 28 + 4 * pool.size() + chars.size(), elementSize = 36 + 20 * n;
        // The total adds the 8-byte file header and the 24-byte end element: 8 + 72 + 56 + 24 =
        // 160 bytes in the example.
        ByteBuffer b = ByteBuffer.allocate(8 + poolSize + elementSize + 24).order(ByteOrder.LITTLE_ENDIAN);
        b.putShort((short) 3).putShort((short) 8).putInt(b.capacity());
        b.putShort((short) 1).putShort((short) 28).putInt(poolSize).putInt(pool.size()).putInt(0).putInt(0)
                .putInt(28 + 4 * pool.size()).putInt(0);
        for (int o : offsets) b.putInt(o);
        b.put(chars.toByteArray());
        b.putShort((short) 0x102).putShort((short) 16).putInt(elementSize).putInt(1).putInt(-1)
                .putInt(-1).putInt(0).putShort((short) 20).putShort((short) 20).putShort((short) n).putShort((short) 0)
                .putShort((short) 0).putShort((short) 0);
        for (int i = 0; i < n; i++) {
            // Each record names its attribute by pool index and gives the value's index both as
            // the raw string and as the typed data.
            int value = pool.indexOf(nameValues[2 * i + 1]);
            b.putInt(-1).putInt(pool.indexOf(nameValues[2 * i])).putInt(value).putShort((short) 8).put((byte) 0)
                    .put((byte) 3).putInt(value);
        }
        b.putShort((short) 0x103).putShort((short) 16).putInt(24).putInt(1).putInt(-1).putInt(-1).putInt(0);
        XmlResourceParser parser = new XmlBlock(b.array()).newParser();
        // Skips the start-document event, so the parser stands on the tag when Local reads it as
        // its AttributeSet.
        while (parser.next() != XmlPullParser.START_TAG) { }
        return new Local(activity, parser);
    }

    /**
     * Depth-first search that returns the first MraidWebView found in the view and its
     * descendants, or null if there is none.
     */
    static MraidWebView web(View view) {
        if (view instanceof MraidWebView) return (MraidWebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                MraidWebView found = web(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    static String page(View view) {
        MraidWebView wv = web(view);
        // Yields the HTML of the last loadDataWithBaseURL, or an empty string when there is no web
        // view or nothing has loaded yet, so await predicates can call contains without null
        // checks.
        ShadowWebView.LoadDataWithBaseURL data = wv == null ? null : shadowOf(wv).getLastLoadDataWithBaseURL();
        return data == null ? "" : data.data;
    }

    private List<String> requests() {
        return server.requestsTo("/adi2/");
    }

    @Test
    public void iconViewFromLayoutShowsTheAnswerAndAsksAgainEveryInterval() throws Exception {
        server.answer("/adi2/", 200, "{\"html\":\"<a href='http://example.com/'>AD1</a>\"}");
        // The space in "MEDIA ID" must reach the query as %20, and the request must carry a
        // numeric t and no exclusion.
        View view = inflate("media", "MEDIA ID", "spot", "1", "slot", "4", "center", "true", "interval", "30");
        activity.setContentView(view);
        LocalServer.await(() -> page(view).contains("AD1"));
        assertEquals(1, requests().size());
        String q = requests().get(0);
        assertTrue(q, q.startsWith("/adi2/?symbol=MEDIA%20ID&space_no=1&slot=4&origin=" + activity.getPackageName()
                + "&id=google&uid="));
        assertTrue(q, q.matches(".*&t=[0-9]+&.*") && !q.contains("exclude_network"));
        // The centring outlasts the page's resize, which replaces the layout params.
        MraidWebView wv = web(view);
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.TOP, ((FrameLayout.LayoutParams) wv.getLayoutParams()).gravity);
        MraidWebViewTest.bridge(wv, "resize", "[\"100\",\"60\"]");
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.TOP, ((FrameLayout.LayoutParams) wv.getLayoutParams()).gravity);

        // Idling 29 s brings no new request, and the 30th second brings the second one, so the 30
        // in interval counts seconds.
        ShadowLooper.idleMainLooper(29, TimeUnit.SECONDS);
        assertEquals(1, requests().size());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        LocalServer.await(() -> requests().size() == 2);
    }

    @Test
    public void failedAdapterIsExcludedAndMissingAdapterFallsBackToHtml() throws Exception {
        // The mediation answer names FailingAdapter with id 7. Its failure makes the view ask
        // again with exclude_network=7, while the first request carries no exclusion.
        server.answer("/adi2/", 200, "{\"adtype\":\"med\",\"med\":{\"class\":\"FailingAdapter\",\"id\":7}}");
        activity.setContentView(new Local(activity, "MEDIA", 1, 4));
        LocalServer.await(() -> requests().size() >= 2);
        // Swapping the content detaches the first view before the answer changes.
        activity.setContentView(new View(activity));
        assertFalse(requests().get(0).contains("exclude_network"));
        assertTrue(requests().get(1), requests().get(1).contains("&exclude_network=7&"));

        // When the named adapter class cannot be found, the answer's own html is shown.
        server.answer("/adi2/", 200, "{\"adtype\":\"med\",\"med\":{\"class\":\"Missing\",\"id\":8},\"html\":\"AD2\"}");
        View view = new Local(activity, "MEDIA", 1, 4);
        activity.setContentView(view);
        LocalServer.await(() -> page(view).contains("AD2"));
    }

    @Test
    public void malformedLayoutAttributesAreLoggedAndNothingIsRequested() throws Exception {
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        // Each case gives the first message it expects, then the attribute pairs: one case lacks
        // media, and the other gives slot as 4.5, which is not an integer.
        String[][] cases = {
                {"IconView media param err", "spot", "1", "slot", "4"},
                {"IconView slot param err", "media", "M", "spot", "1", "slot", "4.5"}};
        for (String[] c : cases) {
            ShadowLog.clear();
            root.addView(inflate(Arrays.copyOfRange(c, 1, c.length)));
            assertTrue(c[0], ShadowLog.getLogsForTag("Bellevio").stream().anyMatch(l -> c[0].equals(l.msg)));
            // The cycle ends where the URL would be built.
            LocalServer.await(() -> ShadowLog.getLogsForTag("Bellevio").stream()
                    .anyMatch(l -> l.throwable instanceof NullPointerException));
        }
        // Neither malformed view sent any request to the server.
        assertEquals(0, server.requests.size());
    }

    @Test
    public void clickThroughOpensViaTheTrackingRedirectAtMostOnceAWeek() throws Exception {
        server.answer("/adi2/", 200, "{\"html\":\"AD1\"}");
        Local view = new Local(activity, "MEDIA", 1, 4);
        activity.setContentView(view);
        LocalServer.await(() -> page(view).contains("AD1"));
        MraidWebView wv = web(view);
        String lp = "http://example.com/lp";
        String tracked = "/rd?uid_type=google&uid=";
        String redirect = "&app_id=MEDIA&spot_no=1&cb=";

        // A link in the page reaches IconView.sendIntent.
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, lp);
        Intent first = started();
        assertEquals(Intent.ACTION_VIEW, first.getAction());
        assertTrue(first.getDataString(), first.getDataString().contains(tracked)
                && first.getDataString().contains(redirect)
                && first.getDataString().endsWith("&r=" + URLEncoder.encode(lp, "UTF-8")));
        view.sendIntent(lp, Intent.ACTION_VIEW);
        assertEquals(lp, started().getDataString());

        SharedPreferences sp = activity.getSharedPreferences("bellevio_timestamp_last_track", Context.MODE_PRIVATE);
        // Moving the stored time back eight days (691,200,000 ms) puts the last track more than a
        // week ago, so the next opening is tracked again.
        sp.edit().putLong("timestamp", sp.getLong("timestamp", 0) - 8L * 24 * 3600 * 1000).commit();
        view.sendIntent(lp, Intent.ACTION_VIEW);
        assertTrue(started().getDataString().contains(tracked));

        // Spot 0, or a URL that is not http(s), opens directly.
        sp.edit().clear().commit();
        new Local(activity, "MEDIA", 0, 4).sendIntent(lp, Intent.ACTION_VIEW);
        assertEquals(lp, started().getDataString());
        view.sendIntent("market://details?id=x", Intent.ACTION_VIEW);
        assertEquals("market://details?id=x", started().getDataString());
    }

    /**
     * Polls until the activity records a started intent and returns it, taking it from the queue.
     * The one-element array carries the value out of the lambda.
     */
    private Intent started() throws Exception {
        Intent[] intent = new Intent[1];
        LocalServer.await(() -> (intent[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return intent[0];
    }
}
