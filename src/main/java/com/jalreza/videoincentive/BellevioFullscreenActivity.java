/*
 * Builds its layout in code: a full-size VideoView on a black FrameLayout, with a text close
 * control pinned top right. Everything it needs comes from the extras that
 * BellevioIncentivizedVideoAd.show() puts in. Every event goes out through send(), a broadcast
 * tagged with the ad's id. The started and completed flags decide what an error, a resume and
 * playback end do.
 */
package com.jalreza.videoincentive;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.jalreza.common.Dip;

/**
 * Plays the video of a {@link BellevioIncentivizedVideoAd} full screen and reports start,
 * completion and close back to it by broadcast. A close control shows from the start when the ad
 * is closable, else once the video has ended; a tap on the video opens the click-through when the
 * ad is clickable.
 */
public class BellevioFullscreenActivity extends Activity {

    /**
     * Id of the ad instance that opened this screen; echoed in each broadcast so that other
     * instances ignore it.
     */
    private String classId;
    private VideoView videoView;
    private TextView closeButton;
    /**
     * Set on the first prepare; decides whether an error is a failed start or ends a started
     * video, and whether onResume restarts playback.
     */
    private boolean started;
    /**
     * Set when the video ends, so onResume does not restart a finished video.
     */
    private boolean completed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        classId = intent.getStringExtra(BellevioIncentivizedVideoAd.THIS_CLASS_ID);
        final String clickThroughUrl = intent.getStringExtra(BellevioIncentivizedVideoAd.CLICK_THROUGH_URL);
        final String mediaId = intent.getStringExtra(BellevioIncentivizedVideoAd.MEDIA_ID);
        // A missing spot number defaults to 0.
        final int spotNo = intent.getIntExtra(BellevioIncentivizedVideoAd.SPOT_NO, 0);

        FrameLayout layout = new FrameLayout(this);
        layout.setBackgroundColor(Color.BLACK);

        videoView = new VideoView(this);
        layout.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The guard keeps STARTED to a single broadcast if onPrepared fires again.
                if (!started) {
                    started = true;
                    send(BellevioIncentivizedVideoAd.VideoAction.STARTED);
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                completed = true;
                send(BellevioIncentivizedVideoAd.VideoAction.COMPLETED);
                // After the end the close control shows even for a non-closable ad, which also
                // makes back work.
                closeButton.setVisibility(View.VISIBLE);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Once playback has begun, an error closes the screen as the user would, sending
                // CLOSE; before that, START_FAILED is sent and the screen ends without CLOSE.
                if (started) {
                    close();
                } else {
                    send(BellevioIncentivizedVideoAd.VideoAction.START_FAILED);
                    finish();
                }
                // Returning true marks the error as handled, so VideoView neither shows its own
                // error dialog nor calls the completion listener.
                return true;
            }
        });
        // A tap opens a page only when the ad is clickable and a click-through URL exists;
        // otherwise no click listener is set.
        if (intent.getBooleanExtra(BellevioIncentivizedVideoAd.CLICKABLE, false) && clickThroughUrl != null) {
            videoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    com.jalreza.common.Intent.send(BellevioFullscreenActivity.this, Intent.ACTION_VIEW, clickThroughUrl, null, mediaId, spotNo);
                }
            });
        }

        closeButton = new TextView(this);
        closeButton.setText("\u00d7");
        closeButton.setTextColor(Color.WHITE);
        closeButton.setTextSize(24);
        int padding = Dip.dipToPx(this, 8);
        closeButton.setPadding(padding, padding, padding, padding);
        // Hidden when the CLOSABLE extra is missing.
        closeButton.setVisibility(intent.getBooleanExtra(BellevioIncentivizedVideoAd.CLOSABLE, false) ? View.VISIBLE : View.GONE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        layout.addView(closeButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));

        setContentView(layout);
        // Playback is requested right after the layout is set; onPrepared fires later,
        // asynchronously.
        videoView.setVideoURI(Uri.parse(intent.getStringExtra(BellevioIncentivizedVideoAd.MEDIA_FILE_URL)));
        videoView.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // SHOW is sent on every resume, the first one right after onCreate included, and pairs
        // with the HIDE of onPause.
        send(BellevioIncentivizedVideoAd.VideoAction.SHOW);
        // Restarts only a video that had begun and not ended; a video not yet prepared is left to
        // the start() requested in onCreate.
        if (started && !completed) {
            videoView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
        send(BellevioIncentivizedVideoAd.VideoAction.HIDE);
    }

    /**
     * Back closes the ad only when the close control shows.
     */
    @Override
    public void onBackPressed() {
        if (closeButton.getVisibility() == View.VISIBLE) {
            close();
        }
    }

    /**
     * Shared by the close control, back, and a playback error after start; it stops the player
     * before sending CLOSE and finishing.
     */
    private void close() {
        videoView.stopPlayback();
        send(BellevioIncentivizedVideoAd.VideoAction.CLOSE);
        finish();
    }

    private void send(BellevioIncentivizedVideoAd.VideoAction action) {
        // The action string is also the extra key for the enum, which travels as a Serializable.
        Intent intent = new Intent(BellevioIncentivizedVideoAd.BELLEVIO_VIDEO_ACTION);
        intent.putExtra(BellevioIncentivizedVideoAd.THIS_CLASS_ID, classId);
        intent.putExtra(BellevioIncentivizedVideoAd.BELLEVIO_VIDEO_ACTION, action);
        sendBroadcast(intent);
    }
}
