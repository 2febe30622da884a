package com.appsflyer;

import android.content.Context;

/**
 * Stand-in for the AppsFlyer install tracking SDK: tracks nothing.
 */
public class AppsFlyerLib {

	public static void setAppsFlyerKey(String key) {
	}

	/**
	 * Unlike the SDK, this sends no tracking.
	 */
	public static void sendTracking(Context context) {
	}
}
