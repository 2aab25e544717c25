/*
 * Hosts the cocos2d-x game activity and gives the game static Java entry points for ads,
 * analytics, sharing, account choice, push registration, local reminders and in-app billing. The
 * single live instance is kept in me, which onCreate sets, and every static helper reaches the
 * activity through it, posting view work to the UI thread with runOnUiThread. Billing binds the
 * store service on demand: buyItem hands off to BuyServiceConnection, the result returns in
 * onActivityResult, and consumeItem or consumeItemFromList consume purchases and report each
 * granted SKU through didBuyItem. onPause schedules three reminder alarms that onResume cancels.
 */
package jp.basicinc.stealth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Parcelable;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.amoad.amoadsdk.AMoAdSdk;
import com.amoad.amoadsdk.AMoAdSdkWallActivity;
import com.android.business_model.AdmobModel;
import com.android.vending.billing.IInAppBillingService;
import com.autra.stealth.zhtw.R;
import com.crashlytics.android.Crashlytics;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JavaScript is turned on for the banner WebView, which is why this lint check is suppressed for
 * the class.
 */
@SuppressLint("SetJavaScriptEnabled")
public class Stealth extends Cocos2dxActivity {
	private static final String TAG = "Stealth";

	/**
	 * Set in onCreate and never cleared here. Every static method dereferences it, so none may run
	 * before the first onCreate.
	 */
	static Stealth me = null;

	GameFeatAppController gfAppController = null;
	/** アイコンバナー **/
	GFIcons gfIcons = null;
	AdView adView = null;

	// IAB related!
	IInAppBillingService billingService = null;
	/**
	 * Holds only the most recent billing binding. Each buy or consume call replaces it, and
	 * onDestroy unbinds whatever it holds then.
	 */
	ServiceConnection serviceConnection = null;

	public static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";
	public static final String GET_SKU_DETAILS_ITEM_TYPE_LIST = "ITEM_TYPE_LIST";

	public static final String ITEM_TYPE_INAPP = "inapp";
	public static final String ITEM_TYPE_SUBS = "subs";

	/**
	 * Response codes are boxed Integers. They compare by value only where the other side is an
	 * int, as in every comparison in this file.
	 */
	public static final Integer BILLING_RESPONSE_RESULT_OK = 0;
	/** ユーザーが購入をキャンセルした場合 **/
	public static final Integer BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final Integer BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final Integer BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
	public static final Integer BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
	public static final Integer BILLING_RESPONSE_RESULT_ERROR = 6;
	public static final Integer BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	public static final Integer BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
	public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
	public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	public static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
	public static final String RESPONSE_INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
	public static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";

	/** the store's billing service, bound for a purchase and for consuming */
	private static Intent billingServiceIntent() {
		// bindService needs an explicit intent on newer Android, and naming the package means only
		// the store app can answer the bind.
		return new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
	}

	// JNI!
	public static native void didBuyItem(String SKU);

	// Google Analytics に登録された xml や Tracker ID に対応
	public enum TrackerName {
		APP_TRACKER, // アプリケーションのトラッキング
		GLOBAL_TRACKER, // すべてのアプリのトラッキング
		ECOMMERCE_TRACKER, // eコマースのトラッキング
	}

