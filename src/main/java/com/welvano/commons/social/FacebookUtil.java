/*
 * Opens Facebook web dialogs in a fullscreen window for the currently open session, either a
 * generic action dialog or a requests dialog. Each show method first checks the active session,
 * then builds the dialog with a completion listener, hides the status bar on its window and shows
 * it. The listener reports the outcome with a short toast and resets the shared fields to null, so
 * the stored dialog, params and context exist only while a dialog is open.
 */
package com.welvano.commons.social;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.widget.WebDialog;

public class FacebookUtil {

	private WebDialog dialog;
	private String dialogAction;
	private Bundle dialogParams;

	/**
	 * Context for the result toasts. It is set before the dialog is built and cleared on
	 * completion, so the activity is not held afterwards.
	 */
	private Context context;

	public FacebookUtil() {
	}

	public void showDialogWithoutNotificationBar(Activity parent,
			String action, Bundle params) {
		Session session = Session.getActiveSession();
		// Without an open session the call returns silently and no dialog appears.
		if (!(session != null && session.isOpened())) {
			return;
		}

		context = parent;
		dialog = (new WebDialog.Builder(parent, Session.getActiveSession(),
				action, params)).setOnCompleteListener(
				new WebDialog.OnCompleteListener() {

					@Override
					public void onComplete(Bundle values,
							FacebookException error) {
						if (error != null) {
							if (!(error instanceof FacebookOperationCanceledException)) {
							}
						}

						// A cancel by the user shows "Request cancelled", any other error shows
						// "Network Error", and no error shows "Request sent".
						if (error != null) {
							if (error instanceof FacebookOperationCanceledException) {
								Toast.makeText(context, "Request cancelled",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(context, "Network Error",
										Toast.LENGTH_SHORT).show();
							}
						} else {

							Toast.makeText(context, "Request sent",
									Toast.LENGTH_SHORT).show();
						}

						dialog = null;
						dialogAction = null;
						dialogParams = null;
						context = null;
					}

				}).build();

		// The window exists only once the dialog is built, and the fullscreen flag has to be set
		// before show() to hide the status bar.
		Window dialog_window = dialog.getWindow();
		dialog_window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		this.dialogAction = action;
		this.dialogParams = params;
		dialog.show();
	}

	public void sendRequestDialog(Activity parent, Bundle params) {
		Session session = Session.getActiveSession();
		if (!(session != null && session.isOpened())) {
			return;
		}

		context = parent;
		dialog = (new WebDialog.RequestsDialogBuilder(parent,
				Session.getActiveSession(), params))
				.setOnCompleteListener(new WebDialog.OnCompleteListener() {

					@Override
					public void onComplete(Bundle values,
							FacebookException error) {
						if (error != null) {
							if (!(error instanceof FacebookOperationCanceledException)) {
							}
						}

						if (error != null) {
							if (error instanceof FacebookOperationCanceledException) {
								Toast.makeText(context, "Request cancelled",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(context, "Network Error",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							final String requestId = values.getString("request");
							// A successful result that carries no "request" id is reported as
							// cancelled.
							if (requestId != null) {
								Toast.makeText(context, "Request sent",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(context, "Request cancelled",
										Toast.LENGTH_SHORT).show();
							}
						}

						dialog = null;
						dialogAction = null;
						dialogParams = null;
						context = null;
					}

				}).build();

		Window dialog_window = dialog.getWindow();
		dialog_window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		this.dialogParams = params;
		dialog.show();
	}

}
