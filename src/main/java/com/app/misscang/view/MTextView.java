/*
 * Lays out and draws the text given to setMText itself, breaking at whichever character fills the
 * line width instead of at word boundaries. onMeasure and onDraw both call breakLines with the
 * content width, so the line count behind the height matches the lines drawn. Without setMText the
 * normal TextView path is used.
 */
package com.app.misscang.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 中英文混排的TextView：setMText设置的文字按字符折行，每行排满，不因英文单词提前换行
 */
public class MTextView extends TextView {

	private String mText;

	public MTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMText(String text) {
		mText = text;
		setText(text);
		requestLayout();
	}

	/**
	 * 按宽度逐字折行
	 */
	private List<String> breakLines(int width) {
		List<String> lines = new ArrayList<String>();
		TextPaint paint = getPaint();
		// Limit -1 keeps trailing empty strings, so text ending in a newline still gives a blank
		// last line.
		for (String para : mText.split("\n", -1)) {
			int start = 0;
			int len = para.length();
			if (len == 0) {
				lines.add("");
			}
			while (start < len) {
				// breakText counts how many characters fit in the width; before a width is known,
				// the whole rest goes on one line.
				int n = width > 0 ? paint.breakText(para, start, len, true, width, null) : len - start;
				if (n == 0) {
					// At least one character per line ends the loop even when one character is
					// wider than the line.
					n = 1;
				}
				lines.add(para.substring(start, start + n));
				start += n;
			}
		}
		int max = getMaxLines();
		if (max > 0 && lines.size() > max) {
			// Lines past maxLines are dropped, not ellipsized.
			return lines.subList(0, max);
		}
		return lines;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mText == null) {
			return;
		}
		int width = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
		// Example: 3 lines at 40 px with 10 px padding above and below give 140 px.
		int height = breakLines(width).size() * getLineHeight() + getCompoundPaddingTop()
				+ getCompoundPaddingBottom();
		setMeasuredDimension(getMeasuredWidth(), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mText == null) {
			super.onDraw(canvas);
			return;
		}
		TextPaint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		paint.drawableState = getDrawableState();
		float x = getCompoundPaddingLeft();
		// Ascent is negative, so subtracting it puts the first baseline one ascent below the top
		// padding.
		float y = getCompoundPaddingTop() - paint.getFontMetrics().ascent;
		for (String line : breakLines(getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight())) {
			canvas.drawText(line, x, y, paint);
			y += getLineHeight();
		}
	}
}
