/*
 * Robolectric tests of the goods detail page against the test shop. open builds
 * GoodsDetailActivity from an intent carrying a goods ID, while tapInSpecial reaches it through a
 * special's goods grid; loaded decides when the details have arrived. next, text, option and
 * attrView then read the page and its spec dialogs. Tests that buy or favourite log in first with
 * TestShop.loginAs. They check the app's order list, its saved cart, the shop's Store (read under
 * its lock) and Robolectric's record of started activities, dialogs and toasts.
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
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.misscang.dao.CbdCart;
import com.app.misscang.data.DataGoods;
import com.app.misscang.data.OrderItem;
import com.app.misscang.main.CommentsFragment;
import com.app.misscang.main.GoodsDetailActivity;
import com.app.misscang.main.ImagesActivity;
import com.app.misscang.main.LoginActivity;
import com.app.misscang.main.MainApp;
import com.app.misscang.main.OrderNewActivity;
import com.app.misscang.main.PromotionDetailActivity;
import com.app.misscang.main.SpecialGoodsActivity;
import com.app.misscang.main.SpecialGoodsFragment;
import com.app.misscang.ui.CustomDialog;
import com.app.misscang.ui.MyViewPager;
import com.app.misscang.view.PullToRefreshView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.Store;

/** 商品详情：看详情、大图、选规格、加入购物袋、立即购买、喜欢、分享、客服电话、买赠活动、评论 */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailTest {

	@BeforeClass
	public static void server() {
		TestShop.start();
	}

	/** 详情到了（描述与图文区显示出来） */
	static boolean loaded(Activity a) {
		// The detail counts as loaded when layoutpull, holding the description and image section,
		// is visible.
		return a.findViewById(R.id.layoutpull).getVisibility() == View.VISIBLE;
	}

	/** 像专题页轮播、购物车、喜欢列表那样按商品 ID 打开详情，等详情到了 */
	static GoodsDetailActivity open(String gsId) {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class);
		// The goods ID travels in GoodsDetailActivity_gsId; fromPage names the entry point.
		it.putExtra("fromPage", "专题页面");
		it.putExtra("GoodsDetailActivity_gsId", gsId);
		GoodsDetailActivity a = Robolectric.buildActivity(GoodsDetailActivity.class, it).setup().get();
		TestShop.idle(() -> loaded(a));
		// The assert after the wait gives a named failure when the details never arrive.
		assertTrue("详情没有出来", loaded(a));
		return a;
	}

	/** 打开专题的商品列表，点其中的商品：返回列表要打开的详情页（还没建） */
	static Intent tapInSpecial(String specialId, String gsId) {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), SpecialGoodsActivity.class);
		it.putExtra("SpecialGoodsActivity_gsId", specialId);
		SpecialGoodsActivity sa = Robolectric.buildActivity(SpecialGoodsActivity.class, it).setup().get();
		SpecialGoodsFragment f = (SpecialGoodsFragment) sa.getSupportFragmentManager().findFragmentById(R.id.fragment);
		// Waits on the grid's original adapter, since the grid's own adapter wraps it with header
		// and footer positions.
		TestShop.idle(() -> f.getGridView() != null
				&& ((GridViewWithHeaderAndFooter) f.getGridView()).getOriginalAdapter().getCount() > 0);
		GridViewWithHeaderAndFooter grid = (GridViewWithHeaderAndFooter) f.getGridView();
		// Walks the wrapped adapter and clicks each position whose tag is DataGoods with the
		// wanted ID; positions without such a tag are skipped.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View v = grid.getAdapter().getView(i, null, grid);
			if (v.getTag() instanceof DataGoods && gsId.equals(((DataGoods) v.getTag()).gsId)) {
				grid.performItemClick(v, i, i);
			}
		}
		Intent next = shadowOf(sa).getNextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	static Intent next(Activity a) {
		Intent[] next = new Intent[1];
		// The predicate stores the polled intent in the array, because a lambda cannot assign a
		// local; polling also catches starts that follow a reply.
		TestShop.idle(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertNotNull("没有打开下一页", next[0]);
		return next[0];
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** 商城里这件商品各规格库存的和 */
	static int stock(String gsId) {
		synchronized (Store.get()) {
			// Sums stock over every spec of the goods, matching the stock line the page prints.
			return Store.get().goodsById(gsId).specs.stream().mapToInt(sp -> sp.stocknum).sum();
		}
	}

	/** 规格表里第 index 个尺码（linearLayout5）或颜色（linearLayout6） */
	static TextView option(View attrView, int group, int index) {
		// An option is found by its position used as a view ID inside the size or colour group.
		return (TextView) attrView.findViewById(group).findViewById(index);
	}

	/** 页面上内嵌的规格表 */
	static View attrView(Activity a) {
		// The embedded spec table is the second child of layout_attr.
		return ((ViewGroup) a.findViewById(R.id.layout_attr)).getChildAt(1);
	}

	/**
	 * 159 against 399 gives 159/399 ≈ 0.3985, ten times that is 3.98, and one decimal place shows
	 * it as 4.0折. The recommendation grid lists two specials, and the first opens special 2.
	 */
	@Test
	public void goodsFromListShowsDetail() {
		GoodsDetailActivity a = Robolectric.buildActivity(GoodsDetailActivity.class, tapInSpecial("1", "101")).setup().get();
		TestShop.idle(() -> loaded(a));
		assertEquals("法式碎花雪纺连衣裙", text(a, R.id.textView2));
		assertEquals("￥159", text(a, R.id.textView3));
		assertEquals("399", text(a, R.id.textView6));
		assertEquals("4.0折", text(a, R.id.tv_discount));
		assertEquals(a.getString(R.string.stock) + stock("101"), text(a, R.id.left_tv));
		assertEquals(a.getString(R.string.sold) + Store.get().goodsById("101").base, text(a, R.id.right_tv));
		assertEquals("主图和两张商品图", 3, ((MyViewPager) a.findViewById(R.id.viewpager)).getAdapter().getCount());
		assertEquals("面料 雪纺", text(((ViewGroup) a.findViewById(R.id.layoutdesc)).getChildAt(0), R.id.textView1));
		assertTrue(text(a, R.id.txt_gsd_det).startsWith(Store.get().goodsById("101").desc));
		assertEquals("尺码表和两张描述图", 3, ((ViewGroup) a.findViewById(R.id.layoutimgs)).getChildCount());

		GridView rec = (GridView) a.findViewById(R.id.gridView4);
		assertEquals("101 不在专题 2、3 里", 2, rec.getAdapter().getCount());
		rec.performItemClick(rec.getAdapter().getView(0, null, rec), 0, 0);
		Intent sp = next(a);
		assertEquals(SpecialGoodsActivity.class.getName(), sp.getComponent().getClassName());
		assertEquals("2", sp.getStringExtra("SpecialGoodsActivity_gsId"));
	}

	/** 购物袋数目的监听：详情页每次回到前台不重复登记，关掉后撤下 */
	@Test
	public void bagListenerOnceWhileOpenAndGoneAfterClose() {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class);
		it.putExtra("GoodsDetailActivity_gsId", "101");
		ActivityController<GoodsDetailActivity> c = Robolectric.buildActivity(GoodsDetailActivity.class, it).setup();
		TestShop.idle(() -> loaded(c.get()));
		c.pause().resume(); // 从别的页面回来
		// One pause and resume stands for coming back from another page; a frequency of exactly 1
		// shows resuming does not register the page twice, and after destroy it is gone.
		assertEquals(1, Collections.frequency(MainApp.getAppInstance().onChangeLis, c.get()));
		c.pause().stop().destroy();
		assertFalse(MainApp.getAppInstance().onChangeLis.contains(c.get()));
	}

	@Test
	public void failedLoadRetriesOnPullUp() {
		Store.Goods g = Store.get().goodsById("104");
		Intent it = tapInSpecial("1", "104");
		List<Store.Spec> specs = g.specs;
		boolean[] asked = new boolean[1];
		// Swapping in a list whose iterator throws makes the shop's spec lookup fail while the
		// page loads; asked records that the lookup happened.
		g.specs = new ArrayList<Store.Spec>(specs) {
			@Override
			public Iterator<Store.Spec> iterator() {
				asked[0] = true;
				throw new IllegalStateException("库存查询出错"); // 服务答 500，详情加载失败
			}
		};
		GoodsDetailActivity a;
		try {
			a = Robolectric.buildActivity(GoodsDetailActivity.class, it).setup().get();
			TestShop.idle(() -> asked[0]);
		} finally {
			// The specs are restored in finally, before the retry, so the pull-up reload can
			// succeed.
			g.specs = specs;
		}
		assertFalse(loaded(a));

		PullToRefreshView pull = (PullToRefreshView) a.findViewById(R.id.PullToRefreshView2);
		((ScrollView) a.findViewById(R.id.scrollView1)).scrollTo(0, 100000);
		// Each round drags up from y 1000 to 100 and then checks loaded, so the gesture repeats
		// until a reload lands.
		TestShop.idle(() -> {
			long t = SystemClock.uptimeMillis();
			pull.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 1000, 0));
			pull.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 100, 0));
			pull.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100, 0));
			return loaded(a);
		});
		assertTrue("上拉后没有重新加载", loaded(a));
		assertEquals(a.getString(R.string.stock) + stock("104"), text(a, R.id.left_tv));
	}

	@Test
	public void limitedSaleCountsDownAndCannotBuyBeforeOpening() {
		// Goods 303 is not on sale yet: the buy button shows gsd_startwill and the countdown is
		// visible.
		TestShop.loginAs("9401", "13900009401");
		GoodsDetailActivity a = open("303");
		TestShop.idle(() -> !text(a, R.id.time_1).isEmpty());
		assertEquals(a.getString(R.string.gsd_startwill), text(a, R.id.textViewcheapbuy));
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_time).getVisibility());
		// The countdown must read hh:mm or hh:mm:ss.
		assertTrue("离开卖两小时内", text(a, R.id.time_1).matches("\\d\\d:\\d\\d(:\\d\\d)?"));
		// Before opening, neither add-to-bag nor buy does anything: no dialog appears and the
		// order list stays empty.
		a.findViewById(R.id.tv_add_bag).performClick();
		a.findViewById(R.id.textViewcheapbuy).performClick();
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(MainApp.getAppInstance().getOrderList().isEmpty());
	}

	@Test
	public void tapGalleryShowsImagesFullScreen() {
		GoodsDetailActivity a = open("101");
		MyViewPager pager = (MyViewPager) a.findViewById(R.id.viewpager);
		long t = SystemClock.uptimeMillis();
		// A down at (50,50) and an up at (52,51) move under 3 px, so the pager treats it as a tap
		// and opens the image viewer with all three images.
		pager.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		pager.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 52, 51, 0));
		Intent it = next(a);
		assertEquals(ImagesActivity.class.getName(), it.getComponent().getClassName());
		assertEquals(3, it.getStringArrayExtra("ImagesActivity_imgs").length);

		ImagesActivity images = Robolectric.buildActivity(ImagesActivity.class, it).setup().get();
		ViewGroup big = (ViewGroup) images.findViewById(R.id.viewpager);
		assertEquals(3, ((ViewPager) big).getAdapter().getCount());
		((ViewPager) big).setCurrentItem(2);
		// Idling lets the page change settle before the current item is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, ((ViewPager) big).getCurrentItem());
		big.getChildAt(0).findViewById(R.id.imv).performClick();
		assertTrue("点图没有关闭", images.isFinishing());
	}

	@Test
	public void specDialogOffersOnlyInStockSpecsWithinBuyLimit() {
		TestShop.loginAs("9402", "13900009402");
		GoodsDetailActivity a = open("101");
		// textView6 in the spec table opens the size chart as a CustomDialog holding an image.
		attrView(a).findViewById(R.id.textView6).performClick();
		assertTrue("没有尺码表", ShadowDialog.getLatestDialog() instanceof CustomDialog);
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.imageView1));

		// Buying with no spec chosen opens the spec dialog instead.
		a.findViewById(R.id.textViewcheapbuy).performClick();
		Dialog dlg = ShadowDialog.getLatestDialog();
		assertTrue("没有选规格的框", dlg.isShowing());
		View spec = ((ViewGroup) dlg.findViewById(R.id.linearLayout1)).getChildAt(0);
		option(spec, R.id.linearLayout6, 1).performClick(); // 藏青
		// A non-null tag marks an option that can be chosen with the colour already picked.
		assertNotNull("藏青 L 没有货", option(spec, R.id.linearLayout5, 2).getTag());
		option(spec, R.id.linearLayout5, 2).performClick();
		dlg.findViewById(R.id.textView1).performClick();
		// Confirming here is refused with the choose-spec toast.
		assertEquals("请选择规格", ShadowToast.getTextOfLatestToast());

		option(spec, R.id.linearLayout5, 1).performClick(); // M
		// Starting from 1, five presses try to pass the limit of 5: the field stops at 5 and the
		// last press toasts limit_buy, 5 and gs_yard.
		for (int i = 0; i < 5; i++) {
			spec.findViewById(R.id.button2).performClick();
		}
		assertEquals("5", ((EditText) spec.findViewById(R.id.editText1)).getText().toString());
		assertEquals(a.getString(R.string.limit_buy) + 5 + a.getString(R.string.gs_yard), ShadowToast.getTextOfLatestToast());
		int reports = Store.get().specActions.size();
		dlg.findViewById(R.id.textView1).performClick();
		assertFalse(dlg.isShowing());
		assertEquals(OrderNewActivity.class.getName(), next(a).getComponent().getClassName());
		// Confirming makes spec 10103 × 5 the first order item, and the shop records a spec action
		// whose latest value is 1.
		OrderItem item = MainApp.getAppInstance().getOrderList().get(0);
		assertEquals(10103, item.specId);
		assertEquals(5, item.num);
		TestShop.idle(() -> Store.get().specActions.size() > reports);
		assertEquals(Integer.valueOf(1), Store.get().specActions.get(Store.get().specActions.size() - 1));

		// Buying again with 5 already taken would pass the limit, so it toasts 限购5件 and leaves num
		// at 5.
		a.findViewById(R.id.textViewcheapbuy).performClick();
		assertEquals("限购5件", ShadowToast.getTextOfLatestToast());
		assertEquals(5, item.num);
	}

	@Test
	public void buyNowOpensCheckoutAndAddToBagStoresCart() {
		TestShop.loginAs("9403", "13900009403");
		ActivityController<GoodsDetailActivity> c = Robolectric.buildActivity(GoodsDetailActivity.class,
				new Intent().putExtra("GoodsDetailActivity_gsId", "102")).setup();
		GoodsDetailActivity a = c.get();
		TestShop.idle(() -> loaded(a));
		// With both options chosen on the embedded table, buying opens no dialog.
		option(attrView(a), R.id.linearLayout5, 0).performClick(); // M
		option(attrView(a), R.id.linearLayout6, 0).performClick(); // 燕麦色
		a.findViewById(R.id.textViewcheapbuy).performClick();
		Intent it = next(a);
		assertEquals(OrderNewActivity.class.getName(), it.getComponent().getClassName());
		// Buy now opens checkout with OrderNewActivity_isShowNo set and one unit of spec 10201 in
		// the order list.
		assertTrue(it.getBooleanExtra("OrderNewActivity_isShowNo", false));
		assertEquals(1, MainApp.getAppInstance().getOrderItemByIdAndSpId("102", 10201).num);

		// Adding the same spec to the bag merges into that line: the list still has one line, and
		// the saved cart row has num 2 (1 + 1).
		a.findViewById(R.id.tv_add_bag).performClick();
		assertEquals(1, MainApp.getAppInstance().getOrderList().size());
		List<CbdCart> saved = MainApp.getDaoSession(a).getCbdCartDao().findByCarts("9403");
		assertEquals(1, saved.size());
		assertEquals(10201, saved.get(0).getSpecId());
		assertEquals(2, saved.get(0).getNum());
		// The bag badge shows the line count, 1, after a resume plus 300 ms of looper time.
		c.pause().resume(); // 购物袋数在加入动画结束或回到本页时显示
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals("1", text(a, R.id.tv_bg_num));
	}

	@Test
	public void favouriteAfterLoginOnceThenUnfavourite() {
		GoodsDetailActivity a = open("202");
		// Both pages open before login, so the second one still shows the goods as not favoured.
		GoodsDetailActivity other = open("202");
		// Not logged in, buttonSave starts LoginActivity for result with type 1.
		a.findViewById(R.id.buttonSave).performClick();
		ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(1, login.intent.getIntExtra("type", 0));

		TestShop.loginAs("9404", "13900009404");
		// Returning OK from login makes the page go on and favourite the goods.
		shadowOf(a).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
		TestShop.idle(() -> a.getString(R.string.fav_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(a.getString(R.string.fav_success), ShadowToast.getTextOfLatestToast());
		assertTrue(faved("9404", "202"));
		// The like count shown equals the shop's number of favourites for goods 202.
		assertEquals(String.valueOf(favCount("202")), text(a, R.id.textViewLike));

		// The second page still shows the goods as not favoured, but the shop already has it, so
		// this tap ends in the faved toast.
		other.findViewById(R.id.buttonSave).performClick(); // 另一页打开时还没喜欢
		TestShop.idle(() -> a.getString(R.string.faved).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(a.getString(R.string.faved), ShadowToast.getTextOfLatestToast());

		// Another tap on the first page removes the favourite.
		a.findViewById(R.id.buttonSave).performClick();
		TestShop.idle(() -> !faved("9404", "202"));
		assertFalse(faved("9404", "202"));
	}

	/**
	 * faved and favCount read the shop's favourites under its lock: whether one user favoured a
	 * goods, and how many favourites it has in all.
	 */
	static boolean faved(String userId, String gsId) {
		synchronized (Store.get()) {
			return Store.get().favorites.stream().anyMatch(f -> f.userId.equals(userId) && f.goodsId.equals(gsId));
		}
	}

	static long favCount(String gsId) {
		synchronized (Store.get()) {
			return Store.get().favorites.stream().filter(f -> f.goodsId.equals(gsId)).count();
		}
	}

	@Test
	public void shareGoodsToWechat() {
		TestShop.loginAs("9405", "13900009405");
		GoodsDetailActivity a = open("203");
		a.findViewById(R.id.button2).performClick();
		Dialog dlg = ShadowDialog.getLatestDialog();
		GridView platforms = (GridView) dlg.findViewById(R.id.gridView);
		// The share dialog offers six platforms; position 0 is WeChat, and the recorded share
		// carries a URL ending in goods.php?id=203.
		assertEquals(6, platforms.getAdapter().getCount());
		platforms.performItemClick(platforms.getAdapter().getView(0, null, platforms), 0, 0);
		assertEquals(Wechat.NAME, ShareSDK.lastShare.get("platform"));
		assertTrue(String.valueOf(ShareSDK.lastShare.get("url")).endsWith("goods.php?id=203"));
		// The shop then reports the share back, setting MainApp's share flag to 1.
		TestShop.idle(() -> MainApp.getAppInstance().getShareFromWap() == 1);
		assertEquals("服务收到分享", 1, MainApp.getAppInstance().getShareFromWap());
	}

	@Test
	public void callCustomerService() {
		GoodsDetailActivity a = open("301");
		// btn_tel starts an ACTION_DIAL intent for tel: plus the shop's customer phone.
		a.findViewById(R.id.btn_tel).performClick();
		Intent it = next(a);
		assertEquals(Intent.ACTION_DIAL, it.getAction());
		assertEquals("tel:" + Store.get().shop.customerPhone, it.getDataString());
	}

	@Test
	public void giftActivityOpensWithChosenSpec() {
		TestShop.loginAs("9406", "13900009406");
		GoodsDetailActivity a = open("201");
		// Goods 201 has a gift activity, so iv_activity is shown and opens a spec dialog.
		assertEquals(View.VISIBLE, a.findViewById(R.id.iv_activity).getVisibility());
		a.findViewById(R.id.iv_activity).performClick();
		Dialog dlg = ShadowDialog.getLatestDialog();
		View spec = ((ViewGroup) dlg.findViewById(R.id.linearLayout1)).getChildAt(0);
		option(spec, R.id.linearLayout5, 0).performClick(); // 均码
		option(spec, R.id.linearLayout6, 1).performClick(); // 焦糖色
		dlg.findViewById(R.id.textView1).performClick();
		Intent it = next(a);
		assertEquals(PromotionDetailActivity.class.getName(), it.getComponent().getClassName());
		// The activity URL combines the shop host with user 9406, goods 201, num 1 and the chosen
		// spec 20102.
		assertEquals(Store.get().host + "/web/activity/2?user_id=9406&goods_id=201&num=1&spec_id=20102",
				it.getStringExtra("PromotionDetailActivity_activeUrl"));
	}

	@Test
	public void commentsFragmentListsGoodsComments() {
		DataGoods gs = new DataGoods();
		gs.gsId = "101";
		// The fragment is given goods 101 through MainApp's temporary goods before it is created.
		MainApp.getAppInstance().setTmpDataGoods(gs);
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// The fragment takes two indicator texts, a title, a bottom bar and an input bar; the
		// children get the ids textView5, imageButton1, textView1 and editText1.
		TextView ind = new TextView(host);
		TextView ind2 = new TextView(host);
		LinearLayout bottom = new LinearLayout(host);
		TextView num = new TextView(host);
		num.setId(R.id.textView5);
		ImageButton btn = new ImageButton(host);
		btn.setId(R.id.imageButton1);
		bottom.addView(num);
		bottom.addView(btn);
		LinearLayout input = new LinearLayout(host);
		TextView chars = new TextView(host);
		chars.setId(R.id.textView1);
		EditText edit = new EditText(host);
		edit.setId(R.id.editText1);
		input.addView(chars);
		input.addView(edit);
		host.getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, new CommentsFragment(ind, ind2, "评论", bottom, input)).commit();
		// executePendingTransactions runs the commit now, so comm_layout exists before it is
		// looked up.
		host.getSupportFragmentManager().executePendingTransactions();
		ViewGroup list = (ViewGroup) host.findViewById(R.id.comm_layout);
		// Once two comment rows arrive, the count 2 appears in the bottom bar's textView5 and as
		// 评论(2) in the first indicator.
		TestShop.idle(() -> list.getChildCount() == 2);
		assertEquals(2, list.getChildCount());
		assertEquals("小雨", text(list.getChildAt(0), R.id.textView1));
		assertEquals("面料很舒服，碎花很好看，M码刚好。", text(list.getChildAt(0), R.id.textView2));
		assertEquals("2", num.getText().toString());
		assertEquals("评论(2)", ind.getText().toString());
	}
}
