/*
 * Turns clock-style strings of the form hh:mm:ss, mm:ss or ss into a total number of seconds.
 * getSecondFromString uses getIntegerString to drop any fractional part of the seconds field.
 */
package jp.co.sysalia.android;

/**
 * ＜概要＞
 * 時間関連の共通処理
 * 
 */
public class TimeStringUtil {
	/**
	 * 小数点以降のない文字列を取得する
	 * 小数点自体は含まない
	 * @param str 文字列
	 * @return String 文字列
	 */
	public static String getIntegerString(String str) {
		int index = str.lastIndexOf(".");
		if (index != -1) {
			return str.substring(0, index);
		}
		return str;
	}

	/**
	 * 秒に変換する
	 * @param str 文字列
	 * @return int 秒
	 */
	public static int getSecondFromString(String str) {
		int seconds = 0;
		if (str != null && !StringUtil.empty(str)) {
			String[]arr = str.split(":");
			if (arr.length == 3) {
				final String hour = arr[0];
				final String minute = arr[1];
				final String second = arr[2];
				// Example: "01:02:03.5" gives 3600 + 120 + 3 = 3723. A non-numeric field makes
				// Integer.valueOf throw NumberFormatException, and four or more fields match no
				// branch and return 0.
				seconds = 
						(Integer.valueOf(hour).intValue() * 60 * 60) +
						(Integer.valueOf(minute).intValue() * 60) +
						(Integer.valueOf(getIntegerString(second)).intValue());
			} else if (arr.length == 2) {
				// mm:ss
				String minute = arr[0];
				String second = arr[1];
				seconds = 
						(Integer.valueOf(minute) * 60) +
						(Integer.valueOf(getIntegerString(second)).intValue());
			} else if (arr.length == 1) {
				// ss
				String second = arr[0];
				seconds = Integer.valueOf(getIntegerString(second));
			}
		}
		return seconds;
	}
}
