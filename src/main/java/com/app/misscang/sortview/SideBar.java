/*
 * A vertical index bar that draws A to Z and # in 27 equal-height rows. A touch is mapped to a
 * row. When the row changes, the listener is told and the optional overlay text view shows that
 * letter. The choose field is set by touch handling and read by drawing to highlight the current
 * row. Lifting or cancelling the touch resets it and hides the overlay.
 */
package com.app.misscang.sortview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧的字母索引条A-Z和#，触摸到的字母通知OnTouchingLetterChangedListener，并在中间的TextView里显示
 */
public class SideBar extends View {

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/* 当前触摸的字母，-1为没有 */
	private int choose = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private TextView mTextDialog;

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 12sp is converted to pixels with scaledDensity, so the letters follow the user's font
		// scale.
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * 显示当前字母的TextView
	 */
	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		onTouchingLetterChangedListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// For example, a 540 px tall bar gives 20 px per row.
		float singleHeight = (float) getHeight() / LETTERS.length;
		float x = getWidth() / 2f;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#ef485a") : Color.parseColor("#555252"));
			// ascent is negative, so this centers the glyph vertically in its row. With a 20 px
			// row, ascent -9 and descent 3, the baseline sits 13 px below the row top.
			float y = singleHeight * i + (singleHeight - paint.ascent() - paint.descent()) / 2;
			canvas.drawText(LETTERS[i], x, y, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// For example, y 250 in a 540 px bar gives 250 / 540 × 27 = 12.5, which truncates to 12,
		// the letter "M". Touches above or below the bar give indexes outside 0 to 26, and the
		// check below ignores them.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			setBackgroundColor(Color.parseColor("#33000000"));
			// The listener fires only when the row changes, so sliding within one letter does not
			// repeat the callback.
			if (index != choose && index >= 0 && index < LETTERS.length) {
				choose = index;
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
				}
				if (mTextDialog != null) {
					mTextDialog.setText(LETTERS[index]);
					mTextDialog.setVisibility(View.VISIBLE);
				}
			}
			break;
		}
		invalidate();
		// This handles every event itself without calling super, so the view's own touch listeners
		// and onTouchEvent never see them.
		return true;
	}

	/**
	 * 触摸的字母改变
	 */
	public interface OnTouchingLetterChangedListener {
		/**
		 * Receives the letter string just touched, "A" to "Z" or "#".
		 */
		void onTouchingLetterChanged(String s);
	}
}
