/*
 * Robolectric tests that drive the shop's browsing screens against a local test shop and check
 * which screen each tap opens, with which extras, and what the lists hold after paging, filtering,
 * searching and refreshing. Static helpers tap menu groups, grid cells, filter tabs and popup
 * rows, then poll with TestShop.idle until a condition holds, and only then assert. Tests that
 * change the shared Store data do it inside finally-guarded blocks and restore it afterwards, so
 * later tests see the usual data. Activities opened from a captured Intent go through start, which
 * holds the Store monitor while the first layout runs.
 */
package com.app.misscang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.misscang.adapter.ImageLoaderAdapter;
import com.app.misscang.data.DataGoods;
import com.app.misscang.data.DataSpeciallist;
import com.app.misscang.data.OrderItem;
import com.app.misscang.main.AllGoodsFragment;
import com.app.misscang.main.BrandWallFragment;
import com.app.misscang.main.ClassifyActivity;
import com.app.misscang.main.GoodsDetailActivity;
import com.app.misscang.main.GoodsFragment;
import com.app.misscang.main.HomeActivity;
import com.app.misscang.main.HotGoodsFragment;
import com.app.misscang.main.LoginActivity;
import com.app.misscang.main.MainApp;
import com.app.misscang.main.OrderNewActivity;
import com.app.misscang.main.PromotionDetailActivity;
import com.app.misscang.main.SearchResultListFragment;
import com.app.misscang.main.SpecialGoodsActivity;
import com.app.misscang.main.WebviewActivity;
import com.app.misscang.main.frame.ImageLoaderFragment2;
import com.app.misscang.tool.SpUtil;
import com.app.misscang.ui.CustomWebView;
import com.app.misscang.view.expandtab.ExpandTabView;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.sharesdk.framework.ShareSDK;
import shopserver.Store;

