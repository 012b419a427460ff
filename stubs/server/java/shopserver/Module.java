// 替身（stand-in）：商城后台（PHP 的 api.php）的替身服务，代码在 stubs/server。
package shopserver;

import com.alibaba.fastjson.JSONObject;

/** api.php 的一个模块（m=...）；handle 按 a=... 分派，答一个 JSON 对象（result 1 成功） */
public abstract class Module {

	protected final Store store;

	protected Module(Store store) {
		this.store = store;
	}

	public abstract JSONObject handle(String a, Params p);

	/** result=1 的应答，调用方再往里放数据 */
	protected static JSONObject ok() {
		JSONObject answer = new JSONObject(true);
		answer.put("result", 1);
		return answer;
	}

	protected static JSONObject fail(String message) {
		JSONObject answer = new JSONObject(true);
		answer.put("result", 0);
		answer.put("message", message);
		return answer;
	}

	protected JSONObject unknown(String a) {
		return fail("没有这个接口：" + getClass().getSimpleName() + " a=" + a);
	}
}
