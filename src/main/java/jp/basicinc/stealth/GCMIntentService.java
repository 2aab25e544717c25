/*
 * Receives Google Cloud Messaging callbacks for the sender Stealth.PUSH_PROJECT_NUMBER. Incoming
 * messages become a notification that opens the Stealth activity, unless a stored preference turns
 * pushes off. A new registration id is handed to Stealth.setPushToken on the main thread, while
 * errors and unregistration are only logged.
 */
package jp.basicinc.stealth;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.autra.stealth.zhtw.R;
import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService {
	/**
	 * Created along with the service object, on the main thread, so runnables posted to it run
	 * there.
	 */
	Handler handler = new Handler();

	public GCMIntentService() {
		super(Stealth.PUSH_PROJECT_NUMBER);
	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.d( getPackageName() ,"onError : " + errorId );
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.d( context.getPackageName(), "*************onMessage" );
		// A missing preference reads as true, so pushes are shown until "is_token" is stored as
		// false.
		boolean flg = context.getSharedPreferences( "stealth_token_flg",Context.MODE_PRIVATE ).getBoolean( "is_token", true );
		if( !flg ){
			Log.d( context.getPackageName(), "*************NO PUSH" );
		}else{
			Log.d( context.getPackageName(), "*************YES PUSh!!!!!" );
			String message = intent.getStringExtra( "message" );
			NotificationManager notim = (NotificationManager)getSystemService( Context.NOTIFICATION_SERVICE );
			Intent inte = new Intent( getApplication(), Stealth.class );
			PendingIntent cont = PendingIntent.getActivity( this, 0, inte, 0 );

			NotificationCompat.Builder builder = new NotificationCompat.Builder( getApplicationContext() );

			builder.setContentIntent( cont );
			builder.setTicker( message );
			builder.setSmallIcon( R.drawable.icon_small );
			builder.setContentTitle( getString(R.string.app_name) );
			builder.setContentText( message );

			Bitmap largeIcon = BitmapFactory.decodeResource( getResources(),R.drawable.icon );
			builder.setLargeIcon( largeIcon );

			builder.setWhen( System.currentTimeMillis() );
			builder.setDefaults( Notification.DEFAULT_SOUND|Notification.DEFAULT_VIBRATE|Notification.DEFAULT_LIGHTS );

			builder.setAutoCancel( true );

			Notification notif = builder.build();
			// The constant id means each new push replaces the one already showing instead of
			// stacking.
			notim.notify( R.string.app_name,notif );
		}
	}

	@Override
	protected void onRegistered(Context context, final String registrationId) {
		Log.d( getPackageName(), " ********* onRegistered : " + registrationId );

		// onRegistered runs on the intent service's worker thread; the extra thread only posts to
		// handler, so setPushToken itself runs on the main thread.
		new Thread(new Runnable() {
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						Stealth.setPushToken( registrationId );
					}
				});
			}
		}).start();

	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.d( getPackageName(), "onUnregistered : " + registrationId );
	}
}
