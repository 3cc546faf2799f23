/*
 * Sends each platform request as a form POST to the server address plus a tag (login, logout,
 * online, order), on one new thread per call. The thread blocks in HttpProxy and then posts a
 * Runnable to the main looper, so RequestCallBack methods run on the main thread.
 */
package com.lanvadex.msdk.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanvadex.core.RequestCallBack;
import com.lanvadex.msdk.api.InitBeanmayi;
import com.lanvadex.msdk.api.LoginInfomayi;
import com.solnomex.utils.HttpProxy;

import java.io.IOException;
import java.net.SocketTimeoutException;

/** The platform server's client: posts off the main thread, answers on it. */
public class RequestManager {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final InitBeanmayi init;

	public RequestManager(InitBeanmayi init) {
		this.init = init;
	}

	public void loginPlatformRequst(RequestParams params, String user_id, String accountToken, String authCode,
									LoginInfomayi info, RequestCallBack callBack, InitBeanmayi init, boolean showDialog) {
		// A null params gets a fresh one; otherwise the caller's object is filled and sent.
		RequestParams login = params == null ? new RequestParams() : params;
		login.put("user_id", user_id).put("accountToken", accountToken).put("authCode", authCode);
		post(init, "login", login, callBack);
	}

	public void logout(String token, RequestCallBack callBack, boolean showDialog) {
		post(init, "logout", new RequestParams().put("token", token), callBack);
	}

	public void statisticsOnline(boolean online, Context context, InitBeanmayi init, RequestCallBack callBack) {
		post(init, "online", new RequestParams().put("online", String.valueOf(online))
				.put("token", LoginInfomayi.zhognshangToken), callBack);
	}

	/** The reply holds the order id as "order". */
	public void createOrder(RequestParams params, RequestCallBack callBack) {
		post(init, "order", params, callBack);
	}

	private void post(InitBeanmayi init, String requestTag, RequestParams params, RequestCallBack callBack) {
		String url = init.getServerUrl() + requestTag, form = params.toForm();
		new Thread(() -> {
			Runnable answer;
			try {
				String reply = HttpProxy.post(url, form);
				answer = () -> callBack.onRequestSuccess(reply);
			} catch (SocketTimeoutException e) {
				answer = () -> callBack.onRequestTimeout(requestTag);
			} catch (IOException e) {
				e.printStackTrace();
				answer = () -> callBack.onRequestError(requestTag);
			}
			mainHandler.post(answer);
		}).start();
	}
}
