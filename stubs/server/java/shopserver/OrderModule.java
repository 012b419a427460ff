package shopserver;

import com.alibaba.fastjson.JSONObject;

/** m=Order：订单：下单、支付、订单列表与详情 */
public class OrderModule extends Module {

	public OrderModule(Store store) {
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
