/*
 * Robolectric tests for the address book: listing addresses, choosing one at checkout, deleting,
 * adding and editing, all against the shop server that TestShop.start brings up. Helpers insert
 * addresses straight into the Store under its lock and read them back by user, so assertions check
 * what the server saved, while turn() drags a WheelView with touch events as a finger would.
 * Screens are built with Robolectric, rows are made through the list adapter, and TestShop.idle is
 * given a condition such as the bottom bar showing or the page finishing. Each test makes its own
 * user with TestShop.newUser.
 */
package com.app.misscang;

import static org.junit.Assert.assertArrayEquals;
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.misscang.main.UserAddrDetailActivity;
import com.app.misscang.main.UserAddrsActivity;
import com.app.misscang.main.UserInfoActivity;
import com.app.misscang.wheel.WheelView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import shopserver.Store;

/** 收货地址：列表、设默认、下单时选择、删除、新增和编辑（issue 8） */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

	@BeforeClass
	public static void server() {
		TestShop.start();
	}

	/** 服务端给用户放一个地址（北京 东城区） */
	static Store.Address address(String userId, String consignee, int isDefault) {
		Store store = Store.get();
		Store.Address a = new Store.Address();
		// Holds the Store lock across the scan and the add so the id and the insert go together;
		// the new id is the largest numeric addressId plus one, e.g. ids 3 and 7 give 8, an empty
		// list gives 1, and any non-numeric id throws NumberFormatException.
		synchronized (store) {
			int last = 0;
			for (Store.Address other : store.addresses) {
				last = Math.max(last, Integer.parseInt(other.addressId));
			}
			a.addressId = String.valueOf(last + 1);
			a.userId = userId;
			a.consignee = consignee;
			// These region codes are what the edit test reads back on screen as Beijing, Dongcheng
			// district.
			a.province = "2";
			a.city = "52";
			a.district = "500";
			// The street text ends with the consignee so rows can be told apart, e.g. 乙 gives
			// 东直门大街乙.
			a.address = "东直门大街" + consignee;
			a.zipcode = "";
			a.mobile = "13900000000";
			a.bestTime = "不限送货时间";
			// isDefault is stored as given; the helper does not change other addresses' flags.
			a.isDefault = isDefault;
			store.addresses.add(a);
		}
		// Returns the stored object itself, so tests can read later server changes from it, such
		// as the mobile after an edit.
		return a;
	}

	static List<Store.Address> addressesOf(String userId) {
		// Collects matching addresses into a new list under the Store lock; the list holds the
		// same Address objects, not copies.
		List<Store.Address> list = new ArrayList<Store.Address>();
		synchronized (Store.get()) {
			for (Store.Address a : Store.get().addresses) {
				if (a.userId.equals(userId)) {
					list.add(a);
				}
			}
		}
		return list;
	}

	/** 从个人中心点“收货地址”，等列表的应答到了 */
	static UserAddrsActivity openFromUserCentre() {
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		// cell_useraddrs is the user centre's address entry; a missing started intent fails with
		// the message below.
		info.findViewById(R.id.cell_useraddrs).performClick();
		Intent it = shadowOf(info).getNextStartedActivity();
		assertNotNull("个人中心没有打开收货地址", it);
		assertEquals(UserAddrsActivity.class.getName(), it.getComponent().getClassName());
		return loaded(Robolectric.buildActivity(UserAddrsActivity.class, it).setup().get());
	}

	static UserAddrsActivity loaded(UserAddrsActivity addrs) {
		// The bottom bar turning visible is taken as the sign that the list reply has arrived and
		// been shown.
		TestShop.idle(() -> addrs.findViewById(R.id.layout_bottom).getVisibility() == View.VISIBLE);
		return addrs;
	}

	static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.listView1);
	}

	static View row(ListView list, int position) {
		// Asks the adapter for a new view with no convertView instead of reading a child of the
		// laid-out list.
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** 像手指一样把滚轮拖到第 index 项再松开 */
	static void turn(WheelView wheel, int index) {
		// Waits for layout first; with a zero height itemHeight would be 0 and the drag would not
		// move.
		TestShop.idle(() -> wheel.getHeight() > 0);
		// One item is taken as a third of the wheel height and each item takes four moves of a
		// quarter item; e.g. height 300 from item 0 to 3 gives itemHeight 100, steps 12 and y
		// rising 25 per move, 300 in all.
		int itemHeight = wheel.getHeight() / 3;
		int steps = (index - wheel.getCurrentItem()) * 4;
		long t = SystemClock.uptimeMillis();
		float y = wheel.getHeight() / 2f;
		// The finger goes down at the vertical middle, x 10.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		for (int i = 0; i < Math.abs(steps); i++) {
			// A positive step count moves the finger up to reach later items; a negative one moves
			// it down.
			y -= Math.signum(steps) * itemHeight / 4f;
			// Events are one simulated second apart, which keeps the speed at release low.
			t += 1000;
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		t += 1000;
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
		// One second of looper time lets the wheel settle before its index is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(index, wheel.getCurrentItem());
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** 新增：个人中心 → 收货地址（空）→ 新增，三个滚轮选 北京/北京/海淀区、选送货时间，保存后列表里有它且是默认 */
	@Test
	public void addAddressFromUserCentre() {
		String uid = TestShop.newUser().userId;
		UserAddrsActivity addrs = openFromUserCentre();
		// A new user has no addresses, so the empty-list text is shown.
		assertEquals(View.VISIBLE, addrs.findViewById(R.id.text_no).getVisibility());

		addrs.findViewById(R.id.btn_submit).performClick();
		// Adding starts the detail screen for a result; the same intent is handed back later
		// through receiveResult.
		Intent it = shadowOf(addrs).getNextStartedActivityForResult().intent;
		assertEquals(UserAddrDetailActivity.class.getName(), it.getComponent().getClassName());
		UserAddrDetailActivity detail = Robolectric.buildActivity(UserAddrDetailActivity.class, it).setup().get();

		// Tapping the region field opens a dialog holding the three wheels.
		detail.findViewById(R.id.editText2).performClick();
		Dialog regions = ShadowDialog.getLatestDialog();
		assertTrue(regions.isShowing());
		WheelView province = (WheelView) regions.findViewById(R.id.province);
		turn(province, 1); // 省份、北京、广东、上海、浙江
		WheelView city = (WheelView) regions.findViewById(R.id.city);
		turn(city, 1); // 城市、北京
		turn((WheelView) regions.findViewById(R.id.area), 3); // 区县、东城区、西城区、海淀区
		// The region field already shows the choice before the dialog is closed with back.
		assertEquals("北京海淀区", text(detail.getWindow().getDecorView(), R.id.editText2));
		regions.onBackPressed();

		detail.findViewById(R.id.editText5).performClick();
		Dialog dates = ShadowDialog.getLatestDialog();
		ListView dateList = (ListView) dates.findViewById(R.id.listView2);
		// Waits for the date list to have rows before clicking the second one.
		TestShop.idle(() -> dateList.getChildCount() > 0);
		shadowOf(dateList).performItemClick(1);
		// The expected text is item 1 of the delivery_date array.
		String bestTime = detail.getResources().getStringArray(R.array.delivery_date)[1];
		assertEquals(bestTime, text(detail.getWindow().getDecorView(), R.id.editText5));

		type(detail, R.id.editText1, "王小丫");
		type(detail, R.id.editText3, "中关村大街1号");
		type(detail, R.id.editText4, "13912345678");
		detail.findViewById(R.id.btn_submit).performClick();
		TestShop.idle(detail::isFinishing);
		assertTrue("保存后没有关闭", detail.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

		List<Store.Address> saved = addressesOf(uid);
		assertEquals(1, saved.size());
		Store.Address a = saved.get(0);
		assertEquals("王小丫", a.consignee);
		// Area index 3 must store district 502; province and city match the codes the address()
		// helper uses.
		assertEquals("2/52/502", a.province + "/" + a.city + "/" + a.district);
		assertEquals("13912345678", a.mobile);
		assertEquals(bestTime, a.bestTime);
		// A user's first address is saved as the default.
		assertEquals(1, a.isDefault);

		// Handing RESULT_OK back makes the list reload; the wait ends when the adapter shows one
		// row.
		shadowOf(addrs).receiveResult(it, Activity.RESULT_OK, null);
		TestShop.idle(() -> list(addrs).getAdapter() != null && list(addrs).getAdapter().getCount() == 1);
		View row = row(list(addrs), 0);
		assertEquals("王小丫", text(row, R.id.text_name));
		// The row joins the region text and the street address.
		assertEquals("北京海淀区中关村大街1号", text(row, R.id.text_address));
	}

	/** 下单页“选择地址”：默认地址排在第一；点第二个 → 服务端把它设为默认，页面关闭并带回它 */
	@Test
	public void pickAtCheckoutSetsDefaultAndReturnsIt() {
		String uid = TestShop.newUser().userId;
		Store.Address first = address(uid, "甲", 1);
		Store.Address second = address(uid, "乙", 0);
		// isOrder true opens the list in checkout mode, which hides title_view.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), UserAddrsActivity.class).putExtra("isOrder", true);
		UserAddrsActivity addrs = loaded(Robolectric.buildActivity(UserAddrsActivity.class, it).setup().get());
		ListView list = list(addrs);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("甲", text(row(list, 0), R.id.text_name));
		assertEquals(View.GONE, addrs.findViewById(R.id.title_view).getVisibility());

		// Clicks the view made for row 1 with position 1 and id 1.
		list.performItemClick(row(list, 1), 1, 1);
		assertFalse("应答前就关了，地址带不回下单页", addrs.isFinishing());
		// Waits for the result intent; by then the server must have moved the default from 甲 to 乙.
		TestShop.idle(() -> shadowOf(addrs).getResultIntent() != null);
		assertTrue(addrs.isFinishing());
		assertEquals(1, second.isDefault);
		assertEquals(0, first.isDefault);
		assertEquals(Activity.RESULT_OK, shadowOf(addrs).getResultCode());
		// addressInfo carries name, region plus street, mobile and delivery time, in that order.
		assertArrayEquals(new String[] { "乙", "北京东城区东直门大街乙", "13900000000", "不限送货时间" },
				shadowOf(addrs).getResultIntent().getStringArrayExtra("addressInfo"));
	}

	/** 已有 10 个地址时不能再新增；管理模式下删除一个（服务端也删了），就又能新增 */
	@Test
	public void tenAtMostAndManageModeDeletes() {
		String uid = TestShop.newUser().userId;
		// Ten addresses, only the first one default.
		for (int i = 0; i < 10; i++) {
			address(uid, "收件人" + i, i == 0 ? 1 : 0);
		}
		UserAddrsActivity addrs = loaded(Robolectric.buildActivity(UserAddrsActivity.class).setup().get());
		ListView list = list(addrs);
		addrs.findViewById(R.id.btn_submit).performClick();
		// At ten addresses the add button starts nothing and shows max_address.
		assertNull(shadowOf(addrs).getNextStartedActivity());
		assertEquals(addrs.getString(R.string.max_address), ShadowToast.getTextOfLatestToast());

		// title_view switches the list to manage mode, where rows show a delete icon.
		addrs.findViewById(R.id.title_view).performClick();
		View row = row(list, 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.img_delete).getVisibility());
		// In manage mode eidt_view deletes the row: the list drops to nine at once, before the
		// server's toast arrives.
		row.findViewById(R.id.eidt_view).performClick();
		assertEquals(9, list.getAdapter().getCount());
		TestShop.idle(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(9, addressesOf(uid).size());
		// The deleted one is 收件人0, the first row.
		for (Store.Address a : addressesOf(uid)) {
			assertFalse("收件人0".equals(a.consignee));
		}

		addrs.findViewById(R.id.btn_submit).performClick();
		assertEquals(UserAddrDetailActivity.class.getName(),
				shadowOf(addrs).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	/** 编辑：列表里点编辑 → 读出地址；改了手机号按返回会先问，确定就保存到服务端（地区和默认不变） */
	@Test
	public void editLoadsAddressAndLeavingWithChangesAsks() {
		String uid = TestShop.newUser().userId;
		Store.Address a = address(uid, "李雷", 1);
		UserAddrsActivity addrs = loaded(Robolectric.buildActivity(UserAddrsActivity.class).setup().get());
		// Outside manage mode eidt_view opens the detail screen with the address id.
		row(list(addrs), 0).findViewById(R.id.eidt_view).performClick();
		Intent it = shadowOf(addrs).getNextStartedActivityForResult().intent;
		assertEquals(a.addressId, it.getStringExtra("address_id"));
		UserAddrDetailActivity detail = Robolectric.buildActivity(UserAddrDetailActivity.class, it).setup().get();
		View form = detail.getWindow().getDecorView();
		// The form is filled from the server reply, so the wait is on the consignee field.
		TestShop.idle(() -> "李雷".equals(text(form, R.id.editText1)));
		assertEquals("北京东城区", text(form, R.id.editText2));
		assertEquals("东直门大街李雷", text(form, R.id.editText3));

		type(detail, R.id.editText4, "13700001111");
		// Back with an unsaved change shows a confirmation instead of closing.
		detail.findViewById(R.id.img_back).performClick();
		assertFalse(detail.isFinishing());
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(detail.getString(R.string.not_save_address), text(ask.getWindow().getDecorView(), R.id.txt_content));
		// Confirming saves: the mobile changes while the region codes and the default flag stay as
		// they were.
		ask.findViewById(R.id.btn_sure).performClick();
		TestShop.idle(detail::isFinishing);
		assertTrue(detail.isFinishing());
		assertEquals("13700001111", a.mobile);
		assertEquals("2/52/500/1", a.province + "/" + a.city + "/" + a.district + "/" + a.isDefault);
	}

	/** 收货人、地址里有 &：新增、编辑、下单时选中（设默认）后服务端存的都和填的一样 */
	@Test
	public void ampersandsInNameAndAddressAreKept() {
		String uid = TestShop.newUser().userId;
		// Opened with no extras, the detail screen adds a new address.
		UserAddrDetailActivity add = Robolectric.buildActivity(UserAddrDetailActivity.class).setup().get();
		add.findViewById(R.id.editText2).performClick();
		Dialog regions = ShadowDialog.getLatestDialog();
		turn((WheelView) regions.findViewById(R.id.province), 1);
		turn((WheelView) regions.findViewById(R.id.city), 1);
		turn((WheelView) regions.findViewById(R.id.area), 1);
		regions.onBackPressed();
		type(add, R.id.editText1, "张三&李四");
		type(add, R.id.editText3, "中关村大街1号A座&B座");
		type(add, R.id.editText4, "13912345678");
		// The delivery time is typed straight into the field instead of picked from the dialog.
		type(add, R.id.editText5, "不限送货时间");
		add.findViewById(R.id.btn_submit).performClick();
		TestShop.idle(add::isFinishing);
		Store.Address a = addressesOf(uid).get(0);
		assertEquals("张三&李四/中关村大街1号A座&B座", a.consignee + "/" + a.address);

		Intent it = new Intent(RuntimeEnvironment.getApplication(), UserAddrDetailActivity.class);
		// address_id makes the screen load that address and then update it.
		UserAddrDetailActivity edit = Robolectric.buildActivity(UserAddrDetailActivity.class,
				it.putExtra("address_id", a.addressId)).setup().get();
		TestShop.idle(() -> a.consignee.equals(text(edit.getWindow().getDecorView(), R.id.editText1)));
		type(edit, R.id.editText3, "东直门大街5号&6号");
		edit.findViewById(R.id.btn_submit).performClick();
		TestShop.idle(edit::isFinishing);
		assertEquals("张三&李四/东直门大街5号&6号", a.consignee + "/" + a.address);

		// Adds a second default address; picking row 1 at checkout must leave a's text unchanged
		// and its isDefault 1.
		address(uid, "乙", 1);
		it = new Intent(RuntimeEnvironment.getApplication(), UserAddrsActivity.class).putExtra("isOrder", true);
		UserAddrsActivity addrs = loaded(Robolectric.buildActivity(UserAddrsActivity.class, it).setup().get());
		list(addrs).performItemClick(row(list(addrs), 1), 1, 1);
		TestShop.idle(() -> shadowOf(addrs).getResultIntent() != null);
		assertEquals("张三&李四/东直门大街5号&6号/1", a.consignee + "/" + a.address + "/" + a.isDefault);
	}

	/** 填错时的提示，按代码的检查顺序；都不发到服务端 */
	@Test
	public void badFieldsGiveTheCodesMessages() {
		String uid = TestShop.newUser().userId;
		UserAddrDetailActivity detail = Robolectric.buildActivity(UserAddrDetailActivity.class).setup().get();
		View submit = detail.findViewById(R.id.btn_submit);
		// Each click checks one more field; the toast is read right after the click, without
		// idling.
		submit.performClick();
		assertEquals(detail.getString(R.string.not_empty_addressor), ShadowToast.getTextOfLatestToast());
		// A one-character consignee gives error_addressor.
		type(detail, R.id.editText1, "王");
		submit.performClick();
		assertEquals(detail.getString(R.string.error_addressor), ShadowToast.getTextOfLatestToast());
		type(detail, R.id.editText1, "王五");
		submit.performClick();
		assertEquals(detail.getString(R.string.not_empty_area), ShadowToast.getTextOfLatestToast());

		detail.findViewById(R.id.editText2).performClick(); // 打开地区又不选
		Dialog regions = ShadowDialog.getLatestDialog();
		regions.onBackPressed();
		submit.performClick();
		// Opening the dialog without turning a wheel counts as no choice: select_add rather than
		// not_empty_area.
		assertEquals(detail.getString(R.string.select_add), ShadowToast.getTextOfLatestToast());

		detail.findViewById(R.id.editText2).performClick();
		// The dialog object from the first open is turned again, so the page must reuse one region
		// dialog.
		turn((WheelView) regions.findViewById(R.id.province), 3); // 上海
		turn((WheelView) regions.findViewById(R.id.city), 1);
		turn((WheelView) regions.findViewById(R.id.area), 2); // 徐汇区
		regions.onBackPressed();
		submit.performClick();
		assertEquals(detail.getString(R.string.not_empty_address), ShadowToast.getTextOfLatestToast());
		type(detail, R.id.editText3, "漕溪北路1号");
		// A seven-digit phone gives error_phone.
		type(detail, R.id.editText4, "1391234");
		submit.performClick();
		assertEquals(detail.getString(R.string.error_phone), ShadowToast.getTextOfLatestToast());
		type(detail, R.id.editText4, "13912345678");
		submit.performClick();
		assertEquals(detail.getString(R.string.not_empty_date), ShadowToast.getTextOfLatestToast());
		assertFalse(detail.isFinishing());
		// No address reached the server for this user.
		assertTrue(addressesOf(uid).isEmpty());
	}
}
