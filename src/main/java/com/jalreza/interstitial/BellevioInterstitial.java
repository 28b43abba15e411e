/*
 * Requests, loads and shows full-screen ads for one spot number, with SDK set-up held in static
 * state that every instance shares. Set-up runs first: initRequest registers spot numbers, fetches
 * the advertising id, calls the init endpoint with retries, and then initAdapter runs each
 * mediation network's static init on a background thread until isInited is set. After that, load()
 * starts distRunnable, which waits for set-up and then posts getDist so that GetDistTask fetches
 * and parses an ad. onReceive then hands the ad to a mediation adapter, a video ad or an HTML ad.
 * Every outcome goes through onLoad, onFailed, onStart and the other callbacks, which update
 * canShow, isLoading and isPlaying and forward the event to the listener on the UI thread.
 */
package com.jalreza.interstitial;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.jalreza.common.BelleVioHttpClient;
import com.jalreza.common.BelleVioHttpClient.BelleVioHttpResponse;
import com.jalreza.common.AndroidManifest;
import com.jalreza.common.GooglePlayId;
import com.jalreza.common.Http;
import com.jalreza.common.Log;
import com.jalreza.common.Network;
import com.jalreza.common.endpoint.EndPointType;
import com.jalreza.common.endpoint.InterstitialEndPoint;
import com.jalreza.interstitial.mediationadapter.AdapterBase;
import com.jalreza.interstitial.mediationadapter.AdapterFactory;
import com.jalreza.interstitial.mediationadapter.AdapterListener;
import com.jalreza.videoincentive.BellevioIncentivizedVideoAd;
import com.jalreza.videoincentive.BellevioIncentivizedVideoAdListener;
import com.jalreza.videoincentive.BellevioVideoIncentivizedError;
import com.jalreza.videoincentive.BellevioVideoParser;
import com.jalreza.videoreward.BellevioVideoRewardResult;
import com.jalreza.videoreward.BellevioVideoRewardStaticParams;
import com.jalreza.webview.MraidWebView;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static fields hold set-up state for every instance, while instance fields hold the load and show
 * state of one spot. The public constructor accepts only the media id recorded at set-up.
 */
public class BellevioInterstitial {
	/**
	 * initRequest tries the init call this many times and sleeps 15 s after each failure, so a
	 * device that stays offline gives up after about 150 s of waiting.
	 */
	protected static final int MAX_RETRY_COUNT = 10;
	protected static final int NETWORK_INIT_INTERVAL_MILLISECOND = 0;
	/**
	 * Used in milliseconds by the HTTP clients; sendRequest divides it by 1000 and passes 30 to
	 * Http.getHttp.
	 */
	protected static final int TIMEOUT = 30 * 1000;
	
	/**
	 * Sent unchanged as the "supports" query parameter of every dist request.
	 */
	protected static String supports = "med,vast,html";
	protected static String userAgent;
	protected static String userId;
	protected static String adid;
	protected static String initialMediaId;
	protected static String appVer;
	protected static Location location;
	/**
	 * Static, so while an ad plays on one instance, show() on any other instance reports a start
	 * failure.
	 */
	protected static boolean isPlaying;
	protected static InterstitialEndPoint endPoint = new InterstitialEndPoint();
	/**
	 * Spot numbers registered by initRequest, kept without duplicates; load() refuses any spot
	 * that is not in this list.
	 */
	protected static ArrayList<Integer> initSpots = new ArrayList<Integer>();
	/**
	 * Names of networks whose static init reported status 1, joined into the "tps" parameter; adds
	 * and iterations both lock this set itself.
	 */
	protected static HashSet<String> initNetworkNames = new HashSet<String>();
	protected static Object initNetworkLock = new Object();
	protected static Object initLock = new Object();
	/**
	 * Written by the network-init thread and polled by distRunnable on another thread; volatile
	 * makes the write visible to the poll.
	 */
	private static volatile Boolean isInited = false;
	/**
	 * Runs one dist request in the background and handles its result in onPostExecute, which
	 * AsyncTask runs on the UI thread. The listeners start as null, so the outer instance's
	 * listeners are used unless a caller sets them before execution.
	 */
	public class GetDistTask extends AsyncTask<String, Void, BelleVioHttpResponse> { 

		private Context context; 
		private String userAgent;
		private int timeout;
		private String type;
		protected BellevioIncentivizedVideoAdListener videoListener;
		protected BellevioInterstitialHtmlAdListener htmlListener;

		public GetDistTask(Context context, String userAgent, int timeout, String type) {
            this.context = context;
            this.userAgent = userAgent;
            this.timeout = timeout;
            this.type = type;
            this.videoListener = null;
            this.htmlListener = null;
        }
		    
		@Override 
		protected void onPreExecute() { 
			super.onPreExecute();
		} 

