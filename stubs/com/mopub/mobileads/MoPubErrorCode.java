// Stand-in for the MoPub SDK (com.mopub): why a load failed.
package com.mopub.mobileads;

public enum MoPubErrorCode {
	NO_FILL
}
