package jp.co.sysalia.android;

import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * this class is to support the process relating with DatePicker.
 */
public class ViewUtilDateSupport extends ViewUtilTextSupport {
	/**
	 * this method is to get day of DatePicker.
	 *
	 * @param view datePicker
	 * @return number of day of month
	 */
	public static int getDayOfMonth(View view) {
		// check argument
		if (!isDatePicker(view)) {
			Logger.error(ViewUtil.class, "getDayOfMonth", "view is not DatePicker.");
			// -1 is the error value. It lies outside every valid day, month and year.
			return -1;
		}

		// The cast follows the isDatePicker check above.
		return getDayOfMonth((DatePicker) view);
	}

	/**
	 * this method is to get day of DatePicker.
	 *
	 * @param datePicker datePicker
	 * @return number of day of month
	 */
	public static int getDayOfMonth(final DatePicker datePicker) {
		// check argument
		if (null == datePicker) {
			Logger.error(ViewUtil.class, "getDayOfMonth", "view is null.");
			return -1;
		}

		// Day of month, starting at 1.
		return datePicker.getDayOfMonth();
	}

	/**
	 * this method is to get month of DatePicker.
	 *
	 * @param view datePicker
	 * @return value of month set to DatePicker
	 */
	public static int getMonth(View view) {
		// check argument
		if (!isDatePicker(view)) {
			Logger.error(ViewUtil.class, "getMonth", "view is not DatePicker.");
			return -1;
		}

		return getMonth((DatePicker) view);
	}

	/**
	 * this method is to get month of DatePicker.
	 *
	 * @param datePicker datePicker
	 * @return value of month set to DatePicker
	 */
	public static int getMonth(final DatePicker datePicker) {
		// check argument
		if (null == datePicker) {
			Logger.error(ViewUtil.class, "getMonth", "view is null.");
			return -1;
		}

		// DatePicker months are zero-based: January is 0 and December is 11.
		return datePicker.getMonth();
	}

	/**
	 * this method is to get year of DatePicker.
	 *
	 * @param view datePicker
	 * @return value of year set to DatePicker
	 */
	public static int getYear(View view) {
		// check argument
		if (!isDatePicker(view)) {
			Logger.error(ViewUtil.class, "getYear", "view is not DatePicker.");
			return -1;
		}

		return getYear((DatePicker) view);
	}

	/**
	 * this method is to get year of DatePicker.
	 *
	 * @param datePicker datePicker
	 * @return value of year set to DatePicker
	 */
	public static int getYear(final DatePicker datePicker) {
		// check argument
		if (null == datePicker) {
			Logger.error(ViewUtil.class, "getYear", "view is null.");
			return -1;
		}

		return datePicker.getYear();
	}

	/**
	 * this method is to update the date set to DatePicker.
	 *
	 * @param view datePicker
	 * @param year updated year that you want to set to
	 * @param month updated month value that you want to set to
	 * @param day updated month day value that you want to set to
	 * @return result
	 */
	public static boolean updateDate(View view, int year, int month, int day) {
		// check argument
		if (!isDatePicker(view)) {
			Logger.error(ViewUtil.class, "getYear", "view is not DatePicker.");
			// A view of the wrong type returns false and the date is left as it is.
			return false;
		}

		return updateDate((DatePicker) view, year, month, day);
	}

	/**
	 * this method is updated to specified date.
	 *
	 * @param view view
	 * @param calendar calendar
	 * @return result
	 */
	public static boolean updateDate(View view, final Calendar calendar) {
		// check argument
		if (!isDatePicker(view)) {
			Logger.error(ViewUtil.class, "getYear", "view is not DatePicker.");
			return false;
		}

		return updateDate((DatePicker) view, calendar);
	}

	/**
	 * this method is to update the date set to DatePicker.
	 *
	 * @param datePicker datePicker
	 * @param year updated year that you want to set to
	 * @param month updated month value that you want to set to
	 * @param day updated month day value that you want to set to
	 * @return result
	 */
	public static boolean updateDate(final DatePicker datePicker, final int year, final int month, final int day) {
		// check argument
		if (null == datePicker) {
			Logger.error(ViewUtil.class, "updateDate", "view is null.");
			return false;
		}

		// month is zero-based, as DatePicker.updateDate expects. For example, month 0 with day 31
		// means 31 January.
		Logger.trace(ViewUtil.class, "updateDate", "year is '%d', month is '%d', dayOfMonth is '%d'.", year, month, day);

		// update date
		datePicker.updateDate(year, month, day);
		return true;
	}

	/**
	 * this method is updated to specified date.
	 *
	 * @param datePicker datePicker
	 * @param calendar calendar
	 * @return result
	 */
	public static boolean updateDate(final DatePicker datePicker, final Calendar calendar) {
		// check argument
		if (null == datePicker) {
			Logger.error(ViewUtil.class, "updateDate", "view is null.");
			return false;
		}
		// The picker is checked before the calendar, so with both null only the picker error is
		// logged.
		if (null == calendar) {
			Logger.error(ViewUtil.class, "updateDate", "calendar is null.");
			return false;
		}

		// update date
		return updateDate(datePicker, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
	}
}
