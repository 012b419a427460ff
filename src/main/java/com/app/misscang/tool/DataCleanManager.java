/*
 * Empties the app's external cache directory by walking it depth first.
 */
package com.app.misscang.tool;

import android.content.Context;

import java.io.File;

/**
 * 本地缓存清理
 */
public class DataCleanManager {

	/**
	 * 清除外部cache下的内容(/mnt/sdcard/android/data/com.xxx.xxx/cache)
	 */
	public static void cleanExternalCache(Context context) {
		deleteFilesByDirectory(context.getExternalCacheDir());
	}

	// 删除目录下的文件和子目录,保留目录本身(没有SD卡时目录为null)
	private static void deleteFilesByDirectory(File directory) {
		if (directory != null && directory.isDirectory()) {
			for (File item : directory.listFiles()) {
				// Children go first because File.delete removes a directory only when it is empty;
				// a plain file fails isDirectory and ends the recursion.
				deleteFilesByDirectory(item);
				item.delete();
			}
		}
	}
}
