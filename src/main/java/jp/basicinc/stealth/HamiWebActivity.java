/*
 * Runs a Hami member login page in a WebView and hands the subscriber number found in the callback
 * URL to Stealth.onGotUID. onCreate wires a close button, a spinner dialog that shows while pages
 * load, and a client that sends non-web links to other apps and watches every web URL for
 * "subno=". The screen is kept on while this window shows. finish clears the WebView's history and
 * cache, blanks and pauses it, and drops the reference before closing.
 */
package jp.basicinc.stealth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.autra.stealth.zhtw.R;

@SuppressLint("SetJavaScriptEnabled")
public class HamiWebActivity extends Activity {

	private static final String TAG = "HamiWebActivity";
	private static final String HAMI_URL = "https://hamifans.emome.net/member/Login.jsp?urlInfo=2141&lang=safari&app_id=YOUR_HAMI_APP_ID";

	private WebView webView;
	private ProgressDialog progress = null;
	private String PROGRESS_MESSAGE = "Loading...";
	private boolean isError;
	HamiWebActivity me;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );

        me = this;

        // create webview
        this.setContentView(R.layout.webview);

        webView = (WebView) findViewById(R.id.webview);

        // close button
        ImageView btn_close = (ImageView) findViewById(R.id.btn_close);
        // Reacts to the first touch event, such as a press, rather than a completed click;
        // returning false leaves the event to other handlers.
        btn_close.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                HamiWebActivity.this.finish();
                return false;
            }
        });

        progress = new ProgressDialog(this);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setMessage(PROGRESS_MESSAGE);
        progress.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Releasing back or search while loading stops the page and closes the activity;
                // stopLoading must come first because finish nulls webView.
                if (event.getAction() == KeyEvent.ACTION_UP && ((KeyEvent.KEYCODE_SEARCH == keyCode) || (KeyEvent.KEYCODE_BACK == keyCode))) {
                    // stop loading
                    HamiWebActivity.this.webView.stopLoading();
                    HamiWebActivity.this.finish();
                    return true;
                }
                return false;
            }
        });

        // add web client
        WebViewClient webClient = new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                isError = false;

                // Any URL with no "http" anywhere in it, for example a tel: link, opens in another
                // app through ACTION_VIEW and is not loaded here.
                if (url.indexOf("http") == -1) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);

                    return true;
                } else {
                	Log.i(TAG, "shouldOverrideUrlLoading, url is: " + url);
                	String searchKeyword = "subno=";
                	int subnoPos = url.indexOf(searchKeyword);
                	if (subnoPos != -1) { // in callback
                		// Everything after "subno=" up to the end of the URL is taken, e.g.
                		// "cb?subno=12345" gives "12345"; text after it, such as "&x=1", would
                		// stay in the result.
                		String subno = url.substring(subnoPos + searchKeyword.length(), url.length());
                		Log.i(TAG, "got sub_no from android webview is: " + subno);
                		Stealth.onGotUID(subno);
                        finish();
                	}
                }

                // Returning false lets the WebView load the URL itself.
                return false;
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                try {
                    // Show and dismiss calls are wrapped so that an exception from the dialog is
                    // swallowed instead of ending the activity.
                    if (!progress.isShowing()) {
                        progress.show();
                    }
                } catch (Exception e) {
                }
            }

            public void onPageFinished(WebView view, String url) {
                try {
                    if (progress.isShowing()) {
                        progress.dismiss();
                    }
                } catch (Exception e) {
                }
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                try {
                    if (progress.isShowing()) {
                        progress.dismiss();
                    }
                } catch (Exception e) {
                }
                showError();
            }

            public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
            }

            // Set only when a resubmission arrives without a resend message; the next resubmission
            // then sends that stored dontResend message, declining the repost. When resend is
            // present it is sent at once and nothing is kept.
            private Message mdontResend;
            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            	if(mdontResend != null) {
            		mdontResend.sendToTarget();
            	} else {
            		mdontResend = dontResend;
            		if(resend != null) {
            			resend.sendToTarget();
            			mdontResend = null;
            		}
            	}
            }
        };

        // add chrome client
        WebChromeClient webChrom = new WebChromeClient(){

            @Override

            public void onProgressChanged(WebView view, int newProgress) {
                try {
                    // At 100 percent the spinner is dismissed, even if onPageFinished has not
                    // fired yet.
                    if (100 <= newProgress) {
                        if (progress.isShowing()) {
                            progress.dismiss();
                        }
                    }
                } catch (Exception e) {
                }
            }
        };

        // set web view client
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(webChrom);
        // The cache is cleared on every start, so the login page is fetched fresh.
        webView.clearCache(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(true);
        webView.setVerticalScrollbarOverlay(true);

        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.requestFocus(View.FOCUS_DOWN);

        webView.loadUrl(HAMI_URL);
    }


    public void showError() {
        isError = true;
    }

	@Override
	public void finish() {
		// The WebView is blanked and paused before its reference is dropped; after this runs,
		// webView is null.
		webView.clearHistory();
		webView.clearCache(true);
		webView.loadUrl("about:blank");
		webView.freeMemory();
		webView.onPause();
        webView = null;
		progress.dismiss();
		super.finish();
	}

}
