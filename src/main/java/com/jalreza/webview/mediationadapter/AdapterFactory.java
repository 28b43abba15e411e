package com.jalreza.webview.mediationadapter;

import com.jalreza.common.Log;

import java.lang.reflect.Constructor;
import java.util.HashMap;

/**
 * アダプターのFactory。
 *
 */
public class AdapterFactory
{
	/**
	 * Returns null when the class is missing, is not an AdapterBase, lacks a (HashMap)
	 * constructor, or its constructor throws.
	 * @param className 完全なクラス名
	 * @param params ページから渡されたパラメータ
	 */
	public static AdapterBase getAdapter(String className, HashMap<String, String> params)
	{
		AdapterBase adapter = null;
		try
		{
			Class<?> derived = Class.forName(className);
			if (!AdapterBase.class.isAssignableFrom(derived))
				return null;

			Constructor<?> c = derived.getConstructor(HashMap.class);
			adapter = (AdapterBase) c.newInstance(params);
		}
		catch (ClassNotFoundException e)
		{
			Log.e(className + " not found. Please make sure adapter has been added to the library.");
		}
		catch (NoSuchMethodException e)
		{
			Log.e(className + " is not correct. Please add the correct library.");
		}
		catch (Exception e)
		{
			Log.e(e);
		}

		return adapter;
	}
}
