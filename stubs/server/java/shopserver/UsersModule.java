// 替身（stand-in）：商城后台（PHP 的 api.php）的替身服务，代码在 stubs/server。
package shopserver;

import com.alibaba.fastjson.JSONObject;

/** m=Users：用户：登录、注册、找回密码、个人中心 */
public class UsersModule extends Module {

	public UsersModule(Store store) {
		super(store);
	}

	@Override
	public JSONObject handle(String a, Params p) {
		switch (a) {
		case "login":
			return login(p);
		case "register":
			return register(p);
		case "checkFindpass":
			return checkFindpass(p);
		case "findpass":
			return findpass(p);
		case "editpass":
			return editpass(p);
		case "center":
			return center(p);
		case "otherLogin":
			return otherLogin(p);
		default:
			return unknown(a);
		}
	}

	/** LoginFragment.login → LoginResponce：data 是用户 ID，coinPop 是领女神币弹窗的图片；password 是 App 先做过 URL 编码的 */
	private JSONObject login(Params p) {
		Store.User user = store.userByName(p.get("user_name"));
		if (user == null) {
			return fail("该手机号还没有注册");
		}
		if (!user.password.equals(p.getDecoded("password"))) {
			return fail("密码错误");
		}
		JSONObject answer = ok();
		answer.put("message", "登录成功");
		answer.put("data", user.userId);
		answer.put("coinPop", store.url(store.shop.coinPop));
		return answer;
	}

	/** register_url：验证码要是 Other&a=msg（operate=1）发给这个手机号的；password 是 App 先做过 URL 编码的 */
	private JSONObject register(Params p) {
		String phone = p.get("user_name");
		String password = p.getDecoded("password");
		if (!phone.matches("1\\d{10}")) {
			return fail("请输入11位手机号码");
		}
		if (store.userByName(phone) != null) {
			return fail("该手机号已注册");
		}
		if (!useCode(1, phone, p.get("code"))) {
			return fail("验证码错误");
		}
		if (password.length() < 6) {
			return fail("密码不能少于6位");
		}
		Store.User user = new Store.User();
		user.userId = newUserId();
		user.userName = phone;
		user.password = password;
		store.users.add(user);
		JSONObject answer = ok();
		answer.put("message", "注册成功");
		return answer;
	}

	/** 验证码对就用掉它 */
	private boolean useCode(int operate, String phone, String code) {
		String key = operate + "/" + phone;
		if (code.isEmpty() || !code.equals(store.smsCodes.get(key))) {
			return false;
		}
		store.smsCodes.remove(key);
		return true;
	}

	/** 下一个没用过的数字 ID */
	private String newUserId() {
		int id = store.users.size() + 1;
		while (store.user(String.valueOf(id)) != null) {
			id++;
		}
		return String.valueOf(id);
	}

	/** GetbackPwdActivity：这个手机号注册过才能找回密码 */
	private JSONObject checkFindpass(Params p) {
		if (store.userByName(p.get("mobile")) == null) {
			return fail("该手机号还没有注册");
		}
		return ok();
	}

	/** ForgetPwdActivity：凭 Other&a=msg（operate=2）的验证码设新密码；password 是 App 先做过 URL 编码的 */
	private JSONObject findpass(Params p) {
		String password = p.getDecoded("password");
		Store.User user = store.userByName(p.get("user_name"));
		if (user == null) {
			return fail("该手机号还没有注册");
		}
		if (!useCode(2, user.userName, p.get("code"))) {
			return fail("验证码错误");
		}
		if (password.length() < 6) {
			return fail("密码不能少于6位");
		}
		user.password = password;
		JSONObject answer = ok();
		answer.put("message", "密码已重置，请用新密码登录");
		return answer;
	}

	/** ModiPwdActivity（editpass_url）：原密码对才改；oldpassword、password 是 App 先做过 URL 编码的 */
	private JSONObject editpass(Params p) {
		String password = p.getDecoded("password");
		Store.User user = store.user(p.get("user_id"));
		if (user == null) {
			return fail("请先登录");
		}
		if (!user.password.equals(p.getDecoded("oldpassword"))) {
			return fail("原密码错误");
		}
		if (password.length() < 6) {
			return fail("密码不能少于6位");
		}
		user.password = password;
		JSONObject answer = ok();
		answer.put("message", "密码修改成功");
		return answer;
	}

	/** UserInfoActivity → CenterResponce：各项数目（字符串）和女神币余额 account */
	private JSONObject center(Params p) {
		String userId = p.get("user_id");
		Store.User user = store.user(userId);
		if (user == null) {
			return fail("请先登录");
		}
		int nopay = 0, waitgoods = 0, orders = 0;
		for (Store.Order o : store.orders) {
			if (o.userId.equals(userId)) {
				orders++;
				if (o.state == 0) {
					nopay++;
				} else if (o.state == 1 || o.state == 5) {
					waitgoods++;
				}
			}
		}
		int likes = 0, addresses = 0, shares = 0;
		for (Store.Favorite f : store.favorites) {
			likes += f.userId.equals(userId) ? 1 : 0;
		}
		for (Store.Address a : store.addresses) {
			addresses += a.userId.equals(userId) ? 1 : 0;
		}
		for (Store.Bask b : store.basks) {
			shares += b.userId.equals(userId) ? 1 : 0;
		}
		JSONObject data = new JSONObject(true);
		data.put("addressCount", String.valueOf(addresses));
		data.put("likeCount", String.valueOf(likes));
		data.put("nopayCount", String.valueOf(nopay));
		data.put("orderCount", String.valueOf(orders));
		data.put("shareCount", String.valueOf(shares));
		data.put("waitgoodsCount", String.valueOf(waitgoods));
		data.put("account", String.valueOf(user.coins));
		JSONObject answer = ok();
		answer.put("data", data);
		return answer;
	}

	/**
	 * other_login_url：QQ空间（type 1）、新浪微博（type 2）的 uid 和支付宝（type 3）的授权码都要到平台上核实，
	 * 这里没有这些平台的帐号，一律拒绝。
	 */
	private JSONObject otherLogin(Params p) {
		return fail(p.getInt("type") == 3 ? "支付宝授权失败" : "第三方帐号无法验证，请用手机号登录");
	}
}
