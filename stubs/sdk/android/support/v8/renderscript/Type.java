// 替身（stand-in）：代替 android.support.v8.renderscript.Type（Allocation 的尺寸）。
package android.support.v8.renderscript;

public class Type {
	final int width;
	final int height;

	Type(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