		/**
		 * When the client returns no response, sleeping 1.5 s before returning delays the onFailed
		 * retry that onPostExecute triggers, so failed retries do not follow each other instantly.
		 */
		protected BelleVioHttpResponse doInBackground(String... urls) { 
			Log.d(urls[0]);
			HashMap<String, String> headers = new HashMap<String, String>();
			headers.put("User-Agent", userAgent);
			BelleVioHttpClient client = new BelleVioHttpClient(urls[0], timeout, headers);
			BelleVioHttpResponse response = client.get();
			if (response == null) {
				try {
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					Log.e(e);
				}
			}
			return response;
		}

		protected void onPostExecute(BelleVioHttpResponse response) { 
			if (this.videoListener == null) {
				this.videoListener = videoAdListener;
			}		
			if (this.htmlListener == null) {
				this.htmlListener = htmlAdListener;
			}		
			if (response == null) {
				onFailed(spotNo);
				return;
			}
			
			String responseBody = response.getResponseBody();
			int statusCode = response.getResponseCode();
			getBellevioInterstitialListener();
			
			// Only a 200 with a non-empty body is parsed. A 204 means no ad and fails without
			// retrying, and any other status or an empty body goes through the normal retry path.
			if (statusCode == HttpURLConnection.HTTP_OK && responseBody != null && responseBody.length() > 0) {
				// Parse JSON.
				Log.d("distResponse : " + responseBody);
				// Stored on the instance, because onFailed reads its nid and gid for the exclusion
				// list and sendRequest builds tracking URLs from it.
				distResponse = getDistResponse(activity, responseBody, type);
				// getDistResponse returns a non-null object even when parsing fails, so isEnable()
				// is what separates a usable ad from a bad one.
				if (distResponse != null && distResponse.isEnable()) {
					onReceive(distResponse, this.videoListener, this.htmlListener);
				} else {
					onFailed(spotNo);
				}
			} else if (statusCode == HttpURLConnection.HTTP_NO_CONTENT) {
				Log.d("Dist API returns 204.");
				onFailed(spotNo, true);
			} else {
				Log.d("Something is wrong at Dist API.");
				onFailed(spotNo);
			}
			super.onPostExecute(response); 
		} 
	}
	
	protected Activity activity;
	protected String mediaId;
	protected int spotNo;
	/**
	 * Rebuilt on each load() from excludePermanently. onFailed adds "nid|gid" entries here, and
	 * getDistReceiveUrl sends them as excl_ids so retries skip ads that already failed.
	 */
	protected ArrayList<String> excludes = new ArrayList<String>();
	protected ArrayList<String> excludePermanently = new ArrayList<String>();
	protected BellevioInterstitialListener listener;
	protected BellevioInterstitialClickListener clickListener;
	protected BellevioInterstitialDistResponse distResponse;
	protected AdapterBase adapter;
	protected AdapterListener adapterListener;
	protected BellevioIncentivizedVideoAd videoAd;
	protected BellevioInterstitialHtmlAd htmlAd;
	/**
	 * True after a successful fetch until the ad finishes, closes or fails to start; load() uses
	 * it to answer at once without a new request.
	 */
	protected boolean canShow = false;
	/**
	 * Set at the start of load or reload and cleared by onLoad or onFailed, so overlapping load
	 * calls are ignored.
	 */
	protected boolean isLoading = false;
	/**
	 * Serialises runs of distRunnable, so two load threads never poll and post getDist at the same
	 * time.
	 */
	protected Object distRunnableLock = new Object();
	/**
	 * Maps video ad events onto this class's callbacks. A start sends an impression before
	 * onStart, showing and hiding map to resume and pause, and the incentive flag chooses between
	 * onReward and onRewardCanceled.
	 */
	protected BellevioIncentivizedVideoAdListener videoAdListener = new BellevioIncentivizedVideoAdListener() {
		@Override
		public void onVideoStarted() {
			impression();
			onStart();
		}
		@Override
		public void onVideoStartFailed(BellevioVideoIncentivizedError error) {
			onStartFailed(spotNo);
		}
		@Override
		public void onVideoCompleted() {
			onFinished();
		}
		@Override
		public void onShow() {
			resume();
		}
		@Override
		public void onHide() {
			pause();
		}
		@Override
		public void onIncentivized(boolean isIncentivized) {
			if (isIncentivized) {
				onReward();
			} else {
				onRewardCanceled();
			}
		}
		@Override
		public void onFetchedFailed(BellevioVideoIncentivizedError error) {
			onFailed(spotNo);
		}
		@Override
		public void onFetched(BellevioIncentivizedVideoAd ad) {
			onLoad(spotNo);
		}
		@Override
		public void onClose() {
			BellevioInterstitial.this.onClose();
		}
	};
	/**
	 * Maps HTML ad events onto the same callbacks. Unlike the video listener, onShow does not call
	 * impression(), because the HTML ad receives the impression beacons when onReceive constructs
	 * it.
	 */
	protected BellevioInterstitialHtmlAdListener htmlAdListener = new BellevioInterstitialHtmlAdListener() {
		@Override
		public void onFetched() {
			onLoad(spotNo);
		}		

		@Override
		public void onFetchedFailed() {
			onFailed(spotNo);
		}		

		@Override
		public void onShow() {
			onStart();
		}		

		@Override
		public void onShowFailed() {
			onStartFailed(spotNo);
		}		

		@Override
		public void onClose() {
			BellevioInterstitial.this.onClose();
		}		
	};

