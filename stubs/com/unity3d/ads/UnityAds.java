// Stand-in for the Unity Ads SDK (com.unity3d.ads): once initialized with a game id every
// placement is ready, and a show starts and finishes COMPLETED. An empty game id gives
// onUnityAdsError and nothing becomes ready. Events are posted to the main looper.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class UnityAds {
	public enum FinishState {
		ERROR, SKIPPED, COMPLETED
	}

	public enum UnityAdsError {
		INVALID_ARGUMENT
	}

	private static boolean initialized;
	private static IUnityAdsListener listener;

	public static void initialize(Activity activity, String gameId, IUnityAdsListener l) {
		listener = l;
		final IUnityAdsListener current = l;
		if (gameId == null || gameId.length() == 0) {
			post(new Runnable() {
				@Override
				public void run() {
					if (current != null) current.onUnityAdsError(UnityAdsError.INVALID_ARGUMENT, "empty game id");
				}
			});
			return;
		}
		initialized = true;
	}

	public static boolean isReady(String placementId) {
		return initialized && placementId != null;
	}

	public static void setListener(IUnityAdsListener l) {
		listener = l;
	}

	public static void show(Activity activity, final String placementId) {
		final IUnityAdsListener l = listener;
		if (l == null) return;
		post(new Runnable() {
			@Override
			public void run() {
				l.onUnityAdsStart(placementId);
				l.onUnityAdsFinish(placementId, FinishState.COMPLETED);
			}
		});
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
