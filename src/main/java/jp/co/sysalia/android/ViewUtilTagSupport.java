package jp.co.sysalia.android;

import android.view.View;

import java.io.File;

/**
 * this class is to support the process relating with Tag.
 */
public class ViewUtilTagSupport extends ViewUtilIsSupport {
	/**
	 * this method is to get tag specified to view.
	 *
	 * @param view view
	 * @return result
	 */
	public static Object getTag(View view) {
		if (null == view) {
			// A null view returns null without logging, the same result as an untagged view.
			return null;
		}

		return view.getTag();
	}

	/**
	 * this method is to get tag specified to view.
	 *
	 * @param view view
	 * @return result
	 */
	public static File getTagFile(final View view) {
		// With no default given, a missing or non-File tag gives null.
		return getTagFile(view, null);
	}

	/**
	 * this method is to get tag specified to view.
	 *
	 * @param view view
	 * @return result
	 */
	public static File getTagFile(final View view, File defaultValue) {
		if (null == view) {
			return defaultValue;
		}

		if (null == view.getTag()) {
			return defaultValue;
		}

		// A tag of any other type gives the default instead of a failed cast.
		if (!(view.getTag() instanceof File)) {
			return defaultValue;
		}

		return (File)view.getTag();
	}

	/**
	 * this method is to get tag specified to view.
	 *
	 * @param view view
	 * @return result
	 */
	public static int getTagInt(final View view) {
		return getTagInt(view, 0);
	}

	/**
	 * this method is to get tag specified to view.
	 *
	 * @param view view
	 * @return result
	 */
	public static int getTagInt(final View view, int defaultValue) {
		if (null == view) {
			return defaultValue;
		}

		if (null == view.getTag()) {
			return defaultValue;
		}

		// The default is used only for a null view or tag. Any other tag is passed to
		// MathUtil.parseInt and its result is returned as it is.
		return MathUtil.parseInt(view.getTag());
	}

	/**
	 * this method is to get tag specified to view.
	 *
	 * @param view view
	 * @return result
	 */
	public static String getTagString(final View view) {
		// With no default given, a missing tag gives an empty string.
		return getTagString(view, "");
	}

	/**
	 * this method is to get tag specified to view.
	 *
	 * @param view view
	 * @return result
	 */
	public static String getTagString(final View view, String defaultValue) {
		if (null == view) {
			return defaultValue;
		}

		if (!(view.getTag() instanceof String)) {
			return defaultValue;
		}

		return (String)view.getTag();
	}

	/**
	 * this method is to set tag.
	 *
	 * @param view target view
	 * @param tag tag to set
	 * @return result
	 */
	public static boolean setTag(View view, Object tag) {
		if (null == view) {
			Logger.error(ViewUtil.class, "setTag", "View is null.");
			return false;
		}

		// A null tag is accepted and clears the view's tag.
		view.setTag(tag);
		return true;
	}
}
