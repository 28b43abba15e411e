// Stand-in for Google Mobile Ads' com.google.android.gms.ads.formats.NativeAdOptions: the options
// an app attaches to a native ad request, built with its Builder.
package com.google.android.gms.ads.formats;

public final class NativeAdOptions {
    private NativeAdOptions() {
    }

    public static final class Builder {
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
