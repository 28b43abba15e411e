package com.jalreza.common.endpoint;

/**
 * The SDK server's URLs that an {@link InterstitialEndPoint} hands out.
 */
public enum EndPointType {
    INIT, AD, IMPRESSION, INCENTIVE, TRANSITION
}
