package com.jalreza.interstitial;

import java.util.ArrayList;

/**
 * One network of the init response: the adapter's class name and its spots.
 */
public class BellevioInterstitialConfig {
	private String className;
	private ArrayList<BellevioInterstitialSpot> spots = new ArrayList<BellevioInterstitialSpot>();

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public ArrayList<BellevioInterstitialSpot> getSpots() {
		return spots;
	}

	public void addSpot(BellevioInterstitialSpot spot) {
		spots.add(spot);
	}
}
