// 替身（stand-in）：代替 android.support.v8.renderscript.RenderScript（支持库的 RenderScript 上下文）。
// 这里的模糊在 Java 中完成（见 ScriptIntrinsicBlur），上下文不持有任何东西。
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {

	private RenderScript() {
	}

	public static RenderScript create(Context context) {
		return new RenderScript();
	}
}
