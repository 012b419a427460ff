// 替身（stand-in）：商城后台（PHP 的 api.php）的替身服务，代码在 stubs/server。
package shopserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** /web/... 的网页（纯 HTML）：关于我们、活动页、新版本下载页 */
public class WebPages {

	private final Store store;

	public WebPages(Store store) {
		this.store = store;
	}

	void web(HttpExchange ex) throws IOException {
		String page = page(ex.getRequestURI().getPath());
		if (page == null) {
			page = checkoutPage(ex.getRequestURI().getPath(), Params.parse(ex.getRequestURI().getRawQuery()));
		}
		if (page == null) {
			ShopServer.send(ex, 404, "text/html; charset=utf-8", html("没有这个页面", "").getBytes(StandardCharsets.UTF_8));
		} else {
			ShopServer.send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
		}
	}

	/** 路径对应的网页，没有这页时为 null */
	String page(String path) {
		if (path.equals("/web/coinrule")) {
			return html("女神币规则", "<p>" + store.shop.coinRule + "</p>");
		}
		if (path.equals("/web/about") || path.equals("/aboutus.html")) {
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
					return html(act.title, "<p>" + act.content + "</p>" + activityLinks(act));
				}
			}
		}
		return null;
	}

	/**
	 * 下单用的网页（带查询参数），没有这页时为 null：
	 * /web/pay?order_no= 支付宝网页支付页（pay_web_url，也是找人代付发给好友的 proxyPayUrl）；这里接不了支付宝，
	 * 付款不会发生：待付款的订单页给 App 的 misscang://payFalure，已付款的给 misscang://paySuccess（带支付流水号）。
	 * /web/coupon?user_id= 选优惠券（下单页的优惠券一行）：该用户还能用的券，点一张用 misscang://coupon 把券号交回下单页。
	 */
	String checkoutPage(String path, Map<String, String> query) throws IOException {
		synchronized (store) {
			if (path.equals("/web/pay")) {
				Store.Order o = null;
				for (Store.Order each : store.orders) {
					if (each.orderNo.equals(query.get("order_no"))) {
						o = each;
					}
				}
				if (o == null) {
					return html("网页支付", "<p>没有这个订单</p>");
				}
				StringBuilder body = new StringBuilder("<p>订单号：" + o.orderNo + "</p><p>应付金额：" + o.amount + "元</p><ul>");
				for (Store.OrderLine line : o.lines) {
					body.append("<li>").append(store.goodsById(line.goodsId).name).append(" × ").append(line.num).append("</li>");
				}
				body.append("</ul>");
				if (o.state == 0) {
					body.append("<p>支付宝网页支付暂不可用，订单尚未付款。</p><a href=\"misscang://payFalure?params=")
							.append(URLEncoder.encode("{\"desc\":\"订单尚未付款\"}", "UTF-8")).append("\">返回</a>");
				} else if (o.state == 2 || o.state == 20 || o.state == 21) {
					body.append("<p>订单已关闭。</p><a href=\"misscang://payFalure?params=")
							.append(URLEncoder.encode("{\"desc\":\"订单已关闭\"}", "UTF-8")).append("\">返回</a>");
				} else {
					body.append("<p>订单已付款。</p><a href=\"misscang://paySuccess?params=")
							.append(URLEncoder.encode("{\"payno\":\"" + o.payNo + "\"}", "UTF-8")).append("\">完成</a>");
				}
				return html("网页支付", body.toString());
			}
			if (path.equals("/web/coupon")) {
				StringBuilder body = new StringBuilder("<ul>");
				for (Store.Coupon c : store.coupons) {
					if (!CartModule.couponUsed(store, query.get("user_id"), c.code)) {
						body.append("<li><a href=\"misscang://coupon?coupon=").append(c.code).append("\">").append(c.title)
								.append("</a></li>");
					}
				}
				return html("选择优惠券", body.append("</ul>").toString());
			}
		}
		return null;
	}

	/**
	 * 活动页上给 App 的链接（CustomWebView 处理的 misscang:// 命令）：活动的商品（看详情、直接买一件）、专题、
	 * 优惠券（从下单页打开时交回券号），登录、分享（shareConf 里是可分享到的平台）、回首页、关闭。活动没配商品时没有。
	 */
	private String activityLinks(Store.Activity act) {
		Store.Goods g = act.goodsId == null ? null : store.goodsById(act.goodsId);
		if (g == null) {
			return "";
		}
		int specId = g.specs.get(0).specId;
		for (Store.Spec s : g.specs) {
			if (s.stocknum > 0) {
				specId = s.specId;
				break;
			}
		}
		StringBuilder links = new StringBuilder("<ul>");
		link(links, "goods", g.name, "goodsId", g.goodsId);
		link(links, "buy", "立即购买", "goods_id", g.goodsId, "num", "1", "spec_id", String.valueOf(specId));
		for (Store.Special sp : store.specials) {
			if (sp.specialId.equals(act.specialId)) {
				link(links, "special", sp.title, "specialId", sp.specialId);
			}
		}
		if (act.coupon != null) {
			link(links, "coupon", "领取优惠券", "coupon", act.coupon);
		}
		link(links, "login", "登录后参加", "reload", "1");
		link(links, "share", "分享给好友", "imgUrl", store.url(g.img + "_320.png"), "shareContent", act.content,
				"shareTitle", act.title, "activeUrl", store.url("/web/activity/" + act.id), "showType", "0",
				"shareConf", "{\"shareData\":[{\"type\":\"1\"},{\"type\":\"2\"},{\"type\":\"3\"},{\"type\":\"6\"}]}");
		link(links, "backHome", "返回首页");
		link(links, "close", "关闭");
		return links.append("</ul>").toString();
	}

	/** 一个 misscang://命令?键=值&... 的链接（值做 URL 编码，& 写成 &amp;） */
	private static void link(StringBuilder links, String command, String text, String... keyValues) {
		links.append("<li><a href=\"misscang://").append(command);
		for (int i = 0; i < keyValues.length; i += 2) {
			links.append(i == 0 ? "?" : "&amp;").append(keyValues[i]).append('=')
					.append(URLEncoder.encode(keyValues[i + 1], StandardCharsets.UTF_8));
		}
		links.append("\">").append(text).append("</a></li>");
	}

	static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
				+ title + "</h1>" + body + "</body></html>";
	}
}
