package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import calvalia.widgets.droidpetwidgetlib.crypto.CryptoUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the game's ranking server (gateway.php), on localhost. It answers the form that
 * RankingActivity posts (app, service, params): it decrypts params with CryptoUtils, keeps each
 * pet it is sent by uuid, and answers the page of the ranking that was asked for (pagNum; 0 asks
 * for the sender's page) as JSON with numOfPags, pagNum and the page's pets. The ranking puts the
 * oldest pets first, then the higher sum of happiness, intelligence and strength, then the name.
 */
public class RankingServer {

	public static final int PAGE_SIZE = 10;

	private final Map<String, Map<String, String>> pets = new HashMap<String, Map<String, String>>();
	private HttpServer server;
	/** False while the phone has no network: requests then get no answer. */
	public volatile boolean reachable = true;

	/** Starts on a free port of localhost; returns the gateway's URL. */
	public String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/gateway.php", exchange -> {
			try {
				if (reachable) {
					answer(exchange);
				}
			} finally {
				exchange.close();
			}
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/gateway.php";
	}

	private void answer(HttpExchange exchange) throws IOException {
		Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), true);
		String params = CryptoUtils.decryptString(form.get("params"), true);
		if (!"ranking".equals(form.get("service")) || params == null) {
			send(exchange, 400, "bad request");
			return;
		}
		Map<String, String> pet = parse(params, false);
		try {
			send(exchange, 200, rank(pet).toString());
		} catch (JSONException | NumberFormatException e) {
			send(exchange, 400, "bad params");
		}
	}

	/** What the server was last sent for that pet (its params), or null. */
	public synchronized Map<String, String> pet(String uuid) {
		return pets.get(uuid);
	}

	/** Keeps the pet that was sent and answers the page asked for. */
	synchronized JSONObject rank(Map<String, String> sent) throws JSONException {
		pets.put(sent.get("uuid"), sent);
		List<Map<String, String>> ranking = new ArrayList<Map<String, String>>(pets.values());
		Collections.sort(ranking, Comparator.comparingInt((Map<String, String> p) -> -number(p, "age"))
				.thenComparingInt(p -> -(number(p, "happiness") + number(p, "intelligence") + number(p, "strength")))
				.thenComparing(p -> p.get("name")));
		int pages = Math.max(1, (ranking.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		int page = Integer.parseInt(sent.get("pagNum"));
		if (page < 1 || page > pages) {
			page = ranking.indexOf(sent) / PAGE_SIZE + 1;
		}
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(page * PAGE_SIZE, ranking.size()); i++) {
			Map<String, String> pet = ranking.get(i);
			JSONObject item = new JSONObject();
			item.put("uuid", pet.get("uuid"));
			item.put("position", String.valueOf(i + 1));
			item.put("name", pet.get("name"));
			item.put("age", pet.get("age"));
			item.put("type", pet.get("type"));
			item.put("state", pet.get("state"));
			item.put("country_code", pet.get("country_code"));
			list.put(item);
		}
		JSONObject answer = new JSONObject();
		answer.put("numOfPags", String.valueOf(pages));
		answer.put("pagNum", String.valueOf(page));
		answer.put("pets", list);
		return answer;
	}

	private static int number(Map<String, String> pet, String key) {
		try {
			return Integer.parseInt(pet.get(key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Splits a=b&c=d; form values are URL-decoded, params values are kept as sent. */
	private static Map<String, String> parse(String text, boolean decode) {
		Map<String, String> values = new LinkedHashMap<String, String>();
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				String value = pair.substring(eq + 1);
				values.put(pair.substring(0, eq), decode ? URLDecoder.decode(value, StandardCharsets.UTF_8) : value);
			}
		}
		return values;
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
