/*
 * Robolectric tests for the order screens, run against the shop server's in-memory Store. Each
 * test makes a new user so that its orders stay apart from those of other tests, and puts orders
 * straight into the Store. It then opens the screens with Robolectric and checks the rows,
 * dialogs, toasts and started intents. TestShop.idle waits until a given condition holds while
 * replies arrive, and each wait is followed by an assert that fails if the condition never came
 * true. The Store is shared by every test in the class, so orders are added and looked up while
 * holding its lock.
 */
package com.app.misscang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.misscang.main.DeliveryActivity;
import com.app.misscang.main.MainApp;
import com.app.misscang.main.OtherPaySuccessActivity;
import com.app.misscang.main.PayWebViewActivity;
import com.app.misscang.main.ReleaseSingleActivity;
import com.app.misscang.main.UserInfoActivity;
import com.app.misscang.main.UserNoPayActivity;
import com.app.misscang.main.UserOrderActivity;
import com.app.misscang.main.UserOrderDetailActivity;
import com.app.misscang.view.PullToRefreshView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.Store;

/** 我的订单、待收货、订单详情（取消、删除、再付款、晒单）、待付款、物流（issue 7） */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

	/**
	 * Runs once before all tests, so every test reuses one server and one Store.
	 */
	@BeforeClass
	public static void server() {
		TestShop.start();
	}

	/**
	 * Counter mixed into order numbers; with seq 3 and nanoTime ending in 123456, the number is
	 * "E73123456".
	 */
	private static int seq;

	/** 服务端给用户放一张订单：第 goodsIndex 件商品的第一个规格 */
	static Store.Order order(String userId, int state, int goodsIndex) {
		// Builds an order with one line of 2 units of the goods item's first spec at its
		// crazyPrice. Both goodsAmount and amount start as price × 2 with two decimals, so a price
		// of "59.00" gives "118.00". time and payEnd are in seconds, and payEnd falls 1800 seconds
		// after time. The order is added under the store lock and then returned, so callers may
		// still change its fields.
		Store store = Store.get();
		Store.Goods g = store.goods.get(goodsIndex);
		Store.OrderLine line = new Store.OrderLine();
		line.goodsId = g.goodsId;
		line.specId = g.specs.get(0).specId;
		line.num = 2;
		line.price = g.crazyPrice;
		Store.Order o = new Store.Order();
		o.orderNo = "E7" + (++seq) + System.nanoTime() % 1000000;
		o.userId = userId;
		o.state = state;
		o.time = System.currentTimeMillis() / 1000;
		o.payEnd = o.time + 1800;
		o.lines.add(line);
		o.goodsAmount = String.format("%.2f", Double.parseDouble(g.crazyPrice) * 2);
		o.amount = o.goodsAmount;
		o.paymentId = 6;
		o.consignee = "林小姐";
		o.address = "上海市 浦东新区 世纪大道 100 号";
		o.mobile = "13700001111";
		o.bestTime = "工作日";
		o.isInvoice = 1;
		o.invoiceTitle = "上海某某公司";
		o.remark = "请包装好";
		synchronized (store) {
			store.orders.add(o);
		}
		return o;
	}

	/** 发货：快递公司、单号和两步物流 */
	static void ship(Store.Order o) {
		// The delivery number is derived from the order number, which makes it unique per order.
		// deliveryTime is set one hour after the order time.
		o.deliveryName = "顺丰速运";
		o.deliveryNo = "SF" + o.orderNo;
		o.deliveryTime = o.time + 3600;
		Store.Step s1 = new Store.Step();
		s1.time = "2015-06-02 09:00:00";
		s1.text = "上海转运中心已发出";
		Store.Step s2 = new Store.Step();
		s2.time = "2015-06-01 18:00:00";
		s2.text = "顺丰已揽件";
		// Steps are added in the order the screens list them: s1 is expected as the first row, s2
		// as the second.
		o.steps.add(s1);
		o.steps.add(s2);
	}

	static Store.Order stored(String orderNo) {
		// Linear search under the store lock. It returns null once an order has been deleted,
		// which the delete tests check with assertNull.
		synchronized (Store.get()) {
			for (Store.Order o : Store.get().orders) {
				if (o.orderNo.equals(orderNo)) {
					return o;
				}
			}
		}
		return null;
	}

	/** 用户中心里点一格，返回它打开的界面 */
	static Intent fromUserCentre(int cellId) {
		// A new user centre screen is built on each call. The click must start an activity, and
		// the returned intent is the one that activity was started with.
		UserInfoActivity centre = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		centre.findViewById(cellId).performClick();
		Intent next = shadowOf(centre).getNextStartedActivity();
		assertNotNull(next);
		return next;
	}

	/** 按列表项的点法打开订单详情，等详情到了 */
	static UserOrderDetailActivity detail(Store.Order o) {
		// Sets the same two extras a list row sends, order number and amount paid, so the detail
		// screen loads as if opened from a list.
		Intent it = new Intent(MainApp.getAppInstance(), UserOrderDetailActivity.class);
		it.putExtra("order_no", o.orderNo);
		it.putExtra("payamount", o.amount);
		return detail(it);
	}

	static UserOrderDetailActivity detail(Intent it) {
		UserOrderDetailActivity act = Robolectric.buildActivity(UserOrderDetailActivity.class, it).setup().get();
		// The page counts as loaded only when the scroll view is visible and at least one goods
		// row has been added. The assert after the wait fails the test if that never happened.
		TestShop.idle(() -> act.findViewById(R.id.scrollView1).getVisibility() == View.VISIBLE
				&& ((LinearLayout) act.findViewById(R.id.dynamic_layout)).getChildCount() > 0);
		assertEquals(View.VISIBLE, act.findViewById(R.id.scrollView1).getVisibility());
		return act;
	}

	static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static void confirm() {
		// Needs a dialog shown just before; it presses that dialog's confirm button.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_sure).performClick();
	}

	@Test
	public void myOrdersPageRefreshAndDeleteFinished() {
		String user = TestShop.newUser().userId;
		// Eleven undelivered orders plus one finished order make 12, two more than the first page
		// of 10 shows.
		for (int i = 0; i < 11; i++) {
			order(user, 1, 0);
		}
		Store.Order done = order(user, 10, 1);
		Intent it = fromUserCentre(R.id.cell_myorder);
		assertEquals(UserOrderActivity.class.getName(), it.getComponent().getClassName());
		UserOrderActivity act = Robolectric.buildActivity(UserOrderActivity.class, it).setup().get();
		ListView list = (ListView) act.findViewById(R.id.listView2);
		TestShop.idle(() -> list.getAdapter() != null);
		assertEquals(10, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		// The finished order was created last yet appears in row 0, so rows are expected newest
		// first; "2件商品" comes from the 2 units each order line holds.
		assertEquals("[已完成] ", text(first, R.id.text_status));
		assertEquals("2件商品", text(first, R.id.text_name));
		assertEquals("[待发货] ", text(list.getAdapter().getView(1, null, list), R.id.text_status));

		PullToRefreshView pull = (PullToRefreshView) act.findViewById(R.id.scrollView1);
		// Loading the next page appends the remaining 2 rows, and isCanRefresh turns false because
		// nothing is left. Refreshing from the top goes back to the first page of 10.
		act.onFooterRefresh(pull);
		TestShop.idle(() -> list.getAdapter().getCount() == 12);
		assertEquals(12, list.getAdapter().getCount());
		assertFalse(act.isCanRefresh());
		act.onHeaderRefresh(pull);
		TestShop.idle(() -> list.getAdapter().getCount() == 10);
		assertEquals(10, list.getAdapter().getCount());

		// 管理：只有已完成/已取消的订单有删除键
		View manage = act.findViewById(R.id.title_view);
		assertEquals(View.VISIBLE, manage.getVisibility());
		// Turning on manage mode shows the delete control only on rows whose order can be deleted.
		// Deleting the finished order leaves 9 rows and removes it from the Store.
		manage.performClick();
		first = list.getAdapter().getView(0, null, list);
		assertEquals(View.VISIBLE, first.findViewById(R.id.img_delete).getVisibility());
		assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.img_delete).getVisibility());
		first.findViewById(R.id.img_delete).performClick();
		TestShop.idle(() -> list.getAdapter().getCount() == 9);
		assertEquals(9, list.getAdapter().getCount());
		assertEquals("订单已删除", ShadowToast.getTextOfLatestToast());
		assertNull(stored(done.orderNo));
	}

	@Test
	public void reloadOnResumeAfterPagingAndRefreshToNoOrders() {
		String user = TestShop.newUser().userId;
		// Twelve orders are made so that, after paging, the list holds more rows than one page.
		for (int i = 0; i < 12; i++) {
			order(user, 1, 0);
		}
		ActivityController<UserOrderActivity> screen = Robolectric.buildActivity(UserOrderActivity.class).setup();
		UserOrderActivity act = screen.get();
		ListView list = (ListView) act.findViewById(R.id.listView2);
		TestShop.idle(() -> list.getAdapter() != null);
		PullToRefreshView pull = (PullToRefreshView) act.findViewById(R.id.scrollView1);
		act.onFooterRefresh(pull);
		TestShop.idle(() -> list.getAdapter().getCount() == 12);
		// 详情里取消/删除过订单，回到列表时从第一页重新加载
		MainApp.getAppInstance().setIsfresh(true);
		screen.pause().resume();
		TestShop.idle(() -> list.getAdapter() != null);
		assertEquals(10, list.getAdapter().getCount());

		// 订单都没了，下拉刷新：列表清空，显示没有订单
		synchronized (Store.get()) {
			// Removing the user's orders from the Store means the next header refresh gets an
			// empty reply. That should clear the list and show the no-orders layout.
			Store.get().orders.removeIf(o -> o.userId.equals(user));
		}
		act.onHeaderRefresh(pull);
		TestShop.idle(() -> act.findViewById(R.id.layout_no).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, act.findViewById(R.id.layout_no).getVisibility());
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void waitGoodsListShowsDeliveryRow() {
		String user = TestShop.newUser().userId;
		// Three orders in different states are made; the waiting-for-goods list is expected to
		// show the undelivered and shipped ones but not the finished one.
		order(user, 1, 0);
		Store.Order shipped = order(user, 5, 1);
		ship(shipped);
		order(user, 10, 2);
		Intent it = fromUserCentre(R.id.rel_waitgood);
		// The user-centre cell passes list state 2 in the intent extra.
		assertEquals(2, it.getIntExtra("UserOrderActivity_state", 0));
		UserOrderActivity act = Robolectric.buildActivity(UserOrderActivity.class, it).setup().get();
		ListView list = (ListView) act.findViewById(R.id.listView2);
		TestShop.idle(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		// Row 1 is the undelivered order, which has no delivery info, so its delivery row stays
		// hidden. Row 0 is the shipped order and shows the carrier and the first step.
		assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.delivery_layout).getVisibility());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("[已发货] ", text(row, R.id.text_status));
		assertEquals(View.VISIBLE, row.findViewById(R.id.delivery_layout).getVisibility());
		assertEquals("顺丰速运", text(row, R.id.delivery_type));
		assertEquals("上海转运中心已发出", text(row, R.id.delivery_text));
		row.findViewById(R.id.delivery_layout).performClick();
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(UserOrderDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(shipped.orderNo, next.getStringExtra("order_no"));
		// Tapping the delivery row opens the detail screen with isShowScoll set.
		assertTrue(next.getBooleanExtra("isShowScoll", false));
	}

	@Test
	public void detailShowsOrderAndLogisticsOpensAndCloses() {
		Store.Order o = order(TestShop.newUser().userId, 5, 0);
		ship(o);
		// Setting 5 coins on the order and lowering amount by 5 yields the discount row; with
		// goodsAmount "118.00" the amount is "113.00".
		o.coins = 5;
		o.amount = String.format("%.2f", Double.parseDouble(o.goodsAmount) - 5);
		UserOrderDetailActivity act = detail(o);
		assertEquals(act.getString(R.string.order_status) + "已发货", text(act, R.id.text_status));
		assertEquals(o.orderNo, text(act, R.id.textView6));
		// The order time must show as date and time with two spaces between them; the value itself
		// depends on when the test runs.
		assertTrue(text(act, R.id.textView7).matches("\\d{4}-\\d\\d-\\d\\d  \\d\\d:\\d\\d:\\d\\d"));
		assertEquals("林小姐", text(act, R.id.textView8));
		assertEquals(o.address, text(act, R.id.textView9));
		assertEquals("13700001111", text(act, R.id.textView11));
		assertEquals("工作日", text(act, R.id.textView12));
		assertEquals("上海某某公司", text(act, R.id.tv_invoice));
		assertEquals("请包装好", text(act, R.id.tv_mark));
		assertEquals(o.goodsAmount, text(act, R.id.textView_total));
		assertEquals("￥" + o.amount, text(act, R.id.textView_all));
		// The first row under layout_actions is expected to be the coin deduction, shown as
		// "-5.00".
		View cut = ((LinearLayout) act.findViewById(R.id.layout_actions)).getChildAt(0);
		assertEquals("女神币抵扣", text(cut, R.id.textView_name));
		assertEquals("-5.00", text(cut, R.id.textView_total));
		View goods = ((LinearLayout) act.findViewById(R.id.dynamic_layout)).getChildAt(0);
		assertEquals("X2", text(goods, R.id.textView3));
		assertEquals(Store.get().goods.get(0).specs.get(0).color, text(goods, R.id.textView8));

		View delivery = act.findViewById(R.id.us_delivery);
		assertEquals(View.VISIBLE, delivery.getVisibility());
		assertEquals("顺丰速运", text(delivery, R.id.textView1));
		assertEquals(o.deliveryNo, text(delivery, R.id.textView2));
		LinearLayout steps = (LinearLayout) delivery.findViewById(R.id.layout_step);
		assertEquals(2, steps.getChildCount());
		assertEquals("上海转运中心已发出", text(steps.getChildAt(0), R.id.tv_name));
		// The logistics steps start collapsed, and each press of the detail button toggles them
		// between shown and hidden.
		assertEquals(View.GONE, steps.getVisibility());
		delivery.findViewById(R.id.btn_dev_detail).performClick();
		assertEquals(View.VISIBLE, steps.getVisibility());
		delivery.findViewById(R.id.btn_dev_detail).performClick();
		assertEquals(View.GONE, steps.getVisibility());
	}

	@Test
	public void cancelUnpaidThenDeleteItAfterConfirm() {
		// A state-0 order shows up in the unpaid list, and its detail is opened through that
		// list's row click.
		Store.Order o = order(TestShop.newUser().userId, 0, 0);
		UserNoPayActivity nopay = Robolectric.buildActivity(UserNoPayActivity.class).setup().get();
		ListView list = (ListView) nopay.findViewById(R.id.listView1);
		TestShop.idle(() -> list.getAdapter() != null);
		list.getAdapter().getView(0, null, list).findViewById(R.id.layout_main).performClick();
		UserOrderDetailActivity act = detail(shadowOf(nopay).getNextStartedActivity());
		act.findViewById(R.id.tit_cancel).performClick();
		// Cancel first shows a confirm dialog with the cancel text. Confirming finishes the detail
		// screen, shows a toast and sets the stored state to 2.
		assertEquals(act.getString(R.string.cancel_order), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txt_content));
		confirm();
		TestShop.idle(act::isFinishing);
		assertTrue(act.isFinishing());
		assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
		assertEquals(2, stored(o.orderNo).state);

		UserOrderActivity orders = Robolectric.buildActivity(UserOrderActivity.class).setup().get();
		ListView all = (ListView) orders.findViewById(R.id.listView2);
		TestShop.idle(() -> all.getAdapter() != null);
		all.getAdapter().getView(0, null, all).findViewById(R.id.layout_main).performClick();
		UserOrderDetailActivity again = detail(shadowOf(orders).getNextStartedActivity());
		// Once the order is cancelled, the same button in the all-orders detail is labelled
		// delete. Confirming removes the order from the Store.
		assertEquals(again.getString(R.string.delete), text(again, R.id.tit_cancel));
		again.findViewById(R.id.tit_cancel).performClick();
		assertEquals(again.getString(R.string.delete_order), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txt_content));
		confirm();
		TestShop.idle(again::isFinishing);
		assertEquals("订单已删除", ShadowToast.getTextOfLatestToast());
		assertNull(stored(o.orderNo));
	}

	@Test
	public void payAgainChecksOrderThenStartsChosenPayOrAsksFriend() {
		String user = TestShop.newUser().userId;
		Store.Order o = order(user, 0, 0);
		UserOrderDetailActivity act = detail(o);
		assertEquals(View.VISIBLE, act.findViewById(R.id.button_now_pay).getVisibility());
		// With the default payment method, paying again opens the web payment screen, and its url
		// must carry this order's number.
		act.findViewById(R.id.button_now_pay).performClick();
		Intent[] next = new Intent[1];
		TestShop.idle(() -> (next[0] = shadowOf(act).getNextStartedActivity()) != null);
		assertEquals(PayWebViewActivity.class.getName(), next[0].getComponent().getClassName());
		assertTrue(next[0].getStringExtra("url").contains("order_no=" + o.orderNo));

		// 改用支付宝客户端：替身答未支付，转到待付款订单
		TestShop.idle(() -> MainApp.getAppInstance().payList != null);
		act.findViewById(R.id.layout_nopay).performClick();
		ListView pays = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView1);
		// Picks the chooser entry whose payment id is 5, and the app then records 5 as cur_pos.
		// Paying with that method ends on the unpaid-orders screen with the order still in state
		// 0.
		for (int i = 0; i < pays.getAdapter().getCount(); i++) {
			if (MainApp.getAppInstance().payList.get(i).getPayId() == 5) {
				pays.performItemClick(null, i, i);
			}
		}
		assertEquals(5, MainApp.getAppInstance().cur_pos);
		act.findViewById(R.id.button_now_pay).performClick();
		TestShop.idle(() -> (next[0] = shadowOf(act).getNextStartedActivity()) != null);
		assertEquals(UserNoPayActivity.class.getName(), next[0].getComponent().getClassName());
		assertEquals(0, stored(o.orderNo).state);

		// 订单抵扣的女神币用户已不够：付款被拒
		o.coins = 5;
		act.findViewById(R.id.button_now_pay).performClick();
		TestShop.idle(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("女神币不足，请取消订单后重新下单", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(act).getNextStartedActivity());

		// 找人代付的订单：发给朋友
		Store.Order proxy = order(user, 0, 1);
		// proxyType 1 with a proxy pay url marks the order for payment by someone else. Its detail
		// shows the ll_pay section, and the other-pay button opens the send-to-friend share
		// dialog.
		proxy.proxyType = 1;
		proxy.proxyPayUrl = Store.get().url("/web/proxypay/" + proxy.orderNo);
		UserOrderDetailActivity friend = detail(proxy);
		assertEquals(View.VISIBLE, friend.findViewById(R.id.ll_pay).getVisibility());
		friend.findViewById(R.id.btn_other_pay).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		assertEquals("发送给朋友", text(share.getWindow().getDecorView(), R.id.title_name_tv));
		assertTrue(((GridView) share.findViewById(R.id.gridView)).getAdapter().getCount() > 0);
	}

	@Test
	public void friendPayShareClosesItsLoading() {
		// 找人代付：选一种分享，分享完了，加载框要关掉
		Store.Order proxy = order(TestShop.newUser().userId, 0, 1);
		proxy.proxyType = 1;
		proxy.proxyPayUrl = Store.get().url("/web/proxypay/" + proxy.orderNo);
		UserOrderDetailActivity act = detail(proxy);
		act.findViewById(R.id.btn_other_pay).performClick();
		GridView friends = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridView);
		// Picking the first share target opens a loading dialog, which becomes the latest dialog.
		// The test then expects the screen to finish with that dialog closed.
		friends.performItemClick(friends.getAdapter().getView(0, null, friends), 0, 0);
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		TestShop.idle(act::isFinishing);
		assertTrue(act.isFinishing());
		assertFalse(loading.isShowing());
	}

	@Test
	public void showOrderForReceivedGoods() {
		String user = TestShop.newUser().userId;
		Store.Order o = order(user, 10, 0);
		// A second line is added to a finished order, and a bask record is stored for that line
		// only.
		Store.OrderLine second = new Store.OrderLine();
		Store.Goods g = Store.get().goods.get(1);
		second.goodsId = g.goodsId;
		second.specId = g.specs.get(0).specId;
		second.num = 1;
		second.price = g.crazyPrice;
		o.lines.add(second);
		Store.Bask bask = new Store.Bask();
		bask.userId = user;
		bask.orderNo = o.orderNo;
		bask.goodsId = second.goodsId;
		bask.specId = second.specId;
		synchronized (Store.get()) {
			Store.get().basks.add(bask);
		}
		UserOrderDetailActivity act = detail(o);
		LinearLayout goods = (LinearLayout) act.findViewById(R.id.dynamic_layout);
		assertEquals(2, goods.getChildCount());
		View basked = goods.getChildAt(1).findViewById(R.id.tv_show);
		assertEquals(View.VISIBLE, basked.getVisibility());
		// The line that already has a bask record starts nothing when tapped. The other line opens
		// the bask screen with its goods id as an int, its spec id as a string and isBask 1.
		basked.performClick();
		assertNull(shadowOf(act).getNextStartedActivity());
		goods.getChildAt(0).findViewById(R.id.tv_show).performClick();
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(ReleaseSingleActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(Integer.parseInt(o.lines.get(0).goodsId), next.getIntExtra("gsId", 0));
		assertEquals(String.valueOf(o.lines.get(0).specId), next.getStringExtra("specId"));
		assertEquals(1, next.getIntExtra("isBask", 0));
	}

	@Test
	public void unpaidListOpensFriendPayOrDetail() {
		String user = TestShop.newUser().userId;
		Intent it = fromUserCentre(R.id.rel_nopay);
		assertEquals(UserNoPayActivity.class.getName(), it.getComponent().getClassName());
		// First built while the user has no orders, so the empty layout must show.
		UserNoPayActivity empty = Robolectric.buildActivity(UserNoPayActivity.class, it).setup().get();
		TestShop.idle(() -> empty.findViewById(R.id.layout_no).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, empty.findViewById(R.id.layout_no).getVisibility());

		Store.Order plain = order(user, 0, 0);
		Store.Order proxy = order(user, 0, 1);
		proxy.proxyType = 1;
		proxy.proxyPayUrl = Store.get().url("/web/proxypay/" + proxy.orderNo);
		// Of the three orders, only the two in state 0 should appear in the unpaid list. A second
		// screen is built because the first one loaded before the orders existed.
		order(user, 1, 2);
		UserNoPayActivity act = Robolectric.buildActivity(UserNoPayActivity.class, it).setup().get();
		ListView list = (ListView) act.findViewById(R.id.listView1);
		TestShop.idle(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		// The proxy order was created later and is row 0. It shows the waiting-for-friend label,
		// and its summary reads "共" + amount + "元,2件商品".
		assertEquals(View.VISIBLE, row.findViewById(R.id.text_wait_other_pay).getVisibility());
		assertEquals("共" + proxy.amount + "元,2件商品", text(row, R.id.text_name));
		// A proxy-pay row opens the other-pay screen with the proxy url, while the plain order in
		// row 1 opens the normal detail screen.
		row.findViewById(R.id.layout_main).performClick();
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(OtherPaySuccessActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(proxy.orderNo, next.getStringExtra("order_no"));
		assertEquals(proxy.proxyPayUrl, next.getStringExtra("proxyPayUrl"));
		list.getAdapter().getView(1, null, list).findViewById(R.id.layout_main).performClick();
		next = shadowOf(act).getNextStartedActivity();
		assertEquals(UserOrderDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(plain.orderNo, next.getStringExtra("order_no"));
	}

	@Test
	public void unpaidListShowsOrdersWhenResumedAfterEmpty() {
		String user = TestShop.newUser().userId;
		ActivityController<UserNoPayActivity> screen = Robolectric.buildActivity(UserNoPayActivity.class).setup();
		UserNoPayActivity act = screen.get();
		TestShop.idle(() -> act.findViewById(R.id.layout_no).getVisibility() == View.VISIBLE);
		// 回到这页时有了待付款订单：列表出来，空页面收起
		order(user, 0, 0);
		screen.pause().resume();
		ListView list = (ListView) act.findViewById(R.id.listView1);
		TestShop.idle(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, act.findViewById(R.id.scrollView1).getVisibility());
		assertEquals(View.GONE, act.findViewById(R.id.layout_no).getVisibility());
	}

	@Test
	public void deliveryNumberShowsSteps() {
		Store.Order o = order(TestShop.newUser().userId, 5, 0);
		ship(o);
		Intent it = new Intent(MainApp.getAppInstance(), DeliveryActivity.class);
		// The delivery screen is looked up by delivery number alone. It shows the carrier, the
		// number, one goods item and both steps, with the second step in row 1.
		it.putExtra("DeliveryActivity_DeliveryNo", o.deliveryNo);
		DeliveryActivity act = Robolectric.buildActivity(DeliveryActivity.class, it).setup().get();
		TestShop.idle(() -> act.findViewById(R.id.scrollView1).getVisibility() == View.VISIBLE);
		assertEquals("顺丰速运", text(act, R.id.textView9));
		assertEquals(o.deliveryNo, text(act, R.id.textView11));
		assertEquals(1, ((LinearLayout) act.findViewById(R.id.layout_items)).getChildCount());
		LinearLayout steps = (LinearLayout) act.findViewById(R.id.layout_step);
		assertEquals(2, steps.getChildCount());
		assertEquals("顺丰已揽件", text(steps.getChildAt(1), R.id.textView2));

		// The same intent is reused with a delivery number no order has, so the failure text must
		// show.
		it.putExtra("DeliveryActivity_DeliveryNo", "SF000");
		DeliveryActivity unknown = Robolectric.buildActivity(DeliveryActivity.class, it).setup().get();
		TestShop.idle(() -> unknown.findViewById(R.id.tv_fail).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, unknown.findViewById(R.id.tv_fail).getVisibility());
	}
}