	private static GoogleAnalytics GA = null;
	/**
	 * Trackers are cached per TrackerName for the life of the process, because the map is static.
	 */
	private static HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	/**
	 * 購入する
	 *
	 * @param item
	 *            アイテムId
	 */
	public static void buyItem(final String item) {
		me.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The connection is created per purchase and remembered so onDestroy can unbind
				// it. The purchase itself starts only once the bind completes, and the service
				// callbacks arrive on the main thread.
				me.serviceConnection = new BuyServiceConnection(item);
				me.bindService(billingServiceIntent(), me.serviceConnection, Context.BIND_AUTO_CREATE);
			}
		});
	}

	public static void showHelp() {
		Intent i = new Intent(me.getApplication(), InfoWebView.class);
		i.putExtra("url", HELP_URL);
		me.startActivity(i);
	}

	/**
	 * Lazily builds one tracker per name. APP_TRACKER reads its tracking id from a string
	 * resource, while GLOBAL_TRACKER and ECOMMERCE_TRACKER both come from the global_tracker XML
	 * and are configured alike. synchronized guards the check-then-put on the shared map.
	 */
	public synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {
			if (GA == null) {
				GA = GoogleAnalytics.getInstance(this);
			}
			// Logger verbosity is set each time a new tracker is created, not once.
			GA.getLogger().setLogLevel(com.google.android.gms.analytics.Logger.LogLevel.VERBOSE);

			Tracker tracker = null;

			if (trackerId == TrackerName.APP_TRACKER) {
				tracker = GA.newTracker(getString(R.string.ga_trackingId));
			} else {
				tracker = GA.newTracker(R.xml.global_tracker);
			}
			mTrackers.put(trackerId, tracker);
		}
		return mTrackers.get(trackerId);
	}

	// ----------- PUBLIC METHOD -----------//

	/**
	 * 画面トラッキング用メソッド
	 *
	 * @param view
	 */
	public static void trackView(String view) {
		// Always uses the app tracker, which is created on first use.
		Tracker tracker = me.getTracker(TrackerName.APP_TRACKER);

		tracker.setScreenName(view);
		tracker.send(new HitBuilders.AppViewBuilder().build());
	}

	/**
	 * @param category
	 *            イベントファンネルのカテゴリ(自分で設定)
	 * @param action
	 *            イベントファンネルのアクション
	 * @param label
	 *            イベントファンネルのラベル
	 * @param value
	 *            未使用
	 */
	public static void trackEvent(String category, String action, String label, int value) {
		Tracker tracker = me.getTracker(TrackerName.APP_TRACKER);
		// value is never sent. Only category, action and label reach the hit.
		tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
	}

	/**
	 * GameFeatを表示する。
	 */
	public static void showGameFeat() {
		me.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// Any exception from the controller is swallowed, so a failed show leaves no
					// trace.
					me.gfAppController.show(me);
				} catch (Exception e) {
				}
			}
		});
	}

	public static void showGameFeatScreen() {
		me.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				me.gfAppController.setPopupProbability(1);
				me.gfAppController.showPopupAdDialog(me);
			}
		});
	}

	public static void showGameFeatIcon() {
		// The first call builds the icon strip and adds it to containerGFIcon. Later calls only
		// resume the existing view, and hideGameFeatIcon stops it without removing it.
		if (me.gfIcons != null) {
			me.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					me.gfIcons.resume();
				}
			});

		} else {

			me.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					me.gfAppController.activateGF(me, false, true, true);
					WindowManager wm = (WindowManager) me.getSystemService(Context.WINDOW_SERVICE);
					Display disp = wm.getDefaultDisplay();
					float density = me.getResources().getDisplayMetrics().density;
					// Top margin of 5 dp, rounded up: at density 2.0 that is ceil(10.0) = 10 px.
					int sbHeight = (int) Math.ceil(5 * density);
					int gf_icon_height = me.getResources().getDimensionPixelSize(R.dimen.gf_icon_height);
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(disp.getWidth(),
							gf_icon_height);
					// The left margin starts the strip 20 dp left of center. On a 1080 px wide
					// screen at density 2.0 it is 540 - 40 = 500 px.
					layoutParams.setMargins(disp.getWidth() / 2 - (int) (20 * density), sbHeight, 0, 0);
					me.gfIcons = new GFIcons(me);
					me.gfIcons.setLayoutParams(layoutParams);
					// containerGFIcon is created in onCreate, so this depends on onCreate having
					// run.
					containerGFIcon.addView(me.gfIcons);
					me.gfIcons.setVisibility(View.VISIBLE);
					me.gfIcons.resume();
				}
			});

		}
	}

	public static void hideGameFeatIcon() {
		if (me.gfIcons != null) {
			me.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					me.gfIcons.stop();
				}
			});
		}
	}

	/**
	 * containerBanner and containerGFIcon are filled in onCreate and read by the show and hide
	 * helpers below.
	 */
	private static LinearLayout containerBanner = null;
	private static LinearLayout containerAdfurikun = null;
	private static RelativeLayout containerAdGeneration = null;
	private static RelativeLayout containerGFIcon = null;

	public static void showAd() {
		me.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (containerBanner != null) {
					containerBanner.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	public static void hideAd() {
		me.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (containerBanner != null) {
					containerBanner.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	public static void nextAd() {
		me.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	static WebView apptamaBannerView = null;
	static String APPTAMA_BANNER_URL = "http://apptama.mobi/apptama/android/banner/v2/?id=stealth";
	private static String APPTAMA_LIST_URL = "http://apptama.mobi/apptama/android/list/?id=stealth";
	private static String HELP_URL = "http://help.example/voyeur/";

	public static void showApptamaBanner() {
		me.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The first call builds the WebView, wraps it in a FrameLayout laid over the game
				// view and loads the banner page. Later calls only make it visible again and
				// reload it.
				if (apptamaBannerView == null) {
					int b_height = me.getResources().getDimensionPixelSize(R.dimen.at_banner_height);
					FrameLayout layout = new FrameLayout(me);
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT, b_height);
					apptamaBannerView = new WebView(me);
					apptamaBannerView.setBackgroundColor(Color.TRANSPARENT);
					// webviewclient オブジェクトの設定
					WebViewClient client = new WebViewClient() {
						@Override
						public boolean shouldOverrideUrlLoading(final WebView view, String url) {
							if (url != null) {
								// urlがNAVと等しい場合はwebviewでロードせずNAVで設定したActivityを起動する。
								Intent intentParsed;
								try {
									// Every link is parsed as an intent URI, so intent: and
									// android-app: links as well as ordinary ones become Intents.
									// A plain web link yields a VIEW intent with that link as its
									// data.
									intentParsed = Intent.parseUri(url,
											Intent.URI_INTENT_SCHEME | Intent.URI_ANDROID_APP_SCHEME);
									// a page's link opens only what a browser may, with no component or selector of its own
									intentParsed.addCategory(Intent.CATEGORY_BROWSABLE);
									intentParsed.setComponent(null);
									intentParsed.setSelector(null);
								} catch (URISyntaxException e) {
									// 何もしない
									return true;
								}

								try {
									// A successful launch also finishes this activity, so
									// following a banner link leaves the game.
									me.startActivity(intentParsed);
									me.finish();
								} catch (ActivityNotFoundException e) {
									// When nothing handles the intent, market links get a second
									// try as a plain VIEW of the same data. If no store app
									// answers that either, the store's web page opens in a
									// browser. Every other link is loaded inside the banner
									// itself.
									if ("market".equals(intentParsed.getScheme())) {
										Uri uri = Uri.parse(intentParsed.getDataString());
										Intent intentMarket = new Intent(Intent.ACTION_VIEW, uri);
										try {
											me.startActivity(intentMarket);
										} catch (ActivityNotFoundException e1) {
											Uri uri1 = Uri.parse("https://play.google.com/store/apps?hl=ja");
											Intent intentBrowser = new Intent(Intent.ACTION_VIEW, uri1);
											me.startActivity(intentBrowser);
										}
									} else {
										view.loadUrl(url);
									}
								}
							}
							// Always true, so the WebView never navigates by itself, only through
							// the loadUrl fallback above. A URI syntax error returns early and
							// does nothing.
							return true;
						}
					};

					apptamaBannerView.setWebViewClient(client);
					RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT, b_height);
					bannerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
					bannerParams.setMargins(0, 0, 0, 0);
					layout.addView(apptamaBannerView, bannerParams);
					me.addContentView(layout, layoutParams);
					// Settings are applied after the view is attached but before loadUrl, so they
					// hold for the first page.
					apptamaBannerView.getSettings().setLoadWithOverviewMode(true);
					// WebViewの設定にJavaScript を加える。
					apptamaBannerView.getSettings().setJavaScriptEnabled(true);
					// WebViewをつかって表示する画面をビューポートに合わせる
					apptamaBannerView.getSettings().setUseWideViewPort(true);
					// WebViewでZoomControlを使用できないようにする
					apptamaBannerView.getSettings().setSupportZoom(false);
					apptamaBannerView.getSettings().setBuiltInZoomControls(false);
					apptamaBannerView.loadUrl(APPTAMA_BANNER_URL);
				} else {
					apptamaBannerView.setVisibility(View.VISIBLE);
					apptamaBannerView.reload();
				}

			}
		});
	}

	public static void hideApptamaBanner() {
		me.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (apptamaBannerView != null) {
					// Hidden, not removed. The next showApptamaBanner reloads it.
					apptamaBannerView.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	/**
	 * Opens the given page in InfoWebView in portrait. Unlike most helpers here, it starts the
	 * activity on the calling thread.
	 */
	public static void showApptamaFull(String companyUrl) {
		Intent i = new Intent(me, InfoWebView.class);
		i.putExtra(InfoWebView.DISPLAY_MODE, InfoWebView.DISPLAY_PORTRAIT);
		i.putExtra(InfoWebView.URL, companyUrl);
		me.startActivity(i);
	}

	public static void showApptamaList() {
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=ExamplePublisher&c=apps"));
		me.startActivity(i);
	}

	public static void showHami() {
		me.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent i = new Intent(me.getApplication(), HamiWebActivity.class);
				me.startActivity(i);
			}
		});
	}

	public static void showGamer() {
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://forum.gamer.com.tw/A.php?bsn=27216"));
		me.startActivity(i);
	}

	public static void showReview() {
	}

	public static void showAppliPromotion() {
		Intent intent = new Intent(me, AMoAdSdkWallActivity.class);
		me.startActivity(intent);
	}

	public static void showAppVador() {
	}

	public static void hideAppVador() {
	}

	public static void launchUrl(String url) {
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK lets the viewer start in its own task.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		me.startActivity(i);
	}

	public static void loadPackage(String targetPackage) {
		PackageManager pm = me.getPackageManager();
		Intent intent = pm.getLaunchIntentForPackage(targetPackage);
		// Null when the package is missing or has no launcher activity, and then nothing happens.
		if (intent != null) {
			intent.setAction(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			me.startActivity(intent);
		}
	}

	public static void postTwitter(final String status, final String url, final int charaId) {
		me.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				boolean flg = false;
				// charaId 0 means no picture. Otherwise the asset images/thum/<id>.jpg is
				// attached, so charaId 12 gives images/thum/12.jpg.
				if (charaId != 0) {
					flg = me.shareTwitterIntent(status + " " + url, PACKAGE_TWITTER, "images/thum/" + charaId + ".jpg");
				} else {
					flg = me.shareTwitterIntent(status + " " + url, PACKAGE_TWITTER, null);
				}
				// When no share app could be offered, falls back to the web tweet intent, with
				// status and url joined by a space and URL-encoded into the text parameter.
				if (!flg) {
					String encodedUrl = "http://twitter.com/intent/tweet?text=" + URLEncoder.encode(status + " " + url);
					me.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(encodedUrl)));
				}
			}
		});
	}

	public final static String PACKAGE_TWITTER = "com.twitter.android";

	/**
	 * Builds a chooser limited to share targets whose package or activity name, lowercased,
	 * contains nameApp. It returns false on any exception, and that includes the case where no
	 * target matched: remove(0) on the empty list throws, so the caller falls back to the web.
	 */
	private boolean shareTwitterIntent(String message, String nameApp, String imagePath) {

		try {
			List<Intent> targetedShareIntents = new ArrayList<Intent>();
			Intent share = new Intent(android.content.Intent.ACTION_SEND);
			share.setType("image/jpeg");
			List<ResolveInfo> resInfo = this.getPackageManager().queryIntentActivities(share, 0);
			if (!resInfo.isEmpty()) {
				for (ResolveInfo info : resInfo) {
					Intent targetedShare = new Intent(Intent.ACTION_SEND);
					targetedShare.setType("image/*");
					// nameApp is compared as given against the lowercased names, so it must
					// already be lowercase.
					if (info.activityInfo.packageName.toLowerCase().contains(nameApp)
							|| info.activityInfo.name.toLowerCase().contains(nameApp)) {
						targetedShare.putExtra(Intent.EXTRA_TEXT, message);

						if (imagePath != null) {
							try {
								// The image is decoded and written to shared storage once per
								// matching target, each copy through addImageAsApplication. An
								// IOException just leaves that share without a picture.
								InputStream is = me.getResources().getAssets().open(imagePath);
								Bitmap bm = BitmapFactory.decodeStream(is);
								is.close();
								ContentResolver cr = this.getContentResolver();
								Uri imageuri = addImageAsApplication(cr, bm);
								if (imageuri != null) {
									targetedShare.putExtra(Intent.EXTRA_STREAM, imageuri);
								}
							} catch (IOException e) {
							}
						}

						targetedShare.setPackage(info.activityInfo.packageName);
						targetedShareIntents.add(targetedShare);
					}
				}
				// The first match becomes the chooser's main intent, and the rest ride along as
				// EXTRA_INITIAL_INTENTS.
				Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Select app to share");
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
						targetedShareIntents.toArray(new Parcelable[] {}));
				startActivity(chooserIntent);
			}
		} catch (Exception e) {
			return false;
		}

		return true;
	}

	private static final Uri IMAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

	/**
	 * APPLICATION_NAME is a compile-time constant, so it is inlined here even though it is
	 * declared further down. The directory is that name under the external storage root.
	 */
	private static final String PATH = new StringBuilder(Environment.getExternalStorageDirectory().toString()).append(
			"/").append(Stealth.APPLICATION_NAME).toString();

	public static Uri addImageAsApplication(ContentResolver cr, Bitmap bitmap) {

		long dateTaken = System.currentTimeMillis();
		// File name and title come from the capture time, as yyyy-MM-dd_kk.mm.ss plus .jpg. Two
		// images saved in the same second therefore get the same name.
		String name = new StringBuilder(createName(dateTaken)).append(".jpg").toString();
		return addImageAsApplication(cr, name, dateTaken, PATH, name, bitmap, null);
	}

	private static String createName(long dateTaken) {
		return DateFormat.format("yyyy-MM-dd_kk.mm.ss", dateTaken).toString();
	}

	/**
	 * Writes source as JPEG, or jpegData when source is null. It then registers the file in the
	 * media store and returns the new row's Uri, or null when an IOException stopped the write.
	 */
	public static Uri addImageAsApplication(ContentResolver cr, String name, long dateTaken, String directory,
			String filename, Bitmap source, byte[] jpegData) {

		OutputStream outputStream = null;
		String filePath = new StringBuilder(directory).append("/").append(filename).toString();
		try {
			File dir = new File(directory);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(directory, filename);
			// createNewFile returns false when the file already exists. In that case nothing is
			// written, and only the media-store row is added for the existing file.
			if (file.createNewFile()) {
				outputStream = new FileOutputStream(file);
				if (source != null) {
					// JPEG quality 75 out of 100.
					source.compress(Bitmap.CompressFormat.JPEG, 75, outputStream);
				} else {
					outputStream.write(jpegData);
				}
			}
		} catch (FileNotFoundException ex) {
			return null;
		} catch (IOException ex) {
			return null;
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (Throwable t) {
				}
			}
		}

		ContentValues values = new ContentValues(7);
		values.put(MediaStore.Images.Media.TITLE, name);
		values.put("_display_name", filename);
		values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.Images.Media.DATA, filePath);

		// The insert runs even when no bytes were written, as long as no exception occurred.
		return cr.insert(IMAGE_URI, values);
	}

	public static void postFacebook(final String status, final String url, final int charaId) {
		me.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent i = new Intent(me, FacebookShareActivity.class);
				i.putExtra("FACEBOOK_STATUS", status);
				i.putExtra("FACEBOOK_URL", url);

				if (charaId != 0) {
					try {
						InputStream is = me.getResources().getAssets().open("images/thum/" + charaId + ".jpg");
						Bitmap bm = BitmapFactory.decodeStream(is);
						is.close();
						// The decoded bitmap travels as a Parcelable extra. A missing asset only
						// drops the photo.
						i.putExtra("FACEBOOK_PHOTO", bm);
					} catch (IOException e) {
					}
				}
				me.startActivity(i);
			}
		});
	}

	public static void getGmail() {
		me.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Account[] accounts = AccountManager.get(me).getAccountsByType("com.google");
				String[] names = null;
				int size = accounts.length;

				// With no Google accounts, a single message entry stands in for the names, so the
				// chooser still shows one row.
				if (accounts.length == 0) {
					names = new String[] { "此手機查無E-mail。請註冊後繼續。" };
				} else {
					names = new String[size];
					for (int i = 0; i < size; i++) {
						names[i] = accounts[i].name;
					}
				}

				if (names != null && !"".equals(names)) {
					showGmailAlertDialog(names);
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(me)
							.setTitle("請選擇欲使用帳戶").setPositiveButton(R.string.accept, new OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

								}
							}

							);
					builder.show();
				}
			}
		});
	}

	static void showGmailAlertDialog(final String[] finalNames) {

		// Taken only with an empty array. The dialog cannot be cancelled, and its button finishes
		// the activity.
		if (finalNames.length == 0) {
			new AlertDialog.Builder(me).setTitle("請登入手機Gmail帳戶").setPositiveButton("確定", new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					me.finish();
				}
			}).setCancelable(false).show();

		} else {
			// -1 starts with nothing checked. Tapping a row sends that name on at once and closes
			// the dialog, and the dialog cannot be dismissed any other way.
			new AlertDialog.Builder(me).setTitle("請選擇欲使用帳戶")
					.setSingleChoiceItems(finalNames, -1, new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Log.i("Neko", "which=" + finalNames[which]);
							// The checked position equals which here, since a single-choice tap
							// checks the tapped row.
							AMCocos2dxInterface.nativeMethod(finalNames[((AlertDialog) dialog).getListView()
									.getCheckedItemPosition()]);
							dialog.dismiss();
						}
					}).setCancelable(false).show();
		}
	}

	public static String getMobileSignification() {
		DeviceUuidFactory factory = new DeviceUuidFactory(me);
		UUID u = factory.getDeviceUuid();
		String deviceId = u.toString();

		Log.i("Neko", "imsi:" + deviceId + new Date().getTime());
		// Returns the device UUID followed directly by the current time in milliseconds, with no
		// separator, so calls in different milliseconds return different strings.
		return new StringBuilder(deviceId).append(new Date().getTime()).toString();
	}

	public final static String PACKAGE_LINE = "jp.naver.line.android";

	public static void postLine(final String status, final String url, final int charaId) {
		me.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// When the LINE app is missing, shows a dialog instead of sharing. Otherwise it
				// opens LINE's text-share scheme.
				if (!isPackageExists(me, PACKAGE_LINE)) {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(me);
					alertDialogBuilder.setTitle("");
					alertDialogBuilder.setMessage("要使用LINE分享的話，請先安裝LINE APP哦！");
					// 定義確定鈕動作及看是否要將dialog關閉
					alertDialogBuilder.setPositiveButton("OK",
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
								}
							});
					alertDialogBuilder.setCancelable(true);
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				} else {
					shareLineIntent(me, status + " " + url);
				}
			}
		});
	}

	public static void shareLineIntent(Context context, String message) {
		try {
			// The message is percent-encoded into the path, and any failure to start is swallowed.
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("line://msg/text/" + Uri.encode(message))));
		} catch (Exception e) {
		}
	}

	public static boolean isPackageExists(Context context, String targetPackage) {
		PackageManager packageManager = context.getPackageManager();
		boolean flg = false;
		try {
			// Only NameNotFoundException maps to false. The returned package info itself is
			// discarded.
			packageManager.getPackageInfo(targetPackage, PackageManager.GET_META_DATA);
			flg = true;
		} catch (PackageManager.NameNotFoundException e) {
			flg = false;
		}
		return flg;
	}

	public static boolean isPackageExists(String targetPackage) {
		return isPackageExists(me, targetPackage);
	}

	public final static String PUSH_PROJECT_NUMBER = "YOUR_GCM_SENDER_ID";

	public static void registPushToken() {
		me.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					me._registPushToken();
				} catch (Exception e) {
				}
			}
		});
	}

	public void _registPushToken() {
		GCMRegistrar.checkDevice(me.getApplicationContext());
		GCMRegistrar.checkManifest(me.getApplicationContext());
		final String regId = GCMRegistrar.getRegistrationId(me.getApplicationContext());
		// With no stored registration id, registration is only requested, and setPushToken is not
		// called here. An existing id is passed on directly.
		if (TextUtils.isEmpty(regId)) {
			GCMRegistrar.register(me.getApplicationContext(), PUSH_PROJECT_NUMBER);
		} else {
			setPushToken(regId);
		}
		// is_token is set whether or not an id was available yet. onPause reads it to decide on
		// reminders.
		final SharedPreferences pref = me.getSharedPreferences("stealth_token_flg", MODE_WORLD_READABLE
				+ MODE_WORLD_WRITEABLE);
		SharedPreferences.Editor e = pref.edit();
		e.putBoolean("is_token", true);
		e.commit();
	}

	public static native void setPushToken(String pushToken);

	public static native boolean getSettingPush();

	public static void unregistPushToken() {
		// Only clears the flag that onPause checks. It makes no GCMRegistrar call.
		final SharedPreferences pref = me.getSharedPreferences("stealth_token_flg", MODE_WORLD_READABLE
				+ MODE_WORLD_WRITEABLE);
		SharedPreferences.Editor e = pref.edit();
		e.putBoolean("is_token", false);
		e.commit();
	}

	public static void consumeItemFromList() {
		me.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				me._consumeItemFromList();
			}
		});
	}

	/**
	 * (ユーザーデータを洗い出し、支払いが未処理のものを消費メソッドに送る)
	 */
	public void _consumeItemFromList() {
		// Consumes every owned in-app purchase the store reports and grants each one whose consume
		// succeeds. This picks up purchases that were paid for but not yet consumed.
		me.serviceConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				me.billingService = IInAppBillingService.Stub.asInterface(service);
				try {
					// A null continuation token asks for the first page of owned items.
					Bundle owned_items = me.billingService.getPurchases(3, me.getPackageName(), ITEM_TYPE_INAPP, null);
					int responseCode = owned_items.getInt(RESPONSE_CODE);
					if (responseCode == BILLING_RESPONSE_RESULT_OK) {
						int response_code = 0;
						ArrayList<String> data_list = owned_items.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
						for (int i = 0; i < data_list.size(); i++) {
							String row = data_list.get(i);
							try {
								JSONObject object = new JSONObject(row);

								// 未消費リストからも消費状況の確認
								String token = object.getString("purchaseToken");
								// 念のために！
								if (token != null) {
									// Consumption comes first, and the item is granted only on
									// success, so a failed consume leaves it owned for a later
									// run.
									response_code = me.billingService.consumePurchase(3, me.getPackageName(), token);
									if (response_code == BILLING_RESPONSE_RESULT_OK) {
										String sku = object.getString("productId");
										if (sku != null) {
											trackEvent("Payment", "Buy", sku, 1);
											// The same tracking and didBuyItem grant follow a
											// direct purchase in onActivityResult.
											didBuyItem(sku);
										}
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				me.billingService = null;
			}
		};
		me.bindService(billingServiceIntent(), me.serviceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * (支払い後の消費ProductId)
	 *
	 * @param token
	 *            未消費トークン
	 */
	public void consumeItem(final String token) {
		// Binds again just to consume one purchase token. The returned response code is not read.
		me.serviceConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				me.billingService = IInAppBillingService.Stub.asInterface(service);
				try {
					me.billingService.consumePurchase(3, me.getPackageName(), token);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				Log.d(me.getPackageName(), "連線失敗");
				me.billingService = null;
			}
		};
		me.bindService(billingServiceIntent(), me.serviceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * 通知アラームを登録する
	 *
	 * @param id
	 *            バリエーション
	 * @param body
	 *            メッセージ
	 * @param time
	 *            アラームを出す時間
	 */
	public static void addNotification(int id, String body, long time) {
		// Past or current times are dropped silently. RTC_WAKEUP fires at the wall-clock time even
		// when the device is asleep.
		if (System.currentTimeMillis() < time) {
			PendingIntent intent = getAlarmIntent(me, id, body);
			AlarmManager alarmManager = (AlarmManager) me.getSystemService(Context.ALARM_SERVICE);
			alarmManager.set(AlarmManager.RTC_WAKEUP, time, intent);
		}
	}

	public static PendingIntent getAlarmIntent(Context context, int id) {
		return getAlarmIntent(context, id, null);
	}

	public static PendingIntent getAlarmIntent(Context context, int id, String body) {
		Intent intent = new Intent(context, AlarmBroadcastReceiver.class);
		// action と type を id ごとに変えて PendingIntent を区別する
		String key = "key_" + id;
		intent.setAction(key);
		if (body != null) {
			intent.putExtra("body", body);
		}

		intent.putExtra("key", key);
		intent.setType(key);
		intent.putExtra("id", id);// プッシュ

		// All alarms share request code 0, so action and type carry the identity: id 2 gives
		// key_2. Extras such as body play no part in matching, which lets onResume cancel through
		// the overload without a body. FLAG_CANCEL_CURRENT replaces an earlier intent with the
		// same key.
		return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
	}

	public static void keyBack() {// cocos2d-xからの離脱
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

		// Only request code 1001, used by BuyServiceConnection, is handled. The store's extras are
		// read before resultCode is checked.
		switch (requestCode) {
		case 1001:

			// A missing response code reads as BILLING_RESPONSE_RESULT_ERROR, 6, so it never
			// passes the OK test.
			int response_code = data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_ERROR);
			String purchase_data = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
			String data_signature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);

			// if item purchased successfully, response code and data are valid
			if (resultCode == RESULT_OK) {
				if (response_code == BILLING_RESPONSE_RESULT_OK) {
					// Both the purchase JSON and its signature must be present, or an error dialog
					// is shown instead.
					if ((purchase_data != null) && (data_signature != null)) { // good to go

						try {
							JSONObject jo = new JSONObject(purchase_data);

							// OK - put any code here to hand over the item
							String sku = jo.getString("productId");
							trackEvent("Payment", "Buy", sku, 1);
							// The item is granted before it is consumed. consumeItem then binds
							// the service again to consume the token.
							didBuyItem(sku);

							String token = jo.getString("purchaseToken");
							consumeItem(token);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(me);
						alertDialogBuilder.setTitle("錯誤");
						alertDialogBuilder.setMessage("購買時發生錯誤。");
						// 定義確定鈕動作及看是否要將dialog關閉
						alertDialogBuilder.setPositiveButton("OK",
								new android.content.DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
									}
								});
						alertDialogBuilder.setCancelable(true);
						AlertDialog alertDialog = alertDialogBuilder.create();
						alertDialog.show();
					}
				}
			}
		}
	}

	public static int getCurrentLanguage() {
		String pLanguageName = Locale.getDefault().getLanguage();
		// Japanese is the default for any language not listed, so nl gives myLanguageJapanese,
		// ordinal 8, while zh gives ordinal 1.
		int ret = NativeLanguageType.myLanguageJapanese.ordinal();
		if ("zh".equals(pLanguageName)) {
			ret = NativeLanguageType.myLanguageChinese.ordinal();
		} else if ("en".equals(pLanguageName)) {
			ret = NativeLanguageType.myLanguageEnglish.ordinal();
		} else if ("fr".equals(pLanguageName)) {
			ret = NativeLanguageType.myLanguageFrench.ordinal();
		} else if ("it".equals(pLanguageName)) {
			ret = NativeLanguageType.myLanguageItalian.ordinal();
		} else if ("de".equals(pLanguageName)) {
			ret = NativeLanguageType.myLanguageGerman.ordinal();
		} else if ("es".equals(pLanguageName)) {
			ret = NativeLanguageType.myLanguageSpanish.ordinal();
		} else if ("ru".equals(pLanguageName)) {
			ret = NativeLanguageType.myLanguageRussian.ordinal();
		} else if ("ko".equals(pLanguageName)) {
			ret = NativeLanguageType.myLanguageKorean.ordinal();
		} else if ("ja".equals(pLanguageName)) {
			ret = NativeLanguageType.myLanguageJapanese.ordinal();
		} else if ("hu".equals(pLanguageName)) {
			ret = NativeLanguageType.myLanguageHungarian.ordinal();
		} else if ("pt".equals(pLanguageName)) {
			ret = NativeLanguageType.myLanguagePortuguese.ordinal();
		} else if ("ar".equals(pLanguageName)) {
			ret = NativeLanguageType.myLanguageArabic.ordinal();
		} else if ("th".equals(pLanguageName)) {
			ret = NativeLanguageType.myLanguageThai.ordinal();
		} else if ("vi".equals(pLanguageName)) {
			ret = NativeLanguageType.myLanguageVietnamese.ordinal();
		} else if ("in".equals(pLanguageName)) {
			ret = NativeLanguageType.myLanguageIndonesian.ordinal();
		}

		return ret;
	}

	public static native void onGotUID(String uid);

	static {
		// Loaded when the class initializes, before any native method here can be called.
		System.loadLibrary("cocos2dcpp");
	}

	private static final String APPLICATION_NAME = "偷看男友手機";

	/**
	 * Only ordinals are passed out, so the order of these constants is the contract with the
	 * receiver. Moving one changes every number after it.
	 */
	enum NativeLanguageType {
		myLanguageEnglish, myLanguageChinese, myLanguageFrench, myLanguageItalian, myLanguageGerman, myLanguageSpanish, myLanguageRussian, myLanguageKorean,
		myLanguageJapanese, myLanguageHungarian, myLanguagePortuguese, myLanguageArabic, myLanguageThai, myLanguageVietnamese, myLanguageIndonesian,
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Crashlytics の初期化
		Crashlytics.start(this);
		// Must come before every helper that reads me, including the me-based calls below.
		me = this;
		// Obtain the Google Analytics instance.
		GA = GoogleAnalytics.getInstance(this);

		// AMoAD SDK
		AMoAdSdk.sendUUID(this);

		// game feat
		gfAppController = new GameFeatAppController();

		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		int ad_height = me.getResources().getDimensionPixelSize(R.dimen.ad_height);
		LinearLayout.LayoutParams bannerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				ad_height);
		containerBanner = new LinearLayout(me);
		containerBanner.setLayoutParams(bannerParams);
		containerBanner.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		containerGFIcon = new RelativeLayout(me);
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The icon container is added first, so the banner container added later is stacked above
		// it.
		me.addContentView(containerGFIcon, iconParams);
		adView = AdmobModel.getAdView(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		containerBanner.addView(adView);
		// contentParams replace the banner params set earlier, so the container fills the screen.
		// Its bottom, centered gravity then puts the ad at the bottom edge.
		me.addContentView(containerBanner, contentParams);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onPause() {
		super.onPause();
		final SharedPreferences pref = me.getSharedPreferences("stealth_token_flg", MODE_WORLD_READABLE
				+ MODE_WORLD_WRITEABLE);
		// A missing flag counts as true, so reminders are scheduled until unregistPushToken writes
		// false.
		boolean flg = pref.getBoolean("is_token", true);
		if (flg) {
			for (int i = 0; i < 3; i++) {
				// Reminder i fires (i + 1) * 3 hours from now: 10,800,000 ms, then 21,600,000 ms
				// and 32,400,000 ms.
				long time = System.currentTimeMillis() + ((i + 1) * 3 * 60 * 60 * 1000);
				String body = "";
				if (i == 0) {
					body = "男朋友的手機響了…";
				} else if (i == 1) {
					body = "男朋友一副坐立不安的樣子…";
				} else {
					body = "男朋友一直在玩手機…";
				}
				// Ids 0 to 2 must match the loop in onResume, which cancels exactly these alarms.
				Stealth.addNotification(i, body, time);
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// GameFeat is activated on every start, and showGameFeatIcon activates it again when it
		// first builds the icons.
		gfAppController.activateGF(this, false, true, true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// これでキャンセル
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// Cancels the three alarms set in onPause and clears any shown notifications, so reminders
		// only appear while the game is away.
		for (int i = 0; i < 3; i++) {
			PendingIntent intent = getAlarmIntent(this, i);
			alarmManager.cancel(intent);
		}
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancelAll();
	}

	@Override
	public void onDestroy() {
		// serviceConnection stays null until a buy or consume call, so without one there is
		// nothing to unbind.
		if (serviceConnection != null) {
			unbindService(serviceConnection);
		}
		super.onDestroy();
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// Red 5, green 6, blue 5, no alpha, 16-bit depth and 8-bit stencil.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return glSurfaceView;
	}
}
