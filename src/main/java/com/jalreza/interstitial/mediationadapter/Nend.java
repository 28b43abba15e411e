/*
 * Plugs Nend rewarded and interstitial video ads into the mediation base class. The static init
 * pass reads every config named "Nend" and records a numeric spot ID and an API key for each spot
 * number in static maps that all instances share. fetch checks the manifest and then free space on
 * a background task, and load builds the SDK video object that getType selects and starts loading
 * it. show plays the loaded ad, and the two listener objects translate SDK events into the base
 * class callbacks. init must fill the maps before fetch, and destroy releases whichever video
 * objects exist.
 */
package com.jalreza.interstitial.mediationadapter;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.jalreza.common.AndroidManifest;
import com.jalreza.common.Log;
import com.jalreza.interstitial.BellevioInterstitialConfig;
import com.jalreza.interstitial.BellevioInterstitialParam;
import com.jalreza.interstitial.BellevioInterstitialSpot;
import com.jalreza.videoreward.BellevioVideoRewardResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import net.nend.android.NendAdInterstitialVideo;
import net.nend.android.NendAdRewardItem;
import net.nend.android.NendAdRewardedListener;
import net.nend.android.NendAdRewardedVideo;
import net.nend.android.NendAdVideo;
import net.nend.android.NendAdVideoListener;

public class Nend extends AdapterBase {
   private NendAdRewardedListener rewardedListener;
   private NendAdVideoListener interstitialListener;
   /**
    * At most one of each is built per adapter instance, in load; destroy releases them and sets
    * them back to null.
    */
   private NendAdRewardedVideo mNendAdRewardedVideo;
   private NendAdInterstitialVideo mNendAdInterstitialVideo;
   private static boolean isAllowed = true;
   private static final String NAME = "Nend";
   /**
    * 0 until setInitExec sets 1 or setInitAlready sets 2; init treats 1 or 2 as already
    * initialised.
    */
   private static int initStatus;
   /**
    * Maps the spot number to the Nend spot ID as an Integer; apiKeys uses the same keys and holds
    * the matching API key string.
    */
   private static HashMap spotList = new HashMap();
   private static HashMap apiKeys = new HashMap();
   /**
    * Two %d and six %s placeholders, returned through getRewardedVideoCallbackUrl for the base
    * class to fill in.
    */
   private static final String REWARDED_VIDEO_CALLBACK_URL = "https://vr.mediation.example/video/reward/callback/nend_sdk?spid=%d&nid=%d&user=%s&ifa=%s&rwd_id=%s&rwd_currency=%s&rwd_amount=%s&validation=%s";
   /**
    * Set by fetch, because the SDK listener callbacks do not carry the spot number they report on.
    */
   private int spot_no;
   private static String[] allowedTypes = new String[]{"instl", "vrm"};

   public Nend() {
      this.rewardedListener = new NendAdRewardedListener() {
         // Reset on every load and set by onRewarded, so onCompleted can tell whether a reward
         // came before completion.
         private boolean get_reward = false;
         public void onRewarded(NendAdVideo video, NendAdRewardItem rewardItem) {
            // The reward callback thread is started before the base class is told about the
            // reward.
            Nend.this.getRewardCallbackThread().start();
            Nend.this.onReward();
            this.get_reward = true;
         }
         public void onLoaded(NendAdVideo video) {
            Nend.this.onLoad(Nend.this.spot_no);
            this.get_reward = false;
         }
         public void onFailedToLoad(NendAdVideo video, int errorCode) {
            Log.d(Nend.this.getErrorMsg(errorCode));
            Nend.this.onFailed(Nend.this.spot_no);
         }
         public void onFailedToPlay(NendAdVideo video) {
            Nend.this.onStartFailed(Nend.this.spot_no);
         }
         public void onShown(NendAdVideo video) {
            Nend.this.onStart();
         }
         public void onClosed(NendAdVideo video) {
            Nend.this.onClose();
         }
         public void onCompleted(NendAdVideo video) {
            // If no onRewarded arrived since the last load, the view is reported as cancelled
            // before it is reported finished.
            if (!this.get_reward) {
               Nend.this.onRewardCanceled();
            }
            Nend.this.onFinished(new BellevioVideoRewardResult());
         }
         public void onAdClicked(NendAdVideo video) {}

         public void onStarted(NendAdVideo video) {}

         public void onStopped(NendAdVideo video) {}

         public void onInformationClicked(NendAdVideo video) {}
      };
      this.interstitialListener = new NendAdVideoListener() {
         public void onLoaded(NendAdVideo video) {
            Nend.this.onLoad(Nend.this.spot_no);
         }
         public void onFailedToLoad(NendAdVideo video, int errorCode) {
            Log.d(Nend.this.getErrorMsg(errorCode));
            Nend.this.onFailed(Nend.this.spot_no);
         }
         public void onFailedToPlay(NendAdVideo video) {
            Nend.this.onStartFailed(Nend.this.spot_no);
         }
         public void onClosed(NendAdVideo video) {
            // Interstitials report finished on close, then closed.
            Nend.this.onFinished(new BellevioVideoRewardResult());
            Nend.this.onClose();
         }
         public void onStarted(NendAdVideo video) {
            Nend.this.onStart();
         }
         public void onAdClicked(NendAdVideo video) {}

         public void onCompleted(NendAdVideo video) {}

         public void onInformationClicked(NendAdVideo video) {}

         public void onShown(NendAdVideo video) {}

         public void onStopped(NendAdVideo video) {}
      };
   }

