/*
 * Robolectric tests of the personal centre (UserInfoActivity) and the pages it opens, run against
 * the local shop server. Tests put data straight into the shared Store, click views, and poll with
 * TestShop.idle until server replies reach the UI. They then compare what the views show with
 * values read back from Store. next() takes the next launched intent and fails when there is none.
 * page() fetches a URL over HTTP so the served content can be checked. newUser registers through
 * AccountTest and then sets the logged-in state, so the centre opens as that user. The version
 * test changes Store's version and sets version.now back in finally.
 */
package com.app.misscang;

import static com.app.misscang.AccountTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.misscang.main.AboutusActivity;
import com.app.misscang.main.FavActivity;
import com.app.misscang.main.FeedbackActivity;
import com.app.misscang.main.HomeActivity;
import com.app.misscang.main.LoginActivity;
import com.app.misscang.main.MainApp;
import com.app.misscang.main.ModiPwdActivity;
import com.app.misscang.main.MyCoinActivity;
import com.app.misscang.main.MySingleActivity;
import com.app.misscang.main.UserAddrsActivity;
import com.app.misscang.main.UserInfoActivity;
import com.app.misscang.main.UserNoPayActivity;
import com.app.misscang.main.UserOrderActivity;
import com.app.misscang.net.APIManager;
import com.app.misscang.util.SharedSetting;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import shopserver.Store;

