/*
 * Plugs Tapjoy placements into the mediation base class for interstitial and rewarded video spots.
 * The static init pass maps spot numbers to placement IDs from configs named "TapJoy", keeps one
 * shared SDK key, and then connects the SDK on the UI thread. fetch checks the manifest and free
 * space, and load then requests placement content and starts a thread that polls for readiness.
 * The placement listener and the poll can both end a load, so loadReported lets only the first
 * onLoad or onFailed of each fetch through. show displays content only when the current placement
 * belongs to the requested spot. The SDK listeners map video and dismiss events to the base class
 * start, finish, reward and close callbacks, and most of them post their work to the UI thread.
 */
package com.jalreza.interstitial.mediationadapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;

import com.jalreza.common.AndroidManifest;
import com.jalreza.common.Log;
import com.jalreza.interstitial.BellevioInterstitialConfig;
import com.jalreza.interstitial.BellevioInterstitialDistResponse;
import com.jalreza.interstitial.BellevioInterstitialParam;
import com.jalreza.interstitial.BellevioInterstitialSpot;
import com.jalreza.videoreward.BellevioVideoRewardResult;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.Tapjoy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

public class TapJoy extends AdapterBase {
   @SuppressLint({"UseSparseArrays"})
   public static HashMap<Integer, String> placementIds = new HashMap<>();
   public static HashMap<String, Integer> spots = new HashMap<>();
   private int spot_no;
   /**
    * Taken from the first spot init reads; any later spot whose sdkKey differs is skipped and gets
    * no placement entry.
    */
   private static String sdkKey;
   private static int initStatus;
   private static final String NAME = "TapJoy";
   private TJPlacement tjPlacement;
   /** Set by the first onLoad or onFailed of a fetch, from the placement listener or the poll. */
   private final AtomicBoolean loadReported = new AtomicBoolean();
   private BellevioInterstitialDistResponse dist;
   private static final String REWARDED_VIDEO_CALLBACK_URL = "https://vr.mediation.example/video/reward/callback/tapjoy_sdk?spid=%d&nid=%d&user=%s&ifa=%s&rwd_id=%s&rwd_currency=%s&rwd_amount=%s&validation=%s";
   private static String[] allowedTypes = new String[]{"instl", "vrm"};

