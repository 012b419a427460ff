// 替身（stand-in）：商城后台（PHP 的 api.php）的替身服务，代码在 stubs/server。
package shopserver;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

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
	/** 商品评论（目录播种） */
	public List<Comment> comments = new ArrayList<Comment>();
	/** 选规格的来源（Other&a=actionSpec 的 action_from：0 已选好，1 在规格框里选），按报来的先后 */
	public List<Integer> specActions = new ArrayList<Integer>();
	/** 本数据载入（服务启动）的时刻，unix 秒；限时购的时刻从这里算 */
	public long started = System.currentTimeMillis() / 1000;
	/** 地区表（和 App 的 cbd_china_region 一样的 ID）：地区 ID → 名称 */
	public Map<String, String> regions;
	/** 优惠券（每位用户每张可用一次） */
	public List<Coupon> coupons = new ArrayList<Coupon>();
	/** 发出的短信验证码："operate/手机号" → 验证码（operate 1 注册，2 找回密码） */
	public Map<String, String> smsCodes = new HashMap<String, String>();
	public List<Feedback> feedbacks = new ArrayList<Feedback>();
	/** 分享成功的记录（Other&a=share），按报来的先后 */
	public List<Share> shares = new ArrayList<Share>();
	/** 上传的图片（晒单）：路径 /img/... → 图片字节，/img/ 按路径答出来 */
	public Map<String, byte[]> images = new ConcurrentHashMap<String, byte[]>();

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

	/** 用手机号找用户 */
	public User userByName(String userName) {
		for (User u : users) {
			if (userName.equals(u.userName)) {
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
		/** 活动页上的链接：推荐的商品（可直接购买）、专题、可领的优惠券，没有为 null */
		public String goodsId;
		public String specialId;
		public String coupon;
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
		/** 本服务启动前近 7 天、近 30 天售出的件数和被收藏的次数（热卖榜，另加服务运行期间的订单、收藏） */
		public int weekSales;
		public int monthSales;
		public int favour;
		/** 图片路径前缀，加 _120.png / _320.png / _640.png */
		public String img;
		public String desc;
		public List<Attr> attrs;
		public List<Spec> specs;
		/** 商品详情：轮播里 img 之后的商品图、描述图（路径前缀同 img）、尺码表图 */
		public List<String> album = new ArrayList<String>();
		public List<Photo> images = new ArrayList<Photo>();
		public String sizeTable;
		/** 4 限时购：openIn / closeIn 是开卖、结束时刻离服务启动的秒数 */
		public int saletype;
		public long openIn;
		public long closeIn;
		/** 买就送的活动（activities 的 id）和商品详情里它的按钮图 */
		public String activity;
		public String btnIcon;
		/** 每单限购件数、起售件数 */
		public int buyupnum = 5;
		public int buydownnum = 1;
		/** 1 可开发票 */
		public int invoice = 1;

		/** 已下架 */
		public boolean offSale;

		public Spec spec(int specId) {
			for (Spec s : specs) {
				if (s.specId == specId) {
					return s;
				}
			}
			return null;
		}

		/** 商品状态文字：已下架、卖光了（各规格都没库存）或 热销中 */
		public String statusText() {
			if (offSale) {
				return "已下架";
			}
			for (Spec s : specs) {
				if (s.stocknum > 0) {
					return "热销中";
				}
			}
			return "卖光了";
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
		/** 女神币收支记录，新的在后 */
		public List<CoinLog> coinLog = new ArrayList<CoinLog>();

		/** 女神币收支：记入余额和记录 */
		public void addCoin(int coin, String content) {
			coins += coin;
			CoinLog log = new CoinLog();
			log.coin = coin;
			log.content = content;
			log.time = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
			coinLog.add(log);
		}
	}

	public static class CoinLog {
		public int coin;
		/** 收支说明，如 每日登录 */
		public String content;
		/** yyyy-MM-dd HH:mm */
		public String time;
	}

	public static class Share {
		public String userId;
		/** 分享的商品 ID，分享专题时是专题 ID */
		public String goodsId;
		/** 1 微信好友，2 朋友圈，3 QQ，4 QQ空间，5 微博，6 短信 */
		public int type;
		/** 专题的 type，商品为 0 */
		public int itemType;
	}

	public static class Feedback {
		public String userId;
		public String content;
		public String version;
	}

	public static class Order {
		public String orderNo;
		public String userId;
		/** 0 待付款，1 已付款，5 已发货，7 已收货，10 已完成，2/20/21 已关闭 */
		public int state;
		/** 下单时间 unix 秒 */
		public long time;
		public List<OrderLine> lines = new ArrayList<OrderLine>();
		/** 支付流水号（Order&a=payResult 按它查订单） */
		public String payNo;
		/** 应付金额、商品金额，如 "159.00" */
		public String amount;
		public String goodsAmount;
		/** 抵扣的女神币、用的优惠券（没有为 0 / null） */
		public int coins;
		public String couponCode;
		/** 收货地址：地址 ID 和下单时的收货人、完整地址、手机、送货时间 */
		public String addressId;
		public String consignee;
		public String address;
		public String mobile;
		public String bestTime;
		public String remark;
		/** 1 开发票，发票抬头 */
		public int isInvoice;
		public String invoiceTitle;
		/** 5 支付宝客户端，6 支付宝网页，7 微信 */
		public int paymentId;
		/** 找人代付：分享平台 1-6（0 不是代付）、好友付款页 */
		public int proxyType;
		public String proxyPayUrl;
		/** 付款截止时间 unix 秒 */
		public long payEnd;
		/** 快递公司、快递单号、发货时间 unix 秒（发货后才有） */
		public String deliveryName;
		public String deliveryNo;
		public long deliveryTime;
		/** 物流进度，新的在前 */
		public List<Step> steps = new ArrayList<Step>();
	}

	/** 物流的一步 */
	public static class Step {
		/** 时间，如 2015-06-01 10:20:30 */
		public String time;
		public String text;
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
		public String boId;
		/** 晒单的话（最多 140 字） */
		public String content;
		/** 晒的图片在本服务上的路径（/img/bask/...，图片字节在 images 里） */
		public List<String> photos = new ArrayList<String>();
		/** 喜欢的人：用户 ID，未登录时是设备号 uuid */
		public List<String> likes = new ArrayList<String>();
		/** 晒单时间 unix 秒 */
		public long time;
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

	public static class Coupon {
		public String code;
		public String title;
		/** 商品满多少元可用、减多少元 */
		public int least;
		public int reduce;
	}

	/** 一张图：标题和路径前缀（加 _320.png / _640.png） */
	public static class Photo {
		public String title;
		public String img;
	}

	public static class Comment {
		public String goodsId;
		public String userName;
		public String content;
		/** 1 买过这件商品 */
		public int isbuyer;
	}

	public static class Favorite {
		public String userId;
		public String goodsId;
		/** 收藏时选的规格，没选为 0 */
		public int specId;
		/** 收藏时间 unix 秒 */
		public long time;
	}
}
