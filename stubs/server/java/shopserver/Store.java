package shopserver;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 商城服务的内存数据：商品目录由 catalogue.json 播种（分类、品牌、专题、轮播、商品规格库存、客服、支付方式、版本），
 * 用户、订单、晒单等在服务运行期间保存在这里。字段都是公开的，测试可以直接改（如 version.now）。
 */
public class Store {

	private static Store store;

	/** 本类加载器里唯一的数据 */
	public static synchronized Store get() {
		if (store == null) {
			try (InputStream in = Store.class.getResourceAsStream("catalogue.json")) {
				store = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8), Store.class);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return store;
	}

	/** 服务地址，如 http://127.0.0.1:40123（ShopServer 启动时填） */
	public String host;

	public Shop shop;
	/** 服务端的最新版本（Other&a=version），测试可改 */
	public Version version;
	public List<Payment> payments;
	/** "1" 时下单页显示找人代付 */
	public String proxy;
	public List<Category> categories;
	public List<Brand> brands;
	public List<Special> specials;
	public List<Banner> banners;
	public List<Activity> activities;
	public List<Goods> goods;
	public List<User> users;

	public List<Order> orders = new ArrayList<Order>();
	public List<Bask> basks = new ArrayList<Bask>();
	public List<Address> addresses = new ArrayList<Address>();
	public List<Favorite> favorites = new ArrayList<Favorite>();

	/** 目录里以 / 开头的路径（图片、网页）换成本服务的完整地址 */
	public String url(String path) {
		return path.startsWith("/") ? host + path : path;
	}

	public User user(String userId) {
		for (User u : users) {
			if (u.userId.equals(userId)) {
				return u;
			}
		}
		return null;
	}

	public Goods goodsById(String goodsId) {
		for (Goods g : goods) {
			if (g.goodsId.equals(goodsId)) {
				return g;
			}
		}
		return null;
	}

	public static class Shop {
		public String customerPhone;
		public String customerEmail;
		public String about;
		public String coinRule;
		public String coinPop;
		/** 每天登录领取的女神币 */
		public int dailyCoin;
	}

	public static class Version {
		public String now;
		public String title;
		public String[] remark;
		public String address;
		/** 0 不提示，1 静默，2 提示更新，3 强制更新 */
		public int type;
	}

	public static class Payment {
		public int payId;
		public String payName;
	}

	public static class Category {
		public String catId;
		public String catName;
		public String fontColor;
		public String areaIcon;
		public String headIcon;
		public String updateDate;
	}

	public static class Brand {
		public String brandId;
		public String brandName;
	}

	public static class Special {
		public String specialId;
		/** 1 专题 */
		public int type;
		/** "0" 半宽，"1" 通栏 */
		public String viewType;
		public String title;
		public String imgUrl;
		public String topImg;
		public String shareTitle;
		public String shareContent;
		public List<String> goods;
	}

	public static class Banner {
		public String bannerImg;
		/** 0 商品，1 专题，2 活动网页，3 外部浏览器 */
		public int type;
		public String link;
	}

	public static class Activity {
		public String id;
		public String title;
		public String content;
	}

	public static class Goods {
		public String goodsId;
		public String name;
		public String catId;
		public String brandId;
		public String shopPrice;
		public String crazyPrice;
		/** 已售件数 */
		public int base;
		/** 图片路径前缀，加 _120.png / _320.png / _640.png */
		public String img;
		public String desc;
		public List<Attr> attrs;
		public List<Spec> specs;

		public Spec spec(int specId) {
			for (Spec s : specs) {
				if (s.specId == specId) {
					return s;
				}
			}
			return null;
		}
	}

	public static class Attr {
		public String name;
		public String value;
	}

	public static class Spec {
		public int specId;
		public String color;
		public String skuSize;
		public int stocknum;
	}

	public static class User {
		public String userId;
		/** 手机号 */
		public String userName;
		public String password;
		/** 女神币余额 */
		public int coins;
		/** 最近一次领每日女神币的日期 yyyy-MM-dd */
		public String coinDate;
	}

	public static class Order {
		public String orderNo;
		public String userId;
		/** 0 待付款，1 已付款，5 已发货，7 已收货，10 已完成，2/20/21 已关闭 */
		public int state;
		/** 下单时间 unix 秒 */
		public long time;
		public List<OrderLine> lines = new ArrayList<OrderLine>();
	}

	public static class OrderLine {
		public String goodsId;
		public int specId;
		public int num;
		public String price;
	}

	public static class Bask {
		public String userId;
		public String orderNo;
		public String goodsId;
		public int specId;
	}

	public static class Address {
		public String addressId;
		public String userId;
		public String consignee;
		/** 地区 ID（cbd_china_region） */
		public String province;
		public String city;
		public String district;
		public String address;
		public String zipcode;
		public String mobile;
		public String bestTime;
		/** 1 默认地址 */
		public int isDefault;
	}

	public static class Favorite {
		public String userId;
		public String goodsId;
		/** 收藏时间 unix 秒 */
		public long time;
	}
}
