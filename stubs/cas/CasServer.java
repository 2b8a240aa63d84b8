// A stand-in for the CAS server that SecurityCasRealm validates service tickets with; not a real CAS server.
// Start it with: java stubs/cas/CasServer.java PORT
// /login?service=URL&username=NAME issues a one-use ticket ST-n and redirects to URL?ticket=ST-n;
// /serviceValidate?ticket=T&service=URL answers CAS 2.0 XML.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class CasServer {

	private static final Map<String, String[]> TICKETS = new ConcurrentHashMap<>();
	private static final AtomicInteger COUNTER = new AtomicInteger();

	public static void main(String[] args) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		server.createContext("/login", CasServer::login);
		server.createContext("/serviceValidate", CasServer::serviceValidate);
		server.start();
		System.out.println("CAS stand-in listening on port " + args[0]);
	}

	private static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> params = new HashMap<>();
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				String[] kv = pair.split("=", 2);
				params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return params;
	}

	private static void login(HttpExchange exchange) throws IOException {
		Map<String, String> params = query(exchange);
		String service = params.get("service");
		String username = params.get("username");
		// Issues a ticket for any username without asking for a password, unlike a real CAS
		// server, which issues one only after a login.
		if (service == null || username == null) {
			send(exchange, 400, "service and username are required");
			return;
		}
		String ticket = "ST-" + COUNTER.incrementAndGet();
		TICKETS.put(ticket, new String[] { service, username });
		exchange.getResponseHeaders().add("Location", service + (service.contains("?") ? "&" : "?") + "ticket=" + ticket);
		exchange.sendResponseHeaders(302, -1);
		exchange.close();
	}

	private static void serviceValidate(HttpExchange exchange) throws IOException {
		Map<String, String> params = query(exchange);
		String ticket = params.get("ticket");
		// Tickets here never expire until used, whereas CAS service tickets also time out.
		String[] issued = ticket == null ? null : TICKETS.remove(ticket);
		String body;
		// A service mismatch gives INVALID_TICKET here, where the CAS protocol uses
		// INVALID_SERVICE.
		if (issued != null && issued[0].equals(params.get("service"))) {
			body = "<cas:authenticationSuccess><cas:user>" + issued[1] + "</cas:user></cas:authenticationSuccess>";
		} else {
			body = "<cas:authenticationFailure code=\"INVALID_TICKET\">ticket " + ticket + " not recognized</cas:authenticationFailure>";
		}
		send(exchange, 200, "<cas:serviceResponse xmlns:cas=\"http://www.yale.edu/tp/cas\">" + body + "</cas:serviceResponse>");
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
