// Stand-in for the MoPub SDK (com.mopub): consent handling. GDPR does not apply to the device, so
// no consent dialog is needed.
package com.mopub.common.privacy;

public class PersonalInfoManager {
	public boolean gdprApplies() {
		return false;
	}

	public boolean shouldShowConsentDialog() {
		return false;
	}

	public void loadConsentDialog(ConsentDialogListener listener) {
	}

	public boolean showConsentDialog() {
		return false;
	}
}
