/*
 * Robolectric tests of BellevioInterstitial against a LocalServer. setUp points every endpoint at
 * the server, answers /init with a config that gives Maio spot 41, and resets the static flags and
 * Maio's stored media id, which outlive a test. initAndCreate runs init and builds an ad of spot
 * 41 whose listener callbacks are appended to events as a name plus the spot number, such as
 * load41. Each test sets a canned /ad answer, drives load and show, and waits through awaitEvent
 * or the server's request log. Started activities are taken from the shadow queue and built with
 * Robolectric to run the ad's page or video.
 */
package com.jalreza.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.jalreza.common.endpoint.EndPointType;
import com.jalreza.common.endpoint.InterstitialEndPoint;
import com.jalreza.interstitial.mediationadapter.Maio;
import com.jalreza.testing.LocalServer;
import com.jalreza.videoincentive.BellevioFullscreenActivity;
import com.jalreza.webview.MraidWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.maio.sdk.android.MaioAdsListener;

/** Interstitials through init, the HTML, VAST and mediation answers, and failures. */
@RunWith(RobolectricTestRunner.class)
public class BellevioInterstitialTest {
    private static final String MEDIA = "MEDIA-4";
    /**
     * Init answer with lid 3, which later ad requests send as locale_id=3, and Maio's params for
     * spot 41 only, from which zone z41 is stored.
     */
    private static final String INIT = "{\"lid\":3,\"config\":[{\"class\":\"Maio\",\"spots\":"
            + "[{\"spot\":41,\"type\":\"instl\",\"params\":{\"MediaID\":\"m4\",\"ZoneID\":\"z41\"}}]}]}";
    /**
     * Ids placed at the head of each /ad answer. nid 5 and gid 2 come back as excl_ids=5%7C2 (nid,
     * a bar, then gid) and as gid=2&nid=5 in the impression and transition beacons.
     */
    private static final String IDS = "\"gid\":2,\"nid\":5,\"rid\":\"r1\",\"trk\":\"t1\",\"spid\":9,";

