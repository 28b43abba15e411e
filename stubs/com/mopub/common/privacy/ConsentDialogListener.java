// Stand-in for the MoPub SDK (com.mopub): the result of loading the consent dialog.
package com.mopub.common.privacy;

import android.support.annotation.NonNull;

import com.mopub.mobileads.MoPubErrorCode;

public interface ConsentDialogListener {
	void onConsentDialogLoaded();

	void onConsentDialogLoadFailed(@NonNull MoPubErrorCode errorCode);
}
