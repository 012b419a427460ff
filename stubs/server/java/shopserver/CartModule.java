// 替身（stand-in）：商城后台（PHP 的 api.php）的替身服务，代码在 stubs/server。
package shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** m=Cart：购物车：购物车商品与价格（购物车在手机上，服务只算价） */
public class CartModule extends Module {

	public CartModule(Store store) {
		super(store);
	}

	@Override
	public JSONObject handle(String a, Params p) {
		switch (a) {
		case "cartItem":
			return cartItem(p);
		case "goodsPrice":
			return goodsPrice(p);
		default:
			return unknown(a);
		}
	}

	/** OrderNewActivity.netData → CartItemResponce：购物车每个规格一项、优惠、该用户待付款订单的提示 */
	private JSONObject cartItem(Params p) {
		JSONArray goods = new JSONArray();
		for (Line line : lines(store, p)) {
			Store.Goods g = line.goods;
			JSONObject item = new JSONObject(true);
			item.put("goodsId", g.goodsId);
			item.put("goodsName", g.name);
			item.put("specId", line.spec.specId);
			item.put("skusize", line.spec.skuSize);
			item.put("color", line.spec.color);
			item.put("crazyPrice", g.crazyPrice);
			item.put("shopPrice", g.shopPrice);
			item.put("stocknum", line.spec.stocknum);
			item.put("buyupnum", g.buyupnum);
			item.put("buydownnum", g.buydownnum);
			item.put("goodsNum", line.num);
			item.put("goodsAmount", Double.parseDouble(g.crazyPrice) * line.num);
			item.put("img120url", store.url(g.img + "_120.png"));
			item.put("activityId", "");
			goods.add(item);
		}
		Price price = price(store, p);
		int nopayCount = 0;
		int nopayGoodsNum = 0;
		long payTime = 0;
		long now = System.currentTimeMillis() / 1000;
		for (Store.Order o : store.orders) {
			if (o.userId.equals(p.get("user_id")) && o.state == 0 && o.payEnd > now) {
				nopayCount++;
				for (Store.OrderLine line : o.lines) {
					nopayGoodsNum += line.num;
				}
				payTime = payTime == 0 ? o.payEnd - now : Math.min(payTime, o.payEnd - now);
			}
		}
		JSONObject answer = ok();
		answer.put("goods", goods);
		answer.put("activitys", price.activitys);
		answer.put("nopayCount", nopayCount);
		answer.put("nopayGoodsNum", nopayGoodsNum);
		answer.put("payTime", String.valueOf(payTime));
		return answer;
	}

	/** OrderNewActivity.countAllPrice → GoodsPriceResponce：勾选的商品与优惠算出的价钱 */
	private JSONObject goodsPrice(Params p) {
		Price price = price(store, p);
		JSONObject answer = ok();
		answer.put("isSale", price.isSale ? 1 : 0);
		answer.put("goodsPrice", price.goodsPrice);
		answer.put("num", price.num);
		answer.put("totalPrice", price.totalPrice);
		answer.put("activitys", price.activitys);
		return answer;
	}

	/** 购物车的一行：商品、规格、件数 */
	static class Line {
		Store.Goods goods;
		Store.Spec spec;
		int num;
	}

	/** 参数 goods_id、spec_id、num（逗号分隔，可带结尾逗号）里能找到商品和规格的行 */
	static List<Line> lines(Store store, Params p) {
		String[] ids = p.get("goods_id").split(",");
		String[] specs = p.get("spec_id").split(",");
		String[] nums = p.get("num").split(",");
		List<Line> lines = new ArrayList<Line>();
		for (int i = 0; i < ids.length && i < specs.length && i < nums.length; i++) {
			Store.Goods g = ids[i].isEmpty() ? null : store.goodsById(ids[i]);
			Store.Spec spec = g == null ? null : g.spec(Integer.parseInt(specs[i]));
			if (spec != null) {
				Line line = new Line();
				line.goods = g;
				line.spec = spec;
				line.num = Integer.parseInt(nums[i]);
				lines.add(line);
			}
		}
		return lines;
	}

