package shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** m=bask_order：晒单 */
public class BaskOrderModule extends Module {

	/** 一页条数 */
	static final int PAGE = 10;

	public BaskOrderModule(Store store) {
		super(store);
	}

	@Override
	public JSONObject handle(String a, Params p) {
		switch (a) {
		case "goods":
			return goods(p);
		default:
			return unknown(a);
		}
	}

	/**
	 * 用户买到（订单已发货 5 / 已收货 7 / 已完成 10）还没晒过的商品，新订单在前；goods_id 大于 0 时只列这件商品。
	 * index 是已加载的条数。
	 */
	private JSONObject goods(Params p) {
		String userId = p.get("user_id");
		int goodsId = p.getInt("goods_id");
		int index = p.getInt("index");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = store.orders.size() - 1; i >= 0; i--) {
			Store.Order o = store.orders.get(i);
			if (!o.userId.equals(userId) || (o.state != 5 && o.state != 7 && o.state != 10)) {
				continue;
			}
			for (Store.OrderLine line : o.lines) {
				if ((goodsId > 0 && !line.goodsId.equals(String.valueOf(goodsId))) || basked(o, line)) {
					continue;
				}
				Store.Goods g = store.goodsById(line.goodsId);
				Store.Spec spec = g.spec(line.specId);
				JSONObject item = new JSONObject(true);
				item.put("orderTime", o.time);
				item.put("price", line.price);
				item.put("pic", store.url(g.img + "_120.png"));
				item.put("goodsId", Integer.parseInt(g.goodsId));
				item.put("goodsName", g.name);
				item.put("specId", String.valueOf(line.specId));
				item.put("color", spec.color);
				item.put("skusize", spec.skuSize);
				list.add(item);
			}
		}
		JSONObject data = new JSONObject(true);
		data.put("totals", list.size());
		data.put("availableCount", list.size());
		data.put("goods", new JSONArray(new ArrayList<Object>(list.subList(Math.min(index, list.size()),
				Math.min(index + PAGE, list.size())))));
		JSONObject answer = ok();
		answer.put("data", data);
		return answer;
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