	/**
	 * Bound to the looper of the thread that constructs the instance; getDist is posted here so
	 * the AsyncTask is executed on that thread instead of the polling thread.
	 */
	protected Handler distHandler = new Handler();

	/**
	 * Runs on a new thread from load or reload. It polls once a second, up to 15 times, until the
	 * init response exists and isInited is true. If set-up is still not done after about 15 s, it
	 * calls onFailed, which schedules a retry.
	 */
	protected Runnable distRunnable = new Runnable() {
		@Override
		public void run() {
			synchronized(distRunnableLock) {
				// Wait until initialization has finished, then request an ad on the handler's thread.
				for (int count = 0 ; count < 15 ; count++) {
					try {
						if (BellevioInterstitialInitResponse.initResponses != null && isInited == true) {
							distHandler.post(new Runnable() {
								@Override
								public void run() {
									getDist();
								}
							});
							return;
						}
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						Log.e(e);
					}
				}
				onFailed(spotNo);
			}
		}
	};
	/**
	 * Counts consecutive failed dist attempts. onLoad resets it, and onFailed resets it when it
	 * gives up.
	 */
	private int distRetry = 0;
	
	@Deprecated
	public static void init(Activity activity, String app_id, final int spotNo[]) {
		BellevioVideoAds.init(activity, app_id, spotNo);
	}   
	
	/**
	 * A spot that was never initialised only logs an error and sends no listener callback. An ad
	 * that is already loaded reports onLoad again without a request. Otherwise the exclusions are
	 * reset to the permanent ones and the dist thread starts.
	 */
	public void load() {
		if (isLoading) {
			Log.d("The video is loading in this instance.");
			return;
		}
		if (!initSpots.contains(spotNo)) {
			Log.e("The spot is not initialized yet.");
			return;
		}
		if (canShow) {
			Log.d("The video is already loaded.");
			onLoad(spotNo);
			return;
		}
		isLoading = true;
		excludes = new ArrayList<String>();
		if (excludePermanently.size() > 0) {
			excludes.addAll(excludePermanently);
		}
		Thread distThread = new Thread(distRunnable);
		distThread.start();
	}
	
	/**
	 * Same as load() except that it keeps the exclusions gathered so far and skips the spot check;
	 * onFailed uses it for retries so each retry excludes every ad that failed before.
	 */
	protected void reload() {
		if (isLoading) {
			Log.d("The video is loading in this instance.");
			return;
		}
		if (canShow) {
			Log.d("The video is already loaded.");
			onLoad(spotNo);
			return;
		}
		isLoading = true;
		Thread distThread = new Thread(distRunnable);
		distThread.start();
	}
	
