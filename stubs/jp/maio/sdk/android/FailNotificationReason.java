// Stand-in for the maio SDK (jp.maio.sdk.android): why the SDK reports a failure. The stand-in
// never reports one, so no reason is listed.
package jp.maio.sdk.android;

public enum FailNotificationReason {
}
