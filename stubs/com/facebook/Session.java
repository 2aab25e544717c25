/*
 * Stand-in for the Facebook SDK's session (a sign-in service, not rebuilt here): opening the
 * active session signs in at once, with no publish permission; asking for publish permissions
 * grants them, and each change of state calls the session's callback, as the real sign-in
 * would on its return.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class Session {
	private static Session activeSession = null;

	private final StatusCallback callback;
	private final List<String> permissions = new ArrayList<String>();
	private SessionState state = null;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class NewPermissionsRequest {
		private final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}
	}

	private Session(StatusCallback callback) {
		this.callback = callback;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		activeSession = new Session(callback);
		// Opens at once and calls back before returning, whatever allowLoginUI is; the SDK's waits
		// for the login result.
		activeSession.changeState(SessionState.OPENED);
		return activeSession;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public boolean isOpened() {
		return state != null;
	}

	public List<String> getPermissions() {
		return permissions;
	}

	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		permissions.addAll(request.permissions);
		changeState(SessionState.OPENED_TOKEN_UPDATED);
	}

	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// Always false; the SDK's passes the login result to the session.
		return false;
	}

	private void changeState(SessionState newState) {
		state = newState;
		callback.call(this, newState, null);
	}
}
