/*
 * Base for mediation adapters built from one JSON object, which subclasses read through
 * getParameters(). The public fetch stores the listener and then calls the subclass fetch.
 * destoryImple drops the listener before the subclass destroy, so later onFailed and onClicked
 * calls do nothing.
 */
package com.jalreza.icon.mediationadapter;

import android.app.Activity;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AdapterBase
{
	private final int id;
	public int getId()
	{
		return id;
	}

	private AdapterListener listener;
	private JSONObject med;

	public AdapterBase(JSONObject json) throws JSONException
	{
		// getInt throws JSONException if "id" is absent or not an integer, so the adapter cannot
		// be built; IconView sends this id in its exclusion list.
		id = json.getInt("id");	// IDの設定は必須。これが無ければ使わない

		setParameters(json);
	}

	private void setParameters(JSONObject json)
	{
		med = json;
	}
	
	protected JSONObject getParameters()
	{
		return med;
	}

	protected void onFailed()
	{
		// The local copy keeps a listener cleared between the check and the call from causing a
		// null dereference.
		AdapterListener listener = this.listener;
		if(listener != null)
			listener.onFailed();
	}

	protected void onClicked()
	{
		AdapterListener listener = this.listener;
		if(listener != null)
			listener.onClicked();
	}


	/**
	 * Unlike onFailed and onClicked, this does not forward to the listener.
	 */
	protected void onReceived()
	{
	}

	public void fetch(Activity activity, int slot, AdapterListener listener)
	{
		if (activity == null)
			throw new NullPointerException("Activity is null");
		
		this.listener = listener;
		fetch(activity, slot);
	}

	// Abstractメソッド
	protected abstract void fetch(Activity activity, int slot);

	public abstract View getAdView();

	public void destoryImple()
	{
		listener = null;
		destroy();
	}

	protected abstract void destroy();

	public static interface AdapterListener
	{
		public void onReceived();
		public void onFailed();
		public void onClicked();
	}
}
