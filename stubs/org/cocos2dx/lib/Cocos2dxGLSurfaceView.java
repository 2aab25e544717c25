/*
 * Stand-in for the Cocos2d-x engine's GL view (the engine and its renderer are not part of
 * this project): a plain GLSurfaceView.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {

	public Cocos2dxGLSurfaceView(final Context context) {
		super(context);
	}
}
