// Stand-in for the Tapjoy SDK (com.tapjoy): a placement. A request gets content that is available
// and ready, but none for an empty placement name; a show plays its video to the end and is
// dismissed. Events are posted to the main looper.
package com.tapjoy;

import android.os.Handler;
import android.os.Looper;

public class TJPlacement {
	private final String name;
	private final TJPlacementListener listener;
	private TJPlacementVideoListener videoListener;
	private volatile boolean contentReady;

	TJPlacement(String name, TJPlacementListener listener) {
		this.name = name;
		this.listener = listener;
	}

	public String getName() {
		return name;
	}

	public void setMediationName(String mediationName) {
	}

	public void setAdapterVersion(String adapterVersion) {
	}

	public void setVideoListener(TJPlacementVideoListener videoListener) {
		this.videoListener = videoListener;
	}

	public void requestContent() {
		contentReady = name.length() > 0;
		post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) return;
				listener.onRequestSuccess(TJPlacement.this);
				listener.onContentReady(TJPlacement.this);
			}
		});
	}

	public boolean isContentAvailable() {
		return contentReady;
	}

	public boolean isContentReady() {
		return contentReady;
	}

	public void showContent() {
		contentReady = false;
		final TJPlacementVideoListener v = videoListener;
		post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) listener.onContentShow(TJPlacement.this);
				if (v != null) {
					v.onVideoStart(TJPlacement.this);
					v.onVideoComplete(TJPlacement.this);
				}
				if (listener != null) listener.onContentDismiss(TJPlacement.this);
			}
		});
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
