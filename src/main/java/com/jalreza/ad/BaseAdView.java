package com.jalreza.ad;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.jalreza.common.Dip;
import com.jalreza.common.GooglePlayId;
import com.jalreza.common.Http;
import com.jalreza.common.Log;
import com.jalreza.webview.MraidWebView;

/**
 * 広告の表示領域の基底クラス.
 * While attached to a window it asks getUrl(aid) for an ad, passes the answer to makeHTML and
 * shows a non-empty page in an MraidWebView inside layout, then asks again every interval.
 */
public abstract class BaseAdView extends FrameLayout
{
	private static final int TIMEOUT = 30;	// 秒
	private static final String PAGE =
			"<!DOCTYPE HTML><html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"user-scalable=no, width=device-width, initial-scale=1.0\"><style type='text/css'>html, body{ margin:0;padding:0;}</style><script type=\"text/javascript\" src=\"%s\"></script></head><body>%s</body></html>";

	protected FrameLayout layout;
	protected Location location;

	private MraidWebView webView;
	private boolean center = false;
	private long interval = 60;	// 秒。0以下なら繰り返さない
	private String userAgent;
	private final Handler handler = new Handler(Looper.getMainLooper());
	// Raised by every stop(), so an answer of an earlier cycle is dropped.
	private int cycle = 0;
	private boolean started = false;

	private final Runnable next = new Runnable()
	{
		@Override
		public void run()
		{
			request(getCycle());
		}
	};

	public BaseAdView(Context context)
	{
		super(context);
		init(context);
	}

	public BaseAdView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	private void init(Context context)
	{
		layout = new FrameLayout(context);
		addView(layout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		userAgent = Http.getUA(context);
	}

	public void setCenter(boolean center)
	{
		this.center = center;
	}

	public boolean isCenter()
	{
		return center;
	}

	/**
	 * @param interval 再取得の間隔(秒)
	 */
	public void setInterval(long interval)
	{
		this.interval = interval;
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		start();
	}

	@Override
	protected void onDetachedFromWindow()
	{
		stop();
		super.onDetachedFromWindow();
	}

	protected synchronized void start()
	{
		if(started)
			return;
		started = true;
		request(cycle);
	}

	protected synchronized void stop()
	{
		started = false;
		cycle++;
		handler.removeCallbacks(next);
	}

	private synchronized int getCycle()
	{
		return cycle;
	}

	private synchronized boolean isCurrent(int current)
	{
		return started && cycle == current;
	}

	/**
	 * The id and the request run on worker threads; an exception there (such as from getUrl) is
	 * logged by GooglePlayId and ends the cycle.
	 */
	private void request(final int current)
	{
		GooglePlayId.getGooglePlayId(getContext(), new GooglePlayId.GooglePlayIdListenner()
		{
			@Override
			public void returnGooglePlayId(String aid)
			{
				if(!isCurrent(current))
					return;
				final String response = Http.getHttp(getUrl(aid), TIMEOUT, userAgent);
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						if(!isCurrent(current))
							return;
						String html = makeHTML(response);
						// makeHTML may have restarted the cycle (a failed adapter).
						if(!isCurrent(current))
							return;
						show(html);
						if(interval > 0)
							handler.postDelayed(next, interval * 1000);
					}
				});
			}
		});
	}

	/**
	 * null keeps the current page, "" (another view takes the slot) hides it.
	 */
	private void show(String html)
	{
		if(html == null)
			return;
		if(html.length() == 0)
		{
			if(webView != null)
				webView.setVisibility(View.GONE);
			return;
		}
		if(webView == null)
		{
			if(!(getContext() instanceof Activity))
			{
				Log.e("BaseAdView needs an Activity");
				return;
			}
			Activity activity = (Activity) getContext();
			webView = new MraidWebView(activity, layout, MraidWebView.Type.inline1,
					Dip.pxToDip(activity, getWidth()), Dip.pxToDip(activity, getHeight()), false)
			{
				@Override
				protected void sendIntent(String action, String url, String type)
				{
					BaseAdView.this.sendIntent(url, action);
				}

				// size() replaces the layout params, so the gravity is set again each time.
				@Override
				protected void size(int w, int h)
				{
					super.size(w, h);
					((FrameLayout.LayoutParams) getLayoutParams()).gravity =
							isCenter() ? Gravity.CENTER_HORIZONTAL | Gravity.TOP : Gravity.LEFT | Gravity.TOP;
				}
			};
			webView.listener = new MraidWebView.Listener()
			{
				public void openModal()
				{
				}

				public void openOther()
				{
				}

				public void returnApp()
				{
				}

				public void reload(String param)
				{
					stop();
					start();
				}

				public void mraidInit()
				{
				}
			};
			layout.addView(webView);
		}
		webView.loadHtml(null, html);
	}

	/**
	 * 取得先のURL
	 * @param aid 広告ID(取得できなければnull)
	 */
	protected abstract String getUrl(String aid);

	/**
	 * Wraps the ad's html in a page that loads the MRAID script. null or "" gives null.
	 */
	protected String makeHTML(String html)
	{
		if(html == null || html.length() == 0)
			return null;
		return String.format(PAGE, MraidWebView.gerMraidJS(), html);
	}

	/**
	 * ページ内のクリック
	 * @param url 開くURL
	 * @param intentParam Intentのaction
	 */
	protected abstract boolean sendIntent(String url, String intentParam);
}