/** 逛商城：首页、全部商品与筛选、热卖榜、品牌墙、搜索、专题/品牌商品页、分类特卖、活动页、购物袋与女神币 */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

	@BeforeClass
	public static void server() {
		// Runs once before any test in the class; every test below depends on the shop answering
		// requests.
		TestShop.start();
	}

	/** 活动页的命令不带参数、分享缺平台配置、参数值里有引号：不崩溃，命令都由 App 处理，不交给网页加载 */
	@Test
	public void promotionPageCommandsWithOddParameters() throws Exception {
		HomeActivity home = StartTest.startHome();
		Gallery banner = (Gallery) home.findViewById(R.id.banner);
		// Banner slot 2 is the promotion slot, as homeFeedBannersAndPullToRefresh shows, so the
		// next started activity is the promotion page.
		banner.performItemClick(banner.getAdapter().getView(2, null, banner), 2, 2);
		PromotionDetailActivity page = start(PromotionDetailActivity.class, next(home));
		CustomWebView web = (CustomWebView) page.findViewById(R.id.webView1);
		// The share link comes from the HTML the page actually loaded, fetched again through
		// commands.
		String share = commands(shadowOf(web).getLastLoadedUrl()).get("share");

		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "misscang://goods"));
		assertOpens(GoodsDetailActivity.class, next(page));
		// Requires the share link to contain "&shareConf="; otherwise indexOf returns -1 and
		// substring throws. Cutting there drops the platform configuration.
		tap(page, share.substring(0, share.indexOf("&shareConf="))); // 没有平台配置：列出全部平台
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(6, ((GridView) dialog.findViewById(R.id.gridView)).getAdapter().getCount());
		dialog.findViewById(R.id.imageView1).performClick();
		// %22 is the URL-encoded double quote, so the share text now starts with a quote
		// character.
		tap(page, share.replace("shareContent=", "shareContent=%22")); // 分享语以引号开头
		assertEquals(4, ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridView)).getAdapter().getCount());
	}

	/** 点侧边菜单的第 group 项，返回换上的版块 */
	static <T> T menu(HomeActivity home, int group) {
		ExpandableListView menu = (ExpandableListView) home.findViewById(R.id.expandableListView);
		// Position and id are both the group index, so a menu tap is simulated without scrolling
		// the list.
		menu.performItemClick(menu.getExpandableListAdapter().getGroupView(group, false, null, menu), group, group);
		// The condition is true at once, so this is one pass of TestShop.idle to let the section
		// switch run, not a wait for a particular state.
		TestShop.idle(() -> true);
		@SuppressWarnings("unchecked")
		T section = (T) home.getSupportFragmentManager().findFragmentById(R.id.content);
		return section;
	}

	/** 列表（网格）里的数据：商品或专题 */
	static List<?> items(GridView grid) {
		// A null grid, or a grid whose adapter is not set yet, gives an empty list. Polling
		// conditions such as size() >= 6 then stay false instead of throwing. The cast assumes a
		// GridViewWithHeaderAndFooter, whose original adapter holds the data without header cells.
		ImageLoaderAdapter adapter = grid == null ? null
				: (ImageLoaderAdapter) ((GridViewWithHeaderAndFooter) grid).getOriginalAdapter();
		return adapter == null ? new ArrayList<Object>() : adapter.dataProvider();
	}

	static List<String> goodsIds(ImageLoaderFragment2 f) {
		List<String> ids = new ArrayList<String>();
		// Assumes every item is a DataGoods; a list of specials would throw ClassCastException
		// here.
		for (Object o : items(f.getGridView())) {
			ids.add(((DataGoods) o).gsId);
		}
		return ids;
	}

	/** 等列表成为这些商品 */
	static void waitGoods(ImageLoaderFragment2 f, String... ids) {
		// Compares the lists in order, so the same ids in a different order keep waiting and then
		// fail the assert below.
		TestShop.idle(() -> goodsIds(f).equals(Arrays.asList(ids)));
		assertEquals(Arrays.asList(ids), goodsIds(f));
	}

	/** 像手指点那样点网格的第 i 项（位置从表头之后算） */
	static void clickItem(GridView grid, int i) {
		// The row view is built from the data adapter at data index i, not from the header-wrapped
		// adapter.
		View v = ((ImageLoaderAdapter) ((GridViewWithHeaderAndFooter) grid).getOriginalAdapter()).getView(i, null, grid);
		// In the wrapped grid each header takes up a whole row of positions. The factor 2 matches
		// a two-column grid: with one header and i = 3 the click goes to position 5, while the id
		// stays the data index 3.
		grid.performItemClick(v, ((GridViewWithHeaderAndFooter) grid).getHeaderViewCount() * 2 + i, i);
	}

	/** 列表滚到底（网格报来的滚动），直到 total 条都载入 */
	static void scrollToEnd(ImageLoaderFragment2 f, int total) {
		GridView grid = f.getGridView();
		// Allows at most five page loads, and stops early once total items are present.
		for (int i = 0; i < 5 && items(grid).size() < total; i++) {
			int n = items(grid).size();
			((AbsListView.OnScrollListener) f).onScroll(grid, grid.getCount() - 1, 1, grid.getCount());
			// n is captured fresh each round, so the wait ends as soon as this round's page has
			// added items.
			TestShop.idle(() -> items(grid).size() > n);
		}
		// Fails here if five rounds did not bring the list up to total.
		assertEquals(total, items(grid).size());
	}

	static Intent next(Activity a) {
		// One-slot array, because the lambda cannot assign a local. Robolectric's
		// getNextStartedActivity removes the intent it returns, so repeated calls yield successive
		// screens.
		Intent[] it = new Intent[1];
		TestShop.idle(() -> (it[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertNotNull("没有打开下一页", it[0]);
		return it[0];
	}

	static void assertOpens(Class<?> screen, Intent it) {
		assertEquals(screen.getName(), it.getComponent().getClassName());
	}

	/** 点筛选栏的第 tab 个标签，在弹出的列表（listId）里点文字为 text 的项 */
	static void choose(ExpandTabView tabs, int tab, int listId, String text) {
		((ViewGroup) tabs).getChildAt(tab).performClick();
		// The filter tab opens its list as a PopupWindow; the application shadow reports the most
		// recent one.
		PopupWindow popup = popup();
		assertTrue(popup.isShowing());
		pick((ListView) popup.getContentView().findViewById(listId), text);
	}

	/** 最近弹出的弹窗 */
	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static void pick(ListView list, String text) {
		View[] item = new View[1];
		TestShop.idle(() -> {
			// New row views are built on each pass, because the adapter's contents may arrive
			// while polling.
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				item[0] = list.getAdapter().getView(i, null, list);
				// Every row must have a TextView with id txt; the text must match exactly.
				if (((TextView) item[0].findViewById(R.id.txt)).getText().toString().equals(text)) {
					return true;
				}
			}
			// Reset after a pass with no match, so the assert below passes only when a matching
			// row was found.
			item[0] = null;
			return false;
		});
		assertNotNull("列表里没有 " + text, item[0]);
		// Clicks the row view itself, so this relies on a listener set on the row and not on the
		// list's item-click listener.
		item[0].performClick();
	}

	/** 打开页面；商城等页面先布局好再作答（真机上第一帧总比网络应答快，沙箱里布局要等时钟走） */
	static <T extends Activity> T start(Class<T> screen, Intent it) {
		// The Store monitor is released only after 20 ms of main-looper time has run, so anything
		// that also synchronizes on Store waits until then.
		synchronized (Store.get()) {
			T activity = Robolectric.buildActivity(screen, it).setup().get();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			return activity;
		}
	}

	@Test
	public void homeFeedBannersAndPullToRefresh() {
		HomeActivity home = StartTest.startHome();
		GridView grid = (GridView) home.findViewById(R.id.gridView);
		// The first cell of the home grid is the first Store special; it opens the special page
		// with id "1" and that special's title.
		clickItem(grid, 0);
		Intent it = next(home);
		assertOpens(SpecialGoodsActivity.class, it);
		assertEquals("1", it.getStringExtra("SpecialGoodsActivity_gsId"));
		assertEquals(Store.get().specials.get(0).title, it.getStringExtra("SpecialGoodsActivity_title"));

		Gallery banner = (Gallery) home.findViewById(R.id.banner);
		Intent[] opened = new Intent[4];
		// The four banner slots each open a different kind of target: a special, goods 201, a
		// promotion page, and an external ACTION_VIEW for the about page.
		for (int i = 0; i < 4; i++) {
			banner.performItemClick(banner.getAdapter().getView(i, null, banner), i, i);
			opened[i] = next(home);
		}
		assertOpens(SpecialGoodsActivity.class, opened[0]);
		assertEquals("1", opened[0].getStringExtra("SpecialGoodsActivity_gsId"));
		assertOpens(GoodsDetailActivity.class, opened[1]);
		assertEquals("201", opened[1].getStringExtra("GoodsDetailActivity_gsId"));
		assertOpens(PromotionDetailActivity.class, opened[2]);
		assertEquals(Store.get().url("/web/activity/1"), opened[2].getStringExtra("PromotionDetailActivity_activeUrl"));
		assertEquals(Intent.ACTION_VIEW, opened[3].getAction());
		assertEquals(Store.get().url("/web/about"), opened[3].getDataString());

		// 下拉刷新：服务上新加的专题出现在列表里
		Store.Special sp = new Store.Special();
		// A new special (id 901, containing goods 101) is added under the Store lock and removed
		// in the finally block, so other tests keep the usual special list.
		sp.specialId = "901";
		sp.type = 1;
		sp.viewType = "0";
		sp.title = "刷新后才有的专题";
		sp.imgUrl = "/img/special/901.png";
		sp.topImg = "/img/special/901_top.png";
		sp.goods = Arrays.asList("101");
		synchronized (Store.get()) {
			Store.get().specials.add(sp);
		}
		try {
			View pull = home.findViewById(R.id.scrollView1);
			long t = SystemClock.uptimeMillis();
			// Down at y = 100, moves to 160 and 500, up at 500: a 400-pixel downward drag at x =
			// 100, which the pull-to-refresh view handles as a refresh.
			for (int[] ev : new int[][] { { MotionEvent.ACTION_DOWN, 100 }, { MotionEvent.ACTION_MOVE, 160 },
					{ MotionEvent.ACTION_MOVE, 500 }, { MotionEvent.ACTION_UP, 500 } }) {
				pull.dispatchTouchEvent(MotionEvent.obtain(t, t, ev[0], 100, ev[1], 0));
			}
			// Refresh must reload the specials from the shop, so the new title appears in the
			// grid.
			TestShop.idle(() -> titles(grid).contains(sp.title));
			assertTrue(titles(grid).contains(sp.title));
		} finally {
			synchronized (Store.get()) {
				Store.get().specials.remove(sp);
			}
		}
	}

	static List<String> titles(GridView grid) {
		List<String> titles = new ArrayList<String>();
		for (Object o : items(grid)) {
			// Assumes every item is a DataSpeciallist, as on the home feed.
			titles.add(((DataSpeciallist) o).spTitle);
		}
		return titles;
	}

	@Test
	public void allGoodsPagesAndFilters() {
		HomeActivity home = StartTest.startHome();
		// Menu group 1 is the all-goods section. Its goods grid is a separate fragment with id
		// fragment, looked up next.
		AllGoodsFragment all = menu(home, 1);
		assertNotNull(all);
		ImageLoaderFragment2 list = (ImageLoaderFragment2) home.getSupportFragmentManager().findFragmentById(R.id.fragment);
		// The first page must show at least 6 goods before paging starts.
		TestShop.idle(() -> items(list.getGridView()).size() >= 6);
		// Paging must end with every goods item the Store holds.
		scrollToEnd(list, Store.get().goods.size());

		ExpandTabView tabs = (ExpandTabView) home.findViewById(R.id.expandtab_view);
		// The filter bar is ready once its three tabs exist: category (0), colour (1) and sort
		// (2), as used below.
		TestShop.idle(() -> tabs.getChildCount() == 3);
		// Filters stack. Category 鞋包 gives 201, 202, 203; sorting by price ascending reverses
		// them; then colour 裸色 narrows the list to 202.
		choose(tabs, 0, R.id.listView, "鞋包");
		waitGoods(list, "201", "202", "203");
		assertEquals("鞋包", ((TextView) tabs.getChildAt(0).findViewById(R.id.txt)).getText().toString());
		choose(tabs, 2, R.id.listView, "价格从低到高");
		waitGoods(list, "203", "202", "201");
		// Colour choices sit in the popup's second list, listView2, and depend on the chosen
		// category.
		choose(tabs, 1, R.id.listView2, "裸色"); // 鞋包的颜色
		waitGoods(list, "202");
		assertEquals("裸色", ((TextView) tabs.getChildAt(1).findViewById(R.id.txt)).getText().toString());

		clickItem(list.getGridView(), 0);
		assertOpens(GoodsDetailActivity.class, next(home));
		// The tapped goods is also kept in MainApp's temporary goods field, not only passed in the
		// intent.
		assertEquals("202", MainApp.getAppInstance().getTmpDataGoods().gsId);
	}

	@Test
	public void hotListsThreeTabsEachPaging() {
		HomeActivity home = StartTest.startHome();
		HotGoodsFragment hot = menu(home, 2);
		ViewPager pager = (ViewPager) hot.getView().findViewById(R.id.pager);
		// The hot lists open on tab 1, not on the first tab.
		assertEquals(1, pager.getCurrentItem());
		FragmentPagerAdapter tabs = (FragmentPagerAdapter) pager.getAdapter();
		// Indexed by tab: firsts[tab] is the expected first goods id of that tab.
		String[] firsts = { "203", "303", "201" }; // 本月、本周热销、最受欢迎的第一名
		for (int tab : new int[] { 1, 0, 2 }) {
			// The tab buttons are children of the indicator's first child.
			ViewGroup indicator = (ViewGroup) ((ViewGroup) hot.getView().findViewById(R.id.indicator)).getChildAt(0);
			indicator.getChildAt(tab).performClick();
			ImageLoaderFragment2 list = (ImageLoaderFragment2) tabs.getItem(tab);
			TestShop.idle(() -> items(list.getGridView()).size() >= 6);
			assertEquals(firsts[tab], goodsIds(list).get(0));
			// Each tab pages independently and must reach the full goods count.
			scrollToEnd(list, Store.get().goods.size());
		}
	}

	@Test
	public void brandWallSortsByPinyinAndJumpsToLetter() {
		HomeActivity home = StartTest.startHome();
		BrandWallFragment wall = menu(home, 3);
		ListView list = (ListView) wall.getView().findViewById(R.id.country_lvcountry);
		TestShop.idle(() -> list.getAdapter() != null);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.title)).getText().toString());
		}
		// Pinyin order: Mu, Qian, Su, Yun, i.e. letters M, Q, S, Y.
		assertEquals(Arrays.asList("木棉记", "浅草集", "素语", "云裳阁"), names);
		// Row 1 is the first brand under Q, so it carries the catalog letter.
		assertEquals("Q", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.catalog)).getText());

		View bar = wall.getView().findViewById(R.id.sidrbar);
		// The side bar is split into 27 equal rows. Row 18, counting A as row 0, is S, and the
		// extra 0.5 puts the touch in the middle of that row.
		float y = bar.getHeight() * 18.5f / 27; // S
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
		assertEquals("S", ((TextView) wall.getView().findViewById(R.id.dialog)).getText().toString());
		// Touching S jumps to the first S brand, at position 2.
		assertEquals(2, list.getSelectedItemPosition());

		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		Intent it = next(home);
		assertOpens(SpecialGoodsActivity.class, it);
		assertTrue(it.getBooleanExtra("SpecialGoodsActivity_isBrand", false));
		// A brand page reuses SpecialGoodsActivity with the isBrand flag and the brand id in the
		// gsId extra.
		assertEquals("1", it.getStringExtra("SpecialGoodsActivity_gsId"));
		SpecialGoodsActivity brand = start(SpecialGoodsActivity.class, it);
		waitGoods((ImageLoaderFragment2) brand.getSupportFragmentManager().findFragmentById(R.id.fragment),
				"101", "104", "302");
		assertEquals("素语", ((TextView) brand.findViewById(R.id.btn_title)).getText().toString());
	}

	/** 在搜索框里输入并点“搜索” */
	static void search(HomeActivity home, String key) {
		home.onSearchRequested();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.autoCompleteTextView1)).setText(key);
		dialog.findViewById(R.id.text_search).performClick();
		// Lets the search request and the fragment switch run before callers look up the content
		// fragment.
		TestShop.idle(() -> true);
	}

	@Test
	public void searchShowsMatchingGoodsAndKeepsHistory() {
		HomeActivity home = StartTest.startHome();
		search(home, "真丝");
		SearchResultListFragment result = (SearchResultListFragment) home.getSupportFragmentManager()
				.findFragmentById(R.id.content);
		// Only goods 104 matches 真丝.
		waitGoods(result, "104");
		assertEquals("真丝", ((TextView) result.getView().findViewById(R.id.text_title)).getText().toString());

		search(home, "羽绒服");
		SearchResultListFragment none = (SearchResultListFragment) home.getSupportFragmentManager()
				.findFragmentById(R.id.content);
		TextView no = (TextView) none.getView().findViewById(R.id.text_no);
		TestShop.idle(() -> no.isShown());
		// A search with no matches shows the text_no message, which quotes the keyword.
		assertEquals("您所搜索的“羽绒服”未找到相关内容，请重新搜索", no.getText().toString());

		home.onSearchRequested();
		ListView history = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView1);
		// History lists the newest keyword first.
		assertEquals("羽绒服", history.getAdapter().getItem(0));
		assertEquals("真丝", history.getAdapter().getItem(1));
	}

	@Test
	public void searchHistoryShowsTheLatestTenAndMovesARepeatToTheTop() {
		HomeActivity home = StartTest.startHome();
		// Seeds the stored history with 11 comma-separated keys, trailing comma included, in the
		// com.app.misscang preferences.
		SpUtil.setParam(home, "history", "k1,k2,k3,k4,k5,k6,k7,k8,k9,k10,k11,", "com.app.misscang");
		search(home, "k7");
		home.onSearchRequested();
		ListView history = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView1);
		// Repeating k7 moves it to the top and leaves k1–k6, k8–k11 after it. Only 10 are shown,
		// so the list is k7, k1 … k6, k8, k9, k10, and k11 drops off.
		assertEquals(10, history.getAdapter().getCount());
		assertEquals("k7", history.getAdapter().getItem(0));
		assertEquals("k10", history.getAdapter().getItem(9));
	}

	@Test
	public void specialPageFiltersStockAndSharesTheSpecial() {
		HomeActivity home = StartTest.startHome();
		clickItem((GridView) home.findViewById(R.id.gridView), 0);
		SpecialGoodsActivity special = start(SpecialGoodsActivity.class, next(home));
		ImageLoaderFragment2 list = (ImageLoaderFragment2) special.getSupportFragmentManager().findFragmentById(R.id.fragment);
		// Special 1 lists goods in the order 101, 102, 104, 103.
		waitGoods(list, "101", "102", "104", "103");
		assertEquals("早春新品·连衣裙专场", ((TextView) special.findViewById(R.id.btn_title)).getText().toString());
		// The header is the parent of top_height. More than one child there means the top image
		// was added.
		ViewGroup header = (ViewGroup) list.getView().findViewById(R.id.top_height).getParent();
		assertTrue("没有专题头图", header.getChildCount() > 1);

		ExpandTabView tabs = (ExpandTabView) special.findViewById(R.id.expandtab_view);
		// The filter tab becomes clickable only after the page has its data.
		TestShop.idle(() -> tabs.getChildAt(1).hasOnClickListeners());
		choose(tabs, 1, R.id.listView, "尺码");
		// After choosing 尺码 in the first list, the size L is picked from the second list of the
		// same popup.
		pick((ListView) popup().getContentView().findViewById(R.id.listView2), "L"); // 选了尺码就只看有货
		// Only 102 has size L in stock, and choosing a size also checks the in-stock box.
		waitGoods(list, "102");
		CheckBox stock = (CheckBox) tabs.getChildAt(0).findViewById(R.id.sp_top_sele_havegoods);
		assertTrue(stock.isChecked());
		stock.performClick();
		// Unchecking in-stock brings back 101, which has size L but no stock.
		waitGoods(list, "101", "102");

		// The share count before the tap, so the new record is found at this index.
		int shares = Store.get().shares.size();
		special.findViewById(R.id.btn_share).performClick();
		GridView platforms = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridView);
		// No item view is passed; only position 5 reaches the listener.
		platforms.performItemClick(null, 5, 5); // 短信
		TestShop.idle(() -> Store.get().shares.size() > shares);
		Store.Share share = Store.get().shares.get(shares);
		assertEquals("1", share.goodsId);
		// The shop records this share with type 6.
		assertEquals(6, share.type);
		// lastShare is the platform data the ShareSDK class recorded for the last share.
		assertEquals("ShortMessage", ShareSDK.lastShare.get("platform"));
	}

	/** 专题页上显示着的商品列表 */
	static ImageLoaderFragment2 shown(SpecialGoodsActivity special) {
		return (ImageLoaderFragment2) special.getSupportFragmentManager().findFragmentById(R.id.fragment);
	}

	/** 专题头图取不到也列出商品；页面重建（如转屏）后列的还是这个专题 */
	@Test
	public void specialPageLoadsWithoutItsTopImageAndAfterRecreate() {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), SpecialGoodsActivity.class);
		it.putExtra("SpecialGoodsActivity_gsId", "1");
		it.putExtra("SpecialGoodsActivity_title", "早春新品·连衣裙专场");
		// The /none/ path is used for an image the shop cannot serve.
		it.putExtra("SpecialGoodsActivity_imgurl", Store.get().url("/none/1_top.png")); // 头图取不到
		ActivityController<SpecialGoodsActivity> c;
		synchronized (Store.get()) {
			// Built by hand rather than through start, so the controller is kept for recreate
			// below.
			c = Robolectric.buildActivity(SpecialGoodsActivity.class, it).setup();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		waitGoods(shown(c.get()), "101", "102", "104", "103");
		synchronized (Store.get()) {
			// Recreation must restore the special from the same intent extras and list the same
			// goods again.
			c.recreate(); // 转屏等重建后还是这个专题的商品
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		waitGoods(shown(c.get()), "101", "102", "104", "103");
	}

	/** 首页与分类特卖页的列表：购物袋数目的监听只登记一次，页面关掉就撤下 */
	@Test
	public void listScreensLeaveTheBagListenersWhenClosed() {
		// Built directly, so both controllers can be destroyed at the end of the test.
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		Intent it = new Intent(home.get(), ClassifyActivity.class);
		it.putExtra("SpecialGoodsActivity_cartId", "1");
		it.putExtra("SpecialGoodsActivity_imgurl", Store.get().url("/img/cat/1_head.png"));
		it.putExtra("SpecialGoodsActivity_title", "女装");
		ActivityController<ClassifyActivity> c = Robolectric.buildActivity(ClassifyActivity.class, it).setup();
		ImageLoaderFragment2 list = (ImageLoaderFragment2) c.get().getSupportFragmentManager().findFragmentById(R.id.fragment);
		TestShop.idle(() -> items(list.getGridView()).size() == 6);
		// onChangeLis is MainApp's list of bag-count listeners; the list fragment must appear in
		// it once.
		assertEquals("购物袋的监听只登记一次", 1, Collections.frequency(MainApp.getAppInstance().onChangeLis, list));
		c.pause().stop().destroy();
		home.pause().stop().destroy();
		// After both screens are destroyed, no listener from either may remain.
		assertEquals(Collections.emptyList(), MainApp.getAppInstance().onChangeLis);
	}

	/** 从首页打开“女装”分类，等它的专题和商品列出 */
	static ClassifyActivity openWomen(HomeActivity home) {
		Intent it = new Intent(home, ClassifyActivity.class);
		it.putExtra("SpecialGoodsActivity_cartId", "1");
		it.putExtra("SpecialGoodsActivity_imgurl", Store.get().url("/img/cat/1_head.png"));
		it.putExtra("SpecialGoodsActivity_title", "女装");
		ClassifyActivity classify = start(ClassifyActivity.class, it);
		ImageLoaderFragment2 list = (ImageLoaderFragment2) classify.getSupportFragmentManager().findFragmentById(R.id.fragment);
		// Six cells: the women's special (two cells) and four goods, as
		// categorySpecialsWithFooterTabs shows.
		TestShop.idle(() -> items(list.getGridView()).size() == 6);
		return classify;
	}

	/** 滚到列表底部，点底栏里名为 name 的分类标签 */
	static void clickCategoryTab(ImageLoaderFragment2 list, String name) {
		// Selecting the last cell brings the footer with the category tabs into the layout.
		list.getGridView().setSelection(list.getGridView().getCount() - 1);
		TestShop.idle(() -> list.getView().findViewById(R.id.textName) != null);
		View tab = null;
		// Scans every touchable view under the fragment; if several carry the same name, the last
		// match is clicked.
		for (View v : ((ViewGroup) list.getView()).getTouchables()) {
			TextView text = (TextView) v.findViewById(R.id.textName);
			if (text != null && text.getText().toString().equals(name)) {
				tab = v;
			}
		}
		assertNotNull("没有分类标签", tab);
		tab.performClick();
	}

	@Test
	public void categorySpecialsWithFooterTabs() {
		HomeActivity home = StartTest.startHome();
		ClassifyActivity classify = openWomen(home);
		ImageLoaderFragment2 list = (ImageLoaderFragment2) classify.getSupportFragmentManager().findFragmentById(R.id.fragment);
		List<String> links = new ArrayList<String>();
		for (Object o : items(list.getGridView())) {
			links.add(((DataSpeciallist) o).linkId);
		}
		// Special 1 takes two cells because it is full width, followed by goods 101–104.
		assertEquals(Arrays.asList("1", "1", "101", "102", "103", "104"), links); // 专题（通栏占两格）和商品

		// Index 2 is the first goods cell, 101.
		clickItem(list.getGridView(), 2);
		Intent goods = next(classify);
		assertOpens(GoodsDetailActivity.class, goods);
		assertEquals("101", goods.getStringExtra("GoodsDetailActivity_gsId"));

		clickCategoryTab(list, "鞋包");
		// The 鞋包 category has 5 cells, starting with special 2, and the page title changes to
		// match.
		TestShop.idle(() -> items(list.getGridView()).size() == 5);
		assertEquals("2", ((DataSpeciallist) items(list.getGridView()).get(0)).linkId);
		assertEquals("鞋包", ((TextView) classify.findViewById(R.id.btn_title)).getText().toString());
	}

	/** 换到头图取不到的分类：照样列出这个分类的专题 */
	@Test
	public void categoryTabWhoseHeadImageFailsStillLists() {
		// Category index 1 is the one whose catName is used as the tab name below. Its head icon
		// is replaced and restored in finally.
		Store.Category shoes = Store.get().categories.get(1);
		String icon = shoes.headIcon;
		shoes.headIcon = "/none/2_head.png";
		try {
			HomeActivity home = StartTest.startHome();
			ClassifyActivity classify = openWomen(home);
			ImageLoaderFragment2 list = (ImageLoaderFragment2) classify.getSupportFragmentManager().findFragmentById(R.id.fragment);
			clickCategoryTab(list, shoes.catName);
			TestShop.idle(() -> items(list.getGridView()).size() == 5);
			assertEquals("2", ((DataSpeciallist) items(list.getGridView()).get(0)).linkId);
		} finally {
			shoes.headIcon = icon;
		}
	}

	/** 活动页上的 misscang:// 链接：命令 → 链接 */
	static Map<String, String> commands(String page) throws Exception {
		String html;
		// Fetches the page again over HTTP, the same URL the web view loaded.
		try (InputStream in = new URL(page).openStream()) {
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		Map<String, String> links = new LinkedHashMap<String, String>();
		Matcher m = Pattern.compile("href=\"(misscang://(\\w+)[^\"]*)\"").matcher(html);
		while (m.find()) {
			// A LinkedHashMap keeps page order; if a command appears twice, its last link wins.
			links.put(m.group(2), m.group(1).replace("&amp;", "&"));
		}
		return links;
	}

	/** 网页里点了这个链接 */
	static void tap(PromotionDetailActivity page, String link) {
		CustomWebView web = (CustomWebView) page.findViewById(R.id.webView1);
		// The result is ignored here; only the screen's reaction is checked.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
	}

	@Test
	public void promotionPageCommands() throws Exception {
		HomeActivity home = StartTest.startHome();
		Gallery banner = (Gallery) home.findViewById(R.id.banner);
		banner.performItemClick(banner.getAdapter().getView(2, null, banner), 2, 2);
		Intent it = next(home);
		PromotionDetailActivity page = start(PromotionDetailActivity.class, it);
		String url = shadowOf((CustomWebView) page.findViewById(R.id.webView1)).getLastLoadedUrl();
		assertEquals(Store.get().url("/web/activity/1"), url);
		Map<String, String> cmd = commands(url);

		tap(page, cmd.get("goods"));
		assertEquals("101", next(page).getStringExtra("GoodsDetailActivity_gsId"));
		tap(page, cmd.get("special"));
		assertEquals("1", next(page).getStringExtra("SpecialGoodsActivity_gsId"));
		tap(page, cmd.get("login"));
		assertOpens(LoginActivity.class, next(page));
		tap(page, cmd.get("buy"));
		assertOpens(OrderNewActivity.class, next(page));
		OrderItem bought = MainApp.getAppInstance().getOrderList().get(0);
		assertEquals("101", bought.gsId);
		// Buying from the page adds goods 101 with spec 10101 to the order list before opening the
		// order screen.
		assertEquals(10101, bought.specId);
		tap(page, cmd.get("share"));
		GridView platforms = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridView);
		assertEquals(4, platforms.getAdapter().getCount());
		tap(page, cmd.get("coupon"));
		// The coupon command returns its code as the activity result and finishes the page.
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		assertEquals("MC20", shadowOf(page).getResultIntent().getStringExtra("couponCode"));
		assertTrue(page.isFinishing());

		// The first page has finished, so new instances are started from the same intent.
		PromotionDetailActivity again = start(PromotionDetailActivity.class, it);
		tap(again, cmd.get("close"));
		assertTrue(again.isFinishing());
		PromotionDetailActivity third = start(PromotionDetailActivity.class, it);
		// Moves home away from its home section first, so the check below shows that backHome
		// switched it back.
		menu(home, 1);
		tap(third, cmd.get("backHome"));
		assertTrue(third.isFinishing());
		TestShop.idle(() -> home.getSupportFragmentManager().findFragmentById(R.id.content) instanceof GoodsFragment);
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content) instanceof GoodsFragment);

		// A plain web page must load the given URL, and its back button must close it.
		Intent web = new Intent(home, WebviewActivity.class);
		web.putExtra("WebviewActivity_url", Store.get().url("/web/about"));
		WebviewActivity plain = start(WebviewActivity.class, web);
		assertEquals(Store.get().url("/web/about"),
				shadowOf((CustomWebView) plain.findViewById(R.id.webView1)).getLastLoadedUrl());
		plain.findViewById(R.id.btn_back).performClick();
		assertTrue(plain.isFinishing());
	}

	@Test
	public void cartBagOpensTheCartAndSectionsSwitchBackHome() {
		HomeActivity home = StartTest.startHome();
		menu(home, 1);
		// The bag button lives in the all-goods list fragment.
		View bag = ((ImageLoaderFragment2) home.getSupportFragmentManager().findFragmentById(R.id.fragment)).getView()
				.findViewById(R.id.buybag);
		// Hidden while the order list is empty.
		assertFalse(bag.isShown());
		assertTrue("没登录时不显示领女神币", home.findViewById(R.id.btn_coin).isShown());
		OrderItem item = new OrderItem();
		item.gsId = "203";
		item.specId = 20301;
		item.num = 1;
		MainApp.getAppInstance().addOrderList(item, true);
		// Shown right after adding, with no idle in between, so the count change reaches the view
		// at once.
		assertTrue(bag.isShown());
		bag.performClick();
		Intent cart = next(home);
		assertOpens(OrderNewActivity.class, cart);
		assertEquals("购物车图标", cart.getStringExtra("fromPage"));

		// After cycling through sections 2, 3, 2 and ending on all goods, that section's filter
		// bar must still show.
		for (int group : new int[] { 2, 3, 2, 1 }) {
			menu(home, group);
		}
		assertTrue(home.findViewById(R.id.expandtab_view).isShown());
		// Back from another section returns to the home section, whose banner is visible again.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		TestShop.idle(() -> home.getSupportFragmentManager().findFragmentById(R.id.content) instanceof GoodsFragment);
		assertTrue(home.findViewById(R.id.banner).isShown());
	}

	@Test
	public void dailyCoinShownOnceADayForALoggedInUser() {
		// Sets up a new shop user before home starts.
		Store.User user = TestShop.newUser();
		HomeActivity home = StartTest.startHome();
		HotGoodsFragment hot = menu(home, 2);
		TextView coin = (TextView) hot.getView().findViewById(R.id.txt_coin_day);
		// Waits until the shop has credited the coin and the text is filled in.
		TestShop.idle(() -> user.coins > 0 && coin.getText().length() > 0);
		assertEquals("女神币 +" + Store.get().shop.dailyCoin, coin.getText().toString());
		assertEquals(Store.get().shop.dailyCoin, user.coins);
		// The claim button is hidden once the day's coin is given.
		assertFalse(hot.getView().findViewById(R.id.btn_coin).isShown());

		BrandWallFragment wall = menu(home, 3);
		TestShop.idle(() -> ((ListView) wall.getView().findViewById(R.id.country_lvcountry)).getAdapter() != null);
		// Opening another section must not award the coin a second time.
		assertEquals("同一天只领一次", Store.get().shop.dailyCoin, user.coins);
	}
}
