// Stand-in for the Vungle SDK (com.vungle.warren): the events of Vungle.playAd.
package com.vungle.warren;

public interface PlayAdCallback {
	void onAdStart(String placementId);

	void onAdEnd(String placementId, boolean completed, boolean isCTAClicked);

	void onError(String placementId, Throwable throwable);
}
