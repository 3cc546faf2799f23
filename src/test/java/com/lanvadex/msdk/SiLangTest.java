/*
 * Tests SiLang under Robolectric against a local PlatformServer and the mlgame classes, checking
 * which callbacks reach the game's listener and what the channel classes log. Each test starts
 * with a fresh server, an empty shared token and unpaid payments. It also has logout, exit and
 * submitExtraData supported, and a SiLang whose first InitCallback is already taken. Tests trigger
 * channel answers through MLGameSDK's listener or MLGameUser and collect callbacks with
 * GamePart.next or settle, which pump the main looper.
 */
package com.lanvadex.msdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lanvadex.msdk.api.InitBeanmayi;
import com.lanvadex.msdk.api.LoginInfomayi;
import com.lanvadex.server.PlatformServer;
import com.mlgame.MLGamePay;
import com.mlgame.MLGameSDK;
import com.mlgame.MLGameUser;
import com.mlgame.sdk.verify.MLGameToken;

import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.util.List;

import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SiLangTest {

	private final GamePart game = new GamePart();
	private PlatformServer server;
	private Activity activity;
	private SiLang platform;

	@Before
	public void startGame() throws Exception {
		// The token and the mlgame singletons are static and outlive a test, so they are reset
		// before each one.
		LoginInfomayi.zhognshangToken = "";
		// Restores entries earlier tests removed; the set keeps each once.
		MLGameUser.getInstance().supported.addAll(List.of("logout", "exit", "submitExtraData"));
		MLGamePay.getInstance().paid = false;
		server = new PlatformServer(null);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		platform = new SiLang(activity, new InitBeanmayi(server.url()), game.listener);
		platform.initSdk(false);
		game.next();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static List<String> logs(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).toList();
	}

	private String login() throws Exception {
		platform.login();
		assertEquals("LoginCallback 1", game.next());
		return LoginInfomayi.zhognshangToken;
	}

	@Test
	public void initReportsTheChannelsOutcome() throws Exception {
		// A channel onResult with code 2 is expected to give a second InitCallback, with code 2.
		MLGameSDK.getInstance().getListener().onResult(2, "init failed");
		assertEquals("InitCallback 2", game.next());
		assertEquals(List.of("InitCallback 1", "InitCallback 2"), game.calls);
	}

	@Test
	public void loginGivesTheTokenThatTheServerMade() throws Exception {
		MLGameUser.getInstance().login(); // the channel's own: no loginType, a change of account
		assertEquals("ChangeAccountCallback 1", game.next());
		String token = login();
		assertEquals(token, game.last.getString("token"));
		// The bundle's user id must be the one the server stored for the returned token.
		assertEquals(server.tokens.get(token), game.last.getString("user_id"));
	}

	@Test
	public void refusedOrFailedRequestsReportFailure() throws Exception {
		MLGameSDK.getInstance().getListener().onAuthResult(new MLGameToken(false, null));
		assertEquals("LoginCallback 2", game.next());
		// The server refuses an empty token; loginType is 0.
		MLGameSDK.getInstance().getListener().onAuthResult(new MLGameToken(true, ""));
		assertEquals("ChangeAccountCallback 2", game.next());
		// With the server stopped, login and pay fail in HttpProxy and must report code 2, leaving
		// the token empty.
		server.stop();
		platform.login();
		assertEquals("LoginCallback 2", game.next());
		platform.pay(GamePart.payinfo());
		assertEquals("payCallback 2", game.next());
		assertEquals("", LoginInfomayi.zhognshangToken);
	}

	@Test
	public void switchAccountAndLogoutGoThroughTheChannel() throws Exception {
		platform.changeAccount1(activity);
		assertEquals("ChangeAccountCallback 1", game.next());
		platform.zhuxiao(activity);
		assertEquals("LoginOutCallback 1", game.next());
		MLGameUser.getInstance().supported.remove("logout");
		platform.zhuxiao(activity);
		assertEquals(List.of(), game.settle());
	}

	@Test
	public void payOpensTheChannelPaymentForTheServerOrder() throws Exception {
		// Before login the token is empty, so the server makes no order and nothing reaches
		// MLGamePay.
		platform.pay(GamePart.payinfo());
		assertEquals(List.of(), game.settle());
		assertTrue("no order, no payment", logs("MLGamePay").isEmpty());
		login();
		platform.pay(GamePart.payinfo());
		game.await(() -> !logs("MLGamePay").isEmpty());
		// Unpaid, the channel answers onResult 11, which must give no pay callback.
		assertEquals("unpaid", List.of(), game.settle());
		MLGamePay.getInstance().paid = true;
		platform.pay(GamePart.payinfo());
		assertEquals("payCallback 1", game.next());
		// The second logged request is the paid one: money "6" must appear as price=600. The text
		// between extension= and the closing brace must be an order id the server issued.
		String payment = logs("MLGamePay").get(1);
		assertTrue(payment, payment.contains("price=600,")
				&& server.orders.containsKey(payment.replaceAll(".*extension=(.*)}", "$1")));
	}

	@Test
	public void roleReportsReachTheChannelWhenItTakesThem() {
		// Four reports give three submissions: loginServer gives none, and once submitExtraData is
		// unsupported nothing more is sent.
		for (String report : List.of("loginServer", "createRoleInfo", "postRoleLevel", "enterGameView")) {
			platform.sendInfoAboutGame(report, GamePart.info("roleid", "r42", "vip", "3"));
		}
		MLGameUser.getInstance().supported.remove("submitExtraData");
		platform.sendInfoAboutGame("createRoleInfo", GamePart.info());
		List<String> submitted = logs("MLGameUser");
		assertEquals(3, submitted.size());
		// Event names map createRoleInfo to createRole, postRoleLevel to upgrade and enterGameView
		// to enterGame, with vip sent as vipLevel.
		assertTrue(submitted.toString(), submitted.get(0).contains("roleId=r42, eventName=createRole,")
				&& submitted.get(1).contains("=upgrade,") && submitted.get(2).matches(".*=enterGame,.*vipLevel=3}"));
	}

	@Test
	public void lifecycleReachesTheChannel() {
		platform.onPause();
		assertTrue(logs("MLGameSDK").contains("onPause"));
	}

	@Test
	public void exitLogsOutThroughTheChannelOrAsksInTheGame() throws Exception {
		String token = login();
		platform.exitGame(activity);
		assertEquals("ExitCallback 1", game.next());
		assertEquals("", LoginInfomayi.zhognshangToken);
		// The logout request runs on a worker thread, so the test waits for the server to drop the
		// token.
		game.await(() -> !server.tokens.containsKey(token));

		MLGameUser.getInstance().supported.remove("exit");
		platform.exitGame(activity);
		// Without channel exit support, SiLang is expected to show its own dialog; its positive
		// button must close it with no callback and without finishing the activity.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出确认", shadowOf(dialog).getTitle());
		assertEquals("一会再玩", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(List.of(), game.settle());
		assertFalse(dialog.isShowing() || activity.isFinishing());
	}

	/** Logs in over HTTPS; the server's certificate is in the trust store. */
	private String loginOverHttps(long notBefore, long notAfter) throws Exception {
		HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("127.0.0.1")
				.validityInterval(notBefore, notAfter).build();
		KeyStore trusted = KeyStore.getInstance("JKS");
		trusted.load(null, null);
		trusted.setCertificateEntry("platform", certificate.certificate());
		File store = File.createTempFile("trusted", ".p12");
		store.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(store)) {
			trusted.store(out, "secret".toCharArray());
		}
		// Points the default trust store at the file for this login only; finally clears the
		// property.
		System.setProperty("javax.net.ssl.trustStore", store.getPath());
		server.stop();
		// An HTTPS server presenting the certificate replaces the plain one; a new SiLang picks up
		// the changed address.
		server = new PlatformServer(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslContext());
		try {
			platform = new SiLang(activity, new InitBeanmayi(server.url()), game.listener);
			platform.initSdk(false);
			game.next();
			platform.login();
			return game.next();
		} finally {
			System.clearProperty("javax.net.ssl.trustStore");
		}
	}

	@Test
	public void httpsLoginRefusesAnExpiredCertificate() throws Exception {
		// day is 86,400,000 ms: the first certificate spans yesterday to tomorrow, the second
		// expired yesterday and must fail as LoginCallback 2.
		long now = System.currentTimeMillis(), day = 86_400_000L;
		assertEquals("LoginCallback 1", loginOverHttps(now - day, now + day));
		assertEquals("LoginCallback 2", loginOverHttps(now - 2 * day, now - day));
	}
}
