// Stand-in for the CA Reward SDK (jp.co.sysalia): keeps the values set on it and the listener, and
// plays an ad of the placement set: the video starts, ends, earns its incentive and closes.
// Messages are posted to the main looper.
package jp.co.sysalia;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.UUID;

import jp.co.sysalia.mscore.listener.pva.MSPVAListener;

public class SysaLia {
	private static final HashMap<String, String> objects = new HashMap<String, String>();
	private static MSPVAListener listener;

	public static void initialize(Activity activity) {
	}

	public static void setObject(String key, String value) {
		synchronized (objects) {
			objects.put(key, value);
		}
	}

	static String getObject(String key) {
		synchronized (objects) {
			return objects.get(key);
		}
	}

	public static String createMediaUserId() {
		return UUID.randomUUID().toString();
	}

	public static void setPVAListener(MSPVAListener l) {
		listener = l;
	}

	static void message(final String type, final boolean ok) {
		final MSPVAListener l = listener;
		final String data = "type=" + type + "&status=" + (ok ? "ok" : "ng") + "&placement=" + getObject("placement");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (l != null) l.onPVAMessage(data);
			}
		});
	}

	public static void openPVAView(Activity activity) {
		message("video_start", true);
		message("video_end", true);
		message("incentive", true);
		message("close", true);
	}
}
