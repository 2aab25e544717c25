/*
 * Stand-in for the Facebook SDK's requests (a sign-in service, not rebuilt here): executing one
 * posts in place of the server, writing the post and its message to the log (tag "facebook"),
 * and completes the callback with a Response.
 */
package com.facebook;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class Request {
	private final String graphPath;
	private final Callback callback;
	private Bundle parameters;

	public interface Callback {
		void onCompleted(Response response);
	}

	private Request(String graphPath, Bundle parameters, Callback callback) {
		this.graphPath = graphPath;
		this.parameters = parameters;
		this.callback = callback;
	}

	public static Request newUploadPhotoRequest(Session session, Bitmap image, Callback callback) {
		Bundle parameters = new Bundle();
		parameters.putParcelable("picture", image);
		return new Request("me/photos", parameters, callback);
	}

	public static Request newStatusUpdateRequest(Session session, String message, Callback callback) {
		Bundle parameters = new Bundle();
		parameters.putString("message", message);
		return new Request("me/feed", parameters, callback);
	}

	public Bundle getParameters() {
		return parameters;
	}

	public void setParameters(Bundle parameters) {
		this.parameters = parameters;
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Log.i("facebook", "POST " + graphPath + " message=" + parameters.getString("message"));
				if (callback != null) {
					// This response is always empty, with no error or graph object, unlike the
					// SDK's, which carries the server's answer or a FacebookRequestError.
					callback.onCompleted(new Response());
				}
			}
		});
	}
}
