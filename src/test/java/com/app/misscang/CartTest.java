/*
 * Robolectric tests of the cart and checkout screen, run against the in-process test shop. Each
 * test creates a fresh user through TestShop and seeds the app's order list with put, plus shop
 * addresses with address. It then opens OrderNewActivity through openCart and drives clicks and
 * activity results. It checks the shown totals, toasts and dialogs, and what reached the shop's
 * Store. The test thread changes shop data only inside synchronized (Store.get()). The row and
 * promotion lookups fail with an AssertionError when nothing matches.
 */
package com.app.misscang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.misscang.data.OrderItem;
import com.app.misscang.main.MainApp;
import com.app.misscang.main.OrderNewActivity;
import com.app.misscang.main.PromotionDetailActivity;
import com.app.misscang.main.RemarkActivity;
import com.app.misscang.main.UserAddrDetailActivity;
import com.app.misscang.main.UserAddrsActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.Store;

/** 购物车（第 1–5 项）：商品、改数量、删除；优惠、优惠券、女神币和发票；收货地址；备注发票；支付方式 */
@RunWith(RobolectricTestRunner.class)
public class CartTest {

	/**
	 * Starts the shared test shop once, before any test in this class runs.
	 */
	@BeforeClass
	public static void server() {
		TestShop.start();
	}

	/** 商城里新建一个用户（带女神币），以他登录 */
	static Store.User login(int coins) {
		// The user comes from TestShop.newUser and only its coin balance is set here, so passing 0
		// gives a user with no coins to spend.
		Store.User u = TestShop.newUser();
		u.coins = coins;
		return u;
	}

	/** 给用户一个默认收货地址（杭州西湖区） */
	static Store.Address address(Store.User u) {
		Store.Address ad = new Store.Address();
		// The ID is 900000 plus the current number of stored addresses, so the first address gets
		// 900000 and each later one gets a new ID while addresses are only added.
		ad.addressId = String.valueOf(900000 + Store.get().addresses.size());
		ad.userId = u.userId;
		ad.consignee = "林小姐";
		// Province, city and district are region codes, not names; the address test expects the
		// cart to render them as readable region text in front of the street.
		ad.province = "31";
		ad.city = "383";
		ad.district = "3405";
		ad.address = "文三路 90 号";
		// The phone is the user's login name, which the address test compares with txt_phone.
		ad.mobile = u.userName;
		ad.bestTime = "工作日";
		// Flagging it default (1) is what the address test relies on when it expects a reopened
		// cart to show this address without any choice being made.
		ad.isDefault = 1;
		// The add runs under the Store lock, so the list is not changed while other threads read
		// it under the same lock.
		synchronized (Store.get()) {
			Store.get().addresses.add(ad);
		}
		return ad;
	}

	/** 像商品详情的加入购物车那样放进购物车 */
	static void put(String gsId, int specId, int num) {
		OrderItem item = new OrderItem();
		item.gsId = gsId;
		item.specId = specId;
		item.num = num;
		// The description is the shop's goods name, which row later matches against textView1.
		item.gsDesc = Store.get().goodsById(gsId).name;
		// Items go into MainApp's app-wide list, so the cart must be opened after every put it is
		// meant to show; the limits test reopens it for that reason.
		MainApp.getAppInstance().addOrderList(item, true);
	}

	/** 点购物袋打开购物车，等商品和价钱到了 */
	static OrderNewActivity openCart() {
		// The fromPage extra marks the cart-icon entry point.
		OrderNewActivity cart = Robolectric.buildActivity(OrderNewActivity.class,
				new Intent().putExtra("fromPage", "购物车图标")).setup().get();
		// A non-empty total means the price reply has arrived; reading rows or totals before that
		// would see an unfilled screen.
		TestShop.idle(() -> text(cart, R.id.txt_allPromotionPrice).length() > 0);
		return cart;
	}

