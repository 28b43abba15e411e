/*
 * Reads the HTML, class id, media id, spot number and beacon URLs from the starting intent, shows
 * the HTML full screen in an MraidWebView, sends each impression beacon on a background thread,
 * then broadcasts SHOW. The back button and the page's returnApp both go through close(). Every
 * broadcast carries back the classId the starting intent gave.
 */
package com.jalreza.interstitial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import com.jalreza.common.Dip;
import com.jalreza.common.Http;
import com.jalreza.common.Log;
import com.jalreza.webview.MraidWebView;

import java.util.ArrayList;

/**
 * Shows the HTML of an interstitial full screen. Started by {@link BellevioInterstitialHtmlAd#show()},
 * it tells that instance about the show and the close through the BELLEVIO_INTERSTITIAL_HTML_ACTION
 * broadcast.
 */
public class BellevioInterstitialHtmlActivity extends Activity {
	/**
	 * Timeout passed to Http.getHttp for each beacon.
	 */
	private static final int BEACON_TIMEOUT_SECOND = 30;

	private MraidWebView webView;
	private String classId;
	/**
	 * Set by the first close(), so a later back press or returnApp sends no second CLOSE.
	 */
	private boolean closed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		classId = intent.getStringExtra(BellevioInterstitialHtmlAd.THIS_CLASS_ID);
		String html = intent.getStringExtra(BellevioInterstitialHtmlAd.HTML);
		final ArrayList<String> beacons = intent.getStringArrayListExtra(BellevioInterstitialHtmlAd.BEACONS);

		FrameLayout layout = new FrameLayout(this);
		// Screen size in pixels, converted to dips for the web view's size.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// The page draws its own close control and closes through closeWebView.
		webView = new MraidWebView(this, layout, MraidWebView.Type.interstitial, Dip.pxToDip(this, metrics.widthPixels), Dip.pxToDip(this, metrics.heightPixels), true);
		webView.setMediaId(intent.getStringExtra(BellevioInterstitialHtmlAd.MEDIA_ID));
		// Falls back to spot 0 when the intent has no spot number.
		webView.setSpotNo(intent.getIntExtra(BellevioInterstitialHtmlAd.SPOT_NO, 0));
		webView.listener = new MraidWebView.Listener() {
			@Override
			public void openModal() {
			}

			@Override
			public void openOther() {
			}

			@Override
			public void returnApp() {
				// The page asking to return to the app is handled the same way as the back button.
				close();
			}

			@Override
			public void reload(String param) {
			}

			@Override
			public void mraidInit() {
			}
		};
		layout.addView(webView);
		setContentView(layout);
		webView.loadHtml(null, html);

		// Read once before the thread starts; the thread uses only this final copy.
		final String ua = Http.getUA(getApplicationContext());
		if (beacons != null && beacons.size() > 0) {
			// Beacons are requested one after another on a single thread, so onCreate does not
			// wait on the network. Their answers are not checked.
			new Thread(new Runnable() {
				@Override
				public void run() {
					for (String beacon : beacons) {
						Log.d("Impression beacon : " + beacon);
						Http.getHttp(beacon, BEACON_TIMEOUT_SECOND, ua);
					}
				}
			}).start();
		}
		// SHOW is sent right away, without waiting for the beacons or for the page to finish
		// loading.
		sendAction(BellevioInterstitialHtmlAd.InterstitialHtmlAction.SHOW);
	}

	@Override
	public void onBackPressed() {
		// super is not called. close() sends CLOSE and then finishes the activity itself.
		close();
	}

	/** Tells the ad about the close once, then ends this screen. */
	private void close() {
		if (closed) {
			return;
		}
		closed = true;
		sendAction(BellevioInterstitialHtmlAd.InterstitialHtmlAction.CLOSE);
		finish();
	}

	private void sendAction(BellevioInterstitialHtmlAd.InterstitialHtmlAction action) {
		Intent intent = new Intent(BellevioInterstitialHtmlAd.BELLEVIO_INTERSTITIAL_HTML_ACTION);
		intent.putExtra(BellevioInterstitialHtmlAd.THIS_CLASS_ID, classId);
		intent.putExtra(BellevioInterstitialHtmlAd.BELLEVIO_INTERSTITIAL_HTML_ACTION, action);
		sendBroadcast(intent);
	}
}
