/*
 * RequestManager calls one per request: success gets the reply body, failures the tag.
 */
package com.lanvadex.core;

/** The answer to a platform server request, on the main thread. */
public interface RequestCallBack {

	void onRequestSuccess(String result);

	void onRequestError(String requestTag);

	void onRequestTimeout(String requestTag);
}
