/*
 * Builds an initially invisible close icon as an ImageView, adds it to the given FrameLayout, and
 * passes each click to the registered OnCloseListener. The icon starts as the embedded default
 * bitmap. When the VAST response names a CloseButtonImage, a background thread loads that image
 * and posts the swap back to the view's thread, falling back to the default when the load yields
 * null or runs out of memory. setOnCloseListener must be called before the first click, because
 * the click handler calls the listener directly. After cleanUp, invalidateCloseButton and
 * setVisiblity have no view to act on.
 */
package jp.co.sysalia.mscore.ui.pva;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import jp.co.sysalia.android.ImageUtil;
import jp.co.sysalia.android.StringUtil;
import jp.co.sysalia.mscore.util.GVAImageUtil;

public class MSPVACloseButton {

	/**
	 * Remote image, written on the loader thread and read inside the posted runnables on the
	 * view's thread; cleanUp resets it to null.
	 */
	private Drawable closeDrawable = null;
	private ImageView  mCloseView = null;
	private Context mContext = null;

	private OnCloseListener closeListener = null;

	// Default close icon, Base64-encoded PNG
	private static String imgClose="iVBORw0KGgoAAAANSUhEUgAAAIwAAACMCAMAAACZHrEMAAAAw1BMVEUAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAABISEizs7PT09Pb29vOzs6ioqIkJCSjo6PQ0NA7OzvZ2dn+/v7////7+/vDw8MKCgrExMRpaWn19fXn5+csLCzn5+ft7e3u7u7t7e0AAABQVzdWAAAAQXRSTlMAAQgPFx8jJigrLTAzAgwZMjQLGCUxDSAbFBYuAy8OLAYiEBwHERVAbIaPgmA4YYI9jcnMwHc0eEm3nzqgqKmqJPAFtbAAAAO2SURBVHgBxNDXYYMwAAXAZ9wEQiEPRan0tv+I+Xa31bgRDvY2yXa3PxxFmsk8l1kqjof9bptsEJl6Kw7pO696Tw/Fm0Icm1J/GD5gPnS5QWifX5JPkl+fCCj5zviS7DtBEOpH0IL4UfBN/f7R0t+vgk+Vrumg1hV8UVrSkdQKXjQtPWgbuOt6etJ3cLPZGXpjdhs46AS9Eh2sDZKeyQF21MgARgULk2AQYsLLypqB1CVe1BgGYxq8ZM4ZUD7jBQsDW/C0gsEV7i/xb2ZGMeMJTc4o8gYPlYaRmBIPTDWjqSfcpQQjEgr3jIxqxB0DIxtwUycZmexww0YwOrHBdTuuYIerOsMVmA7X9FxFjysarqTBBdVyJa3COc3V6H9m7ALJbTAIwuiYGdplZlxe05j5/pcKbDhR1H/ZE3jFwk8M8pNmCv9Mqmm2Y+x3TaYFB/cPj0/PL69w8jqePD0+3MNBKyPfq4Obzub60WK5ArVaL/Sj+WwKrv7DjmmA2mz1i90exP6gX2w3oBoZ+aYGarrVb46kZn/Ub7ZTUDX5Jg5qpsprvFpUZ6Di8lUQ1P1ceY13i87vQQXliyqoB1Ve492i+gCqKp8FkqAe1aeGtOgjqGRAPimDe1KfGtKiT+DK8kkF3ER9akiLPoOryJtACtxYfWpIi76ASwXkowIcvC58akjL4hUOCu7PSKyV13i36BLuT8siXKx2v60hLYcVXBTlg0wJTvZHUsMmIEoZEckCBjV0NJfl/8xcauhI5z9rURjUGLQgKiIJGNQYtCAhEsjj9prTmbdQ+YAEAYMagxYgKH0Y1Ji0ICRhGNSYtCAsERjUmLQgIhcY1Ji04CIxGNSYtCAmcRjUmLQgLgkY1Ji0ICFJGNSYtCApKRjUmLQgJWlcaX9ST+c9rpS+Ieasnk43xPxXh+l9M3dxwDAMxWC4PIgHiG9l2n+p0qnHmL+sENOTfolawNTWpg496jqALsqd9YSgHldr6NlJPcjrjCqPe51RBRriqPGWGvwpSYQSixJktGuujHZOkNHaC4yHBIGRkl7bi9LTfFG6vVwf58j1lJEhWTyU+UXZgpJhSlnJqsmehh8c2uIHCWBGnFqAGRKyQsE8EuZEAWASGidBgxROaYGmPoJLwckItg0A7QDqL4UgpHiIFJyRIkVS2EqKoUkBPSm6KIU6pbirFASWItJQeFyK1UuFA1AVA1RSIdV3wMUmfuWLX4bj1wT9vmVagdLSqZZCS7faf8tV2Gyf/3Vkz+0mlNSRvQGzvFjwKnGNrwAAAABJRU5ErkJggg==";

