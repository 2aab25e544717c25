/*
 * Stand-in for the AdMob banner view (the ad service is not rebuilt here): a plain placeholder
 * of a banner's size that shows in the banner container.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	public AdView(Context context, String adUnitId) {
		super(context);
		setTag(adUnitId);
		setText("AdMob");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.rgb(40, 120, 60));
		setMinimumWidth((int) (320 * context.getResources().getDisplayMetrics().density));
		setMinimumHeight((int) (50 * context.getResources().getDisplayMetrics().density));
	}
}
