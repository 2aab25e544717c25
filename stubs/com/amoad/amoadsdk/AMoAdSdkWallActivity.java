/*
 * Stand-in for the AMoAd app wall (an ad service, not rebuilt here): a plain activity that
 * shows the wall's placeholder.
 */
package com.amoad.amoadsdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class AMoAdSdkWallActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView wall = new TextView(this);
		wall.setText("AMoAd");
		wall.setGravity(Gravity.CENTER);
		wall.setTextColor(Color.WHITE);
		wall.setBackgroundColor(Color.rgb(90, 60, 160));
		setContentView(wall);
	}
}
