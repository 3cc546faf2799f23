package com.mlgame.sdk.plugin;

import android.util.Log;

/** Stand-in for the MLGame channel's analytics plug-in: logs what it is told. */
public class MLAnalytics {

	private static final MLAnalytics INSTANCE = new MLAnalytics();

	public static MLAnalytics getInstance() {
		return INSTANCE;
	}

	public void logout() {
		Log.i("MLAnalytics", "logout");
	}
}
