// 替身（stand-in）：商城后台（PHP 的 api.php）的替身服务，代码在 stubs/server。
package shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** m=Order：订单：下单、支付、订单列表与详情 */
public class OrderModule extends Module {

	public OrderModule(Store store) {
		super(store);
	}

	@Override
	public JSONObject handle(String a, Params p) {
		switch (a) {
		case "orderList":
			return orderList(p);
		case "waitGoodsList":
			return waitGoodsList(p);
		case "detail":
			return detail(p);
		case "cancel":
			return cancel(p);
		case "del":
			return del(p);
		case "validateCoin":
			return validateCoin(p);
		case "nopayList":
			return nopayList(p);
		case "express":
			return express(p);
		case "add":
			return add(p);
		case "alipay":
			return alipay(p);
		case "wxpay":
			return wxpay(p);
		case "payResult":
			return payResult(p);
		case "vOrderPay":
			return vOrderPay(p);
		case "countByNopay":
			return countByNopay(p);
		default:
			return unknown(a);
		}
	}

	/** 下单后多少秒内要付款 */
	static final int PAY_LIMIT = 30 * 60;

	private int seq;

	/**
	 * OrderNewActivity.commitOrder → AddResponce：按 App 送来的勾选商品、优惠（算价同 Cart&a=goodsPrice）、
	 * 收货地址、备注发票和支付方式下一个待付款的订单；找人代付（proxy_type）的订单带好友付款页 proxyPayUrl。
	 * remark、invoice_title 是 App 先做过 URL 编码的
	 */
	private JSONObject add(Params p) {
		Store.User user = store.user(p.get("user_id"));
		if (user == null) {
			return fail("请先登录");
		}
		Store.Address addr = null;
		for (Store.Address each : store.addresses) {
			if (each.userId.equals(user.userId) && each.addressId.equals(p.get("address_id"))) {
				addr = each;
			}
		}
		if (addr == null) {
			return fail("请先填写收货地址");
		}
		CartModule.Price price = CartModule.price(store, p);
		if (!price.isSale) {
			return fail("商品库存不足，请修改购物车");
		}
		long now = System.currentTimeMillis() / 1000;
		Store.Order o = new Store.Order();
		o.orderNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now * 1000)) + String.format("%04d", ++seq);
		o.payNo = "P" + o.orderNo;
		o.userId = user.userId;
		o.time = now;
		o.payEnd = now + PAY_LIMIT;
		for (CartModule.Line line : price.lines) {
			Store.OrderLine ol = new Store.OrderLine();
			ol.goodsId = line.goods.goodsId;
			ol.specId = line.spec.specId;
			ol.num = line.num;
			ol.price = line.goods.crazyPrice;
			o.lines.add(ol);
		}
		o.amount = String.format("%.2f", price.totalPrice);
		o.goodsAmount = String.format("%.2f", price.goodsPrice);
		o.coins = price.coins;
		o.couponCode = price.coupon == null ? null : price.coupon.code;
		o.addressId = addr.addressId;
		o.consignee = addr.consignee;
		o.address = fullAddress(addr);
		o.mobile = addr.mobile;
		o.bestTime = addr.bestTime;
		o.remark = p.getDecoded("remark");
		o.isInvoice = p.getInt("is_invoice");
		o.invoiceTitle = p.getDecoded("invoice_title");
		o.paymentId = p.getInt("payment_id");
		o.proxyType = p.getInt("proxy_type");
		if (o.proxyType > 0) {
			o.proxyPayUrl = store.url("/web/pay?order_no=" + o.orderNo);
		}
		store.orders.add(o);
		String name = price.lines.get(0).goods.name;
		JSONObject data = new JSONObject(true);
		data.put("orderNo", o.orderNo);
		data.put("orderName", price.lines.size() > 1 ? name + "等" + price.num + "件商品" : name);
		data.put("orderAmount", o.amount);
		data.put("proxyPayUrl", o.proxyPayUrl);
		data.put("payTime", String.valueOf(PAY_LIMIT));
		JSONObject answer = ok();
		answer.put("data", data);
		return answer;
	}

	/** 地址全文：省、市（直辖市不重复）、区和详细地址，和下单页显示的一样 */
	private String fullAddress(Store.Address ad) {
		String province = store.regions.getOrDefault(ad.province, "");
		String city = store.regions.getOrDefault(ad.city, "");
		return province + (city.equals(province) ? "" : city) + store.regions.getOrDefault(ad.district, "") + ad.address;
	}

	/** 还能付款的订单（该用户的、待付款、没过付款时间），不能时为 null，理由放进 why[0] */
	private Store.Order payable(Params p, String[] why) {
		Store.Order o = userOrder(p);
		if (o == null) {
			why[0] = "没有这个订单";
		} else if (o.state != 0) {
			why[0] = "该订单不是待付款订单";
		} else if (o.payEnd <= System.currentTimeMillis() / 1000) {
			why[0] = "订单已超过付款时间";
		} else {
			return o;
		}
		return null;
	}

	/** PayTools.alipayClientPay → PayReturnResponce：支付宝客户端要的订单串（签名由 App 加） */
	private JSONObject alipay(Params p) {
		String[] why = new String[1];
		Store.Order o = payable(p, why);
		if (o == null) {
			return fail(why[0]);
		}
		JSONObject answer = ok();
		answer.put("payno", o.payNo);
		answer.put("orderInfo", "partner=\"YOUR_ALIPAY_PARTNER_ID\"&seller_id=\"YOUR_ALIPAY_PARTNER_ID\"&out_trade_no=\""
				+ o.payNo + "\"&subject=\"美思仓订单" + o.orderNo + "\"&body=\"美思仓订单" + o.orderNo + "\"&total_fee=\""
				+ o.amount + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"");
		return answer;
	}

	/**
	 * PayTools.weixinPay（pay_wxpay_url）→ 微信支付请求 PayReq 的各项（两种拼写都给）。
	 * 没有微信商户号：appid、商户号和签名的密钥都是 App 里那样的占位符，预支付单号用本单的支付流水号。
	 */
	private JSONObject wxpay(Params p) {
		String[] why = new String[1];
		Store.Order o = payable(p, why);
		if (o == null) {
			return fail(why[0]);
		}
		String nonce = Long.toHexString(Double.doubleToLongBits(Math.random()));
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		String sign = "appid=YOUR_WEIXIN_APP_ID&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=YOUR_WXPAY_PARTNER_ID&prepayid="
				+ o.payNo + "&timestamp=" + timestamp + "&key=YOUR_WXPAY_API_KEY";
		try {
			sign = String.format("%032X", new java.math.BigInteger(1,
					java.security.MessageDigest.getInstance("MD5").digest(sign.getBytes("UTF-8"))));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		JSONObject answer = ok();
		answer.put("payno", o.payNo);
		answer.put("appid", "YOUR_WEIXIN_APP_ID");
		answer.put("appId", "YOUR_WEIXIN_APP_ID");
		answer.put("partnerId", "YOUR_WXPAY_PARTNER_ID");
		answer.put("prepayid", o.payNo);
		answer.put("prepayId", o.payNo);
		answer.put("noncestr", nonce);
		answer.put("nonceStr", nonce);
		answer.put("timestamp", timestamp);
		answer.put("timeStamp", timestamp);
		answer.put("packageValue", "Sign=WXPay");
		answer.put("sign", sign);
		return answer;
	}

	/** OrderDealOkActivity → PayResultResponce：按支付流水号 pay_no 给出订单号、件数、收货人、金额和商品（可分享） */
	private JSONObject payResult(Params p) {
		Store.Order o = null;
		for (Store.Order each : store.orders) {
			if (p.get("pay_no").equals(each.payNo)) {
				o = each;
			}
		}
		if (o == null) {
			return fail("没有这个支付单");
		}
		JSONArray goods = new JSONArray();
		for (Store.OrderLine line : o.lines) {
			Store.Goods g = store.goodsById(line.goodsId);
			JSONObject album = new JSONObject(true);
			album.put("img120url", store.url(g.img + "_120.png"));
			JSONObject item = new JSONObject(true);
			item.put("goodId", g.goodsId);
			item.put("goodsId", g.goodsId);
			item.put("name", g.name);
			item.put("price", line.price);
			item.put("shareUrl", "http://app.shop.example/goods.php?id=" + g.goodsId);
			item.put("album", album);
			goods.add(item);
		}
		JSONObject data = new JSONObject(true);
		data.put("orderNo", o.orderNo);
		data.put("num", num(o));
		data.put("consignee", o.consignee);
		data.put("goodsPrice", o.amount);
		data.put("cartoonImg", store.url("/img/pay/cartoon.png"));
		data.put("animIcon", store.url("/img/pay/flake.png"));
		data.put("goods", goods);
		JSONObject answer = ok();
		answer.put("data", data);
		return answer;
	}

	/** OtherPaySuccessActivity 找人代付：好友付了没有（订单不再是待付款） → BaseBean */
	private JSONObject vOrderPay(Params p) {
		Store.Order o = userOrder(p);
		if (o == null) {
			return fail("没有这个订单");
		}
		if (o.state == 2 || o.state == 20 || o.state == 21) {
			return fail("订单已关闭");
		}
		if (o.state == 0) {
			return fail("好友还没有付款，请稍后再确认");
		}
		JSONObject answer = ok();
		answer.put("message", "好友已付款");
		return answer;
	}

	/** OtherPaySuccessActivity 付款倒计时 → CountByNopayResponce：该用户还能付款的订单数、件数、最早到期的剩余秒数 */
	private JSONObject countByNopay(Params p) {
		int count = 0;
		int goodsNum = 0;
		long payTime = 0;
		long now = System.currentTimeMillis() / 1000;
		for (Store.Order o : userOrders(p.get("user_id"))) {
			if (o.state == 0 && o.payEnd > now) {
				count++;
				goodsNum += num(o);
				payTime = payTime == 0 ? o.payEnd - now : Math.min(payTime, o.payEnd - now);
			}
		}
		JSONObject data = new JSONObject(true);
		data.put("nopayCount", String.valueOf(count));
		data.put("nopayGoodsNum", String.valueOf(goodsNum));
		data.put("payTime", payTime);
		JSONObject answer = ok();
		answer.put("data", data);
		return answer;
	}

	/** 订单列表一页条数 */
	static final int PAGE = 10;

	/** UserOrderActivity 我的订单：该用户的全部订单，新的在前，按 nowpage 分页 → OrderListResponce */
	private JSONObject orderList(Params p) {
		List<Store.Order> list = userOrders(p.get("user_id"));
		int from = Math.min((Math.max(p.getInt("nowpage"), 1) - 1) * PAGE, list.size());
		JSONArray data = new JSONArray();
		for (Store.Order o : list.subList(from, Math.min(from + PAGE, list.size()))) {
			data.add(listItem(o));
		}
		JSONObject answer = ok();
		answer.put("totals", String.valueOf(list.size()));
		answer.put("data", data);
		return answer;
	}

	/** UserOrderActivity 待收货：已付款（1）和已发货（5）的订单，不分页；发了货的带物流摘要 delivery */
	private JSONObject waitGoodsList(Params p) {
		JSONArray data = new JSONArray();
		for (Store.Order o : userOrders(p.get("user_id"))) {
			if (o.state == 1 || o.state == 5) {
				JSONObject item = listItem(o);
				if (o.deliveryName != null) {
					JSONObject delivery = new JSONObject(true);
					delivery.put("deliveryName", o.deliveryName);
					delivery.put("deliveryInnerNo", o.deliveryNo);
					delivery.put("text", o.steps.isEmpty() ? "已发货，等待快递揽件" : o.steps.get(0).text);
					item.put("delivery", delivery);
				}
				data.add(item);
			}
		}
		JSONObject answer = ok();
		answer.put("totals", String.valueOf(data.size()));
		answer.put("data", data);
		return answer;
	}

	/** UserNoPayActivity 待付款：该用户的待付款订单，及找人代付可分享到的平台 shareData → NopayListResponce */
	private JSONObject nopayList(Params p) {
		JSONArray data = new JSONArray();
		for (Store.Order o : userOrders(p.get("user_id"))) {
			if (o.state == 0) {
				data.add(listItem(o));
			}
		}
		JSONObject answer = ok();
		answer.put("data", data);
		answer.put("shareData", SHARE_DATA);
		return answer;
	}

	/** UserOrderDetailActivity 订单详情（org.json 读） */
	private JSONObject detail(Params p) {
		Store.Order o = userOrder(p);
		if (o == null) {
			return fail("没有这个订单");
		}
		JSONObject data = new JSONObject(true);
		data.put("orderId", o.orderNo);
		data.put("orderNo", o.orderNo);
		data.put("orderState", o.state);
		data.put("stateText", stateText(o.state));
		data.put("orderTime", o.time);
		data.put("isSub", 0);
		data.put("orderName", store.goodsById(o.lines.get(0).goodsId).name);
		data.put("num", num(o));
		data.put("goodsPrice", o.goodsAmount);
		data.put("totalPrice", o.amount);
		data.put("paymentId", String.valueOf(o.paymentId));
		data.put("payno", o.payNo == null ? "" : o.payNo);
		data.put("consignee", text(o.consignee));
		data.put("address", text(o.address));
		data.put("mobile", text(o.mobile));
		data.put("bestTime", text(o.bestTime));
		data.put("isInvoice", o.isInvoice);
		data.put("invoiceTitle", text(o.invoiceTitle));
		data.put("remark", text(o.remark));
		data.put("isProxyPay", o.proxyType > 0 ? "1" : "0");
		data.put("proxyPayUrl", o.proxyPayUrl);
		if (o.state == 0) {
			data.put("payTime", Math.max(0, o.payEnd - System.currentTimeMillis() / 1000));
		}
		JSONArray items = new JSONArray();
		for (Store.OrderLine line : o.lines) {
			Store.Goods g = store.goodsById(line.goodsId);
			Store.Spec spec = g.spec(line.specId);
			JSONObject item = new JSONObject(true);
			item.put("goodsId", g.goodsId);
			item.put("specId", String.valueOf(line.specId));
			item.put("goodsName", g.name);
			item.put("name", g.name);
			item.put("shopPrice", g.shopPrice);
			item.put("crazyPrice", g.crazyPrice);
			item.put("img120url", store.url(g.img + "_120.png"));
			item.put("img320url", store.url(g.img + "_320.png"));
			item.put("img640url", store.url(g.img + "_640.png"));
			item.put("price", Double.parseDouble(line.price));
			item.put("isSale", g.offSale ? 0 : 1);
			item.put("isBask", basked(o, line) ? 1 : 0);
			JSONObject attr = new JSONObject(true);
			attr.put("skuSize", spec.skuSize);
			attr.put("color", spec.color);
			JSONObject sp = new JSONObject(true);
			sp.put("num", line.num);
			sp.put("attr", attr);
			item.put("spec", sp);
			items.add(item);
		}
		JSONObject goods = new JSONObject(true);
		goods.put("item", items);
		JSONArray goodsList = new JSONArray();
		goodsList.add(goods);
		data.put("goods", goodsList);
		data.put("cutPrice", cutPrice(o));
		if (o.deliveryName != null) {
			data.put("deliveryName", o.deliveryName);
			data.put("deliveryInnerNo", o.deliveryNo);
			data.put("deliveryTime", o.deliveryTime);
			if (!o.steps.isEmpty()) {
				JSONArray step = new JSONArray();
				for (Store.Step st : o.steps) {
					JSONObject item = new JSONObject(true);
					item.put("times", st.time);
					item.put("text", st.text);
					step.add(item);
				}
				data.put("step", step);
			}
		}
		JSONObject answer = ok();
		answer.put("data", data);
		return answer;
	}

	/** 取消待付款的订单（状态改为 2 已取消） */
	private JSONObject cancel(Params p) {
		Store.Order o = userOrder(p);
		if (o == null) {
			return fail("没有这个订单");
		}
		if (o.state != 0) {
			return fail("只有待付款的订单可以取消");
		}
		o.state = 2;
		JSONObject answer = ok();
		answer.put("message", "订单已取消");
		return answer;
	}

	/** 删除已取消、已关闭或已完成（2/10/20/21）的订单 */
	private JSONObject del(Params p) {
		Store.Order o = userOrder(p);
		if (o == null) {
			return fail("没有这个订单");
		}
		if (o.state != 2 && o.state != 10 && o.state != 20 && o.state != 21) {
			return fail("该订单不能删除");
		}
		store.orders.remove(o);
		JSONObject answer = ok();
		answer.put("message", "订单已删除");
		return answer;
	}

	/** 待付款订单再付款前的检查：还能付款，且抵扣用的女神币还够 → BaseBean */
	private JSONObject validateCoin(Params p) {
		String[] why = new String[1];
		Store.Order o = payable(p, why);
		if (o == null) {
			return fail(why[0]);
		}
		if (store.user(o.userId).coins < o.coins) {
			return fail("女神币不足，请取消订单后重新下单");
		}
		return ok();
	}

	/** DeliveryActivity 物流：按快递单号查订单的物流 → DeliveryDataResponce */
	private JSONObject express(Params p) {
		Store.Order o = null;
		for (Store.Order each : store.orders) {
			if (p.get("delivery_no").equals(each.deliveryNo)) {
				o = each;
			}
		}
		if (o == null) {
			return fail("没有这个快递单号");
		}
		JSONArray items = new JSONArray();
		for (Store.OrderLine line : o.lines) {
			Store.Goods g = store.goodsById(line.goodsId);
			JSONObject sp = new JSONObject(true);
			sp.put("num", line.num);
			JSONObject item = new JSONObject(true);
			item.put("goodsName", g.name);
			item.put("img120url", store.url(g.img + "_120.png"));
			item.put("price", Double.parseDouble(line.price));
			item.put("spec", sp);
			items.add(item);
		}
		JSONArray step = new JSONArray();
		for (Store.Step st : o.steps) {
			JSONObject item = new JSONObject(true);
			item.put("time", st.time);
			item.put("text", st.text);
			step.add(item);
		}
		JSONObject data = new JSONObject(true);
		data.put("check", o.state == 7 || o.state == 10);
		data.put("deliveryName", o.deliveryName);
		data.put("deliveryInnerNo", o.deliveryNo);
		data.put("deliveryTime", o.deliveryTime);
		data.put("item", items);
		data.put("step", step);
		JSONObject answer = ok();
		answer.put("data", data);
		return answer;
	}

	/** 找人代付可分享到的平台（ShareDialog 的平台号） */
	static final String[] SHARE_DATA = { "1", "3", "6" };

	/** 该用户的订单，新的在前 */
	private List<Store.Order> userOrders(String userId) {
		List<Store.Order> list = new ArrayList<Store.Order>();
		for (int i = store.orders.size() - 1; i >= 0; i--) {
			if (store.orders.get(i).userId.equals(userId)) {
				list.add(store.orders.get(i));
			}
		}
		return list;
	}

	/** 参数 order_no 对应的、属于 user_id 的订单，没有时为 null */
	private Store.Order userOrder(Params p) {
		for (Store.Order o : store.orders) {
			if (o.orderNo.equals(p.get("order_no")) && o.userId.equals(p.get("user_id"))) {
				return o;
			}
		}
		return null;
	}

	/** 订单列表的一项 → OrderListData */
	private JSONObject listItem(Store.Order o) {
		JSONArray album = new JSONArray();
		for (Store.OrderLine line : o.lines) {
			Store.Goods g = store.goodsById(line.goodsId);
			JSONObject img = new JSONObject(true);
			img.put("img120url", store.url(g.img + "_120.png"));
			img.put("img320url", store.url(g.img + "_320.png"));
			img.put("img640url", store.url(g.img + "_640.png"));
			album.add(img);
		}
		JSONObject item = new JSONObject(true);
		item.put("orderId", o.orderNo);
		item.put("orderNo", o.orderNo);
		item.put("goodsId", o.lines.get(0).goodsId);
		item.put("orderState", String.valueOf(o.state));
		item.put("stateText", stateText(o.state));
		item.put("num", String.valueOf(num(o)));
		item.put("orderAmount", o.amount);
		item.put("isProxyPay", o.proxyType > 0 ? "1" : "0");
		item.put("proxyPayUrl", o.proxyPayUrl);
		item.put("orderTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(o.time * 1000)));
		item.put("album", album);
		return item;
	}

	/** 价格明细：商品金额之外加减的各项（没有时为空） */
	private JSONArray cutPrice(Store.Order o) {
		JSONArray list = new JSONArray();
		for (Store.Coupon c : store.coupons) {
			if (c.code.equals(o.couponCode)) {
				JSONObject item = new JSONObject(true);
				item.put("name", "优惠券");
				item.put("price", String.format("-%.2f", (double) c.reduce));
				list.add(item);
			}
		}
		if (o.coins > 0) {
			JSONObject item = new JSONObject(true);
			item.put("name", "女神币抵扣");
			item.put("price", String.format("-%.2f", (double) o.coins));
			list.add(item);
		}
		return list;
	}

	/** 没填的文字答空串（App 用 org.json 的 getString 读） */
	private static String text(String value) {
		return value == null ? "" : value;
	}

	/** 订单里商品的总件数 */
	private static int num(Store.Order o) {
		int num = 0;
		for (Store.OrderLine line : o.lines) {
			num += line.num;
		}
		return num;
	}

	/** 订单状态的文字和颜色 */
	private static JSONObject stateText(int state) {
		String text;
		String color;
		switch (state) {
		case 0:
			text = "待付款";
			color = "#ef485a";
			break;
		case 1:
			text = "待发货";
			color = "#f39800";
			break;
		case 5:
			text = "已发货";
			color = "#3a9ee8";
			break;
		case 7:
			text = "已收货";
			color = "#3a9ee8";
			break;
		case 10:
			text = "已完成";
			color = "#52b54b";
			break;
		case 2:
			text = "已取消";
			color = "#999999";
			break;
		default:
			text = "已关闭";
			color = "#999999";
			break;
		}
		JSONObject st = new JSONObject(true);
		st.put("text", text);
		st.put("color", color);
		st.put("backColor", "#f5f5f5");
		return st;
	}

	private boolean basked(Store.Order o, Store.OrderLine line) {
		for (Store.Bask b : store.basks) {
			if (b.orderNo.equals(o.orderNo) && b.goodsId.equals(line.goodsId) && b.specId == line.specId) {
				return true;
			}
		}
		return false;
	}
}
