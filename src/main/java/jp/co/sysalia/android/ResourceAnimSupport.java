/*
 * Loads an animation resource by name. The name is checked with Resource.hasAnim, mapped to an id
 * through Resource.get under the "anim" type, and inflated with AnimationUtils against
 * Resource.getContext(). A missing name or a failed load is logged and returns null.
 */
package jp.co.sysalia.android;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * ResourceAnimSupport.
 */
public class ResourceAnimSupport extends ResourceContextSupport {
	/** key for "anim" */
	protected static final String KEY_ANIM = "anim";

	/**
	 * @param key
	 * @return Animation
	 */
	public static Animation getAnim(String key) {
		if (!Resource.hasAnim(key)) {
			Logger.error(
					ResourceAnimSupport.class,
					"getAnim",
					"key '%s' is not found.",
					key);
			return null;
		}

		try {
			return AnimationUtils.loadAnimation(
					Resource.getContext(),
					Resource.get(
							KEY_ANIM,
							key));
		}
		catch (Exception e) {
			// A load failure is only printed here and then falls through to the shared error log
			// and null return below.
			e.printStackTrace();
		}

		Logger.error(
				ResourceAnimSupport.class,
				"getAnim",
				"failed to get '%s'.",
				key);
		return null;
	}

	/**
	 * @return Class
	 */
	public static Class getAnimClass() {
		return ClassUtil.getInnerClass(KEY_ANIM, Resource.r);
	}

	/**
	 * @param name
	 * @return boolean
	 */
	public static boolean hasAnim(String name) {
		return Resource.has(KEY_ANIM, name);
	}
}
