/*
 * Robolectric tests of the ad and web entry points on Stealth: the ad banner, the GameFeat icon
 * strip and dialogs, the Apptama banner web view, and the calls that open pages, market links, the
 * AMoAd wall or other installed apps. Each test calls a static Stealth method and then checks the
 * view tree under the content frame or the next intent the application started.
 */
package jp.basicinc.stealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.amoad.amoadsdk.AMoAdSdkWallActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AdsWebTest extends LaunchedGame {

	/**
	 * The activity's content frame, whose children (per StealthTest) are the engine view at 0, the
	 * icon container at 1 and the banner layout at 2.
	 */
	private ViewGroup content() {
		return game.findViewById(android.R.id.content);
	}

	@Test
	public void showAdAndHideAdToggleTheBanner() {
		// Child 2 is the banner layout laid over the engine view, and hide and show switch it
		// between INVISIBLE and VISIBLE.
		View banner = content().getChildAt(2);
		Stealth.hideAd();
		assertEquals(View.INVISIBLE, banner.getVisibility());
		Stealth.showAd();
		assertEquals(View.VISIBLE, banner.getVisibility());
	}

	@Test
	public void gameFeatIconStripShowsResumesAndHides() {
		Stealth.showGameFeatIcon();
		ViewGroup icons = (ViewGroup) content().getChildAt(1);
		// The first showGameFeatIcon puts a GFIcons strip of three icons into the icon container
		// at child 1.
		GFIcons strip = (GFIcons) icons.getChildAt(0);
		assertEquals(3, strip.getChildCount());
		assertEquals(View.VISIBLE, strip.getChildAt(2).getVisibility());

		Stealth.hideGameFeatIcon();
		assertEquals(View.INVISIBLE, strip.getVisibility());
		// Hiding makes the strip INVISIBLE and also its icons, as checked on the first one.
		assertEquals(View.INVISIBLE, strip.getChildAt(0).getVisibility());
		Stealth.showGameFeatIcon();
		// A second show reuses the strip instead of adding another: the container still holds one
		// child, and it is the object kept in game.gfIcons.
		assertEquals(1, icons.getChildCount());
		assertSame(strip, game.gfIcons);
		assertEquals(View.VISIBLE, strip.getVisibility());
	}

	@Test
	public void gameFeatWallAndPopupShowDialogs() {
		Stealth.showGameFeat();
		assertEquals("Offer wall", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		Stealth.showGameFeatScreen();
		assertEquals("Pop-up ad", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void apptamaBannerLoadsShowsHidesAndOpensMarketLinks() {
		Stealth.showApptamaBanner();
		WebView banner = Stealth.apptamaBannerView;
		// The banner web view sits inside one wrapping layout that is added to the content frame,
		// so its grandparent is the content frame.
		assertSame(content(), banner.getParent().getParent());
		assertEquals(Stealth.APPTAMA_BANNER_URL, shadowOf(banner).getLastLoadedUrl());

		Stealth.hideApptamaBanner();
		assertEquals(View.INVISIBLE, banner.getVisibility());
		Stealth.showApptamaBanner();
		assertEquals(View.VISIBLE, banner.getVisibility());

		// A market: link leaves the banner as a started intent with the same data string.
		shadowOf(banner).getWebViewClient().shouldOverrideUrlLoading(banner, "market://details?id=jp.example.app");
		assertEquals("market://details?id=jp.example.app", nextStarted().getDataString());
		shadowOf(banner).getWebViewClient().shouldOverrideUrlLoading(banner,
				"intent:#Intent;component=com.autra.stealth.zhtw/jp.basicinc.stealth.HamiWebActivity;end");
		// The component named inside this intent: URL is not carried over: the intent started from
		// it has no component.
		assertNull(nextStarted().getComponent());
	}

	@Test
	public void webPagesOpenInInfoWebView() {
		Stealth.showApptamaFull("http://apptama.example/full");
		Intent full = nextStarted();
		InfoWebView page = Robolectric.buildActivity(InfoWebView.class, full).setup().get();
		// InfoWebView's layout is the first child of its content frame, and the web view is that
		// layout's first child.
		ViewGroup layout = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://apptama.example/full", shadowOf((WebView) layout.getChildAt(0)).getLastLoadedUrl());

		Stealth.showHelp();
		Intent help = nextStarted();
		assertEquals(InfoWebView.class.getName(), help.getComponent().getClassName());
		// showHelp opens the same InfoWebView, passing its page under the InfoWebView.URL extra.
		assertEquals("http://help.example/voyeur/", help.getStringExtra(InfoWebView.URL));
	}

	@Test
	public void linksAndPackagesStartTheirIntents() {
		Stealth.showApptamaList();
		assertEquals("market://search?q=ExamplePublisher&c=apps", nextStarted().getDataString());
		Stealth.showGamer();
		assertEquals("http://forum.gamer.com.tw/A.php?bsn=27216", nextStarted().getDataString());
		Stealth.launchUrl("http://example.com/news");
		assertEquals("http://example.com/news", nextStarted().getDataString());
		Stealth.showAppliPromotion();
		assertEquals(AMoAdSdkWallActivity.class.getName(), nextStarted().getComponent().getClassName());

		Stealth.loadPackage("jp.example.other");
		// For a package that is not installed, loadPackage starts nothing (nextStarted gives null)
		// and isPackageExists is false.
		assertNull(nextStarted());
		assertFalse(Stealth.isPackageExists("jp.example.other"));
		// installActivity registers a launcher activity for the package, after which both calls
		// find it.
		installActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("jp.example.other"), "jp.example.other");
		assertTrue(Stealth.isPackageExists("jp.example.other"));
		Stealth.loadPackage("jp.example.other");
		assertEquals("jp.example.other", nextStarted().getComponent().getPackageName());
	}
}
