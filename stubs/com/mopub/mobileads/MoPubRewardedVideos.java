// Stand-in for the MoPub SDK (com.mopub): rewarded videos by ad unit id. A load becomes ready; a
// blank ad unit id fails with NO_FILL. A show starts, completes (rewarding) and closes. Events
// are posted to the main looper.
package com.mopub.mobileads;

import android.os.Handler;
import android.os.Looper;

import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MoPubRewardedVideos {
	private static MoPubRewardedVideoListener listener;
	private static final Set<String> loaded = new HashSet<String>();

	public static void setRewardedVideoListener(MoPubRewardedVideoListener l) {
		listener = l;
	}

	public static void loadRewardedVideo(final String adUnitId) {
		final MoPubRewardedVideoListener l = listener;
		final boolean ok = adUnitId.trim().length() > 0;
		post(new Runnable() {
			@Override
			public void run() {
				if (ok) {
					synchronized (loaded) {
						loaded.add(adUnitId);
					}
				}
				if (l == null) return;
				if (ok) {
					l.onRewardedVideoLoadSuccess(adUnitId);
				} else {
					l.onRewardedVideoLoadFailure(adUnitId, MoPubErrorCode.NO_FILL);
				}
			}
		});
	}

	public static boolean hasRewardedVideo(String adUnitId) {
		synchronized (loaded) {
			return loaded.contains(adUnitId);
		}
	}

	public static void showRewardedVideo(final String adUnitId) {
		final MoPubRewardedVideoListener l = listener;
		synchronized (loaded) {
			loaded.remove(adUnitId);
		}
		post(new Runnable() {
			@Override
			public void run() {
				if (l == null) return;
				l.onRewardedVideoStarted(adUnitId);
				l.onRewardedVideoCompleted(Collections.singleton(adUnitId), new MoPubReward());
				l.onRewardedVideoClosed(adUnitId);
			}
		});
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
