/*
 * Launches the game once under Robolectric and prints what it built: the view tree under the
 * content frame, then, after a pause, every scheduled reminder with its trigger time and body. It
 * asserts nothing, so it only fails if startup or pausing throws.
 */
package jp.basicinc.stealth;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Date;

/**
 * Starts the game under Robolectric, as Android would: mvn -B test -Dtest=StealthLauncher
 * (its name keeps it out of the default test run).
 */
@RunWith(RobolectricTestRunner.class)
public class StealthLauncher {

	@Test
	public void launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Grants every permission the manifest requests, unlike LaunchedGame, which grants only
		// internet and network state.
		shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions);
		// Runs only create, start and resume, unlike LaunchedGame's setup(), which also calls
		// onPostCreate and makes the activity visible.
		ActivityController<Stealth> game = Robolectric.buildActivity(Stealth.class).create().start().resume();
		System.out.println("== " + app.getString(com.autra.stealth.zhtw.R.string.app_name) + " is up:");
		print(game.get().findViewById(android.R.id.content), "  ");
		game.pause();
		System.out.println("== paused; reminders scheduled:");
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			System.out.println("  " + new Date(alarm.getTriggerAtMs()) + ": "
					+ shadowOf(alarm.operation).getSavedIntent().getStringExtra("body"));
		}
	}

	/**
	 * Prints the tree depth first, indenting two more spaces per level and marking any view that
	 * is not VISIBLE (INVISIBLE or GONE) as hidden.
	 */
	private static void print(View view, String indent) {
		System.out.println(indent + view.getClass().getName()
				+ (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
