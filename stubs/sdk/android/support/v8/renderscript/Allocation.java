// 替身（stand-in）：代替 android.support.v8.renderscript.Allocation。
// 一块 ARGB 像素（int[]），可从 Bitmap 读入、按 Type 新建、再写回 Bitmap。
package android.support.v8.renderscript;

import android.graphics.Bitmap;

public class Allocation {
	public static final int USAGE_SCRIPT = 1;

	public enum MipmapControl {
		MIPMAP_NONE
	}

	private final Type type;
	final int[] pixels;

	private Allocation(Type type) {
		this.type = type;
		pixels = new int[type.width * type.height];
	}

	/**
	 * rs, mips and usage are ignored here; pixels are just copied into an int array.
	 */
	public static Allocation createFromBitmap(RenderScript rs, Bitmap bitmap,
			MipmapControl mips, int usage) {
		Allocation a = new Allocation(new Type(bitmap.getWidth(), bitmap.getHeight()));
		bitmap.getPixels(a.pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		return a;
	}

	public static Allocation createTyped(RenderScript rs, Type type) {
		return new Allocation(type);
	}

	public Type getType() {
		return type;
	}

	public void copyTo(Bitmap bitmap) {
		bitmap.setPixels(pixels, 0, type.width, 0, 0, type.width, type.height);
	}
}