	/**
	 * Spot numbers are recorded at once, before the network call, so load() accepts these spots
	 * even while set-up is still running. The HTTP work happens in the advertising-id callback
	 * under initLock, so overlapping init calls run one after another.
	 */
	protected static void initRequest(final Activity activity, final String app_id, final int[] spot_nos, final BellevioStaticParams staticParams, final String mediaUserId, final String baseUrl) {
		for (int i = 0 ; i < spot_nos.length ; i++) {
			if (!initSpots.contains(spot_nos[i])) {
				initSpots.add(spot_nos[i]);
			}
		}
		
		GooglePlayId.getGooglePlayId(activity, new GooglePlayId.GooglePlayIdListenner() {
			@Override
			public void returnGooglePlayId(String adid) {
				synchronized(initLock) {
					// The advertising id is stored before the URL is built, because
					// getInitializeUrl and later dist and adapter calls read the static adid.
					BellevioInterstitial.adid = adid;
					String url = getInitializeUrl(activity, app_id, spot_nos, baseUrl);
					
					if (url == null) {
						return;
					}
					Log.d("initRequest URL : " + url);
				
					BelleVioHttpClient client = null;
					BelleVioHttpResponse response = null;
					HashMap<String, String> headers = new HashMap<String, String>();
					headers.put("User-Agent", userAgent);
					Log.d("Initializing BellevioInterstitial.");
					for (int count = 0 ; count < MAX_RETRY_COUNT ; count++) {
						client = new BelleVioHttpClient(url, TIMEOUT, headers);
						response = client.get();
						if (response != null) {
							break;
						}
						try {
							Thread.sleep(15000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Log.d("Initializing BellevioInterstitial. Retry count is " + String.valueOf(count + 1) + "/" + String.valueOf(MAX_RETRY_COUNT) + ".");
					}
					if (response == null) {
						Log.d("Failed to initialize BellevioInterstitial.");
						return;
					}
					String responseBody = response.getResponseBody();
					int statusCode = response.getResponseCode();
					if (statusCode == HttpURLConnection.HTTP_OK && responseBody != null && responseBody.length() > 0) {
						// The parsed response leads to initAdapter on the UI thread. A parse
						// failure only logs, so isInited stays false and distRunnable later times
						// out.
						final BellevioInterstitialInitResponse initResponse = BellevioInterstitialInitResponse.getInitResponse(responseBody);
						if (initResponse != null) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									initAdapter(activity, initResponse, staticParams, mediaUserId);
								}
							});
						} else {
							Log.d("Failed to initialize BellevioInterstitial.");
						}
					} else {
						Log.d("Failed to initialize BellevioInterstitial.");
					}
				}
			}
		});
	}
	
	/**
	 * Collects the config class names as map keys to remove duplicates; for example, configs for
	 * A, B and A run init once each for A and B. The static inits then run on a new thread under
	 * initNetworkLock.
	 */
	protected static void initAdapter(final Activity activity, final BellevioInterstitialInitResponse initResponse, final BellevioStaticParams staticParams, final String mediaUserId) {
		final ArrayList<BellevioInterstitialConfig> configs = initResponse.getConfigs();
		Iterator<BellevioInterstitialConfig> it = configs.iterator();
		Map<String, Object> networkNames = new HashMap<String, Object>();
		while (it.hasNext()) {
			networkNames.put(it.next().getClassName(), null);
		}
		final Iterator<String> networkNamesIt = networkNames.keySet().iterator();
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized(initNetworkLock) {
					// The init interval is in seconds and becomes milliseconds; for example, 3
					// gives 3000 ms, and 0 stays 0 so no sleep happens.
					int interval = BellevioInterstitialInitResponse.getInitInterval() != 0 ? BellevioInterstitialInitResponse.getInitInterval() * 1000 : BellevioInterstitialInitResponse.getInitInterval();
					try {
						while (networkNamesIt.hasNext()) {
							String networkName = networkNamesIt.next();
							Log.d("BellevioInterstitial runs initializing method of " + networkName);
							AdapterFactory.runStaticMethod(staticParams.getPackageName() + networkName, "init", activity, configs);
							// Only a network whose init status is 1 is added to the tps list and
							// marked as initialised; other networks are still called but are not
							// reported to the dist request.
							if (AdapterFactory.getInitStatus(staticParams.getPackageName() + networkName) == 1) {
								if (!initNetworkNames.contains(networkName)) {
									synchronized(initNetworkNames) {
										initNetworkNames.add(networkName);
									}
								}
								AdapterFactory.setInitAlready(staticParams.getPackageName() + networkName);
								// With a positive interval, isInited becomes true after the first
								// successful network, so dist requests can start while the later
								// networks are still being initialised during the sleeps.
								if (interval > 0) {
									isInited = true;
									Thread.sleep(interval);
								}
							}
						}
						// Without an interval, isInited is set only after every network has been
						// tried. An interrupt skips this line.
						isInited = true;
					} catch (InterruptedException e) {
						Log.d("BellevioInterstitial Interrupted.");
					}
				}
			}
		}).start();
	}

	/**
	 * Builds the dist URL from the AD endpoint and the current media user id. The type "instl"
	 * decides how getDistResponse parses the reply.
	 */
	protected void getDist() {
		String baseUrl = endPoint.get(EndPointType.AD);
		String distUrl = getDistReceiveUrl(supports, BellevioVideoAds.getMediaUserID(), baseUrl);

		GetDistTask distTask = new GetDistTask(activity.getApplicationContext(), userAgent, TIMEOUT, "instl");

		distTask.execute(distUrl);
	}
	
	/**
	 * Sends a tracking GET to the given endpoint with gid, nid, rid and trk from the last dist
	 * response, and does nothing if there is none. For example, gid 12 and nid 3 give
	 * "?gid=12&nid=3&rid=...&trk=...". The result is only logged.
	 */
	protected void sendRequest(String baseUrl) {
		if (distResponse == null) {
			return;
		}
		String gid = String.format(Locale.getDefault(), "%d", distResponse.getGid());
		String nid = String.format(Locale.getDefault(), "%d", distResponse.getNid());
		String rid = distResponse.getRid();
		String trk = distResponse.getTrk();
		String endpointUrl = String.format(Locale.getDefault(), "%s?gid=%s&nid=%s&rid=%s&trk=%s", baseUrl, gid, nid, rid, trk);

		if (endpointUrl != null) {
			Log.d(endpointUrl);
		}
		AsyncTask<String, Void, String> async = new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... url) {
				return Http.getHttp(url[0], TIMEOUT / 1000, userAgent);
			}

			@Override
			protected void onPostExecute(String res) {
				if (res != null && res.length() > 0) {
					Log.i("Succeed to send.");
				} else {
					Log.e("Failed to send.");
				}

				super.onPostExecute(res);
			}
		};

		async.execute(endpointUrl);
	}
	
	/**
	 * Joins the ids with the glue character and no trailing separator; for example, {1, 2, 3} with
	 * ',' gives "1,2,3", and an empty array gives "".
	 */
	private static String implode(char glue, int[] ids) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < ids.length; i++) {
			sb.append(ids[i]);
			if (i != ids.length - 1) {
				sb.append(glue);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Optional fields such as uid, app_ver, lat, long and acc are added only when known. cb gets a
	 * new random integer on every call.
	 */
	protected static String getInitializeUrl(Activity activity, String app_id, int[] spot_nos, String baseUrl) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("app_id", app_id);
		param.put("spot_nos", implode(',', spot_nos));
		if (adid != null) {
			param.put("uid", adid);
			param.put("uid_type", "google");
		}
		param.put("sdk_ver", Integer.toString(MraidWebView.SDK_VER));
		param.put("osv", Build.VERSION.RELEASE);
		param.put("device", Build.MODEL);
		param.put("ua", userAgent);
		param.put("locale", Locale.getDefault().toString());
		param.put("cb", Integer.toString(new Random().nextInt()));
		param.put("connt", Network.getNetworkEnvName(activity.getApplicationContext()));
		if (appVer != null) {
			param.put("app_ver", appVer);
		}
		if (location != null) {
			param.put("lat", String.valueOf(location.getLatitude()));
			param.put("long", String.valueOf(location.getLongitude()));
			param.put("acc", String.valueOf(location.getAccuracy()));
		}
		// The SIM operator string is split into its first three digits as mcc and the rest as mnc;
		// for example, "310260" gives mcc 310 and mnc 260, and parseInt drops leading zeros, so
		// "44010" gives mnc 10. A short or empty string throws, the exception is swallowed, and
		// both fields are left out.
		try {
			TelephonyManager tel = (TelephonyManager) activity.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
			String simOperator = tel.getSimOperator();
			if (simOperator != null) {
				param.put("mcc", String.valueOf(Integer.parseInt(simOperator.substring(0, 3))));
				param.put("mnc", String.valueOf(Integer.parseInt(simOperator.substring(3, simOperator.length()))));
			}
		} catch (Exception e) {
			
		}
		return Http.makeURL(baseUrl, param);
	}
	
	/**
	 * Builds the dist query for this instance's media id and spot, the exclusions, the initialised
	 * network list and the device details.
	 */
	protected String getDistReceiveUrl(String supports, String mediaUserId, String baseUrl) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("app_id", mediaId);
		param.put("spot_no", Integer.toString(spotNo));
		if (mediaUserId != null) {
			param.put("muid", mediaUserId);
		}
		if (adid != null) {
			param.put("uid", adid);
			param.put("uid_type", "google");
		}
		param.put("origin", activity.getPackageName());
		param.put("sdk_ver", Integer.toString(MraidWebView.SDK_VER));
		// The exclusions are joined with commas and the last comma is cut off; for example,
		// ["3|12", "5|7"] gives "3|12,5|7". excl_ids is left out when the list is empty.
		StringBuilder sbExcl = new StringBuilder();
		for (String exclude : excludes) {
			sbExcl.append(exclude);
			sbExcl.append(",");
		}
		String excl = sbExcl.toString();
		if (excl.length() > 0) {
			excl = excl.substring(0, excl.length() - 1);
			param.put("excl_ids", excl);
		}
		param.put("osv", Build.VERSION.RELEASE);
		param.put("device", Build.MODEL);
		param.put("ua", userAgent);
		param.put("locale", Locale.getDefault().toString());
		param.put("locale_id", String.valueOf(BellevioInterstitialInitResponse.getLid()));
		param.put("cb", Integer.toString(new Random().nextInt()));
		// Unlike excl_ids, tps is always sent, as an empty string when no network has initialised
		// yet.
		StringBuilder sbTps = new StringBuilder();
		synchronized(initNetworkNames) {
			for (String tp : initNetworkNames) {
				sbTps.append(tp);
				sbTps.append(",");
			}
		}
		String tps = sbTps.toString();
		if (tps.length() > 0) {
			tps = tps.substring(0, tps.length() - 1);
		} else {
			tps = "";
		}
		param.put("tps", tps);
		param.put("connt", Network.getNetworkEnvName(activity.getApplicationContext()));
		param.put("supports",supports);
		if (appVer != null) {
			param.put("app_ver", appVer);
		}
		if (location != null) {
			param.put("lat", String.valueOf(location.getLatitude()));
			param.put("long", String.valueOf(location.getLongitude()));
			param.put("acc", String.valueOf(location.getAccuracy()));
		}
		try {
			TelephonyManager tel = (TelephonyManager) activity.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
			String simOperator = tel.getSimOperator();
			if (simOperator != null) {
				param.put("mcc", String.valueOf(Integer.parseInt(simOperator.substring(0, 3))));
				param.put("mnc", String.valueOf(Integer.parseInt(simOperator.substring(3, simOperator.length()))));
			}
		} catch (Exception e) {
			
		}
		return Http.makeURL(baseUrl, param);
	}
	
	/**
	 * Lets subclasses skip the media id check done by the public constructor.
	 */
	protected BellevioInterstitial() {
	}
	
	/**
	 * A null mediaId throws NullPointerException from equals before the check runs. A different id
	 * throws BellevioInterstitialException, so set-up must have recorded initialMediaId first.
	 */
	public BellevioInterstitial(Activity activity, String mediaId, int spotNo) throws BellevioInterstitialException {
		this.activity = activity;
		this.mediaId = mediaId;
		this.spotNo = spotNo;
		
		if (!mediaId.equals(initialMediaId) ) {
			throw new BellevioInterstitialException("Media Id is not match. Now you set MEDIA-ID " + mediaId + ". But init MEDIA-ID is " + initialMediaId);
		}
	}
	
	public BellevioInterstitialListener getBellevioInterstitialListener() {
		return this.listener;
	}
	
	public void setBellevioInterstitialListener(BellevioInterstitialListener listener) {
		this.listener = listener;
	}
	
	public BellevioInterstitialClickListener getBellevioInterstitialClickListener() {
		return this.clickListener;
	}
	
	public void setBellevioInterstitialClickListener(BellevioInterstitialClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	/**
	 * Created once and reused for every adapter fetch. A click sends the transition request before
	 * onClick, a start sends the impression before onStart, and the finish result is dropped.
	 */
	protected AdapterListener getAdapterListener() {
		if (this.adapterListener == null) {
			this.adapterListener = new AdapterListener() {
				@Override
				public void onLoad(int spot_no) {
					BellevioInterstitial.this.onLoad(spot_no);
				}
				@Override
				public void onFailed(int spot_no) {
					BellevioInterstitial.this.onFailed(spot_no);
				}
				@Override
				public void onClicked() {
					transition();
					onClick();
				}
				@Override
				public void onStart() {
					impression();
					BellevioInterstitial.this.onStart();
				}
				@Override
				public void onStartFailed(int spot_no) {
					BellevioInterstitial.this.onStartFailed(spot_no);
				}
				@Override
				public void onReward() {
					BellevioInterstitial.this.onReward();
				}
				@Override
				public void onRewardCanceled() {
					BellevioInterstitial.this.onRewardCanceled();
				}
				@Override
				public void onFinished(BellevioVideoRewardResult result) {
					BellevioInterstitial.this.onFinished();
				}
				@Override
				public void onClose() {
					BellevioInterstitial.this.onClose();
				}
			};
		}
		return this.adapterListener;
	}
	
	/**
	 * Clears the previous ad objects, then chooses the first match in this order: a mediation
	 * class name, then a video, then HTML. A response with none of these fails.
	 */
	protected void onReceive(BellevioInterstitialDistResponse distResponse, BellevioIncentivizedVideoAdListener videoListener, BellevioInterstitialHtmlAdListener htmlListener) {
		this.adapter = null;
		this.htmlAd = null;
		this.videoAd = null;
		
		String className = "com.jalreza.interstitial.mediationadapter." + distResponse.getMediationClassName();

		if (distResponse.getMediationClassName() != null) {
			this.adapter = AdapterFactory.getAdapter(className, distResponse.getType());
			if (adapter != null) {
				adapter.setParameters(distResponse.getMediationParameters());
				adapter.setAdId(adid);
				adapter.setDistResponse(distResponse);
				adapter.fetch(activity, getAdapterListener(), spotNo);
			} else {
				onFailed(spotNo);
			}
		} else if (distResponse.getVideo() != null) {
			// The video and HTML paths each need their full-screen activity declared in the
			// manifest; if it is missing, the load fails and goes into the retry path.
			if (!AndroidManifest.hasActivities(this.activity.getApplicationContext(), "com.jalreza.videoincentive.BellevioFullscreenActivity")) {
				Log.e("There has no definition of the BelleVio's activity in AndroidManifest.xml. Please check the manual.");
				onFailed(spotNo);
				return;
			}
			if (videoAd == null) {
				videoAd = new BellevioIncentivizedVideoAd(activity, mediaId, spotNo);
				videoAd.setBellevioIncentivizedVideoAdListener(videoListener);
			}
			// Closable and clickable are copied from the response on every receive, before the
			// video is loaded.
			videoAd.setClosable(distResponse.isClosable());
			videoAd.setClickable(distResponse.isClickable());
			if (distResponse.getVideo() != null) {
				videoAd.load(distResponse.getVideo());
			} else {
				onFailed(spotNo);
			}
		} else if (distResponse.getHtml() != null) {
			if (!AndroidManifest.hasActivities(this.activity.getApplicationContext(), "com.jalreza.interstitial.BellevioInterstitialHtmlActivity")) {
				Log.e("There has no definition of the BelleVio's activity in AndroidManifest.xml. Please check the manual.");
				onFailed(spotNo);
				return;
			}
			// htmlAd was cleared at the top of this method, so a new HTML ad is built and loaded
			// for every response that reaches here.
			if (htmlAd == null && distResponse != null) {
				htmlAd = new BellevioInterstitialHtmlAd(activity, mediaId, spotNo, distResponse.getHtml(), distResponse.getImpressionBeacons());
				htmlAd.setBellevioInterstitialHtmlAdListener(htmlListener);
				htmlAd.load();
			} else {
				onFailed(spotNo);
			}
		} else {
			onFailed(spotNo);
		}
	}
	
	public boolean canShow() {
		return canShow;
	}
	
	/**
	 * Failures use the retry path by default; only the 204 case passes skipRetry.
	 */
	protected void onFailed(int spot_no) {
		onFailed(spot_no, false);
	}
	/**
	 * Each of the first 10 failures increments distRetry, excludes the current "nid|gid" and
	 * reloads, so up to 11 dist attempts run. The 11th failure, or any failure with skipRetry,
	 * resets the counter and notifies the listener on the UI thread.
	 */
	protected void onFailed(int spot_no, boolean skipRetry) {
		this.isLoading = false;
		this.canShow = false;
		if (distRetry < 10 && skipRetry == false) {
			distRetry++;
			if (distResponse != null) {
				excludes.add(String.valueOf(distResponse.getNid()) + "|" + String.valueOf(distResponse.getGid()));
			}
			reload();
		} else {
			distRetry = 0;
			final BellevioInterstitialListener listener = getBellevioInterstitialListener();
			if (listener != null) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.onFailed(spotNo);
					}
				});
			}
		}
	}
	/**
	 * Marks playback as started. Like the other callbacks, it reads the listener at call time and
	 * posts to the UI thread, so a listener set later misses events that were already posted.
	 */
	protected void onStart() {
		this.isPlaying = true;
		final BellevioInterstitialListener listener = getBellevioInterstitialListener();
		if (listener != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					listener.onStart(spotNo);
				}
			});
		}
	}
	/**
	 * Clears canShow, so the ad must be loaded again before another show().
	 */
	protected void onStartFailed(int spot_no) {
		this.isPlaying = false;
		this.canShow = false;
		final BellevioInterstitialListener listener = getBellevioInterstitialListener();
		if (listener != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					listener.onStartFailed(spotNo);
				}
			});
		}
	}
	/**
	 * A successful load ends the retry sequence by resetting distRetry, and it makes show()
	 * possible.
	 */
	protected void onLoad(final int spot_no) {
		this.isLoading = false;
		this.distRetry = 0;
		this.canShow = true;
		final BellevioInterstitialListener listener = getBellevioInterstitialListener();
		if (listener != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					listener.onLoad(spot_no);
				}
			});
		}
	}
	/**
	 * Finishing clears canShow, so the same ad cannot be shown twice.
	 */
	protected void onFinished() {
		this.canShow = false;
		this.isPlaying = false;
		final BellevioInterstitialListener listener = getBellevioInterstitialListener();
		if (listener != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					listener.onFinished(spotNo);
				}
			});
		}
	}
	protected void onClose() {
		this.canShow = false;
		this.isPlaying = false;
		final BellevioInterstitialListener listener = getBellevioInterstitialListener();
		if (listener != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					listener.onClose(spotNo);
				}
			});
		}
	}
	
	/**
	 * An interstitial has no reward; a reward video reports these to its listener.
	 */
	protected void onReward() {
	}
	protected void onRewardCanceled() {
	}

	/**
	 * Called directly on the thread that delivered the click, not posted to the UI thread as the
	 * other listener events are.
	 */
	protected void onClick() {
		if (clickListener != null) {
			clickListener.onClick(spotNo);
		}
	}
	
	/**
	 * Each tracking helper sends the last dist response's ids to its own endpoint type through
	 * sendRequest.
	 */
	protected void impression() {
		if (endPoint == null) return;
		sendRequest(endPoint.get(EndPointType.IMPRESSION));
	}
	
	protected void incentive() {
		if (endPoint == null) return;
		sendRequest(endPoint.get(EndPointType.INCENTIVE));
	}
	
	protected void transition() {
		if (endPoint == null) return;
		sendRequest(endPoint.get(EndPointType.TRANSITION));
	}
	
	/**
	 * Checks run in this order: already playing, not loaded, then the adapter, the video ad and
	 * the HTML ad. isPlaying takes the value returned by that ad's show(), so a false return
	 * leaves it false and sends no start-failed callback from here.
	 */
	public void show() {
		if (isPlaying) {
			onStartFailed(spotNo);
			this.isPlaying = true;
			return;
		} else if (!canShow()) {
			onStartFailed(spotNo);
			return;
		} else if (adapter != null && !isPlaying) {
			this.isPlaying = true;
			this.isPlaying = adapter.show(spotNo);
		} else if (videoAd != null && !isPlaying) {
			this.isPlaying = true;
	    	this.isPlaying = videoAd.show();
		} else if (htmlAd != null && !isPlaying) {
			this.isPlaying = true;
	    	this.isPlaying = htmlAd.show();
	    } else {
	    	onStartFailed(spotNo);
	    }
	}
	
	/**
	 * Clears isPlaying and forwards to the adapter; the video listener calls this when the video
	 * ad reports onShow.
	 */
	public void resume() {
		this.isPlaying = false;
		if (adapter != null) {
			adapter.resume(activity);
		}
	}
	
	/**
	 * Replaces the activity used for later callbacks, URL building and adapter calls.
	 */
	public void resume(Activity activity) {
		this.activity = activity;
		resume();
	}
	
	public void pause() {
		if (adapter != null) {
			adapter.pause();
		}
		
	}
	
	public void pause(Activity activity) {
		this.activity = activity;
		pause();
	}
	
	/**
	 * Releases only the video ad; adapter and HTML ad references stay in place.
	 */
	public void destroy() {
		if (videoAd != null) {
			videoAd.destroy();
			videoAd = null;
		}
	}

	/**
	 * The network is copied into excludes at the next load(), so it is excluded from every later
	 * dist request of this instance.
	 */
	protected void addExcludeNetwork(String network) {
		this.excludePermanently.add(network);
	}
	
	/**
	 * Stored statically, so the location is sent by every instance's init and dist URLs.
	 */
	public void setLocation(Location location) {
		BellevioInterstitial.location = location;
	}
	
	public void setAppVersion(String appVer) {
		BellevioInterstitial.appVer = appVer;
	}
	
	@Deprecated
	public static void setMediaUserID(String mediaUserId) {
		BellevioVideoAds.setMediaUserID(mediaUserId);
	}

	@Deprecated
	public static String getMediaUserID() {
		return BellevioVideoAds.getMediaUserID();
	}
	
	/**
	 * Returns null until a dist response exists. A value is set only for the "vrm" type when the
	 * reply has a reward object.
	 */
	public String getRewardCurrency() {
		if (distResponse == null) {
			return null;
		}
		return distResponse.getCurrency();
	}
	
	public String getRewardAmount() {
		if (distResponse == null) {
			return null;
		}
		return distResponse.getAmount();
	}

	/**
	 * Always returns a response object, and only a fully parsed reply reaches setEnable(true). A
	 * missing gid, nid, rid, trk or spid, an unknown type or an unmatched format throws inside the
	 * try, is logged, and leaves the response disabled.
	 */
	protected BellevioInterstitialDistResponse getDistResponse(Activity activity, String result, String type) {
		BellevioInterstitialDistResponse response = new BellevioInterstitialDistResponse();
		response.setType(type);
		response.setMediationParameters(new HashMap<String, String>());

		try {
			final JSONObject jsonObject = new JSONObject(result);
			response.setGid(jsonObject.getInt("gid"));
			response.setNid(jsonObject.getInt("nid"));
			response.setRid(jsonObject.getString("rid"));
			response.setTrk(jsonObject.getString("trk"));
			response.setSpId(jsonObject.getInt("spid"));
			final BellevioStaticParams staticParams;
			// The type chooses the static params, and these supply the JSON key for mediation, the
			// type value for video and the key for HTML.
			if (response.getType().equals("instl")) {
				staticParams = new BellevioInterstitialStaticParams();
			} else if (response.getType().equals("vrm")) {
				staticParams = new BellevioVideoRewardStaticParams();
				if (jsonObject.has("reward")) {
					final JSONObject json = jsonObject.getJSONObject("reward");
					response.setCurrency(json.getString("currency"));
					response.setAmount(json.getString("amount"));
				}
			} else {
				throw new JSONException("Dist response has wrong type.");
			}

			// The format is chosen in this order: a mediation object with its class and optional
			// string params, then a matching video type parsed from the whole body, then HTML,
			// which is accepted only for the "instl" type.
			if (jsonObject.has(staticParams.getMediation())) {
				final JSONObject json = jsonObject.getJSONObject(staticParams.getMediation());
				response.setMediationClassName(json.getString("class"));
				Log.d("Network Selected : " + json.getString("class"));
				if (json.has("params")) {
					final JSONObject params = json.getJSONObject("params");
					final Iterator<?> iterator = params.keys();
					while(iterator.hasNext()) {
						final String key = (String) iterator.next();
						response.setMediationParameter(key, params.getString(key));
					}
				}
			} else if (jsonObject.has("type") && jsonObject.getString("type").equals(staticParams.getVast())) {
				response.setVideo(BellevioVideoParser.parse(activity, result));
				// Closable and clickable are both true exactly when the static params' video value
				// equals "vast".
				response.setClosable(staticParams.getVast().equals("vast"));
				response.setClickable(staticParams.getVast().equals("vast"));
			} else if (response.getType().equals("instl") && jsonObject.has(staticParams.getHtml()) ) {
				if (jsonObject.has("html")) {
					response.setHtml(jsonObject.getString("html"));
				}
				if (jsonObject.has("preload")) {
					response.setPreload(jsonObject.getBoolean("preload"));
				}
				if (jsonObject.has("imp")) {
					final JSONArray jsonArray = jsonObject.getJSONArray("imp");
					for (int i = 0; i < jsonArray.length(); i++) {
						response.setImpressionBeacon(jsonArray.getString(i));
					}
				}
			} else {
				throw new JSONException("Dist response has wrong med.");
			}
			response.setEnable(true);
		} catch (JSONException e) {
			Log.e(e);
		} catch (Exception e) {
			Log.e(e);
		}
		
		return response;
	}
	
	/**
	 * Only logs whether the caller is on the activity's main-looper thread.
	 */
	private static void isCurrent(Activity activity) {
		if (Thread.currentThread().equals(activity.getMainLooper().getThread())) {
			Log.d("This is ui thread.");
		} else {
			Log.d("This is background thread.");
		}
	}
}