   public static int getInitStatus() {
      return initStatus;
   }

   public static void setInitExec() {
      initStatus = 1;
   }

   public static void setInitAlready() {
      initStatus = 2;
   }

   public static boolean isAllowedAdapter() {
      return isAllowed;
   }

   public static void init(Activity activity, ArrayList<BellevioInterstitialConfig> bellevioInterstitialConfigList) {
      // Below API 14 the allowed types become empty, so later config lookups through
      // getAllowedTypes find nothing and the maps stay empty.
      if (Build.VERSION.SDK_INT < 14) {
         allowedTypes = new String[0];
         return;
      }
      if (getAvailableConfigs(bellevioInterstitialConfigList, NAME, allowedTypes).size() == 0) {
         Log.d("Skipping initialization of Nend");
         return;
      }
      try {
         Iterator iterator = null;
         // The lock on spotList covers writes to both maps.
         synchronized (spotList) {
            iterator = bellevioInterstitialConfigList.iterator();
            while (iterator.hasNext()) {
               BellevioInterstitialConfig config = (BellevioInterstitialConfig)iterator.next();
               if (config.getClassName().equals(NAME)) {
                  Iterator iterator2 = config.getSpots().iterator();
                  while (iterator2.hasNext()) {
                     BellevioInterstitialSpot spot = (BellevioInterstitialSpot)iterator2.next();
                     int spotNo = spot.getSpot();
                     BellevioInterstitialParam param = spot.getParam();
                     String spotID = param.getParameter("spotID");
                     String apiKey = param.getParameter("apiKey");
                     // A spot missing either parameter is not stored; load later reads spot ID 0
                     // for it and fails.
                     if (spotID != null && apiKey != null) {
                        // A non-numeric spotID throws here, and the catch below ends the whole
                        // pass, leaving later spots unrecorded and the status unchanged.
                        spotList.put(spotNo, Integer.valueOf(param.getParameter("spotID")));
                        apiKeys.put(spotNo, param.getParameter("apiKey"));
                     } else {
                        Log.d("spotID or apiKey is null.");
                     }
                  }
               }
            }
         }
         // The maps are refreshed on every call; only the status mark is skipped once it is 1 or
         // 2.
         if (getInitStatus() == 1 || getInitStatus() == 2) {
            Log.d("Skipping initialization of Nend");
            Log.d("initialization status is " + getInitStatus());
         } else {
            setInitExec();
            Log.d("Initialization of Nend is successful");
         }
      } catch (NoClassDefFoundError e) {
         Log.e("Please check the document for Nend");
      } catch (Exception e2) {
         Log.e(e2);
      }
   }

   public boolean show(int spotNo) {
      if (Build.VERSION.SDK_INT < 14) {
         this.onFailed(spotNo);
         return false;
      }
      try {
         // A spot absent from the map unboxes null and throws; the catch logs it and the method
         // ends in onStartFailed.
         int spotId = ((Integer)spotList.get(spotNo)).intValue();
         if (spotId == 0) {
            this.onFailed(spotNo);
            return false;
         } else if (this.getType().equals("vrm")) {
            if (this.mNendAdRewardedVideo != null && this.mNendAdRewardedVideo.isLoaded()) {
               this.mNendAdRewardedVideo.showAd(this.activity);
               return true;
            }
         } else if (this.mNendAdInterstitialVideo != null && this.mNendAdInterstitialVideo.isLoaded()) {
            this.mNendAdInterstitialVideo.showAd(this.activity);
            return true;
         }
      } catch (Exception e) {
         Log.e(e);
      }
      // Reached when the ad is not loaded, no object exists yet, or an exception was caught.
      this.onStartFailed(spotNo);
      return false;
    }

   public void destroy() {
      this.releaseRewardVideoInstance();
      this.releaseInterstitialVideoInstance();
   }

