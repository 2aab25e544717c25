/*
 * Checks that trackView and trackEvent send their hits through the analytics tracker. It watches
 * the GAv4 log, which Robolectric records only once that tag is loggable at VERBOSE, and awaitLog
 * keeps polling until the hit's line appears.
 */
package jp.basicinc.stealth;

import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest extends LaunchedGame {

	@Test
	public void trackViewAndTrackEventSendHitsOnTheAppTracker() throws Exception {
		ShadowLog.setLoggable("GAv4", Log.VERBOSE);
		Stealth.trackView("Title");
		assertTrue(awaitLog("GAv4", "cd=Title,").contains("t=screenview"));

		Stealth.trackEvent("Stage", "Clear", "stage3", 1);
		// An event hit lists action, category and label in that order, followed by the hit type
		// and tracking id.
		assertTrue(awaitLog("GAv4", "ea=Clear, ec=Stage, el=stage3,").contains("t=event, tid=UA-00000000-1"));
	}
}
