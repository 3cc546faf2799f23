/*
 * RequestManager appends tags such as login straight onto this address, adding no separator.
 */
package com.lanvadex.msdk.api;

/** What the game hands the platform: the platform server's base address. */
public class InitBeanmayi {

	private final String serverUrl;

	public InitBeanmayi(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	public String getServerUrl() {
		return serverUrl;
	}
}
