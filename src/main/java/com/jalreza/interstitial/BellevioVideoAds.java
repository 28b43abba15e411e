package com.jalreza.interstitial;

import android.app.Activity;

import com.jalreza.common.Http;
import com.jalreza.common.endpoint.EndPointType;

/**
 * Entry point of the SDK's initialization, shared by interstitials and reward videos. Holds the
 * media user id sent with ad requests.
 */
public class BellevioVideoAds {
	private static String mediaUserId;

	private BellevioVideoAds() {
	}

	/**
	 * Registers the spots and starts the init request; loads of these spots wait until the
	 * networks named in its answer are initialized.
	 */
	public static void init(Activity activity, String appId, int[] spotNos) {
		BellevioInterstitial.userAgent = Http.getUA(activity.getApplicationContext());
		BellevioInterstitial.initialMediaId = appId;
		BellevioInterstitial.initRequest(activity, appId, spotNos, new BellevioInterstitialStaticParams(), mediaUserId, BellevioInterstitial.endPoint.get(EndPointType.INIT));
	}

	public static void setMediaUserID(String mediaUserId) {
		BellevioVideoAds.mediaUserId = mediaUserId;
	}

	public static String getMediaUserID() {
		return mediaUserId;
	}
}
