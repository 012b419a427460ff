// 替身（stand-in）：代替 android.support.v8.renderscript.Element（像素元素类型）。
// 只用到 U8_4：每像素 4 个 8 位通道，即 ARGB_8888 的一个 int。
package android.support.v8.renderscript;

public class Element {

	private Element() {
	}

	public static Element U8_4(RenderScript rs) {
		return new Element();
	}
}
