// 替身（stand-in）：代替 android-gif-drawable 的 pl.droidsonroids.gif.GifImageView
// （原库只以原生代码提供）。显示 GifDrawable 的 ImageView，在布局中使用。
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

	/**
	 * A GIF given as src is not animated here, unlike the library's view.
	 */
	public GifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Movie 只能在软件层上绘制
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}
}
