// 替身（stand-in）：商城后台（PHP 的 api.php）的替身服务，代码在 stubs/server。
package shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Random;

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
		case "actionSpec":
			return actionSpec(p);
		case "payment":
			return payment();
		case "version":
			return version();
		case "share":
			return share(p);
		case "msg":
			return msg(p);
		case "feedback":
			return feedback(p);
		case "set":
			return set(p);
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

	private final Random random = new Random();

	/** 发短信验证码（operate 1 注册，2 找回密码）：没有短信网关，验证码写在 message 里 */
	private JSONObject msg(Params p) {
		String mobile = p.get("mobile");
		int operate = p.getInt("operate");
		if (!mobile.matches("1\\d{10}")) {
			return fail("请输入11位手机号码");
		}
		if (operate == 1 && store.userByName(mobile) != null) {
			return fail("该手机号已注册");
		}
		if (operate == 2 && store.userByName(mobile) == null) {
			return fail("该手机号还没有注册");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		store.smsCodes.put(operate + "/" + mobile, code);
		JSONObject answer = ok();
		answer.put("message", "验证码已发送：" + code);
		return answer;
	}

	/** FeedbackActivity：msg_content 是 App 先做过 URL 编码的 */
	private JSONObject feedback(Params p) {
		String content = p.getDecoded("msg_content").trim();
		if (content.length() < 2) {
			return fail("输入字数不低于2位");
		}
		Store.Feedback feedback = new Store.Feedback();
		feedback.userId = p.get("user_id");
		feedback.content = content;
		feedback.version = p.get("version");
		store.feedbacks.add(feedback);
		JSONObject answer = ok();
		answer.put("message", "感谢您的反馈");
		return answer;
	}

	/** AboutusActivity：setkey 19 是女神币规则网页的地址（data.setvalue） */
	private JSONObject set(Params p) {
		if (p.getInt("setkey") != 19) {
			return fail("没有这项设置");
		}
		JSONObject data = new JSONObject(true);
		data.put("setvalue", store.url("/web/coinrule"));
		JSONObject answer = ok();
		answer.put("data", data);
		return answer;
	}

	/** 商品详情报来的选规格来源（统计用） */
	private JSONObject actionSpec(Params p) {
		store.specActions.add(p.getInt("action_from"));
		return ok();
	}

	/** ShareDialog 分享成功后报来：记下谁（user_id）把哪件商品或专题（goods_id，专题的 item_type）分享到了哪里（type） */
	private JSONObject share(Params p) {
		Store.Share share = new Store.Share();
		share.userId = p.get("user_id");
		share.goodsId = p.get("goods_id");
		share.type = p.getInt("type");
		share.itemType = p.getInt("item_type");
		store.shares.add(share);
		JSONObject answer = ok();
		answer.put("message", "分享成功");
		return answer;
	}
}
