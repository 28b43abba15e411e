package com.jalreza.interstitial;

import java.util.HashMap;

/**
 * The network's own parameters of a spot, by name. A missing name gives null.
 */
public class BellevioInterstitialParam {
	private HashMap<String, String> parameters = new HashMap<String, String>();

	public String getParameter(String key) {
		return parameters.get(key);
	}

	public void setParameter(String key, String value) {
		parameters.put(key, value);
	}
}
