/*
 * Bridges the ZsPlatform hooks to the channel SDK singletons MLGameSDK, MLGameUser and MLGamePay.
 * initPaltform starts the SDK, reads APP_ID from the ZSmultil asset and registers one
 * MLGameListener that turns channel events into TgPlatFormListener callbacks. Login takes two
 * steps: loginPaltform saves its arguments in fields and opens the channel login, and a later
 * successful onAuthResult passes the channel token to loginToMy, which sends it to the platform
 * server through requestManager. Payment, role events and exit are forwarded to the channel, and
 * most Activity lifecycle hooks reach MLGameSDK before the superclass.
 */
package com.lanvadex.msdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.lanvadex.core.RequestCallBack;
import com.lanvadex.msdk.api.InitBeanmayi;
import com.lanvadex.msdk.api.LoginInfomayi;
import com.lanvadex.msdk.api.listener.TgPlatFormListener;
import com.lanvadex.msdk.api.listener.TgQQvipListener;
import com.lanvadex.msdk.api.sdk.ZsPlatform;
import com.lanvadex.msdk.http.RequestParams;
import com.mlgame.MLGamePay;
import com.mlgame.MLGameSDK;
import com.mlgame.MLGameUser;
import com.mlgame.sdk.MLGameListener;
import com.mlgame.sdk.MLInitResult;
import com.mlgame.sdk.MLPayParams;
import com.mlgame.sdk.MLPayResult;
import com.mlgame.sdk.MLUserExtraData;
import com.mlgame.sdk.plugin.MLAnalytics;
import com.mlgame.sdk.verify.MLGameToken;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class SiLang extends ZsPlatform {

	private boolean isAutoLogin = false;
	/**
	 * Holds the map from the latest sendInfoAboutGame call; each call replaces it rather than
	 * merging into it.
	 */
	private HashMap<String, String> gameInfo = new HashMap<String, String>();
	/**
	 * Set by initPaltform; loginToMy and Loginout report through this field, so they need
	 * initPaltform to have run first.
	 */
	private TgPlatFormListener tgPlatFormListener;
	private boolean initType;
	/**
	 * Loaded as a properties file from the ZSmultil asset; it stays null if the asset cannot be
	 * opened and is empty if the key is missing.
	 */
	private String APP_ID;
	/**
	 * Login context saved by loginPaltform and read back in onAuthResult, which arrives
	 * asynchronously after the channel login screen closes.
	 */
	private LoginInfomayi loginInfo;
	private RequestParams loginParams;
	private int loginType;

	public SiLang(Context context, InitBeanmayi init,
				  TgPlatFormListener tgPlatFormListener) {
		super(context, init, tgPlatFormListener);
	}

	@Override
	public void exitGame(Context context) {
		exit();
	}

	/**
	 * Runs when the channel reports code 8. It asks the server to revoke the platform token and
	 * records the user as offline; both requests have empty callbacks, so their outcome never
	 * reaches the game.
	 */
	private void Loginout(TgPlatFormListener listener) {
		requestManager.logout(LoginInfomayi.zhognshangToken,
				new RequestCallBack() {

					@Override
					public void onRequestTimeout(String requestTag) {


					}


					@Override
					public void onRequestError(String requestTag) {


					}


					@Override
					public void onRequestSuccess(String result) {
						System.out.println("注销Token成功" );


					}
				}, false);

		requestManager.statisticsOnline(false, context, init,
				new RequestCallBack() {
					@Override
					public void onRequestTimeout(String requestTag) {
					}


					@Override
					public void onRequestError(String requestTag) {


					}


					@Override
					public void onRequestSuccess(String result) {


					}
				});

		// The logout request already received the token string as an argument, so clearing the
		// static field right after issuing it does not change that request.
		LoginInfomayi.zhognshangToken = "";

		tgPlatFormListener.ExitCallback(1, new Bundle());
	}

	/**
	 * Logout is requested only if the channel declares "logout" support; otherwise nothing happens
	 * and no callback fires. On success the result comes back through onLogout as
	 * LoginOutCallback(1).
	 */
	@Override
	public void zhuxiao(Context context) {
		// 注销接口
		if (MLGameUser.getInstance().isSupport("logout")) {
			MLGameSDK.getInstance().runOnMainThread(new Runnable() {
				@Override
				public void run() {
					MLGameUser.getInstance().logout();
				}
			});
		}
	}

	/**
	 * Either onSwitchAccount overload then reports ChangeAccountCallback(1).
	 */
	@Override
	public void changeAccount1(Context context) {
		// 切换帐号接口
		MLGameSDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				MLGameUser.getInstance().switchLogin();
			}
		});
		
	}

	@Override
	protected void game_more_realname() {

	}

	@Override
	protected void game_more_realname_login(Bundle bundle, int resultCode) {

	}

	@Override
	protected void initPaltform(final TgPlatFormListener tgPlatFormListener,
								boolean initType) {
		this.tgPlatFormListener = tgPlatFormListener;
		this.initType = initType;
		// context must be an Activity here, or the cast throws ClassCastException.
		MLGameSDK.getInstance().init((Activity) context);

		MLGameSDK.getInstance().onCreate();
		Properties prop = new Properties();// 属性集合对象
		try (InputStream fis = context.getAssets().open("ZSmultil")) {
			prop.load(fis);
			APP_ID = prop.getProperty("APP_ID", "");

		} catch (IOException e) {
			e.printStackTrace();
		}

		// Init success is reported from onInitResult, while code 2 in onResult reports init
		// failure; the callbacks below use the tgPlatFormListener parameter, not the field.
		MLGameSDK.getInstance().setSDKListener(new MLGameListener() { // 游戏接入SDK的回调接口
			@Override
			public void onResult(int code, String message) {
				MLGameSDK.getInstance().runOnMainThread(new Runnable() { //请注意游戏接入SDK回调里的UI调用必须在UI线程
					@Override
					public void run() {
						Log.d("MLGameSDK ", "onResult:" + message);
						// Only codes 2 and 8 reach the game: 2 reports InitCallback(2) and 8 runs
						// the logout path. Codes 1 and 5, and any other code, are only printed.
						switch (code) {
							case 1: //初始化成功
								System.out.println("渠道初始化成功");
								break;
							case 2: //初始化失败
								System.out.println("渠道初始化失败");
								tgPlatFormListener.InitCallback(2, new Bundle());
								break;
							case 5: //登陆失败
								System.out.println("渠道登录失败");
								break;
							case 8: //退出
								// The player confirmed the channel's exit screen: analytics and the
								// platform token are logged out, and ExitCallback reports it.
								MLAnalytics.getInstance().logout();
								Loginout(tgPlatFormListener);
								break;
							default:
								System.out.println("渠道信息+" + message);
								break;
						}
					}
				});
			}

			@Override
			public void onInitResult(MLInitResult result) {
				// Reports success without inspecting the MLInitResult.
				tgPlatFormListener.InitCallback(1, new Bundle());

			}


			@Override
			public void onAuthResult(MLGameToken token) {
				// sessionId stays empty and goes to loginToMy as user_id, together with an empty
				// authCode, so the channel token is the only credential passed.
				String sessionId = "";
				if (token.isSuc()) {
					//授权成功，提交token给游戏服务器
					String accountToken = token.getToken();
					// Reuses the params, info and loginType stored by the latest loginPaltform
					// call, so a newer login overwrites what a pending auth would use.
					loginToMy(loginParams, loginInfo, sessionId, accountToken, "", loginType);
				} else {
					tgPlatFormListener.LoginCallback(2, new Bundle());
				}
			}

			@Override
			public Bitmap onBitmap() {
				return null;
			}

			@Override
			public void onLoginResult(Map params) {
			}

			@Override
			public void onLogout() {
				tgPlatFormListener.LoginOutCallback(1, new Bundle());


			}

			@Override
			public void onPayResult(MLPayResult result) {
				// Reports 1 without reading MLPayResult, so the game gets the same callback
				// whatever the pay result is.
				tgPlatFormListener.payCallback(1, new Bundle());

			}

			@Override
			public void onSwitchAccount(Map params) {
				//切换账号回调
				tgPlatFormListener.ChangeAccountCallback(1, new Bundle());
			}

			@Override
			public void onSwitchAccount() {
				//切换账号回调
				tgPlatFormListener.ChangeAccountCallback(1, new Bundle());

			}

			@Override
			public void onCustomData(String data) {//渠道自定义回调接口

			}

			@Override
			public void onCustomAdExtraData(String data) {

			}
		});


	}

	/**
	 * Saves the login context for onAuthResult and opens the channel login screen; the outcome
	 * comes back only through the SDK listener.
	 */
	@Override
	protected void loginPaltform(RequestParams params, LoginInfomayi info,
								 int loginType) {
		this.loginParams = params;
		this.loginInfo = info;
		this.loginType = loginType;
		MLGameSDK.getInstance().runOnMainThread(new Runnable() { //请注意游戏接入SDK回调里的UI调用必须在UI线程
			@Override
			public void run() {
				MLGameUser.getInstance().login();//拉起渠道登录界面
			}
		});

	}

	@Override
	protected void overTimePlatfromDeal() {

	}

	@Override
	protected void polling_judge() {

	}

	/**
	 * Timeouts and errors are handled alike. A loginType of 1 sends failures to LoginCallback(2),
	 * and any other value sends them to ChangeAccountCallback(2). On success the raw response and
	 * the same loginType go to loginGetCallBack.
	 */
	protected void loginToMy(RequestParams loginParams,
							 final LoginInfomayi infomayi, String user_id, String accountToken, String authCode, final int loginType) {
		// 真正登录流程
		requestManager.loginPlatformRequst(loginParams, user_id, accountToken, authCode, infomayi, new RequestCallBack() {

					@Override
					public void onRequestTimeout(String requestTag) {
						if (loginType == 1)
							tgPlatFormListener.LoginCallback(2, new Bundle());
						else
							tgPlatFormListener.ChangeAccountCallback(2, new Bundle());

					}

					@Override
					public void onRequestError(String requestTag) {
						if (loginType == 1)
							tgPlatFormListener.LoginCallback(2, new Bundle());
						else
							tgPlatFormListener.ChangeAccountCallback(2, new Bundle());

					}

					@Override
					public void onRequestSuccess(String result) {
						loginGetCallBack(result, loginType);

					}
				}, init, false);

	}

	/**
	 * The channel SDK sees each lifecycle event before ZsPlatform handles it. The hooks below keep
	 * the same order, except onWindowFocusChanged, which only reaches the superclass.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		MLGameSDK.getInstance().onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		MLGameSDK.getInstance().onConfigurationChanged(newConfig);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onDestroy() {
		MLGameSDK.getInstance().onDestroy();
		super.onDestroy();
	}

	@Override
	public void onNewIntent(Intent intent) {
		MLGameSDK.getInstance().onNewIntent(intent);
		super.onNewIntent(intent);
	}

	@Override
	public void onPause() {
		MLGameSDK.getInstance().onPause();
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		MLGameSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onRestart() {
		MLGameSDK.getInstance().onRestart();
		super.onRestart();
	}

	@Override
	public void onResume() {
		MLGameSDK.getInstance().onResume();
		super.onResume();
	}

	@Override
	public void onStart() {
		MLGameSDK.getInstance().onStart();
		super.onStart();
	}

	@Override
	public void onStop() {
		MLGameSDK.getInstance().onStop();
		super.onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void payPaltform(RequestParams params, Context context,
							   final HashMap<String, String> payinfo, JSONObject object) {
		// The order id is read before switching threads. A missing "order" key throws
		// JSONException, which is only printed, so no payment screen opens and no callback fires.
		try {
			final String order = object.getString("order");
			MLGameSDK.getInstance().runOnMainThread(new Runnable() { //请注意游戏接入SDK回调里的UI调用必须在UI线程
				@Override
				public void run() {
					//构建支付参数
					MLPayParams payParams = new MLPayParams();

					payParams.setProductId(payinfo.get("goodsId"));
					payParams.setCurrency("RMB");
					payParams.setProductName(payinfo.get("goodName"));
					payParams.setProductDesc(payinfo.get("gooddescribe"));
					// money is multiplied by 100 to match the fen unit, so "6" becomes 600. A
					// decimal string such as "6.5" or a missing entry makes Integer.parseInt throw
					// inside the main-thread runnable.
					payParams.setPrice(Integer.parseInt(payinfo.get("money")) * 100);//支付金额，单位为分
					payParams.setBuyNum(Integer.parseInt(payinfo.get("goodsNum")));
					payParams.setCoinNum(0);//购买货币数
					payParams.setServerId(payinfo.get("server"));
					payParams.setServerName(payinfo.get("serverName"));
					payParams.setRoleId(payinfo.get("roleid"));
					payParams.setRoleName(payinfo.get("rolename"));
					payParams.setRoleLevel(Integer.parseInt(payinfo.get("roleLevel")));
					payParams.setVip(payinfo.get("vipLevel"));
					payParams.setExtension(order);

					MLGamePay.getInstance().pay((Activity) context, payParams);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * ZsPlatform sees the event first. Three of the four recognised tokens are then sent to the
	 * channel as extra data when the channel supports it; loginServer and unknown tokens send
	 * nothing. Key names differ between the two sides: the game's roleid, rolename and vip become
	 * roleId, roleName and vipLevel.
	 */
	@Override
	public void sendInfoAboutGame(String token, HashMap<String, String> infomations) {
		super.sendInfoAboutGame(token, infomations);
		gameInfo = infomations;

		if ("loginServer".equals(token)) { // 选择服务器
		} else if ("createRoleInfo".equals(token)) { // 角色创建
			if (MLGameUser.getInstance().isSupport("submitExtraData")) {
				MLUserExtraData extraData = new MLUserExtraData();
				extraData.setParam("serverId",infomations.get("serverId"));
				extraData.setParam("roleId", infomations.get("roleid"));
				// The createRole event carries no vipLevel, while upgrade and enterGame add it
				// from the vip entry.
				extraData.setParam("eventName", "createRole");
				extraData.setParam("roleName", infomations.get("rolename"));
				extraData.setParam("serverName", infomations.get("serverName"));
				extraData.setParam("roleCTime", infomations.get("roleCTime"));
				extraData.setParam("roleLevel", infomations.get("roleLevel"));
				MLGameUser.getInstance().submitExtraData(extraData);
			}
		} else if ("postRoleLevel".equals(token)) { //角色升级
			if (MLGameUser.getInstance().isSupport("submitExtraData")) {
				MLUserExtraData extraData = new MLUserExtraData();
				extraData.setParam("serverId",infomations.get("serverId"));
				extraData.setParam("roleId", infomations.get("roleid"));
				extraData.setParam("eventName", "upgrade");
				extraData.setParam("roleName", infomations.get("rolename"));
				extraData.setParam("serverName", infomations.get("serverName"));
				extraData.setParam("roleCTime", infomations.get("roleCTime"));
				extraData.setParam("roleLevel", infomations.get("roleLevel"));
				extraData.setParam("vipLevel", infomations.get("vip"));
				MLGameUser.getInstance().submitExtraData(extraData);
			}
		} else if ("enterGameView".equals(token)) { //进入游戏
			if (MLGameUser.getInstance().isSupport("submitExtraData")) {
				MLUserExtraData extraData = new MLUserExtraData();
				extraData.setParam("serverId",infomations.get("serverId"));
				extraData.setParam("roleId", infomations.get("roleid"));
				extraData.setParam("eventName", "enterGame");
				extraData.setParam("roleName", infomations.get("rolename"));
				extraData.setParam("serverName", infomations.get("serverName"));
				extraData.setParam("roleCTime", infomations.get("roleCTime"));
				extraData.setParam("roleLevel", infomations.get("roleLevel"));
				extraData.setParam("vipLevel", infomations.get("vip"));
				MLGameUser.getInstance().submitExtraData(extraData);
			}
		}

	}

	@Override
	public void tgpla_qq_members(HashMap<String, String> hashMap, TgQQvipListener listener) {

	}

	/**
	 * When the channel supports exit, its own screen decides, and a confirmed exit comes back as
	 * code 8 in onResult. Otherwise a local dialog appears: the positive button only closes it,
	 * and the neutral one finishes the Activity and ends the process.
	 */
	public void exit() {//渠道退出
		if (MLGameUser.getInstance().isSupport("exit")) {
			MLGameSDK.getInstance().runOnMainThread(new Runnable() { //请注意游戏接入SDK回调里的UI调用必须在UI线程
				@Override
				public void run() {
					MLGameUser.getInstance().exit();//拉起渠道退出界面
				}
			});
		} else {
			// 游戏里提供继续游戏或者退出游戏的选择框
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("退出确认");
			builder.setMessage("主公，现在还早，要不要再玩一会？");
			builder.setCancelable(true);

			builder.setPositiveButton("好吧", new DialogInterface.OnClickListener() {


				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			builder.setNeutralButton("一会再玩", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					((Activity) context).finish();// 结束当前应用
					// The process ends right after finish, so no ExitCallback reaches the game on
					// this path.
					System.exit(0);
				}
			});
			builder.show();
		}
	}


}
