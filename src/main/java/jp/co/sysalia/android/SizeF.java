package jp.co.sysalia.android;

import android.graphics.Rect;
import android.graphics.RectF;

/**
 * SizeF.
 */
public class SizeF {
	/** width */
	public float width = 0.0f;
	/** height */
	public float height = 0.0f;

	public SizeF() {

	}

	/**
	 * @param width
	 * @param height
	 */
	public SizeF(float width, float height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * @param rect
	 */
	public SizeF(Rect rect) {
		width = rect.right - rect.left;
		height = rect.bottom - rect.top;
	}

	/**
	 * @param rect
	 */
	public SizeF(RectF rect) {
		width = rect.right - rect.left;
		height = rect.bottom - rect.top;
	}

	/**
	 * @param width
	 * @param height
	 */
	public SizeF(String width, String height) {
		// Float.valueOf throws NumberFormatException for null or non-numeric text.
		this.width = Float.valueOf(width);
		this.height = Float.valueOf(height);
	}

	/**
	 * @param source
	 */
	public SizeF(Size source) {
		// int to float conversion is exact only up to 2^24. Larger sizes may be rounded.
		width = source.width;
		height = source.height;
	}

	/**
	 * @param source
	 */
	public SizeF(SizeF source) {
		width = source.width;
		height = source.height;
	}

	/**
	 * @param comparison
	 * @return boolean
	 */
	public boolean equals(Size comparison) {
		if (comparison == null) {
			return false;
		}

		// Exact comparison after the Size ints are widened to float, so any fractional width or
		// height never equals a Size.
		return width == comparison.width &&
				height == comparison.height ?
				true : false;
	}

	/**
	 * @return float
	 */
	public float getSize() {
		return width * height;
	}
}
