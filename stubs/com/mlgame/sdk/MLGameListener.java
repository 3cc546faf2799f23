/*
 * Callbacks MLGameSDK invokes on the main looper.
 */
package com.mlgame.sdk;

import android.graphics.Bitmap;

import com.mlgame.sdk.verify.MLGameToken;

import java.util.Map;

/** Stand-in for the MLGame channel SDK's listener: what the game implements. */
public interface MLGameListener {

	void onResult(int code, String message);

	void onInitResult(MLInitResult result);

	void onAuthResult(MLGameToken token);

	Bitmap onBitmap();

	void onLoginResult(Map params);

	void onLogout();

	void onPayResult(MLPayResult result);

	void onSwitchAccount(Map params);

	void onSwitchAccount();

	void onCustomData(String data);

	void onCustomAdExtraData(String data);
}
