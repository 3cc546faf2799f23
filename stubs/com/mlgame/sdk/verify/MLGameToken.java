package com.mlgame.sdk.verify;

/** Stand-in for the MLGame channel SDK: the outcome of a sign-in and its account token. */
public class MLGameToken {

	private final boolean suc;
	private final String token;

	public MLGameToken(boolean suc, String token) {
		this.suc = suc;
		this.token = token;
	}

	public boolean isSuc() {
		return suc;
	}

	public String getToken() {
		return token;
	}
}
