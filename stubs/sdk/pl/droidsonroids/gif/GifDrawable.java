// 替身（stand-in）：代替 android-gif-drawable 的 pl.droidsonroids.gif.GifDrawable
// （原库只以原生代码提供，JVM 里载入不了）。用 android.graphics.Movie 解码，按时间绘制各帧。
package pl.droidsonroids.gif;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.io.IOException;

public class GifDrawable extends Drawable implements Runnable {
	private static final int FRAME_DELAY = 16;

	private final Movie movie;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	/**
	 * This starts as false, so only the first frame is drawn until start() is called; the
	 * library's GifDrawable plays as soon as it is built.
	 */
	private boolean running;
	private long startTime;

	public GifDrawable(byte[] bytes) throws IOException {
		movie = Movie.decodeByteArray(bytes, 0, bytes.length);
		if (movie == null || movie.width() == 0 || movie.height() == 0) {
			throw new IOException("无法解码 GIF");
		}
	}

	public void start() {
		running = true;
		startTime = SystemClock.uptimeMillis();
		invalidateSelf();
	}

	@Override
	public void run() {
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		int duration = movie.duration();
		movie.setTime(running && duration > 0 ? (int) ((SystemClock.uptimeMillis() - startTime) % duration) : 0);
		Rect b = getBounds();
		canvas.save();
		canvas.translate(b.left, b.top);
		canvas.scale((float) b.width() / movie.width(), (float) b.height() / movie.height());
		movie.draw(canvas, 0, 0, paint);
		canvas.restore();
		if (running) {
			scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_DELAY);
		}
	}

	@Override
	public int getIntrinsicWidth() {
		return movie.width();
	}

	@Override
	public int getIntrinsicHeight() {
		return movie.height();
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
