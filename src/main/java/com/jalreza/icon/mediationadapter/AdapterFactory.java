/*
 * Builds mediation adapters by reflection. The class name comes from the JSON "class" key,
 * prefixed with this package. The class must extend AdapterBase and have a public JSONObject
 * constructor, and it is created with the same JSON. Every failure is logged and yields null.
 */
package com.jalreza.icon.mediationadapter;

import com.jalreza.common.Log;

import java.lang.reflect.Constructor;

import org.json.JSONObject;

/**
 * アダプターのFactory。
 *
 */
public class AdapterFactory
{
	/**
	 * 対象AdapterのJSONObjectからAdapterを生成する。
	 * @param jsonObject 対象AdapterのJSONObject。class名は"class"の名前に入っている。
	 */
	public static AdapterBase getAdapter(JSONObject jsonObject)
	{
		try
		{
			// "class" is a simple name resolved inside this package. For example, "Foo" becomes
			// com.jalreza.icon.mediationadapter.Foo. A missing key is logged and returns null.
			String classNameTail = jsonObject.getString("class");
			String className = "com.jalreza.icon.mediationadapter." + classNameTail;
			return getAdapter(className, jsonObject);
		} catch (Exception e)
		{
			Log.e(e);
		}

		return null;
	}

	public static AdapterBase getAdapter(String className, JSONObject jsonObject)
	{
		AdapterBase adapter = null;
		try {
			Class<AdapterBase> cls = getClass(className);
			if (cls == null)
				return null;

			Constructor<?> c = cls.getConstructor(org.json.JSONObject.class);

			// Exceptions thrown inside the adapter constructor, such as a missing "id", arrive
			// wrapped and are caught by the general catch, which leaves adapter null.
			adapter = (AdapterBase) c.newInstance(jsonObject);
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

	@SuppressWarnings("unchecked")
	private static Class<AdapterBase> getClass(String className)
	{
		Class<AdapterBase> cls = null;
		try
		{
			Class<AdapterBase> base = AdapterBase.class;
			Class<?> derived = Class.forName(className);
			// A class that does not extend AdapterBase returns null without a log entry.
			if (base.isAssignableFrom(derived))
			{
				// Probing the constructor here means a subclass with no public JSONObject
				// constructor is logged and returns null before instantiation.
				derived.getConstructor(org.json.JSONObject.class);
				cls = (Class<AdapterBase>) derived;
			}
		}
		catch (java.lang.ClassNotFoundException e)
		{
			Log.e(className + " not found. Please make sure adapter has been added to the library.");
		}
		catch (Exception e)
		{
			Log.e(e);
		}
		return cls;

	}
}
