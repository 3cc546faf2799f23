/*
 * Tests edit supported to drive isSupport; actions answer through MLGameSDK on the main looper.
 */
package com.mlgame;

import android.util.Log;

import com.mlgame.sdk.MLUserExtraData;
import com.mlgame.sdk.verify.MLGameToken;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/** Stand-in for the MLGame channel's accounts (a sign-in service, not rebuilt). */
public class MLGameUser {

	private static final MLGameUser INSTANCE = new MLGameUser();
	public final Set<String> supported = new HashSet<>(Set.of("logout", "exit", "submitExtraData"));

	public static MLGameUser getInstance() {
		return INSTANCE;
	}

	public boolean isSupport(String name) {
		return supported.contains(name);
	}

	public void login() {
		MLGameSDK.getInstance().answer(l -> l.onAuthResult(new MLGameToken(true, "ml-" + UUID.randomUUID())));
	}

	public void switchLogin() {
		MLGameSDK.getInstance().answer(l -> l.onSwitchAccount());
	}

	public void logout() {
		MLGameSDK.getInstance().answer(l -> l.onLogout());
	}

	/** The channel's exit screen, confirmed by the player. */
	public void exit() {
		MLGameSDK.getInstance().answer(l -> l.onResult(8, "退出"));
	}

	public void submitExtraData(MLUserExtraData data) {
		Log.i("MLGameUser", "submitExtraData " + data);
	}
}
