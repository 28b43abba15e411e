/*
 * Runs the Cocos2d-x setup first, then passes this activity to the video module and sets the
 * notification channel, each time it is created.
 */
package org.cocos2dx.cpp;

import android.os.Bundle;

import com.bellevio.BellevioModule.BellevioVideoModule;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BellevioVideoModule.setMainActivity(this);
		LocalNotification.setLocalNotificationChannelId(this);
	}
}
