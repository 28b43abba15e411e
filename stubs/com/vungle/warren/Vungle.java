// Stand-in for the Vungle SDK (com.vungle.warren): init succeeds, a load of a placement becomes
// playable, and a play starts and ends completed. An empty placement id fails to load.
// Callbacks are posted to the main looper.
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Vungle {
	private static boolean initialized;
	private static final Set<String> loaded = new HashSet<String>();

	public static void init(List<String> placements, String appId, Context context, final InitCallback callback) {
		post(new Runnable() {
			@Override
			public void run() {
				initialized = true;
				callback.onSuccess();
			}
		});
	}

	public static boolean isInitialized() {
		return initialized;
	}

	public static void loadAd(final String placementId, final LoadAdCallback callback) {
		final boolean ok = placementId != null && placementId.length() > 0;
		if (ok) {
			synchronized (loaded) {
				loaded.add(placementId);
			}
		}
		post(new Runnable() {
			@Override
			public void run() {
				if (ok) {
					callback.onAdLoad(placementId);
				} else {
					callback.onError(placementId, new IllegalArgumentException("empty placement id"));
				}
			}
		});
	}

	public static boolean canPlayAd(String placementId) {
		synchronized (loaded) {
			return loaded.contains(placementId);
		}
	}

	public static void playAd(final String placementId, AdConfig config, final PlayAdCallback callback) {
		synchronized (loaded) {
			loaded.remove(placementId);
		}
		post(new Runnable() {
			@Override
			public void run() {
				callback.onAdStart(placementId);
				callback.onAdEnd(placementId, true, false);
			}
		});
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
