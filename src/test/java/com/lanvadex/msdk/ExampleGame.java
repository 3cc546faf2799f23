/*
 * Runs one whole session in a Robolectric test against a local PlatformServer: init, login, three
 * role reports, a payment, account change, logout and exit. Answers reach the listener through the
 * main looper, so each call is followed by game.next(), which pumps it until the callback arrives.
 */
package com.lanvadex.msdk;

import android.app.Activity;

import com.lanvadex.msdk.api.InitBeanmayi;
import com.lanvadex.server.PlatformServer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The example, not a test: a game's part against the stand-ins, Robolectric its host. */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

	@Test
	public void play() throws Exception {
		PlatformServer server = new PlatformServer(null);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		GamePart game = new GamePart();
		SiLang platform = new SiLang(activity, new InitBeanmayi(server.url()), game.listener);
		platform.initSdk(false);
		game.next();
		platform.login();
		game.next();
		for (String report : List.of("createRoleInfo", "postRoleLevel", "enterGameView")) {
			platform.sendInfoAboutGame(report, GamePart.info("serverId", "s1", "serverName", "Server 1",
					"roleid", "r42", "rolename", "Hero", "roleCTime", "1765843200", "roleLevel", "12", "vip", "3"));
		}
		platform.pay(GamePart.payinfo());
		// No callback is awaited after pay; the order's arrival on the server shows the request
		// went through.
		game.await(() -> !server.orders.isEmpty());
		game.settle();
		platform.changeAccount1(activity);
		game.next();
		platform.zhuxiao(activity);
		game.next();
		platform.exitGame(activity);
		String exit = game.next();
		// Exit's logout finishes after ExitCallback, hence the wait.
		game.await(server.tokens::isEmpty);
		System.out.println(exit + "; the platform server holds no token");
		server.stop();
	}
}