/** 个人中心：数目和女神币、各入口、联系我们、清缓存、检查更新、退出；我的女神币；意见反馈；关于和女神币规则 */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {

	@BeforeClass
	public static void server() {
		TestShop.start();
	}

	/** 注册一个新用户并登录，返回用户 ID */
	static String newUser() {
		// Each call gets a new phone number, so repeated runs against the same Store don't collide
		// on registration.
		String phone = AccountTest.newPhone();
		String userId = AccountTest.register(phone, "abc123");
		// Writes both the shared preferences and MainApp, so activities built afterwards treat the
		// user as logged in without going through LoginActivity.
		TestShop.loginAs(userId, phone);
		return userId;
	}

	static Intent next(Activity act) {
		// getNextStartedActivity removes the intent from the queue. Each call therefore sees the
		// next launch, and calling twice for one click fails on the second call.
		Intent it = shadowOf(act).getNextStartedActivity();
		assertNotNull("没有打开下一页", it);
		return it;
	}

	static String page(String url) throws IOException {
		// try-with-resources closes the stream. The whole body is read and decoded as UTF-8 so
		// Chinese text can be matched.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void centreShowsServerCountsAndCoinsThenLogout() {
		String userId = newUser();
		// 收藏和待付款订单属于别的页面，这里直接放进服务端
		Store.Favorite fav = new Store.Favorite();
		fav.userId = userId;
		fav.goodsId = "101";
		Store.get().favorites.add(fav);
		Store.Order order = new Store.Order();
		// The "C" prefix plus the user ID keeps the order number unique per new user.
		order.orderNo = "C" + userId;
		order.userId = userId;
		Store.get().orders.add(order);

		ActivityController<UserInfoActivity> ctl = Robolectric.buildActivity(UserInfoActivity.class).setup();
		UserInfoActivity centre = ctl.get();
		// 第一次进来同时领每日女神币；再回到这页时余额里就有了
		TestShop.idle(() -> Store.get().user(userId).coins > 0 && text(centre, R.id.textView2).equals("1"));
		// Pausing and resuming makes the page load again, and this time the balance includes the
		// coins just granted.
		ctl.pause().resume();
		// The expected text is read after the grant, so it already includes the daily coins.
		String coins = String.valueOf(Store.get().user(userId).coins);
		TestShop.idle(() -> text(centre, R.id.txt_time).equals(coins));
		assertEquals(coins, text(centre, R.id.txt_time));
		assertEquals("1", text(centre, R.id.textView2));
		assertEquals("0", text(centre, R.id.textView3));
		assertEquals("1", text(centre, R.id.textView5));
		// Set from the server's reply because of the unpaid order seeded above.
		assertTrue(MainApp.getAppInstance().hasNoPay);
		String phone = Store.get().user(userId).userName;
		// The phone is masked as its first 4 characters, three asterisks, then the rest from index
		// 7. For example, 13912345678 becomes 1391***5678.
		assertEquals(phone.substring(0, 4) + "***" + phone.substring(7), text(centre, R.id.textView1));

		centre.findViewById(R.id.btn_logout).performClick();
		assertTrue(centre.isFinishing());
		// Logout clears the user ID both in preferences and in MainApp.
		assertEquals("", SharedSetting.getUser_id(centre, ""));
		assertEquals("", MainApp.getAppInstance().getUser_id());
	}

	@Test
	public void shortcutsOpenTheirScreensThroughLoginGate() {
		// ids and screens are parallel arrays: clicking ids[i] must end in screens[i], so both
		// must keep the same length and order.
		int[] ids = { R.id.rel_nopay, R.id.rel_waitgood, R.id.rel_like, R.id.cell_myorder, R.id.cell_useraddrs,
				R.id.cell_myshoworder };
		Class<?>[] screens = { UserNoPayActivity.class, UserOrderActivity.class, FavActivity.class,
				UserOrderActivity.class, UserAddrsActivity.class, MySingleActivity.class };
		// This page is built before any loginAs in this test, so each shortcut first sends the
		// user to the login page.
		UserInfoActivity out = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		out.findViewById(R.id.btn_login).performClick();
		assertEquals(1, next(out).getIntExtra("type", 0));
		for (int i = 0; i < ids.length; i++) {
			out.findViewById(ids[i]).performClick();
			Intent gate = next(out);
			assertEquals(LoginActivity.class.getName(), gate.getComponent().getClassName());
			assertEquals(1, gate.getIntExtra("type", 0));
			// Reporting RESULT_OK from the login page stands for a successful login. The centre
			// then opens the page that was originally asked for.
			shadowOf(out).receiveResult(gate, Activity.RESULT_OK, new Intent());
			assertEquals(screens[i].getName(), next(out).getComponent().getClassName());
		}
		// My coins is not behind the login gate, and the change-password entry stays hidden while
		// logged out.
		out.findViewById(R.id.cell_mycoin).performClick();
		assertEquals(MyCoinActivity.class.getName(), next(out).getComponent().getClassName());
		assertEquals(View.GONE, out.findViewById(R.id.modiinfo).getVisibility());

		TestShop.loginAs("1", "13800138000");
		UserInfoActivity in = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		// Once logged in, the same shortcuts open their pages directly, with no login intent in
		// between.
		for (int i = 0; i < ids.length; i++) {
			in.findViewById(ids[i]).performClick();
			assertEquals(screens[i].getName(), next(in).getComponent().getClassName());
		}
		in.findViewById(R.id.rel_waitgood).performClick();
		// The awaiting-goods shortcut opens the order list with state 2.
		assertEquals(2, next(in).getIntExtra("UserOrderActivity_state", 0));
		in.findViewById(R.id.modiinfo).performClick();
		assertEquals(ModiPwdActivity.class.getName(), next(in).getComponent().getClassName());
	}

	@Test
	public void contactSheetClearCacheAndUpdateCheck() throws IOException {
		UserInfoActivity centre = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		centre.findViewById(R.id.cell_conn).performClick();
		assertEquals(View.VISIBLE, centre.findViewById(R.id.layout_contact).getVisibility());
		// The phone text arrives with a server reply, so the click waits for it.
		TestShop.idle(() -> text(centre, R.id.tv_phone).length() > 0);
		centre.findViewById(R.id.tv_phone).performClick();
		// peek leaves the intent queued, so next() can still take it.
		TestShop.idle(() -> shadowOf(centre).peekNextStartedActivity() != null);
		Intent dial = next(centre);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The number dialled is the shop's customer phone from Store.
		assertEquals("tel:" + Store.get().shop.customerPhone, dial.getDataString());
		centre.findViewById(R.id.tv_mail).performClick();
		Intent mail = next(centre);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		centre.findViewById(R.id.tv_cancel).performClick();
		// Cancel sets the sheet to INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, centre.findViewById(R.id.layout_contact).getVisibility());

		// A file under img in the external cache shows that clearing removes both the files and
		// their folder.
		File cached = new File(centre.getExternalCacheDir(), "img/1.png");
		cached.getParentFile().mkdirs();
		assertTrue(cached.createNewFile());
		centre.findViewById(R.id.cell_cache).performClick();
		assertFalse(cached.exists());
		assertFalse(cached.getParentFile().exists());
		assertEquals(centre.getString(R.string.cache_clean), ShadowToast.getTextOfLatestToast());

		// 没有新版本
		centre.findViewById(R.id.cell_version).performClick();
		// With no newer version, the dialog shows the up-to-date text instead of version details.
		Dialog newest = ShadowDialog.getLatestDialog();
		assertEquals(centre.getString(R.string.now_version), ((TextView) newest.findViewById(R.id.txt_content)).getText().toString());

		// 有新版本：启动时记下的版本信息，在这里再提示
		Store.Version v = Store.get().version;
		String now = v.now;
		v.now = "9.0.0";
		v.title = "新版本 9.0.0";
		try {
			// Start-up records the version info in MainApp. The centre shows the prompt from that
			// stored info, not from a new request.
			HomeActivity home = StartTest.startHome();
			TestShop.idle(() -> MainApp.getAppInstance().getVersionInfo() != null);
			// The start-up update dialog is dismissed, so the latest dialog read later is the one
			// the centre opens.
			ShadowDialog.getLatestDialog().dismiss();
			home.findViewById(R.id.btn_user).performClick();
			// The centre is built from the intent that home's user button launched.
			UserInfoActivity again = Robolectric.buildActivity(UserInfoActivity.class, next(home)).setup().get();
			again.findViewById(R.id.cell_version).performClick();
			Dialog update = ShadowDialog.getLatestDialog();
			assertTrue(update.isShowing());
			assertEquals("新版本 9.0.0", ((TextView) update.findViewById(R.id.txtversion)).getText().toString());
		} finally {
			// Only version.now is restored; the title stays "新版本 9.0.0" for later tests.
			v.now = now;
		}
	}

	@Test
	public void myCoinsAndDailyCoinPopup() {
		String userId = newUser();
		UserInfoActivity centre = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		// For a new user, the daily-coin popup appears as soon as the centre is set up, before any
		// polling.
		Dialog popup = ShadowDialog.getLatestDialog();
		assertNotNull("没有女神币弹窗", popup);
		popup.findViewById(R.id.txt_link_activity).performClick();
		Intent rules = next(centre);
		assertEquals(AboutusActivity.class.getName(), rules.getComponent().getClassName());
		// from_coin 9 is the extra that opens AboutusActivity as the coin-rules page.
		assertEquals(9, rules.getIntExtra("from_coin", 0));
		TestShop.idle(() -> Store.get().user(userId).coins > 0);

		centre.findViewById(R.id.cell_mycoin).performClick();
		MyCoinActivity coin = Robolectric.buildActivity(MyCoinActivity.class, next(centre)).setup().get();
		ListView list = (ListView) coin.findViewById(R.id.listView1);
		// The adapter is set only when the coin history reply arrives.
		TestShop.idle(() -> list.getAdapter() != null);
		assertEquals(String.valueOf(Store.get().user(userId).coins), text(coin, R.id.textView1));
		// A new user's only coin record is the daily-login grant.
		assertEquals(1, list.getAdapter().getCount());
		TextView row = (TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1);
		// Row text is "每日登录" followed by two spaces, "+", and the shop's daily amount.
		assertEquals("每日登录  +" + Store.get().shop.dailyCoin, row.getText().toString());
		coin.findViewById(R.id.txt_link).performClick();
		assertEquals(9, next(coin).getIntExtra("from_coin", 0));
	}

	@Test
	public void feedbackIsStored() {
		TestShop.loginAs("1", "13800138000");
		UserInfoActivity centre = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		centre.findViewById(R.id.cell_appsuggest).performClick();
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, next(centre)).setup().get();
		// A single character is below the 2-character minimum, so nothing is sent and a toast
		// appears.
		AccountTest.type(feedback, R.id.edt_text, "好");
		feedback.findViewById(R.id.button_submit).performClick();
		assertEquals("输入字数不低于2位", ShadowToast.getTextOfLatestToast());

		// The & and = must survive form encoding for the content check below. nanoTime keeps the
		// message unique.
		String msg = "希望多上新款 & 尺码表=准一点 " + System.nanoTime();
		AccountTest.type(feedback, R.id.edt_text, msg);
		// The counter shows the typed length.
		assertEquals(String.valueOf(msg.length()), text(feedback, R.id.text_num));
		feedback.findViewById(R.id.button_submit).performClick();
		// The page finishes only after the server accepts the feedback.
		TestShop.idle(feedback::isFinishing);
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
		// The stored feedback is taken as the last entry in the list.
		Store.Feedback stored = Store.get().feedbacks.get(Store.get().feedbacks.size() - 1);
		assertEquals(msg, stored.content);
		assertEquals("1", stored.userId);
		// The app sends its own version along with the feedback.
		assertEquals(MainApp.getVersion(), stored.version);
	}

	@Test
	public void aboutPageAndCoinRules() throws IOException {
		UserInfoActivity centre = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		centre.findViewById(R.id.cell_aboutus).performClick();
		AboutusActivity about = Robolectric.buildActivity(AboutusActivity.class, next(centre)).setup().get();
		String url = shadowOf((WebView) about.findViewById(R.id.webview1)).getLastLoadedUrl();
		// The about page loads a fixed path on the server host.
		assertEquals(APIManager.HOST + "/aboutus.html", url);
		// Fetching the URL over HTTP checks that the server really serves the shop's about text.
		assertTrue(page(url).contains(Store.get().shop.about));

		// Building with from_coin 9 directly gives the same rules page that the popup and the coin
		// page open.
		AboutusActivity rules = Robolectric.buildActivity(AboutusActivity.class,
				new Intent(centre, AboutusActivity.class).putExtra("from_coin", 9)).setup().get();
		assertEquals("女神币规则", text(rules, R.id.text_title));
		WebView web = (WebView) rules.findViewById(R.id.webview1);
		// The rules URL is loaded only after an asynchronous step, so the test waits for it.
		TestShop.idle(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertEquals(Store.get().url("/web/coinrule"), shadowOf(web).getLastLoadedUrl());
		assertTrue(page(shadowOf(web).getLastLoadedUrl()).contains(Store.get().shop.coinRule));
	}
}
