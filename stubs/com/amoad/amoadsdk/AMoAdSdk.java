/*
 * Stand-in for the AMoAd ad SDK (an ad service, not rebuilt here): sendUUID only notes the call.
 */
package com.amoad.amoadsdk;

import android.content.Context;
import android.util.Log;

public class AMoAdSdk {

	public static void sendUUID(Context context) {
		Log.i("AMoAd", "sendUUID " + context.getPackageName());
	}
}
