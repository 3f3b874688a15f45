package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Twitter service, on localhost, for the calls twitter4j makes for the app:
 * OAuth 1.0a (request token with its callback, the authorization page, which the user approves at
 * once by a redirect to the callback with a verifier, and the access token for that verifier),
 * account settings and status updates of a known access token. A status longer than 280
 * characters is refused, as Twitter does. Signatures aren't checked. twitter4j reaches it through its own base-URL settings (twitter4j.restBaseURL and
 * twitter4j.oauth.*URL), see urls().
 */
public class TwitterServer {

	private final Map<String, String> requestTokens = new HashMap<String, String>(); // token -> callback
	private final Map<String, String> verifiers = new HashMap<String, String>(); // request token -> verifier
	private final Map<String, String> accessTokens = new HashMap<String, String>(); // token -> screen name
	private final List<String> tweets = new ArrayList<String>();
	private HttpServer server;
	private String base;

	/** Starts on a free port of localhost. */
	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			try {
				answer(exchange);
			} finally {
				exchange.close();
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** twitter4j's settings that point it here. */
	public Map<String, String> urls() {
		Map<String, String> urls = new HashMap<String, String>();
		urls.put("twitter4j.restBaseURL", base + "/1.1/");
		urls.put("twitter4j.oauth.requestTokenURL", base + "/oauth/request_token");
		urls.put("twitter4j.oauth.authorizationURL", base + "/oauth/authorize");
		urls.put("twitter4j.oauth.accessTokenURL", base + "/oauth/access_token");
		return urls;
	}

	/** The statuses posted so far, oldest first. */
	public synchronized List<String> tweets() {
		return new ArrayList<String>(tweets);
	}

	private synchronized void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
		Map<String, String> body = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		// OAuth parameters come in the Authorization header or, like oauth_callback and
		// oauth_verifier, in the body.
		Map<String, String> oauth = new HashMap<String, String>(body);
		oauth.putAll(oauthParams(exchange.getRequestHeaders().getFirst("Authorization")));
		if (path.equals("/oauth/request_token")) {
			String token = UUID.randomUUID().toString();
			requestTokens.put(token, oauth.containsKey("oauth_callback") ? oauth.get("oauth_callback") : "oob");
			send(exchange, 200, "text/plain", "oauth_token=" + token + "&oauth_token_secret=" + UUID.randomUUID() + "&oauth_callback_confirmed=true");
		} else if (path.equals("/oauth/authorize") && requestTokens.containsKey(query.get("oauth_token"))) {
			String token = query.get("oauth_token");
			String verifier = UUID.randomUUID().toString();
			verifiers.put(token, verifier);
			exchange.getResponseHeaders().set("Location", requestTokens.get(token) + "?oauth_token=" + token + "&oauth_verifier=" + verifier);
			send(exchange, 302, "text/html", "<html><body>Approved</body></html>");
		} else if (path.equals("/oauth/access_token") && oauth.get("oauth_verifier") != null
				&& oauth.get("oauth_verifier").equals(verifiers.remove(oauth.get("oauth_token")))) {
			requestTokens.remove(oauth.get("oauth_token"));
			String token = UUID.randomUUID().toString();
			accessTokens.put(token, "pet_owner");
			send(exchange, 200, "text/plain", "oauth_token=" + token + "&oauth_token_secret=" + UUID.randomUUID() + "&user_id=1&screen_name=pet_owner");
		} else if (!path.startsWith("/1.1/") || !accessTokens.containsKey(oauth.get("oauth_token"))) {
			error(exchange, 401, 89, "Invalid or expired token.");
		} else if (path.equals("/1.1/account/settings.json")) {
			send(exchange, 200, "application/json", "{\"sleep_time\":{\"enabled\":false,\"start_time\":\"23\",\"end_time\":\"7\"},"
					+ "\"trend_location\":null,\"geo_enabled\":false,\"language\":\"en\",\"always_use_https\":true,"
					+ "\"discoverable_by_email\":false,\"time_zone\":null,\"screen_name\":\"" + accessTokens.get(oauth.get("oauth_token"))
					+ "\",\"allow_dms_from\":\"following\"}");
		} else if (path.equals("/1.1/statuses/update.json")) {
			String status = body.get("status");
			if (status == null || status.codePointCount(0, status.length()) > 280) {
				error(exchange, 403, 186, "Status is over 280 characters.");
			} else {
				tweets.add(status);
				String created = new SimpleDateFormat("EEE MMM d HH:mm:ss Z yyyy", Locale.ENGLISH).format(new Date());
				send(exchange, 200, "application/json", "{\"id\":" + tweets.size() + ",\"created_at\":\"" + created + "\",\"text\":\""
						+ status.replace("\\", "\\\\").replace("\"", "\\\"") + "\",\"source\":\"app\",\"truncated\":false}");
			}
		} else {
			error(exchange, 404, 34, "Sorry, that page does not exist.");
		}
	}

	/** The oauth_* parameters of an "OAuth k=\"v\", ..." Authorization header. */
	private static Map<String, String> oauthParams(String header) {
		Map<String, String> params = new HashMap<String, String>();
		if (header != null && header.startsWith("OAuth ")) {
			for (String part : header.substring(6).split(",")) {
				String[] pair = part.trim().split("=", 2);
				if (pair.length == 2) {
					params.put(pair[0], URLDecoder.decode(pair[1].replace("\"", ""), StandardCharsets.UTF_8));
				}
			}
		}
		return params;
	}

	private static Map<String, String> form(String text) {
		Map<String, String> values = new HashMap<String, String>();
		if (text != null) {
			for (String pair : text.split("&")) {
				String[] kv = pair.split("=", 2);
				if (kv.length == 2) {
					values.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
				}
			}
		}
		return values;
	}

	private static void error(HttpExchange exchange, int status, int code, String message) throws IOException {
		send(exchange, status, "application/json", "{\"errors\":[{\"code\":" + code + ",\"message\":\"" + message + "\"}]}");
	}

	private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
