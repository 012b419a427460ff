// 替身（stand-in）：商城后台（PHP 的 api.php）的替身服务，代码在 stubs/server。
package shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** m=bask_order：晒单 */
public class BaskOrderModule extends Module {

	/** 一页条数 */
	static final int PAGE = 10;
	/** 发布一条晒单奖励的女神币 */
	static final int COIN = 10;

	/** 最近发出的晒单 ID */
	private int lastBoId;

	public BaskOrderModule(Store store) {
		super(store);
	}

	@Override
	public JSONObject handle(String a, Params p) {
		switch (a) {
		case "goods":
			return goods(p);
		case "add":
			return add(p);
		case "lists":
			return lists(p);
		case "userList":
			return userList(p);
		case "userLikeList":
			return userLikeList(p);
		case "like":
			return like(p, true);
		case "unlike":
			return like(p, false);
		case "delete":
			return delete(p);
		default:
			return unknown(a);
		}
	}

	/**
	 * 用户买到（订单已发货 5 / 已收货 7 / 已完成 10）还没晒过的商品，新订单在前，次序不随 goods_id 变
	 * （发布页在其中找 goods_id 那件预选，选择页按记下的位置勾选已选的那件）。index 是已加载的条数。
	 */
	private JSONObject goods(Params p) {
		List<Bought> list = available(p.get("user_id"), 0);
		JSONArray goods = new JSONArray();
		for (Bought b : page(list, p.getInt("index"))) {
			Store.Goods g = store.goodsById(b.line.goodsId);
			Store.Spec spec = g.spec(b.line.specId);
			JSONObject item = new JSONObject(true);
			item.put("orderTime", b.order.time);
			item.put("price", b.line.price);
			item.put("pic", store.url(g.img + "_120.png"));
			item.put("goodsId", Integer.parseInt(g.goodsId));
			item.put("goodsName", g.name);
			item.put("specId", String.valueOf(b.line.specId));
			item.put("color", spec.color);
			item.put("skusize", spec.skuSize);
			goods.add(item);
		}
		JSONObject data = new JSONObject(true);
		data.put("totals", list.size());
		data.put("availableCount", list.size());
		data.put("goods", goods);
		JSONObject answer = ok();
		answer.put("data", data);
		return answer;
	}

	/** 一件买到的商品：订单和其中的一行 */
	private static class Bought {
		final Store.Order order;
		final Store.OrderLine line;

		Bought(Store.Order order, Store.OrderLine line) {
			this.order = order;
			this.line = line;
		}
	}

	/** 用户买到还没晒过的商品，新订单在前；goodsId 大于 0 时这件商品排在最前 */
	private List<Bought> available(String userId, int goodsId) {
		List<Bought> list = new ArrayList<Bought>();
		int first = 0;
		for (int i = store.orders.size() - 1; i >= 0; i--) {
			Store.Order o = store.orders.get(i);
			if (!o.userId.equals(userId) || (o.state != 5 && o.state != 7 && o.state != 10)) {
				continue;
			}
			for (Store.OrderLine line : o.lines) {
				if (basked(o, line)) {
					continue;
				}
				if (line.goodsId.equals(String.valueOf(goodsId))) {
					list.add(first++, new Bought(o, line));
				} else {
					list.add(new Bought(o, line));
				}
			}
		}
		return list;
	}

	/** 从第 index 条起的一页 */
	private static <T> List<T> page(List<T> list, int index) {
		return list.subList(Math.min(index, list.size()), Math.min(index + PAGE, list.size()));
	}

	/**
	 * 发布晒单（single_url，明文参数的 POST）：goods_id + spec_id 是用户一件可晒单的商品，content 是晒单的话，
	 * 表单里 image1..n 是 base64 的 JPEG（存起来，/img/bask/... 答出）。答 data.coin = 奖励的女神币。
	 */
	private JSONObject add(Params p) {
		Store.User user = store.user(p.get("user_id"));
		if (user == null) {
			return fail("请先登录");
		}
		Bought bought = null;
		for (Bought b : available(user.userId, p.getInt("goods_id"))) {
			if (b.line.goodsId.equals(p.get("goods_id")) && String.valueOf(b.line.specId).equals(p.get("spec_id"))) {
				bought = b;
				break;
			}
		}
		if (bought == null) {
			return fail("这件商品不能晒单");
		}
		Store.Bask bask = new Store.Bask();
		do {
			bask.boId = String.valueOf(++lastBoId);
		} while (bask(bask.boId) != null);
		bask.userId = user.userId;
		bask.orderNo = bought.order.orderNo;
		bask.goodsId = bought.line.goodsId;
		bask.specId = bought.line.specId;
		bask.content = p.get("content");
		bask.time = System.currentTimeMillis() / 1000;
		for (int i = 1; !p.get("image" + i).isEmpty(); i++) {
			String path = "/img/bask/" + bask.boId + "_" + i + ".jpg";
			store.images.put(path, Base64.getMimeDecoder().decode(p.get("image" + i)));
			bask.photos.add(path);
		}
		store.basks.add(bask);
		user.addCoin(COIN, "晒单");
		JSONObject data = new JSONObject(true);
		data.put("coin", String.valueOf(COIN));
		JSONObject answer = ok();
		answer.put("data", data);
		return answer;
	}

