package shopserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** /web/... 的网页（纯 HTML）：关于我们、活动页、新版本下载页 */
public class WebPages {

	private final Store store;

	public WebPages(Store store) {
		this.store = store;
	}

	void web(HttpExchange ex) throws IOException {
		String page = page(ex.getRequestURI().getPath());
		if (page == null) {
			ShopServer.send(ex, 404, "text/html; charset=utf-8", html("没有这个页面", "").getBytes(StandardCharsets.UTF_8));
		} else {
			ShopServer.send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
		}
	}

	/** 路径对应的网页，没有这页时为 null */
	String page(String path) {
		if (path.equals("/web/about")) {
			return html("关于密藏", "<p>" + store.shop.about + "</p><p>客服电话：" + store.shop.customerPhone
					+ "</p><p>客服邮箱：" + store.shop.customerEmail + "</p>");
		}
		if (path.equals("/web/download")) {
			StringBuilder body = new StringBuilder("<p>密藏 Android 版 " + store.version.now + "</p><ul>");
			for (String r : store.version.remark) {
				body.append("<li>").append(r).append("</li>");
			}
			return html(store.version.title, body.append("</ul>").toString());
		}
		if (path.startsWith("/web/activity/")) {
			String id = path.substring("/web/activity/".length());
			for (Store.Activity act : store.activities) {
				if (act.id.equals(id)) {
					return html(act.title, "<p>" + act.content + "</p>");
				}
			}
		}
		return null;
	}

	static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
				+ title + "</h1>" + body + "</body></html>";
	}
}
