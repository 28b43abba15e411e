// Stand-in for the Mobvista SDK (com.mobvista.msdk): a reward video unit. A load of a unit id
// becomes ready; an empty unit id fails to load. A show starts and closes after a complete view.
// Events are posted to the main looper.
package com.mobvista.msdk.out;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MVRewardVideoHandler {
	private final String unitId;
	private RewardVideoListener listener;
	private boolean ready;

	public MVRewardVideoHandler(Activity activity, String unitId) {
		this.unitId = unitId;
	}

	public void setRewardVideoListener(RewardVideoListener listener) {
		this.listener = listener;
	}

	public void load() {
		final RewardVideoListener l = listener;
		final boolean ok = unitId != null && unitId.length() > 0;
		ready = ok;
		post(new Runnable() {
			@Override
			public void run() {
				if (l == null) return;
				if (ok) {
					l.onVideoLoadSuccess(unitId);
				} else {
					l.onVideoLoadFail("empty unit id");
				}
			}
		});
	}

	public boolean isReady() {
		return ready;
	}

	public void show(String rewardId) {
		final RewardVideoListener l = listener;
		ready = false;
		post(new Runnable() {
			@Override
			public void run() {
				if (l == null) return;
				l.onAdShow();
				l.onAdClose(true, rewardId, 1);
			}
		});
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
