package shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** m=Goods：首页、分类、专题与商品 */
public class GoodsModule extends Module {

	public GoodsModule(Store store) {
		super(store);
	}

	@Override
	public JSONObject handle(String a, Params p) {
		switch (a) {
		case "home":
			return home();
		case "classify":
			return classify(p);
		default:
			return unknown(a);
		}
	}

	/** GoodsFragment 首页：专题列表（data）、轮播（banners）、分类（catTypes） */
	private JSONObject home() {
		JSONArray data = new JSONArray();
		for (Store.Special sp : store.specials) {
			JSONObject item = new JSONObject(true);
			item.put("type", sp.type);
			item.put("specialId", sp.specialId);
			item.put("viewType", sp.viewType);
			item.put("title", sp.title);
			item.put("imgUrl", store.url(sp.imgUrl));
			item.put("topImg", store.url(sp.topImg));
			item.put("shareTitle", sp.shareTitle);
			item.put("shareContent", sp.shareContent);
			item.put("linkId", sp.specialId);
			data.add(item);
		}
		JSONArray banners = new JSONArray();
		for (Store.Banner b : store.banners) {
			JSONObject item = new JSONObject(true);
			item.put("bannerImg", store.url(b.bannerImg));
			item.put("type", b.type);
			item.put("link", store.url(b.link));
			banners.add(item);
		}
		JSONArray catTypes = new JSONArray();
		for (Store.Category c : store.categories) {
			JSONObject item = new JSONObject(true);
			item.put("catId", c.catId);
			item.put("catName", c.catName);
			item.put("fontColor", c.fontColor);
			item.put("areaIcon", store.url(c.areaIcon));
			item.put("headIcon", store.url(c.headIcon));
			item.put("updateDate", c.updateDate);
			catTypes.add(item);
		}
		JSONObject answer = ok();
		answer.put("data", data);
		answer.put("totals", data.size());
		answer.put("banners", banners);
		answer.put("catTypes", catTypes);
		return answer;
	}

	/** MainApp.updateHasNoPay：waitPay = 该用户待付款的订单数 */
	private JSONObject classify(Params p) {
		String userId = p.get("user_id");
		int waitPay = 0;
		for (Store.Order o : store.orders) {
			if (o.userId.equals(userId) && o.state == 0) {
				waitPay++;
			}
		}
		JSONObject answer = ok();
		answer.put("waitPay", waitPay);
		return answer;
	}
}
