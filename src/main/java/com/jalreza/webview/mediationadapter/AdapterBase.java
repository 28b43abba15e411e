/*
 * Keeps the page's params and a listener, and passes subclass events on to that listener.
 * fetch(activity, listener) stores the listener before it calls the subclass fetch, so results
 * reported during that call are delivered. destoryImple() clears the listener before destroy(), so
 * later events are dropped.
 */
package com.jalreza.webview.mediationadapter;

import android.app.Activity;
import android.view.View;

import java.util.HashMap;

/**
 * Base of the adapters that a page wakes through awakeNative. AdapterFactory builds them by
 * reflection; subclasses need a public constructor taking a HashMap of the page's params.
 */
public abstract class AdapterBase
{
	private AdapterListener listener;
	private HashMap<String, String> params;

	public AdapterBase(HashMap<String, String> params)
	{
		setParameters(params);
	}

	private void setParameters(HashMap<String, String> params)
	{
		this.params = params;
	}

	protected HashMap<String, String> getParameters()
	{
		return params;
	}

	protected void onReceived()
	{
		// Copied to a local so the null check and the call see the same listener, even if
		// destoryImple() clears the field in between.
		AdapterListener listener = this.listener;
		if(listener != null)
			listener.onReceived();
	}

	protected void onFailed()
	{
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

	public void fetch(Activity activity, AdapterListener listener)
	{
		if (activity == null)
			throw new NullPointerException("Activity is null");

		this.listener = listener;
		fetch(activity);
	}

	// Abstractメソッド
	protected abstract void fetch(Activity activity);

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
