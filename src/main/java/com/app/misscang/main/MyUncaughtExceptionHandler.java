/*
 * Logs an uncaught exception with the package and thread name, then passes it to whatever default
 * handler was installed when this instance was built.
 */
package com.app.misscang.main;

import android.content.Context;
import android.util.Log;

/**
 * 记录程序崩溃,再交给系统默认的处理
 */
public class MyUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "MyUncaughtExceptionHandler";
	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;

	public MyUncaughtExceptionHandler(Context context) {
		this.context = context;
		// This is captured at construction. If it is null, a crash is only logged here.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, context.getPackageName() + " 崩溃, 线程: " + thread.getName(), ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
