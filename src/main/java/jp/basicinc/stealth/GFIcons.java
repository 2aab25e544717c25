/*
 * Builds a horizontal strip of three overlapping GameFeat icon ads, all loaded by the hosting
 * Stealth activity's gfAppController, and handles AppVador ad listener callbacks. The context must
 * be that Stealth activity, since every use casts it. resume and stop start or halt both ad
 * sources along with the strip's visibility. A failed AppVador load drops its view and fills the
 * space with a third icon.
 */
package jp.basicinc.stealth;

import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;

import com.appvador.ad.AdListener;
import com.appvador.ad.AdResult;
import com.appvador.ad.AdView;
import com.autra.stealth.zhtw.R;

import jp.basicinc.gamefeat.android.sdk.view.GameFeatIconView;

public class GFIcons extends LinearLayout implements AdListener{
    private GameFeatIconView icon1;
    private GameFeatIconView icon2;
    private GameFeatIconView icon3;

    private AdView adView; // AppVadorスロットのview

    private Context mContext;

    public GFIcons(Context context) {
        super(context);
        mContext = context;
        init();
    }

    protected void init() {
        int gf_icon_height = getResources().getDimensionPixelSize(R.dimen.gf_icon_height);

        LinearLayout.LayoutParams my_params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(my_params);
        setOrientation(HORIZONTAL);

        final float scale = getResources().getDisplayMetrics().density;
        // Icons are square, gf_icon_height pixels on each side; every icon after the first gets a
        // -15 dp left margin so it overlaps its neighbour, e.g. -30 px at density 2.
        LinearLayout.LayoutParams icon_param0 = new LinearLayout.LayoutParams(gf_icon_height, gf_icon_height);
        LinearLayout.LayoutParams icon_param1 = new LinearLayout.LayoutParams(gf_icon_height, gf_icon_height);
        icon_param1.leftMargin = (int) ((-15) * scale);
        icon1 = new GameFeatIconView(mContext);
        icon1.setLayoutParams(icon_param0);
        icon1.addLoader(((Stealth)mContext).gfAppController);
        addView(icon1);
        icon2 = new GameFeatIconView(mContext);
        icon2.setLayoutParams(icon_param1);
        icon2.addLoader(((Stealth)mContext).gfAppController);
        addView(icon2);

        // show the third icon from the start
		icon3 = new GameFeatIconView(mContext);
	    // Shares icon2's LayoutParams object, so a change to one margin moves both icons.
	    icon3.setLayoutParams(icon_param1);
	    icon3.addLoader(((Stealth)mContext).gfAppController);
	    addView(icon3);
    }

    /** 広告開始・表示 **/
    public void resume() {
        ((Stealth)mContext).gfAppController.startIconAd();
        if (adView != null){
            adView.adStart();
        }
        setVisibility(VISIBLE);
    }

    /** 広告停止・非表示 **/
    public void stop() {
        ((Stealth)mContext).gfAppController.stopIconAd();
        if (adView != null) {
            adView.stop();
        }
        // INVISIBLE keeps the strip's space in the layout, so stopping ads does not shift
        // surrounding views.
        setVisibility(INVISIBLE);
    }

	@Override
	public void adLoadSucceeded(AdResult res) {
		Log.d(mContext.getPackageName(), "+++++++ adLoadSucceeded");
	}

	@Override
	public void failedToReceiveAd(AdResult res) {
		Log.d(mContext.getPackageName(), "+++++++" + res.toString());
		if (adView != null){
	    	adView.stop();
	    	removeView(adView);
	    	adView = null;
	    }

	   	// Adds a third icon only when none exists, reusing icon2's overlapping params, then
	   	// restarts the ads through resume.
	   	if( icon3 == null ){
	    	LinearLayout.LayoutParams icon_param1 = (LinearLayout.LayoutParams)icon2.getLayoutParams();
	        icon3 = new GameFeatIconView(mContext);
	        icon3.setLayoutParams(icon_param1);
	        icon3.addLoader(((Stealth)mContext).gfAppController);
	        addView(icon3);
	        resume();
	    }
	}

	@Override
	public void detachedFromWindow(AdResult res) {
		Log.d(mContext.getPackageName(), "+++++++ detachedFromWindow");
	}
}
