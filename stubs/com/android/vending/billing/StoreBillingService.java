/*
 * Stand-in for the store's billing service (billing is the store's, not rebuilt here). It
 * answers unpaid: nothing is owned until a test's own call records a purchase.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class StoreBillingService extends IInAppBillingService.Stub {
	private final Context context;
	/** purchase token -> sku of the owned, unconsumed purchases */
	private final Map<String, String> owned = new LinkedHashMap<String, String>();

	public StoreBillingService(Context context) {
		this.context = context;
	}

	public void addPurchase(String sku, String token) {
		owned.put(token, sku);
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle bundle = new Bundle();
		if (owned.containsValue(sku)) {
			bundle.putInt("RESPONSE_CODE", 7);
			return bundle;
		}
		Intent purchase = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
				.putExtra("sku", sku).putExtra("packageName", packageName);
		bundle.putInt("RESPONSE_CODE", 0);
		bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, purchase, 0));
		return bundle;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> data = new ArrayList<String>();
		try {
			for (Map.Entry<String, String> e : owned.entrySet()) {
				data.add(new JSONObject().put("productId", e.getValue()).put("purchaseToken", e.getKey()).toString());
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", 0);
		// Only the purchase data list is returned, without the item and signature lists that
		// Google Play also sends, and the type and continuation token are ignored.
		bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		return bundle;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return owned.remove(purchaseToken) != null ? 0 : 8;
	}
}
