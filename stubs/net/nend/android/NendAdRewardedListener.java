// Stand-in for the nend SDK (net.nend.android): the events of a rewarded video ad.
package net.nend.android;

public interface NendAdRewardedListener extends NendAdVideoListener {
	void onRewarded(NendAdVideo video, NendAdRewardItem rewardItem);
}
