/*
 * Runs the app from a plain main method. The shop server is started first, then the nested Run
 * class is run through JUnitCore under the Robolectric runner. Run starts the manifest's launcher
 * activity and follows the intent it issues to the home screen. It waits until the home screen's
 * topic list has items, then prints what is visible. hasFeed and print walk the view tree
 * recursively, and title decides which list items get printed.
 */
package com.app.misscang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.app.misscang.data.DataSpeciallist;
import com.app.misscang.main.HomeActivity;
import com.app.misscang.main.StartupActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopServer;

/**
 * 启动命令的程序：起商城服务，像 Android 那样启动 App（Application MainApp，启动页 StartupActivity），
 * 跟着它进入首页 HomeActivity，等首页的专题数据到了，打印屏幕上显示的内容，然后退出。
 * Robolectric 的沙箱只由它的 JUnit runner 建立，所以 App 在嵌套的测试类 Run 里跑。
 */
public class Launcher {

	public static void main(String[] args) {
		System.out.println("商城服务：" + ShopServer.start());
		// JUnitCore collects failures in the Result instead of throwing them, so each trace is
		// printed here. The exit code then reports the outcome: 0 when every test passed, 1
		// otherwise.
		Result result = new JUnitCore().run(Run.class);
		for (Failure f : result.getFailures()) {
			System.out.println(f.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Run {

		@Test
		public void start() throws Exception {
			Context app = RuntimeEnvironment.getApplication();
			// Resolving the launch intent through the package manager tests the manifest entry
			// itself; a missing MAIN/LAUNCHER entry yields null and fails the next assert.
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			assertNotNull("清单里没有启动页（MAIN/LAUNCHER）", launch);
			assertEquals(StartupActivity.class.getName(), launch.getComponent().getClassName());
			// setup() drives create, start, post-create, resume and visible, so the startup screen
			// runs its normal launch path.
			Activity startup = Robolectric.buildActivity(StartupActivity.class, launch).setup().get();

			// 启动页在自己的线程里等够 1.2 秒，再经主线程 Handler 跳到首页
			Intent[] next = new Intent[1];
			// A one-element array lets the lambda keep the intent it found, because captured
			// locals must be effectively final; the assert below catches a wait that ended without
			// one.
			TestShop.idle(() -> (next[0] = shadowOf(startup).getNextStartedActivity()) != null);
			assertNotNull("启动页没有跳到首页", next[0]);
			assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
			// Building the home screen from the intent the startup screen issued carries over any
			// extras it set.
			Activity home = Robolectric.buildActivity(HomeActivity.class, next[0]).setup().get();

			// Waits on the decor view because the topic list is somewhere in the home layout, not
			// at a known id.
			TestShop.idle(() -> hasFeed(home.getWindow().getDecorView()));
			// 让延时的界面收尾（加载动画收起、布局）走完
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

			System.out.println("== " + home.getClass().getSimpleName() + " ==");
			// Clipping by on-screen rectangle only means something after layout; a decor width
			// above 0 shows layout happened, otherwise every visible view is printed.
			print(home.getWindow().getDecorView(), home.getWindow().getDecorView().getWidth() > 0);
			// The latest dialog may already be dismissed, hence the isShowing check; its views are
			// printed without the rectangle check.
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				System.out.println("== 对话框 ==");
				print(dialog.getWindow().getDecorView(), false);
			}
		}
	}

	/** 首页的专题列表里有了数据 */
	static boolean hasFeed(View v) {
		// An AdapterView is judged by its adapter's items rather than its child views. At most the
		// first 50 items are checked, and a null adapter ends the loop at once.
		if (v instanceof AdapterView) {
			Adapter adapter = ((AdapterView<?>) v).getAdapter();
			for (int i = 0; adapter != null && i < Math.min(adapter.getCount(), 50); i++) {
				if (adapter.getItem(i) instanceof DataSpeciallist) {
					return true;
				}
			}
		} else if (v instanceof ViewGroup) {
			// Other containers are searched depth first, stopping at the first list that holds a
			// topic.
			ViewGroup group = (ViewGroup) v;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (hasFeed(group.getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}

	/** 打印看得见的文字；列表打印各项的标题 */
	static void print(View v, boolean laidOut) {
		// Returning on a hidden view also skips its whole subtree; when laidOut is true, views
		// clipped or scrolled fully off screen are dropped as well.
		if (v.getVisibility() != View.VISIBLE || (laidOut && !v.getGlobalVisibleRect(new Rect()))) {
			return;
		}
		if (v instanceof AdapterView) {
			Adapter adapter = ((AdapterView<?>) v).getAdapter();
			// Titles come from the adapter, so items whose rows were never created as views still
			// print, capped at 50.
			for (int i = 0; adapter != null && i < Math.min(adapter.getCount(), 50); i++) {
				String title = title(adapter.getItem(i));
				if (title != null) {
					System.out.println("  · " + title);
				}
			}
		} else if (v instanceof TextView) {
			// Buttons and other TextView subclasses reach this branch too; empty text prints no
			// blank line.
			CharSequence text = ((TextView) v).getText();
			if (text.length() > 0) {
				System.out.println(text);
			}
		} else if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), laidOut);
			}
		}
	}

	/** 列表项的标题：首页专题（不含通栏专题后面隐藏的占位项）、菜单等字符串项 */
	static String title(Object item) {
		if (item instanceof DataSpeciallist) {
			DataSpeciallist ds = (DataSpeciallist) item;
			// Items whose viewType is "3" give null, so print leaves them out.
			return "3".equals(ds.viewType) ? null : ds.spTitle;
		}
		// String items such as menu entries print as they are; any other item type gives null and
		// is skipped.
		return item instanceof CharSequence ? item.toString() : null;
	}
}
