// 替身（stand-in）：代替 com.polites.android.FlakeView（飘落动画视图）。
// 加入窗口后，若干个 droid 图片从上方飘落、旋转，落出底部后再从顶部落下，直到视图移出窗口。
package com.polites.android;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.View;

import java.util.Random;

public class FlakeView extends View {
	private static final int NUM_FLAKES = 12;

	// 飘落的图片
	public Bitmap droid;

	private final float[] x = new float[NUM_FLAKES];
	private final float[] y = new float[NUM_FLAKES];
	private final float[] speed = new float[NUM_FLAKES]; // 像素/秒
	private final float[] rotation = new float[NUM_FLAKES];
	private final float[] rotationSpeed = new float[NUM_FLAKES]; // 度/秒
	private final Random random = new Random();
	private final Matrix matrix = new Matrix();
	private final ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
	private long prevTime;

	public FlakeView(Context context) {
		super(context);
		animator.setDuration(1000);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				long now = SystemClock.uptimeMillis();
				float secs = (now - prevTime) / 1000f;
				prevTime = now;
				for (int i = 0; i < NUM_FLAKES; i++) {
					y[i] += speed[i] * secs;
					rotation[i] += rotationSpeed[i] * secs;
					if (droid != null && y[i] > getHeight()) {
						place(i, -droid.getHeight());
					}
				}
				invalidate();
			}
		});
	}

	private void place(int i, float top) {
		float density = getResources().getDisplayMetrics().density;
		x[i] = random.nextFloat() * getWidth();
		y[i] = top;
		speed[i] = (50 + random.nextFloat() * 150) * density;
		rotation[i] = random.nextFloat() * 360;
		rotationSpeed[i] = random.nextFloat() * 90 - 45;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		for (int i = 0; i < NUM_FLAKES; i++) {
			place(i, -random.nextFloat() * h);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		prevTime = SystemClock.uptimeMillis();
		animator.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		animator.cancel();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (droid == null) {
			return;
		}
		float hw = droid.getWidth() / 2f;
		float hh = droid.getHeight() / 2f;
		for (int i = 0; i < NUM_FLAKES; i++) {
			matrix.setTranslate(-hw, -hh);
			matrix.postRotate(rotation[i]);
			matrix.postTranslate(x[i] + hw, y[i] + hh);
			canvas.drawBitmap(droid, matrix, null);
		}
	}
}
