// Stand-in for the Mobvista SDK (com.mobvista.msdk): the events of a reward video unit.
package com.mobvista.msdk.out;

public interface RewardVideoListener {
	void onVideoLoadSuccess(String unitId);

	void onVideoLoadFail(String errorMsg);

	void onAdShow();

	void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount);

	void onShowFail(String errorMsg);

	void onVideoAdClicked(String unitId);
}
