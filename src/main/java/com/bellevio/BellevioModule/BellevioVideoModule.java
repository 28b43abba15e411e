/*
 * Connects a video reward SDK to the Cocos2d-x game: native code calls init, checkShowMovie and
 * showMovie, and completion or cancellation comes back through native callbacks. setMainActivity
 * must come first, since init does nothing without the stored activity. On the UI thread, init
 * initializes the SDK for one spot, creates a single reward object, attaches the listener and
 * starts a load. The listener reloads after each close so that the next check can succeed.
 */
package com.bellevio.BellevioModule;

import android.util.Log;

import com.jalreza.videoreward.BellevioVideoReward;
import com.jalreza.videoreward.BellevioVideoRewardListener;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class BellevioVideoModule {
    private static BellevioVideoReward _bellevioVideoReward;
    /**
     * Result of the latest checkShowMovie call; false until one runs.
     */
    public static boolean _bCanShow;

    private static Cocos2dxActivity _main;

    /**
     * Must run before init, which builds the reward object from this activity.
     */
    public static void setMainActivity(Cocos2dxActivity activity)
    {
        _main = activity;
    }

    /**
     * Returns without doing anything if no activity was set. A second call replaces the reward
     * object and attaches the same listener to the new one.
     */
    public static void init(final String mediaID,final int spotID)
    {
        Log.d("BellevioVideoModule","media ID=["+mediaID+"] SpotID=["+spotID+"]");

        if(_main == null) {
            return;
        }

        _main.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The SDK's static init takes an array of spot IDs; here it holds just the one
                // spot.
                int[] sid = { spotID };
                BellevioVideoReward.init(_main, mediaID, sid);

                _bellevioVideoReward = new BellevioVideoReward(_main, mediaID, spotID);
                _bellevioVideoReward.setBellevioVideoRewardListener(AdListener);
                _bellevioVideoReward.load();

            }
        });
    }

    /**
     * Each lifecycle call is skipped until init's runnable has created the reward object, so
     * activity events can be forwarded before then.
     */
    public static void destroy() {
        if(_bellevioVideoReward != null)
            _bellevioVideoReward.destroy();
    }
    public static void pause() {
        if(_bellevioVideoReward != null)
            _bellevioVideoReward.pause();
    }
    public static void resume() {
        if(_bellevioVideoReward != null)
            _bellevioVideoReward.resume();
    }

    /**
     * True=>動画表示可能
     * false=>できない
     *
     * */
    public static boolean checkShowMovie(boolean bEvent){
        // Unlike the lifecycle methods, this has no null check, so init's runnable must already
        // have run. With bEvent true, the result is also pushed to native code through
        // onVideoEnabled; either way it is stored and returned.
        Log.d("BellevioVideoReward","checkShowMovie");

        // Reset first so that a failed check never leaves an earlier true in place.
        _bCanShow = false;
        if(_bellevioVideoReward.canShow()) {
            Log.d("BellevioVideoReward", "can Show！！");
            _bCanShow = true;
        } else {
            Log.d("BellevioVideoReward","don't canShow");
        }
        if(bEvent) {
            onVideoEnabled(_bCanShow);
        }

        return _bCanShow;
    }

    public static void showMovie() {
        Log.d("BellevioVideoReward","showMovie");
        Cocos2dxGLSurfaceView glView = Cocos2dxGLSurfaceView.getInstance();
        // Runs on the GL thread and checks canShow again there, so nothing is shown if the video
        // is not ready when the event runs.
        glView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if(_bellevioVideoReward.canShow()) {
                    _bellevioVideoReward.showRewardVideo();
                } else {
                    Log.d("BellevioVideoReward","don't canShow");
                }
            }
        });

    }

    /**
     * Listenerの設定部分
     *
     */
    private static BellevioVideoRewardListener AdListener = new BellevioVideoRewardListener() {

        @Override
        public void onClose(int spotNo) {
            Log.d("BellevioVideoModule","onClose[java側]");
            // Starts loading the next video as soon as one closes, so a later checkShowMovie can
            // return true.
            _bellevioVideoReward.load();
        }

        @Override
        public void onFailed(int spotNo) {
            Log.d("BellevioVideoModule","onFailed[java側]");
        }

        @Override
        public void onFinished(int spotNo) {
            Log.d("BellevioVideoModule","onFinished[java側]");
            // onFinished, not onReward, reports success to native code; onReward only logs.
            onVideoCompletedSuccess();
        }

        @Override
        public void onLoad(int spotNo) {
            Log.d("BellevioVideoModule","onLoad[java側]");
        }

        @Override
        public void onReward(int spotNo) {
            Log.d("BellevioVideoModule","onReward[java側]");
        }

        @Override
        public void onRewardCanceled(int spotNo) {
            Log.d("BellevioVideoModule","onRewardCanceled[java側]");
            // Cancellation reaches native code; failure events only log, so native code hears
            // nothing when a load or a start fails.
            onVideoCancel();
        }

        @Override
        public void onStart(int spotNo) {
            Log.d("BellevioVideoModule","onStart[java側]");
        }

        @Override
        public void onStartFailed(int spotNo) {
            Log.d("BellevioVideoModule","onStartFailed[java側]");
        }
    };

    /**
     * Bodies are supplied by native code through JNI.
     */
    public static native void onVideoEnabled(boolean shown);
    public static native void onVideoCompletedSuccess();
    public static native void onVideoCancel();
}
