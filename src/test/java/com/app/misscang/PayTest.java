/*
 * Robolectric tests that drive the checkout screen against the shop server started once for the
 * class, then check both the order recorded in the shared Store and the screen the app opens next.
 * Each test builds its cart with CartTest's helpers (login, address, put, openCart), picks a
 * payment method with choose, submits with button3, and waits for the following screen with next.
 * Paid or unpaid outcomes are set by writing order.state straight into the Store, or by the static
 * PayTask.setPaid flag, which is switched back off in a finally block so it cannot carry into
 * other tests.
 */
package com.app.misscang;

import static com.app.misscang.CartTest.address;
import static com.app.misscang.CartTest.link;
import static com.app.misscang.CartTest.login;
import static com.app.misscang.CartTest.openCart;
import static com.app.misscang.CartTest.put;
import static com.app.misscang.CartTest.row;
import static com.app.misscang.CartTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alipay.sdk.app.PayTask;
import com.app.misscang.main.MainApp;
import com.app.misscang.main.OrderDealOkActivity;
import com.app.misscang.main.OrderNewActivity;
import com.app.misscang.main.OtherPaySuccessActivity;
import com.app.misscang.main.PayWebViewActivity;
import com.app.misscang.main.UserNoPayActivity;
import com.app.misscang.main.UserOrderActivity;

import java.time.Duration;

import cn.sharesdk.framework.ShareSDK;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.Store;

