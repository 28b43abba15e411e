/*
 * Connects a caller to the HTML interstitial activity. show() starts that activity with the HTML,
 * media id, spot, beacons and this object's toString(). A receiver registered in the constructor
 * hears SHOW and CLOSE broadcasts with the same identity, forwards them to the listener and
 * updates isShown. load() only reports onFetched. destroy() unregisters the receiver.
 */
package com.jalreza.interstitial;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jalreza.common.Log;

import java.util.ArrayList;

/**
 * HTML広告を表示するクラス
 */
public class BellevioInterstitialHtmlAd {


    /**
     * Static, so while any instance's ad is showing, show() fails on every instance. It becomes
     * true only when the SHOW broadcast arrives, not when show() starts the activity.
     */
    public static boolean isShown=false;
    /**
     * Used both as the intent action and as the extra key that holds the InterstitialHtmlAction
     * value.
     */
    protected static final String BELLEVIO_INTERSTITIAL_HTML_ACTION = "BELLEVIO_INTERSTITIAL_HTML_ACTION";
    protected static final String HTML = "HTML";
    protected static final String MEDIA_ID = "MEDIA_ID";
    protected static final String SPOT_NO = "SPOT_NO";
    /**
     * Extra carrying toString() of the launching instance, which is Object's class name plus hash
     * code; the receiver matches it to pick out its own broadcasts.
     */
    protected static final String THIS_CLASS_ID = "THIS_CLASS_ID";
    protected static final String BEACONS = "BEACONS";
    protected enum InterstitialHtmlAction {SHOW, CLOSE};

    private BellevioInterstitialHtmlAdListener bellevioInterstitialHtmlAdListener;
    private boolean isRegistered;

    private Activity activity;
    private String mediaId;
    private int spotNo;
    private String html;
    private ArrayList<String> beacons;

    public BellevioInterstitialHtmlAd(Activity activity, String mediaId, int spotNo, String html, ArrayList<String> beacons) {
        this.activity = activity;
        this.mediaId = mediaId;
        this.spotNo = spotNo;
        this.html = html;
        this.beacons = beacons;
        // Field initializers run before this body, so broadcastReceiver is already set when
        // registered; isRegistered is false for each new instance, so every constructor registers.
        if(!isRegistered){
            IntentFilter filter = new IntentFilter();
            filter.addAction(BELLEVIO_INTERSTITIAL_HTML_ACTION);
            // The receiver stays bound to this activity until destroy() unregisters it through the
            // same activity.
            activity.registerReceiver(broadcastReceiver, filter);
            isRegistered = true;
        }

    }

    /** リスナーにHTMLデータの取得完了を通知します。 */
    public void load(){
        // Does no fetching of its own; the HTML was supplied to the constructor.
        if(bellevioInterstitialHtmlAdListener != null){
            bellevioInterstitialHtmlAdListener.onFetched();
        }
    }

    public void setBellevioInterstitialHtmlAdListener(BellevioInterstitialHtmlAdListener bellevioInterstitialHtmlAdListener) {
        this.bellevioInterstitialHtmlAdListener = bellevioInterstitialHtmlAdListener;
    }

    public BellevioInterstitialHtmlAdListener getBellevioInterstitialHtmlAdListener() {
        return bellevioInterstitialHtmlAdListener;
    }

    /**
     * レシーバの登録を解除します。
     */
    public void destroy(){
        if(isRegistered){
            activity.unregisterReceiver(broadcastReceiver);
            isRegistered = false;
        }
    }

    /**
     * HTMLを表示画面を表示します。
     *
     * @return 表示画面の起動に成功した場合は、trueを返します。既に表示中の場合や起動に失敗した場合、falseが返ります。
     */
    public boolean show(){
        if(!isShown){
            try{
                // Built with the application context but started from the activity passed in.
                Intent htmlIntent =
                        new Intent(activity.getApplicationContext(), BellevioInterstitialHtmlActivity.class);
                htmlIntent.putExtra(MEDIA_ID, mediaId );
                htmlIntent.putExtra(SPOT_NO, spotNo );
                htmlIntent.putExtra(HTML, html );
                htmlIntent.putExtra(THIS_CLASS_ID, toString() );
                htmlIntent.putStringArrayListExtra(BEACONS, beacons);
                activity.startActivity(htmlIntent);
                return true;
            }catch (ActivityNotFoundException e){
                Log.e("There has no definition of BellevioInterstitialHtmlActivity. Please update the AndroidManifest.xml.");
                Log.e(e);
                if(bellevioInterstitialHtmlAdListener != null){
                    bellevioInterstitialHtmlAdListener.onShowFailed();
                }
                return false;
            }
        }else{
            Log.d("The ad is showing now.");
            if(bellevioInterstitialHtmlAdListener != null){
                bellevioInterstitialHtmlAdListener.onShowFailed();
            }
            return false;
        }

    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(BELLEVIO_INTERSTITIAL_HTML_ACTION)){
                String classId = intent.getStringExtra(THIS_CLASS_ID);
                // A broadcast carrying another instance's identity is only logged.
                if(BellevioInterstitialHtmlAd.this.toString().equals(classId)){
                    InterstitialHtmlAction action = (InterstitialHtmlAction)intent.getSerializableExtra(BELLEVIO_INTERSTITIAL_HTML_ACTION);
                    // isShown is updated with or without a listener.
                    if(action == InterstitialHtmlAction.SHOW){
                        if(bellevioInterstitialHtmlAdListener != null) bellevioInterstitialHtmlAdListener.onShow();
                        isShown = true;
                    }else if(action == InterstitialHtmlAction.CLOSE){
                        if(bellevioInterstitialHtmlAdListener != null) bellevioInterstitialHtmlAdListener.onClose();
                        isShown = false;
                    }

                }else{
                    Log.d("Class is not matched: " + BellevioInterstitialHtmlAd.this.toString() + ":" + classId);
                }
            }
        }

    };
}
