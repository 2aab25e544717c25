/*
 * Robolectric tests of the in-app billing flow. Before each test, a StoreBillingService is bound
 * as the answer to the store's billing intent, so the game's billing calls reach it. The tests
 * then check the purchase request, the handling of a purchase result through onActivityResult, and
 * the consuming of owned items. owned() asks the store itself how many purchases remain
 * unconsumed.
 */
package jp.basicinc.stealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.util.Log;

import com.android.vending.billing.StoreBillingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BillingTest extends LaunchedGame {
	private StoreBillingService store;

	@Before
	public void connectStore() {
		store = new StoreBillingService(app);
		// Any bindService for this exact intent (action plus package) gets the store's binder, so
		// the game's billing connection talks to the in-process store object.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "BillingService"), store);
	}

	private int owned() throws Exception {
		// Counts the store's owned, unconsumed purchases. The store reports all of them in one
		// list, so no continuation token is passed.
		return store.getPurchases(3, app.getPackageName(), "inapp", null)
				.getStringArrayList("INAPP_PURCHASE_DATA_LIST").size();
	}

	@Test
	public void buyItemStartsThePurchaseScreenOrSaysAlreadyOwned() {
		Stealth.buyItem("gem");
		// The purchase request is only made once queued main-looper work runs.
		idle();
		ShadowActivity.IntentSenderRequest request = shadowOf(game).getLastIntentSenderRequest();
		// 1001 is the request code of the game's purchase flow, and the result tests feed the same
		// code back through onActivityResult.
		assertEquals(1001, request.requestCode);
		request.send();
		// Sending the recorded request starts the store's purchase intent, which carries the sku.
		assertEquals("gem", shadowOf(app).getNextStartedActivity().getStringExtra("sku"));

		store.addPurchase("gem", "token-1");
		Stealth.buyItem("gem");
		idle();
		// Once the sku is owned, the store answers code 7 instead of a buy intent, and the game
		// shows the already-owned message.
		assertEquals("已有購入的道具。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void purchaseResultHandsTheItemToTheGameTracksAndConsumesIt() throws Exception {
		ShadowLog.setLoggable("GAv4", Log.VERBOSE);
		store.addPurchase("gem", "token-1");
		Intent data = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_DATA_SIGNATURE", "signature")
				.putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"gem\",\"purchaseToken\":\"token-1\"}");
		game.onActivityResult(1001, Activity.RESULT_OK, data);
		idle();

		assertEquals(Collections.singletonList("didBuyItem gem"), nativeCalls());
		awaitLog("GAv4", "ea=Buy, ec=Payment, el=gem,");
		// After handing the item to the game, the purchase is consumed, so the store owns nothing.
		assertEquals(0, owned());
	}

	@Test
	public void purchaseResultWithoutSignatureShowsTheError() {
		Intent data = new Intent().putExtra("RESPONSE_CODE", 0)
				.putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"gem\",\"purchaseToken\":\"token-1\"}");
		// Without INAPP_DATA_SIGNATURE the result is rejected with the error dialog before any
		// native call.
		game.onActivityResult(1001, Activity.RESULT_OK, data);

		assertEquals("購買時發生錯誤。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertTrue(nativeCalls().isEmpty());
	}

	@Test
	public void consumeItemFromListConsumesEveryOwnedPurchase() throws Exception {
		Stealth.consumeItemFromList();
		idle();
		assertTrue(nativeCalls().isEmpty());

		store.addPurchase("gem", "token-1");
		store.addPurchase("coin", "token-2");
		Stealth.consumeItemFromList();
		idle();
		// Items reach the game in the order they were added, because the store keeps its purchases
		// in a LinkedHashMap.
		assertEquals(Arrays.asList("didBuyItem gem", "didBuyItem coin"), nativeCalls());
		assertEquals(0, owned());
	}
}
