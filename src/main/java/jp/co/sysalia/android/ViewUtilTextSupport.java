package jp.co.sysalia.android;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * this class is to support the process relating with text such as TextView, EditText.
 */
public class ViewUtilTextSupport extends ViewUtilTagSupport {
	/**
	 * this method is to add text to View.
	 * input to be added to cursor position.
	 *
	 * @param editText editText
	 * @param text text
	 * @return result
	 */
	public static boolean addText(final EditText editText, final String text) {
		// get cursor position
		int position = editText.getSelectionStart();

		// add text
		if (!addText((TextView)editText, text)) return false;

		// restore cursor position
		editText.setSelection(position + text.length());

		// The cursor start was read before the text was replaced and now moves past the inserted
		// text. For example, start 3 plus "ab" gives 5.
		return true;
	}

	/**
	 * this method is to add text to View.
	 * text to be appended to cursor position.
	 *
	 * @param textView textView
	 * @param text text
	 * @return result
	 */
	public static boolean addText(final TextView textView, final String text) {
		// check argument
		if ((null == textView) || (null == text)) {
			// Nothing is changed when either argument is null.
			Logger.error(ViewUtil.class, "addText", "textView or text is null.");
			return false;
		}

		// check selection position
		if ((textView.getSelectionStart() < 0) || (textView.getSelectionEnd() < 0)) {
			// there is no selection, so append text to the end
			return setText(textView, String.format("%s%s", getText(textView), text));
		}
		else {
			// With a selection, which may be empty for a plain cursor, the range from start to end
			// is replaced. For example, "hello" with 1..3 selected and "XY" gives "hXYlo".
			Logger.trace(ViewUtil.class, "addText", "current text is '%s'.", getText(textView));

			// there is selection, so replace selected range with text
			String t1 = StringUtil.substr(getText(textView), 0, Math.min(textView.getSelectionStart(), textView.getSelectionEnd()));
			String t2 = StringUtil.substr(getText(textView), Math.max(textView.getSelectionStart(), textView.getSelectionEnd()));
			Logger.trace(ViewUtil.class, "addText", "t1 is '%s', t2 is '%s'.", t1, t2);

			// The whole text is set again, so the view's own selection is not kept here.
			return setText(textView, String.format("%s%s%s", t1, text, t2));
		}
	}

	/**
	 * this method is to get text set in TextView.
	 *
	 * @param view view
	 * @return text set in TextView
	 */
	public static String getText(View view) {
		// check argument
		if (isTextView(view)) return ((TextView)view).getText().toString();
		if (isEditText(view)) return ((EditText)view).getText().toString();
		if (isButton(view)) return ((Button)view).getText().toString();

		// Any other view logs and returns "", the same value as a view with no text.
		Logger.error(ViewUtil.class, "getText", "view is not instanceof TextView or EditText or Button.");

		// Returns "" rather than null, so callers can concatenate without a check.
		return "";
	}

	/**
	 * this method is set single line to text view.
	 *
	 * @param view view
	 * @param singleLine if single line then true
	 * @return result
	 */
	public static boolean setSingleLine(View view, boolean singleLine) {
		// check argument
		if (!isTextView(view)) {
			Logger.error(ViewUtil.class, "setSingleLine", "view is not instanceof TextView.");
			return false;
		}

		return setSingleLine((TextView)view, singleLine);
	}

	/**
	 * this method is to set single line to text view.
	 *
	 * @param textView text view
	 * @param singleLine if single line then true
	 * @return result
	 */
	public static boolean setSingleLine(final TextView textView, boolean singleLine) {
		// check argument
		if (null == textView) {
			Logger.error(ViewUtil.class, "setSingleLine", "view is null.");
			return false;
		}

		// set single line to textView
		textView.setSingleLine(singleLine);

		return true;
	}

	/**
	 * this method is to set text to textView.
	 *
	 * @param textView text view
	 * @param text after text view
	 * @return result
	 */
	public static boolean setText(final View textView, int text) {
		// Formatted with %d, so 42 becomes "42". String.format uses the default locale.
		return setText(textView, String.format("%d", text));
	}

	/**
	 * this method is to set text to textView.
	 *
	 * @param textView text view
	 * @param text after text view
	 * @return result
	 */
	public static boolean setText(final View textView, CharSequence text) {
		// text must not be null here, because toString is called before any check. The String
		// overloads turn null into "".
		return setText(textView, text.toString());
	}

	/**
	 * this method is to set text to textView.
	 *
	 * @param textView text view
	 * @param text after text view
	 * @return result
	 */
	public static boolean setText(final View textView, String text) {
		// check argument
		if (isTextView(textView)) {
			return setText((TextView)textView, text);
		}
		if (isEditText(textView)) {
			return setText((EditText)textView, text);
		}
		if (isButton(textView)) {
			return setText((Button)textView, text);
		}

		// Any other view type logs the view itself and returns false.
		Logger.error(ViewUtil.class, "setText", "view '%s' is not instanceof TextView or EditText or Button.", textView);
		return false;
	}

