/*
 * Shows icon ads in a view, using media, spot and slot settings taken from layout attributes or
 * constructor arguments. getUrl builds the request query and makeHTML reads the JSON reply. A
 * reply of type "med" installs a mediation adapter through synchronizedSetAdapter; any other reply
 * hands its "html" field to the base class. When the current adapter reports failure, reload
 * records that adapter's id and calls stop() then start(). The next getUrl then sends the recorded
 * ids as excluded networks. The reload flag and the id list are shared state, and every access to
 * them locks on reloadId.
 */
package com.jalreza.icon;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.jalreza.ad.BaseAdView;
import com.jalreza.common.Http;
import com.jalreza.common.Intent;
import com.jalreza.common.Log;
import com.jalreza.icon.mediationadapter.AdapterBase;
import com.jalreza.icon.mediationadapter.AdapterFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * アイコンの表示領域を管理するためのクラス.
 *
 */
public class IconView extends BaseAdView
{
	/**
	 * spot and slot are kept as decimal strings; sendIntent parses spot back to an int and
	 * synchronizedSetAdapter does the same for slot.
	 */
	private String media;
	private String spot;
	private String slot;
	private String origin;
	/**
	 * Set only when the context is an Activity and left null otherwise; the telephony lookup in
	 * getUrl then fails inside its catch, and AdapterBase.fetch rejects a null activity.
	 */
	private Activity mactivity;

	/**
	 * When this static value is 100, getUrl uses the test host; every other value selects the
	 * distribution host, for all instances.
	 */
	public static int test = 0;

	/**
	 * Set by reload() and consumed by the next getUrl, which then sends reloadId as the exclusion
	 * list; a request made without the flag empties the list.
	 */
	private boolean reload = false;
	private ArrayList<Integer> reloadId = new ArrayList<Integer>();

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 * @param attrs media, spot, slot, center, interval の各属性
	 */
	public IconView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * コンストラクタ
	 * @param context
	 * @param media
	 * @param spot
	 * @param slot
	 */
	public IconView(Context context, String media, int spot, int slot)
	{
		super(context);
		init(context, media, spot, slot);
	}

	/**
	 * Reads media, spot and slot with a null namespace. If any is missing, empty or not an
	 * integer, it logs and returns before the second init, so the fields stay null. center and
	 * interval are optional, and a bad value there is only logged. Example: spot="3" slot="abc"
	 * logs the slot error and stops.
	 */
	private void init(Context context, AttributeSet attrs)
	{
		String media = null;
		int spot = 0;
		int slot = 0;

		if(attrs != null)
		{
			media = attrs.getAttributeValue(null, "media");
			String spotValue = attrs.getAttributeValue(null, "spot");
			String slotValue = attrs.getAttributeValue(null, "slot");
			if(media == null || media.length() == 0
					|| spotValue == null || spotValue.length() == 0
					|| slotValue == null || slotValue.length() == 0)
			{
				Log.e("IconView media param err");
				return;
			}
			try
			{
				spot = Integer.parseInt(spotValue);
			}
			catch(Exception e)
			{
				Log.e("IconView spot param err");
				return;
			}

			try
			{
				slot = Integer.parseInt(slotValue);
			}
			catch(Exception e)
			{
				Log.e("IconView slot param err");
				return;
			}

			String center = attrs.getAttributeValue(null, "center");
			if(center != null)
			{
				try
				{
					// parseBoolean does not throw; any text other than "true" (any case) turns
					// centering off.
					setCenter(Boolean.parseBoolean(center));
				}
				catch(Exception e)
				{
					Log.e("IconView center param err");
				}
			}

			String interval = attrs.getAttributeValue(null, "interval");
			if(interval != null)
			{
				try
				{
					// A non-numeric value such as "10s" throws, is logged, and setInterval is
					// skipped.
					setInterval(Long.parseLong(interval));
				}
				catch(Exception e)
				{
					Log.e("IconView interval param err");
				}
			}
		}
		// With null attrs this runs with media null and spot and slot 0.
		init(context, media, spot, slot);
	}

	private void init(Context context, String media, int spot, int slot)
	{
		if(context instanceof Activity)
		{
			mactivity = (Activity) context;
		}

		Log.i("IconView init");
		this.media = media;
		this.spot = Integer.toString(spot);
		this.slot = Integer.toString(slot);
		// The package name is sent as the origin query parameter.
		this.origin = context.getPackageName();
	}

