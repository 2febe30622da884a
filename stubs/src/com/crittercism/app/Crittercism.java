package com.crittercism.app;

import android.content.Context;

/**
 * Stand-in for the Crittercism crash reporting SDK: reports nothing.
 */
public class Crittercism {

	/**
	 * Unlike the SDK, nothing is set up, so crashes go unreported.
	 */
	public static void initialize(Context context, String appId) {
	}
}