	/** 一次算价：商品金额、件数、女神币抵扣、优惠券、应付，和给界面的优惠列表（DataPromotion） */
	static class Price {
		List<Line> lines;
		double goodsPrice;
		int num;
		/** 有商品、都在售且库存够时可下单 */
		boolean isSale;
		int coins;
		Store.Coupon coupon;
		double totalPrice;
		JSONArray activitys = new JSONArray();
	}

	/**
	 * 按参数算价：activity_id 与 check（逗号分隔，一一对应）里勾选的 crazyCoin 用女神币抵扣（1 币 1 元，至少付 1 元），
	 * 勾选的 coupon 用 coupon_code 这张券（满额可用，每位用户每张一次）。
	 */
	static Price price(Store store, Params p) {
		Price price = new Price();
		price.lines = lines(store, p);
		price.isSale = !price.lines.isEmpty();
		for (Line line : price.lines) {
			price.goodsPrice += Double.parseDouble(line.goods.crazyPrice) * line.num;
			price.num += line.num;
			if (line.spec.stocknum < line.num || line.goods.offSale) {
				price.isSale = false;
			}
		}
		Map<String, String> checks = new HashMap<String, String>();
		String[] acts = p.get("activity_id").split(",");
		String[] checked = p.get("check").split(",");
		for (int i = 0; i < acts.length && i < checked.length; i++) {
			checks.put(acts[i], checked[i]);
		}
		Store.User user = store.user(p.get("user_id"));
		double total = price.goodsPrice;

		List<Store.Coupon> usable = new ArrayList<Store.Coupon>();
		if (user != null) {
			for (Store.Coupon c : store.coupons) {
				if (!couponUsed(store, user.userId, c.code)) {
					usable.add(c);
				}
			}
		}
		for (Store.Coupon c : usable) {
			if (c.code.equals(p.get("coupon_code")) && "1".equals(checks.get("coupon")) && total >= c.least) {
				price.coupon = c;
				total -= c.reduce;
			}
		}
		if (!usable.isEmpty()) {
			JSONObject dop = promotion("coupon", "3", "优惠券", store.url("/img/promo/coupon.png"));
			dop.put("title", price.coupon != null ? "优惠券：" + price.coupon.title : "选择优惠券（" + usable.size() + "张可用）");
			dop.put("url", store.url("/web/coupon?user_id=" + user.userId));
			dop.put("enable", price.coupon != null ? "1" : "0");
			price.activitys.add(dop);
		}

		if (user != null && user.coins > 0) {
			int coins = Math.max(0, Math.min(user.coins, (int) total - 1));
			if ("1".equals(checks.get("crazyCoin"))) {
				price.coins = coins;
				total -= coins;
			}
			JSONObject dop = promotion("crazyCoin", "", "女神币", store.url("/img/promo/coin.png"));
			dop.put("title", "使用女神币抵扣<font color=\"#ef485a\">" + coins + "</font>元（共" + user.coins + "个）");
			price.activitys.add(dop);
		}
		price.totalPrice = Math.round(total * 100) / 100.0;
		return price;
	}

	private static JSONObject promotion(String activityId, String type, String typeName, String icon) {
		JSONObject dop = new JSONObject(true);
		dop.put("group", 0);
		dop.put("activityId", activityId);
		dop.put("type", type);
		dop.put("typeName", typeName);
		dop.put("icon", icon);
		dop.put("url", "");
		dop.put("enable", "1");
		return dop;
	}

	/** 该用户未关闭的订单里用过这张券 */
	static boolean couponUsed(Store store, String userId, String code) {
		for (Store.Order o : store.orders) {
			if (o.userId.equals(userId) && code.equals(o.couponCode) && o.state != 2 && o.state != 20 && o.state != 21) {
				return true;
			}
		}
		return false;
	}
}
