package com.jalreza.interstitial;

/**
 * インタースティシャル広告のイベントをハンドルするリスナーインターフェイスです。
 */
public interface BellevioInterstitialListener {
    /**
     * 開始時に呼ばれる
     * @param spotNo spot number
     */
    void onStart(int spotNo);

    /**
     * 開始に失敗した時に呼ばれる
     * @param spotNo spot number
     */
    void onStartFailed(int spotNo);

    /**
     * 失敗時に呼ばれる
     * @param spotNo spot number
     */
    void onFailed(int spotNo);

    /**
     * スポットの準備が完了したら呼ばれる
     * @param spotNo spot number
     */
    void onLoad(int spotNo);

    /**
     * 終了時、呼ばれる
     * @param spotNo spot number
     */
    void onFinished(int spotNo);


    /**
     * 閉じた時に呼ばれる
     * @param spotNo spot number
     */
    void onClose(int spotNo);

}