    private LocalServer server;
    private Activity activity;
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        server.answer("/init", 200, INIT);
        // An endpoint's path is its type name in lower case under the server, which is how
        // requests land on /init, /ad, /impression and /transition.
        BellevioInterstitial.endPoint = new InterstitialEndPoint() {
            @Override
            public String get(EndPointType type) {
                return server.url() + type.name().toLowerCase();
            }
        };
        // These static flags persist between tests, so each test starts with no ad playing and no
        // HTML ad shown.
        BellevioInterstitial.isPlaying = false;
        BellevioInterstitial.initNetworkNames.clear(); // other test classes init other networks
        BellevioInterstitialHtmlAd.isShown = false;
        Field maioMedia = Maio.class.getDeclaredField("mediaId"); // Maio keeps the first media id
        maioMedia.setAccessible(true);
        maioMedia.set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        BellevioInterstitial.isPlaying = false;
        server.stop();
    }

    /**
     * isInited is private and static, so it is read and written by reflection.
     */
    private static void setInited(boolean value) throws Exception {
        Field f = BellevioInterstitial.class.getDeclaredField("isInited");
        f.setAccessible(true);
        f.set(null, value);
    }

    private static boolean isInited() throws Exception {
        Field f = BellevioInterstitial.class.getDeclaredField("isInited");
        f.setAccessible(true);
        return (Boolean) f.get(null);
    }

    /** Inits the SDK (waiting for the networks' init) and builds a listened-to ad of spot 41. */
    private BellevioInterstitial initAndCreate(boolean waitForInit) throws Exception {
        // Clearing the flag lets init run afresh in each test. Spots 41 and 42 appear in the init
        // request as spot_nos=41%2C42. With waitForInit false, the ad is built while init may
        // still be running.
        setInited(false);
        BellevioInterstitial.init(activity, MEDIA, new int[] {41, 42});
        if (waitForInit) LocalServer.await(BellevioInterstitialTest::isInited);
        BellevioInterstitial ad = new BellevioInterstitial(activity, MEDIA, 41);
        ad.setBellevioInterstitialListener(new BellevioInterstitialListener() {
            public void onStart(int spotNo) { events.add("start" + spotNo); }
            public void onStartFailed(int spotNo) { events.add("startFailed" + spotNo); }
            public void onFailed(int spotNo) { events.add("failed" + spotNo); }
            public void onLoad(int spotNo) { events.add("load" + spotNo); }
            public void onFinished(int spotNo) { events.add("finished" + spotNo); }
            public void onClose(int spotNo) { events.add("close" + spotNo); }
        });
        ad.setBellevioInterstitialClickListener(spotNo -> events.add("click" + spotNo));
        return ad;
    }

    /**
     * A new test instance starts with an empty list, so only failuresRetryExcludeAndReportOnce
     * must clear it to wait for an event a second time.
     */
    private void awaitEvent(String event) throws Exception {
        LocalServer.await(() -> events.contains(event));
    }

    /**
     * Takes the next started activity from the shadow queue and checks that it targets cls.
     */
    private Intent nextStarted(Class<?> cls) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void initRequestsConfigsRunsNetworkInitThenLoadGoesOn() throws Exception {
        // load() is called before Maio's init finishes. Even so, /init is recorded before /ad, and
        // the ad request carries tps=Maio and locale_id=3 from the init answer.
        server.answer("/ad", 200, "{" + IDS + "\"html\":\"<p>ad</p>\"}");
        BellevioInterstitial ad = initAndCreate(false);
        ad.load(); // before the networks' init has finished
        awaitEvent("load41");

        String init = server.requestsTo("/init").get(0);
        assertTrue(init, init.contains("app_id=" + MEDIA) && init.contains("spot_nos=41%2C42"));
        assertEquals("z41", Maio.zoneIds.get(41));
        assertEquals(3, BellevioInterstitialInitResponse.getLid());
        String req = server.requestsTo("/ad").get(0);
        assertTrue(req, req.contains("tps=Maio") && req.contains("locale_id=3"));
        assertTrue(server.requests.indexOf(init) < server.requests.indexOf(req));
    }

    @Test
    public void htmlAnswerShowsPageSendsBeaconsAndCloses() throws Exception {
        // The imp URL points back at the server so its hit can be counted.
        server.answer("/ad", 200, "{" + IDS + "\"html\":\"<p>ad</p>\",\"imp\":[\"" + server.url() + "beacon?b=1\"]}");
        BellevioInterstitial ad = initAndCreate(true);
        ad.load();
        awaitEvent("load41");
        String req = server.requestsTo("/ad").get(0);
        // sdk_ver and supports are fixed values every request must carry, and a first load has no
        // excluded networks.
        for (String p : new String[] {"app_id=" + MEDIA, "spot_no=41", "origin=" + activity.getPackageName(),
                "sdk_ver=21200", "supports=med%2Cvast%2Chtml", "tps=Maio"}) {
            assertTrue(req, req.contains(p));
        }
        assertFalse(req, req.contains("excl_ids"));

        ad.show();
        Intent intent = nextStarted(BellevioInterstitialHtmlActivity.class);
        assertEquals("<p>ad</p>", intent.getStringExtra(BellevioInterstitialHtmlAd.HTML));
        // Building the activity from the started intent shows the page, which fires onStart and
        // the single impression beacon.
        BellevioInterstitialHtmlActivity page = Robolectric.buildActivity(BellevioInterstitialHtmlActivity.class, intent).setup().get();
        awaitEvent("start41");
        LocalServer.await(() -> server.requestsTo("/beacon?b=1").size() == 1);

        ViewGroup content = page.findViewById(android.R.id.content);
        // The web view is the first child of the content view's first child.
        MraidWebView web = (MraidWebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        web.closeWebView(); // the page's closeWebView
        awaitEvent("close41");
        assertTrue(page.isFinishing());
        // Once closed, the ad cannot be shown again.
        assertFalse(ad.canShow());
    }

    @Test
    public void vastAnswerPlaysVideoWithImpressionFinishAndClose() throws Exception {
        // The VAST answer has one linear creative with a click-through and one media file served
        // by the local server.
        server.answer("/ad", 200, "{" + IDS + "\"type\":\"vast\",\"vast\":\"<VAST><Ad><InLine><Creatives><Creative><Linear>"
                + "<VideoClicks><ClickThrough>https://example.com/c</ClickThrough></VideoClicks><MediaFiles><MediaFile>"
                + server.url() + "v.mp4</MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>\"}");
        BellevioInterstitial ad = initAndCreate(true);
        ad.load();
        awaitEvent("load41");
        ad.show();
        BellevioFullscreenActivity player = Robolectric.buildActivity(BellevioFullscreenActivity.class,
                nextStarted(BellevioFullscreenActivity.class)).setup().get();
        VideoView video = findVideo((ViewGroup) player.findViewById(android.R.id.content));
        // The video is driven by calling its prepared and completion listeners directly.
        // Preparation starts the ad and sends the impression with the answer's ids.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        awaitEvent("start41");
        LocalServer.await(() -> server.requestsTo("/impression?gid=2&nid=5&rid=r1&trk=t1").size() == 1);
        // The click-through goes through the tracking redirect with the spot's media id and number.
        video.performClick();
        Intent[] click = new Intent[1];
        LocalServer.await(() -> (click[0] = shadowOf(player).getNextStartedActivity()) != null);
        assertTrue(click[0].getDataString(), click[0].getDataString().contains("/rd?uid_type=google&uid=")
                && click[0].getDataString().contains("&app_id=" + MEDIA + "&spot_no=41&"));
        // Completion reports finished, and the back press then closes the player.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        awaitEvent("finished41");
        player.onBackPressed(); // the close control shows at the end
        awaitEvent("close41");
        assertTrue(player.isFinishing());
    }

    /**
     * Depth-first search for the first VideoView under group, or null if there is none.
     */
    private static VideoView findVideo(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof VideoView) return (VideoView) group.getChildAt(i);
            if (group.getChildAt(i) instanceof ViewGroup) {
                VideoView v = findVideo((ViewGroup) group.getChildAt(i));
                if (v != null) return v;
            }
        }
        return null;
    }

    @Test
    public void mediationClickSendsTransition() throws Exception {
        server.answer("/ad", 200, "{" + IDS + "\"med\":{\"class\":\"Maio\",\"params\":{\"k\":\"v\"}}}");
        BellevioInterstitial ad = initAndCreate(true);
        ad.load();
        awaitEvent("load41");
        ad.show(); // a click reaches the shown ad
        awaitEvent("close41");

        // Maio's listener is a private static field. Calling its onClickedAd for zone z41 must
        // reach the click listener and send the transition beacon with the answer's ids.
        Field f = Maio.class.getDeclaredField("listener");
        f.setAccessible(true);
        ((MaioAdsListener) f.get(null)).onClickedAd("z41");
        awaitEvent("click41");
        LocalServer.await(() -> server.requestsTo("/transition?gid=2&nid=5&rid=r1&trk=t1").size() == 1);
    }

    @Test
    public void appDeclaringNoActivitiesFailsTheLoad() throws Exception {
        server.answer("/ad", 200, "{" + IDS + "\"html\":\"<p>ad</p>\"}");
        BellevioInterstitial ad = initAndCreate(true);
        // Clearing the package's declared activities makes the load report failed41.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).activities = null;
        ad.load();
        awaitEvent("failed41");
    }

    @Test
    public void failuresRetryExcludeAndReportOnce() throws Exception {
        BellevioInterstitial ad = initAndCreate(true);
        ad.show(); // before any load
        awaitEvent("startFailed41");

        // A 204 answer fails the load after one request, without a retry.
        server.answer("/ad", 204, "");
        ad.load();
        awaitEvent("failed41");
        assertEquals(1, server.requestsTo("/ad").size());

        // Requests and events are cleared so that the counts and the awaited failed41 concern only
        // the next load.
        server.requests.clear();
        events.clear();
        server.answer("/ad", 200, "{" + IDS + "\"med\":{\"class\":\"NoSuchNetwork\"}}");
        // An unknown network class fails each attempt. The load makes 11 requests: the first has
        // no exclusion, the second already excludes nid 5 with gid 2, and failed41 is reported
        // once.
        ad.load();
        awaitEvent("failed41");
        List<String> reqs = server.requestsTo("/ad");
        assertEquals(11, reqs.size());
        assertFalse(reqs.get(0).contains("excl_ids"));
        assertTrue(reqs.get(1), reqs.get(1).contains("excl_ids=5%7C2"));
        assertEquals("[failed41]", events.toString());

        server.answer("/ad", 200, "{" + IDS + "\"html\":\"<p>ad</p>\"}");
        ad.load();
        awaitEvent("load41");
        BellevioInterstitial.isPlaying = true; // another ad is playing
        ad.show();
        awaitEvent("startFailed41");
        // The refused show starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
