/*
 * Plays the game in tests: a dynamic proxy implements TgPlatFormListener, records each callback's
 * name and code in arrival order and keeps its last Bundle. Callbacks come through the main
 * looper, so await idles Robolectric's main looper until a condition holds. next reads the
 * recorded callbacks one by one, with awaited counting those already taken.
 */
package com.lanvadex.msdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.lanvadex.msdk.api.listener.TgPlatFormListener;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The game's part: its listener prints and records each callback. */
class GamePart {

	final List<String> calls = new ArrayList<>();
	private int awaited;
	Bundle last;
	/**
	 * Every listener method takes (int, Bundle), so args[0] is the code and args[1] the bundle;
	 * null suits their void results.
	 */
	final TgPlatFormListener listener = (TgPlatFormListener) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class<?>[] {TgPlatFormListener.class}, (proxy, callback, args) -> {
				System.out.println(callback.getName() + " " + args[0] + " " + args[1]);
				calls.add(callback.getName() + " " + args[0]);
				last = (Bundle) args[1];
				return null;
			});

	static HashMap<String, String> info(String... keysAndValues) {
		HashMap<String, String> info = new HashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			info.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return info;
	}

	static HashMap<String, String> payinfo() {
		return info("goodsId", "gem60", "goodName", "60 gems", "gooddescribe", "a bag of gems", "money", "6",
				"goodsNum", "1", "server", "s1", "serverName", "Server 1", "roleid", "r42", "rolename", "Hero",
				"roleLevel", "12", "vipLevel", "3");
	}

	/** Runs the main looper until done, ten seconds at most. */
	void await(BooleanSupplier done) throws InterruptedException {
		// The 10 ms sleep lets request threads finish between idles; 1000 rounds make the limit.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		if (!done.getAsBoolean()) {
			throw new AssertionError("timed out; callbacks: " + calls);
		}
	}

	/** The next callback, such as "LoginCallback 1", once it has come. */
	String next() throws InterruptedException {
		await(() -> calls.size() > awaited);
		return calls.get(awaited++);
	}

	/** Runs the main looper half a second; answers the callbacks not taken. */
	List<String> settle() throws InterruptedException {
		long end = System.currentTimeMillis() + 500;
		// Holds only once the time is past, so it always runs the whole half second.
		await(() -> System.currentTimeMillis() > end);
		return calls.subList(awaited, calls.size());
	}
}
