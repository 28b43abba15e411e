package jp.co.sysalia.android;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import java.util.List;

/**
 * Size.
 */
public class Size {
	/** width */
	public int width = 0;
	/** height */
	public int height = 0;

	/**
	 * @param sizes
	 * @return boolean
	 */
	public static boolean empty(List<Size> sizes) {
		if (sizes == null) {
			return true;
		}

		// Both null and a list with no elements count as empty.
		return sizes.size() == 0;
	}

	/**
	 * @param size
	 * @return boolean
	 */
	public static boolean empty(Size size) {
		return size == null;
	}

	public Size() {

	}

	/**
	 * @param width
	 * @param height
	 */
	public Size(float width, float height) {
		// The casts truncate toward zero, e.g. 10.9f becomes 10 and -1.5f becomes -1.
		this.width = (int)width;
		this.height = (int)height;
	}

	/**
	 * @param width
	 * @param height
	 */
	public Size(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * @param rect
	 */
	public Size(Rect rect) {
		// No absolute value is taken, so a rect with right < left gives a negative width.
		width = rect.right - rect.left;
		height = rect.bottom - rect.top;
	}

	/**
	 * @param rect
	 */
	public Size(RectF rect) {
		width = (int) (rect.right - rect.left);
		height = (int) (rect.bottom - rect.top);
	}

	/**
	 * @param view
	 */
	public Size(View view) {
		// A null view leaves the size at 0x0. A view that has not been laid out yet also reports
		// 0x0.
		if (view == null) {
			return;
		}

		this.width = view.getWidth();
		this.height = view.getHeight();
	}

	/**
	 * @param width
	 * @param height
	 */
	public Size(String width, String height) {
		// Integer.valueOf throws NumberFormatException for null or non-numeric text.
		this.width = Integer.valueOf(width);
		this.height = Integer.valueOf(height);
	}

	/**
	 * @param src
	 */
	public Size(HashMapEX src) {
		// A null or empty map leaves both fields at 0.
		if (HashMapEX.empty(src)) {
			return;
		}

		width = src.getInteger("width");
		height = src.getInteger("height");
	}

	/**
	 * @param source
	 */
	public Size(Size source) {
		width = source.width;
		height = source.height;
	}

	/**
	 * @param source
	 */
	public Size(SizeF source) {
		width = (int)source.width;
		height = (int)source.height;
	}

	/**
	 * @param comparison
	 * @return boolean
	 */
	public boolean equals(Size comparison) {
		// This overloads and does not override Object.equals, so hash-based collections do not use
		// it.
		if (comparison == null) {
			return false;
		}

		return width == comparison.width &&
				height == comparison.height ?
				true : false;
	}

	/**
	 * @return int
	 */
	public int getSize() {
		// int multiplication can overflow, e.g. 50000 × 50000 exceeds the int range.
		return width * height;
	}

	/**
	 * @return HashMapEX
	 */
	public HashMapEX serialize() {
		HashMapEX dest = new HashMapEX();
		dest.set("width", width);
		dest.set("height", height);
		return dest;
	}
}
