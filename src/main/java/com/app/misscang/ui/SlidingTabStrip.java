/*
 * Draws a sliding underline beneath a row of tabs and blends each tab's text color and its two
 * stacked icons as the pager scrolls. The pager reports position and fractional offset through
 * onViewPagerPageChanged. A scroll view reports its vertical position through onScrollChanged.
 * Both only store values and invalidate, leaving the drawing work to onDraw. Each child tab must
 * contain a TextView with id txt and ImageViews with ids gifIcon and pngIcon. A TabColorizer must
 * be set before the first draw that has children.
 */
package com.app.misscang.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.misscang.R;
import com.nineoldandroids.view.ViewHelper;

/**
 * Tab strip that draws the selection indicator under the tabs and blends the
 * tab text colors and icons while the ViewPager scrolls.
 */
public class SlidingTabStrip extends LinearLayout implements MyScrollView.ScrollViewListener {

	private static final int DEFAULT_BOTTOM_BORDER_THICKNESS_DIPS = 2;
	private static final byte DEFAULT_BOTTOM_BORDER_COLOR_ALPHA = 0x26;
	private static final int SELECTED_INDICATOR_THICKNESS_DIPS = 3;
	private static final int DEFAULT_SELECTED_INDICATOR_COLOR = 0xFF33B5E5;

	private static final float DEFAULT_DIVIDER_HEIGHT = 0.5f;
	private static final int DEFAULT_DIVIDER_THICKNESS_DIPS = 1;
	private static final byte DEFAULT_DIVIDER_COLOR_ALPHA = 0x20;

	private final int mBottomBorderThickness;
	private final Paint mBottomBorderPaint;
	private int mDefaultTxtColor = Color.parseColor("#555252");

	private final int mSelectedIndicatorThickness;
	private final Paint mSelectedIndicatorPaint;

	private final int mDefaultBottomBorderColor;

	private final Paint mDividerPaint;
	private final float mDividerHeight;

	private int mSelectedPosition;
	/**
	 * Fraction from 0 to 1 of the way from mSelectedPosition toward the next tab, as reported by
	 * the pager.
	 */
	private float mSelectionOffset;

	private SlidingTabLayout.TabColorizer mCustomTabColorizer;

	SlidingTabStrip(Context context) {
		this(context, null);
	}

	SlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);

		// A LinearLayout does not call onDraw by default; clearing this flag lets the indicator be
		// painted.
		setWillNotDraw(false);

		final float density = getResources().getDisplayMetrics().density;

		TypedValue outValue = new TypedValue();
		context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);
		final int themeForegroundColor = outValue.data;

		// The bottom border uses the theme's foreground color with its alpha replaced.
		mDefaultBottomBorderColor = setColorAlpha(themeForegroundColor, DEFAULT_BOTTOM_BORDER_COLOR_ALPHA);

		mBottomBorderThickness = (int) (DEFAULT_BOTTOM_BORDER_THICKNESS_DIPS * density);
		mBottomBorderPaint = new Paint();
		mBottomBorderPaint.setColor(mDefaultBottomBorderColor);

		mSelectedIndicatorThickness = (int) (SELECTED_INDICATOR_THICKNESS_DIPS * density);
		mSelectedIndicatorPaint = new Paint();

		mDividerHeight = DEFAULT_DIVIDER_HEIGHT;
		mDividerPaint = new Paint();
		mDividerPaint.setStrokeWidth((int) (DEFAULT_DIVIDER_THICKNESS_DIPS * density));
	}

	void setCustomTabColorizer(SlidingTabLayout.TabColorizer customTabColorizer) {
		mCustomTabColorizer = customTabColorizer;
		invalidate();
	}

	void setSelectedIndicatorColors(int... colors) {
		invalidate();
	}

	void setDividerColors(int... colors) {
		invalidate();
	}

	void onViewPagerPageChanged(int position, float positionOffset) {
		mSelectedPosition = position;
		mSelectionOffset = positionOffset;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final int height = getHeight();
		final int childCount = getChildCount();
		final SlidingTabLayout.TabColorizer tabColorizer = mCustomTabColorizer;
		final boolean isScroll = mSelectionOffset >= 0F && mSelectionOffset < 1.0F;
		float percent = (float) (mTabTopMargin - mOffsetY) / mTabTopMargin;
		if (percent < 0) {
			percent = 0.0f;
		}
		if (percent > 1) {
			percent = 1.0f;
		}

		final float s = 1.0f + (1 - percent) / 3.0f;

		// Draw the selection partway between the tabs
		if (childCount > 0) {
			View selectedTitle = getChildAt(mSelectedPosition);
			TextView currTxt = (TextView) getChildAt(mSelectedPosition).findViewById(R.id.txt);
			int left = selectedTitle.getLeft();
			int right = selectedTitle.getRight();
			int color = tabColorizer.getIndicatorColor(mSelectedPosition);

			// Between two tabs, the indicator color and edges are interpolated toward the next
			// tab. On the last tab there is no next one, so the indicator stays put.
			if (mSelectionOffset >= 0F && mSelectedPosition < (childCount - 1)) {
				int nextColor = tabColorizer.getIndicatorColor(mSelectedPosition + 1);
				if (color != nextColor) {
					color = blendColors(nextColor, color, mSelectionOffset);
				}

				// Draw the selection partway between the tabs
				View nextTitle = getChildAt(mSelectedPosition + 1);
				// With offset 0.25, a current tab spanning 0–100 and a next tab spanning 100–220:
				// left = 0.25*100 + 0.75*0 = 25 and right = 0.25*220 + 0.75*100 = 130.
				left = (int) (mSelectionOffset * nextTitle.getLeft() + (1.0f - mSelectionOffset) * left);
				right = (int) (mSelectionOffset * nextTitle.getRight() + (1.0f - mSelectionOffset) * right);

				if (isScroll) {
					updateTextSize(currTxt, (TextView) nextTitle.findViewById(R.id.txt), childCount);

					// Every icon scale is reset to 1. Each tab outside the pair being crossed
					// shows its png icon fully and hides its gif icon, so only the pair in
					// transition blends.
					for (int i = 0; i < childCount; ++i) {
						ImageView imvBot = (ImageView) getChildAt(i).findViewById(R.id.gifIcon);
						ImageView imvTop = (ImageView) getChildAt(i).findViewById(R.id.pngIcon);
						ViewHelper.setScaleX(imvBot, 1.0F);
						ViewHelper.setScaleY(imvBot, 1.0F);
						ViewHelper.setScaleX(imvTop, 1.0F);
						ViewHelper.setScaleY(imvTop, 1.0F);

						if (i != mSelectedPosition && i != mSelectedPosition + 1) {
							BitmapDrawable bot = (BitmapDrawable) imvBot.getDrawable();
							if (bot != null)
								bot.setAlpha(0);
							BitmapDrawable top = (BitmapDrawable) imvTop.getDrawable();
							if (top != null)
								top.setAlpha(255);
						}
					}

					ImageView leftBot = (ImageView) selectedTitle.findViewById(R.id.gifIcon);
					ImageView leftTop = (ImageView) selectedTitle.findViewById(R.id.pngIcon);
					ImageView rightBot = (ImageView) nextTitle.findViewById(R.id.gifIcon);
					ImageView rightTop = (ImageView) nextTitle.findViewById(R.id.pngIcon);

					updateImageAlpha((BitmapDrawable) leftBot.getDrawable(),
							(BitmapDrawable) leftTop.getDrawable(), (BitmapDrawable) rightBot.getDrawable(),
							(BitmapDrawable) rightTop.getDrawable());
				}

			}

			mSelectedIndicatorPaint.setColor(color);

			// The bar is inset on both sides by the selected tab text's left offset inside its
			// tab, and sits mSelectedIndicatorThickness pixels tall along the bottom edge.
			canvas.drawRect(left + currTxt.getLeft(), height - mSelectedIndicatorThickness,
					right - currTxt.getLeft(), height, mSelectedIndicatorPaint);
		}

	}

	/**
	 * Resets every text scale and paints idle tabs the default color. The current tab then fades
	 * from its indicator color toward the default, and the next tab fades the other way. At offset
	 * 0.25 the current tab is 75% its color and the next tab is 25%.
	 */
	void updateTextSize(TextView left, TextView right, int childCount) {
		for (int i = 0; i < childCount; ++i) {
			TextView txt = (TextView) getChildAt(i).findViewById(R.id.txt);
			ViewHelper.setScaleX(txt, 1.0F);
			ViewHelper.setScaleY(txt, 1.0F);
			if (i != mSelectedPosition && i != mSelectedPosition + 1) {
				txt.setTextColor(mDefaultTxtColor);
			}
		}

		left.setTextColor(blendColors(mCustomTabColorizer.getIndicatorColor(mSelectedPosition), mDefaultTxtColor,
				1.0f - mSelectionOffset));
		right.setTextColor(blendColors(mCustomTabColorizer.getIndicatorColor(mSelectedPosition + 1),
				mDefaultTxtColor, mSelectionOffset));
	}

	void updateImageAlpha(BitmapDrawable leftBot, BitmapDrawable leftTop, BitmapDrawable rightBot,
			BitmapDrawable rightTop) {
		// Cross-fades the icon pairs. At offset 0.4 the alpha is 102, so the current tab's gif
		// shows at 153 and its png at 102, while the next tab's gif shows at 102 and its png at
		// 153.
		int alpha = (int) (mSelectionOffset * 255);
		if (leftBot != null)
			leftBot.setAlpha(255 - alpha);
		if (leftTop != null)
			leftTop.setAlpha(alpha);
		if (rightBot != null)
			rightBot.setAlpha(alpha);
		if (rightTop != null)
			rightTop.setAlpha(255 - alpha);
	}

	/**
	 * Set the alpha value of the {@code color} to be the given {@code alpha}
	 * value.
	 */
	private static int setColorAlpha(int color, byte alpha) {
		return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
	}

	/**
	 * Blend {@code color1} and {@code color2} using the given ratio.
	 * 
	 * @param ratio
	 *            of which to blend. 1.0 will return {@code color1}, 0.5 will
	 *            give an even blend, 0.0 will return {@code color2}.
	 */
	private static int blendColors(int color1, int color2, float ratio) {
		// Each channel is a weighted sum; for example, blending red 200 with red 100 at ratio 0.25
		// gives 200*0.25 + 100*0.75 = 125. Color.rgb makes the result fully opaque whatever the
		// inputs' alpha.
		final float inverseRation = 1f - ratio;
		float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRation);
		float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRation);
		float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRation);
		return Color.rgb((int) r, (int) g, (int) b);
	}

	int mTabTopMargin;
	int mOffsetY;
	int mBannerHeight;

	public void setBanerHeight(int banerHeight, int tabTopMargin) {
		mBannerHeight = banerHeight;
		mTabTopMargin = tabTopMargin;
	}

	/**
	 * 按照偏移百分比缩放文字和图标
	 */
	void updateViewByOffsetY(int childCount, float percent, float s) {
		// Icon scale falls linearly with percent, from 1 at percent 1 to 0.5 at percent 0, while
		// the text uses the caller's s.
		float imgScale = 1.0F - (1 - percent) / 2.0f;
		for (int i = 0; i < childCount; ++i) {
			TextView text = (TextView) getChildAt(i).findViewById(R.id.txt);
			ViewHelper.setScaleX(text, s);
			ViewHelper.setScaleY(text, s);
			ImageView imvBot = (ImageView) getChildAt(i).findViewById(R.id.gifIcon);
			ImageView imvTop = (ImageView) getChildAt(i).findViewById(R.id.pngIcon);
			ViewHelper.setScaleX(imvBot, imgScale);
			ViewHelper.setScaleY(imvBot, imgScale);
			ViewHelper.setScaleX(imvTop, imgScale);
			ViewHelper.setScaleY(imvTop, imgScale);
		}
	}

	@Override
	public void onScrollChanged(int y) {
		// Offset is measured from the banner's bottom; for example, a scroll of 350 with a
		// 300-pixel banner gives 50.
		mOffsetY = y - mBannerHeight;
		invalidate();
	}

	@Override
	public void scrollStop() {

	}

	@Override
	public void scrollStart() {

	}
}
