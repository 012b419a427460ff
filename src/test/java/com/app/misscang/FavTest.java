/*
 * Robolectric tests of the favourites list (FavActivity) against the test shop. fav writes
 * favourites straight into the shop's Store under its lock, and favGoods reads them back the same
 * way. Each test opens the list, waits through loaded for an exact row count, works the rows, and
 * then checks both the screen and Store. The expected counts show six rows per page, with
 * onFooterRefresh appending the rest and a pull-down or a removal reading the first page again.
 * Goods flagged off sale or out of stock are reset in finally blocks, because every test shares
 * them.
 */
package com.app.misscang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.app.misscang.main.FavActivity;
import com.app.misscang.main.GoodsDetailActivity;
import com.app.misscang.main.MainApp;
import com.app.misscang.main.UserFavsActivity;
import com.app.misscang.main.UserInfoActivity;
import com.app.misscang.view.PullToRefreshView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import shopserver.Store;

/** 我的喜欢：列表分页、下拉刷新、下架/卖光了、打开商品、长按或管理模式取消（issue 8） */
@RunWith(RobolectricTestRunner.class)
public class FavTest {

	@BeforeClass
	public static void server() {
		TestShop.start();
	}

	/** 服务端记下用户喜欢第 goodsIndex 件商品 */
	static Store.Favorite fav(String userId, int goodsIndex) {
		Store.Favorite f = new Store.Favorite();
		f.userId = userId;
		f.goodsId = Store.get().goods.get(goodsIndex).goodsId;
		// The timestamp is in Unix seconds.
		f.time = System.currentTimeMillis() / 1000;
		synchronized (Store.get()) {
			Store.get().favorites.add(f);
		}
		return f;
	}

	static List<String> favGoods(String userId) {
		List<String> list = new ArrayList<String>();
		// Collects the goods IDs the shop holds for this user, under the lock that writers also
		// take.
		synchronized (Store.get()) {
			for (Store.Favorite f : Store.get().favorites) {
				if (f.userId.equals(userId)) {
					list.add(f.goodsId);
				}
			}
		}
		return list;
	}

