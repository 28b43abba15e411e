package com.jalreza.common.endpoint;

import com.jalreza.common.Http;

/**
 * URLs of the interstitial and reward video API. Built from Http's getters at each call, so
 * Http.TEST takes effect on the next URL.
 */
public class InterstitialEndPoint {

    public String get(EndPointType type) {
        switch (type) {
            case INIT:
                return Http.BELLEVIO_SDKCONFIG();
            case AD:
                return Http.BELLEVIO_INTER();
            case IMPRESSION:
                return Http.BELLEVIO_REPORT() + "imp";
            case INCENTIVE:
                return Http.BELLEVIO_REPORT() + "incentive";
            case TRANSITION:
                return Http.BELLEVIO_REPORT() + "trans";
            default:
                return null;
        }
    }
}
