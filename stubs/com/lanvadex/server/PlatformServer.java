/*
 * Serves a system-chosen loopback port, over HTTPS when given an SSLContext. /login with an
 * accountToken issues a random token (403 without one), /logout drops it, /order issues an order
 * only for a known token, /online answers 200, anything else 404.
 */
package com.lanvadex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLContext;

import org.json.JSONObject;

/** Stand-in for the platform server (a game's server, not rebuilt) on 127.0.0.1; it logs each request. */
public class PlatformServer {

	/** Platform token to user id, and order id to platform token. */
	public final Map<String, String> tokens = new ConcurrentHashMap<>(), orders = new ConcurrentHashMap<>();
	private final HttpServer server;

	public PlatformServer(SSLContext ssl) throws IOException {
		InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), 0);
		server = ssl == null ? HttpServer.create(address, 0) : HttpsServer.create(address, 0);
		if (ssl != null) {
			((HttpsServer) server).setHttpsConfigurator(new HttpsConfigurator(ssl));
		}
		server.createContext("/", this::handle);
		server.start();
	}

	public String url() {
		return (server instanceof HttpsServer ? "https" : "http") + "://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			String[] keyValue = pair.split("=", 2);
			form.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
					URLDecoder.decode(keyValue.length > 1 ? keyValue[1] : "", StandardCharsets.UTF_8));
		}
		String path = exchange.getRequestURI().getPath(), token = form.get("token");
		Map<String, String> reply = new HashMap<>();
		int status = 200;
		if (path.equals("/login") && !form.getOrDefault("accountToken", "").isEmpty()) {
			String userId = form.getOrDefault("user_id", "");
			reply.put("user_id", userId.isEmpty() ? "ml" + Integer.toHexString(form.get("accountToken").hashCode()) : userId);
			reply.put("token", UUID.randomUUID().toString());
			tokens.put(reply.get("token"), reply.get("user_id"));
		} else if (path.equals("/logout")) {
			tokens.remove(token);
		} else if (path.equals("/order")) {
			if (tokens.containsKey(token)) {
				reply.put("order", UUID.randomUUID().toString());
				orders.put(reply.get("order"), token);
			}
		} else if (path.equals("/login")) {
			status = 403;
		} else if (!path.equals("/online")) {
			status = 404;
		}
		System.out.println("platform server " + path + " " + form + " -> " + status + " " + reply);
		byte[] body = new JSONObject(reply).toString().getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
