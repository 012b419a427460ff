/*
 * Draws a row of count dots centered in the view, with the selected dot filled in the selected
 * color. Other dots are filled in the normal color or, after setDrawHuan, drawn as rings in the
 * selected color. Radius, gap and ring stroke are fixed dp values scaled by density, and onMeasure
 * asks for exactly the dots plus padding.
 */
package com.app.misscang.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 图片翻页的小圆点指示器
 */
public class FlowIndicator extends View {

	private int count;
	private int seleted;
	private final float radius;
	private final float space;
	private int normalColor = Color.parseColor("#aaaaaa");
	private int seletedColor = Color.WHITE;
	/* 未选中的点画成圆环 */
	private boolean drawHuan;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public FlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		radius = 3 * density;
		space = 6 * density;
		paint.setStrokeWidth(density);
	}

	public void setCount(int count) {
		this.count = count;
		// Resets a selection that no longer exists; e.g. selection 4 becomes 0 when count drops to
		// 3.
		if (seleted >= count) {
			seleted = 0;
		}
		// The wanted width depends on count, so layout must be redone, not just a redraw.
		requestLayout();
		invalidate();
	}

	public void setSeletion(int index) {
		seleted = index;
		invalidate();
	}

	public void setDrawHuan() {
		drawHuan = true;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width is count diameters plus count-1 gaps; e.g. 3 dots at density 2 give 3*12 + 2*12 =
		// 60 px plus padding, with one extra pixel for the truncating cast.
		int w = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * space) + 1;
		int h = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius) + 1;
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float total = count * 2 * radius + Math.max(0, count - 1) * space;
		// Starts at the first dot's center so the row stays centered even when the view is wider
		// than measured.
		float x = (getWidth() - total) / 2 + radius;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			if (i == seleted) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(seletedColor);
			} else {
				paint.setStyle(drawHuan ? Paint.Style.STROKE : Paint.Style.FILL);
				paint.setColor(drawHuan ? seletedColor : normalColor);
			}
			// A ring's stroke is centered on its path, so shrinking the radius by half the stroke
			// keeps its outer edge level with a filled dot.
			canvas.drawCircle(x, y, drawHuan && i != seleted ? radius - paint.getStrokeWidth() / 2 : radius, paint);
			x += 2 * radius + space;
		}
	}
}
