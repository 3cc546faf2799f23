/*
 * Logs each request; answers onPayResult when paid, else onResult 11.
 */
package com.mlgame;

import android.app.Activity;
import android.util.Log;

import com.mlgame.sdk.MLPayParams;
import com.mlgame.sdk.MLPayResult;

/** Stand-in for the MLGame channel's billing (not rebuilt): logs each payment request and answers unpaid. */
public class MLGamePay {

	private static final MLGamePay INSTANCE = new MLGamePay();
	/** Set by tests alone. */
	public boolean paid;

	public static MLGamePay getInstance() {
		return INSTANCE;
	}

	public void pay(Activity activity, MLPayParams params) {
		Log.i("MLGamePay", "pay " + params);
		if (paid) {
			MLGameSDK.getInstance().answer(l -> l.onPayResult(new MLPayResult()));
		} else {
			MLGameSDK.getInstance().answer(l -> l.onResult(11, "not paid"));
		}
	}
}
