// 替身（stand-in）：商城后台（PHP 的 api.php）的替身服务，代码在 stubs/server。
package shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** m=Goods：首页、分类、专题与商品 */
public class GoodsModule extends Module {

	public GoodsModule(Store store) {
		super(store);
	}

	@Override
	public JSONObject handle(String a, Params p) {
		switch (a) {
		case "home":
			return home();
		case "classify":
			return classify(p);
		case "brand":
			return brand(p);
		case "classifyType":
			return classifyType(p);
		case "typeSelection":
			return typeSelection(p);
		case "allBrand":
			return allBrand();
		case "listbysales":
			return listbysales(p);
		case "listbyfavour":
			return listbyfavour(p);
		case "specialListByCate":
			return specialListByCate(p);
		case "info":
			return info(p);
		case "image":
			return image(p);
		case "attrinfo":
			return attrinfo(p);
		default:
			return unknown(a);
		}
	}

	/** GoodsFragment 首页：专题列表（data）、轮播（banners）、分类（catTypes） */
	private JSONObject home() {
		JSONArray data = new JSONArray();
		for (Store.Special sp : store.specials) {
			JSONObject item = new JSONObject(true);
			item.put("type", sp.type);
			item.put("specialId", sp.specialId);
			item.put("viewType", sp.viewType);
			item.put("title", sp.title);
			item.put("imgUrl", store.url(sp.imgUrl));
			item.put("topImg", store.url(sp.topImg));
			item.put("shareTitle", sp.shareTitle);
			item.put("shareContent", sp.shareContent);
			item.put("linkId", sp.specialId);
			data.add(item);
		}
		JSONArray banners = new JSONArray();
		for (Store.Banner b : store.banners) {
			JSONObject item = new JSONObject(true);
			item.put("bannerImg", store.url(b.bannerImg));
			item.put("type", b.type);
			item.put("link", store.url(b.link));
			banners.add(item);
		}
		JSONArray catTypes = new JSONArray();
		for (Store.Category c : store.categories) {
			JSONObject item = new JSONObject(true);
			item.put("catId", c.catId);
			item.put("catName", c.catName);
			item.put("fontColor", c.fontColor);
			item.put("areaIcon", store.url(c.areaIcon));
			item.put("headIcon", store.url(c.headIcon));
			item.put("updateDate", c.updateDate);
			catTypes.add(item);
		}
		JSONObject answer = ok();
		answer.put("data", data);
		answer.put("totals", data.size());
		answer.put("banners", banners);
		answer.put("catTypes", catTypes);
		return answer;
	}

	/** MainApp.updateHasNoPay：waitPay = 该用户待付款的订单数 */
	private JSONObject classify(Params p) {
		String userId = p.get("user_id");
		int waitPay = 0;
		for (Store.Order o : store.orders) {
			if (o.userId.equals(userId) && o.state == 0) {
				waitPay++;
			}
		}
		JSONObject answer = ok();
		answer.put("waitPay", waitPay);
		return answer;
	}

	/** OrderNewActivity 购物车 → AttrinfoResponce：goods_id（逗号分隔）这些商品都可开发票时 invoice 为 1 */
	private JSONObject attrinfo(Params p) {
		int invoice = 1;
		for (String id : p.get("goods_id").split(",")) {
			Store.Goods g = store.goodsById(id);
			if (g != null && g.invoice != 1) {
				invoice = 0;
			}
		}
		JSONObject answer = ok();
		answer.put("invoice", invoice);
		return answer;
	}

