package com.jalreza.interstitial.mediationadapter;

import com.jalreza.videoreward.BellevioVideoRewardResult;

/**
 * Events of a mediation adapter, handed on by {@link AdapterBase}.
 */
public interface AdapterListener {
    void onLoad(int spot_no);

    void onFailed(int spot_no);

    void onClicked();

    void onStart();

    void onStartFailed(int spot_no);

    void onReward();

    void onRewardCanceled();

    void onFinished(BellevioVideoRewardResult result);

    void onClose();
}
