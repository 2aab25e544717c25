/*
 * Stand-in for the GameFeat ad SDK's icon view (an ad service, not rebuilt here): a plain
 * coloured square that the controller it is added to shows and hides.
 */
package jp.basicinc.gamefeat.android.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;

public class GameFeatIconView extends View {

	public GameFeatIconView(Context context) {
		super(context);
		setBackgroundColor(Color.rgb(250, 170, 30));
		setVisibility(INVISIBLE);
	}

	public void addLoader(GameFeatAppController controller) {
		controller.addIconView(this);
	}
}
