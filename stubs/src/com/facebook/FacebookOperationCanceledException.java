package com.facebook;

/**
 * Stand-in for the Facebook SDK 3 error given when the user cancels a dialog.
 */
public class FacebookOperationCanceledException extends FacebookException {

	public FacebookOperationCanceledException(String message) {
		super(message);
	}
}
