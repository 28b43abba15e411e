/*
 * Keeps a loaded video and its settings, opens BellevioFullscreenActivity with them as extras, and
 * turns that activity's broadcasts into listener calls. The calls go in this order: set the
 * listener, then load(), then show(). load() reports at once. show() registers the receiver the
 * first time it runs, and destroy() removes it on START_FAILED, on CLOSE or when the activity is
 * missing. The completed flag, reset by each show(), decides whether a CLOSE still owes
 * onIncentivized(false).
 */
package com.jalreza.videoincentive;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jalreza.common.Log;

/**
 * A VAST video ad shown full screen by {@link BellevioFullscreenActivity}. The activity reports
 * back by broadcasts that carry this instance's toString(), as BellevioInterstitialHtmlAd does.
 */
public class BellevioIncentivizedVideoAd {

    /**
     * Used both as the broadcast action and as the extra key holding the VideoAction.
     */
    protected static final String BELLEVIO_VIDEO_ACTION = "BELLEVIO_VIDEO_ACTION";
    /**
     * Extra key for this instance's toString(), which ties broadcasts to the instance that opened
     * the screen.
     */
    protected static final String THIS_CLASS_ID = "THIS_CLASS_ID";
    protected static final String MEDIA_ID = "MEDIA_ID";
    protected static final String SPOT_NO = "SPOT_NO";
    protected static final String MEDIA_FILE_URL = "MEDIA_FILE_URL";
    protected static final String CLICK_THROUGH_URL = "CLICK_THROUGH_URL";
    protected static final String CLOSABLE = "CLOSABLE";
    protected static final String CLICKABLE = "CLICKABLE";
    /**
     * Sent as a Serializable extra and cast back in the receiver.
     */
    protected enum VideoAction {SHOW, HIDE, STARTED, START_FAILED, COMPLETED, CLOSE}

    private BellevioIncentivizedVideoAdListener listener;
    private Activity activity;
    private String mediaId;
    private int spotNo;
    private BellevioVideo video;
    private boolean closable;
    private boolean clickable;
    /**
     * Set on COMPLETED, so a CLOSE after the end does not also send onIncentivized(false).
     */
    private boolean completed;
    /**
     * Keeps registerReceiver and unregisterReceiver paired; unregistering a receiver that is not
     * registered throws IllegalArgumentException.
     */
    private boolean isRegistered;

    public BellevioIncentivizedVideoAd(Activity activity, String mediaId, int spotNo) {
        this.activity = activity;
        this.mediaId = mediaId;
        this.spotNo = spotNo;
    }

    public void setBellevioIncentivizedVideoAdListener(BellevioIncentivizedVideoAdListener listener) {
        this.listener = listener;
    }

    public void setClosable(boolean closable) {
        this.closable = closable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    /**
     * The video is streamed when shown, so it is ready as soon as it names a media file.
     */
    public void load(BellevioVideo video) {
        this.video = video;
        // Without a listener nothing is reported, but the video is still kept for show().
        if (listener == null) {
            return;
        }
        // Only a null media URL gives NO_VIDEO here; an empty string passes.
        if (video != null && video.getMediaFileUrl() != null) {
            listener.onFetched(this);
        } else {
            listener.onFetchedFailed(BellevioVideoIncentivizedError.NO_VIDEO);
        }
    }

    /**
     * Opens the video screen. Returns false, after onVideoStartFailed, when there is no video or
     * the activity is not declared.
     */
    public boolean show() {
        if (video == null || video.getMediaFileUrl() == null) {
            if (listener != null) {
                listener.onVideoStartFailed(BellevioVideoIncentivizedError.NO_VIDEO);
            }
            return false;
        }
        // Cleared for each show, so the completion of an earlier show does not carry over.
        completed = false;
        // Registered before the activity starts, so its first broadcasts are not missed.
        if (!isRegistered) {
            activity.registerReceiver(broadcastReceiver, new IntentFilter(BELLEVIO_VIDEO_ACTION));
            isRegistered = true;
        }
        try {
            Intent intent = new Intent(activity.getApplicationContext(), BellevioFullscreenActivity.class);
            intent.putExtra(MEDIA_ID, mediaId);
            intent.putExtra(SPOT_NO, spotNo);
            intent.putExtra(MEDIA_FILE_URL, video.getMediaFileUrl());
            intent.putExtra(CLICK_THROUGH_URL, video.getClickThroughUrl());
            intent.putExtra(CLOSABLE, closable);
            intent.putExtra(CLICKABLE, clickable);
            // Object.toString() gives the class name and the identity hash, which serves as the
            // per-instance id the receiver matches.
            intent.putExtra(THIS_CLASS_ID, toString());
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.e("There has no definition of BellevioFullscreenActivity. Please update the AndroidManifest.xml.");
            Log.e(e);
            // Drops the receiver registered above, since no screen will broadcast to it.
            destroy();
            if (listener != null) {
                listener.onVideoStartFailed(BellevioVideoIncentivizedError.ACTIVITY_NOT_FOUND);
            }
            return false;
        }
    }

    public void destroy() {
        if (isRegistered) {
            activity.unregisterReceiver(broadcastReceiver);
            isRegistered = false;
        }
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // All instances listen for the same action, so each one ignores broadcasts that carry
            // another instance's id.
            if (!BellevioIncentivizedVideoAd.this.toString().equals(intent.getStringExtra(THIS_CLASS_ID))) {
                return;
            }
            VideoAction action = (VideoAction) intent.getSerializableExtra(BELLEVIO_VIDEO_ACTION);
            // Unregistering comes before the listener check, so it also happens when no listener
            // is set.
            if (action == VideoAction.START_FAILED || action == VideoAction.CLOSE) {
                destroy();
            }
            if (listener == null) {
                return;
            }
            if (action == VideoAction.SHOW) {
                listener.onShow();
            } else if (action == VideoAction.HIDE) {
                listener.onHide();
            } else if (action == VideoAction.STARTED) {
                listener.onVideoStarted();
            } else if (action == VideoAction.START_FAILED) {
                listener.onVideoStartFailed(BellevioVideoIncentivizedError.PLAYBACK_FAILED);
            } else if (action == VideoAction.COMPLETED) {
                // Each COMPLETED gives onVideoCompleted and then onIncentivized(true).
                completed = true;
                listener.onVideoCompleted();
                listener.onIncentivized(true);
            } else if (action == VideoAction.CLOSE) {
                // A video closed before its end earns nothing.
                if (!completed) {
                    listener.onIncentivized(false);
                }
                // onClose comes after any onIncentivized(false), so the app learns the outcome
                // first.
                listener.onClose();
            }
        }
    };
}