/** 提交订单与付款（第 6–9 项）：支付宝客户端与网页、付款成功页、找人代付、待付款提示 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

	@BeforeClass
	public static void server() {
		// Runs once before any test here, so every test in the class shares one server and one
		// Store.
		TestShop.start();
	}

	/** 在支付方式对话框里选 payId */
	static void choose(OrderNewActivity cart, int payId) {
		// The dialog's rows come from the payment list, so the click waits until the app has
		// loaded payList.
		TestShop.idle(() -> MainApp.getAppInstance().payList != null);
		cart.findViewById(R.id.layout_pay).performClick();
		ListView methods = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView1);
		// Assumes row i of the dialog matches entry i of Store.payments; if no payId matches,
		// nothing is clicked and the cur_pos check below fails.
		for (int i = 0; i < Store.get().payments.size(); i++) {
			if (Store.get().payments.get(i).payId == payId) {
				methods.performItemClick(methods.getAdapter().getView(i, null, methods), i, i);
			}
		}
		// cur_pos is compared with the payment id, not with the row index, so the app stores the
		// id of the chosen method.
		assertEquals(payId, MainApp.getAppInstance().cur_pos);
	}

	/** 等 act 打开下一个界面，返回它的 Intent */
	static Intent next(Activity act, Class<?> screen) {
		// One-element array so the lambda can hand its result back out.
		Intent[] next = new Intent[1];
		// getNextStartedActivity removes each intent it returns, so intents for other screens are
		// dropped while polling until one for the wanted screen shows up.
		TestShop.idle(() -> (next[0] = shadowOf(act).getNextStartedActivity()) != null
				&& next[0].getComponent().getClassName().equals(screen.getName()));
		// If the wait ends without a match, these asserts name the missing screen or show which
		// screen was opened instead.
		assertNotNull("没有打开 " + screen.getSimpleName(), next[0]);
		assertEquals(screen.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	/** 该用户最新的订单 */
	static Store.Order lastOrder(Store.User u) {
		// Keeps the last match in list order, which is the newest order as long as the Store
		// appends new orders.
		Store.Order last = null;
		for (Store.Order o : Store.get().orders) {
			if (o.userId.equals(u.userId)) {
				last = o;
			}
		}
		assertNotNull("商城里没有订单", last);
		return last;
	}

	@Test
	public void alipayClientAnswersUnpaidSoCheckoutEndsOnUnpaidOrdersAndCartShowsCountdown() {
		Store.User u = login(0);
		address(u);
		put("203", 20301, 2);
		OrderNewActivity cart = openCart();
		// Payment id 5 with PayTask's paid flag off, so the payment comes back unpaid.
		choose(cart, 5);
		cart.findViewById(R.id.button3).performClick();
		next(cart, UserNoPayActivity.class);
		assertTrue(cart.isFinishing());
		Store.Order order = lastOrder(u);
		// State 0 is the unpaid order; the payment id 5 chosen above is stored with it.
		assertEquals(0, order.state);
		assertEquals(5, order.paymentId);
		// Two units of 20301, each 59.00 as the pay-by-friend test shows for a single unit: 2 ×
		// 59.00 = 118.00.
		assertEquals("118.00", order.amount);
		assertEquals("林小姐", order.consignee);
		assertEquals(2, order.lines.get(0).num);
		// Nothing was paid, so the app's list of paid orders stays empty.
		assertTrue(MainApp.getAppInstance().getOrderList().isEmpty());
		// 下单后 App 去服务端刷新“有未付款订单”的标记
		TestShop.idle(() -> MainApp.getAppInstance().hasNoPay);

		// Opening checkout again from the cart icon must now show the unpaid-order banner.
		OrderNewActivity again = Robolectric.buildActivity(OrderNewActivity.class,
				new Intent().putExtra("fromPage", "购物车图标")).setup().get();
		// Waits until the countdown has been filled in as mm:ss.
		TestShop.idle(() -> text(again, R.id.txt_tv).matches("\\d\\d:\\d\\d"));
		assertEquals(View.VISIBLE, again.findViewById(R.id.layout_nopay).getVisibility());
		assertEquals(String.format(again.getString(R.string.nopay_data), 1), text(again, R.id.txt_title));
		// The countdown must read 29 or 30 minutes, so an order placed moments ago still has
		// almost all of its payment window left.
		assertTrue(text(again, R.id.txt_tv), text(again, R.id.txt_tv).matches("(29|30):\\d\\d"));
		String[] names = again.getResources().getStringArray(R.array.pay_types);
		// The payment row shows the first name in pay_types again, not the method picked for the
		// previous order.
		assertEquals(names[0], text((RelativeLayout) again.findViewById(R.id.layout_pay), R.id.text_name));
		again.findViewById(R.id.layout_nopay).performClick();
		next(again, UserNoPayActivity.class);
	}

	@Test
	public void alipayWebPageFailsWhileUnpaidAndLeadsToSuccessOncePaid() throws Exception {
		Store.User u = login(0);
		address(u);
		put("101", 10101, 1);
		OrderNewActivity cart = openCart();
		// Payment id 6 goes through the payment web page instead of the client.
		choose(cart, 6);
		cart.findViewById(R.id.button3).performClick();
		Intent web = next(cart, PayWebViewActivity.class);
		assertTrue(web.getBooleanExtra("isFromOrderNew", false));
		Store.Order order = lastOrder(u);
		assertEquals(6, order.paymentId);

		PayWebViewActivity page = Robolectric.buildActivity(PayWebViewActivity.class, web).setup().get();
		WebView view = (WebView) page.findViewById(R.id.webview1);
		String url = shadowOf(view).getLastLoadedUrl();
		// The page loads host + /web/pay?order_no=…, which ties it to this one order.
		assertTrue(url, url.startsWith(Store.get().host + "/web/pay?order_no=" + order.orderNo));
		// Passing that same URL back to the WebViewClient makes the page ask for the order's
		// status; while state is 0 it shows a toast, opens the unpaid list and finishes.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link(url));
		assertEquals("订单尚未付款", ShadowToast.getTextOfLatestToast());
		next(page, UserNoPayActivity.class);
		assertTrue(page.isFinishing());

		// Marks the order paid directly in the Store, then builds a new page from the same intent,
		// because the first page has finished.
		order.state = 1;
		page = Robolectric.buildActivity(PayWebViewActivity.class, web).setup().get();
		view = (WebView) page.findViewById(R.id.webview1);
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link(url));
		// Once the order is paid, the same URL leads to the success page, which is handed the
		// order's pay number.
		assertEquals(order.payNo, next(page, OrderDealOkActivity.class).getStringExtra("pay_no"));
	}

	@Test
	public void paidOrderShowsOnSuccessPageEmptiesCartAndSharesBoughtItem() {
		Store.User u = login(0);
		address(u);
		put("101", 10101, 1);
		put("203", 20301, 1);
		OrderNewActivity cart = openCart();
		// Unticks this row so only one of the two goods is checked out; paid then checks that the
		// total is 159.
		row(cart, "帆布大容量托特包").findViewById(R.id.checkbox1).performClick();
		CartTest.paid(cart, "159");
		choose(cart, 5);
		// Static flag: the pay task reports success until it is reset in the finally block, even
		// if the click or the wait throws.
		PayTask.setPaid(true);
		Intent ok;
		try {
			cart.findViewById(R.id.button3).performClick();
			ok = next(cart, OrderDealOkActivity.class);
		} finally {
			PayTask.setPaid(false);
		}
		Store.Order order = lastOrder(u);
		assertEquals(order.payNo, ok.getStringExtra("pay_no"));
		// A paid checkout adds exactly one entry to the app's order list.
		assertEquals(1, MainApp.getAppInstance().getOrderList().size());

		OrderDealOkActivity done = Robolectric.buildActivity(OrderDealOkActivity.class, ok).setup().get();
		// The success page fills in its details only after the server answers, so the wait is on
		// the order number.
		TestShop.idle(() -> text(done, R.id.textView_order).equals(order.orderNo));
		assertEquals(order.orderNo, text(done, R.id.textView_order));
		assertEquals("1件", text(done, R.id.textView3));
		assertEquals("林小姐", text(done, R.id.textView4));
		assertEquals("159.00元", text(done, R.id.textView5));
		assertTrue(MainApp.getAppInstance().orderGsList.isEmpty());
		// The cart is cleared both in memory and in the local database rows for this user.
		assertTrue(MainApp.getDaoSession(done).getCbdCartDao().findByCarts(u.userId).isEmpty());

		// Share first shows a list of the goods just bought (one here); picking one opens a sheet
		// with one cell per share_types entry.
		done.findViewById(R.id.button2).performClick();
		ListView bought = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView1);
		assertEquals(1, bought.getAdapter().getCount());
		bought.performItemClick(bought.getAdapter().getView(0, null, bought), 0, 0);
		GridView sheet = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridView);
		assertEquals(done.getResources().getStringArray(R.array.share_types).length, sheet.getAdapter().getCount());
		sheet.performItemClick(sheet.getAdapter().getView(5, null, sheet), 5, 5);
		// Cell 5 shares text ending in the bought goods' page link, id 101.
		assertTrue(String.valueOf(ShareSDK.lastShare.get("text")).endsWith("goods.php?id=101"));
	}

	@Test
	public void successPageWithoutKnownPayNumberStopsLoading() {
		// 没带支付单号，或服务端查不到这张支付单：加载层要收起
		OrderDealOkActivity none = Robolectric.buildActivity(OrderDealOkActivity.class).setup().get();
		assertEquals(View.GONE, none.findViewById(R.id.layoutLoading).getVisibility());
		OrderDealOkActivity unknown = Robolectric.buildActivity(OrderDealOkActivity.class,
				new Intent().putExtra("pay_no", "P000")).setup().get();
		// An unknown pay number is only known after the server replies, so this case has to wait.
		TestShop.idle(() -> unknown.findViewById(R.id.layoutLoading).getVisibility() == View.GONE);
		assertEquals(View.GONE, unknown.findViewById(R.id.layoutLoading).getVisibility());
	}

	@Test
	public void askFriendToPayMakesProxyOrderSharesLinkAndTracksIt() {
		// Switching on the pay-by-friend option in the Store before checkout opens makes the
		// screen show ll_pay.
		Store.get().proxy = "1";
		Store.User u = login(0);
		address(u);
		put("203", 20301, 1);
		OrderNewActivity cart = openCart();
		TestShop.idle(() -> cart.findViewById(R.id.ll_pay).getVisibility() == View.VISIBLE);
		cart.findViewById(R.id.btn_other_pay).performClick();
		GridView friends = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridView);
		// Three share targets; position 2 is chosen.
		assertEquals(3, friends.getAdapter().getCount());
		friends.performItemClick(friends.getAdapter().getView(2, null, friends), 2, 2);
		Intent waiting = next(cart, OtherPaySuccessActivity.class);
		Store.Order order = lastOrder(u);
		// The order is created as a proxy order, and its proxy link is both passed to the waiting
		// screen and placed at the end of the shared text.
		assertEquals(6, order.proxyType);
		assertEquals(order.proxyPayUrl, waiting.getStringExtra("proxyPayUrl"));
		assertTrue(String.valueOf(ShareSDK.lastShare.get("text")).endsWith(order.proxyPayUrl));

		OtherPaySuccessActivity track = Robolectric.buildActivity(OtherPaySuccessActivity.class, waiting).setup().get();
		// The waiting screen shows one unit at 59.00 and the same 29–30 minute countdown as an
		// unpaid order.
		assertEquals("代付金额：￥59.00", text(track, R.id.price_tv));
		TestShop.idle(() -> text(track, R.id.time_tv).matches("\\d\\d:\\d\\d"));
		assertTrue(text(track, R.id.time_tv), text(track, R.id.time_tv).matches("(29|30):\\d\\d"));
		Dialog before = ShadowDialog.getLatestDialog();
		track.findViewById(R.id.other_pay_again_tv).performClick();
		// Asking again must open a new dialog with a share grid, not reuse the previous one.
		assertTrue(ShadowDialog.getLatestDialog() != before
				&& ShadowDialog.getLatestDialog().findViewById(R.id.gridView) != null);

		track.findViewById(R.id.other_pay_success_tv).performClick();
		TestShop.idle(() -> {
			// Advances the main looper by 100 ms on each poll so that delayed posts from the
			// status check get to run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return "好友还没有付款，请稍后再确认".equals(ShadowToast.getTextOfLatestToast());
		});
		assertEquals("好友还没有付款，请稍后再确认", ShadowToast.getTextOfLatestToast());
		// After the friend's payment is recorded, confirming opens the order list on the tab
		// chosen by state extra 2.
		order.state = 1;
		track.findViewById(R.id.other_pay_success_tv).performClick();
		assertEquals(2, next(track, UserOrderActivity.class).getIntExtra("UserOrderActivity_state", 0));
	}
}
