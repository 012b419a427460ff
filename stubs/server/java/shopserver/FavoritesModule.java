package shopserver;

import com.alibaba.fastjson.JSONObject;

/** m=Favorites：喜欢（收藏） */
public class FavoritesModule extends Module {

	public FavoritesModule(Store store) {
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
