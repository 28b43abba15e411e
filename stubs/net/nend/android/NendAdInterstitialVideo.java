// Stand-in for the nend SDK (net.nend.android): an interstitial video ad.
package net.nend.android;

import android.content.Context;

public class NendAdInterstitialVideo extends NendAdVideo {
	private NendAdVideoListener listener;

	public NendAdInterstitialVideo(Context context, int spotId, String apiKey) {
		super(context, spotId, apiKey);
	}

	public void setAdListener(NendAdVideoListener listener) {
		this.listener = listener;
	}

	@Override
	NendAdVideoListener getListener() {
		return listener;
	}
}
