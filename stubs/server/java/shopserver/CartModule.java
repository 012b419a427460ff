package shopserver;

import com.alibaba.fastjson.JSONObject;

/** m=Cart：购物车：购物车商品与价格（购物车在手机上，服务只算价） */
public class CartModule extends Module {

	public CartModule(Store store) {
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
