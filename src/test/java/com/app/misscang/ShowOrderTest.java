/*
 * Robolectric tests of the show-order feature: a goods' posts listed in two tabs with paging and
 * refresh, liking and unliking, the user's own and liked posts with deletion, and posting a new
 * one with photos. Helpers put users, received orders and posts straight into the shared Store,
 * then TestShop.loginAs logs the app in, and each check waits with TestShop.idle for the app's
 * requests to the test server to be answered. Media stands in for the phone's media store under
 * MediaStore.AUTHORITY and supplies album paths, while jpeg writes real images with AWT so size
 * limits and the uploaded pixels can be checked. The Store outlives single tests, so tests pick
 * their own user ids and post ids, and newUser hands back a user that already exists.
 */
package com.app.misscang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.misscang.main.GoodsDetailActivity;
import com.app.misscang.main.ImagesActivity;
import com.app.misscang.main.LoginActivity;
import com.app.misscang.main.MainApp;
import com.app.misscang.main.MySingleActivity;
import com.app.misscang.main.ReleaseSingleActivity;
import com.app.misscang.main.SelectSingleActivity;
import com.app.misscang.main.ShowOrderActivity;
import com.app.misscang.main.ShowOrderFragment;
import com.app.misscang.photo.SelectPhotoActivity;
import com.app.misscang.ui.ImgGridView;
import com.app.misscang.view.PullToRefreshView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ShowOrderTest {

	@BeforeClass
	public static void server() {
		TestShop.start();
	}

	/** 商城里的一位新用户 */
	static Store.User newUser(String userId, String phone) {
		Store store = Store.get();
		// Holds the Store's lock across the lookup and the add, the same lock the other seeding
		// helpers take, so the check and the add happen as one step.
		synchronized (store) {
			Store.User u = store.user(userId);
			// An existing user is returned unchanged; name and password are set only on first
			// creation.
			if (u == null) {
				u = new Store.User();
				u.userId = userId;
				u.userName = phone;
				u.password = "123456";
				store.users.add(u);
			}
			return u;
		}
	}

	/** 用户已收货的订单（晒单只能晒买到的商品） */
	static Store.Order receivedOrder(String userId, String orderNo, String goodsId, int specId) {
		Store store = Store.get();
		Store.Order o = new Store.Order();
		o.orderNo = orderNo;
		o.userId = userId;
		o.state = 7;
		o.time = 1420000000L;
		Store.OrderLine line = new Store.OrderLine();
		line.goodsId = goodsId;
		line.specId = specId;
		line.num = 1;
		// The line is priced at the goods' crazyPrice, so the order agrees with the catalogue.
		line.price = store.goodsById(goodsId).crazyPrice;
		o.lines.add(line);
		synchronized (store) {
			store.orders.add(o);
		}
		return o;
	}

	/** 服务里已有的一条晒单 */
	static Store.Bask bask(String boId, String userId, String goodsId, int specId, String content, String... photos) {
		Store store = Store.get();
		Store.Bask b = new Store.Bask();
		b.boId = boId;
		b.userId = userId;
		// Every seeded post gets its own order number, made from its id.
		b.orderNo = "T" + boId;
		b.goodsId = goodsId;
		b.specId = specId;
		b.content = content;
		// The time grows with the id, so a higher id is newer: 90110 is 10 s after 90100, which is
		// why "好看10" heads the list in the browse test.
		b.time = 1420000000L + Integer.parseInt(boId);
		for (String p : photos) {
			b.photos.add(p);
		}
		synchronized (store) {
			store.basks.add(b);
		}
		return b;
	}

	/** 像商品详情那样打开晒单页 */
	static ShowOrderActivity openShowOrders(String goodsId) {
		Intent it = new Intent(MainApp.getAppInstance(), ShowOrderActivity.class);
		it.putExtra("ShowOrderActivity_gsId", goodsId);
		// The same extras the goods detail screen sends: goods id, and isBask 0.
		it.putExtra("ShowOrderActivity_isBask", 0);
		return Robolectric.buildActivity(ShowOrderActivity.class, it).setup().get();
	}

	static String tabTitle(ShowOrderActivity act, int i) {
		// The indicator's first child holds one TextView per tab; index 0 is the all-posts tab and
		// index 1 is this goods' tab.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) act.findViewById(R.id.indicator)).getChildAt(0);
		return ((TextView) tabs.getChildAt(i)).getText().toString();
	}

	@Test
	public void browseShowOrdersOfAGoods() {
		newUser("901", "13900009001");
		for (int i = 0; i < 11; i++) {
			bask(String.valueOf(90100 + i), "901", "203", 20301, "好看" + i, "/img/bask/t" + i + "_1.jpg",
					"/img/bask/t" + i + "_2.jpg");
		}
		ShowOrderActivity act = openShowOrders("203");
		ShowOrderFragment goods = (ShowOrderFragment) act.getAdapter().getItem(1);
		// Waiting for the first tab's count too means both tabs have loaded, and the first page
		// brings 10 of the 11 posts.
		TestShop.idle(() -> goods.mList.size() == 10 && tabTitle(act, 0).contains("("));
		int all = Store.get().basks.size();
		assertEquals("本品晒单(11)", tabTitle(act, 1));
		assertEquals("全部晒单(" + all + ")", tabTitle(act, 0));
		assertEquals(10, goods.mList.size());
		assertEquals("好看10", goods.mList.get(0).comment);

		// 上拉加载下一页，下拉刷新回到第一页
		PullToRefreshView pv = (PullToRefreshView) goods.getView().findViewById(R.id.scrollView1);
		// Footer refresh fetches the next page, which holds only the oldest post ("好看0").
		goods.onFooterRefresh(pv);
		TestShop.idle(() -> goods.mList.size() == 11);
		assertEquals("好看0", goods.mList.get(10).comment);
		// Header refresh goes back to page one: the list is emptied at once, and only 10 rows
		// return.
		goods.onHeaderRefresh(pv);
		// 刷新先清空了列表，ListView 也要知道（不然下次布局、滚动时取不到行）
		assertEquals(0, ((ListView) goods.getView().findViewById(R.id.listView1)).getCount());
		TestShop.idle(() -> goods.mList.size() == 10);
		assertEquals(10, goods.mList.size());

		// 点图片看大图，点晒单看商品
		ListView list = (ListView) goods.getView().findViewById(R.id.listView1);
		View row = list.getAdapter().getView(0, null, list);
		// The poster's phone is shown with its middle four digits masked and a colon appended.
		assertEquals("139****9001:", ((TextView) row.findViewById(R.id.text_user)).getText().toString());
		GridView photos = (GridView) row.findViewById(R.id.gridView1);
		assertEquals(2, photos.getAdapter().getCount());
		photos.performItemClick(photos, 1, 1);
		Intent images = shadowOf(act).getNextStartedActivity();
		assertEquals(ImagesActivity.class.getName(), images.getComponent().getClassName());
		// The viewer starts at the tapped photo (index 1) and receives every photo of the post as
		// a full URL made by Store.url.
		assertEquals(1, images.getIntExtra("ImagesActivity_index", 0));
		assertEquals(Store.get().url("/img/bask/t10_2.jpg"), images.getStringArrayExtra("ImagesActivity_imgs")[1]);
		ImagesActivity viewer = Robolectric.buildActivity(ImagesActivity.class, images).setup().get();
		assertEquals(2, ((ViewPager) viewer.findViewById(R.id.viewpager)).getAdapter().getCount());
		row.findViewById(R.id.layout_main).performClick();
		Intent detail = shadowOf(act).getNextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
		// Tapping the post stores its goods as the temporary goods before opening the detail
		// screen.
		assertEquals("203", MainApp.getAppInstance().getTmpDataGoods().gsId);
	}

	/** 晒单页里这条晒单的一行 */
	static View row(ShowOrderFragment tab, String boId) {
		// Waits for the post to arrive, then builds a fresh row view for it (convertView null), so
		// the row reflects the current list.
		TestShop.idle(() -> tab.mList.stream().anyMatch(i -> boId.equals(i.shId)));
		ListView list = (ListView) tab.getView().findViewById(R.id.listView1);
		for (int i = 0; i < tab.mList.size(); i++) {
			if (boId.equals(tab.mList.get(i).shId)) {
				return list.getAdapter().getView(i, null, list);
			}
		}
		throw new AssertionError("列表里没有晒单 " + boId);
	}

	@Test
	public void likeAndUnlikeAShowOrder() {
		newUser("903", "13900009003");
		// The post belongs to user 1, so user 903 is liking somebody else's post.
		Store.Bask b = bask("90300", "1", "303", 30301, "发夹很精致");
		TestShop.loginAs("903", "13900009003");
		ShowOrderActivity act = openShowOrders("303");
		// 两个页签的列表都到了再点：后到的列表按它的 praise 重设喜欢状态
		TestShop.idle(() -> tabTitle(act, 0).contains("("));
		View row = row((ShowOrderFragment) act.getAdapter().getItem(1), "90300");
		TextView count = (TextView) row.findViewById(R.id.textView4);
		assertEquals("0", count.getText().toString());
		row.findViewById(R.id.layout_like).performClick();
		TestShop.idle(() -> "1".equals(count.getText().toString()));
		assertEquals("1", count.getText().toString());
		// The server records the like under the liker's id, and the app keeps its own liked flag
		// in preferences under "state" + post id.
		assertEquals(Arrays.asList("903"), b.likes);
		assertEquals(1, MainApp.mShard.getInt("state90300", 0));

		// 重新打开，服务记得喜欢过：再点是取消喜欢
		MainApp.mShard.edit().clear().commit();
		ShowOrderActivity again = openShowOrders("303");
		TestShop.idle(() -> tabTitle(again, 0).contains("("));
		View row2 = row((ShowOrderFragment) again.getAdapter().getItem(1), "90300");
		assertEquals(1, MainApp.mShard.getInt("state90300", 0));
		TextView count2 = (TextView) row2.findViewById(R.id.textView4);
		row2.findViewById(R.id.layout_like).performClick();
		TestShop.idle(() -> "0".equals(count2.getText().toString()));
		assertEquals("0", count2.getText().toString());
		assertTrue(b.likes.isEmpty());
		assertEquals(0, MainApp.mShard.getInt("state90300", 1));
	}

	@Test
	public void myShowOrdersAndDelete() {
		newUser("904", "13900009004");
		bask("90400", "904", "202", 20201, "鞋子很舒服");
		bask("90401", "904", "201", 20101, "包包很好看");
		// User 904 likes someone else's post on goods 202, which fills the "liked" tab.
		bask("90402", "1", "202", 20202, "别人的晒单").likes.add("904");
		TestShop.loginAs("904", "13900009004");
		MySingleActivity act = Robolectric.buildActivity(MySingleActivity.class).setup().get();
		TextView mine = (TextView) act.findViewById(R.id.tab_single);
		ViewGroup frags = (ViewGroup) act.findViewById(R.id.layout_frag);
		// Both fragments must be attached and both lists bound before the tab counts and rows can
		// be checked.
		TestShop.idle(() -> frags.getChildCount() == 2 && "我的晒单(2)".equals(mine.getText().toString())
				&& list(frags, 0).getAdapter() != null && list(frags, 1).getAdapter() != null);
		assertEquals("我的晒单(2)", mine.getText().toString());
		ListView myList = list(frags, 0);
		assertEquals(2, myList.getAdapter().getCount());
		act.findViewById(R.id.tab_like).performClick();
		ListView liked = list(frags, 1);
		assertEquals(1, liked.getAdapter().getCount());
		View likedRow = liked.getAdapter().getView(0, null, liked);
		assertEquals("别人的晒单", ((TextView) likedRow.findViewById(R.id.textView3)).getText().toString());
		// 在“我喜欢的”里取消喜欢，这条就不在了
		likedRow.findViewById(R.id.layout_like).performClick();
		TestShop.idle(() -> liked.getAdapter().getCount() == 0);
		assertEquals(0, liked.getCount());
		View empty = frags.getChildAt(1).findViewById(R.id.layout_no_good);
		TestShop.idle(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals(0, liked.getAdapter().getCount());
		assertTrue(basked("90402").likes.isEmpty());

		// 没有可晒单的商品时不能发布
		act.findViewById(R.id.btn_show).performClick();
		assertEquals(act.getString(R.string.no_buy_goods), ShadowToast.getTextOfLatestToast());

		// 删除自己的一条：先确认，取消则不删
		act.findViewById(R.id.tab_single).performClick();
		TestShop.idle(() -> myList.getAdapter().getCount() == 2);
		// img_del switches the list into delete mode, which shows each row's delete button.
		act.findViewById(R.id.img_del).performClick();
		// Row 0 is 90401, the newer of the two posts (its time is 1 s later), so that is the one
		// deleted below.
		View row = myList.getAdapter().getView(0, null, myList);
		assertEquals(View.VISIBLE, row.findViewById(R.id.btn_del).getVisibility());
		row.findViewById(R.id.btn_del).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals(act.getString(R.string.confir_delete_bask_order),
				((TextView) confirm.findViewById(R.id.txt_content)).getText().toString());
		// Cancelling the confirmation leaves the post on the server.
		confirm.findViewById(R.id.btn_cancel).performClick();
		assertNotNull(basked("90401"));
		row.findViewById(R.id.btn_del).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		// The tab title's count drops from 2 to 1 when the deletion succeeds.
		TestShop.idle(() -> "我的晒单(1)".equals(mine.getText().toString()));
		assertEquals("我的晒单(1)", mine.getText().toString());
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, myList.getAdapter().getCount());
		assertNull(basked("90401"));
	}

	/** 下拉刷新后 ListView 复用旧的行：删的还是这一行现在的那条晒单 */
	@Test
	public void deleteAfterRefreshRemovesThatShowOrder() {
		newUser("905", "13900009005");
		bask("90500", "905", "202", 20201, "鞋子很舒服");
		bask("90501", "905", "201", 20101, "包包很好看");
		TestShop.loginAs("905", "13900009005");
		MySingleActivity act = Robolectric.buildActivity(MySingleActivity.class).setup().get();
		ViewGroup frags = (ViewGroup) act.findViewById(R.id.layout_frag);
		TestShop.idle(() -> frags.getChildCount() == 2 && list(frags, 0).getAdapter() != null
				&& list(frags, 0).getAdapter().getCount() == 2);
		ListView myList = list(frags, 0);
		// Keeps the view of row 1 (90500, the older post) so it can be passed back to the adapter
		// for reuse after the refresh.
		View old = myList.getAdapter().getView(1, null, myList);
		PullToRefreshView pv = (PullToRefreshView) frags.getChildAt(0).findViewById(R.id.scrollView1);
		long t = SystemClock.uptimeMillis();
		// A drag from y=100 to y=1000 followed by release counts as a pull-down, which starts a
		// header refresh.
		pv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		pv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 1000, 0));
		pv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1000, 0));
		// The refresh empties the adapter right away, before the reload arrives.
		assertEquals(0, myList.getAdapter().getCount());
		TestShop.idle(() -> myList.getAdapter().getCount() == 2);
		act.findViewById(R.id.img_del).performClick();
		// Reusing the old view for position 1 must bind its delete button to the post now at that
		// position, 90500.
		myList.getAdapter().getView(1, old, myList).findViewById(R.id.btn_del).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		TestShop.idle(() -> myList.getAdapter().getCount() == 1);
		assertNull(basked("90500"));
		View left = myList.getAdapter().getView(0, null, myList);
		assertEquals("包包很好看", ((TextView) left.findViewById(R.id.textView3)).getText().toString());
	}

	@Test
	public void pullSelectListWithNothingToShow() {
		// A brand-new user has no goods to post about, so the list comes back empty.
		TestShop.newUser();
		SelectSingleActivity sel = Robolectric.buildActivity(SelectSingleActivity.class).setup().get();
		PullToRefreshView pv = (PullToRefreshView) sel.findViewById(R.id.pscrollView1);
		TextView header = (TextView) pv.findViewById(R.id.header_text);
		long t = SystemClock.uptimeMillis();
		pv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		pv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 1000, 0));
		pv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1000, 0));
		// Right after release the header reads "refreshing"; the existing comment below explains
		// why it must return to "pull".
		assertEquals(sel.getString(R.string.pull_header_refreshing), header.getText().toString());
		// 没有可晒单的商品（totals 0）也要收起下拉头
		TestShop.idle(() -> sel.getString(R.string.pull_header_pull).equals(header.getText().toString()));
		assertEquals(sel.getString(R.string.pull_header_pull), header.getText().toString());
	}

	@Test
	public void showOrdersAfterRecreateAndLeaving() {
		newUser("907", "13900009007");
		Store.Bask b = bask("90700", "907", "302", 30201, "耳环不过敏");
		TestShop.loginAs("907", "13900009007");
		Intent it = new Intent(MainApp.getAppInstance(), ShowOrderActivity.class);
		it.putExtra("ShowOrderActivity_gsId", "302");
		Bundle saved = new Bundle();
		// Captures the state the activity saves so it can be restored into a new instance.
		Robolectric.buildActivity(ShowOrderActivity.class, it).setup().saveInstanceState(saved);
		// 进程被回收后重建：存下的状态经过 Parcel，Fragment 由无参构造重建，本品晒单照样列出
		Parcel parcel = Parcel.obtain();
		// Writing the bundle to a Parcel and reading it back with the app's class loader
		// reproduces what the state goes through when the process is killed.
		saved.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		saved = parcel.readBundle(ShowOrderActivity.class.getClassLoader());
		ActivityController<ShowOrderActivity> c = Robolectric.buildActivity(ShowOrderActivity.class, it).setup(saved);
		ShowOrderFragment goods = (ShowOrderFragment) c.get().getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":1");
		View row = row(goods, "90700");
		assertEquals(1, goods.mList.size());

		// 点了喜欢就离开，应答晚到也不出错
		TextView count = (TextView) row.findViewById(R.id.textView4);
		row.findViewById(R.id.layout_like).performClick();
		// The activity is destroyed before the like reply arrives; the row view held here still
		// shows the new count and the server keeps the like.
		c.pause().stop().destroy();
		TestShop.idle(() -> "1".equals(count.getText().toString()));
		assertEquals(Arrays.asList("907"), b.likes);
	}

	static ListView list(ViewGroup frags, int i) {
		// Child 0 of layout_frag is the "my posts" fragment and child 1 is the "liked" fragment.
		return (ListView) frags.getChildAt(i).findViewById(R.id.listView1);
	}

	static Store.Bask basked(String boId) {
		// Linear search of the server's posts; null once a post is deleted.
		for (Store.Bask b : Store.get().basks) {
			if (boId.equals(b.boId)) {
				return b;
			}
		}
		return null;
	}

	/** 手机的媒体库：相册里的照片（SelectPhotoActivity 查它），相机的输出文件先要它扫描（原样答回） */
	public static class Media extends ContentProvider {
		/**
		 * Static, so a test fills it before the album screen queries and the provider instance
		 * sees the same list.
		 */
		static final List<String> photos = new ArrayList<String>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (String p : photos) {
				c.addRow(new Object[] { p });
			}
			return c;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** 一张单色的 JPEG 照片 */
	static String jpeg(File file, Color color, int width) throws Exception {
		// Height is fixed at 600 and only the width varies: 400 is used for a photo the app
		// rejects as too small, 800 for one it accepts.
		BufferedImage img = new BufferedImage(width, 600, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, width, 600);
		g.dispose();
		// Creates missing parent folders so a path under the cache dir can be written directly.
		file.getParentFile().mkdirs();
		ImageIO.write(img, "jpg", file);
		return file.getPath();
	}

	/** 点加号选照片来源（0 相册，1 拍照） */
	static Intent choosePhotos(ReleaseSingleActivity rel, int from) {
		ImgGridView grid = (ImgGridView) rel.findViewById(R.id.gridView);
		// The last grid cell is the add cell; tapping it opens the source dialog, in which item 0
		// is the album and item 1 the camera.
		grid.performItemClick(grid, grid.getAdapter().getCount() - 1, 0);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(from);
		// Returns the intent the chosen source was started with for a result.
		return shadowOf(rel).getNextStartedActivityForResult().intent;
	}

	/** 相机拍的照片：相机把照片写进意图给的文件，再交回结果 */
	static void takePhoto(ReleaseSingleActivity rel, Color color) throws Exception {
		Intent camera = choosePhotos(rel, 1);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Writes the photo to the path given in EXTRA_OUTPUT, as a camera would, and returns
		// RESULT_OK with no data, so the app has to read the file it chose.
		jpeg(new File(out.getPath()), color, 800);
		shadowOf(rel).receiveResult(camera, Activity.RESULT_OK, null);
	}

	/** 在相册里依次点这几张照片，点确定，结果交回发布页 */
	static SelectPhotoActivity pickFromAlbum(ReleaseSingleActivity rel, int... positions) {
		Intent album = choosePhotos(rel, 0);
		SelectPhotoActivity sel = Robolectric.buildActivity(SelectPhotoActivity.class, album).setup().get();
		GridView grid = (GridView) sel.findViewById(R.id.gridView);
		for (int p : positions) {
			// Taps each position in order; the album screen may refuse a tap, as the photo limit
			// test shows.
			grid.performItemClick(grid, p, p);
		}
		sel.findViewById(R.id.btn_sure).performClick();
		// The album's result code and intent are handed to the post page exactly as the album set
		// them.
		shadowOf(rel).receiveResult(album, shadowOf(sel).getResultCode(), shadowOf(sel).getResultIntent());
		return sel;
	}

	@Test
	public void postShowOrderWithPhotos() throws Exception {
		Store.User user = newUser("902", "13900009002");
		int coins = user.coins;
		receivedOrder("902", "T902A", "103", 10302);
		receivedOrder("902", "T902B", "104", 10401);
		TestShop.loginAs("902", "13900009002");
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		ShowOrderActivity act = openShowOrders("103");
		TextView post = (TextView) act.findViewById(R.id.textView_num);
		// The post button leads to the post page only after the app has learned that this user has
		// something to post about.
		TestShop.idle(() -> MainApp.mShard.getBoolean("loginHasShowOrder", false));
		post.performClick();
		ShadowActivity.IntentForResult started = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(ReleaseSingleActivity.class.getName(), started.intent.getComponent().getClassName());

		// 可晒单的商品：新订单的那件预选，换成另一件
		ReleaseSingleActivity rel = Robolectric.buildActivity(ReleaseSingleActivity.class, started.intent).setup().get();
		TextView name = (TextView) rel.findViewById(R.id.textView2);
		TestShop.idle(() -> name.getText().length() > 0);
		// Of the two received orders, goods 104 is preselected; row 1 of the selection list is
		// goods 103, as the posted goods id below confirms.
		assertEquals("真丝印花衬衫", name.getText().toString());
		rel.findViewById(R.id.layout_top).performClick();
		ShadowActivity.IntentForResult select = shadowOf(rel).getNextStartedActivityForResult();
		SelectSingleActivity sel = Robolectric.buildActivity(SelectSingleActivity.class, select.intent).setup().get();
		ListView goods = (ListView) sel.findViewById(R.id.listView1);
		TestShop.idle(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 2);
		goods.performItemClick(goods, 1, 1);
		shadowOf(rel).receiveResult(select.intent, shadowOf(sel).getResultCode(), shadowOf(sel).getResultIntent());
		assertEquals("高腰显瘦阔腿牛仔裤", name.getText().toString());
		// 再打开选择页，勾着的是刚选的那件
		rel.findViewById(R.id.layout_top).performClick();
		select = shadowOf(rel).getNextStartedActivityForResult();
		ListView again = (ListView) Robolectric.buildActivity(SelectSingleActivity.class, select.intent).setup().get()
				.findViewById(R.id.listView1);
		TestShop.idle(() -> again.getAdapter() != null && again.getAdapter().getCount() == 2);
		View chosen = again.getAdapter().getView(1, null, again);
		assertEquals("高腰显瘦阔腿牛仔裤", ((TextView) chosen.findViewById(R.id.textView2)).getText().toString());
		// The chosen goods is marked with the pressed radio drawable when the selection list is
		// opened again.
		assertEquals(R.drawable.order_rec_radiobox_press,
				shadowOf(((ImageView) chosen.findViewById(R.id.imageView1)).getDrawable()).getCreatedFromResId());

		// 拍一张红的，相册里选一张蓝的；删掉蓝的要先确认
		takePhoto(rel, Color.RED);
		Media.photos.clear();
		Media.photos.add(jpeg(new File(rel.getCacheDir(), "album/blue.jpg"), Color.BLUE, 800));
		pickFromAlbum(rel, 0);
		ImgGridView grid = (ImgGridView) rel.findViewById(R.id.gridView);
		// Three cells: two photos plus the add cell.
		TestShop.idle(() -> grid.getAdapter().getCount() == 3);
		assertEquals(3, grid.getAdapter().getCount());
		// Cell 0 is the blue album photo; the pixel check below confirms that the red one was
		// kept.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.delete_markView).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals(rel.getString(R.string.pic_isdel), ((TextView) confirm.findViewById(R.id.txt_content)).getText().toString());
		confirm.findViewById(R.id.btn_sure).performClick();
		assertEquals(2, grid.getAdapter().getCount());

		EditText text = (EditText) rel.findViewById(R.id.editText1);
		text.setText("颜色很正 穿着舒服 &好评");
		// The counter counts characters: 4 + 1 + 4 + 1 + 1 + 2 = 13 out of a 140 maximum.
		assertEquals("13/140", ((TextView) rel.findViewById(R.id.textView1)).getText().toString());
		rel.findViewById(R.id.btn_publish).performClick();
		TextView coin = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_coin);
		TestShop.idle(() -> coin.getText().length() > 0);
		// Posting earns 10 coins, shown in the dialog and added to the user's balance on the
		// server.
		assertEquals("+10女神币", coin.getText().toString());
		assertEquals(coins + 10, user.coins);
		// The new post is the last one appended to the Store.
		Store.Bask bask = Store.get().basks.get(Store.get().basks.size() - 1);
		assertEquals("颜色很正 穿着舒服 &好评", bask.content);
		assertEquals("103", bask.goodsId);
		assertEquals(1, bask.photos.size());
		Bitmap photo = BitmapFactory.decodeStream(new URL(Store.get().url(bask.photos.get(0))).openStream());
		int px = photo.getPixel(10, 10);
		// JPEG is lossy, so the colour check uses loose thresholds: red above 200 and blue below
		// 60.
		assertTrue("上传的不是留下的那张照片", android.graphics.Color.red(px) > 200 && android.graphics.Color.blue(px) < 60);

		// 发布成功回到晒单页，列表里有了这条
		assertEquals(300, shadowOf(rel).getResultCode());
		shadowOf(act).receiveResult(started.intent, 300, null);
		ShowOrderFragment goodsTab = (ShowOrderFragment) act.getAdapter().getItem(1);
		// The new post is the newest, so it must come first in the goods tab.
		TestShop.idle(() -> !goodsTab.mList.isEmpty() && bask.boId.equals(goodsTab.mList.get(0).shId));
		assertEquals("颜色很正 穿着舒服 &好评", goodsTab.mList.get(0).comment);
	}

	@Test
	public void postButtonNeedsLoginAndABoughtGoods() {
		ShowOrderActivity act = openShowOrders("101");
		act.findViewById(R.id.textView_num).performClick();
		// With no one logged in, the button starts the login screen for a result, with type 1.
		ShadowActivity.IntentForResult login = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(1, login.intent.getIntExtra("type", 0));

		newUser("905", "13900009005");
		TestShop.loginAs("905", "13900009005");
		ShowOrderActivity act2 = openShowOrders("101");
		act2.findViewById(R.id.textView_num).performClick();
		// A logged-in user without received goods only gets a toast, and no screen is started.
		assertEquals(act2.getString(R.string.no_deliver_data), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(act2).getNextStartedActivityForResult());
	}

	@Test
	public void photoRules() throws Exception {
		newUser("906", "13900009006");
		receivedOrder("906", "T906", "301", 30101);
		TestShop.loginAs("906", "13900009006");
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		ReleaseSingleActivity rel = Robolectric.buildActivity(ReleaseSingleActivity.class).setup().get();
		ImgGridView grid = (ImgGridView) rel.findViewById(R.id.gridView);
		// 没有照片不能发布
		rel.findViewById(R.id.btn_publish).performClick();
		// Publishing with no photo is refused with the sel_image toast.
		assertEquals(rel.getString(R.string.sel_image), ShadowToast.getTextOfLatestToast());

		// 太小的照片不要
		Media.photos.clear();
		Media.photos.add(jpeg(new File(rel.getCacheDir(), "album/small.jpg"), Color.RED, 400));
		pickFromAlbum(rel, 0);
		TestShop.idle(() -> rel.getString(R.string.img_leak).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(rel.getString(R.string.img_leak), ShadowToast.getTextOfLatestToast());
		// The 400-px-wide photo is rejected, so only the add cell is left.
		assertEquals(1, grid.getAdapter().getCount());

		// 最多 6 张：相册里第 7 张点不上，选满后加号没了
		Media.photos.clear();
		for (int i = 0; i < 7; i++) {
			Media.photos.add(jpeg(new File(rel.getCacheDir(), "album/" + i + ".jpg"), Color.GREEN, 800));
		}
		SelectPhotoActivity sel = pickFromAlbum(rel, 0, 1, 2, 3, 4, 5, 6);
		// The seventh tap is refused with the 6-photo limit toast.
		assertEquals(sel.getString(R.string.photo_max, 6), ShadowToast.getTextOfLatestToast());
		// With six photos the grid has no add cell, and the app reports that the limit is reached.
		TestShop.idle(() -> grid.getAdapter().getCount() == 6 && MainApp.getAppInstance().isMax());
		assertEquals(6, grid.getAdapter().getCount());
		Dialog before = ShadowDialog.getLatestDialog();
		// Cell 5 is now a photo, not the add cell, so tapping it opens no source dialog.
		grid.performItemClick(grid, 5, 5);
		assertEquals(before, ShadowDialog.getLatestDialog());
	}
}
