// Stand-in for the Tapjoy SDK (com.tapjoy): connect with an SDK key succeeds; an empty key fails
// to connect, so the SDK stays unconnected. The activity lifecycle calls do nothing.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;

public class Tapjoy {
	private static boolean connected;

	public static void connect(Context context, String sdkKey, Hashtable<String, ?> flags, final TJConnectListener listener) {
		final boolean ok = sdkKey != null && sdkKey.length() > 0;
		connected = ok;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) return;
				if (ok) {
					listener.onConnectSuccess();
				} else {
					listener.onConnectFailure();
				}
			}
		});
	}

	public static boolean isConnected() {
		return connected;
	}

	public static void setActivity(Activity activity) {
	}

	public static TJPlacement getPlacement(String placementName, TJPlacementListener listener) {
		return new TJPlacement(placementName, listener);
	}

	public static void onActivityStart(Activity activity) {
	}

	public static void onActivityStop(Activity activity) {
	}
}
