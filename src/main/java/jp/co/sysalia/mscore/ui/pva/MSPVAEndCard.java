/*
 * Builds the end-card overlay for the video view. It is a vertical LinearLayout with an optional
 * repeat button on top and an install button below, inserted into the video view at child index 1
 * and centered. The repeat button is created only when the VAST response's ShowRepeat value is
 * "1". Clicking it calls back onClickResumeButton, which hides the whole card. cleanUp releases
 * both buttons and drops every reference, so setVisiblity must not be called after it.
 */
package jp.co.sysalia.mscore.ui.pva;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;

import jp.co.sysalia.android.StringUtil;

public class MSPVAEndCard implements MSPVAResumeButton.OnClickResumeButtonListener {

    /**
     * Held weakly, but the constructor calls get() straight away, so the activity must still be
     * alive while the card is built.
     */
    private WeakReference<Activity> mActivity = null;
    private LinearLayout layout = null;
    private MSPVAResumeButton repeatButton = null;
    private MSPVAInstallButton installButton = null;
    private MSPVAVideoView msVideoView = null;

    public MSPVAEndCard(Activity activity, MSPVAVideoView videoView) {
        this.mActivity = new WeakReference<Activity>(activity);
        this.msVideoView = videoView;
        layout = new LinearLayout(mActivity.get());
        layout.setOrientation(LinearLayout.VERTICAL);

        if (MSPVAEndCard.isVisibleRepeatButton()) {
            repeatButton = new MSPVAResumeButton(mActivity.get(), msVideoView, this);
            LinearLayout.LayoutParams param
                    = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            param.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            layout.addView(repeatButton.getResumeLayout(), param);
        }

        installButton = new MSPVAInstallButton(mActivity.get());
        LinearLayout.LayoutParams param
                = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        param.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // setMargins takes pixels, so the 40 gap above the install button does not scale with
        // screen density.
        param.setMargins(0, 40 , 0, 0);
        layout.addView(installButton.getInstalluttonLayout(), param);

        FrameLayout.LayoutParams cardParam
                = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        cardParam.gravity = Gravity.CENTER;
        // Index 1 needs the video view to already have at least one child; the card is drawn above
        // the child at index 0 and below any later children.
        msVideoView.addView(layout, 1, cardParam);
    }

    private static boolean isVisibleRepeatButton() {
        // Only the exact string "1" enables the repeat button; for example, "0" or a missing key
        // leaves repeatButton null.
        if (StringUtil.equals("1", MSPVAVast.getVastResponse().getString("ShowRepeat"))) {
            return true;
        }
        return false;
    }

    public void cleanUp() {
        if( repeatButton != null ) {
            repeatButton.cleanUp();
            repeatButton = null;
        }
        if( installButton != null ) {
            installButton.cleanUp();
            installButton = null;
        }

        layout = null;
        msVideoView = null;
        mActivity = null;
    }

    /**
     * Called by the repeat button, which receives this card as its listener; GONE also removes the
     * card's space from the layout.
     */
    @Override
    public void onClickResumeButton() {
        setVisiblity(View.GONE);
    }

    /**
     * installButton is always created in the constructor, so this check only skips the call after
     * cleanUp.
     */
    public void setInstallButtonSize(int size) {
        if(installButton != null) {
            installButton.setTextSize(size);
        }
    }

    public void setInstallButtonVisiblity(int visiblity) {
        if(installButton != null) {
            installButton.setVisiblity(visiblity);
        }
    }

    public void setVisiblity(int visiblity) {
        // layout is null after cleanUp, so this must only run on a card that is still live.
        layout.setVisibility(visiblity);
        layout.invalidate();
    }
}
