// Stand-in for the MoPub SDK (com.mopub): the SDK's log.
package com.mopub.common.logging;

import android.util.Log;

public class MoPubLog {
	public static void i(String message) {
		Log.i("MoPub", message);
	}
}
