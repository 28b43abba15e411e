/*
 * Opens XML resources by name under the "xml" type, returning the XmlResourceParser from the
 * context's Resources for the id that Resource.get resolves. A missing name or a load error is
 * logged and returns null.
 */
package jp.co.sysalia.android;

import android.content.res.XmlResourceParser;

/**
 * ResourceXmlSupport.
 */
public class ResourceXmlSupport extends ResourceStringSupport {
	/** key for "xml" */
	protected static final String KEY_XML = "xml";

	/**
	 * @param key
	 * @return XmlResourceParser
	 */
	public static XmlResourceParser getXml(String key) {
		if (!Resource.hasXml(key)) {
			Logger.error(
					ResourceXmlSupport.class,
					"getXml",
					"key '%s' is not found.",
					key);
			return null;
		}

		try {
			return Resource.getContext().getResources().getXml(
					Resource.get(KEY_XML, key));
		}
		catch (Exception e) {
			// Unlike the missing-name branch, this catch does not return, so it falls through to
			// the shared null return.
			Logger.error(
					ResourceXmlSupport.class,
					"getXml",
					"failed to get '%s'.",
					key);
		}

		return null;
	}

	/**
	 * @return Class
	 */
	public static Class getXmlClass() {
		return ClassUtil.getInnerClass(
				KEY_XML,
				Resource.r);
	}

	/**
	 * @param key
	 * @return boolean
	 */
	public static boolean hasXml(String key) {
		return Resource.has(KEY_XML, key);
	}
}