	/**
	 * GoodsDetailActivity：商品详情。data 是列表里的商品字段（App 也把 data 当列表商品读），加上详情
	 * （goodsId 到 image 这几个键缺一个，App 就不读其后的详情）、喜欢和规格（颜色、尺码、各规格库存）。
	 */
	private JSONObject info(Params p) {
		Store.Goods g = store.goodsById(p.get("goods_id"));
		if (g == null) {
			return fail("没有这件商品");
		}
		String userId = p.get("user_id");
		int favId = 0;
		int favCount = 0;
		for (int i = 0; i < store.favorites.size(); i++) {
			Store.Favorite f = store.favorites.get(i);
			if (f.goodsId.equals(g.goodsId)) {
				favCount++;
				if (f.userId.equals(userId)) {
					favId = i + 1;
				}
			}
		}
		int isBask = 0;
		for (Store.Bask b : store.basks) {
			if (b.goodsId.equals(g.goodsId) && b.userId.equals(userId)) {
				isBask = 1;
			}
		}
		JSONObject data = goodsItem(g);
		data.put("contentHtml", "<p>" + g.desc + "</p>");
		data.put("favId", favId);
		data.put("isfav", favId > 0 ? 1 : 0);
		data.put("favCount", favCount);
		JSONArray image = new JSONArray();
		for (Store.Photo ph : g.images) {
			image.add(photo(ph.title, ph.img));
		}
		data.put("image", image);
		data.put("isBask", isBask);
		if (g.saletype == 4) {
			data.put("currentTime", System.currentTimeMillis() / 1000);
		}
		if (g.sizeTable != null) {
			data.put("sizeTableUrl", store.url(g.sizeTable + "_640.png"));
		}
		data.put("customerPhone", store.shop.customerPhone);
		data.put("invoice", String.valueOf(g.invoice));
		if (g.activity != null) {
			data.put("isWap", "1");
			data.put("btnShow", 1);
			data.put("btnIcon", store.url(g.btnIcon));
			data.put("activityUrl", store.url("/web/activity/" + g.activity + "?"));
			data.put("isShare", 1);
		}
		JSONArray introduces = new JSONArray();
		for (Store.Attr at : g.attrs) {
			JSONObject item = new JSONObject(true);
			item.put("attributeName", at.name);
			item.put("attributeValue", at.value);
			introduces.add(item);
		}
		data.put("introduces", introduces);
		// 为你推荐：这件商品不在其中的专题
		JSONArray recommends = new JSONArray();
		for (Store.Special sp : store.specials) {
			if (!sp.goods.contains(g.goodsId)) {
				JSONObject item = new JSONObject(true);
				item.put("specialId", Integer.parseInt(sp.specialId));
				item.put("title", sp.title);
				item.put("imgurl", store.url(sp.imgUrl));
				recommends.add(item);
			}
		}
		data.put("recommends", recommends);
		JSONArray album = new JSONArray();
		album.add(photo(g.name, g.img));
		for (String img : g.album) {
			album.add(photo(g.name, img));
		}
		data.put("album", album);
		data.put("shareTitle", g.name);
		data.put("shareContent", g.desc);

		data.put("buyupnum", g.buyupnum);
		data.put("buydownnum", g.buydownnum);
		JSONArray colors = new JSONArray();
		JSONArray sizes = new JSONArray();
		JSONArray spec = new JSONArray();
		for (Store.Spec s : g.specs) {
			if (s.color != null && !colors.contains(s.color)) {
				colors.add(s.color);
			}
			if (s.skuSize != null && !sizes.contains(s.skuSize)) {
				sizes.add(s.skuSize);
			}
			JSONObject attr = new JSONObject(true);
			attr.put("color", s.color);
			attr.put("skuSize", s.skuSize);
			JSONObject item = new JSONObject(true);
			item.put("specId", s.specId);
			item.put("stocknum", s.stocknum);
			item.put("crazyPrice", g.crazyPrice);
			item.put("attr", attr);
			spec.add(item);
		}
		JSONObject show = new JSONObject(true);
		if (!colors.isEmpty()) {
			show.put("color", list(colors));
		}
		if (!sizes.isEmpty()) {
			show.put("skuSize", list(sizes));
		}
		data.put("show", show);
		data.put("spec", spec);

		JSONObject answer = ok();
		answer.put("data", data);
		return answer;
	}

	/** ImagesActivity：商品的大图（轮播里的那些） */
	private JSONObject image(Params p) {
		Store.Goods g = store.goodsById(p.get("goods_id"));
		if (g == null) {
			return fail("没有这件商品");
		}
		JSONArray data = new JSONArray();
		data.add(photo(g.name, g.img));
		for (String img : g.album) {
			data.add(photo(g.name, img));
		}
		JSONObject answer = ok();
		answer.put("data", data);
		return answer;
	}

	/** 一张图的标题和各尺寸地址 */
	private JSONObject photo(String title, String img) {
		JSONObject item = new JSONObject(true);
		item.put("title", title);
		item.put("img120url", store.url(img + "_120.png"));
		item.put("img320url", store.url(img + "_320.png"));
		item.put("img640url", store.url(img + "_640.png"));
		return item;
	}

	private static JSONObject list(JSONArray values) {
		JSONObject o = new JSONObject(true);
		o.put("list", values);
		return o;
	}

	/** 商品列表、热卖榜、分类专题每页的条数（nowpage 从 1 起） */
	private static final int PAGE_SIZE = 6;

