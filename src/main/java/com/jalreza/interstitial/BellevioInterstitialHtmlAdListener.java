package com.jalreza.interstitial;

/**
 * {@link BellevioInterstitialHtmlAd} のイベントをハンドルするリスナーインターフェイスです。
 */
public interface BellevioInterstitialHtmlAdListener {
    /** HTMLデータを受信した場合に呼び出されます。 */
    void onFetched();

    /** HTMLデータの受信に失敗した場合に呼び出されます。 */
    void onFetchedFailed();

    /** 広告を表示した時に呼び出されます。 */
    void onShow();

    /** 広告の表示に失敗した場合に呼び出されます。 */
    void onShowFailed();

    /** 広告が閉じた時に呼び出されます。 */
    void onClose();
}