	static FavActivity loaded(FavActivity fav, int count) {
		ListView list = (ListView) fav.findViewById(R.id.listView1);
		// Waits for an adapter with exactly count rows; the asserts that follow give a clear
		// failure if it never comes.
		TestShop.idle(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		assertNotNull("喜欢列表没有到", list.getAdapter());
		assertEquals(count, list.getAdapter().getCount());
		return fav;
	}

	static View row(FavActivity fav, int position) {
		ListView list = (ListView) fav.findViewById(R.id.listView1);
		// Builds a fresh row from the adapter rather than reading a list child, so rows that are
		// off screen can be checked too.
		return list.getAdapter().getView(position, null, list);
	}

	static String mark(View row) {
		View unsale = row.findViewById(R.id.view_unsale);
		// Returns the off-sale or sold-out label when view_unsale is shown, and an empty string
		// otherwise.
		return unsale.getVisibility() == View.VISIBLE ? AddressTest.text(row, R.id.view_unsale) : "";
	}

	/**
	 * 个人中心 → 喜欢：新的在前，一页 6 件，上拉加载其余；下架、卖光了有标记；点在售的打开商品详情，点下架的只提示；
	 * 下拉刷新读到新加的喜欢
	 */
	@Test
	public void favouritesFromUserCentre() {
		String uid = TestShop.newUser().userId;
		Store.Favorite newest = null;
		// Goods 0 to 7 are favoured in order; the assertions expect goods 7 first and goods 5
		// third, so the first page runs newest to oldest.
		for (int i = 0; i < 8; i++) {
			newest = fav(uid, i);
		}
		Store.Spec spec = Store.get().goods.get(7).specs.get(0);
		// Giving the newest favourite a spec makes its row show that spec's size and colour.
		newest.specId = spec.specId;
		Store.Goods off = Store.get().goods.get(5);
		Store.Spec only = Store.get().goods.get(6).specs.get(0); // 第 7 件商品只有这一个规格
		int stock = only.stocknum;
		// Goods 5 off sale and goods 6's only spec at zero stock give rows 2 and 1 their marks;
		// both are restored in finally.
		off.offSale = true;
		only.stocknum = 0;
		try {
			UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
			info.findViewById(R.id.rel_like).performClick();
			Intent it = shadowOf(info).getNextStartedActivity();
			assertEquals(FavActivity.class.getName(), it.getComponent().getClassName());
			FavActivity fav = loaded(Robolectric.buildActivity(FavActivity.class, it).setup().get(), 6);
			assertEquals(Store.get().goods.get(7).name, AddressTest.text(row(fav, 0), R.id.name));
			assertEquals("", mark(row(fav, 0)));
			assertEquals(spec.skuSize + spec.color, AddressTest.text(row(fav, 0), R.id.txt_size)
					+ AddressTest.text(row(fav, 0), R.id.txt_color));
			assertEquals("卖光了", mark(row(fav, 1)));
			assertEquals("已下架", mark(row(fav, 2)));

			// Calling the footer handler directly loads the next page, taking the count from 6 to
			// 8.
			fav.onFooterRefresh((PullToRefreshView) fav.findViewById(R.id.scrollView1));
			loaded(fav, 8);

			ListView list = (ListView) fav.findViewById(R.id.listView1);
			// An off-sale row only toasts and starts no activity.
			list.performItemClick(row(fav, 2), 2, 2);
			assertEquals("该商品已下架", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(fav).getNextStartedActivity());
			// Row 0 opens GoodsDetailActivity marked as coming from 喜欢 and leaves the chosen goods
			// in MainApp's temporary goods.
			list.performItemClick(row(fav, 0), 0, 0);
			Intent detail = shadowOf(fav).getNextStartedActivity();
			assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
			assertEquals("喜欢", detail.getStringExtra("fromPage"));
			assertEquals(Store.get().goods.get(7).goodsId, MainApp.getAppInstance().getTmpDataGoods().gsId);

			fav(uid, 8);
			// After a ninth favourite, pull-down reads only the first page: six rows, led by goods
			// 8.
			fav.onHeaderRefresh((PullToRefreshView) fav.findViewById(R.id.scrollView1));
			TestShop.idle(() -> Store.get().goods.get(8).name.equals(AddressTest.text(row(fav, 0), R.id.name)));
			loaded(fav, 6);
			assertEquals(Store.get().goods.get(8).name, AddressTest.text(row(fav, 0), R.id.name));
		} finally {
			off.offSale = false;
			only.stocknum = stock;
		}
	}

	/** 长按确认后取消喜欢并重读列表；管理模式下点删除也取消；服务端都删了 */
	@Test
	public void longPressOrManageModeRemoves() {
		String uid = TestShop.newUser().userId;
		fav(uid, 0);
		fav(uid, 1);
		fav(uid, 2);
		FavActivity fav = loaded(Robolectric.buildActivity(FavActivity.class).setup().get(), 3);
		ListView list = (ListView) fav.findViewById(R.id.listView1);
		// Calling the long-click listener directly raises the confirm dialog for row 0, which
		// holds goods 2, the newest of the three.
		list.getOnItemLongClickListener().onItemLongClick(list, row(fav, 0), 0, 0);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("是否删除此项喜欢的商品？", AddressTest.text(ask.getWindow().getDecorView(), R.id.txt_content));
		ask.findViewById(R.id.btn_sure).performClick();
		loaded(fav, 2);
		assertEquals("已取消喜欢", ShadowToast.getTextOfLatestToast());
		assertFalse(favGoods(uid).contains(Store.get().goods.get(2).goodsId));

		// Tapping the title enters manage mode, where each row shows img_delete.
		fav.findViewById(R.id.title_view).performClick();
		View row = row(fav, 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.img_delete).getVisibility());
		// The manage-mode delete drops the row at once, so the count is checked straight away
		// while the shop's removal is waited for.
		row.findViewById(R.id.img_delete).performClick();
		assertEquals(1, list.getAdapter().getCount());
		TestShop.idle(() -> favGoods(uid).size() == 1);
		assertEquals(Store.get().goods.get(0).goodsId, favGoods(uid).get(0));
	}

