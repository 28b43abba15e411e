// Stand-in for the Vungle SDK (com.vungle.warren): the options of one play.
package com.vungle.warren;

public class AdConfig {
	public void setBackButtonImmediatelyEnabled(boolean enabled) {
	}
}
