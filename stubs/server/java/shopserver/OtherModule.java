package shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** m=Other：启动信息、支付方式、版本检查等杂项 */
public class OtherModule extends Module {

	public OtherModule(Store store) {
		super(store);
	}

	@Override
	public JSONObject handle(String a, Params p) {
		switch (a) {
		case "start":
			return start();
		case "payment":
			return payment();
		case "version":
			return version();
		default:
			return unknown(a);
		}
	}

	/** MainApp.getStartInfo → StartResponce */
	private JSONObject start() {
		JSONObject answer = ok();
		answer.put("customerPhone", store.shop.customerPhone);
		answer.put("customerEmail", store.shop.customerEmail);
		answer.put("about", store.url("/web/about"));
		answer.put("coinRule", store.shop.coinRule);
		answer.put("coinPop", store.url(store.shop.coinPop));
		return answer;
	}

	/** MainApp.getPayType → PayTypeResponce（data），OrderNewActivity.getShareState → PaymentResponce（proxy） */
	private JSONObject payment() {
		JSONObject answer = ok();
		JSONArray data = new JSONArray();
		for (Store.Payment pay : store.payments) {
			JSONObject item = new JSONObject(true);
			item.put("payId", pay.payId);
			item.put("payName", pay.payName);
			data.add(item);
		}
		answer.put("data", data);
		answer.put("proxy", store.proxy);
		return answer;
	}

	/** HomeActivity / UserInfoActivity → VersionInfoResponce */
	private JSONObject version() {
		JSONObject data = new JSONObject(true);
		data.put("now", store.version.now);
		data.put("remark", store.version.remark);
		data.put("title", store.version.title);
		data.put("address", store.url(store.version.address));
		data.put("type", store.version.type);
		JSONObject answer = ok();
		answer.put("data", data);
		return answer;
	}
}
