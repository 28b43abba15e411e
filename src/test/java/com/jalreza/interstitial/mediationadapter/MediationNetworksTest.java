/*
 * Robolectric tests that take each mediation adapter through init, load, show and close. "vrm"
 * spots go through BellevioVideoReward and "instl" spots through BellevioInterstitial, with the
 * SDK's endpoints pointed at a LocalServer. path sets one network's /init and /ad answers and
 * waits for that network's init. An App then loads and shows the ad, and path checks the beacons
 * and the reward callback, then checks that a second spot without params fails and is excluded on
 * retry. The per-network tests compare the App's event list, then call the network SDKs' stored
 * listeners by reflection; reset and staticField clear static state that outlives a test. Two
 * tests poll Tapjoy and Mobvista loads that never become ready.
 */
package com.jalreza.interstitial.mediationadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.jalreza.common.endpoint.EndPointType;
import com.jalreza.common.endpoint.InterstitialEndPoint;
import com.jalreza.interstitial.BellevioInterstitial;
import com.jalreza.interstitial.BellevioInterstitialConfig;
import com.jalreza.interstitial.BellevioInterstitialSpot;
import com.jalreza.testing.LocalServer;
import com.jalreza.videoreward.BellevioVideoReward;
import com.jalreza.videoreward.BellevioVideoRewardListener;
import com.tapjoy.Tapjoy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.imobile.sdkads.android.FailNotificationReason;
import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.co.imobile.sdkads.android.ImobileSdkAdListener;
import jp.co.sysalia.MediaSDKPVA;
import jp.co.sysalia.SysaLia;
import jp.co.sysalia.mscore.listener.pva.MSPVAListener;
import jp.maio.sdk.android.MaioAdsListener;

/** Each mediation network along its path through BellevioVideoReward / BellevioInterstitial. */
@RunWith(RobolectricTestRunner.class)
public class MediationNetworksTest {
    private static final String MEDIA = "MEDIA-6";
    /**
     * Ids in each /ad answer. nid 2 and gid 1 come back as excl_ids=2%7C1, spid 3 and nid 2 open
     * the reward callback query, and rid r1 with 10 coin appears there as rwd_id, rwd_currency and
     * rwd_amount.
     */
    private static final String IDS = "\"gid\":1,\"nid\":2,\"rid\":\"r1\",\"trk\":\"t1\",\"spid\":3,"
            + "\"reward\":{\"currency\":\"coin\",\"amount\":\"10\"},";
    /**
     * Static because the static Local subclasses read it through local(); setUp sets it for each
     * new server.
     */
    private static String host;

    // The adapters as the server names them, with only the host of their reward callback URL swapped.
    public static class LocalMaio extends Maio { @Override protected String getRewardedVideoCallbackUrl() { return local(super.getRewardedVideoCallbackUrl()); } }
    public static class LocalUnityAds extends UnityAds { @Override protected String getRewardedVideoCallbackUrl() { return local(super.getRewardedVideoCallbackUrl()); } }
    public static class LocalNend extends Nend { @Override protected String getRewardedVideoCallbackUrl() { return local(super.getRewardedVideoCallbackUrl()); } }
    public static class LocalMobvista extends Mobvista { @Override protected String getRewardedVideoCallbackUrl() { return local(super.getRewardedVideoCallbackUrl()); } }
    public static class LocalVungle extends Vungle { @Override protected String getRewardedVideoCallbackUrl() { return local(super.getRewardedVideoCallbackUrl()); } }
    public static class LocalMoPub extends MoPub { @Override protected String getRewardedVideoCallbackUrl() { return local(super.getRewardedVideoCallbackUrl()); } }
    public static class LocalCAReward extends CAReward { @Override protected String getRewardedVideoCallbackUrl() { return local(super.getRewardedVideoCallbackUrl()); } }
    public static class LocalTapJoy extends TapJoy { @Override protected String getRewardedVideoCallbackUrl() { return local(super.getRewardedVideoCallbackUrl()); } }