	/**
	 * SpecialGoodsFragment 的商品列表 → SpecialGoodsResponce。special_id（专题）、brand_id（品牌）、keyword（搜索）
	 * 或都没有（全部商品）定范围；再按 cat_id、attr_type + attr_type_id（1 颜色，2 尺码，多个用 | 隔开）、
	 * show_stock=1（只要有货的）筛选；sort_type 排序（R.array.sort_items：0 默认，1 价格从低到高，2 价格从高到低，
	 * 3 销量从高到低，4 最新上架，即目录里靠后的在前）；按 nowpage 分页。专题页另给标题、图和分享文字，品牌页给品牌名。
	 */
	private JSONObject brand(Params p) {
		List<Store.Goods> list = new ArrayList<Store.Goods>();
		for (Store.Goods g : scope(p)) {
			if (matches(g, p)) {
				list.add(g);
			}
		}
		switch (p.getInt("sort_type")) {
		case 1:
			list.sort(Comparator.comparingDouble((Store.Goods g) -> Double.parseDouble(g.crazyPrice)));
			break;
		case 2:
			list.sort(Comparator.comparingDouble((Store.Goods g) -> Double.parseDouble(g.crazyPrice)).reversed());
			break;
		case 3:
			list.sort(Comparator.comparingInt((Store.Goods g) -> g.base).reversed());
			break;
		case 4:
			list.sort(Comparator.comparingInt((Store.Goods g) -> store.goods.indexOf(g)).reversed());
			break;
		default:
			break;
		}
		Store.Special sp = special(p.get("special_id"));
		JSONArray data = new JSONArray();
		for (Store.Goods g : page(list, p)) {
			JSONObject item = goodsItem(g);
			if (sp != null) {
				item.put("specialId", sp.specialId);
			}
			data.add(item);
		}
		JSONObject answer = ok();
		if (sp != null) {
			answer.put("specialId", sp.specialId);
			answer.put("title", sp.title);
			answer.put("imgUrl", store.url(sp.imgUrl));
			answer.put("topImg", store.url(sp.topImg));
			answer.put("shareTitle", sp.shareTitle);
			answer.put("shareContent", sp.shareContent);
		}
		for (Store.Brand b : store.brands) {
			if (b.brandId.equals(p.get("brand_id"))) {
				answer.put("title", b.brandName);
			}
		}
		answer.put("nowpage", Math.max(1, p.getInt("nowpage")));
		answer.put("totals", list.size());
		answer.put("data", data);
		return answer;
	}

	/** 商品列表的范围：专题的商品（按专题里的次序）、品牌的商品、名称或品牌名含关键字的商品，或全部；下架的不列 */
	private List<Store.Goods> scope(Params p) {
		List<Store.Goods> list = new ArrayList<Store.Goods>();
		String keyword = p.get("keyword");
		if (!p.get("special_id").isEmpty()) {
			Store.Special sp = special(p.get("special_id"));
			if (sp != null) {
				for (String id : sp.goods) {
					Store.Goods g = store.goodsById(id);
					if (g != null && !g.offSale) {
						list.add(g);
					}
				}
			}
			return list;
		}
		for (Store.Goods g : store.goods) {
			if (g.offSale || (!p.get("brand_id").isEmpty() && !g.brandId.equals(p.get("brand_id")))) {
				continue;
			}
			if (!keyword.isEmpty() && !g.name.contains(keyword) && !brandName(g).contains(keyword)) {
				continue;
			}
			list.add(g);
		}
		return list;
	}

	/** 商品是否合 cat_id、attr_type + attr_type_id、show_stock 的筛选：要有一个规格颜色（或尺码）在所选之中并（只要有货时）有库存 */
	private static boolean matches(Store.Goods g, Params p) {
		if (!p.get("cat_id").isEmpty() && !g.catId.equals(p.get("cat_id"))) {
			return false;
		}
		List<String> ids = p.get("attr_type_id").isEmpty() ? null : Arrays.asList(p.get("attr_type_id").split("\\|"));
		for (Store.Spec s : g.specs) {
			String value = p.getInt("attr_type") == 2 ? s.skuSize : s.color;
			if ((ids == null || ids.contains(value)) && (p.getInt("show_stock") != 1 || s.stocknum > 0)) {
				return true;
			}
		}
		return false;
	}

	/** 筛选栏的分类（JsonObjectHttpResponseHandler 读）：先是“全部”，再是范围内有商品的分类；没有子分类 */
	private JSONObject classifyType(Params p) {
		JSONArray data = new JSONArray();
		data.add(category("", "全部", "#3e3e3e"));
		List<Store.Goods> goods = scope(p);
		for (Store.Category c : store.categories) {
			for (Store.Goods g : goods) {
				if (g.catId.equals(c.catId)) {
					data.add(category(c.catId, c.catName, c.fontColor));
					break;
				}
			}
		}
		JSONObject answer = ok();
		answer.put("data", data);
		return answer;
	}

