// Stand-in for the Tapjoy SDK (com.tapjoy): the video events of a placement.
package com.tapjoy;

public interface TJPlacementVideoListener {
	void onVideoStart(TJPlacement placement);

	void onVideoError(TJPlacement placement, String errorMessage);

	void onVideoComplete(TJPlacement placement);
}
