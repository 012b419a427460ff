// 替身（stand-in）：商城后台（PHP 的 api.php）的替身服务，代码在 stubs/server。
package shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** m=Favorites：喜欢（收藏） */
public class FavoritesModule extends Module {

	public FavoritesModule(Store store) {
		super(store);
	}

	@Override
	public JSONObject handle(String a, Params p) {
		switch (a) {
		case "getfavByuser":
			return getfavByuser(p);
		case "del":
			return del(p);
		case "add":
			return add(p);
		default:
			return unknown(a);
		}
	}

	/** 每页条数（目录里商品不多，一页 6 件） */
	private static final int PAGE = 6;

	/**
	 * FavActivity：用户喜欢的商品，新的在前；index 是已加载的条数
	 */
	private JSONObject getfavByuser(Params p) {
		String userId = p.get("user_id");
		int from = p.getInt("index");
		JSONArray data = new JSONArray();
		int totals = 0;
		for (int i = store.favorites.size() - 1; i >= 0; i--) {
			Store.Favorite f = store.favorites.get(i);
			if (f.userId.equals(userId)) {
				if (totals >= from && totals < from + PAGE) {
					data.add(item(f, i + 1));
				}
				totals++;
			}
		}
		JSONObject answer = ok();
		answer.put("totals", totals);
		answer.put("nowpage", from / PAGE + 1);
		answer.put("data", data);
		return answer;
	}

	/** 一条喜欢：商品的列表字段，状态文字 statusText，是否在售 isOnSale（1 或 0），喜欢时选的规格（attr） */
	private JSONObject item(Store.Favorite f, int collectId) {
		Store.Goods g = store.goodsById(f.goodsId);
		int stocknum = 0;
		for (Store.Spec s : g.specs) {
			stocknum += s.stocknum;
		}
		JSONObject item = new JSONObject(true);
		item.put("collectId", String.valueOf(collectId));
		item.put("goodsId", g.goodsId);
		item.put("userId", f.userId);
		item.put("name", g.name);
		item.put("shopPrice", g.shopPrice);
		item.put("crazyPrice", g.crazyPrice);
		item.put("stocknum", stocknum);
		item.put("img120url", store.url(g.img + "_120.png"));
		item.put("img320url", store.url(g.img + "_320.png"));
		item.put("img640url", store.url(g.img + "_640.png"));
		item.put("statusText", g.statusText());
		item.put("isOnSale", g.offSale ? "0" : "1");
		Store.Spec spec = g.spec(f.specId);
		if (spec != null) {
			JSONObject attr = new JSONObject(true);
			attr.put("color", spec.color);
			attr.put("skuSize", spec.skuSize);
			item.put("attr", attr);
		}
		return item;
	}

	/** 取消喜欢（喜欢列表、商品详情） */
	private JSONObject del(Params p) {
		boolean removed = false;
		for (int i = store.favorites.size() - 1; i >= 0; i--) {
			Store.Favorite f = store.favorites.get(i);
			if (f.userId.equals(p.get("user_id")) && f.goodsId.equals(p.get("goods_id"))) {
				store.favorites.remove(i);
				removed = true;
			}
		}
		if (!removed) {
			return fail("没有喜欢过这件商品");
		}
		JSONObject answer = ok();
		answer.put("message", "已取消喜欢");
		return answer;
	}

	/** 商品详情里点喜欢：记下用户、商品和选的规格；已喜欢过答 -604 */
	private JSONObject add(Params p) {
		String userId = p.get("user_id");
		String goodsId = p.get("goods_id");
		for (Store.Favorite f : store.favorites) {
			if (f.userId.equals(userId) && f.goodsId.equals(goodsId)) {
				JSONObject answer = fail("已经喜欢过了");
				answer.put("result", -604);
				return answer;
			}
		}
		Store.Favorite f = new Store.Favorite();
		f.userId = userId;
		f.goodsId = goodsId;
		f.specId = p.getInt("spec_id");
		f.time = System.currentTimeMillis() / 1000;
		store.favorites.add(f);
		return ok();
	}
}
