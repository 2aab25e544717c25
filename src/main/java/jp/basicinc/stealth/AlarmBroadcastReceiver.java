/*
 * Turns a received broadcast into a status-bar notification that reopens the Stealth activity when
 * tapped. The intent supplies the notification text in "body", a "key" that keeps each
 * notification's tap intent distinct, and an "id" that decides which earlier notification, if any,
 * is replaced.
 */
package jp.basicinc.stealth;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.autra.stealth.zhtw.R;

public class AlarmBroadcastReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		String body = intent.getStringExtra( "body" );
		String key = intent.getStringExtra( "key" );
		// A missing id falls back to 0, so all such alarms share one notification slot and replace
		// each other.
		int id = intent.getIntExtra( "id", 0 );

		NotificationManager notim = (NotificationManager)context.getSystemService( Context.NOTIFICATION_SERVICE );
		Intent inte = new Intent( context.getApplicationContext(), Stealth.class );
		// PendingIntents compare action and type, so giving each key its own action and type keeps
		// two alarms with different keys from sharing one tap intent.
		inte.setAction( key ); // 重複させない
		inte.setType( key );
		PendingIntent cont = PendingIntent.getActivity( context, 0, inte, 0 );

		Bitmap largeIcon = BitmapFactory.decodeResource( context.getResources(),R.drawable.icon );

		NotificationCompat.Builder builder = new NotificationCompat.Builder( context.getApplicationContext() );
		builder.setContentIntent( cont );
		builder.setTicker( body );
		builder.setContentTitle( context.getString(R.string.app_name) );
		builder.setContentText( body );
		builder.setSmallIcon( R.drawable.n_icon );
		builder.setLargeIcon( largeIcon );
		builder.setWhen( System.currentTimeMillis() );
		builder.setDefaults( Notification.DEFAULT_SOUND|Notification.DEFAULT_VIBRATE|Notification.DEFAULT_LIGHTS );
		builder.setAutoCancel( true );

		Notification notif = builder.build();
		notim.notify( id,notif );
	}
}
