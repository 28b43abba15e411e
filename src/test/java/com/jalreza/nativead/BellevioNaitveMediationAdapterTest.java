/*
 * Drives the native-ad mediation adapter end to end against a local HTTP server. Each test builds
 * an adapter through request(), which hands it the shared listener, and that listener appends
 * every loaded mapper or error code to got. setUp points the ad's static endpoint at the server
 * and serves two image assets, and tearDown resets that static so later tests see the default
 * endpoints. Asynchronous results are waited for with LocalServer.await, which also runs the main
 * looper.
 */
package com.jalreza.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.mediation.NativeAppInstallAdMapper;
import com.google.android.gms.ads.mediation.NativeMediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventNativeListener;
import com.jalreza.common.BelleVioHttpClient;
import com.jalreza.common.endpoint.EndPointType;
import com.jalreza.common.endpoint.NativeEndPoint;
import com.jalreza.testing.LocalServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BellevioNaitveMediationAdapterTest {
    private LocalServer server;
    private Activity activity;
    /**
     * Copy-on-write, so polling in await can read the list while the adapter's callbacks append to
     * it from whatever thread they run on. It holds mappers and Integer codes in arrival order.
     */
    private final List<Object> got = new CopyOnWriteArrayList<>();
    private final CustomEventNativeListener listener = new CustomEventNativeListener() {
        public void onAdLoaded(NativeAppInstallAdMapper mapper) {
            got.add(mapper);
        }

        public void onAdFailedToLoad(int errorCode) {
            got.add(errorCode);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        BellevioNativeAd.endPoint = new NativeEndPoint() {
            @Override
            public String get(EndPointType type) {
                return super.get(type).replaceFirst("^https://[^/]+/", server.url());
            }
        };
        server.answer("/icon.png", 200, "ICON");
        server.answer("/image.png", 200, "IMAGE");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        BellevioNativeAd.endPoint = new NativeEndPoint();
        server.stop();
    }

    /**
     * The fields that are always present come first and link closes the object, so the optional
     * icon and image entries each carry their own trailing comma.
     */
    private String ad(boolean icon, boolean image) {
        return "{\"title\":\"Game\",\"description\":\"Play it\",\"cta\":\"I\",\"rating\":4.5,"
                + (icon ? "\"icon\":\"" + server.url() + "icon.png\"," : "")
                + (image ? "\"image\":\"" + server.url() + "image.png\"," : "")
                + "\"link\":\"http://example.com/store\",\"rid\":\"r1\",\"trk\":\"t1\"}";
    }

    /**
     * param is the mediation server parameter, such as "MEDIA,2", and the extras argument is null.
     * The adapter is returned so a test can call onDestroy on it.
     */
    private BellevioNaitveMediationAdapter request(Context context, String param, final boolean appInstall) {
        BellevioNaitveMediationAdapter adapter = new BellevioNaitveMediationAdapter();
        adapter.requestNativeAd(context, listener, param, new NativeMediationAdRequest() {
            public boolean isAppInstallAdRequested() {
                return appInstall;
            }

            public NativeAdOptions getNativeAdOptions() {
                return new NativeAdOptions.Builder().build();
            }
        }, null);
        return adapter;
    }

    @Test
    public void nativeAdIsMappedWithItsImagesAndReportsClickAndImpression() throws Exception {
        server.answer("/native/", 200, ad(true, true));
        request(activity, "MEDIA,2", true);
        // The load callback can arrive before the image is fetched, so the image download is
        // awaited separately before requests are counted.
        LocalServer.await(() -> !got.isEmpty());
        LocalServer.await(() -> server.requestsTo("/image.png").size() == 1);
        assertEquals(1, got.size());
        NativeAppInstallAdMapper mapper = (NativeAppInstallAdMapper) got.get(0);
        String q = server.requestsTo("/native/").get(0);
        // The ad request must carry the media and spot parsed from "MEDIA,2", plus the asset flags
        // and text length limits.
        for (String p : new String[] {"app_id=MEDIA", "spot_no=2", "icon=1", "image=1", "title_len=100",
                "description_len=300", "cta_len=1", "uid_type=google"}) {
            assertTrue(q, q.contains(p));
        }
        assertEquals("Game", mapper.getHeadline());
        assertEquals("Play it", mapper.getBody());
        assertEquals("I", mapper.getCallToAction());
        assertEquals(4.5, mapper.getStarRating(), 0);
        assertEquals(server.url() + "icon.png", mapper.getIcon().getUri().toString());
        assertNotNull(mapper.getIcon().getDrawable());
        assertEquals(server.url() + "image.png", mapper.getImages().get(0).getUri().toString());
        assertEquals(1, server.requestsTo("/icon.png").size());

        mapper.recordImpression();
        LocalServer.await(() -> server.requestsTo("/report/imp?").size() == 1);
        assertTrue(server.requestsTo("/report/imp?").get(0).contains("rid=r1"));
        // A click is expected to report a transition and to open the link with ACTION_VIEW.
        mapper.handleClick(null);
        LocalServer.await(() -> server.requestsTo("/report/trans?").size() == 1);
        // A lambda cannot assign a local variable, so a one-element array carries the started
        // intent out of the polling condition.
        Intent[] opened = new Intent[1];
        LocalServer.await(() -> (opened[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, opened[0].getAction());
    }

    @Test
    public void failuresGiveTheirErrorCodes() throws Exception {
        // These four must fail before requestNativeAd returns, because got is checked without
        // waiting. A missing spot gives 1, a non-numeric spot gives 1, a non-Activity context
        // gives 0 and a request without app-install ads gives 1.
        request(activity, "MEDIA", true);
        request(activity, "MEDIA,x", true);
        request(activity.getApplication(), "MEDIA,2", true);
        request(activity, "MEDIA,2", false);
        assertEquals(java.util.Arrays.<Object>asList(1, 1, 0, 1), got);
        got.clear();

        // A 204 with an empty body is sent with no content, so no ad can be parsed and code 3 is
        // expected.
        server.answer("/native/", 204, "");
        request(activity, "MEDIA,2", true);
        LocalServer.await(() -> got.size() == 1);
        assertEquals(3, got.get(0));

        // The first round serves an ad without an icon and the second an ad without an image. "/i"
        // matches both asset paths, so exactly one download is seen in each round.
        for (String answer : new String[] {ad(false, true), ad(true, false)}) {
            got.clear();
            server.requests.clear();
            server.answer("/native/", 200, answer);
            request(activity, "MEDIA,2", true);
            // The other asset still downloads; the ad is not reported after the failure.
            LocalServer.await(() -> server.requestsTo("/i").size() == 1 && !got.isEmpty());
            // Another 300 ms gives a late onAdLoaded time to arrive; if it did, got would hold
            // more than the single 0.
            long settled = System.currentTimeMillis() + 300;
            LocalServer.await(() -> System.currentTimeMillis() > settled);
            assertEquals(java.util.Collections.<Object>singletonList(0), got);
        }
    }

    @Test
    public void destroyAfterAnEarlyRejectionDoesNotThrow() {
        // The adapter rejected the request synchronously, and destroying it afterwards must not
        // throw or add a callback.
        request(activity, "MEDIA,2", false).onDestroy();
        assertEquals(java.util.Collections.<Object>singletonList(1), got);
    }

    @Test
    public void headerOfARealResponseIsFoundByName() {
        // "ICON" is four bytes, so LocalServer sends Content-Length 4, and the lookup by
        // lower-case name must still find that header.
        BelleVioHttpClient.BelleVioHttpResponse res = new BelleVioHttpClient(server.url() + "icon.png", 5000, null).get();
        assertEquals("4", res.getHeader("content-length").get(0));
    }
}
