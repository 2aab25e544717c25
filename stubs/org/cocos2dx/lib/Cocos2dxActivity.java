/*
 * Stand-in for the Cocos2d-x engine's activity (the engine is not part of this project):
 * it sets the GL view that onCreateView() gives as the content, over which the game's
 * Java side lays its own views.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Bare view; the engine's also sets its renderer and layout.
		setContentView(onCreateView());
	}

	public Cocos2dxGLSurfaceView onCreateView() {
		return new Cocos2dxGLSurfaceView(this);
	}
}
