/*
 * Shows the page named by the URL intent extra in a fixed-size WebView centered in a full-screen
 * window, with a close image laid over the page. Drag gestures are consumed so the page cannot be
 * scrolled. resize recomputes the WebView's pixel size from screen density when the activity is
 * created, resumed or its configuration changes.
 */
package jp.basicinc.stealth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.autra.stealth.zhtw.R;

@SuppressLint("SetJavaScriptEnabled")
public class InfoWebView extends Activity{

	/**
	 * Intent extra keys and values that callers use to pass a display mode and the page address.
	 */
	public static String DISPLAY_MODE = "display_mode";
	public static int DISPLAY_PORTRAIT = 0;
	public static int DISPLAY_LANDSCAPE = 1;

	public static String URL = "url";

	private WebView mWv;
	private int displayMode;
	private String mUrl;

	@Override
	protected void onCreate( Bundle savedInstanceState ){
		super.onCreate( savedInstanceState );

		requestWindowFeature( Window.FEATURE_NO_TITLE );

		Intent intent = getIntent();
		displayMode = intent.getIntExtra( DISPLAY_MODE, DISPLAY_PORTRAIT );
		mUrl = intent.getStringExtra( URL );

		RelativeLayout layout = new RelativeLayout(this);

		mWv = new WebView( this );

		WebViewClient wvCl = new WebViewClient(){

			@Override
			public void onPageFinished( WebView view, String url ){

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

			}

			@Override
			public boolean shouldOverrideUrlLoading( WebView view, String url ){
				finish();

				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

			}

			public void onUnhandledKeyEvent(WebView view, KeyEvent event) {}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				handler.cancel();
			}
		};
		WebChromeClient wcrom = new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {

			}
		};
		mWv.setWebChromeClient( wcrom );

		mWv.setVerticalScrollbarOverlay( true );
		mWv.setHorizontalScrollbarOverlay( true );
		mWv.setVerticalScrollBarEnabled(false);
		mWv.setHorizontalScrollBarEnabled(false);
		mWv.getSettings().setSupportZoom(false);
		mWv.getSettings().setJavaScriptEnabled( true ); // JavaScriptを使用

		mWv.getSettings().setUseWideViewPort( true );
		mWv.getSettings().setLoadWithOverviewMode( true );

		// swallow drag gestures so the page does not scroll
		mWv.setOnTouchListener( new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Returns true only for ACTION_MOVE, consuming drags, while presses and releases
				// still reach the page so links stay tappable.
				return event.getAction() == MotionEvent.ACTION_MOVE;
			}
		});

		mWv.loadUrl( mUrl );

		// resize then replaces the params addView gave it with a centered fixed size.
		layout.addView( mWv );

		resize();

		RelativeLayout rl = new RelativeLayout( this );
		ImageView iv = new ImageView( this );
		iv.setImageResource( R.drawable.btn_web_close );
		iv.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// 80 by 80 raw pixels, not scaled by density as the WebView size is.
		rl.addView( iv,new LinearLayout.LayoutParams(80,80) );

		LinearLayout.LayoutParams bot_params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT );

		rl.setLayoutParams( bot_params );
		// The close button is a child of the WebView itself, so it is laid out inside the page
		// area rather than the window.
		mWv.addView( rl );

		setContentView( layout );

		// The window is made to fill the screen in both directions; the WebView keeps its own
		// fixed size in the middle.
		WindowManager.LayoutParams winParams = getWindow().getAttributes();
		winParams.width = WindowManager.LayoutParams.FILL_PARENT;
		winParams.height = WindowManager.LayoutParams.FILL_PARENT;

		getWindow().setAttributes( winParams );

		getWindow().setLayout( WindowManager.LayoutParams.FILL_PARENT,WindowManager.LayoutParams.FILL_PARENT );
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Recomputed on each resume, so the size follows the current display metrics.
		resize();

	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	public void onWindowFocusChanged( boolean hasFocus ){
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged( Configuration newConfig )
	{
		super.onConfigurationChanged( newConfig );

		resize();
	}

	private void resize(){
		final float scale = getResources().getDisplayMetrics().density;
		// 280 by 360 density-independent units turned into pixels, e.g. density 1.5 gives 420 by
		// 540.
		int _wv_width = (int)(280 * scale);
		int _wv_height = (int)(360 * scale);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( _wv_width,_wv_height );
		// CENTER_IN_PARENT takes effect because mWv's parent is the RelativeLayout built in
		// onCreate.
		params.addRule( RelativeLayout.CENTER_IN_PARENT );
		mWv.setLayoutParams( params );
	}
}
