// 替身（stand-in）：代替 ASimpleCache 的 org.afinal.simplecache.ACache。
// 一个文件缓存：每个键一个文件，放在应用缓存目录的 ACache 子目录里（UTF-8 文本）。
package org.afinal.simplecache;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ACache {
	private final File dir;

	private ACache(File dir) {
		this.dir = dir;
		dir.mkdirs();
	}

	/**
	 * A new instance is built on every call, whereas the library keeps one instance per cache
	 * directory.
	 */
	public static ACache get(Context context) {
		return new ACache(new File(context.getCacheDir(), "ACache"));
	}

	public void put(String key, String value) {
		try {
			Files.write(file(key).toPath(), value.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			Log.e("ACache", "写入缓存失败：" + key, e);
		}
	}

	public String getAsString(String key) {
		File f = file(key);
		if (!f.exists()) {
			return null;
		}
		try {
			return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			Log.e("ACache", "读取缓存失败：" + key, e);
			return null;
		}
	}

	public void remove(String key) {
		file(key).delete();
	}

	private File file(String key) {
		return new File(dir, String.valueOf(key.hashCode()));
	}
}
