/*
 * Handles the purchase step of in-app billing once the store's billing service is bound. It stores
 * the service on the shared activity, asks for a buy intent for one SKU, and then either launches
 * the store's confirmation screen or tells the user the item is already owned. The confirmation
 * screen reports back through Stealth.onActivityResult under request code 1001, where the item is
 * granted and consumed.
 */
package jp.basicinc.stealth;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

class BuyServiceConnection implements ServiceConnection {
    /**
     * Product id fixed at construction, so one connection serves a single purchase attempt.
     */
    private final String sku;

    BuyServiceConnection(String s) {
        sku = s;
    }

    public void onServiceConnected(ComponentName name, IBinder service) {
        Stealth.me.billingService = IInAppBillingService.Stub.asInterface(service);
        try {
            // Uses billing API version 3 and the in-app item type, and sends the last argument as
            // the developer payload.
            final Bundle bundle = Stealth.me.billingService.getBuyIntent(3, Stealth.me.getPackageName(), sku, Stealth.ITEM_TYPE_INAPP,
                    "developerPayload");
            int responseCode = bundle.getInt(Stealth.RESPONSE_CODE);
            // responseCode is an int, so the boxed Integer constants unbox and compare by value.
            if (responseCode == Stealth.BILLING_RESPONSE_RESULT_OK) {
                PendingIntent pending_intent = (PendingIntent) bundle.getParcelable(Stealth.RESPONSE_BUY_INTENT);
                // 購入確認ダイアログを表示する
                try {
                    // 1001 must match the case in Stealth.onActivityResult, or the result is never
                    // handled. The empty Intent and zero flags add nothing to the sender's own
                    // intent.
                    Stealth.me.startIntentSenderForResult(pending_intent.getIntentSender(),
                            1001, new Intent(), 0, 0, 0);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            } else if (responseCode == Stealth.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Stealth.me);
                alertDialogBuilder.setTitle("確認");
                alertDialogBuilder.setMessage("已有購入的道具。");
                // 定義確定鈕動作及看是否要將dialog關閉
                alertDialogBuilder.setPositiveButton("確認", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {

                    }

                });
                alertDialogBuilder.setCancelable(true);
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void onServiceDisconnected(ComponentName name) {
        // Cleared when the binding drops. Each purchase or consume call binds anew and sets it
        // again.
        Stealth.me.billingService = null;
    }
}