	/**
	 * this method is to set text to textView.
	 *
	 * @param textView text view
	 * @param text after text view
	 * @return result
	 */
	public static boolean setText(final View textView, final String[] text) {
		// Elements are joined with "\n", one line per element.
		return setText(textView, ArrayUtil.join("\n", text));
	}

	/**
	 * this method is to set text to textView.
	 *
	 * @param button button
	 * @param text after text view
	 * @return result
	 */
	public static boolean setText(final Button button, final String text) {
		// check argument
		if (null == button) {
			Logger.error(ViewUtil.class, "setText", "Button is null.");
			return false;
		}

		// set text to textView
		button.setText((null == text) ? "" : text);

		return true;
	}

	/**
	 * this method is to set text to editText.
	 *
	 * @param editText editText
	 * @param text after text view
	 * @return result
	 */
	public static boolean setText(final EditText editText, final String text) {
		// check argument
		if (null == editText) {
			Logger.error(ViewUtil.class, "setText", "editText is null.");
			return false;
		}

		// set text to textView
		editText.setText((null == text) ? "" : text);

		return true;
	}

	/**
	 * this method is to set text to textView.
	 *
	 * @param textView text view
	 * @param text after text view
	 * @return result
	 */
	public static boolean setText(final TextView textView, int text) {
		return setText(textView, String.format("%d", text));
	}

	/**
	 * this method is to set text to textView.
	 *
	 * @param textView text view
	 * @param text after text view
	 * @return result
	 */
	public static boolean setText(final TextView textView, CharSequence text) {
		// check argument
		if (null == textView) {
			Logger.error(ViewUtil.class, "setText", "TextView is null.");
			return false;
		}

		// set text to textView
		textView.setText((null == text) ? "" : text);

		return true;
	}

	/**
	 * this method is to set text to textView.
	 *
	 * @param textView text view
	 * @param text after text view
	 * @return result
	 */
	public static boolean setText(final TextView textView, final String text) {
		// check argument
		if (null == textView) {
			Logger.error(ViewUtil.class, "setText", "textView is null.");
			return false;
		}

		// set text to textView
		textView.setText((null == text) ? "" : text);

		return true;
	}

	/**
	 * this method is to set text to textView.
	 *
	 * @param textView text view
	 * @param text after text view
	 * @return result
	 */
	public static boolean setText(final TextView textView, final String[] text) {
		// Joined with "\n", as in the View overload.
		return setText(textView, ArrayUtil.join("\n", text));
	}

	/**
	 * this method is to set text color to TextView.
	 *
	 * @param view view
	 * @param color color
	 * @return result
	 */
	public static boolean setTextColor(final View view, int color) {
		if (!isTextView(view)) {
			// checking matched classes
			Logger.error(String.format("[%s::%s] View is not instanceof TextView.", ViewUtil.class, "setTextColor"));
			return false;
		}

		return setTextColor((TextView)view, color);
	}

	/**
	 * this method is to set text color to TextView.
	 *
	 * @param view view
	 * @param color color
	 * @return result
	 */
	public static boolean setTextColor(final View view, final String color) {
		// Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB". It runs before the view
		// is checked, so an unknown string throws IllegalArgumentException even for a
		// non-TextView.
		return setTextColor(view, Color.parseColor(color));
	}

	/**
	 * this method is to set text color to TextView.
	 *
	 * @param textView textView(if view is null, returns false)
	 * @param color color
	 * @return result
	 */
	public static boolean setTextColor(final TextView textView, int color) {
		// checking argument
		if (null == textView) {
			Logger.error(String.format("[%s::%s] TextView is null.", ViewUtil.class, "setTextColor"));
			return false;
		}

		// color is a packed ARGB int.
		textView.setTextColor(color);
		return true;
	}

	/**
	 * this method is to set text color to TextView.
	 *
	 * @param textView textView(if view is null, returns false)
	 * @param color color
	 * @return result
	 */
	public static boolean setTextColor(final TextView textView, final String color) {
		// Parsed before the null check, as in the View overload.
		return setTextColor(textView, Color.parseColor(color));
	}

	/**
	 * this method is to set text size.
	 *
	 * @param view text view
	 * @param size text size
	 * @return result
	 */
	public static boolean setTextSize(final View view, int size) {
		// check argument
		if (!isTextView(view)) {
			Logger.error(ViewUtil.class, "setTextSize", "View is not instanceof TextView.");
			return false;
		}

		return setTextSize((TextView)view, size);
	}

	/**
	 * this method is to set text size.
	 *
	 * @param textView text view
	 * @param size text size
	 * @return result
	 */
	public static boolean setTextSize(final TextView textView, int size) {
		// check argument
		if (null == textView) {
			Logger.error(ViewUtil.class, "setTextSize", "TextView is null.");
			return false;
		}

		// TextView.setTextSize(float) treats the value as scaled pixels (sp), so the shown size
		// follows the user's font scale.
		textView.setTextSize(size);
		return true;
	}
}