	/**
	 * 商品详情里的晒单（ShowOrderActivity 的两个 Tab）：type 2 全部晒单（最热的 3 条在前，其余新的在前），
	 * type 1 本商品（goods_id）的晒单，新的在前。两个总数都答，availableCount 是用户可晒单的商品数。
	 */
	private JSONObject lists(Params p) {
		List<Store.Bask> newest = newest();
		List<Store.Bask> hot = new ArrayList<Store.Bask>(newest);
		hot.sort((a, b) -> b.likes.size() - a.likes.size());
		List<Store.Bask> all = new ArrayList<Store.Bask>(hot.subList(0, Math.min(3, hot.size())));
		List<Store.Bask> goods = new ArrayList<Store.Bask>();
		for (Store.Bask b : newest) {
			if (!all.contains(b)) {
				all.add(b);
			}
			if (b.goodsId.equals(p.get("goods_id"))) {
				goods.add(b);
			}
		}
		boolean isAll = p.getInt("type") == 2;
		JSONObject data = new JSONObject(true);
		data.put("totalsAll", all.size());
		data.put("totalsGoods", goods.size());
		data.put("availableCount", available(p.get("user_id"), 0).size());
		data.put(isAll ? "all" : "goods", items(page(isAll ? all : goods, p.getInt("index")), p.get("user_id")));
		JSONObject answer = ok();
		answer.put("data", data);
		return answer;
	}

	/** 我的晒单，新的在前 */
	private JSONObject userList(Params p) {
		List<Store.Bask> list = new ArrayList<Store.Bask>();
		for (Store.Bask b : newest()) {
			if (b.userId.equals(p.get("user_id"))) {
				list.add(b);
			}
		}
		return myList(list, p);
	}

	/** 我喜欢的晒单，新的在前 */
	private JSONObject userLikeList(Params p) {
		List<Store.Bask> list = new ArrayList<Store.Bask>();
		for (Store.Bask b : newest()) {
			if (b.likes.contains(p.get("user_id"))) {
				list.add(b);
			}
		}
		return myList(list, p);
	}

	private JSONObject myList(List<Store.Bask> list, Params p) {
		JSONObject data = new JSONObject(true);
		data.put("totals", list.size());
		data.put("list", items(page(list, p.getInt("index")), p.get("user_id")));
		JSONObject answer = ok();
		answer.put("data", data);
		return answer;
	}

	/** 喜欢 / 取消喜欢：登录了记用户 ID，没登录记设备号 uuid */
	private JSONObject like(Params p, boolean like) {
		Store.Bask bask = bask(p.get("bo_id"));
		if (bask == null) {
			return fail("晒单已删除");
		}
		String who = p.get("user_id").isEmpty() ? p.get("uuid") : p.get("user_id");
		if (like == bask.likes.contains(who)) {
			return fail(like ? "你已经喜欢过了" : "你还没有喜欢过");
		}
		if (like) {
			bask.likes.add(who);
		} else {
			bask.likes.remove(who);
		}
		return ok();
	}

	/** 删除自己的晒单（连同图片） */
	private JSONObject delete(Params p) {
		Store.Bask bask = bask(p.get("bo_id"));
		if (bask == null || !bask.userId.equals(p.get("user_id"))) {
			return fail("只能删除自己的晒单");
		}
		store.basks.remove(bask);
		for (String path : bask.photos) {
			store.images.remove(path);
		}
		JSONObject answer = ok();
		answer.put("message", "删除成功");
		return answer;
	}

	private Store.Bask bask(String boId) {
		for (Store.Bask b : store.basks) {
			if (boId.equals(b.boId)) {
				return b;
			}
		}
		return null;
	}

	/** 所有晒单，新的在前 */
	private List<Store.Bask> newest() {
		List<Store.Bask> list = new ArrayList<Store.Bask>(store.basks);
		Collections.reverse(list);
		return list;
	}

	/** 晒单列表的项：晒单（boId、comment、photo...）加商品的字段（点开商品详情用）；praise 1 = 这个用户喜欢过 */
	private JSONArray items(List<Store.Bask> basks, String userId) {
		long now = System.currentTimeMillis() / 1000;
		JSONArray array = new JSONArray();
		for (Store.Bask b : basks) {
			Store.Goods g = store.goodsById(b.goodsId);
			Store.Spec spec = g.spec(b.specId);
			Store.User u = store.user(b.userId);
			int stock = 0;
			for (Store.Spec s : g.specs) {
				stock += s.stocknum;
			}
			JSONObject item = new JSONObject(true);
			item.put("boId", b.boId);
			item.put("name", g.name);
			item.put("comment", b.content);
			item.put("userName", u.userName.length() == 11 ? u.userName.substring(0, 3) + "****" + u.userName.substring(7)
					: u.userName);
			item.put("like", b.likes.size());
			item.put("praise", !userId.isEmpty() && b.likes.contains(userId) ? 1 : 0);
			item.put("diffTime", now - b.time);
			item.put("baskTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(b.time * 1000)));
			item.put("color", spec.color);
			item.put("skusize", spec.skuSize);
			item.put("statusText", g.statusText());
			JSONArray photo = new JSONArray();
			for (String path : b.photos) {
				JSONObject ph = new JSONObject(true);
				ph.put("thumb81", store.url(path));
				ph.put("thumb123", store.url(path));
				ph.put("thumb183", store.url(path));
				ph.put("pic", store.url(path));
				photo.add(ph);
			}
			item.put("photo", photo);
			item.put("goodsId", g.goodsId);
			item.put("shopPrice", g.shopPrice);
			item.put("crazyPrice", g.crazyPrice);
			item.put("stocknum", stock);
			item.put("img120url", store.url(g.img + "_120.png"));
			item.put("img320url", store.url(g.img + "_320.png"));
			item.put("img640url", store.url(g.img + "_640.png"));
			array.add(item);
		}
		return array;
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
