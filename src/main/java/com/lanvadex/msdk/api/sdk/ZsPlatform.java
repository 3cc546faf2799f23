/*
 * Keeps the game's context, server address and listener, and turns initSdk, login and pay into
 * calls on abstract hooks a subclass supplies. pay asks RequestManager for an order with the
 * shared token and the game's payment fields. Then, on the main thread, it gives the parsed reply
 * to payPaltform or reports payCallback 2. loginGetCallBack turns a login reply into a listener
 * call and keeps its token for later orders.
 */
package com.lanvadex.msdk.api.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.lanvadex.core.RequestCallBack;
import com.lanvadex.msdk.api.InitBeanmayi;
import com.lanvadex.msdk.api.LoginInfomayi;
import com.lanvadex.msdk.api.listener.TgPlatFormListener;
import com.lanvadex.msdk.api.listener.TgQQvipListener;
import com.lanvadex.msdk.http.RequestManager;
import com.lanvadex.msdk.http.RequestParams;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/** The platform a game calls, extended by each channel. */
public abstract class ZsPlatform {

	protected Context context;
	protected InitBeanmayi init;
	protected RequestManager requestManager;
	private final TgPlatFormListener listener;

	public ZsPlatform(Context context, InitBeanmayi init, TgPlatFormListener listener) {
		this.context = context;
		this.init = init;
		this.listener = listener;
		this.requestManager = new RequestManager(init);
	}

	public void initSdk(boolean initType) {
		initPaltform(listener, initType);
	}

	public void login() {
		// Always fresh params and info; loginType 1 makes loginGetCallBack answer through
		// LoginCallback instead of ChangeAccountCallback.
		loginPaltform(new RequestParams(), new LoginInfomayi(), 1);
	}

	/** Asks the platform server for an order, then pays it through the channel. */
	public void pay(HashMap<String, String> payinfo) {
		// Put first, so a payinfo key named token would replace it; payinfo's null values are sent
		// as empty strings.
		RequestParams params = new RequestParams().put("token", LoginInfomayi.zhognshangToken);
		payinfo.forEach(params::put);
		requestManager.createOrder(params, new RequestCallBack() {
			@Override
			public void onRequestSuccess(String result) {
				try {
					// Any JSON object, even one without an order, reaches payPaltform; text that
					// is not JSON ends as payCallback 2.
					payPaltform(params, context, payinfo, new JSONObject(result));
				} catch (JSONException e) {
					listener.payCallback(2, new Bundle());
				}
			}

			@Override
			public void onRequestError(String requestTag) {
				listener.payCallback(2, new Bundle());
			}

			@Override
			public void onRequestTimeout(String requestTag) {
				// A timeout ends the same way as an error: payCallback 2 with an empty Bundle.
				onRequestError(requestTag);
			}
		});
	}

	/** Reports the login reply (1 with user_id and token, or 2); loginType 1 to LoginCallback. */
	protected void loginGetCallBack(String result, int loginType) {
		Bundle bundle = new Bundle();
		// Stays 2 unless both keys parse; either missing key throws before anything is put, so a
		// failure sends an empty bundle.
		int code = 2;
		try {
			JSONObject reply = new JSONObject(result);
			String token = reply.getString("token");
			bundle.putString("user_id", reply.getString("user_id"));
			bundle.putString("token", token);
			// Reached only after both reads succeed, so a bad reply keeps the previous token;
			// later orders and online reports send this one.
			LoginInfomayi.zhognshangToken = token;
			code = 1;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Every other value, 0 included, reports through ChangeAccountCallback.
		if (loginType == 1) {
			listener.LoginCallback(code, bundle);
		} else {
			listener.ChangeAccountCallback(code, bundle);
		}
	}

	public abstract void exitGame(Context context);

	public abstract void zhuxiao(Context context);

	public abstract void changeAccount1(Context context);

	public abstract void tgpla_qq_members(HashMap<String, String> hashMap, TgQQvipListener listener);

	protected abstract void game_more_realname();

	protected abstract void game_more_realname_login(Bundle bundle, int resultCode);

	protected abstract void initPaltform(TgPlatFormListener tgPlatFormListener, boolean initType);

	protected abstract void loginPaltform(RequestParams params, LoginInfomayi info, int loginType);

	protected abstract void overTimePlatfromDeal();

	protected abstract void polling_judge();

	protected abstract void payPaltform(RequestParams params, Context context,
										HashMap<String, String> payinfo, JSONObject object);

	/** Role reports and Activity lifecycle: a channel passes each to its SDK, then here. */
	public void sendInfoAboutGame(String token, HashMap<String, String> infomations) {}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {}

	public void onConfigurationChanged(Configuration newConfig) {}

	public void onDestroy() {}

	public void onNewIntent(Intent intent) {}

	public void onPause() {}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}

	public void onRestart() {}

	public void onResume() {}

	public void onStart() {}

	public void onStop() {}

	public void onWindowFocusChanged(boolean hasFocus) {}
}