	/**
	 * The three text overloads read a TextView's string from an activity, a view or a dialog, so
	 * callers need no casts.
	 */
	static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** 等实付款变成 paid */
	static void paid(OrderNewActivity cart, String paid) {
		// Waits for the exact total and then asserts it, so a wait that gives up still fails with
		// an expected/actual message. For example, paid(cart, "277") waits until the total reads
		// 实付款：277元.
		TestShop.idle(() -> text(cart, R.id.txt_allPromotionPrice).equals("实付款：" + paid + "元"));
		assertEquals("实付款：" + paid + "元", text(cart, R.id.txt_allPromotionPrice));
	}

	/** 购物车里商品名为 name 的一行 */
	static View row(OrderNewActivity cart, String name) {
		// Scans the item rows in linearLayout1 and returns the first whose textView1 equals the
		// name exactly, so clicks on it act on the live cart.
		LinearLayout list = (LinearLayout) cart.findViewById(R.id.linearLayout1);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (text(list.getChildAt(i), R.id.textView1).equals(name)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("购物车里没有 " + name);
	}

	/** 下单页的一行优惠（标题以 title 开头） */
	static View promotion(OrderNewActivity cart, String title) {
		// Works like row, but over the promotion lines and with a prefix match, because a title
		// such as the coupon line grows once a choice is made (优惠券 matches 优惠券：满99元减20元).
		LinearLayout list = (LinearLayout) cart.findViewById(R.id.layout_promotion2);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (text(list.getChildAt(i), R.id.tit).startsWith(title)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("没有优惠 " + title);
	}

	/** 从商城取一页网页，返回其中第一个 misscang:// 链接 */
	static String link(String url) throws Exception {
		// Opens the URL, decodes the whole body as UTF-8 and returns the first quoted href with
		// the misscang scheme; the assertion names the URL when there is none.
		try (InputStream in = new URL(url).openStream()) {
			Matcher m = Pattern.compile("href=\"(misscang://[^\"]+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			assertTrue("网页里没有 App 的链接：" + url, m.find());
			return m.group(1);
		}
	}

	/**
	 * Item 101 costs 159, and two of item 203 bring the total to 277, so 203 costs 59 each. One
	 * more dress gives 2×159+118=436, and unticking the bag removes its 118, leaving 318.
	 */
	@Test
	public void cartRepricesOnQuantityAndSelectionAndDeletesInEditMode() {
		Store.User u = login(0);
		put("101", 10101, 1);
		put("203", 20301, 2);
		OrderNewActivity cart = openCart();
		paid(cart, "277");
		assertEquals("共3件 合计：277元", text(cart, R.id.txt_allprice));
		View dress = row(cart, "法式碎花雪纺连衣裙");
		View bag = row(cart, "帆布大容量托特包");
		assertEquals("159元", text(dress, R.id.textView2));

		dress.findViewById(R.id.button2).performClick();
		assertEquals("2", text(dress, R.id.editText1));
		paid(cart, "436");
		bag.findViewById(R.id.checkbox1).performClick();
		paid(cart, "318");

		// btn_recyle switches the rows into edit mode, which is what reveals each row's btn_del.
		cart.findViewById(R.id.btn_recyle).performClick();
		assertEquals(View.VISIBLE, bag.findViewById(R.id.btn_del).getVisibility());
		bag.findViewById(R.id.btn_del).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals(cart.getString(R.string.order_isdel), text(confirm, R.id.txt_content));
		// Confirming removes the bag in three places, each checked below: the row list, MainApp's
		// order list and the stored cart rows for this user.
		confirm.findViewById(R.id.btn_sure).performClick();
		assertEquals(1, ((LinearLayout) cart.findViewById(R.id.linearLayout1)).getChildCount());
		assertNull(MainApp.getAppInstance().getOrderItemById("203"));
		assertEquals(1, MainApp.getDaoSession(cart).getCbdCartDao().findByCarts(u.userId).size());
	}

	/**
	 * Item 303 costs 29 and may be bought in quantities from 1 to 5, so the loop expects 58, 87,
	 * 116 and finally 145.
	 */
	@Test
	public void quantityStaysWithinBuyLimitsAndSoldOutSpecCannotBeOrdered() {
		address(login(0));
		put("303", 30301, 1);
		OrderNewActivity cart = openCart();
		View clip = row(cart, "复古金属发夹套装");
		// button1 lowers the quantity; at 1 it is refused with the minimum toast.
		clip.findViewById(R.id.button1).performClick();
		assertEquals("1件起售", ShadowToast.getTextOfLatestToast());
		// 每次改数量都重新问价，等上一次的价钱到了再点（几个应答可能不按顺序回来）
		for (int i = 2; i <= 5; i++) {
			clip.findViewById(R.id.button2).performClick();
			paid(cart, String.valueOf(29 * i));
		}
		// A sixth press is refused with the limit toast and the field stays at 5.
		clip.findViewById(R.id.button2).performClick();
		assertEquals("限购5件", ShadowToast.getTextOfLatestToast());
		assertEquals("5", text(clip, R.id.editText1));

		// After spec 30202 of item 302 is added, the total of 234 is 145 for five clips plus 89
		// for it. The submit button is drawn with btn_not_comit, and tapping it must show no new
		// toast.
		put("302", 30202, 1);
		cart = openCart();
		paid(cart, "234");
		assertEquals(R.drawable.btn_not_comit, shadowOf(cart.findViewById(R.id.button3).getBackground()).getCreatedFromResId());
		int toasts = ShadowToast.shownToastCount();
		cart.findViewById(R.id.button3).performClick();
		int[] turns = { 0 };
		// The predicate turns true only on its 51st check, so the wait runs a fixed number of
		// rounds to let any reply to the tap land before the toast count is compared.
		TestShop.idle(() -> ++turns[0] > 50);
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	/**
	 * The empty-cart layout shows as soon as the screen is built, before any reply; btn_no then
	 * finishes the cart activity.
	 */
	@Test
	public void emptyCartOffersTheWayHome() {
		login(0);
		OrderNewActivity cart = Robolectric.buildActivity(OrderNewActivity.class,
				new Intent().putExtra("fromPage", "购物车图标")).setup().get();
		assertEquals(View.VISIBLE, cart.findViewById(R.id.layout_no).getVisibility());
		// 空购物车也会去问一次价格，等它答完
		TestShop.idle(() -> cart.findViewById(R.id.scrollView1).getVisibility() == View.VISIBLE);
		cart.findViewById(R.id.btn_no).performClick();
		assertTrue(cart.isFinishing());
	}

	/**
	 * Fifteen coins take 159 down to 144. The coupon comes from a real page: the picker is
	 * PromotionDetailActivity, started for result 110; the link is read from its loaded page and
	 * handed to its WebViewClient as if tapped, and its result intent is passed back to the cart.
	 */
	@Test
	public void coinsAndCouponRepriceAndInvoiceFlagComesFromAttrinfo() throws Exception {
		login(15);
		put("101", 10101, 1);
		OrderNewActivity cart = openCart();
		paid(cart, "159");
		assertEquals(1, MainApp.getAppInstance().isCheckBox);
		promotion(cart, "使用女神币抵扣").findViewById(R.id.img_sele).performClick();
		paid(cart, "144");

		promotion(cart, "选择优惠券").performClick();
		IntentForResult pick = shadowOf(cart).getNextStartedActivityForResult();
		assertEquals(110, pick.requestCode);
		assertEquals(PromotionDetailActivity.class.getName(), pick.intent.getComponent().getClassName());
		PromotionDetailActivity page = Robolectric.buildActivity(PromotionDetailActivity.class, pick.intent).setup().get();
		android.webkit.WebView web = (android.webkit.WebView) page.findViewById(R.id.webView1);
		String coupon = link(shadowOf(web).getLastLoadedUrl());
		assertEquals("misscang://coupon?coupon=MC20", coupon);
		// Passing the misscang URL to shouldOverrideUrlLoading is what makes the page finish with
		// the result that is handed to the cart below.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, coupon);
		assertTrue(page.isFinishing());
		shadowOf(cart).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(page).getResultIntent());
		// 139 is 159 less the coupon's 20, not 144 less 20, so once the coupon applies the coin
		// deduction is no longer part of the expected total.
		paid(cart, "139");
		assertEquals("优惠券：满99元减20元", text(promotion(cart, "优惠券"), R.id.tit));
	}

	/**
	 * With no address, layout_addads opens UserAddrDetailActivity for request 200. Once a default
	 * address is stored, the reopened cart shows it. Picking another through UserAddrsActivity,
	 * started with isOrder true, fills the address from the returned addressInfo array: consignee,
	 * address, phone, time.
	 */
	@Test
	public void defaultAddressShowsAndCanBeChangedOrAddedButNotToHongKong() {
		Store.User u = login(0);
		put("203", 20301, 1);
		OrderNewActivity cart = openCart();
		assertEquals(View.VISIBLE, cart.findViewById(R.id.layout_addads).getVisibility());
		cart.findViewById(R.id.layout_addads).performClick();
		IntentForResult add = shadowOf(cart).getNextStartedActivityForResult();
		assertEquals(UserAddrDetailActivity.class.getName(), add.intent.getComponent().getClassName());
		assertEquals(200, add.requestCode);

		address(u);
		cart = openCart();
		// cart is reassigned, so the lambda below needs this effectively final copy.
		OrderNewActivity shown = cart;
		// The consignee may fill in later than the total that openCart waits for, so it gets a
		// wait of its own.
		TestShop.idle(() -> text(shown, R.id.txt_consignee).length() > 0);
		assertEquals("林小姐", text(cart, R.id.txt_consignee));
		assertEquals("浙江杭州西湖区文三路 90 号", text(cart, R.id.txt_address));
		assertEquals(u.userName, text(cart, R.id.txt_phone));

		cart.findViewById(R.id.layout_address).performClick();
		IntentForResult change = shadowOf(cart).getNextStartedActivityForResult();
		assertEquals(UserAddrsActivity.class.getName(), change.intent.getComponent().getClassName());
		assertTrue(change.intent.getBooleanExtra("isOrder", false));
		shadowOf(cart).receiveResult(change.intent, Activity.RESULT_OK, new Intent().putExtra("addressInfo",
				new String[] { "陈先生", "香港九龙弥敦道 1 号", "13900000000", "周末" }));
		assertEquals("陈先生", text(cart, R.id.txt_consignee));
		// Submitting with a Hong Kong address only shows change_address; the unchanged order count
		// shows that no order reached the shop.
		int orders = Store.get().orders.size();
		cart.findViewById(R.id.button3).performClick();
		assertEquals(cart.getString(R.string.change_address), ShadowToast.getTextOfLatestToast());
		assertEquals(orders, Store.get().orders.size());
	}

	/**
	 * An invoice flag "1" cached under INVOICE_ID_PRE plus the goods ID makes the remark screen
	 * open with is_invoice 1 (request 300). The screen's save result carries the note and company
	 * title back into txt_bz and txt_fp.
	 */
	@Test
	public void remarkAndCompanyInvoiceComeBackFromRemarkScreen() {
		login(0);
		put("101", 10101, 1);
		MainApp.getAppInstance().mCache.put(MainApp.INVOICE_ID_PRE + "101", "1");
		OrderNewActivity cart = openCart();
		cart.findViewById(R.id.mark_name).performClick();
		IntentForResult remark = shadowOf(cart).getNextStartedActivityForResult();
		assertEquals(300, remark.requestCode);
		assertEquals(1, remark.intent.getIntExtra("is_invoice", 0));
		RemarkActivity screen = Robolectric.buildActivity(RemarkActivity.class, remark.intent).setup().get();
		((EditText) screen.findViewById(R.id.editText1)).setText("请周末送货");
		// checkbox1 turns the invoice on and radio_company picks a company title, typed into
		// editText2.
		screen.findViewById(R.id.checkbox1).performClick();
		screen.findViewById(R.id.radio_company).performClick();
		((EditText) screen.findViewById(R.id.editText2)).setText("杭州某某有限公司");
		screen.findViewById(R.id.buttonSave).performClick();
		assertTrue(screen.isFinishing());
		shadowOf(cart).receiveResult(remark.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
		assertEquals("请周末送货", text(cart, R.id.txt_bz));
		assertEquals("杭州某某有限公司", text(cart, R.id.txt_fp));
		assertEquals(View.VISIBLE, cart.findViewById(R.id.layout_remark).getVisibility());
	}

	/**
	 * The same remark flow, but the order is actually placed and the stored remark and invoice
	 * title are compared. In form encoding & and = separate fields and + can become a space, so
	 * exact equality shows the values were carried intact.
	 */
	@Test
	public void remarkAndInvoiceTitleWithSymbolsReachTheOrder() {
		// 备注和发票抬头里有 & = + #：原样记进订单
		Store.User u = login(0);
		address(u);
		put("101", 10101, 1);
		MainApp.getAppInstance().mCache.put(MainApp.INVOICE_ID_PRE + "101", "1");
		OrderNewActivity cart = openCart();
		cart.findViewById(R.id.mark_name).performClick();
		IntentForResult remark = shadowOf(cart).getNextStartedActivityForResult();
		RemarkActivity screen = Robolectric.buildActivity(RemarkActivity.class, remark.intent).setup().get();
		((EditText) screen.findViewById(R.id.editText1)).setText("先电话&周末=可以");
		screen.findViewById(R.id.checkbox1).performClick();
		screen.findViewById(R.id.radio_company).performClick();
		((EditText) screen.findViewById(R.id.editText2)).setText("A&B+C #1 有限公司");
		screen.findViewById(R.id.buttonSave).performClick();
		shadowOf(cart).receiveResult(remark.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
		paid(cart, "159");
		PayTest.choose(cart, 5);
		int orders = Store.get().orders.size();
		cart.findViewById(R.id.button3).performClick();
		// Placing the order is asynchronous, so the test waits until the shop holds one more order
		// than before the tap.
		TestShop.idle(() -> Store.get().orders.size() > orders);
		Store.Order order = PayTest.lastOrder(u);
		assertEquals("先电话&周末=可以", order.remark);
		assertEquals("A&B+C #1 有限公司", order.invoiceTitle);
	}

	/**
	 * Payment ids map into pay_types at payId − 5, so WeChat's id 7 shows names[2], the name the
	 * pay row must show once WeChat is chosen.
	 */
	@Test
	public void payDialogListsServerMethodsAndWeChatSaysNotInstalled() {
		address(login(0));
		put("203", 20301, 1);
		OrderNewActivity cart = openCart();
		// The dialog's list is built from MainApp's payList, so the test waits for it before
		// tapping layout_pay.
		TestShop.idle(() -> MainApp.getAppInstance().payList != null);
		cart.findViewById(R.id.layout_pay).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView methods = (ListView) dialog.findViewById(R.id.listView1);
		String[] names = cart.getResources().getStringArray(R.array.pay_types);
		// There is one entry per shop payment method, and each position's name is checked against
		// the shop's list in the same order.
		assertEquals(Store.get().payments.size(), methods.getAdapter().getCount());
		int wechat = -1;
		for (int i = 0; i < Store.get().payments.size(); i++) {
			int payId = Store.get().payments.get(i).payId;
			View item = methods.getAdapter().getView(i, null, methods);
			assertEquals(names[payId - 5], text(item, R.id.text_name));
			if (payId == 7) {
				wechat = i;
			}
		}
		// Tapping the WeChat entry closes the dialog and writes its name into the pay row.
		methods.performItemClick(methods.getAdapter().getView(wechat, null, methods), wechat, wechat);
		assertTrue(!dialog.isShowing());
		RelativeLayout pay = (RelativeLayout) cart.findViewById(R.id.layout_pay);
		assertEquals(names[2], text(pay, R.id.text_name));

		int orders = Store.get().orders.size();
		// Submitting with WeChat shows the unwx dialog instead of ordering, and the order count
		// confirms nothing was placed.
		cart.findViewById(R.id.button3).performClick();
		assertEquals(cart.getString(R.string.unwx), text(ShadowDialog.getLatestDialog(), R.id.txt_content));
		assertEquals(orders, Store.get().orders.size());
	}
}
