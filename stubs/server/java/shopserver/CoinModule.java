package shopserver;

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
			user.coins += store.shop.dailyCoin;
			answer = ok();
			answer.put("coin", String.valueOf(store.shop.dailyCoin));
		}
		answer.put("getDate", today);
		return answer;
	}
}
