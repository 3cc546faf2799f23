/*
 * Ordered form fields that RequestManager sends as a URL-encoded POST body.
 */
package com.lanvadex.msdk.http;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

/** The form parameters of one platform request. */
public class RequestParams {

	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public RequestParams put(String key, String value) {
		// Null becomes empty; a repeated key replaces its value but keeps its first position.
		params.put(key, value == null ? "" : value);
		return this;
	}

	/** The body of a form post. */
	public String toForm() {
		// put("a","1").put("b","x y") gives a=1&b=x+y.
		return params.entrySet().stream().map(param -> URLEncoder.encode(param.getKey(), StandardCharsets.UTF_8)
				+ "=" + URLEncoder.encode(param.getValue(), StandardCharsets.UTF_8)).collect(Collectors.joining("&"));
	}
}
