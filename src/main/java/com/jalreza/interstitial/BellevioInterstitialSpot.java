package com.jalreza.interstitial;

/**
 * A spot of a network config: its number, its type ("instl" or "vrm") and the network's params.
 */
public class BellevioInterstitialSpot {
	private int spot;
	private String type;
	private BellevioInterstitialParam param;

	public int getSpot() {
		return spot;
	}

	public void setSpot(int spot) {
		this.spot = spot;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public BellevioInterstitialParam getParam() {
		return param;
	}

	public void setParam(BellevioInterstitialParam param) {
		this.param = param;
	}
}
