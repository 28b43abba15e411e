// Stand-in for the Mobvista SDK (com.mobvista.msdk): the SDK object that is initialized with the
// app's id and key.
package com.mobvista.msdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MobVistaSDK {
	public Map<String, String> getMVConfigurationMap(String appId, String appKey) {
		return new HashMap<String, String>();
	}

	public void init(Map<String, String> configuration, Context context) {
	}
}
