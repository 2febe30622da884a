/*
 * Shows the action and its parameters in a local layout instead of Facebook's web page, and
 * ignores the session.
 */
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

/**
 * Stand-in for the Facebook SDK 3 web dialog: shows the action and its parameters with Send and
 * Cancel, and reports the outcome to the listener as the real dialog would.
 */
public class WebDialog extends Dialog {

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	private WebDialog(Context context, final String action, final Bundle params,
			final OnCompleteListener listener) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView text = new TextView(context);
		StringBuilder content = new StringBuilder(action);
		for (String key : params.keySet()) {
			content.append('\n').append(key).append(": ").append(params.get(key));
		}
		text.setText(content);
		layout.addView(text);
		Button send = new Button(context);
		send.setText("Send");
		send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle values = new Bundle();
				// Nothing reaches Facebook: the returned ID is only the current time in
				// milliseconds, not one Facebook assigns.
				values.putString("apprequests".equals(action) ? "request" : "post_id",
						String.valueOf(System.currentTimeMillis()));
				dismiss();
				listener.onComplete(values, null);
			}
		});
		layout.addView(send);
		Button cancel = new Button(context);
		cancel.setText("Cancel");
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				listener.onComplete(null, new FacebookOperationCanceledException("cancelled"));
			}
		});
		layout.addView(cancel);
		setContentView(layout);
	}

	public static class Builder {
		private Context context;
		private String action;
		private Bundle params;
		private OnCompleteListener listener;

		public Builder(Context context, Session session, String action, Bundle params) {
			this.context = context;
			this.action = action;
			this.params = params;
		}

		public Builder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(context, action, params, listener);
		}
	}

	public static class RequestsDialogBuilder extends Builder {
		public RequestsDialogBuilder(Context context, Session session, Bundle params) {
			super(context, session, "apprequests", params);
		}
	}
}
