// Stand-in for the MoPub SDK (com.mopub): initializeSdk succeeds and reports it on the main
// looper; the activity lifecycle calls do nothing.
package com.mopub.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.mopub.common.privacy.PersonalInfoManager;

public class MoPub {
	private static boolean initialized;
	private static final PersonalInfoManager personalInfoManager = new PersonalInfoManager();

	public static void initializeSdk(Activity activity, SdkConfiguration configuration, final SdkInitializationListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				initialized = true;
				if (listener != null) listener.onInitializationFinished();
			}
		});
	}

	public static boolean isSdkInitialized() {
		return initialized;
	}

	public static PersonalInfoManager getPersonalInformationManager() {
		return personalInfoManager;
	}

	public static void onPause(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onDestroy(Activity activity) {
	}
}
