import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the game server that BGSManager calls. It listens where bgsUrl of the app's
 * bgs.properties points, checks each call's sig ("checksum,payload") against the appKey, prints
 * the method with its decoded parameters, answers registerUser with a new user id and every other
 * method with success. Run: java stubs/server/BgsServer.java [path of bgs.properties]
 */
public class BgsServer {

	private static final AtomicLong lastUserId = new AtomicLong();

	public static void main(String[] args) throws Exception {
		String propertiesPath = args.length > 0 ? args[0] : "src/main/assets/bgs/local/bgs.properties";
		Properties properties = new Properties();
		try (FileInputStream in = new FileInputStream(propertiesPath)) {
			properties.load(in);
		}
		String appKey = properties.getProperty("appKey");
		URI bgsUrl = URI.create(properties.getProperty("bgsUrl"));
		HttpServer server = HttpServer.create(new InetSocketAddress(bgsUrl.getHost(), bgsUrl.getPort()), 0);
		server.createContext(bgsUrl.getPath(), exchange -> handle(exchange, bgsUrl.getPath(), appKey));
		server.start();
		System.out.println("BGS stand-in listening on " + bgsUrl);
	}

	private static void handle(HttpExchange exchange, String basePath, String appKey) throws java.io.IOException {
		String method = exchange.getRequestURI().getPath().substring(basePath.length());
		String query = exchange.getRequestURI().getRawQuery();
		String sig = query != null && query.startsWith("sig=") ? URLDecoder.decode(query.substring(4), StandardCharsets.UTF_8) : "";
		String answer;
		int comma = sig.indexOf(',');
		if (comma < 0 || !checksum(sig.substring(comma + 1), appKey).equals(sig.substring(0, comma))) {
			System.out.println(method + " refused: bad sig");
			answer = "{\"success\":\"false\"}";
		} else {
			String params = new String(Base64.getUrlDecoder().decode(sig.substring(comma + 1)), StandardCharsets.UTF_8);
			System.out.println(method + " " + params);
			if ("registerUser".equals(method)) {
				answer = "{\"success\":\"true\",\"data\":\"{\\\"userId\\\":" + lastUserId.incrementAndGet() + "}\"}";
			} else {
				answer = "{\"success\":\"true\"}";
			}
		}
		System.out.flush();
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static String checksum(String payload, String appKey) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(appKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
			byte[] raw = mac.doFinal(payload.getBytes(StandardCharsets.UTF_8));
			return Base64.getUrlEncoder().withoutPadding().encodeToString(raw);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
