/*
 * Robolectric tests of the account-facing entry points on Stealth: the e-mail picker, the device
 * signification string, the language number and the Hami login web activity. Each test calls a
 * static Stealth method after LaunchedGame has built the activity. It then checks the outcome
 * through Robolectric shadows (the latest dialog, the next started intent) or through
 * nativeCalls(), the lines that the native side logs.
 */
package jp.basicinc.stealth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.autra.stealth.zhtw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest extends LaunchedGame {

	@Test
	public void getGmailOffersTheAccountsAndHandsTheChoiceToTheGame() {
		// With no accounts registered, the picker lists a single message item instead of
		// addresses.
		Stealth.getGmail();
		assertArrayEquals(new CharSequence[] { "此手機查無E-mail。請註冊後繼續。" },
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());

		shadowOf(AccountManager.get(app)).addAccount(new Account("kanojo@gmail.com", "com.google"));
		shadowOf(AccountManager.get(app)).addAccount(new Account("kare@gmail.com", "com.google"));
		Stealth.getGmail();
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertArrayEquals(new CharSequence[] { "kanojo@gmail.com", "kare@gmail.com" }, dialog.getItems());
		dialog.clickOnItem(1);
		assertEquals(Collections.singletonList("nativeMethod kare@gmail.com"), nativeCalls());
	}

	@Test
	public void getMobileSignificationGivesTheSameDeviceIdFollowedByTheTime() {
		long before = System.currentTimeMillis();
		String first = Stealth.getMobileSignification();
		String second = Stealth.getMobileSignification();
		// The first 36 characters, the length of a UUID's string form, must match between calls.
		// The rest must parse as a millisecond count no earlier than the test's start, so the
		// string is the id followed directly by the time.
		assertEquals(first.substring(0, 36), second.substring(0, 36));
		assertTrue(Long.parseLong(second.substring(36)) >= before);
	}

	@Test
	public void getCurrentLanguageNumbersKnownLanguagesAndFallsBackToJapanese() {
		// Locale.setDefault changes the whole JVM, so the device locale is put back in finally
		// whether or not the assertions pass.
		Locale device = Locale.getDefault();
		try {
			Locale.setDefault(Locale.TRADITIONAL_CHINESE);
			assertEquals(1, Stealth.getCurrentLanguage());
			Locale.setDefault(new Locale("sv"));
			assertEquals(8, Stealth.getCurrentLanguage());
		} finally {
			Locale.setDefault(device);
		}
	}

	@Test
	public void hamiLoginHandsTheSubscriberIdToTheGameAndCloses() {
		Stealth.showHami();
		// showHami only starts an intent. The activity is built from that intent here, because
		// Robolectric records started activities without launching them.
		HamiWebActivity login = Robolectric.buildActivity(HamiWebActivity.class, nextStarted()).setup().get();
		WebView web = login.findViewById(R.id.webview);
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://hamifans.emome.net/member/Login.jsp"));

		// A URL with a non-http scheme leaves the web view as an ACTION_VIEW intent instead of
		// loading in it.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "emome://open");
		assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
		// The subno query value of this callback URL reaches the native side as onGotUID, and the
		// login activity finishes.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://hamifans.emome.net/cb?subno=0912345");
		assertEquals(Collections.singletonList("onGotUID 0912345"), nativeCalls());
		assertTrue(login.isFinishing());
	}

	@Test
	public void hamiCloseButtonAndBackWhileLoadingClose() {
		Stealth.showHami();
		HamiWebActivity login = Robolectric.buildActivity(HamiWebActivity.class, nextStarted()).setup().get();
		// A lone ACTION_DOWN touch is enough to finish the activity, so the close button acts on
		// touch-down rather than on a full click.
		login.findViewById(R.id.btn_close).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertTrue(login.isFinishing());

		Stealth.showHami();
		login = Robolectric.buildActivity(HamiWebActivity.class, nextStarted()).setup().get();
		WebView web = login.findViewById(R.id.webview);
		// Starting a page load shows a loading dialog. A Back press on that dialog, down then up,
		// finishes the whole login activity.
		shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
		Dialog loading = ShadowDialog.getLatestDialog();
		loading.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		loading.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(login.isFinishing());
	}
}
