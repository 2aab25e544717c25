/*
 * Robolectric tests of the sharing entry points on Stealth: posting to Twitter through its app or
 * the web, posting to Facebook through FacebookShareActivity and its dialog, and posting to LINE.
 * The Facebook posts are checked in the facebook log. The Twitter image is checked through
 * Gallery, a content provider registered under the MediaStore authority, which records the rows
 * inserted into the image gallery.
 */
package jp.basicinc.stealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.autra.stealth.zhtw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SharingTest extends LaunchedGame {
	/**
	 * The intent shape that apps are registered to answer, so that the game finds a share target
	 * for images.
	 */
	private static final Intent SEND_IMAGE = new Intent(Intent.ACTION_SEND).setType("image/jpeg");

	/**
	 * Asks the game to post, checks that the intent carries a photo only when charaId is not 0,
	 * and builds the share activity from that intent.
	 */
	private FacebookShareActivity shareOnFacebook(int charaId) {
		Stealth.postFacebook("Caught him!", "http://example.com/app", charaId);
		Intent intent = nextStarted();
		assertEquals(charaId != 0, intent.hasExtra("FACEBOOK_PHOTO"));
		return Robolectric.buildActivity(FacebookShareActivity.class, intent).setup().get();
	}

	private static void click(int id) {
		// Clicks a view in the latest dialog, then drains the main looper so the work the click
		// posts is done.
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		idle();
	}

	/** the gallery of a device at the app's target, which takes the file's path (Robolectric's own refuses it) */
	public static class Gallery extends ContentProvider {
		final List<ContentValues> inserted = new ArrayList<ContentValues>();

		public boolean onCreate() {
			return true;
		}

		public Uri insert(Uri uri, ContentValues values) {
			inserted.add(values);
			// Gives each insert the row id of its position, so the first inserted image gets the
			// external images URI with id 1.
			return ContentUris.withAppendedId(uri, inserted.size());
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void postTwitterSharesThroughTheTwitterAppWithTheSavedThumbnail() {
		// Registers Gallery under the MediaStore authority, so the game's gallery insert reaches
		// it.
		Gallery gallery = Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		installActivity(SEND_IMAGE, "com.twitter.android");
		Stealth.postTwitter("Caught him!", "http://example.com/app", 1);

		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.twitter.android", share.getPackage());
		// The message and the link are joined by a single space in the shared text.
		assertEquals("Caught him! http://example.com/app", share.getStringExtra(Intent.EXTRA_TEXT));
		Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), image);
		File saved = new File(gallery.inserted.get(0).getAsString(MediaStore.Images.Media.DATA));
		// The thumbnail file is written, not empty, into a folder named after the app.
		assertTrue(saved.getParent().endsWith("/偷看男友手機") && saved.length() > 0);
	}

	@Test
	public void postTwitterWithoutTheAppOpensTheWebIntent() {
		// Only some other app answers the image share, so the game falls back to the web tweet
		// URL. In that URL, spaces become + and other reserved characters are percent-escaped.
		installActivity(SEND_IMAGE, "com.example.mail");
		Stealth.postTwitter("Caught him!", "http://example.com/app", 1);
		assertEquals("http://twitter.com/intent/tweet?text=Caught+him%21+http%3A%2F%2Fexample.com%2Fapp",
				nextStarted().getDataString());
	}

	@Test
	public void facebookShareAsksForPublishPermissionThenPostsThePhoto() {
		FacebookShareActivity share = shareOnFacebook(1);
		// The first click only asks for publish permission: nothing is posted, and a single dialog
		// has been shown.
		click(R.id.btn_facebook_share);
		assertTrue(ShadowLog.getLogsForTag("facebook").isEmpty());
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		click(R.id.btn_facebook_share);
		// With a photo, the second click posts to me/photos with the message and link as text,
		// then the activity finishes.
		assertEquals("POST me/photos message=Caught him! http://example.com/app",
				ShadowLog.getLogsForTag("facebook").get(0).msg);
		assertTrue(share.isFinishing());
	}

	@Test
	public void facebookSharePostsTheTypedStatusAndCancelCloses() {
		shareOnFacebook(0);
		click(R.id.btn_facebook_share);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edt_facebook_message)).setText("typed");
		// Without a photo, the post goes to me/feed with whatever the user typed in place of the
		// given text.
		click(R.id.btn_facebook_share);
		assertEquals("POST me/feed message=typed", ShadowLog.getLogsForTag("facebook").get(0).msg);

		FacebookShareActivity share = shareOnFacebook(0);
		click(R.id.btn_facebook_cancel);
		assertTrue(share.isFinishing());
		// Cancel both finishes the activity and dismisses its dialog.
		assertTrue(shadowOf(ShadowDialog.getLatestDialog()).hasBeenDismissed());
	}

	@Test
	public void postLineOpensLineOrAsksToInstallIt() {
		Stealth.postLine("Caught him!", "http://example.com/app", 1);
		// Without the LINE package installed, the game shows an install message instead of
		// starting anything.
		assertEquals("要使用LINE分享的話，請先安裝LINE APP哦！",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		install("jp.naver.line.android");
		Stealth.postLine("Caught him!", "http://example.com/app", 1);
		// Unlike the Twitter web URL, the LINE URL escapes spaces as %20.
		assertEquals("line://msg/text/Caught%20him!%20http%3A%2F%2Fexample.com%2Fapp", nextStarted().getDataString());
	}
}
