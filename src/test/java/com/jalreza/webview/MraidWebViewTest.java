package com.jalreza.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.JsResult;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.jalreza.common.Dip;
import com.jalreza.testing.LocalServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MraidWebViewTest {
    private Activity activity;
    private MraidWebView wv;
    private final List<String> js = new ArrayList<>();
    private final List<String> events = new ArrayList<>();

    /** Sends a message as the page's bridge script does. */
    public static void bridge(MraidWebView wv, String function, String parameters) {
        // The message is JSON holding the function name and its parameter array. The JsResult
        // handler does nothing because the result is not inspected, and the idle afterwards runs
        // the work the view posts to the main thread.
        shadowOf(wv).getWebChromeClient().onJsAlert(wv, "",
                "bellevio://{\"function\":\"" + function + "\",\"parameters\":" + parameters + "}",
                new JsResult(result -> { }));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // Inline type with a 320 by 50 default size and no custom close button; these values
        // reappear in the ready script.
        wv = new MraidWebView(activity, container, MraidWebView.Type.inline1, 320, 50, false) {
            @Override
            public void loadJS(String script) {
                js.add(script);
                super.loadJS(script);
            }
        };
        wv.listener = new MraidWebView.Listener() {
            public void openModal() {
                events.add("openModal");
            }

            public void openOther() {
                events.add("openOther");
            }

            public void returnApp() {
                events.add("returnApp");
            }

            public void reload(String param) {
                events.add("reload:" + param);
            }

            public void mraidInit() {
                events.add("mraidInit");
            }
        };
        container.addView(wv);
        wv.loadHtml(null, "<p>ad</p>");
    }

    @Test
    public void readyViewableAndQueuedJsAreInjectedOnceThePageHasLoaded() {
        bridge(wv, "init", "[]");
        wv.queueJS("custom()");
        shadowOf(Looper.getMainLooper()).idle();
        // Before onPageFinished nothing is injected: the init message only reaches the listener,
        // and custom() waits in the queue.
        assertEquals(Collections.emptyList(), js);
        assertEquals(Collections.singletonList("mraidInit"), events);

        shadowOf(wv).getWebViewClient().onPageFinished(wv, "about:blank");
        shadowOf(Looper.getMainLooper()).idle();
        String prefix = "javascript:window.bellevio_mraid_connector.";
        // The first script is ready(), carrying the SDK number, type, close setting and default
        // size, and its function list includes awakeNative.
        assertTrue(js.get(0), js.get(0).startsWith(prefix + "ready({sdk:\"21200\",type:\"inline1\","
                + "customCloseButton:false,defaultWidth:320,defaultHeight:50,"));
        assertTrue(js.get(0), js.get(0).contains("\"awakeNative\""));
        // The queued call is wrapped as a connector call with a trailing semicolon and sent
        // exactly once.
        assertEquals(1, Collections.frequency(js, prefix + "custom();"));
        assertTrue(js.toString(), js.stream().anyMatch(s -> s.startsWith(prefix + "setViewable(")));
        int injected = js.size();
        // Another idle must add no scripts, so nothing is injected again on later looper passes.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(injected, js.size());
    }

    @Test
    public void bridgeMessagesDoWhatTheirMethodsSay() {
        WebViewClient client = shadowOf(wv).getWebViewClient();
        // Without MRAID a link leaves for the browser; once the page uses MRAID it stays.
        assertTrue(client.shouldOverrideUrlLoading(wv, "http://example.com/a"));
        // The link goes to a started activity with the URL as its data.
        assertEquals("http://example.com/a", shadowOf(activity).getNextStartedActivity().getDataString());
        bridge(wv, "useMraid", "[]");
        assertFalse(client.shouldOverrideUrlLoading(wv, "http://example.com/b"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        events.clear();

        // Resizing while not in dialog mode adds no listener event. The sizes arrive as dip
        // strings and are applied in pixels.
        bridge(wv, "resize", "[\"100\",\"60\"]");
        assertEquals(Dip.dipToPx(activity, 100), wv.getLayoutParams().width);
        assertEquals(Dip.dipToPx(activity, 60), wv.getLayoutParams().height);

        bridge(wv, "openModalThisWebView", "[\"300\",\"250\"]");
        assertTrue(wv.isDialog());
        assertEquals(Dip.dipToPx(activity, 300), wv.getLayoutParams().width);
        // Resizing back from a modal leaves dialog mode, which is reported as returnApp.
        bridge(wv, "resize", "[\"320\",\"50\"]");
        assertFalse(wv.isDialog());
        bridge(wv, "openModalNewWebView", "[\"300\",\"250\",\"1\",\"about:blank\"]");
        assertTrue(wv.isDialog());
        bridge(wv, "resize", "[\"320\",\"50\"]");
        assertFalse(wv.isDialog());

        bridge(wv, "openBrowser", "[\"https://example.com/b\"]");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/b", browser.getDataString());
        // Browser links open as text/html and videos as video/mp4, and both report openOther.
        assertEquals("text/html", browser.getType());
        bridge(wv, "openVideo", "[\"https://example.com/v.mp4\"]");
        assertEquals("video/mp4", shadowOf(activity).getNextStartedActivity().getType());

        bridge(wv, "reload", "[\"p\"]");
        // No class named Missing can be woken, so the fallback HTML is loaded into the view
        // instead and no listener event is added.
        bridge(wv, "awakeNative", "[\"p\",{\"class\":\"Missing\",\"params\":{\"a\":\"1\"},\"fallback\":\"<b>FB</b>\"}]");
        assertTrue(shadowOf(wv).getLastLoadDataWithBaseURL().data.contains("<b>FB</b>"));
        bridge(wv, "closeWebView", "[]");
        // closeWebView blanks the page and reports returnApp.
        assertEquals("about:blank", shadowOf(wv).getLastLoadedUrl());
        assertEquals(java.util.Arrays.asList("openModal", "returnApp", "openModal", "returnApp",
                "openOther", "openOther", "reload:p", "returnApp"), events);
    }

    @Test
    public void mraidScriptThatCannotBeFetchedFallsBackToTheWebView() throws Exception {
        LocalServer server = new LocalServer(); // as the https proxy it refuses the tunnel
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", server.url().replaceAll(".*:(\\d+)/", "$1"));
        WebViewClient client = shadowOf(wv).getWebViewClient();
        // A null result means the WebView loads the script itself. The call runs off the main
        // thread with a ten-second limit, so a hanging fetch fails the test instead of stalling
        // it.
        assertNull(CompletableFuture.supplyAsync(() -> client.shouldInterceptRequest(wv, "http://a/mraid.js"))
                .get(10, TimeUnit.SECONDS));
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        server.stop();
    }
}
