/*
 * Robolectric tests of app start-up, run against the local shop server, which is started once for
 * the class. Each test goes through startHome, which builds StartupActivity, polls until it
 * launches HomeActivity, and then builds that page from the captured intent until the feed shows.
 * The tests cover the feed, banners and side menu, the update dialog, and the double-back exit.
 * Store.get() is shared by every test. Tests that change version.now set it back in finally,
 * because sameVersionShowsNoDialog needs the server version to equal the app's own.
 */
package com.app.misscang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ExpandableListView;
import android.widget.Gallery;
import android.widget.TextView;

import com.app.misscang.main.HomeActivity;
import com.app.misscang.main.MainApp;
import com.app.misscang.main.StartupActivity;
import com.app.misscang.main.frame.MainActivity;

import net.simonvt.menudrawer.MenuDrawer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@BeforeClass
	public static void server() {
		TestShop.start();
	}

	/** 服务器的版本号有一段位数更多（10.0.0 对 2.1.0）：也提示更新 */
	@Test
	public void newerVersionWithMoreDigitsShowsUpdateDialog() {
		Store.get().version.now = "10.0.0";
		try {
			startHome();
			TestShop.idle(() -> ShadowDialog.getLatestDialog() != null);
			assertNotNull("没有更新提示", ShadowDialog.getLatestDialog());
		} finally {
			// Runs even when an assertion fails, so later tests see the app's version again and
			// get no dialog.
			Store.get().version.now = MainApp.getVersion();
		}
	}

	/** 启动页 → 首页，等首页的专题数据到了 */
	static HomeActivity startHome() {
		// setup() takes the activity through create, start and resume, so start-up requests go out
		// here; the redirect can come only after replies arrive, hence the polling below.
		StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
		// A one-element array lets the lambda store the intent it found, since a lambda can only
		// capture effectively final locals.
		Intent[] next = new Intent[1];
		TestShop.idle(() -> (next[0] = shadowOf(startup).getNextStartedActivity()) != null);
		assertNotNull("启动页没有跳到首页", next[0]);
		assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
		// Building from the captured intent hands HomeActivity any extras the start-up page put on
		// it.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next[0]).setup().get();
		// Returns once the feed is present or after TestShop.idle's roughly 10-second limit, so
		// callers still have to assert.
		TestShop.idle(() -> Launcher.hasFeed(home.getWindow().getDecorView()));
		return home;
	}

	@Test
	public void startShowsHomeFeedBannersAndMenu() {
		HomeActivity home = startHome();
		assertTrue("首页没有专题", Launcher.hasFeed(home.getWindow().getDecorView()));
		Gallery banner = (Gallery) home.findViewById(R.id.banner);
		assertTrue("首页没有广告", banner.getAdapter() != null && banner.getAdapter().getCount() > 0);
		// startBean and payList come from separate replies, so both are awaited together.
		TestShop.idle(() -> MainApp.getAppInstance().startBean != null && MainApp.getAppInstance().payList != null);
		// Matching the store's customer phone shows that startBean was filled from the server and
		// not from defaults.
		assertEquals(Store.get().shop.customerPhone, MainApp.getAppInstance().startBean.getCustomerPhone());
		assertFalse(MainApp.getAppInstance().payList.isEmpty());

		home.openMenu();
		// mMenuDrawer is a static field on MainActivity, so the state read here belongs to
		// whichever drawer was built last.
		TestShop.idle(() -> MainActivity.mMenuDrawer.getDrawerState() == MenuDrawer.STATE_OPEN);
		assertEquals(MenuDrawer.STATE_OPEN, MainActivity.mMenuDrawer.getDrawerState());
		ExpandableListView menu = (ExpandableListView) home.findViewById(R.id.expandableListView);
		String[] groups = home.getResources().getStringArray(R.array.groups);
		// The loop compares titles by index, so the groups array must be in the same order as the
		// adapter's groups.
		assertEquals(4, menu.getExpandableListAdapter().getGroupCount());
		for (int i = 0; i < groups.length; i++) {
			// A null convertView makes the adapter inflate a fresh group row.
			TextView group = (TextView) menu.getExpandableListAdapter().getGroupView(i, false, null, menu)
					.findViewById(R.id.textView_m);
			assertEquals(groups[i], group.getText().toString());
		}
	}

	@Test
	public void newerServerVersionShowsUpdateDialog() {
		Store.get().version.now = "2.2.0";
		Store.get().version.title = "新版本 2.2.0";
		try {
			startHome();
			TestShop.idle(() -> ShadowDialog.getLatestDialog() != null);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertNotNull("没有更新提示", dialog);
			assertEquals("新版本 2.2.0", ((TextView) dialog.findViewById(R.id.txtversion)).getText().toString());
			// Only checks that some description is shown, not its exact text.
			assertTrue(((TextView) dialog.findViewById(R.id.txt_content)).getText().length() > 0);
		} finally {
			Store.get().version.now = MainApp.getVersion();
		}
	}

	@Test
	public void sameVersionShowsNoDialog() {
		startHome();
		// Relies on version.now equalling the app's version; the tests that change it restore it
		// in finally.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	@SuppressWarnings("removal")
	public void doubleBackExitsAfterToast() {
		HomeActivity home = startHome();
		// The first back press is consumed (returns true) and only shows the exit toast.
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(home.getString(R.string.app_exit), ShadowToast.getTextOfLatestToast());
		// The previous manager is kept and put back in finally, so later tests run with it again.
		SecurityManager before = System.getSecurityManager();
		// With this manager, System.exit throws instead of ending the test JVM. The empty
		// checkPermission allows every other check, including the later call that restores the old
		// manager.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			fail("第二次返回没有退出");
		} catch (SecurityException e) {
			// "exit 0" shows that the second back press called System.exit with status 0.
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
		// The exit is caught, yet the activity is already finishing, so finish() was called before
		// System.exit.
		assertTrue(home.isFinishing());
	}
}
