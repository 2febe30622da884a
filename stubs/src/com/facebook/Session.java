package com.facebook;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the Facebook SDK 3 session: there is no sign-in here, so no session is active
 * until a caller sets an opened one.
 */
public class Session {

	private static Session activeSession;

	private boolean opened;

	public Session(boolean opened) {
		this.opened = opened;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public boolean isOpened() {
		return opened;
	}

	public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode,
			Intent data) {
		// Never handles a result, unlike the SDK.
		return false;
	}
}
