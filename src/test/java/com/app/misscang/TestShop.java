package com.app.misscang;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.app.misscang.main.MainApp;
import com.app.misscang.util.SharedSetting;

import java.util.function.BooleanSupplier;

import shopserver.ShopServer;
import shopserver.Store;

/** 测试帮手：启动商城服务；空转主线程 Looper，等 loopj 的应答送到 */
public class TestShop {

	/**
	 * 启动商城服务（每个类加载器一次）并把地址设给 misscang.host。
	 * 要在 App 的类加载前调用（APIManager.HOST 在 APIManager 加载时读取；MainApp.onCreate 就会发请求），
	 * 所以放在测试类的 @BeforeClass 里。
	 */
	public static void start() {
		ShopServer.start();
	}

	/**
	 * 反复空转主线程 Looper（loopj 在自己的线程上收应答，再经主线程 Looper 交给界面），直到条件成立或约 10 秒过去。
	 * 按次数计时：沙箱里 System.currentTimeMillis 是 Robolectric 的假时钟，不会自己走。
	 */
	public static void idle(BooleanSupplier until) {
		for (int i = 0; ; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			// The limit is 500 passes of about 20 ms, roughly 10 seconds; on timeout it returns
			// quietly and the caller's assert reports the failure.
			if (until.getAsBoolean() || i >= 500) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// Keep the interrupt flag set for the caller.
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	/** 以商城里的用户登录，和登录成功后 App 自己记下的一样（用户 ID、手机号、已登录） */
	public static void loginAs(String userId, String userName) {
		MainApp app = MainApp.getAppInstance();
		SharedSetting.setUser_id(app, userId);
		SharedSetting.setUser_name(app, userName);
		SharedSetting.setLogin(app, true);
		app.setUser_id(userId);
		app.setUser_name(userName);
		app.setLoginStatus(1);
	}

	/** 商城里新建一个用户（密码 123456），并以他登录 */
	public static Store.User newUser() {
		Store.User u = new Store.User();
		// Last 8 digits of nanoTime, zero-padded: 123456789012 gives "56789012", so ID "956789012"
		// and phone "13956789012".
		String n = String.format("%08d", System.nanoTime() % 100000000);
		u.userId = "9" + n;
		u.userName = "139" + n;
		u.password = "123456";
		synchronized (Store.get()) {
			Store.get().users.add(u);
		}
		loginAs(u.userId, u.userName);
		return u;
	}
}
