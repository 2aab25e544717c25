/*
 * Checks the view tree the game lays over its content frame at launch: the Cocos2d-x engine view
 * first, then a RelativeLayout for the icon strip, then a visible LinearLayout whose first child
 * is the AdMob banner, and that the window keeps the screen on.
 */
package jp.basicinc.stealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StealthTest extends LaunchedGame {

	@Test
	public void launchLaysBannerAndIconContainersOverTheEngineView() {
		ViewGroup content = game.findViewById(android.R.id.content);

		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertTrue(content.getChildAt(1) instanceof RelativeLayout);
		LinearLayout banner = (LinearLayout) content.getChildAt(2);
		assertTrue(banner.getChildAt(0) instanceof AdView);
		assertEquals(View.VISIBLE, banner.getVisibility());
		// FLAG_KEEP_SCREEN_ON is one bit in the window flags, so it is tested with a mask rather
		// than by equality.
		assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
	}
}
