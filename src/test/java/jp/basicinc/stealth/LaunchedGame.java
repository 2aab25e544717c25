/*
 * Base of the Stealth tests. Before each test it builds the Stealth activity through Robolectric's
 * full setup, with internet and network-state permissions granted. It also gives helpers the tests
 * share: reading the native calls from the log, draining or polling the main looper, installing
 * packages or resolvable activities, and taking the next started intent.
 */
package jp.basicinc.stealth;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The game launched as Android launches it, for the tests; and what it hands to the native game. */
abstract class LaunchedGame {
	Application app;
	Stealth game;

	@Before
	public void launch() {
		app = RuntimeEnvironment.getApplication();
		// The permissions are granted before the activity is built, so that its creation already
		// sees them.
		shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
		// apptamaBannerView is static, so it can outlive the previous test's activity. Clearing it
		// makes every test build its banner again.
		Stealth.apptamaBannerView = null;
		game = Robolectric.buildActivity(Stealth.class).setup().get();
	}

	/** the calls that the native game received, as its stand-in logs them */
	static List<String> nativeCalls() {
		List<String> calls = new ArrayList<String>();
		// Collects every cocos2dcpp log message in logging order, so a test can compare the whole
		// sequence of calls.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("cocos2dcpp")) {
			calls.add(item.msg);
		}
		return calls;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** waits for a log line of that tag holding that text, running the main looper meanwhile */
	static String awaitLog(String tag, String text) throws InterruptedException {
		// Polls up to 100 times at 100 ms, about 10 seconds, draining the main looper each round
		// so posted work can log, then fails.
		for (int i = 0; i < 100; i++) {
			idle();
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
				if (item.msg.contains(text)) {
					return item.msg;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no log " + tag + ": " + text);
	}

	void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		// Only makes the package known to the package manager: no intent resolves to it.
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/** installs a package whose activity answers that intent */
	void installActivity(Intent intent, String packageName) {
		install(packageName);
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		// Every installed activity is named after its package plus .Main, so a test can check
		// which package the started intent targets.
		info.activityInfo.name = packageName + ".Main";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
	}

	Intent nextStarted() {
		// Pops the next intent that the application started, or null when none is left.
		return shadowOf(app).getNextStartedActivity();
	}
}
