/*
 * Stand-in for the shop's mobile API (mobile/index.php?act=…&op=…), which can't be had.
 * A small server on the JDK's com.sun.net.httpserver that answers in the form that
 * StringRequestByPost reads: {"code":200,"datas":…}, a refusal being datas {"error":"…"}.
 * Members, keys, avatars and taxi calls are held in memory. start() points the JVM's HTTP
 * proxy at it, so the app's fixed addresses are answered here and never contacted.
 */
package shopserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ShopServer {
	private static final String[] MEMBER_FIELDS = { "member_name", "member_passwd", "member_phone",
			"member_sex", "true_name" };

	/** Members by name: their fields as registered or edited, and "avatar" once one is uploaded. */
	public final Map<String, Map<String, String>> members = Collections.synchronizedMap(new HashMap<>());
	/** Taxi calls as recorded: member_name, location, place. */
	public final List<Map<String, String>> taxiCalls = Collections.synchronizedList(new ArrayList<>());
	private final Map<String, String> keys = Collections.synchronizedMap(new HashMap<>());
	private final Map<String, byte[]> avatars = Collections.synchronizedMap(new HashMap<>());
	private final Gson gson = new Gson();
	private HttpServer server;

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String path = uri.getPath();
		try {
			if (path.startsWith("/data/upload/")) {
				String name = path.substring("/data/upload/".length());
				byte[] file = name.startsWith("avatar/") ? avatars.get(name) : read("shopserver/" + name);
				send(exchange, file == null ? 404 : 200, "image/*", file == null ? new byte[0] : file);
			} else if (path.equals("/mobile/index.php")) {
				Map<String, String> query = parse(uri.getRawQuery());
				Map<String, String> form = parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
				String base = uri.getScheme() + "://" + uri.getAuthority();
				Object datas = answer(query.get("act") + "&" + query.get("op"), form, base);
				Map<String, Object> out = new LinkedHashMap<>();
				out.put("code", 200);
				out.put("datas", datas);
				send(exchange, 200, "application/json; charset=utf-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
			} else {
				send(exchange, 404, "text/plain", new byte[0]);
			}
		} catch (RuntimeException e) {
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private Object answer(String call, Map<String, String> form, String base) throws IOException {
		switch (call) {
		case "index&index":
			return Collections.singletonMap("adv_list",
					gson.fromJson(new String(read("shopserver/adverts.json"), StandardCharsets.UTF_8), List.class));
		case "login&register":
			return register(form);
		case "login&index":
			return login(form);
		default:
			break;
		}
		Map<String, String> member = members.get(keys.get(String.valueOf(form.get("key"))));
		if (member == null) {
			return error("请登陆");
		}
		switch (call) {
		case "member_index&index":
			Map<String, String> info = new LinkedHashMap<>();
			for (String field : new String[] { "member_name", "member_phone", "member_sex", "true_name" }) {
				info.put(field, member.get(field));
			}
			info.put("avator", member.containsKey("avatar") ? base + "/data/upload/" + member.get("avatar") : "");
			return Collections.singletonMap("member_info", info);
		case "member_index&member_edit":
			if (!String.valueOf(form.get("member_passwd")).equals(form.get("member_passwd2"))) {
				return error("两次输入的密码不一致");
			}
			for (String field : MEMBER_FIELDS) {
				if (!field.equals("member_name") && form.get(field) != null && !form.get(field).isEmpty()) {
					member.put(field, form.get(field));
				}
			}
			return 1;
		case "member_index&add_avatar":
			String avatar = form.get("member_avatar");
			if (avatar == null || avatar.isEmpty()) {
				return error("请选择头像");
			}
			String name = "avatar/" + member.get("member_name") + "_" + UUID.randomUUID() + ".jpg";
			avatars.put(name, Base64.getMimeDecoder().decode(avatar));
			member.put("avatar", name);
			return Collections.singletonMap("avatar", base + "/data/upload/" + name);
		case "member_buy&taxi":
			String place = form.get("place");
			if (place == null || place.isEmpty()) {
				return error("请输入您要去的地点");
			}
			Map<String, String> taxiCall = new LinkedHashMap<>();
			taxiCall.put("member_name", member.get("member_name"));
			taxiCall.put("location", form.get("location"));
			taxiCall.put("place", place);
			taxiCalls.add(taxiCall);
			return Collections.singletonMap("call_id", taxiCalls.size());
		default:
			return error("接口不存在");
		}
	}

	private Object register(Map<String, String> form) {
		for (String field : MEMBER_FIELDS) {
			if (form.get(field) == null || form.get(field).isEmpty()) {
				return error("请填写" + field);
			}
		}
		if (!form.get("member_passwd").equals(form.get("member_passwd2"))) {
			return error("两次输入的密码不一致");
		}
		Map<String, String> member = new HashMap<>();
		for (String field : MEMBER_FIELDS) {
			member.put(field, form.get(field));
		}
		if (members.putIfAbsent(form.get("member_name"), member) != null) {
			return error("用户名已存在");
		}
		return Collections.singletonMap("member_name", form.get("member_name"));
	}

	private Object login(Map<String, String> form) {
		Map<String, String> member = members.get(form.get("member_name"));
		if (member == null || !member.get("member_passwd").equals(form.get("member_passwd"))) {
			return error("用户名或密码错误");
		}
		String key = UUID.randomUUID().toString().replace("-", "");
		keys.put(key, form.get("member_name"));
		Map<String, String> out = new LinkedHashMap<>();
		out.put("member_name", form.get("member_name"));
		out.put("key", key);
		return out;
	}

	private static Map<String, String> error(String text) {
		return Collections.singletonMap("error", text);
	}

	private static Map<String, String> parse(String encoded) throws IOException {
		Map<String, String> out = new HashMap<>();
		if (encoded == null || encoded.isEmpty()) {
			return out;
		}
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			out.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return out;
	}

	private static byte[] read(String resource) throws IOException {
		InputStream in = ShopServer.class.getClassLoader().getResourceAsStream(resource);
		return in == null ? null : readAll(in);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