	/**
	 * 各種停止。基本はstart()とペアで呼ぶ。
	 *
	 */
	@Override
	protected void stop()
	{
		super.stop();
	}

	/**
	 * 各種開始。基本はstop()とペアで呼ぶ。
	 *
	 */
	@Override
	protected void start()
	{
		super.start();
	}

	/**
	 * Builds the ad request URL and consumes the reload flag. Optional parameters (id, exclusions,
	 * location, mcc/mnc) are added only when their data is present.
	 */
	@Override
	protected String getUrl(String aid)
	{
		String excl = null;

		synchronized(reloadId)
		{
			if(reload)
			{
				// reload!!!
				String nw = "";
				// Example: reloadId [12, 7] builds ",12,7", and substring(1) gives "12,7".
				for(Integer id : reloadId)
				{
					nw += ",";
					nw += id.toString();
				}
				excl = nw.substring(1);	// 先頭の","を除去
			}
			else
			{
				reloadId.clear();
			}
			// Reset here so only the first request after a reload carries exclusions.
			reload = false;
		}

		// Queues removal of the current adapter on the view's thread before the new reply arrives.
		setAdapter(null);	// ← 一旦クリア

		StringBuilder query = new StringBuilder();
		if(test == 100)
			query.append("https://test.ad-stir.com/sdk/adi2/");
		else
			query.append("https://dist.bpc.ad-stir.com/adi2/");
		query.append("?symbol=").append(Http.encodeURIComponent(media));
		query.append("&space_no=").append(spot);
		query.append("&slot=").append(this.slot);

		query.append("&origin=").append(Http.encodeURIComponent(origin));

		if(aid != null)
		{
			query.append("&id=").append("google");
			query.append("&uid=").append(Http.encodeURIComponent(aid));
		}

		Random rnd = new Random();
		// A fresh random value in 0..MAX_VALUE-2 on every request.
		int t = rnd.nextInt(Integer.MAX_VALUE - 1);
		query.append("&t=").append(t);

		if(excl != null)
		{
			query.append("&exclude_network=").append(excl);
		}
		// location is inherited; latitude, longitude and accuracy are sent only when it is set.
		if(location != null)
		{
			query.append("&lat=").append(location.getLatitude());
			query.append("&long=").append(location.getLongitude());
			query.append("&acc=").append(location.getAccuracy());
		}
		try
		{
			query.append("&model=").append(URLEncoder.encode(android.os.Build.MODEL,"UTF-8"));
		}
		catch (UnsupportedEncodingException e)
		{
			Log.d(e);
		}
		query.append("&osv=").append(android.os.Build.VERSION.RELEASE);
		// The SIM operator string splits into a three-digit MCC and the remainder as MNC, so
		// "44010" gives mcc=440 and mnc=10. If the string is shorter than three characters, is
		// non-numeric or the activity is null, the exception is logged. With exactly three digits,
		// mcc is appended and mnc is not.
		try
		{
			TelephonyManager manager =
					(TelephonyManager) mactivity.getSystemService(Context.TELEPHONY_SERVICE);
			String simOperator = manager.getSimOperator();
			if(simOperator != null)
			{
				query.append("&mcc=").append(Integer.parseInt(simOperator.substring(0, 3)));
				query.append("&mnc=").append(Integer.parseInt(simOperator.substring(3, simOperator.length())));
			}
		}
		catch(Exception e)
		{
			Log.d(e);
		}


		query.append("&format=json");

		return query.toString();
	}

	/**
	 * Records the failing adapter's id and raises the flag under the reloadId lock, then clears
	 * the adapter and runs stop() and start() from the base class.
	 */
	private synchronized void reload()
	{
		synchronized(reloadId)
		{
			reloadId.add(adapter.getId());
			reload = true;
		}
		setAdapter(null);
		stop();
		start();
	}