	private JSONObject category(String catId, String catName, String fontColor) {
		String icon = "/img/cat/" + (catId.isEmpty() ? "all" : catId) + "_icon";
		JSONObject item = new JSONObject(true);
		item.put("catId", catId);
		item.put("catName", catName);
		item.put("catIcon", store.url(icon + ".png"));
		item.put("catPressIcon", store.url(icon + "_press.png"));
		item.put("fontColor", fontColor);
		item.put("attr", new JSONArray());
		return item;
	}

	/**
	 * 筛选栏的“筛选” → TypeSelectionResponce：范围内（cat_id 分类内）商品规格里的颜色（type 1）和尺码（type 2），
	 * 各以“全部”（typeId 为空，不筛）开头；typeId 就是颜色、尺码本身。
	 */
	private JSONObject typeSelection(Params p) {
		List<String> colors = new ArrayList<String>();
		List<String> sizes = new ArrayList<String>();
		for (Store.Goods g : scope(p)) {
			if (p.get("cat_id").isEmpty() || g.catId.equals(p.get("cat_id"))) {
				for (Store.Spec s : g.specs) {
					if (!colors.contains(s.color)) {
						colors.add(s.color);
					}
					if (!sizes.contains(s.skuSize)) {
						sizes.add(s.skuSize);
					}
				}
			}
		}
		JSONArray data = new JSONArray();
		if (!colors.isEmpty()) {
			data.add(filter("颜色", 1, colors));
			data.add(filter("尺码", 2, sizes));
		}
		JSONObject answer = ok();
		answer.put("data", data);
		return answer;
	}

	private static JSONObject filter(String name, int type, List<String> values) {
		JSONArray attr = new JSONArray();
		attr.add(filterValue("全部", "", "筛选"));
		for (String v : values) {
			attr.add(filterValue(v, v, v));
		}
		JSONObject item = new JSONObject(true);
		item.put("name", name);
		item.put("type", String.valueOf(type));
		item.put("attr", attr);
		return item;
	}

	private static JSONObject filterValue(String typeName, String typeId, String typePressName) {
		JSONObject item = new JSONObject(true);
		item.put("typeName", typeName);
		item.put("typeId", typeId);
		item.put("typePressName", typePressName);
		return item;
	}

	/** 品牌墙 → AllBrandResponce：全部品牌（App 按拼音排） */
	private JSONObject allBrand() {
		JSONArray data = new JSONArray();
		for (Store.Brand b : store.brands) {
			JSONObject item = new JSONObject(true);
			item.put("brandId", b.brandId);
			item.put("brandName", b.brandName);
			data.add(item);
		}
		JSONObject answer = ok();
		answer.put("data", data);
		return answer;
	}

	/**
	 * 热卖榜：近 day 天（7 或 30）售出件数从多到少。件数 = 目录里本服务启动前的 weekSales / monthSales
	 * 加上这些天里已付款订单（状态 1、5、7、10）买的件数。
	 */
	private JSONObject listbysales(Params p) {
		int day = p.getInt("day");
		long since = System.currentTimeMillis() / 1000 - day * 86400L;
		Map<Store.Goods, Integer> counts = new HashMap<Store.Goods, Integer>();
		for (Store.Goods g : listed()) {
			counts.put(g, day <= 7 ? g.weekSales : g.monthSales);
		}
		for (Store.Order o : store.orders) {
			if ((o.state == 1 || o.state == 5 || o.state == 7 || o.state == 10) && o.time >= since) {
				for (Store.OrderLine line : o.lines) {
					Store.Goods g = store.goodsById(line.goodsId);
					if (counts.containsKey(g)) {
						counts.put(g, counts.get(g) + line.num);
					}
				}
			}
		}
		return ranking(counts, p);
	}

	/** 最受欢迎：被收藏次数从多到少（目录里的 favour 加上服务运行期间的收藏） */
	private JSONObject listbyfavour(Params p) {
		Map<Store.Goods, Integer> counts = new HashMap<Store.Goods, Integer>();
		for (Store.Goods g : listed()) {
			counts.put(g, g.favour);
		}
		for (Store.Favorite f : store.favorites) {
			Store.Goods g = store.goodsById(f.goodsId);
			if (counts.containsKey(g)) {
				counts.put(g, counts.get(g) + 1);
			}
		}
		return ranking(counts, p);
	}

