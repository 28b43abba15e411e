// Stand-in for the i-mobile SDK (jp.co.imobile.sdkads.android): full-screen spots by spot id. A
// started spot becomes ready; an empty spot id fails. A show is shown and then closed. Events
// are posted to the main looper.
package jp.co.imobile.sdkads.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class ImobileSdkAd {
	private static final HashMap<String, ImobileSdkAdListener> listeners = new HashMap<String, ImobileSdkAdListener>();

	public static void registerSpotFullScreen(Activity activity, String publisherId, String mediaId, String spotId) {
	}

	public static void setImobileSdkAdListener(String spotId, ImobileSdkAdListener listener) {
		synchronized (listeners) {
			listeners.put(spotId, listener);
		}
	}

	public static void start(final String spotId) {
		final ImobileSdkAdListener l = listener(spotId);
		post(new Runnable() {
			@Override
			public void run() {
				if (l == null) return;
				if (spotId.length() > 0) {
					l.onAdReadyCompleted();
				} else {
					l.onFailed(FailNotificationReason.PARAM);
				}
			}
		});
	}

	public static void showAd(Activity activity, String spotId) {
		final ImobileSdkAdListener l = listener(spotId);
		post(new Runnable() {
			@Override
			public void run() {
				if (l == null) return;
				l.onAdShowCompleted();
				l.onAdCloseCompleted();
			}
		});
	}

	private static ImobileSdkAdListener listener(String spotId) {
		synchronized (listeners) {
			return listeners.get(spotId);
		}
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
