// Stand-in for the nend SDK (net.nend.android): a video ad of a spot. A load with an api key
// becomes ready; an empty api key fails to load with 400. A show starts, plays to the end
// (rewarding a rewarded video) and closes. Events are posted to the main looper.
package net.nend.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class NendAdVideo {
	private static final int ERROR_ILLEGAL_REQUEST = 400;
	private final String apiKey;
	private boolean loaded;

	NendAdVideo(Context context, int spotId, String apiKey) {
		this.apiKey = apiKey;
	}

	abstract NendAdVideoListener getListener();

	void onRewarded() {
	}

	public void loadAd() {
		final NendAdVideoListener l = getListener();
		final boolean ok = apiKey != null && apiKey.length() > 0;
		loaded = ok;
		post(new Runnable() {
			@Override
			public void run() {
				if (l == null) return;
				if (ok) {
					l.onLoaded(NendAdVideo.this);
				} else {
					l.onFailedToLoad(NendAdVideo.this, ERROR_ILLEGAL_REQUEST);
				}
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void showAd(Activity activity) {
		final NendAdVideoListener l = getListener();
		loaded = false;
		post(new Runnable() {
			@Override
			public void run() {
				if (l == null) return;
				l.onShown(NendAdVideo.this);
				l.onStarted(NendAdVideo.this);
				onRewarded();
				l.onCompleted(NendAdVideo.this);
				l.onClosed(NendAdVideo.this);
			}
		});
	}

	public void releaseAd() {
		loaded = false;
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