    /**
     * Replaces the scheme, host and following slash with the server's URL, keeping the path and
     * query.
     */
    static String local(String url) {
        return url.replaceFirst("^https://[^/]+/", host);
    }

    private LocalServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        host = server.url();
        // Each endpoint type maps to its lower-cased name under the server, and Locale.US keeps
        // the lower-casing independent of the default locale.
        staticField(BellevioInterstitial.class, "endPoint").set(null, new InterstitialEndPoint() {
            @Override
            public String get(EndPointType type) {
                return server.url() + type.name().toLowerCase(Locale.US);
            }
        });
        // Reset so that a leftover true from another test cannot make this test's shows fail to
        // start.
        staticField(BellevioInterstitial.class, "isPlaying").set(null, false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void maio() throws Exception {
        // Maio keeps its first media id, so that is cleared along with the init status.
        reset(Maio.class, "mediaId");
        App app = path("Maio", "vrm", 61, "{\"MediaID\":\"m6\",\"ZoneID\":\"z6\"}", "{}");
        assertEquals("[load, start, finished, reward, close]", app.events.toString());

        // A skipped view, as maio reports it to the listener that the adapter registered.
        MaioAdsListener listener = (MaioAdsListener) staticField(Maio.class, "listener").get(null);
        // The finish arrives flagged as skipped and is followed by the close. path left five
        // events, so the eighth event marks both as handled.
        listener.onFinishedAd(3, true, 15, "z6");
        listener.onClosedAd("z6");
        LocalServer.await(() -> app.events.size() == 8);
        assertEquals("[finished, rewardCanceled, close]", app.events.subList(5, 8).toString());
    }

    @Test
    public void unityAds() throws Exception {
        reset(UnityAds.class);
        // The same ids serve as the init params and as the med answer's params.
        String ids = "{\"gameID\":\"g6\",\"zoneID\":\"rewardedVideo\"}";
        assertEquals("[load, start, reward, finished, close]", path("UnityAds", "vrm", 63, ids, ids).events.toString());
    }

    @Test
    public void nend() throws Exception {
        // Rewarded spot 65 reports reward before finished, while interstitial spot 79 gets no
        // reward. Init is reset between the two runs.
        String ids = "{\"spotID\":\"802555\",\"apiKey\":\"k6\"}";
        reset(Nend.class);
        assertEquals("[load, start, reward, finished, close]", path("Nend", "vrm", 65, ids, "{}").events.toString());
        reset(Nend.class);
        assertEquals("[load, start, finished, close]", path("Nend", "instl", 79, ids, "{}").events.toString());
    }

    @Test
    public void mobvista() throws Exception {
        reset(Mobvista.class);
        // Mobvista's med params repeat only the ad unit id.
        App app = path("Mobvista", "vrm", 67, "{\"appID\":\"a6\",\"apiKey\":\"k6\",\"adUnitID\":\"u6\"}", "{\"adUnitID\":\"u6\"}");
        assertEquals("[load, start, finished, reward, close]", app.events.toString());
    }

    @Test
    public void mobvistaDestroyedWhileItsLoadIsPolledFailsWithoutACrash() throws Exception {
        // Uncaught exceptions from any thread are collected instead of ending the run, and the
        // previous handler is restored in finally whatever happens.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            Mobvista mobvista = unreadyMobvista();
            // The adapter is destroyed while its readiness poll is running, and the two-second
            // sleep lets the poll run against the destroyed adapter.
            mobvista.fetch(activity, record(new ArrayList<>()), 99);
            mobvista.destroy();
            Thread.sleep(2000);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertEquals("[]", crashes.toString());
    }

    @Test
    public void aLoadThatFailsIsReportedOnceAndItsPollEnds() throws Exception {
        // A Tapjoy placement that gets no content, and a Mobvista unit that never becomes ready.
        List<String> tapJoy = new CopyOnWriteArrayList<>(), mobvista = new CopyOnWriteArrayList<>();
        // Tapjoy is connected first, and the empty placement id for spot 98 gets no content.
        Tapjoy.connect(activity, "s6", new Hashtable<>(), null);
        TapJoy.placementIds.put(98, "");
        new TapJoy().fetch(activity, record(tapJoy), 98);
        // Counted before the Mobvista fetch, so an equal count at the end shows its looper thread
        // has ended.
        long loopers = mobvistaLoopers();
        unreadyMobvista().fetch(activity, record(mobvista), 99);
        // For 17 s the main looper is idled every 20 ms, so the failures the polls post are run.
        for (long end = System.currentTimeMillis() + 17000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle(); // past both polls' 15 s
        }
        // Each listener was told onFailed exactly once.
        assertEquals("[onFailed]", tapJoy.toString());
        assertEquals("[onFailed]", mobvista.toString());
        assertEquals(loopers, mobvistaLoopers());
    }

    @Test
    public void vungle() throws Exception {
        // vungleAppId holds the first app id, so it is cleared for a fresh init.
        reset(Vungle.class, "vungleAppId");
        App app = path("Vungle", "vrm", 69, "{\"vungleAppId\":\"v6\",\"referenceId\":\"p6\"}", "{}");
        assertEquals("[load, start, reward, finished, close]", app.events.toString());

        // The placement has no ad cached any more: a show fails and says so.
        Vungle again = new Vungle();
        again.setType("vrm");
        assertFalse(again.show(69));
    }

    @Test
    public void moPub() throws Exception {
        // Rewarded unit m6 and interstitial unit i6 each run through their own init, and only the
        // rewarded path yields reward.
        reset(MoPub.class);
        assertEquals("[load, start, reward, finished, close]", path("MoPub", "vrm", 71, "{\"adUnitId\":\"m6\"}", "{}").events.toString());
        reset(MoPub.class);
        assertEquals("[load, start, finished, close]", path("MoPub", "instl", 81, "{\"adUnitId\":\"i6\"}", "{}").events.toString());
    }

    @Test
    public void caReward() throws Exception {
        // mid holds the first CA Reward id and is cleared with the init status.
        reset(CAReward.class, "mid");
        App app = path("CAReward", "vrm", 73, "{\"mid\":\"c6\",\"token\":\"t6\",\"placement\":\"p6\"}", "{}");
        assertEquals("[load, start, finished, reward, close]", app.events.toString());

        // A later view closed before its incentive, as CA Reward reports it.
        ((MSPVAListener) staticField(SysaLia.class, "listener").get(null)).onPVAMessage("type=close&status=ok&placement=p6");
        // The close message, sent through SysaLia's stored listener for placement p6, adds
        // rewardCanceled and close to the five earlier events.
        LocalServer.await(() -> app.events.size() == 7);
        assertEquals("[rewardCanceled, close]", app.events.subList(5, 7).toString());

        // A pause followed by a resume on a new adapter leaves MediaSDKPVA unpaused.
        CAReward adapter = new CAReward();
        adapter.pause();
        adapter.resume(activity);
        assertFalse((Boolean) staticField(MediaSDKPVA.class, "paused").get(null));
    }

    @Test
    public void tapJoy() throws Exception {
        reset(TapJoy.class, "sdkKey");
        App app = path("TapJoy", "vrm", 75, "{\"sdkKey\":\"s6\",\"placement\":\"p6\"}", "{}");
        assertEquals("[load, start, finished, reward, close]", app.events.toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void iMobile() throws Exception {
        // An interstitial ends with close and reports neither finished nor reward.
        reset(IMobile.class);
        App app = path("IMobile", "instl", 77, "{\"publisherId\":\"1\",\"mediaId\":\"2\",\"spotId\":\"3\",\"apiKey\":\"k\"}", "{}");
        assertEquals("[load, start, close]", app.events.toString());

        // A later load of the spot fails, as i-mobile reports it; the next fetch loads afresh.
        ((Map<?, ImobileSdkAdListener>) staticField(ImobileSdkAd.class, "listeners").get(null)).get("3").onFailed(FailNotificationReason.PARAM);
        // A new App on spot 77 loads again after the reported failure.
        App again = new App(activity, "instl", 77);
        LocalServer.await(() -> !again.events.isEmpty());
        assertEquals("[load]", again.events.toString());
    }

    @Test
    public void availableConfigsAreTheClassesWithASpotOfAnAllowedType() throws Exception {
        ArrayList<BellevioInterstitialConfig> configs = new ArrayList<>();
        configs.add(config("Nend", "instl"));
        BellevioInterstitialConfig rewarded = config("Nend", "banner", "vrm");
        configs.add(rewarded);
        configs.add(config("Maio", "vrm"));
        assertEquals(Collections.singletonList(rewarded), AdapterBase.getAvailableConfigs(configs, "Nend", new String[] {"vrm"}));
    }

    /**
     * A network's path: an init answer naming it with the spot's params; an ad whose "med" is it
     * (the Local subclass on a "vrm" spot), loaded through its stand-in and shown to its close,
     * with the beacons and, on "vrm", the reward callback; then an ad of a spot that init gave it
     * no params for, which fails its own checks and is excluded from the retry. An "instl" spot
     * takes the adapter's own class.
     */
    private App path(String name, String type, int spot, String params, String medParams) throws Exception {
        boolean vrm = type.equals("vrm");
        // Inited network names and logged requests are cleared so that the await below is
        // satisfied only by this init.
        networkNames().clear();
        server.requests.clear();
        server.answer("/init", 200, "{\"lid\":1,\"config\":[{\"class\":\"" + name + "\",\"spots\":[{\"spot\":" + spot
                + ",\"type\":\"" + type + "\",\"params\":" + params + "}]}]}");
        // For vrm, the med class is the nested test subclass under its binary name, e.g.
        // MediationNetworksTest$LocalMaio, so its reward callback reaches the local server. For
        // instl it is the adapter itself.
        server.answer("/ad", 200, "{" + IDS + "\"med\":{\"class\":\"" + (vrm ? "MediationNetworksTest$Local" : "") + name
                + "\",\"params\":" + medParams + "}}");
        // Init covers spot and spot + 1, but its answer gives params for spot only.
        BellevioInterstitial.init(activity, MEDIA, new int[] {spot, spot + 1});
        LocalServer.await(() -> networkNames().contains(name));

        App app = new App(activity, type, spot);
        LocalServer.await(() -> app.events.contains("load"));
        String request = server.requestsTo("/ad").get(0);
        // The ad request lists the inited network in tps.
        assertTrue(request, request.contains("tps=" + name));
        app.show();
        // Waits for the close, one impression beacon and, on vrm, one incentive beacon and one
        // reward callback.
        LocalServer.await(() -> app.events.contains("close") && server.requestsTo("/impression").size() == 1
                && (!vrm || server.requestsTo("/incentive").size() == 1 && server.requestsTo("/video/").size() == 1));
        if (vrm) {
            String callback = server.requestsTo("/video/").get(0);
            // The callback path is the lower-cased network name plus _sdk, e.g.
            // /video/reward/callback/maio_sdk for Maio, followed by spid=3&nid=2 and the reward
            // fields from IDS.
            assertTrue(callback, callback.startsWith("/video/reward/callback/" + name.toLowerCase(Locale.US) + "_sdk?spid=3&nid=2&")
                    && callback.contains("&rwd_id=r1&rwd_currency=coin&rwd_amount=10&"));
        }

        // Spot + 1 got no params from init, so its load fails. Among its requests, the second
        // excludes nid 2 with gid 1, and failed is reported once.
        App other = new App(activity, type, spot + 1);
        LocalServer.await(() -> other.events.contains("failed"));
        List<String> retries = new ArrayList<>();
        for (String r : server.requestsTo("/ad")) {
            if (r.contains("spot_no=" + (spot + 1))) retries.add(r);
        }
        assertTrue(retries.get(1), retries.get(1).contains("excl_ids=2%7C1"));
        assertEquals("[failed]", other.events.toString());
        return app;
    }

    /** An ad of the spot as an app makes it, and what its listener gets. */
    private static class App implements BellevioVideoRewardListener {
        final List<String> events = new CopyOnWriteArrayList<>();
        final BellevioInterstitial ad;

        App(Activity activity, String type, int spot) {
            // A vrm spot gets a BellevioVideoReward and any other type a BellevioInterstitial. The
            // App listens to the ad and starts loading at once, so events can fill before the
            // caller starts polling.
            ad = type.equals("vrm") ? new BellevioVideoReward(activity, MEDIA, spot) : new BellevioInterstitial(activity, MEDIA, spot);
            ad.setBellevioInterstitialListener(this);
            ad.load();
        }

        void show() {
            // A video reward is shown through showRewardVideo, any other ad through show.
            if (ad instanceof BellevioVideoReward) ((BellevioVideoReward) ad).showRewardVideo(); else ad.show();
        }

        private void add(String event) {
            events.add(event);
        }

        @Override public void onLoad(int spotNo) { add("load"); }
        @Override public void onFailed(int spotNo) { add("failed"); }
        @Override public void onStart(int spotNo) { add("start"); }
        @Override public void onStartFailed(int spotNo) { add("startFailed"); }
        @Override public void onFinished(int spotNo) { add("finished"); }
        @Override public void onClose(int spotNo) { add("close"); }
        @Override public void onReward(int spotNo) { add("reward"); }
        @Override public void onRewardCanceled(int spotNo) { add("rewardCanceled"); }
    }

    private static BellevioInterstitialConfig config(String className, String... types) {
        // Builds a config for className with one spot per given type and nothing else set.
        BellevioInterstitialConfig config = new BellevioInterstitialConfig();
        config.setClassName(className);
        for (String type : types) {
            BellevioInterstitialSpot spot = new BellevioInterstitialSpot();
            spot.setType(type);
            config.addSpot(spot);
        }
        return config;
    }

    /** A Mobvista adapter of spot 99, whose unit never becomes ready. */
    private static Mobvista unreadyMobvista() throws Exception {
        // Marks Mobvista as inited without a real init and maps spot 99 to an empty unit id with
        // an empty adUnitID, so the unit never becomes ready.
        Mobvista.setInitExec();
        staticField(Mobvista.class, "isMobvistaInited").set(null, true);
        Mobvista.unitIds.put(99, "");
        Mobvista mobvista = new Mobvista();
        mobvista.setParameters(new HashMap<>(Collections.singletonMap("adUnitID", "")));
        return mobvista;
    }

    /** Threads of Mobvista's code that sit in a looper. */
    private static long mobvistaLoopers() {
        // Counts live threads whose stack has both a frame of a method named loop and a frame of a
        // class whose name starts with Mobvista's, nested classes included.
        return Thread.getAllStackTraces().values().stream().filter(s -> Arrays.stream(s).anyMatch(e -> e.getMethodName().equals("loop"))
                && Arrays.stream(s).anyMatch(e -> e.getClassName().startsWith(Mobvista.class.getName()))).count();
    }

    /** An adapter's listener that records the names of its calls. */
    private static AdapterListener record(List<String> calls) {
        // Dynamic proxy that appends the name of each called method. The handler returns add's
        // boolean, which the proxy discards for void methods.
        return (AdapterListener) Proxy.newProxyInstance(AdapterListener.class.getClassLoader(), new Class<?>[] {AdapterListener.class},
                (proxy, method, args) -> calls.add(method.getName()));
    }

    @SuppressWarnings("unchecked")
    private static HashSet<String> networkNames() throws Exception {
        // The set of inited network names, a private static field of BellevioInterstitial read by
        // reflection.
        return (HashSet<String>) staticField(BellevioInterstitial.class, "initNetworkNames").get(null);
    }

    /** Static state outlives a test in Robolectric's shared class loader: init runs afresh. */
    private static void reset(Class<?> adapter, String... firstIds) throws Exception {
        // initStatus goes back to 0, and each named field, which holds an id kept from a first
        // init, goes back to null.
        staticField(adapter, "initStatus").set(null, 0);
        for (String id : firstIds) staticField(adapter, id).set(null, null);
    }

    private static Field staticField(Class<?> cls, String name) throws Exception {
        // getDeclaredField finds only fields declared on cls itself, not inherited ones, and
        // setAccessible opens private ones.
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
