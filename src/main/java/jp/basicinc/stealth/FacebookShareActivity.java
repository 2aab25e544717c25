/*
 * Lets the user post to Facebook a message and, optionally, a photo passed in the launching
 * intent. onCreate stores the default text and photo in static fields, then opens the active
 * Facebook session. Once the session is open, a dialog shows an editable message with share and
 * cancel buttons. Share posts either a photo upload or a status update, asking for publish
 * permission first when it is missing, and onActivityResult hands login and permission results
 * back to the session. A finished post or a cancel closes both the dialog and the activity.
 */
package jp.basicinc.stealth;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.autra.stealth.zhtw.R;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;

import java.util.Arrays;
import java.util.List;

public class FacebookShareActivity extends Activity {
    private static final String TAG = "FacebookShareActivity";

    /**
     * The single permission asked for before posting; hasPublishPermission checks for the same
     * name.
     */
    private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");

    /**
     * Static, so the default text and photo are shared by every instance and overwritten by each
     * onCreate.
     */
    private static String message = null;
    private static Bitmap photo = null;

    private EditText edtMessage = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String status = getIntent().getStringExtra("FACEBOOK_STATUS");
        String url = getIntent().getStringExtra("FACEBOOK_URL");
        // Joined with one space, e.g. "Hi" and "page" give "Hi page"; a missing extra appears as
        // the text "null".
        message = status + " " + url;
        Log.i(TAG, "message: " + message);

        // Null when no photo is given, which later selects a plain status update instead of a
        // photo upload.
        photo = (Bitmap) getIntent().getExtras().get("FACEBOOK_PHOTO");

        // start Facebook Login
        Session.openActiveSession(this, true, new Session.StatusCallback() {
            // callback when session changes state
            @Override
            public void call(Session session, SessionState state, Exception exception) {

                // a token updated for the publish permission keeps the dialog already shown
                if (session.isOpened() && state != SessionState.OPENED_TOKEN_UPDATED) {

                    final Dialog dialog = new Dialog(FacebookShareActivity.this, R.style.TranslucentDialogTheme);

                    dialog.setTitle("");

                    // 画面サイズ取得
                    Rect displayRectangle = new Rect();
                    Window window = FacebookShareActivity.this.getWindow();
                    window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

                    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    View layout = inflater.inflate(R.layout.dialog_facebook, null);

                    // The dialog layout is at least 90% of the visible window frame's width and
                    // 70% of its height, e.g. 1080 by 1800 gives 972 by 1260.
                    layout.setMinimumWidth((int) (displayRectangle.width() * 0.9f));
                    layout.setMinimumHeight((int) (displayRectangle.height() * 0.7f));

                    dialog.setContentView(layout);

                    edtMessage = (EditText) dialog.getWindow().findViewById(R.id.edt_facebook_message);

                    final Button btnCancel = (Button) dialog.getWindow().findViewById(R.id.btn_facebook_cancel);
                    btnCancel.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

		                    dialog.dismiss();
		                    finish();
						}
                    });

                    final Button btnShare = (Button) dialog.getWindow().findViewById(R.id.btn_facebook_share);
                    btnShare.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

		                    final Session session = Session.getActiveSession();
		                    // Without publish permission this tap only requests it; the result
		                    // comes back through onActivityResult, and the user must tap share
		                    // again to post.
		                    if (hasPublishPermission()) {

		                        Request request;
		                        // Closes the dialog and the activity whatever the response,
		                        // success or error alike.
		                        Request.Callback callback = new Request.Callback() {

		                            @Override
		                            public void onCompleted(Response response) {
		                                dialog.dismiss();
		                                finish();
		                            }
		                        };

		                        if (photo != null) {
		                            // if photo exists, then create upload photo request.
		                            request = Request.newUploadPhotoRequest(Session.getActiveSession(), photo, callback);

		                            // add the message to the facebook request parameters.
		                            Bundle params = request.getParameters();
		                            // An empty edit box falls back to the default message from the
		                            // intent; any typed text replaces it entirely.
		                            params.putString("message", edtMessage.getText().toString().equals("") ? message : edtMessage.getText().toString());
		                            request.setParameters(params);

		                        } else {
		                            // create status update request
		                            request = Request.newStatusUpdateRequest(Session.getActiveSession(), edtMessage.getText().toString().equals("") ? message : edtMessage.getText().toString(), callback);
		                        }

		                        // execute Request.
		                        request.executeAsync();

		                    } else {
		                        session.requestNewPublishPermissions(new Session.NewPermissionsRequest(
		                                FacebookShareActivity.this, PERMISSIONS));
		                    }
						}
                    });

                    // Keeps the keyboard up for the message box when the dialog shows.
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    dialog.show();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards login and permission results to the session, so it can finish the requests this
        // activity started.
        Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
    }

    private boolean hasPublishPermission() {
        Session session = Session.getActiveSession();
        // A missing session counts as having no permission.
        return session != null && session.getPermissions().contains("publish_actions");
    }
}