	/** 全部加载后长按删掉一个，列表重读第一页；再上拉接着加载剩下的 */
	@Test
	public void loadMoreAfterDeleteGoesOn() {
		String uid = TestShop.newUser().userId;
		for (int i = 0; i < 8; i++) {
			fav(uid, i);
		}
		FavActivity fav = loaded(Robolectric.buildActivity(FavActivity.class).setup().get(), 6);
		PullToRefreshView pull = (PullToRefreshView) fav.findViewById(R.id.scrollView1);
		// All eight are loaded; deleting row 0 (goods 7) reads the first page again (six rows),
		// and the next footer load must bring the one remaining row, goods 0, into position 6.
		fav.onFooterRefresh(pull);
		loaded(fav, 8);
		ListView list = (ListView) fav.findViewById(R.id.listView1);
		list.getOnItemLongClickListener().onItemLongClick(list, row(fav, 0), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		loaded(fav, 6);
		fav.onFooterRefresh(pull);
		loaded(fav, 7);
		assertEquals(Store.get().goods.get(0).name, AddressTest.text(row(fav, 6), R.id.name));
	}

	/** 像手指一样按住列表第一行 ms 毫秒再抬起 */
	static void press(ListView list, long ms) {
		// The touch lands at the list's horizontal middle, 20 px down, inside the first row.
		float x = list.getWidth() / 2f, y = 20;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Advancing the main looper's clock by ms lets the long-press timer fire before the finger
		// lifts; with 0 the touch is a plain tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		// The extra 200 ms lets the click or long click posted at release run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	/** 长按只弹删除确认、不打开商品；确认后重读前点列表不出错；重读后的下架商品仍有标记、点了只提示 */
	@Test
	public void longPressOnlyAsksAndReloadKeepsOffSale() throws InterruptedException {
		String uid = TestShop.newUser().userId;
		// Goods 5 is favoured first, so once the newest (goods 1) is removed it sits at row 1.
		fav(uid, 5);
		fav(uid, 0);
		fav(uid, 1);
		Store.get().goods.get(5).offSale = true;
		try {
			FavActivity fav = loaded(Robolectric.buildActivity(FavActivity.class).setup().get(), 3);
			ListView list = (ListView) fav.findViewById(R.id.listView1);
			TestShop.idle(() -> list.getChildCount() == 3);
			// Holding for the tap timeout plus the long-press timeout plus 100 ms makes the press
			// a long press.
			press(list, ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100);
			Dialog ask = ShadowDialog.getLatestDialog();
			assertTrue(ask.isShowing());
			assertNull("长按也打开了商品", shadowOf(fav).getNextStartedActivity());
			ask.findViewById(R.id.btn_sure).performClick();
			// The shop removes the favourite outside the main looper, so this polls in real time
			// until one of the three is gone.
			while (favGoods(uid).size() == 3) {
				Thread.sleep(10);
			}
			synchronized (Store.get()) { // 服务端答了取消，先不答重读：这时点列表
				TestShop.idle(() -> "已取消喜欢".equals(ShadowToast.getTextOfLatestToast()));
				// A zero-length press is a tap on the list while its reload is still unanswered;
				// the checks after the lock is released require the list to recover with two rows.
				press(list, 0);
			}
			loaded(fav, 2);
			assertEquals("已下架", mark(row(fav, 1)));
			list.performItemClick(row(fav, 1), 1, 1);
			assertEquals("该商品已下架", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(fav).getNextStartedActivity());
		} finally {
			Store.get().goods.get(5).offSale = false;
		}
	}

	/** 下拉刷新时喜欢已经都没有了：显示没有喜欢，刷新头收起 */
	@Test
	public void pullDownWithNoneLeftStopsSpinning() {
		String uid = TestShop.newUser().userId;
		Store.Favorite f = fav(uid, 0);
		FavActivity fav = loaded(Robolectric.buildActivity(FavActivity.class).setup().get(), 1);
		synchronized (Store.get()) {
			Store.get().favorites.remove(f);
		}
		View pull = fav.findViewById(R.id.scrollView1);
		long t = SystemClock.uptimeMillis();
		// A real drag: down at y 100, then moves to 160 and 500, and a release at 500. This is 400
		// px of pull, which starts a header refresh after the only favourite was removed from the
		// shop.
		for (int[] ev : new int[][] { { MotionEvent.ACTION_DOWN, 100 }, { MotionEvent.ACTION_MOVE, 160 },
				{ MotionEvent.ACTION_MOVE, 500 }, { MotionEvent.ACTION_UP, 500 } }) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, ev[0], 100, ev[1], 0));
		}
		View spinner = pull.findViewById(R.id.header_progressbar);
		assertEquals(View.VISIBLE, spinner.getVisibility());
		TestShop.idle(() -> fav.findViewById(R.id.text_no).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, fav.findViewById(R.id.text_no).getVisibility());
		// Once the empty reply shows text_no, the header spinner must be hidden again.
		assertEquals(View.INVISIBLE, spinner.getVisibility());
	}

	/** 旧的收藏页：打开后返回键关闭 */
	@Test
	public void userFavsActivityOpensAndCloses() {
		// Tapping gs_det leaves the page open, and btn_back finishes it.
		UserFavsActivity favs = Robolectric.buildActivity(UserFavsActivity.class).setup().get();
		favs.findViewById(R.id.gs_det).performClick();
		assertFalse(favs.isFinishing());
		favs.findViewById(R.id.btn_back).performClick();
		assertTrue(favs.isFinishing());
	}
}
