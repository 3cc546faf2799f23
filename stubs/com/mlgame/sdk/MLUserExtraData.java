/*
 * Ordered parameters, printed when logged.
 */
package com.mlgame.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the MLGame channel SDK: the role data a game submits. */
public class MLUserExtraData {

	private final Map<String, String> params = new LinkedHashMap<>();

	public void setParam(String key, String value) {
		params.put(key, value);
	}

	@Override
	public String toString() {
		return params.toString();
	}
}
