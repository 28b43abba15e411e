package jp.co.sysalia.android;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;

/**
 * this class is to support the process relating with ProgressSupport.
 */
public class ViewUtilProgressSupport extends ViewUtilDateSupport {
	/**
	 * this method is returned current progress.
	 *
	 * @param view progress view
	 * @return result
	 */
	public static int getProgress(final View view) {
		// check argument
		if (null == view) {
			Logger.error(ViewUtil.class, "getProgress", "view is null.");
			// -1 is the error value for every failure in this method.
			return -1;
		}

		// SeekBar extends ProgressBar, so either branch reads the same getProgress value.
		if (isProgressBar(view)) {
			return getProgress((ProgressBar) view);
		}
		else if (isSeekBar(view)) {
			return getProgress((SeekBar) view);
		}

		Logger.error(ViewUtil.class, "getProgress", "failed to get progress.");
		// A view that is neither type ends here with -1.
		return -1;
	}

	/**
	 * this method is returned current progress.
	 *
	 * @param progressBar progress bar
	 * @return result
	 */
	public static int getProgress(final ProgressBar progressBar) {
		// check argument
		if (null == progressBar) {
			Logger.error(ViewUtil.class, "getProgress", "seekBar is null.");
			return -1;
		}

		return progressBar.getProgress();
	}

	/**
	 * this method is returned current progress.
	 *
	 * @param seekBar seek bar
	 * @return result
	 */
	public static int getProgress(final SeekBar seekBar) {
		// check argument
		if (null == seekBar) {
			Logger.error(ViewUtil.class, "getProgress", "seekBar is null.");
			return -1;
		}

		return seekBar.getProgress();
	}

	/**
	 * this method is to set the max of progress.
	 *
	 * @param view progress view
	 * @param max max of progress
	 * @return result
	 */
	public static boolean setMax(final View view, final int max) {
		// Unlike getProgress, there is no separate null check. Any view that matches neither type
		// returns false.
		if (isProgressBar(view)) {
			return setMax((ProgressBar) view, max);
		}
		else if (isSeekBar(view)) {
			return setMax((SeekBar) view, max);
		}

		Logger.error(ViewUtil.class, "setMax", "failed to set progress.");
		return false;
	}

	/**
	 * this method is to set the max of progress.
	 *
	 * @param progressBar progress bar
	 * @param max max of progress
	 * @return result
	 */
	public static boolean setMax(final ProgressBar progressBar, final int max) {
		// check argument
		if (null == progressBar) {
			Logger.error(ViewUtil.class, "setMax", "progressBar is null.");
			return false;
		}

		// Only the upper bound changes; the current progress is not reset here.
		progressBar.setMax(max);
		return true;
	}

	/**
	 * this method is to set the max of progress.
	 *
	 * @param seekBar seek bar
	 * @param max max of progress
	 * @return result
	 */
	public static boolean setMax(final SeekBar seekBar, final int max) {
		// check argument
		if (null == seekBar) {
			Logger.error(ViewUtil.class, "setMax", "seekBar is null.");
			return false;
		}

		seekBar.setMax(max);
		return true;
	}

	/**
	 * this method is to set the progress in progress view.
	 *
	 * @param view progress view
	 * @param progress progress
	 * @return result
	 */
	public static boolean setProgress(final View view, final int progress) {
		if (isProgressBar(view)) {
			// The cast selects the typed overload, which does the null check.
			return setProgress((ProgressBar) view, progress);
		}
		else if (isSeekBar(view)) {
			return setProgress((SeekBar) view, progress);
		}

		Logger.error(ViewUtil.class, "setProgress", "failed to set progress.");
		return false;
	}

	/**
	 * this method is progress bar that are specified progress.
	 *
	 * @param progressBar progress bar
	 * @param progress progress
	 * @return result
	 */
	public static boolean setProgress(final ProgressBar progressBar, final int progress) {
		// check argument
		if (null == progressBar) {
			Logger.error(ViewUtil.class, "setProgress", "progressBar is null.");
			return false;
		}

		// ProgressBar keeps its progress within its range, so true does not mean the exact value
		// was stored.
		progressBar.setProgress(progress);
		return true;
	}

	/**
	 * this method is seek bar that are specified progress.
	 *
	 * @param seekBar seek bar
	 * @param progress progress
	 * @return result
	 */
	public static boolean setProgress(final SeekBar seekBar, final int progress) {
		// check argument
		if (null == seekBar) {
			Logger.error(ViewUtil.class, "setProgress", "seekBar is null.");
			return false;
		}

		seekBar.setProgress(progress);
		return true;
	}
}
