// Stand-in for Google Mobile Ads' com.google.android.gms.ads.mediation.NativeMediationAdRequest:
// what AdMob tells a native custom event about the app's request.
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.formats.NativeAdOptions;

public interface NativeMediationAdRequest {
    boolean isAppInstallAdRequested();

    NativeAdOptions getNativeAdOptions();
}
