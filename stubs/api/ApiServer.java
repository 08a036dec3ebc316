/*
 * Stand-in for the calling service's API server, for tests only. It answers the two commands
 * that the app sends to api.php: P_APP_DIAL_EBU hands out access numbers from its pool in turn,
 * and P_APP_RATE_TABLE answers the rate table kept in rate_table.txt beside this file.
 */
package api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiServer {
	public static final int PORT = 7945;
	private static final String DIR = "stubs/api/";

	private final List<String> pool;
	private final Map<String, String> serving = new HashMap<String, String>();
	private int next = 0;
	private HttpServer server;

	public ApiServer() throws IOException {
		pool = Files.readAllLines(Paths.get(DIR + "access_numbers.txt"), StandardCharsets.UTF_8);
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/APP_COMMON_TASP05/api.php", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** The caller and destination an access number now serves, as "ani;calledNumber". */
	public synchronized String serving(String accessNumber) {
		return serving.get(accessNumber);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
		String cmd = query.getOrDefault("cmd", "");
		String body;
		if (cmd.equals("P_APP_DIAL_EBU")) {
			body = dial(query.getOrDefault("ani", ""), query.getOrDefault("calledNumber", ""));
		} else if (cmd.equals("P_APP_RATE_TABLE")) {
			body = new String(Files.readAllBytes(Paths.get(DIR + "rate_table.txt")), StandardCharsets.UTF_8);
		} else {
			exchange.sendResponseHeaders(400, -1);
			exchange.close();
			return;
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private synchronized String dial(String ani, String calledNumber) {
		if (ani.isEmpty() || calledNumber.isEmpty()) {
			return "{\"O_ACCESS_NUM\":\"-1\"}\n";
		}
		String access = pool.get(next);
		next = (next + 1) % pool.size();
		serving.put(access, ani + ";" + calledNumber);
		return "{\"O_ACCESS_NUM\":\"" + access + ";" + calledNumber + "\"}\n";
	}

	private static Map<String, String> parse(String rawQuery) {
		Map<String, String> query = new HashMap<String, String>();
		if (rawQuery == null) return query;
		for (String pair : rawQuery.split("&")) {
			int eq = pair.indexOf('=');
			if (eq < 0) continue;
			query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
					URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return query;
	}
}
