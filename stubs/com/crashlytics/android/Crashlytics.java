/*
 * Stand-in for the Crashlytics crash-report SDK (its server can't be had here): start only
 * notes that crash reporting was started.
 */
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

public class Crashlytics {

	public static void start(Context context) {
		Log.i("Crashlytics", "start " + context.getPackageName());
	}
}
