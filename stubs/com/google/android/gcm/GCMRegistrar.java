/*
 * Stand-in for the old GCM client library (no registry serves it, and its push server can't be
 * had here). It checks the device and the manifest, keeps the registration id that the push
 * server answers with, and sends the registration request; a run or test answers that request by
 * handing a REGISTRATION intent to the app's GCMBaseIntentService.
 */
package com.google.android.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.Arrays;

public final class GCMRegistrar {
	private static final String GSF_PACKAGE = "com.google.android.gsf";
	private static final String PERMISSION_RECEIVE = "com.google.android.c2dm.permission.RECEIVE";
	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	public static void checkDevice(Context context) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			throw new IllegalStateException("Device must be at least API level 8");
		}
		try {
			context.getPackageManager().getPackageInfo(GSF_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Device does not have package " + GSF_PACKAGE);
		}
	}

	public static void checkManifest(Context context) {
		String[] permissions;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_PERMISSIONS);
			permissions = info.requestedPermissions;
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Could not read the manifest of " + context.getPackageName());
		}
		// Only checks that RECEIVE is requested; the library checks the app's own C2D_MESSAGE
		// permission and its GCM broadcast receivers instead.
		if (permissions == null || !Arrays.asList(permissions).contains(PERMISSION_RECEIVE)) {
			throw new IllegalStateException("Application does not define permission " + PERMISSION_RECEIVE);
		}
	}

	public static String getRegistrationId(Context context) {
		// Returns the stored id as is; the library gives an empty id once the app's version has
		// changed.
		return preferences(context).getString(PROPERTY_REG_ID, "");
	}

	static void setRegistrationId(Context context, String regId) {
		preferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
	}

	public static void register(Context context, String... senderIds) {
		Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER");
		intent.setPackage(GSF_PACKAGE);
		intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
		intent.putExtra("sender", TextUtils.join(",", senderIds));
		context.startService(intent);
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
