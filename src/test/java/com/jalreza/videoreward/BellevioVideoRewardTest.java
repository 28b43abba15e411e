/*
 * Plays reward videos end to end against LocalServer. Each ad endpoint is answered with a VAST
 * creative, the fullscreen video activity is built from the intent the ad starts, and its player
 * callbacks and close control are triggered by hand. The game's side is observed through
 * ShadowBellevioVideoModule, which Robolectric substitutes for BellevioVideoModule's static
 * methods and which records each call in a static list cleared in setUp. One test drives
 * BellevioVideoReward directly through its listener, and the other two go through
 * BellevioVideoModule as the game's AppActivity would.
 */
package com.jalreza.videoreward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.bellevio.BellevioModule.BellevioVideoModule;
import com.jalreza.common.endpoint.EndPointType;
import com.jalreza.common.endpoint.InterstitialEndPoint;
import com.jalreza.interstitial.BellevioInterstitial;
import com.jalreza.testing.LocalServer;
import com.jalreza.videoincentive.BellevioFullscreenActivity;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVideoView;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/** Reward video through BellevioVideoReward and the game's BellevioVideoModule. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BellevioVideoRewardTest.ShadowBellevioVideoModule.class)
public class BellevioVideoRewardTest {
    private static final String MEDIA = "MEDIA-5";
    /**
     * The media URL sits in CDATA with spaces around it, and the player is expected to receive it
     * without them.
     */
    private static final String VAST = "<VAST version=\"3.0\"><Ad><InLine><Creatives><Creative><Linear>"
            + "<MediaFiles><MediaFile type=\"video/mp4\"><![CDATA[ http://127.0.0.1/v.mp4 ]]></MediaFile></MediaFiles>"
            + "<VideoClicks><ClickThrough><![CDATA[https://example.com/lp]]></ClickThrough></VideoClicks>"
            + "</Linear></Creative></Creatives></InLine></Ad></VAST>";

    /** The game's side: what the natives of BellevioVideoModule receive. */
    @Implements(BellevioVideoModule.class)
    public static class ShadowBellevioVideoModule {
        /**
         * Static because Robolectric calls the shadow's static methods. The list persists across
         * tests, which is why setUp clears it.
         */
        static final List<String> calls = new CopyOnWriteArrayList<>();

        @Implementation
        protected static void onVideoEnabled(boolean shown) {
            calls.add("enabled:" + shown);
        }

        @Implementation
        protected static void onVideoCompletedSuccess() {
            calls.add("completed");
        }

        @Implementation
        protected static void onVideoCancel() {
            calls.add("cancel");
        }
    }

    /**
     * Listener callbacks in arrival order, read by await while callbacks may still be adding to
     * it.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        server.answer("/init", 200, "{\"lid\":1,\"config\":[]}");
        server.answer("/imp", 200, "ok");
        server.answer("/incentive", 200, "ok");
        // endPoint is a private static field, so reflection replaces it, and setUp sets it again
        // before every test.
        Field endPoint = BellevioInterstitial.class.getDeclaredField("endPoint");
        endPoint.setAccessible(true);
        // Each endpoint type is served at the server path named after the type in lower case.
        // Locale.US keeps that lowercasing the same under any default locale.
        endPoint.set(null, new InterstitialEndPoint() {
            @Override
            public String get(EndPointType type) {
                return server.url() + type.name().toLowerCase(Locale.US);
            }
        });
        ShadowBellevioVideoModule.calls.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void rewardEarnedThroughVast() throws Exception {
        server.answer("/ad", 200, answer().put("type", "vast").put("vast", VAST).toString());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The spot array lists 51, which is the spot then loaded and whose number the /ad request
        // must carry.
        BellevioVideoReward.init(activity, MEDIA, new int[] {51});
        BellevioVideoReward reward = loaded(activity, 51);

        reward.showRewardVideo();
        BellevioFullscreenActivity video = play(activity);
        ShadowVideoView player = shadowOf((VideoView) child(video, 0));
        assertEquals("http://127.0.0.1/v.mp4", player.getVideoURIString());
        // Completion is fired before the close click, and that order earns the reward; closing
        // first gives a cancel instead, as videoClosedEarlyIsCancelled shows.
        player.getOnCompletionListener().onCompletion(null);
        child(video, 1).performClick();

        LocalServer.await(() -> events.contains("close") && server.requestsTo("/incentive").size() == 1);
        assertEquals(Arrays.asList("load", "start", "finished", "reward", "close"), events);
        assertTrue(server.requestsTo("/ad").get(0).contains("spot_no=51"));
        assertEquals(1, server.requestsTo("/imp").size());
        // The incentive report carries rid and trk from the ad answer, and the currency and amount
        // come from the answer's reward object.
        assertTrue(server.requestsTo("/incentive").get(0).contains("rid=r1&trk=t1"));
        assertEquals("coin", reward.getRewardCurrency());
        assertEquals("10", reward.getRewardAmount());
        assertTrue(video.isFinishing());
    }

    @Test
    public void gameFlowFromInitToCompletedSuccess() throws Exception {
        AppActivity activity = gameWithVideo();
        // checkShowMovie(true) is the only call expected to reach onVideoEnabled; the polling
        // calls with false leave the recorded calls unchanged.
        assertTrue(BellevioVideoModule.checkShowMovie(true));

        BellevioVideoModule.showMovie();
        BellevioFullscreenActivity video = play(activity);
        shadowOf((VideoView) child(video, 0)).getOnCompletionListener().onCompletion(null);
        child(video, 1).performClick();

        // The close starts the next load, which makes a video ready again.
        LocalServer.await(() -> server.requestsTo("/ad").size() == 2 && BellevioVideoModule.checkShowMovie(false));
        assertEquals(Arrays.asList("enabled:true", "completed"), ShadowBellevioVideoModule.calls);
        assertEquals(1, server.requestsTo("/incentive").size());
    }

    @Test
    public void videoClosedEarlyIsCancelled() throws Exception {
        AppActivity activity = gameWithVideo();

        BellevioVideoModule.showMovie();
        BellevioFullscreenActivity video = play(activity);
        // Closing without a completion callback is expected to report cancel and to send no
        // incentive request.
        child(video, 1).performClick();

        LocalServer.await(() -> server.requestsTo("/ad").size() == 2 && BellevioVideoModule.checkShowMovie(false));
        assertEquals(Collections.singletonList("cancel"), ShadowBellevioVideoModule.calls);
        assertTrue(server.requestsTo("/incentive").isEmpty());
    }

    /**
     * Holds the fields shared by every ad answer; tests add type and vast to it.
     */
    private static JSONObject answer() throws Exception {
        return new JSONObject().put("gid", 1).put("nid", 2).put("rid", "r1").put("trk", "t1").put("spid", 3)
                .put("reward", new JSONObject().put("currency", "coin").put("amount", "10"));
    }

    private BellevioVideoReward loaded(Activity activity, int spot) throws Exception {
        BellevioVideoReward reward = new BellevioVideoReward(activity, MEDIA, spot);
        reward.setBellevioVideoRewardListener(new BellevioVideoRewardListener() {
            @Override public void onStart(int spotNo) { events.add("start"); }
            @Override public void onStartFailed(int spotNo) { events.add("startFailed"); }
            @Override public void onFailed(int spotNo) { events.add("failed"); }
            @Override public void onLoad(int spotNo) { events.add("load"); }
            @Override public void onFinished(int spotNo) { events.add("finished"); }
            @Override public void onClose(int spotNo) { events.add("close"); }
            @Override public void onReward(int spotNo) { events.add("reward"); }
            @Override public void onRewardCanceled(int spotNo) { events.add("rewardCanceled"); }
        });
        reward.load();
        // canShow turns true once the /ad answer has loaded, by which point onLoad is expected to
        // have been recorded first in events.
        LocalServer.await(() -> reward.canShow());
        return reward;
    }

    /** The game as AppActivity starts it, with the module's video loaded from a VAST answer. */
    private AppActivity gameWithVideo() throws Exception {
        server.answer("/ad", 200, answer().put("type", "vast").put("vast", VAST).toString());
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Module init with spot 53 starts the first load. The await polls with false so that
        // waiting records no enabled call.
        BellevioVideoModule.init(MEDIA, 53);
        LocalServer.await(() -> BellevioVideoModule.checkShowMovie(false));
        return activity;
    }

    /** Opens the video screen that the ad started, and lets its player start. */
    private static BellevioFullscreenActivity play(Activity activity) throws Exception {
        // Peeking waits without consuming the intent; getNext then takes it, so it cannot be seen
        // twice.
        LocalServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        BellevioFullscreenActivity video = Robolectric.buildActivity(BellevioFullscreenActivity.class, intent).setup().get();
        // onPrepared is called by hand so the ad sees its player as ready and starts.
        shadowOf((VideoView) child(video, 0)).getOnPreparedListener().onPrepared(null);
        return video;
    }

    /** 0: the video, 1: the close control. */
    private static View child(Activity video, int index) {
        ViewGroup content = video.findViewById(android.R.id.content);
        // Assumes the activity's layout root is a ViewGroup and the only child of the content
        // view.
        return ((ViewGroup) content.getChildAt(0)).getChildAt(index);
    }
}
