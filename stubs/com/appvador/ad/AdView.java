/*
 * Stand-in for the AppVador ad SDK (an ad service, not rebuilt here): its ad view, which the
 * game starts and stops.
 */
package com.appvador.ad;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	public void adStart() {
		setVisibility(VISIBLE);
	}

	public void stop() {
		setVisibility(INVISIBLE);
	}
}
