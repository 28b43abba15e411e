package com.jalreza.common.endpoint;

import com.jalreza.common.Http;

/**
 * URLs of the native ad API: AD asks for an ad; the impression and click are reported as for an
 * interstitial. Built from Http's getters at each call.
 */
public class NativeEndPoint extends InterstitialEndPoint {

    @Override
    public String get(EndPointType type) {
        if (type == EndPointType.AD) {
            return (Http.TEST ? Http.BELLEVIO_TEST_DOMAIN : Http.BELLEVIO_DOMAIN) + "native/";
        }
        return super.get(type);
    }
}
