// 替身（stand-in）：商城后台（PHP 的 api.php）的替身服务，代码在 stubs/server。
package shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** m=Comment：商品评论 */
public class CommentModule extends Module {

	public CommentModule(Store store) {
		super(store);
	}

	@Override
	public JSONObject handle(String a, Params p) {
		switch (a) {
		case "listbygoods":
			return listbygoods(p);
		default:
			return unknown(a);
		}
	}

	/** CommentsFragment：一件商品的评论 */
	private JSONObject listbygoods(Params p) {
		JSONArray data = new JSONArray();
		for (Store.Comment c : store.comments) {
			if (c.goodsId.equals(p.get("goods_id"))) {
				JSONObject item = new JSONObject(true);
				item.put("user_name", c.userName);
				item.put("userName", c.userName);
				item.put("content", c.content);
				item.put("isbuyer", c.isbuyer);
				data.add(item);
			}
		}
		JSONObject answer = ok();
		answer.put("data", data);
		return answer;
	}
}
