package com.jalreza.videoreward;

import android.app.Activity;

import com.jalreza.common.endpoint.EndPointType;
import com.jalreza.interstitial.BellevioInterstitial;
import com.jalreza.interstitial.BellevioVideoAds;
import com.jalreza.interstitial.mediationadapter.AdapterListener;
import com.jalreza.videoincentive.BellevioIncentivizedVideoAd;
import com.jalreza.videoincentive.BellevioIncentivizedVideoAdListener;
import com.jalreza.videoincentive.BellevioVideoIncentivizedError;

/**
 * A reward video spot: an interstitial that asks for "vrm" ads and tells the app whether the
 * reward was earned. An earned reward also sends the incentive beacon.
 */
public class BellevioVideoReward extends BellevioInterstitial {

	public static void init(Activity activity, String app_id, final int spotNo[]) {
		BellevioVideoAds.init(activity, app_id, spotNo);
	}

	public BellevioVideoReward(Activity activity, String mediaId, int spotNo) {
		super(activity, mediaId, spotNo);
		final BellevioIncentivizedVideoAdListener videoListener = aivaListener;
		// The video ad's listener of the interstitial, with the incentive reported as the reward.
		aivaListener = new BellevioIncentivizedVideoAdListener() {
			@Override
			public void onVideoStarted() {
				videoListener.onVideoStarted();
			}
			@Override
			public void onVideoStartFailed(BellevioVideoIncentivizedError error) {
				videoListener.onVideoStartFailed(error);
			}
			@Override
			public void onVideoCompleted() {
				videoListener.onVideoCompleted();
			}
			@Override
			public void onShow() {
				videoListener.onShow();
			}
			@Override
			public void onHide() {
				videoListener.onHide();
			}
			@Override
			public void onIncentivized(boolean isIncentivized) {
				if (isIncentivized) {
					onReward();
				} else {
					onRewardCanceled();
				}
			}
			@Override
			public void onFetchedFailed(BellevioVideoIncentivizedError error) {
				videoListener.onFetchedFailed(error);
			}
			@Override
			public void onFetched(BellevioIncentivizedVideoAd ad) {
				videoListener.onFetched(ad);
			}
			@Override
			public void onClose() {
				videoListener.onClose();
			}
		};
	}

	public void setBellevioVideoRewardListener(BellevioVideoRewardListener l) {
		setBellevioInterstitialListener(l);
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

		GetDistTask distAan = new GetDistTask(activity.getApplicationContext(), userAgent, TIMEOUT, "vrm");

		distAan.execute(distUrl);
	}

	@Override
	protected AdapterListener getAdapterListener() {
		if (this.adapterListener == null) {
			final AdapterListener base = super.getAdapterListener();
			this.adapterListener = new AdapterListener() {
				@Override
				public void onLoad(int spot_no) {
					base.onLoad(spot_no);
				}
				@Override
				public void onFailed(int spot_no) {
					base.onFailed(spot_no);
				}
				@Override
				public void onClicked() {
					base.onClicked();
				}
				@Override
				public void onStart() {
					base.onStart();
				}
				@Override
				public void onStartFailed(int spot_no) {
					base.onStartFailed(spot_no);
				}
				@Override
				public void onReward() {
					BellevioVideoReward.this.onReward();
				}
				@Override
				public void onRewardCanceled() {
					BellevioVideoReward.this.onRewardCanceled();
				}
				@Override
				public void onFinished(BellevioVideoRewardResult result) {
					base.onFinished(result);
				}
				@Override
				public void onClose() {
					base.onClose();
				}
			};
		}
		return this.adapterListener;
	}

	protected void onReward() {
		incentive();
		if (getBellevioInterstitialListener() instanceof BellevioVideoRewardListener) {
			final BellevioVideoRewardListener l = (BellevioVideoRewardListener) getBellevioInterstitialListener();
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					l.onReward(spotNo);
				}
			});
		}
	}

	protected void onRewardCanceled() {
		if (getBellevioInterstitialListener() instanceof BellevioVideoRewardListener) {
			final BellevioVideoRewardListener l = (BellevioVideoRewardListener) getBellevioInterstitialListener();
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					l.onRewardCanceled(spotNo);
				}
			});
		}
	}
}
