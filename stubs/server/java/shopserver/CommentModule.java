package shopserver;

import com.alibaba.fastjson.JSONObject;

/** m=Comment：商品评论 */
public class CommentModule extends Module {

	public CommentModule(Store store) {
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
