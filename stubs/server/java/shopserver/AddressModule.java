package shopserver;

import com.alibaba.fastjson.JSONObject;

/** m=Address：收货地址 */
public class AddressModule extends Module {

	public AddressModule(Store store) {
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