	/** 榜单的一页（HotGoodsListFragment 读 totals、data），数相同的按目录次序 */
	private JSONObject ranking(Map<Store.Goods, Integer> counts, Params p) {
		List<Store.Goods> list = listed();
		list.sort(Comparator.comparingInt((Store.Goods g) -> counts.get(g)).reversed());
		JSONArray data = new JSONArray();
		for (Store.Goods g : page(list, p)) {
			data.add(goodsItem(g));
		}
		JSONObject answer = ok();
		answer.put("totals", list.size());
		answer.put("data", data);
		return answer;
	}

	/**
	 * 分类的特卖页（ClassifyFragment）→ ClassifyByCateResponce：cat_id 分类里有商品的专题（通栏），
	 * 再是这个分类的商品（半宽格子，type 0 点开商品详情），按 nowpage 分页。
	 */
	private JSONObject specialListByCate(Params p) {
		String catId = p.get("cat_id");
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (Store.Special sp : store.specials) {
			for (String id : sp.goods) {
				Store.Goods g = store.goodsById(id);
				if (g != null && g.catId.equals(catId)) {
					JSONObject item = new JSONObject(true);
					item.put("type", String.valueOf(sp.type));
					item.put("viewType", "1");
					item.put("title", sp.title);
					item.put("imgUrl", store.url(sp.imgUrl));
					item.put("topImg", store.url(sp.topImg));
					item.put("activeUrl", "");
					item.put("linkId", sp.specialId);
					items.add(item);
					break;
				}
			}
		}
		for (Store.Goods g : listed()) {
			if (g.catId.equals(catId)) {
				JSONObject item = new JSONObject(true);
				item.put("type", "0");
				item.put("viewType", "0");
				item.put("title", g.name);
				item.put("imgUrl", store.url(g.img + "_320.png"));
				item.put("activeUrl", "");
				item.put("linkId", g.goodsId);
				items.add(item);
			}
		}
		JSONArray data = new JSONArray();
		data.addAll(page(items, p));
		JSONObject answer = ok();
		answer.put("totals", items.size());
		answer.put("data", data);
		return answer;
	}

	/** 在售（未下架）的商品，目录次序 */
	private List<Store.Goods> listed() {
		List<Store.Goods> list = new ArrayList<Store.Goods>();
		for (Store.Goods g : store.goods) {
			if (!g.offSale) {
				list.add(g);
			}
		}
		return list;
	}

	/** 第 nowpage 页（从 1 起）的 PAGE_SIZE 条 */
	private static <T> List<T> page(List<T> list, Params p) {
		int from = Math.min(list.size(), (Math.max(1, p.getInt("nowpage")) - 1) * PAGE_SIZE);
		return list.subList(from, Math.min(list.size(), from + PAGE_SIZE));
	}

	private Store.Special special(String specialId) {
		for (Store.Special sp : store.specials) {
			if (sp.specialId.equals(specialId)) {
				return sp;
			}
		}
		return null;
	}

	private String brandName(Store.Goods g) {
		for (Store.Brand b : store.brands) {
			if (b.brandId.equals(g.brandId)) {
				return b.brandName;
			}
		}
		return "";
	}

	/** 列表里的一件商品：ParseJsonData.parseDataGoodsItem（name）和 SpecialGoodsResponce.GoodData（goodsName）都读得到 */
	private JSONObject goodsItem(Store.Goods g) {
		int stocknum = 0;
		for (Store.Spec s : g.specs) {
			stocknum += s.stocknum;
		}
		JSONObject item = new JSONObject(true);
		item.put("goodsId", g.goodsId);
		item.put("name", g.name);
		item.put("goodsName", g.name);
		item.put("label", String.format("%.1f", Double.parseDouble(g.crazyPrice) * 10 / Double.parseDouble(g.shopPrice)));
		item.put("shopPrice", g.shopPrice);
		item.put("crazyPrice", g.crazyPrice);
		item.put("saletype", g.saletype);
		item.put("type", 0);
		item.put("viewnum", g.base);
		item.put("base", g.base);
		item.put("stocknum", stocknum);
		if (g.saletype == 4) {
			item.put("openTime", store.started + g.openIn);
			item.put("closeTime", store.started + g.closeIn);
		}
		item.put("img120url", store.url(g.img + "_120.png"));
		item.put("img320url", store.url(g.img + "_320.png"));
		item.put("img640url", store.url(g.img + "_640.png"));
		return item;
	}
}
