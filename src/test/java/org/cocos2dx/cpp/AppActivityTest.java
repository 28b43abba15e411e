/*
 * Checks that launching the app's launcher activity creates its notification channel and hands the
 * activity to BellevioVideoModule, and that LocalNotification schedules, replaces and cancels
 * alarms and turns a fired alarm into a notification. setUp builds a fresh activity before each
 * test and keeps a shadow of its AlarmManager. The alarm tests read what is scheduled through that
 * shadow, with no real time passing. The last test fires an alarm by hand and then runs the main
 * looper so that LocalNotificationReceiver can post its notification.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.bellevio.BellevioModule.BellevioVideoModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.lang.reflect.Field;
import java.util.List;

import bramelin.valkyrie.R;

/** The app starts, and the game's local notifications. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /**
     * Rebuilt by setUp before every test, so no test sees another's activity.
     */
    private AppActivity activity;
    /**
     * Robolectric shadow of the activity's AlarmManager, used to list, peek at and fire the
     * scheduled alarms.
     */
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        // Started as the launcher starts it: the manifest's MAIN/LAUNCHER activity.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("bramelin.valkyrie");
        // The test fails here, before any activity is built, if the manifest's launcher activity
        // is no longer AppActivity.
        assertEquals(AppActivity.class.getName(), launch.getComponent().getClassName());
        // setup() drives the activity through create, start and resume, so the channel and the
        // module handoff already exist when the tests run.
        activity = Robolectric.buildActivity(AppActivity.class, launch).setup().get();
        alarms = shadowOf(activity.getSystemService(AlarmManager.class));
    }

    @Test
    public void startCreatesChannelAndHandsActivityToVideoModule() throws Exception {
        NotificationChannel channel = activity.getSystemService(NotificationManager.class)
                .getNotificationChannel(activity.getString(R.string.notif_channel_id));
        assertNotNull(channel);
        assertEquals(activity.getString(R.string.app_name), channel.getName());
        // The private static field is read by reflection, so get takes null; renaming the field
        // makes this throw NoSuchFieldException.
        Field main = BellevioVideoModule.class.getDeclaredField("_main");
        main.setAccessible(true);
        assertSame(activity, main.get(null));
    }

    @Test
    public void alarmIsSetReplacedAndCancelledByTag() {
        // The trigger time is bracketed between the clock before and after the call, and 3600
        // seconds becomes 3,600,000 ms.
        long before = System.currentTimeMillis();
        LocalNotification.setLocalNotification("first", 3600, 7);
        assertAlarm("first", 7, before + 3600_000L, System.currentTimeMillis() + 3600_000L);

        before = System.currentTimeMillis();
        // The same tag 7 with a new message still leaves exactly one alarm, so setting a tag again
        // replaces its alarm instead of adding one.
        LocalNotification.setLocalNotification("second", 60, 7);
        assertAlarm("second", 7, before + 60_000L, System.currentTimeMillis() + 60_000L);

        LocalNotification.cancelLocalNotification(7);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void cancelAllRemovesEveryAlarmSet() {
        // Distinct tags 1 and 2 give two separate alarms.
        LocalNotification.setLocalNotification("a", 60, 1);
        LocalNotification.setLocalNotification("b", 120, 2);
        assertEquals(2, alarms.getScheduledAlarms().size());

        LocalNotification.cancelLocalNotificationAll();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void firedAlarmPostsNotificationOpeningTheGame() {
        LocalNotification.setLocalNotification("come back", 60, 5);
        // Firing sends the alarm's broadcast, and idling the main looper lets the receiver run.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();

        // The notification id is the tag passed in, here 5.
        Notification notification = shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(5);
        assertNotNull(notification);
        assertEquals(activity.getString(R.string.notif_channel_id), notification.getChannelId());
        assertEquals(activity.getString(R.string.app_name), notification.extras.getCharSequence(Notification.EXTRA_TITLE));
        assertEquals("come back", notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AppActivity.class.getName(), open.getComponent().getClassName());
        // isActivity shows that the PendingIntent opens an activity rather than sending a
        // broadcast.
        assertTrue(shadowOf(notification.contentIntent).isActivity());
    }

    /**
     * Expects exactly one alarm and checks its type, its time window, its receiver and its extras.
     */
    private void assertAlarm(String message, int tag, long earliest, long latest) {
        List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        ScheduledAlarm alarm = scheduled.get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertTrue(alarm.getTriggerAtMs() >= earliest && alarm.getTriggerAtMs() <= latest);
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(LocalNotificationReceiver.class.getName(), intent.getComponent().getClassName());
        assertEquals(message, intent.getStringExtra("message"));
        // The default -1 keeps a missing extra from matching a real tag.
        assertEquals(tag, intent.getIntExtra("notification_id", -1));
    }
}
