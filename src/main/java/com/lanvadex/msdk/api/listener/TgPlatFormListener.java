/*
 * ZsPlatform reports login here by loginType, and pay failures as code 2 with an empty Bundle.
 */
package com.lanvadex.msdk.api.listener;

import android.os.Bundle;

/** The game's listener: code 1 is success, 2 failure. */
public interface TgPlatFormListener {

	void InitCallback(int code, Bundle data);

	void LoginCallback(int code, Bundle data);

	void LoginOutCallback(int code, Bundle data);

	void ChangeAccountCallback(int code, Bundle data);

	void payCallback(int code, Bundle data);

	void ExitCallback(int code, Bundle data);
}
