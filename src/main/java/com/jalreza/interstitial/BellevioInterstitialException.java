/*
 * Unchecked exception for interstitial errors, carrying only a message.
 */
package com.jalreza.interstitial;

/**
 * インタースティシャルのエクセプション
 */
public class BellevioInterstitialException extends RuntimeException{

    public BellevioInterstitialException(String message) {
        super(message);
    }
}
