package com.jalreza.videoreward;

import android.app.Activity;

import com.jalreza.common.endpoint.EndPointType;
import com.jalreza.interstitial.BellevioInterstitial;
import com.jalreza.interstitial.BellevioVideoAds;

/**
 * A reward video spot: an interstitial that asks for "vrm" ads and tells the app whether the
 * reward was earned. An earned reward also sends the incentive beacon.
 */
public class BellevioVideoReward extends BellevioInterstitial {

	public BellevioVideoReward(Activity activity, String mediaId, int spotNo) {
		super(activity, mediaId, spotNo);
	}

	public void setBellevioVideoRewardListener(BellevioVideoRewardListener listener) {
		setBellevioInterstitialListener(listener);
	}

	/**
	 * Shows on the UI thread, as the game calls it from its own thread.
	 */
	public void showRewardVideo() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				show();
			}
		});
	}

	@Override
	protected void getDist() {
		String baseUrl = endPoint.get(EndPointType.AD);
		String distUrl = getDistReceiveUrl(supports, BellevioVideoAds.getMediaUserID(), baseUrl);

		GetDistTask distTask = new GetDistTask(activity.getApplicationContext(), userAgent, TIMEOUT, "vrm");

		distTask.execute(distUrl);
	}

	@Override
	protected void onReward() {
		incentive();
		if (getBellevioInterstitialListener() instanceof BellevioVideoRewardListener) {
			final BellevioVideoRewardListener listener = (BellevioVideoRewardListener) getBellevioInterstitialListener();
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					listener.onReward(spotNo);
				}
			});
		}
	}

	@Override
	protected void onRewardCanceled() {
		if (getBellevioInterstitialListener() instanceof BellevioVideoRewardListener) {
			final BellevioVideoRewardListener listener = (BellevioVideoRewardListener) getBellevioInterstitialListener();
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					listener.onRewardCanceled(spotNo);
				}
			});
		}
	}
}
