/*
 * Stand-in for the GameFeat ad SDK's controller (an ad service, not rebuilt here; written from
 * the game's calls alone): the offer wall and the pop-up are plain dialogs, and the icon ad
 * starts and stops the icon views registered with it.
 */
package jp.basicinc.gamefeat.android.sdk.controller;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import jp.basicinc.gamefeat.android.sdk.view.GameFeatIconView;

public class GameFeatAppController {
	private final List<GameFeatIconView> iconViews = new ArrayList<GameFeatIconView>();
	private final Random random = new Random();
	/** the pop-up shows once in this many calls; 1: always */
	private int popupProbability = 1;

	public void activateGF(Context context, boolean useCustomPopup, boolean useIcon, boolean useBanner) {
		Log.i("GameFeat", "activateGF " + context.getPackageName());
	}

	public void show(Context context) {
		new AlertDialog.Builder(context).setTitle("GameFeat").setMessage("Offer wall")
				.setPositiveButton("OK", null).show();
	}

	public void setPopupProbability(int probability) {
		popupProbability = probability;
	}

	public void showPopupAdDialog(Context context) {
		if (popupProbability > 0 && random.nextInt(popupProbability) == 0) {
			new AlertDialog.Builder(context).setTitle("GameFeat").setMessage("Pop-up ad")
					.setPositiveButton("OK", null).show();
		}
	}

	public void addIconView(GameFeatIconView view) {
		iconViews.add(view);
	}

	public void startIconAd() {
		for (GameFeatIconView view : iconViews) {
			view.setVisibility(View.VISIBLE);
		}
	}

	public void stopIconAd() {
		for (GameFeatIconView view : iconViews) {
			view.setVisibility(View.INVISIBLE);
		}
	}
}