	/**
	 * The adapter whose view is in layout; only synchronizedSetAdapter assigns it.
	 */
	private AdapterBase adapter;
	/**
	 * Posts the swap to the view's message queue, so it runs later on the UI thread. If the swap
	 * throws, it logs and posts a null swap, which drops whatever adapter is held.
	 */
	private synchronized void setAdapter(final AdapterBase adapter)
	{
		post(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					synchronizedSetAdapter(adapter);
				}
				catch(Exception e)
				{
					Log.e(e);
					setAdapter(null);
				}
			}
		});
	}

	private synchronized void synchronizedSetAdapter(final AdapterBase adapter)
	{
		Log.d("synchronizedSetAdapter" + (adapter != null ? adapter.toString() : "null"));

		try
		{
			if(this.adapter != null)
			{ // 保持しているAdapterは、とりあえず消す
				AdapterBase removeAdapter = this.adapter;
				// Cleared before destroying so a late onFailed from the old adapter fails the
				// identity check in the listener below.
				this.adapter = null;
				View view = removeAdapter.getAdView();
				if(view != null)
				{
					layout.removeView(view);
				}
				
				removeAdapter.destoryImple();
			}
		}
		catch(Exception e)
		{
			Log.e(e);
		}
		
		// 新たなAdapterを保持し、fetch
		if(adapter != null)
		{
			this.adapter = adapter;
			int slot = Integer.parseInt(this.slot);
			adapter.fetch(mactivity, slot, new AdapterBase.AdapterListener()
			{
				public void onReceived()
				{
				}

				public void onFailed()
				{
					// Ignores failures from an adapter that has already been replaced, so a stale
					// callback cannot reload a newer adapter.
					if (IconView.this.adapter != adapter)
						return;
					reload();
				}

				public void onClicked()
				{
				}
			});

			// layoutに成功したbannerを表示
			View med = adapter.getAdView();
			if(med != null)
			{
				// Both branches pin the view to the top. It is centered horizontally when
				// isCenter() is true and left-aligned otherwise.
				FrameLayout.LayoutParams lparam;

				if(med.getLayoutParams() != null)
				{
					// Copying into new FrameLayout params lets gravity be set without changing the
					// adapter view's own params.
					lparam = new FrameLayout.LayoutParams(med.getLayoutParams());
					if(isCenter())
					{
						lparam.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
					}
					else
					{
						lparam.gravity = Gravity.LEFT | Gravity.TOP;
					}
				}
				else
				{
					lparam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
					if(isCenter())
					{
						lparam.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
					}
					else
					{
						lparam.gravity = Gravity.LEFT | Gravity.TOP;
					}
				}
				Log.d(adapter.getAdView().toString());
				layout.addView(adapter.getAdView(), lparam);
			}
		}
	}

	/**
	 * Returns null for a null or unparsable reply. A "med" reply whose adapter builds returns "",
	 * and that adapter then handles display. If the factory returns null, or the reply is not
	 * "med", the "html" field goes through super.makeHTML.
	 */
	@Override
	protected String makeHTML(String response)
	{
		if (response == null)
			return null;
		
		JSONObject json;
		try
		{
			json = new JSONObject(response);
		} catch (JSONException e)
		{
			return null;
		}
		
		try
		{
			if (json.has("adtype") && json.getString("adtype").equals("med") && json.has("med"))
			{
				AdapterBase adapter = AdapterFactory.getAdapter(json.getJSONObject("med"));
				// Called directly rather than posted, so it runs on the caller's thread; a null
				// adapter here just removes the current one.
				synchronizedSetAdapter(adapter);
				if (adapter != null)
				{
					return "";
				}
				else
				{
					if (json.has("html") && !json.isNull("html"))
					{
						return super.makeHTML(json.getString("html"));
					}
				}
			}
			else
			{
				if (json.has("html") && !json.isNull("html"))
				{
					return super.makeHTML(json.getString("html"));
				}
			}
		}
		catch (Exception e)
		{
			Log.d("makeHTML Exception", e);

			// optString is used because this path must not throw again.
			if (json.has("html") && !json.isNull("html"))
			{
				return super.makeHTML(json.optString("html"));
			}
		}

		return null;
	}

	/**
	 * Returns true once Intent.send completes; any Throwable, including a non-numeric spot, is
	 * logged and returns false.
	 */
	@Override
	protected boolean sendIntent(String url, String intentParam)
	{
		try
		{
			Intent.send(mactivity, intentParam, url, null, media, Integer.parseInt(spot));

			return true;
		}
		catch (Throwable e)
		{
			Log.e(e);
			
			return false;
		}
	}
}
