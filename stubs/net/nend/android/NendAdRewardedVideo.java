// Stand-in for the nend SDK (net.nend.android): a rewarded video ad; a play to the end rewards
// before it reports completion.
package net.nend.android;

import android.content.Context;

public class NendAdRewardedVideo extends NendAdVideo {
	private NendAdRewardedListener listener;

	public NendAdRewardedVideo(Context context, int spotId, String apiKey) {
		super(context, spotId, apiKey);
	}

	public void setAdListener(NendAdRewardedListener listener) {
		this.listener = listener;
	}

	@Override
	NendAdVideoListener getListener() {
		return listener;
	}

	@Override
	void onRewarded() {
		if (listener != null) listener.onRewarded(this, new NendAdRewardItem());
	}
}
