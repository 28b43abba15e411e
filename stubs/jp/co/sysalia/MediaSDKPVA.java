// Stand-in for the CA Reward SDK (jp.co.sysalia): an ad request for the placement set on SysaLia
// becomes available; without a media id ("m_id") it is not available. Keeps whether the app's
// activity paused it.
package jp.co.sysalia;

public class MediaSDKPVA {
	static boolean paused;

	public static void requestAd() {
		String mid = SysaLia.getObject("m_id");
		SysaLia.message("ad_available", mid != null && mid.length() > 0);
	}

	public static void onPause() {
		paused = true;
	}

	public static void onResume() {
		paused = false;
	}
}
