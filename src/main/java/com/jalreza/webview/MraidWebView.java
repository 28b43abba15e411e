package com.jalreza.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;

import com.jalreza.common.Dip;
import com.jalreza.common.Log;
import com.jalreza.webview.mediationadapter.AdapterBase;
import com.jalreza.webview.mediationadapter.AdapterFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MraidWebView extends WebView {
  /**
   * Sent to the page as the sdk field of the ready message.
   */
  public static final int SDK_VER = 21200;
  public static final String SDK_VER_STRING = "2.12.0";
  public static boolean TEST = false;

  /**
   * Returns the script URL, picking the test host when TEST is set; the same URL is streamed for
   * intercepted mraid.js requests and embedded as a script tag by awakeNative.
   */
  public static String gerMraidJS() {
    return TEST ? "https://test.ad-stir.com/tmp/mraidjs_android.php2"
        : "https://js.ad-stir.com/js/mraid_android.js";
  }

  /**
   * Bridge function names advertised in the ready message's supportFunctions array; each one
   * matches a name dispatched in onJsAlert.
   */
  public static final String[] SUPPORT_DEFAULT =
      {"init",
          "useMraid",
          "resize",
          "openModalThisWebView",
          "openModalNewWebView",
          "openBrowser",
          "openVideo",
          "closeWebView",
          "reload",
          "awakeNative"};
  /**
   * Built by buildSupport from SUPPORT_DEFAULT plus "inlineVideo" when video is supported; the
   * constructor reads it while building readyString, so it must be filled first.
   */
  public ArrayList<String> SUPPORT = null;

  /**
   * Used for UI-thread posting, dip conversion, display metrics, receivers and intents.
   */
  protected final Activity activity;
  private MraidWebView modalWebView;
  private BroadcastReceiver receiver;
  private Dialog dialog;
  /**
   * Receives this view again on resize and holds adapter ad views; views built by
   * openModalNewWebView pass null here, so their resize skips re-parenting.
   */
  protected final FrameLayout bellevio;
  /**
   * Default size in dip: sent in the ready message, restored by stop, and passed to adapters as
   * adsizeW and adsizeH.
   */
  protected final int defaultW;
  protected final int defaultH;
  /**
   * Ready call text built once in the constructor and queued by init after each page initializes.
   */
  private final String readyString;
  /**
   * Last visibility reported to the page; onLayout compares it with isShown so setViewable is sent
   * only on a change.
   */
  private boolean shown = false;
  private int spotNo;
  private String mediaId;
  private AdapterBase adapter;

  /**
   * The constant's name is sent as the ready message's type field; child modal views use inline2.
   */
  public static enum Type {
    interstitial, inline1, inline2
  }

  /**
   * Host callbacks: openModal when a dialog opens, openOther when an intent is sent or an adapter
   * ad is clicked, returnApp on close or dismissal, reload with a page-supplied parameter, and
   * mraidInit once the page initializes.
   */
  public static interface Listener {
    public void openModal();

    public void openOther();

    public void returnApp();

    public void reload(String param);

    public void mraidInit();
  }

  public static final boolean mraidOn() {
    return android.os.Build.VERSION.SDK_INT >= 11;
  }

  public static String getSDKVersion() {
    return MraidWebView.SDK_VER_STRING;
  }

  private int dipPx(int dip) {
    return Dip.dipToPx(activity, dip);
  }

  private int pxDip(int px) {
    return Dip.pxToDip(activity, px);
  }

  protected void size(int w, int h) {
    setLayoutParams(new FrameLayout.LayoutParams(dipPx(w), dipPx(h)));
  }

  @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
  public MraidWebView(Activity activity, FrameLayout bellevio, Type type, int defaultW, int defaultH,
      boolean customCloseButton) {
    super(activity);
    this.activity = activity;
    this.bellevio = bellevio;
    this.defaultH = defaultH;
    this.defaultW = defaultW;
    size(defaultW, defaultH);
    // A view not yet attached to a parent reports false from isShown, so this normally starts
    // false and the first layout inside a visible parent queues setViewable(true).
    shown = isShown();
    // Software layer on API 11 to 16 and hardware from 17; isVideoSupport reads the layer type
    // back, so only API 17 and later advertise inlineVideo.
    if (android.os.Build.VERSION.SDK_INT >= 11 && android.os.Build.VERSION.SDK_INT <= 16) {
      setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    } else if (android.os.Build.VERSION.SDK_INT >= 17) {
      setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }
    if (android.os.Build.VERSION.SDK_INT >= 17) {
      getSettings().setMediaPlaybackRequiresUserGesture(false);
    }
    // Must follow setLayerType, because buildSupport consults isVideoSupport, which depends on the
    // layer type just chosen.
    buildSupport();
    // Example: type inline1, no custom close button and a 320x50 default give
    // ready({sdk:"21200",type:"inline1",customCloseButton:false,defaultWidth:320,defaultHeight:50,
    // followed by the device size in dip and the support list.
    String tmp = "";
    tmp += "ready({";
    tmp += "sdk:\"" + SDK_VER + "\",";
    tmp += "type:\"" + type.toString() + "\",";
    tmp += "customCloseButton:" + (customCloseButton ? "true" : "false") + ",";
    tmp += "defaultWidth:" + defaultW + ",";
    tmp += "defaultHeight:" + defaultH + ",";
    Display disp = this.activity.getWindowManager().getDefaultDisplay();
    tmp += "deviceWidth:" + pxDip(disp.getWidth()) + ",";
    tmp += "deviceHeight:" + pxDip(disp.getHeight()) + ",";
    // An anonymous JSONArray subclass whose instance initializer copies SUPPORT; toString yields a
    // JSON array literal such as ["init","useMraid",...].
    tmp += "supportFunctions:" + new JSONArray() {
      {
        for (String s : SUPPORT) {
          put(s);
        }
      }
    }.toString();
    tmp += "})";
    readyString = tmp;
    WebSettings settings = this.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setSupportMultipleWindows(true);
    getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    this.setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
    this.setHorizontalScrollBarEnabled(false);
    // Fully transparent background, so the host container shows through transparent areas of the
    // page.
    this.setBackgroundColor(0x00000000);
    getSettings().setSupportZoom(true);
    getSettings().setAppCacheEnabled(true);
    getSettings().setAppCacheMaxSize(1024 * 1024);
    // The API 11 client adds interception of mraid.js requests on top of the link handling.
    if (android.os.Build.VERSION.SDK_INT >= 11) {
      setWebViewClient(new WebViewClientAPI11(this));
    } else {
      setWebViewClient(new WebViewClientAPI10(this));
    }
    // Field initializers run after super() returns, so mWebChromeClient is already set when the
    // constructor body reaches this line.
    setWebChromeClient(this.mWebChromeClient);
  }

  private MraidWebView(Context context) throws Exception {
    super(context);
    throw new Exception();
  }

  /**
   * Rebuilds the list from scratch on each call, so repeated calls do not duplicate entries.
   */
  private void buildSupport() {
    SUPPORT = new ArrayList<String>();
    for (String support : MraidWebView.SUPPORT_DEFAULT) {
      SUPPORT.add(support);
    }
    if (isVideoSupport()) {
      SUPPORT.add("inlineVideo");
    }
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
    if (shown != isShown()) {
      shown = !shown;
      if (shown) {
        queueJS("setViewable(true)");
      } else {
        queueJS("setViewable(false)");
      }
    }
  }

  /**
   * Null until the first load; each loadUrl or loadHtml installs a new queue, so calls still
   * pending for the previous page are discarded.
   */
  private Queue<String> sendJSList = null;

  /**
   * The string becomes a method call on the connector object: "setViewable(true)" runs as
   * javascript:window.bellevio_mraid_connector.setViewable(true);.
   */
  public void queueJS(String js) {
    if (sendJSList != null) {
      sendJSList.add(js);
    }
    injectJS();
  }

  /**
   * Set by the page's init bridge call and cleared on each load; until then queued calls only
   * accumulate.
   */
  private boolean init = false;

  /**
   * Posts to the UI thread, polls one entry, runs it, then calls itself again, so the queue drains
   * one script per UI-thread turn in FIFO order. It stops when the queue is empty or when init or
   * loading blocks it.
   */
  public void injectJS() {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (sendJSList == null || init == false || loading == true) {
          return;
        }
        String js = sendJSList.poll();
        if (js == null) {
          return;
        }
        loadJS("javascript:window." + MRAID + "." + js + ";");
        injectJS();
      }
    });
  }

  @Override
  public void loadUrl(String url) {
    clearAdapter();
    setVisibility(View.VISIBLE);
    mraid = false;
    loading = true;
    init = false;
    sendJSList = new LinkedBlockingQueue<String>();
    super.loadUrl(url);
  }

  private static final String HTML_CONTENT_TYPE = "text/html";
  private static final String UTF8_CHARSET = "UTF8";

  /**
   * Applies the same reset as loadUrl, then loads the markup as UTF8 HTML against the given base
   * URL; awakeNative passes a null base.
   */
  public void loadHtml(String url, String html) {
    clearAdapter();
    setVisibility(View.VISIBLE);
    mraid = false;
    loading = true;
    init = false;
    sendJSList = new LinkedBlockingQueue<String>();
    super.loadDataWithBaseURL(url, html, HTML_CONTENT_TYPE, UTF8_CHARSET, "");
  }

  private static final String MRAID = "bellevio_mraid_connector";

  /**
   * Goes straight to the superclass so that running a script does not trigger the reset in the
   * overridden loadUrl.
   */
  public void loadJS(String js) {
    super.loadUrl(js);
  }

  /**
   * True from the start of a load until onPageFinished, or until an onLoad bridge call on Chrome
   * 63 or later; injectJS waits while it is true.
   */
  protected boolean loading = false;

  private static class WebViewClientAPI10 extends WebViewClient {
    protected final MraidWebView wv;

    public WebViewClientAPI10(MraidWebView wv) {
      super();
      this.wv = wv;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      wv.loading = true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      // Clearing the flag before calling injectJS lets calls queued during loading run now,
      // provided init has already arrived.
      wv.loading = false;
      wv.injectJS();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      if (url == null) {
        return false;
      }
      try {
        if (url.startsWith("tel:")) {
          wv.sendIntent(android.content.Intent.ACTION_DIAL, url, null);
          return true;
        } else if (url.startsWith("mailto:") || url.startsWith("sms:")) {
          wv.sendIntent(Intent.ACTION_SENDTO, url, null);
          return true;
        }
        if (!wv.mraid) {
          wv.openBrowser(url);
          return true;
        }
      } catch (Throwable e) {
        Log.e(e);
      }
      return false;
    }
  }

  /**
   * Any URL ending in "/mraid.js" is answered with a stream from the script URL. On IOException,
   * the request falls back to default handling.
   */
  @TargetApi(11)
  private static class WebViewClientAPI11 extends WebViewClientAPI10 {

    public WebViewClientAPI11(MraidWebView wv) {
      super(wv);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
      if ((url != null) && url.endsWith("/mraid.js")) {
        InputStream in = null;
        while (true) {
          try {
            URL u = new URL(MraidWebView.gerMraidJS());
            URLConnection con = u.openConnection();
            in = con.getInputStream();
            break;
          } catch (MalformedURLException e) {
            Log.e(e);
          } catch (IOException e) {
            Log.e(e);
            return super.shouldInterceptRequest(view, url);
          }
        }
        return new WebResourceResponse("text/javasctipt", "utf-8", in);
      } else {
        return super.shouldInterceptRequest(view, url);
      }
    }
  }

  /**
   * Set by the useMraid bridge call and reset on each load; it decides whether in-page navigation
   * leaves the app.
   */
  private boolean mraid = false;
  private final WebChromeClient mWebChromeClient = new WebChromeClient() {
    @Override
    public boolean onJsAlert(final WebView view, String url, final String message,
        final JsResult result) {
      Log.d(message);
      if (message.startsWith("bellevio://")) {
        // bridge API
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            String mes = message.substring("bellevio://".length());
            try {
              JSONObject json = new JSONObject(mes);
              String func = json.getString("function");
              JSONArray params = json.getJSONArray("parameters");
              if ("init".equals(func)) {
                init();
              } else if ("useMraid".equals(func)) {
                useMraid();
              } else if ("resize".equals(func)) {
                int width = Integer.parseInt(params.getString(0));
                int height = Integer.parseInt(params.getString(1));
                resize(width, height);
              } else if ("openModalThisWebView".equals(func)) {
                int width = Integer.parseInt(params.getString(0));
                int height = Integer.parseInt(params.getString(1));
                openModalThisWebView(width, height);
              } else if ("openModalNewWebView".equals(func)) {
                int width = Integer.parseInt(params.getString(0));
                int height = Integer.parseInt(params.getString(1));
                boolean customCloseButton = "1".equals(params.getString(2));
                String url = params.getString(3);
                openModalNewWebView(width, height, customCloseButton, url);
              } else if ("openBrowser".equals(func)) {
                openBrowser(params.getString(0));
              } else if ("openVideo".equals(func)) {
                openVideo(params.getString(0));
              } else if ("closeWebView".equals(func)) {
                closeWebView();
              } else if ("reload".equals(func)) {
                reload(params.getString(0));
              } else if ("awakeNative".equals(func)) {
                awakeNative(params);
              } else if ("onLoad".equals(func)) {
                String ua = com.jalreza.common.Http.getUA(activity.getApplicationContext());
                if (!ua.isEmpty()) {
                  Matcher myMatcher =
                      Pattern.compile("Chrome/([0-9]+)").matcher(ua);
                  if (myMatcher.find()) {
                    if (!myMatcher.group(1).isEmpty() &&
                        Integer.parseInt(myMatcher.group(1)) >= 63) {
                      loading = false;
                      injectJS();
                    }
                  }
                }
              }

            } catch (JSONException e) {
              Log.e(e);
            } catch (Exception e) {
              Log.e(e);
            }
          }
        });
      }
      // Every alert is cancelled and reported as handled, so no dialog appears, including for
      // alerts that are not bridge messages.
      result.cancel();
      return true;
    }

    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message m) {
      try {
        if (m.obj != null && m.obj instanceof WebView.WebViewTransport) {
          final WebView iframeView = new WebView(activity);
          iframeView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
              try {
                iframeView.stopLoading();
                iframeView.setWebChromeClient(null);
                iframeView.setWebViewClient(null);
                removeView(iframeView);
                iframeView.destroy();
                openBrowser(url);
                return true;
              } catch (Throwable e) {
                Log.e(e);
              }
              return false;
            }
          });
          iframeView.setLayoutParams(new AbsoluteLayout.LayoutParams(0, 0, 0, 0));
          ((WebView.WebViewTransport) m.obj).setWebView(iframeView);
          m.sendToTarget();
          return true;
        }
      } catch (Throwable e) {
        Log.e(e);
      }
      return false;
    }
  };

  private boolean isApiOver11() {
    return android.os.Build.VERSION.SDK_INT >= 11;
  }

  @SuppressLint("NewApi")
  public boolean isVideoSupport() {
    return isApiOver11() ? getLayerType() == LAYER_TYPE_HARDWARE : false;
  }

  /**
   * Sets the new dip size and re-parents this view into bellevio, so it leaves any dialog it sat
   * in. It also destroys any child modal view and, if a dialog is open, calls returnApp and
   * dismisses it, so resizing also closes modals.
   */
  private void resize(int width, int height) {
    size(width, height);
    if (bellevio != null) {
      ViewParent parent = getParent();
      // A view that still has a parent cannot be added to another, so it is detached first.
      if (parent != null && parent instanceof ViewGroup) {
        ((ViewGroup) parent).removeView(this);
      }
      bellevio.addView(this);
    }
    if (modalWebView != null) {
      MraidWebView wv = modalWebView;
      {
        ViewParent parent = wv.getParent();
        if (parent != null && parent instanceof ViewGroup) {
          ((ViewGroup) parent).removeView(wv);
        }
      }
      modalWebView = null;
      wv.destroy();
    }
    if (dialog != null) {
      if (listener != null) {
        listener.returnApp();
      }
      dialog.dismiss();
      dialog = null;
    }
  }

  /**
   * params[0] is a reload parameter; params[1] holds "class", "params" and "fallback". Without an
   * adapter, the fallback markup is loaded; otherwise the adapter fetches, hides this view on
   * success, clears itself and asks the host to reload on failure, and forwards clicks as
   * openOther.
   */
  protected void awakeNative(JSONArray params) throws JSONException {
    // The %s placeholder is replaced with the fallback markup, after a script tag that loads the
    // bridge script.
    String layout =
        "<!DOCTYPE HTML><html lang=\"ja\"><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"user-scalable=no, width=device-width, initial-scale=1.0\"><style type='text/css'>html, body{ margin:0;padding:0;}body{text-align: center;}</style></head><script type=\"text/javascript\" src=\""
            + gerMraidJS()
            + "\"></script>%s</body></html>";
    HashMap<String, String> hash = new HashMap<String, String>();
    {
      JSONObject obj = params.getJSONObject(1);
      JSONObject param = obj.getJSONObject("params");
      Iterator<String> i = param.keys();
      while (i.hasNext()) {
        String key = i.next();
        hash.put(key, param.getString(key));
      }
      // Added after the page's entries, so these sizes overwrite any page keys with the same
      // names.
      hash.put("adsizeH", Integer.toString(defaultH));
      hash.put("adsizeW", Integer.toString(defaultW));
      adapter =
          AdapterFactory.getAdapter("com.jalreza.webview.mediationadapter."
              + obj.getString("class"), hash);
      final String reloadParam = params.optString(0);
      try {
        if (adapter == null) {
          loadHtml(null, String.format(layout, obj.getString("fallback")));
        } else {
          adapter.fetch(activity, new AdapterBase.AdapterListener() {
            @Override
            public void onReceived() {
              setVisibility(View.GONE);
            }

            @Override
            public void onFailed() {
              clearAdapter();
              setVisibility(View.VISIBLE);
              if (reloadParam != null) {
                reload(reloadParam);
              }
            }

            @Override
            public void onClicked() {
              if (listener != null) {
                listener.openOther();
              }
            }
          });
          // If onFailed already ran during fetch, clearAdapter has set adapter to null, and this
          // check skips adding a view.
          if (adapter != null) {
            bellevio.addView(adapter.getAdView());
          }
        }
      } catch (Exception e) {
        if (reloadParam != null) {
          reload(reloadParam);
        }
        Log.e(e);
      }
    }
  }

  /**
   * Detaches the adapter's view from bellevio and destroys the adapter; each load calls this
   * first.
   */
  protected void clearAdapter() {
    if (adapter != null) {
      View v = adapter.getAdView();
      bellevio.removeView(v);
      adapter.destoryImple();
      adapter = null;
    }
  }

  /**
   * A fullscreen dialog without a title that centers a web view, after detaching it from its
   * current parent. It holds the activity's orientation while started and restores it on stop.
   */
  private static class MraidDialog extends Dialog {
    private final FrameLayout contentLayout;
    private final FrameLayout centerLayout;
    private final MraidWebView wv;
    private final Runnable backPressed;
    private final Activity activity;
    /**
     * -100 means no orientation is saved; lockOrientation saves only when it sees this value.
     */
    private int orientation = -100;

    public MraidDialog(Activity activity, MraidWebView wv, Runnable backPressed) {
      super(activity, getFullscreenTheme());
      contentLayout = new FrameLayout(activity);
      this.wv = wv;
      this.backPressed = backPressed;
      this.activity = activity;
      setContentView(contentLayout);
      centerLayout = new FrameLayout(activity);
      centerLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
          FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
      contentLayout.addView(centerLayout);
      {
        ViewParent parent = wv.getParent();
        if (parent != null && parent instanceof ViewGroup) {
          ((ViewGroup) parent).removeView(wv);
        }
      }
      centerLayout.addView(wv);
      setOwnerActivity(activity);
      // Called directly so the orientation locks at construction. If onStart runs again when
      // shown, the -100 guard keeps the first saved orientation.
      onStart();
    }

    protected void onStart() {
      lockOrientation();
    }

    protected void onStop() {
      unlockOrientation();
    }

    @Override
    public void onBackPressed() {
      super.onBackPressed();
      if (backPressed != null) {
        backPressed.run();
      }
    }

    private static int getFullscreenTheme() {
      return android.R.style.Theme_NoTitleBar_Fullscreen;
    }

    /**
     * API 18 and later use SCREEN_ORIENTATION_LOCKED. Older levels pair the configuration
     * orientation with display rotation to pick a fixed orientation. For example, portrait at
     * ROTATION_90 requests REVERSE_PORTRAIT.
     */
    private void lockOrientation() {
      if (orientation == -100) {
        orientation = activity.getRequestedOrientation();
      }
      if (android.os.Build.VERSION.SDK_INT >= 18) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
      } else {
        int or = activity.getResources().getConfiguration().orientation;
        int rot = activity.getWindowManager().getDefaultDisplay().getRotation();
        boolean changed = false;
        if (or == Configuration.ORIENTATION_LANDSCAPE
            && rot == android.view.Surface.ROTATION_0) {
          activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
          changed = true;
        }
        if (or == Configuration.ORIENTATION_LANDSCAPE
            && rot == android.view.Surface.ROTATION_180) {
          activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
          changed = true;
        }
        if (or == Configuration.ORIENTATION_PORTRAIT
            && rot == android.view.Surface.ROTATION_90) {
          activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
          changed = true;
        }
        if (or == Configuration.ORIENTATION_PORTRAIT
            && rot == android.view.Surface.ROTATION_270) {
          activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
          changed = true;
        }
        if (!changed) {
          if (or == Configuration.ORIENTATION_PORTRAIT
              && rot == android.view.Surface.ROTATION_0) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            changed = true;
          }
          if (or == Configuration.ORIENTATION_PORTRAIT
              && rot == android.view.Surface.ROTATION_180) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
            changed = true;
          }
          if (or == Configuration.ORIENTATION_LANDSCAPE && rot == android.view.Surface.ROTATION_90) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            changed = true;
          }
          if (or == Configuration.ORIENTATION_LANDSCAPE && rot == android.view.Surface.ROTATION_270) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            changed = true;
          }
        }
      }
    }

    /**
     * Restores the saved orientation, then clears the marker so the next lock records a fresh
     * value.
     */
    private void unlockOrientation() {
      if (orientation != -100) {
        activity.setRequestedOrientation((orientation));
      }
      orientation = -100;
    }
  }

  /**
   * True while this view holds a dialog it opened; resize clears it on dismissal.
   */
  public boolean isDialog() {
    return dialog != null;
  }

  /**
   * Queues the ready call and then the current viewable state. Calls queued earlier in this load
   * still run before both, because the queue is FIFO.
   */
  private void init() {
    init = true;
    queueJS(readyString);
    if (shown) {
      queueJS("setViewable(true)");
    } else {
      queueJS("setViewable(false)");
    }
    if (listener != null) {
      listener.mraidInit();
    }
  }

  /**
   * Installed on child modal views: it forwards openOther and openModal to this view's listener,
   * turns returnApp into returnInline1WV for this page, and ignores reload and mraidInit.
   */
  private final Listener modalWebViewListener = new Listener() {

    @Override
    public void openOther() {
      if (listener != null) {
        listener.openOther();
      }
    }

    @Override
    public void openModal() {
      if (listener != null) {
        listener.openModal();
      }
    }

    @Override
    public void returnApp() {
      queueJS("returnInline1WV()");
    }

    @Override
    public void reload(String param) {
    }

    @Override
    public void mraidInit() {
    }
  };
  private final Runnable dialogListener = new Runnable() {
    @Override
    public void run() {
      queueJS("returnInline1WV()");
    }
  };

  /**
   * Reparents this view into the dialog and then applies the modal size; a later resize returns it
   * to bellevio and dismisses the dialog.
   */
  private void openModalThisWebView(int width, int height) {
    dialog = new MraidDialog(activity, this, dialogListener);
    size(width, height);
    dialog.show();
    if (listener != null) {
      listener.openModal();
    }
  }

  /**
   * Unregisters any previous receiver first so at most one is registered; on each configuration
   * change it sends the new device size to the page in dip.
   */
  private void registerReceiver() {
    if (receiver != null) {
      activity.unregisterReceiver(receiver);
    }
    receiver = null;
    receiver = new BroadcastReceiver() {
      // 受信
      @Override
      public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
          Display disp = activity.getWindowManager().getDefaultDisplay();
          queueJS("setDeviceWidth(" + pxDip(disp.getWidth()) + ")");
          queueJS("setDeviceHeight(" + pxDip(disp.getHeight()) + ")");
        }
      }
    };
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
    activity.registerReceiver(receiver, intentFilter);
  }

  private void unregisterReceiver() {
    if (receiver != null) {
      activity.unregisterReceiver(receiver);
    }
    receiver = null;
  }

  @Override
  protected void onWindowVisibilityChanged(int visibility) {
    super.onWindowVisibilityChanged(visibility);
    if (visibility == View.VISIBLE) {
      registerReceiver();
    } else {
      unregisterReceiver();
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    unregisterReceiver();
    super.onDetachedFromWindow();
  }

  /**
   * The child has no container and uses type inline2. Its listener is set before loading, so its
   * returnApp and intent events reach this view through modalWebViewListener.
   */
  private void openModalNewWebView(int width, int height, boolean closebutton, String url) {
    modalWebView = new MraidWebView(activity, null, Type.inline2, width, height, closebutton);
    dialog = new MraidDialog(activity, modalWebView, dialogListener);
    modalWebView.listener = modalWebViewListener;
    modalWebView.loadUrl(url);
    modalWebView.size(width, height);
    dialog.show();
    if (listener != null) {
      listener.openModal();
    }
  }

  /**
   * Passes mediaId and spotNo along with the intent, then reports openOther to the host.
   */
  protected void sendIntent(String action, String url, String type) {
    com.jalreza.common.Intent.send(activity, action, url, type, mediaId, spotNo);
    if (listener != null) {
      listener.openOther();
    }
  }

  private void openBrowser(String url) {
    sendIntent(android.content.Intent.ACTION_VIEW, url, "text/html");
  }

  private void openVideo(String url) {
    sendIntent(android.content.Intent.ACTION_VIEW, url, "video/mp4");
  }

  public void closeWebView() {
    stop();
    if (listener != null) {
      listener.returnApp();
    }
  }

  /**
   * Only forwards the parameter to the host listener; it does not reload the page itself.
   */
  public void reload(String param) {
    if (listener != null) {
      listener.reload(param);
    }
  }

  private void useMraid() {
    mraid = true;
  }

  /**
   * Public and possibly null; every call site checks it for null first.
   */
  public Listener listener = null;

  public void setMediaId(String mediaId) {
    this.mediaId = mediaId;
  }

  public void setSpotNo(int spotNo) {
    this.spotNo = spotNo;
  }

  /**
   * Loading about:blank goes through the overridden loadUrl, which clears the adapter and queue;
   * resize then restores the default size and closes any modal.
   */
  public void stop() {
    stopLoading();
    loadUrl("about:blank");
    resize(defaultW, defaultH);
    stopLoading();
  }
}
