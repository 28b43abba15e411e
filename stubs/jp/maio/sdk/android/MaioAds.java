// Stand-in for the maio SDK (jp.maio.sdk.android): after init every zone can show at once, and a
// show plays to the end (not skipped) and closes. An empty zone id never becomes ready.
// Events are posted to the main looper, as the SDK delivers them.
package jp.maio.sdk.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MaioAds {
	private static final int DURATION = 15;
	private static boolean initialized;
	private static MaioAdsListener listener;

	public static void init(Activity activity, String mediaId, MaioAdsListener l) {
		listener = l;
		initialized = true;
		post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) listener.onInitialized();
			}
		});
	}

	public static boolean canShow(String zoneId) {
		return initialized && zoneId != null && zoneId.length() > 0;
	}

	public static void setMaioAdsListener(MaioAdsListener l) {
		listener = l;
	}

	public static void show(final String zoneId) {
		final MaioAdsListener l = listener;
		if (l == null) return;
		post(new Runnable() {
			@Override
			public void run() {
				l.onOpenAd(zoneId);
				l.onStartedAd(zoneId);
				l.onFinishedAd(DURATION, false, DURATION, zoneId);
				l.onClosedAd(zoneId);
			}
		});
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
