// Stand-in for the i-mobile SDK (jp.co.imobile.sdkads.android): why a spot failed.
package jp.co.imobile.sdkads.android;

public enum FailNotificationReason {
	PARAM
}
