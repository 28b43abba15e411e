package com.jalreza.common.endpoint;

import com.jalreza.common.Http;

/**
 * URLs of the native ad API: AD asks for an ad, IMPRESSION and TRANSITION report its impression
 * and click. Built from Http's getters at each call, as InterstitialEndPoint.
 */
public class NativeEndPoint {

	public String get(EndPointType type) {
		switch (type) {
			case AD:
				return (Http.TEST ? Http.BELLEVIO_TEST_DOMAIN : Http.BELLEVIO_DOMAIN) + "native/";
			case IMPRESSION:
				return Http.BELLEVIO_REPORT() + "imp";
			case TRANSITION:
				return Http.BELLEVIO_REPORT() + "trans";
			default:
				return null;
		}
	}
}