   public void fetch(int spot_no) {
      // Stored before any check so that every failure callback, including the listeners' ones,
      // reports this spot.
      this.spot_no = spot_no;
      if (Build.VERSION.SDK_INT < 14) {
         this.onFailed(spot_no);
         return;
      }
      Context context = this.activity.getApplicationContext();
      // All four Nend activities must be declared; one missing one fails the fetch.
      if (AndroidManifest.hasActivities(context, "net.nend.android.internal.ui.activities.interstitial.NendAdInterstitialActivity") && AndroidManifest.hasActivities(context, "net.nend.android.internal.ui.activities.fullboard.NendAdFullBoardActivity") && AndroidManifest.hasActivities(context, "net.nend.android.internal.ui.activities.video.NendAdInterstitialVideoActivity") && AndroidManifest.hasActivities(context, "net.nend.android.internal.ui.activities.video.NendAdRewardedVideoActivity")) {
         // hasFreeSpace runs off the UI thread; onPostExecute then calls load back on the UI
         // thread.
         new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                return hasFreeSpace();
            }
            @Override
            protected void onPostExecute(Boolean isFreeSpace) {
               super.onPostExecute(isFreeSpace);
               if (!isFreeSpace) {
                  Nend.this.onFailed(Nend.this.spot_no);
               } else {
                  Nend.this.load();
               }
            }
         }.execute();
      } else {
         Log.e("There has no definition of the Nend's activity in AndroidManifest.xml. Please check the manual.");
         this.onFailed(spot_no);
      }
   }

   private void load() {
    try {
       int spotId;
       // A spot that init never stored is treated like spot ID 0 and fails.
       if (spotList.containsKey(Integer.valueOf(this.spot_no))) {
          spotId = ((Integer)spotList.get(Integer.valueOf(this.spot_no))).intValue();
       } else {
          spotId = 0;
       }
       String apiKey = (String)apiKeys.get(Integer.valueOf(this.spot_no));
       if (spotId == 0) {
          this.onFailed(this.spot_no);
          return;
       } else if (this.getType().equals("vrm")) {
          // The object keeps the spot ID and key it was built with; later loads reuse it until
          // destroy releases it.
          if (this.mNendAdRewardedVideo == null) {
             this.mNendAdRewardedVideo = new NendAdRewardedVideo(this.activity, spotId, apiKey);
             this.mNendAdRewardedVideo.setAdListener(this.rewardedListener);
          }
          this.mNendAdRewardedVideo.loadAd();
       } else if (this.getType().equals("instl")) {
          if (this.mNendAdInterstitialVideo == null) {
             this.mNendAdInterstitialVideo = new NendAdInterstitialVideo(this.activity, spotId, apiKey);
             this.mNendAdInterstitialVideo.setAdListener(this.interstitialListener);
          }
          this.mNendAdInterstitialVideo.loadAd();
       } else {
          this.onFailed(this.spot_no);
       }
    } catch (Exception e) {
        Log.e(e);
        this.onFailed(this.spot_no);
    } catch (NoClassDefFoundError e2) {
        Log.e("Please check the document for Nend");
        this.onFailed(this.spot_no);
    } catch (Error e3) {
        Log.e(e3);
        this.onFailed(this.spot_no);
    }
   }

   @Override
   protected String getSdkKey() {
      // Returns the API key stored for the last fetched spot, or null if init stored none.
      return (String)Nend.apiKeys.get(Integer.valueOf(this.spot_no));
   }

   @Override
   protected String[] getAllowedTypes() {
      return Nend.allowedTypes;
   }

   public void pause() {
   }

   public void resume(Activity activity) {
   }

   private void releaseRewardVideoInstance() {
      if (this.mNendAdRewardedVideo != null) {
         this.mNendAdRewardedVideo.releaseAd();
         this.mNendAdRewardedVideo = null;
      }
   }

   private void releaseInterstitialVideoInstance() {
      if (this.mNendAdInterstitialVideo != null) {
         this.mNendAdInterstitialVideo.releaseAd();
         this.mNendAdInterstitialVideo = null;
      }
   }

   private String getErrorMsg(int errorCode) {
      // Maps SDK error codes to log text; for example 503 matches none of the listed codes, lies
      // within 500 to 599 and gives "Server Error", while 404 gives "Unknown Error".
      return errorCode == 204 ? "no ads found" : (errorCode == 600 ? "Nend Inner SDK Error" : (errorCode == 400 ? "Illegal Request" : (errorCode == 603 ? "Invalid Network" : (errorCode == 601 ? "Ads Download failure" : ((errorCode < 500 || errorCode > 599) ? "Unknown Error" : "Server Error")))));
   }

   protected String getRewardedVideoCallbackUrl() {
      return REWARDED_VIDEO_CALLBACK_URL;
   }
}
