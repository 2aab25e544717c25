/*
 * Stand-in for the AdMob helper (the ad service is not rebuilt here): makes the banner view
 * for an ad unit id.
 */
package com.android.business_model;

import android.content.Context;

import com.google.android.gms.ads.AdView;

public class AdmobModel {

	public static AdView getAdView(Context context, String adUnitId) {
		return new AdView(context, adUnitId);
	}
}
