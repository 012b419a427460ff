// 替身（stand-in）：商城后台（PHP 的 api.php）的替身服务，代码在 stubs/server。
package shopserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 一次 api.php 请求的参数：mkfstr 里解出的参数和明文的查询/表单参数合在一起，
 * 再加上外层的 g、os、user_id（user_id 取 mkfstr 里的，没有或为空时取外层的）。
 */
public class Params {

	private final Map<String, String> values = new HashMap<String, String>();

	static Params read(HttpExchange ex) throws IOException {
		Params p = new Params();
		Map<String, String> query = parse(ex.getRequestURI().getRawQuery());
		p.values.putAll(query);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.contains("application/x-www-form-urlencoded")) {
			p.values.putAll(parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		}
		String mkfstr = p.values.remove("mkfstr");
		if (mkfstr != null) {
			JSONObject json = Codec.decode(mkfstr);
			for (String k : json.keySet()) {
				p.values.put(k, json.getString(k));
			}
		}
		for (String k : new String[] { "g", "os" }) {
			if (query.containsKey(k)) {
				p.values.put(k, query.get(k));
			}
		}
		if (p.get("user_id").isEmpty() && query.containsKey("user_id")) {
			p.values.put("user_id", query.get("user_id"));
		}
		return p;
	}

	static Map<String, String> parse(String raw) {
		Map<String, String> map = new HashMap<String, String>();
		if (raw != null && !raw.isEmpty()) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq);
				String v = eq < 0 ? "" : pair.substring(eq + 1);
				map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	/** 参数值，没有时为 "" */
	public String get(String name) {
		String v = values.get(name);
		return v == null ? "" : v;
	}

	/** App 自己又做过一次 URL 编码的参数（用户填的密码、收货人、地址、备注等），解开后的值 */
	public String getDecoded(String name) {
		return URLDecoder.decode(get(name), StandardCharsets.UTF_8);
	}

	/** 整数参数，没有或为空时为 0 */
	public int getInt(String name) {
		String v = get(name);
		return v.isEmpty() ? 0 : Integer.parseInt(v);
	}

	@Override
	public String toString() {
		return values.toString();
	}
}
