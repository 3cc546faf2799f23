/*
 * Keeps one listener, reports init as soon as it is set, posts every answer to the main looper and
 * only logs lifecycle calls.
 */
package com.mlgame;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mlgame.sdk.MLGameListener;
import com.mlgame.sdk.MLInitResult;

import java.util.function.Consumer;

/** Stand-in for the MLGame channel SDK (outside code, not rebuilt): answers on the main thread, logs each call. */
public class MLGameSDK {

	private static final String TAG = "MLGameSDK";
	private static final MLGameSDK INSTANCE = new MLGameSDK();
	private MLGameListener listener;

	public static MLGameSDK getInstance() {
		return INSTANCE;
	}

	public void init(Activity activity) {
		Log.i(TAG, "init");
	}

	/** Init is reported once the listener is set. */
	public void setSDKListener(MLGameListener listener) {
		this.listener = listener;
		answer(l -> l.onInitResult(new MLInitResult()));
	}

	public MLGameListener getListener() {
		return listener;
	}

	void answer(Consumer<MLGameListener> answer) {
		runOnMainThread(() -> answer.accept(listener));
	}

	public void runOnMainThread(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	public void onCreate() { Log.i(TAG, "onCreate"); }
	public void onActivityResult(int requestCode, int resultCode, Intent data) { Log.i(TAG, "onActivityResult"); }
	public void onConfigurationChanged(Configuration newConfig) { Log.i(TAG, "onConfigurationChanged"); }
	public void onDestroy() { Log.i(TAG, "onDestroy"); }
	public void onNewIntent(Intent intent) { Log.i(TAG, "onNewIntent"); }
	public void onPause() { Log.i(TAG, "onPause"); }
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { Log.i(TAG, "onRequestPermissionsResult"); }
	public void onRestart() { Log.i(TAG, "onRestart"); }
	public void onResume() { Log.i(TAG, "onResume"); }
	public void onStart() { Log.i(TAG, "onStart"); }
	public void onStop() { Log.i(TAG, "onStop"); }
}
