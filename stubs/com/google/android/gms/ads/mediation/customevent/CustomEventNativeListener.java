// Stand-in for Google Mobile Ads' com.google.android.gms.ads.mediation.customevent
// .CustomEventNativeListener: how a native custom event answers AdMob.
package com.google.android.gms.ads.mediation.customevent;

import com.google.android.gms.ads.mediation.NativeAppInstallAdMapper;

public interface CustomEventNativeListener {
    void onAdLoaded(NativeAppInstallAdMapper mapper);

    void onAdFailedToLoad(int errorCode);
}
