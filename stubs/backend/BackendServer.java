// Stand-in for the car-hire back-end, which cannot be had here: a small in-memory HTTP server
// with the endpoints that the app calls, seeded from a JSON file and computing each reply from
// its data. Start: java backend.BackendServer PORT SEED.json (see README).
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class BackendServer {
	/** The seed file's tables, each a list of records. */
	static final String[] TABLES = { "users", "drivers", "rent", "maintain", "pledge", "ads", "news" };
	private static final List<String> LOGIN_TYPES = Arrays.asList("管理员", "汽车租赁公司");
	private static final List<String> REVIEWED = Arrays.asList("同意司机加盟", "拒绝司机加盟", "封禁司机账号");

	private final Map<String, List<JSONObject>> tables = new HashMap<>();
	private final Map<String, byte[]> images = new HashMap<>();
	private final HttpServer server;

	public BackendServer(int port, String seed) throws IOException {
		JSONObject data = JSON.parseObject(seed);
		for (String name : TABLES) {
			tables.put(name, new ArrayList<>());
			if (data.containsKey(name)) {
				for (Object record : data.getJSONArray(name)) {
					insert(name, (JSONObject) record);
				}
			}
		}
		images.put("default_icon.png", defaultIcon());
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/yongche/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		BackendServer backend = new BackendServer(Integer.parseInt(args[0]),
				new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8));
		System.out.println("back-end stand-in on http://127.0.0.1:" + backend.port() + "/yongche/");
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The records of one table, as the server holds them now. */
	public List<JSONObject> table(String name) {
		return tables.get(name);
	}

	private static byte[] defaultIcon() throws IOException {
		BufferedImage icon = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 64; y++) {
				icon.setRGB(x, y, 0x6FB3F2);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(icon, "png", png);
		return png.toByteArray();
	}

	private long insert(String table, JSONObject record) {
		List<JSONObject> rows = tables.get(table);
		if (record.getLong("id") == null) {
			long max = 0;
			for (JSONObject row : rows) {
				max = Math.max(max, row.getLongValue("id"));
			}
			record.put("id", max + 1);
		}
		rows.add(record);
		return record.getLongValue("id");
	}

	/** The first record of table whose key holds value, as the server holds it now; or null. */
	public JSONObject find(String table, String key, Object value) {
		if (value == null) {
			return null;
		}
		for (JSONObject row : tables.get(table)) {
			if (Objects.equals(String.valueOf(row.get(key)), String.valueOf(value))) {
				return row;
			}
		}
		return null;
	}

	/** By id when the request has one, else by phone. */
	private JSONObject findByIdOrPhone(String table, JSONObject request) {
		return request.get("id") != null ? find(table, "id", request.get("id"))
				: find(table, "phone", request.get("phone"));
	}

	private List<JSONObject> where(String table, Predicate<JSONObject> test) {
		return tables.get(table).stream().filter(test).collect(Collectors.toList());
	}

	/** Rows count to count_end (end excluded) of the matching rows. */
	private static String page(List<JSONObject> rows, JSONObject request) {
		int from = Math.min(request.getIntValue("count"), rows.size());
		int to = Math.max(from, Math.min(request.getIntValue("count_end"), rows.size()));
		return JSON.toJSONString(rows.subList(from, to));
	}

	private static Predicate<JSONObject> same(JSONObject request, String... keys) {
		return row -> Arrays.stream(keys).allMatch(k -> Objects.equals(row.get(k), request.get(k)));
	}

	private String setField(String table, JSONObject request, String key) {
		JSONObject row = find(table, "id", request.get("id"));
		if (row == null) {
			return "no";
		}
		row.put(key, request.get(key));
		return "ok";
	}

	/** Replaces the stored record that has the request's id; replies with the id. */
	private String replace(String table, JSONObject request) {
		JSONObject row = find(table, "id", request.get("id"));
		if (row == null) {
			return "no";
		}
		List<JSONObject> rows = tables.get(table);
		rows.set(rows.indexOf(row), request);
		return request.getString("id");
	}

	/** Stores the uploaded picture of the record whose key is id and points field at it. */
	private String icon(String table, String key, String field, Map<String, String> params,
			HttpExchange exchange) {
		JSONObject row = find(table, key, params.get("id"));
		if (row == null) {
			return "no";
		}
		String name = table + "_" + params.get("id") + ".jpg";
		images.put(name, Base64.getMimeDecoder().decode(params.get("image")));
		String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/yongche/images/" + name;
		row.put(field, url);
		return url;
	}

	private String reply(String path, Map<String, String> params, HttpExchange exchange) {
		if (path.endsWith("_icon.do") || path.equals("ad/update_ad_url.do")) {
			switch (path) {
			case "user/update_car_rent_icon.do":
				return icon("rent", "car_flag", "banner_url", params, exchange);
			case "user/update_car_pledge_icon.do":
				return icon("pledge", "id", "banner_url", params, exchange);
			default:
				return icon("ads", "id", "ad_icon_url", params, exchange);
			}
		}
		JSONObject r = JSON.parseObject(params.values().iterator().next());
		JSONObject row;
		switch (path) {
		case "user/login_admin.do":
			row = find("users", "phone", r.get("phone"));
			if (row == null || !Objects.equals(row.get("password"), r.get("password"))) {
				return "com.yongche.password";
			}
			return LOGIN_TYPES.contains(row.getString("type")) ? row.toJSONString() : "com.yongche.admincode";
		case "user/register.do":
			if (find("users", "phone", r.get("phone")) != null) {
				return "com.yongche.admincode";
			}
			insert("users", r);
			return "ok";
		case "user/update_password.do":
			row = find("users", "phone", r.get("phone"));
			if (row == null) {
				return "no";
			}
			row.put("password", r.get("password"));
			return "ok";
		case "user/query_user.do":
			return page(where("users", same(r, "type")), r);
		case "user/query_user_number.do":
			return String.valueOf(where("users", same(r, "type")).size());
		case "user/update_user_type.do":
			row = findByIdOrPhone("users", r);
			if (row == null) {
				return "no";
			}
			row.put("type", r.get("type"));
			return row.toJSONString();
		case "user/query_new_car.do":
			return page(where("drivers", c -> !REVIEWED.contains(c.getString("status1"))), r);
		case "user/query_driver.do":
			return page(where("drivers", same(r, "status1")), r);
		case "user/query_driver_number.do":
			return String.valueOf(where("drivers", same(r, "status1")).size());
		case "user/update_car_status1.do":
			row = findByIdOrPhone("drivers", r);
			if (row == null) {
				return "no";
			}
			row.put("status1", r.get("status1"));
			return row.toJSONString();
		case "user/query_rent_car.do":
			return page(where("rent", same(r, "status1")), r);
		case "user/query_rent_car_by_two_status.do":
			return page(where("rent", same(r, "status1", "status2")), r);
		case "user/update_car_rent_status1.do":
			return setField("rent", r, "status1");
		case "user/add_rent_car.do":
			return String.valueOf(insert("rent", r));
		case "user/update_rent_car.do":
			return replace("rent", r);
		case "user/query_maintain_car.do":
			return page(where("maintain", same(r, "status1")), r);
		case "user/update_car_maintain_status1.do":
			return setField("maintain", r, "status1");
		case "user/query_pledge_car.do":
			return page(where("pledge", same(r, "status1")), r);
		case "user/update_car_pledge_status1.do":
			return setField("pledge", r, "status1");
		case "user/add_pledge_car.do":
			return String.valueOf(insert("pledge", r));
		case "user/update_pledge_car.do":
			return replace("pledge", r);
		case "ad/query_ad.do":
			return page(where("ads", a -> !Objects.equals(a.get("status"), r.get("status"))), r);
		case "ad/add_ad.do":
			return String.valueOf(insert("ads", r));
		case "ad/update_ad.do":
			return replace("ads", r);
		case "user/query_news.do":
			return page(where("news", n -> !"删除".equals(n.get("status"))), r);
		case "user/add_news.do":
			return String.valueOf(insert("news", r));
		case "user/update_news.do":
			return replace("news", r);
		default:
			return null;
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring("/yongche/".length());
		byte[] body;
		String type = "text/plain; charset=UTF-8";
		int status = 200;
		if (path.startsWith("images/")) {
			body = images.get(path.substring("images/".length()));
			type = "image/png";
		} else {
			Map<String, String> params = form(exchange);
			String text;
			try {
				text = reply(path, params, exchange);
			} catch (RuntimeException e) {
				// a body that does not parse
				text = "com.yongche.failure";
			}
			body = text == null ? null : text.getBytes(StandardCharsets.UTF_8);
		}
		if (body == null) {
			status = 404;
			body = new byte[0];
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		Map<String, String> params = new LinkedHashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}
}
