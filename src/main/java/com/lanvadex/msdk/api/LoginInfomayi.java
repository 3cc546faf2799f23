/*
 * Static token shared by login replies, pay and RequestManager's online reports.
 */
package com.lanvadex.msdk.api;

public class LoginInfomayi {

	/** The platform token, "" when logged out. */
	public static String zhognshangToken = "";
}