	public MSPVACloseButton(Context context, FrameLayout surfaceViewLayout ,String msVastPath, FrameLayout.LayoutParams layoutParams) {
		mContext = context;
		setCloseView(context, surfaceViewLayout, msVastPath, layoutParams);
	}

	private void setCloseView(Context context, FrameLayout surfaceViewLayout ,String msVastPath, FrameLayout.LayoutParams layoutParams) {
		mCloseView = new ImageView(context);
		mCloseView.setVisibility(View.INVISIBLE);
		// setCloseView is only called from the constructor, before any loader thread starts, so
		// this field is still null and this branch always runs.
		if( closeDrawable == null) {
			// Reads the key from the shared static VAST response; a missing or empty value leaves
			// only the embedded default icon.
			String imagePath = MSPVAVast.getVastResponse().getString("CloseButtonImage");
			if(!StringUtil.empty(imagePath)) {
				// Show the default icon until the remote image has been loaded
				this.setImageFromRes();
				setImageFromUrl(imagePath);
			}
			else {
				this.setImageFromRes();
			}
		}

		mCloseView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeListener.onClose();
			}
		});

		// Added with the caller's layout params but still INVISIBLE; it only appears once
		// setVisiblity is called.
		surfaceViewLayout.addView(mCloseView,layoutParams);
	}

	private void setImageFromRes() {
		// Decodes the embedded string again on every call, including each fallback from the
		// loader.
		Bitmap closeBitmap = GVAImageUtil.getImageDataFromeBase64Str(imgClose);
		mCloseView.setImageBitmap(closeBitmap);
	}

	/**
	 * Starts one new thread per call so the network or disk load in ImageUtil.ImageOperations
	 * stays off the UI thread; only view updates are posted back.
	 */
	private void setImageFromUrl(final String imageUrl) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// cleanUp sets mCloseView to null on the UI thread; the posted code checks it there.
				final ImageView closeView = mCloseView;
				try {
					closeDrawable = ImageUtil.ImageOperations(mContext, imageUrl);
					if( closeView != null ) {
						// The post runs the update on the view's thread, where setImageDrawable
						// may be called; a null result falls back to the default icon.
						closeView.post(new Runnable() {
							@Override
							public void run() {
								if( mCloseView == null ) return;
								if( closeDrawable != null) {
									mCloseView.setImageDrawable(closeDrawable);
								}
								else {
									setImageFromRes();
								}
							}
						});
					}
				}
				catch (OutOfMemoryError oome) {
					if( closeView != null ) {
						closeView.post(new Runnable() {
							@Override
							public void run() {
								if( mCloseView != null ) setImageFromRes();
							}
						});
					}
				}
			}
		});

		thread.start();
	}

	public void cleanUp() {
		if( closeDrawable != null ) {
			// Clearing the callback stops the drawable from holding a reference back to the view
			// it was drawn in.
			closeDrawable.setCallback(null);
			closeDrawable = null;
		}
		if( mCloseView != null ) {
			ImageUtil.setViewBackGround(mCloseView,null);
			mCloseView.setOnClickListener(null);
			mCloseView = null;
		}
		closeListener = null;
	}

	public void invalidateCloseButton() {
		// Requires cleanUp not to have run yet, since cleanUp sets mCloseView to null.
		mCloseView.invalidate();
	}

	public void setOnCloseListener(OnCloseListener listener){
		closeListener = listener;
	}

	public interface OnCloseListener{
		void onClose();
	}

	public void setVisiblity(int visiblity) {
		mCloseView.setVisibility(visiblity);
	}

}