   private TJPlacementListener tjPlacementListener = new TJPlacementListener() {
      public void onRequestSuccess(TJPlacement tjPlacement) {
         // A successful request with no content fails the load; when content exists, the polling
         // thread reports the load instead.
         if (!tjPlacement.isContentAvailable()) {
            TapJoy.this.activity.runOnUiThread(new Runnable() {
               @Override
               public void run() {
                  TapJoy.this.onFailed(TapJoy.this.spot_no);
               }
            });
         }
      }
      @Override
      public void onContentReady(TJPlacement tjPlacement) {
      }
      @Override
      public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
         TapJoy.this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               TapJoy.this.onFailed(TapJoy.this.spot_no);
            }
         });
      }
      @Override
      public void onContentDismiss(TJPlacement tjPlacement) {
         // Rewarded spots report finished from onVideoComplete, so dismissal only closes them;
         // interstitials report finished here, then closed.
         if (TapJoy.this.getType().equals("vrm")) {
            TapJoy.this.onClose();
         } else {
            TapJoy.this.onFinished(new BellevioVideoRewardResult());
            TapJoy.this.onClose();
         }
      }
      @Override
      public void onContentShow(TJPlacement placement) {
      }
      @Override
      public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {
      }
      @Override
      public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {
      }
   };

   private TJPlacementVideoListener tjPlacementVideoListener = new TJPlacementVideoListener() {
      @Override
      public void onVideoStart(TJPlacement placement) {
         TapJoy.this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               TapJoy.this.onStart();
            }
         });
      }
      @Override
      public void onVideoError(TJPlacement placement, String errorMsg) {
         TapJoy.this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               TapJoy.this.onStartFailed(TapJoy.this.spot_no);
            }
         });
      }
      @Override
      public void onVideoComplete(TJPlacement placement) {
         TapJoy.this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               // Only rewarded spots react to completion: finished first, then the reward callback
               // thread, then the reward itself.
               if (TapJoy.this.getType().equals("vrm")) {
                  TapJoy.this.onFinished(new BellevioVideoRewardResult());
                  TapJoy.this.getRewardCallbackThread().start();
                  TapJoy.this.onReward();
               }
            }
         });
      }
   };

   public static int getInitStatus() {
      return initStatus;
   }

   public static void setInitExec() {
      initStatus = 1;
   }

   public static void setInitAlready() {
      initStatus = 2;
   }

   public void destroy() {
   }

   public void fetch(int spot_no) {
      // Cleared so that this fetch can report one load result.
      this.loadReported.set(false);
      this.spot_no = spot_no;
      if (!AndroidManifest.hasActivities(this.activity.getApplicationContext(), "com.tapjoy.TJAdUnitActivity", "com.tapjoy.mraid.view.ActionHandler", "com.tapjoy.mraid.view.Browser", "com.tapjoy.TJContentActivity")) {
         Log.e("There has no definition of the TapJoy's activities in AndroidManifest.xml. Please check the manual.");
         this.onFailed(spot_no);
      } else {
         new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
               return hasFreeSpace();
            }
            @Override
            protected void onPostExecute(Boolean isFreeSpace) {
               super.onPostExecute(isFreeSpace);
               if (!isFreeSpace) {
                  TapJoy.this.onFailed(TapJoy.this.spot_no);
               } else {
                  TapJoy.this.load(TapJoy.this.activity);
               }
            }
         }.execute();
      }
   }

   private void load(Activity activity) {
      // Fails below API 18, and also while the SDK is not yet connected, because init starts the
      // connection without waiting for it.
      if (Build.VERSION.SDK_INT < 18) {
         this.onFailed(this.spot_no);
      } else if (!Tapjoy.isConnected()) {
         this.onFailed(this.spot_no);
      } else {
         String placementId = placementIds.get(this.spot_no);
         if (placementId == null) {
            this.onFailed(this.spot_no);
         } else {
            Tapjoy.setActivity(activity);
            // Each load replaces the previous placement object, so show only ever sees the latest
            // request.
            this.tjPlacement = Tapjoy.getPlacement(placementId, this.tjPlacementListener);
            this.tjPlacement.setMediationName("bellevio");
            this.tjPlacement.setAdapterVersion("1.0.1");
            this.tjPlacement.setVideoListener(this.tjPlacementVideoListener);
            this.tjPlacement.requestContent();
            // Poll once a second, up to 15 times, until the placement content is ready.
            (new Thread(new Runnable() {
               public void run() {
                  // Up to 15 checks one second apart, so a placement that never becomes ready
                  // fails after about 15 seconds; an interrupt is printed and the loop carries on.
                  for(int i = 0; i < 15; ++i) {
                     if (TapJoy.this.tjPlacement.isContentAvailable() && TapJoy.this.tjPlacement.isContentReady()) {
                        activity.runOnUiThread(new Runnable() {
                           public void run() {
                              TapJoy.this.onLoad(TapJoy.this.spot_no);
                           }
                        });
                        return;
                     }

                     try {
                        Thread.sleep(1000L);
                     } catch (InterruptedException e) {
                        e.printStackTrace();
                     }
                  }
                  // Timed out; if the listener already reported a failure, loadReported drops this
                  // second report.
                  activity.runOnUiThread(new Runnable() {
                     public void run() {
                        TapJoy.this.onFailed(TapJoy.this.spot_no);
                     }
                  });
               }
            })).start();
         }
      }
   }

   public boolean show(int spotNo) {
      String placementId = placementIds.get(spotNo);
      // The name check keeps a placement fetched for one spot from being shown for another.
      if (placementId != null && this.tjPlacement != null && placementId.equals(this.tjPlacement.getName()) && this.tjPlacement.isContentReady() && this.tjPlacement.isContentAvailable()) {
         this.tjPlacement.showContent();
         return true;
      } else {
         this.onStartFailed(spotNo);
         return false;
      }
   }

   public static void init(Activity activity, ArrayList<BellevioInterstitialConfig> bellevioInterstitialConfigList) {
      if (getAvailableConfigs(bellevioInterstitialConfigList, NAME, allowedTypes).size() == 0) {
         Log.d("Skipping initialization of TapJoy");
         return;
      }
      try {
         Iterator iterator = null;
         synchronized (placementIds) {
            iterator = bellevioInterstitialConfigList.iterator();
            while (iterator.hasNext()) {
               BellevioInterstitialConfig bellevioInterstitialConfig = (BellevioInterstitialConfig)iterator.next();
               if (bellevioInterstitialConfig.getClassName().equals(NAME)) {
                  Iterator iterator2 = bellevioInterstitialConfig.getSpots().iterator();
                  while (iterator2.hasNext()) {
                     BellevioInterstitialSpot spot = (BellevioInterstitialSpot)iterator2.next();
                     int spotNo = spot.getSpot();
                     BellevioInterstitialParam param = spot.getParam();
                     // A null sdkKey means no spot has been read yet; after that only spots with
                     // the same key are taken.
                     if (sdkKey != null && !sdkKey.equals(param.getParameter("sdkKey"))) {
                        continue;
                     }
                     sdkKey = param.getParameter("sdkKey");
                     placementIds.put(spotNo, param.getParameter("placement"));
                     spots.put(param.getParameter("placement"), spotNo);
                  }
               }
            }
         }
         // An earlier init returns here before connecting, but an exception in the loop skips this
         // check and still connects.
         if (getInitStatus() == 1 || getInitStatus() == 2) {
            Log.d("Skipping initialization of TapJoy");
            Log.d("initialization status is " + getInitStatus());
            return;
         }
      } catch (Exception e) {
         Log.e(e);
      }
      // The connect runs on the UI thread, and its listener ignores the outcome; the status is set
      // to 1 straight away, and load checks isConnected on its own.
      activity.runOnUiThread(new Runnable() {
         public void run() {
            Hashtable tapjoyConnectFlags = new Hashtable();
            Tapjoy.connect(activity, TapJoy.sdkKey, tapjoyConnectFlags, new TJConnectListener() {
               public void onConnectSuccess() {
               }
               public void onConnectFailure() {
               }
            });
         }
      });
      Log.d("Initialization of TapJoy is successful");
      setInitExec();
   }

   public void pause() {
      // Forwards the activity's stop and start to the SDK.
      Tapjoy.onActivityStop(this.activity);
   }

   public void resume(Activity activity) {
      Tapjoy.onActivityStart(activity);
   }

   /**
    * The placement listener and the poll both see a load end; only the first report is passed on.
    */
   @Override
   protected void onLoad(int spot_no) {
      if (!this.loadReported.getAndSet(true)) super.onLoad(spot_no);
   }

   @Override
   protected void onFailed(int spot_no) {
      // Failures from fetch's own checks also take the single report, so a later poll or listener
      // result is dropped; show's onStartFailed is not guarded.
      if (!this.loadReported.getAndSet(true)) super.onFailed(spot_no);
   }

   protected String[] getAllowedTypes() {
      return allowedTypes;
   }

   protected String getSdkKey() {
      // Returns the placement ID of the last fetched spot, or null if it has none.
      return placementIds.get(spot_no);
   }

   protected String getRewardedVideoCallbackUrl() {
      return REWARDED_VIDEO_CALLBACK_URL;
   }
}
