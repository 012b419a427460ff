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
		default:
			return unknown(a);
		}
	}
}
