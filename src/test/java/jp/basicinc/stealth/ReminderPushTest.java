/*
 * Robolectric tests of the reminder alarms and push notifications. Pausing the game schedules
 * three reminders and resuming cancels them and clears notifications. unregistPushToken turns both
 * reminders and push display off, and registPushToken turns them back on. push() hands an intent
 * straight to GCMIntentService.onHandleIntent on the test thread, so its work is done when push()
 * returns.
 */
package jp.basicinc.stealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReminderPushTest extends LaunchedGame {
	/**
	 * One hour in milliseconds, to check the reminder trigger times.
	 */
	private static final long HOUR = 60 * 60 * 1000;

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private void push(Intent intent) {
		// The service is created through Robolectric so its context is set up, but its queue is
		// bypassed by calling onHandleIntent directly.
		GCMIntentService service = Robolectric.buildService(GCMIntentService.class, intent).create().get();
		service.onHandleIntent(intent);
	}

	@Test
	public void pauseSchedulesThreeRemindersAndResumeCancelsThem() {
		long now = System.currentTimeMillis();
		game.onPause();
		List<ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
		assertEquals(3, scheduled.size());
		String[] bodies = { "男朋友的手機響了…", "男朋友一副坐立不安的樣子…", "男朋友一直在玩手機…" };
		for (int i = 0; i < 3; i++) {
			ScheduledAlarm alarm = scheduled.get(i);
			// Reminder i fires (i + 1) * 3 hours after the pause, at 3, 6 and 9 hours, within one
			// minute of slack for the test's own running time.
			assertTrue(Math.abs(alarm.getTriggerAtMs() - now - (i + 1) * 3 * HOUR) < 60000);
			// Each alarm's pending intent carries its notification text in the body extra.
			assertEquals(bodies[i], shadowOf(alarm.operation).getSavedIntent().getStringExtra("body"));
		}

		// Firing the 6-hour alarm, then draining the looper, posts a notification with that
		// alarm's body under the app's title.
		alarms().fireAlarm(scheduled.get(1));
		idle();
		Notification reminder = notifications().get(0);
		assertEquals("偷看男友手機", reminder.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(bodies[1], reminder.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(Stealth.class.getName(),
				shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());

		game.onResume();
		// Resuming both cancels the remaining alarms and removes the notification already shown.
		assertTrue(alarms().getScheduledAlarms().isEmpty());
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void pushFlagOffSchedulesNoReminderAndShowsNoPush() {
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "新着");
		push(message);
		// While push is on, a received message is shown as the notification text.
		assertEquals("新着", notifications().get(0).extras.getString(Notification.EXTRA_TEXT));

		// unregistPushToken turns push off: the next pause schedules no reminder, and a later
		// message shows no notification.
		Stealth.unregistPushToken();
		game.onPause();
		assertTrue(alarms().getScheduledAlarms().isEmpty());
		game.onResume();
		push(message);
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void registrationHandsTheTokenToTheGame() throws Exception {
		push(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-1"));
		// The registration id reaches the game as setPushToken, and awaitLog waits for it because
		// it can arrive after push() returns.
		awaitLog("cocos2dcpp", "setPushToken reg-1");

		// The log is cleared so that only the call made by registPushToken below is counted.
		ShadowLog.clear();
		install("com.google.android.gsf");
		Stealth.registPushToken();
		// With an id already registered, registPushToken hands the same id to the game once more.
		assertEquals(Collections.singletonList("setPushToken reg-1"), nativeCalls());
	}

	@Test
	public void registPushTokenWithoutIdSendsTheRegistrationRequest() {
		install("com.google.android.gsf");
		// After unregistering, registPushToken sends a REGISTER service request with the sender
		// id, and the later pause shows that reminders are back on.
		Stealth.unregistPushToken();
		Stealth.registPushToken();

		Intent request = shadowOf(app).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", request.getAction());
		assertEquals("YOUR_GCM_SENDER_ID", request.getStringExtra("sender"));
		game.onPause();
		assertEquals(3, alarms().getScheduledAlarms().size());
	}
}
