// Stand-in for Google Mobile Ads' com.google.android.gms.ads.formats.NativeAd: only the nested
// Image type that a native ad mapper hands to AdMob.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();

        public abstract Uri getUri();

        public abstract double getScale();
    }
}
