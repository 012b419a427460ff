// 替身（stand-in）：商城后台（PHP 的 api.php）的替身服务，代码在 stubs/server。
package shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;

/** m=coin：每天登录领女神币 */
public class CoinModule extends Module {

	public CoinModule(Store store) {
		super(store);
	}

	@Override
	public JSONObject handle(String a, Params p) {
		switch (a) {
		case "getCoin":
			return getCoin(p);
		case "userCoin":
			return userCoin(p);
		default:
			return unknown(a);
		}
	}

	/** result 1 = 这次领到 coin 个；0 = 今天已领过。getDate 是今天 */
	private JSONObject getCoin(Params p) {
		Store.User user = store.user(p.get("user_id"));
		if (user == null) {
			JSONObject answer = fail("请先登录");
			answer.put("result", -1);
			return answer;
		}
		String today = LocalDate.now().toString();
		JSONObject answer;
		if (today.equals(user.coinDate)) {
			answer = fail("今天已经领过女神币了");
		} else {
			user.coinDate = today;
			user.addCoin(store.shop.dailyCoin, "每日登录");
			answer = ok();
			answer.put("coin", String.valueOf(store.shop.dailyCoin));
		}
		answer.put("getDate", today);
		return answer;
	}

	/** MyCoinActivity（user_coin_url）：余额 coin 和收支记录 list（新的在前） */
	private JSONObject userCoin(Params p) {
		Store.User user = store.user(p.get("user_id"));
		if (user == null) {
			return fail("请先登录");
		}
		JSONArray list = new JSONArray();
		for (int i = user.coinLog.size() - 1; i >= 0; i--) {
			Store.CoinLog log = user.coinLog.get(i);
			JSONObject item = new JSONObject(true);
			item.put("coin", (log.coin > 0 ? "+" : "") + log.coin);
			item.put("content", log.content);
			item.put("time", log.time);
			list.add(item);
		}
		JSONObject data = new JSONObject(true);
		data.put("coin", String.valueOf(user.coins));
		data.put("list", list);
		JSONObject answer = ok();
		answer.put("data", data);
		return answer;
	}
}
