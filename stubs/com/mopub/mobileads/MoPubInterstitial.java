// Stand-in for the MoPub SDK (com.mopub): an interstitial of an ad unit. A load becomes ready; a
// blank ad unit id fails with NO_FILL. A show is shown and then dismissed. Events are posted to
// the main looper.
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MoPubInterstitial {
	public interface InterstitialAdListener {
		void onInterstitialLoaded(MoPubInterstitial interstitial);

		void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

		void onInterstitialShown(MoPubInterstitial interstitial);

		void onInterstitialClicked(MoPubInterstitial interstitial);

		void onInterstitialDismissed(MoPubInterstitial interstitial);
	}

	private final String adUnitId;
	private InterstitialAdListener listener;
	private boolean ready;

	public MoPubInterstitial(Activity activity, String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setInterstitialAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void load() {
		final InterstitialAdListener l = listener;
		final boolean ok = adUnitId.trim().length() > 0;
		post(new Runnable() {
			@Override
			public void run() {
				if (l == null) return;
				ready = ok;
				if (ok) {
					l.onInterstitialLoaded(MoPubInterstitial.this);
				} else {
					l.onInterstitialFailed(MoPubInterstitial.this, MoPubErrorCode.NO_FILL);
				}
			}
		});
	}

	public void show() {
		final InterstitialAdListener l = listener;
		post(new Runnable() {
			@Override
			public void run() {
				ready = false;
				if (l == null) return;
				l.onInterstitialShown(MoPubInterstitial.this);
				l.onInterstitialDismissed(MoPubInterstitial.this);
			}
		});
	}

	public boolean isReady() {
		return ready;
	}

	public void destroy() {
		listener = null;
	}

	private void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
