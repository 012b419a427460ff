/*
 * Turns the right-hand compound drawable of a text field into a clear button. A text watcher shows
 * that drawable only while the field holds text. A touch listener empties the field when a finger
 * lifts inside the drawable's area. Every press first calls a static ClearCallBack shared by all
 * instances.
 */
package com.app.misscang.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class SearchTextView extends EditText {
	// 文本输入框四周的图片, 右侧的图片为删除按钮
	private Drawable[] compoundDrawables;
	// 删除按钮所占位置的宽度(图片宽度 + 内边距 + 图片左侧的间距)
	private int clearDrawableWidth;
	// 删除按钮对象
	private Drawable clearDrawable;
	static ClearCallBack callbackImpl;

	public SearchTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		compoundDrawables = getCompoundDrawables();
		clearDrawable = compoundDrawables[2];
		// Tap zone measured from the right edge. For example, a 40-pixel icon with 12 right
		// padding and 8 drawable padding gives 60, so on a 300-pixel field only touches past x =
		// 240 clear.
		clearDrawableWidth = clearDrawable.getBounds().width() + getPaddingRight() + getCompoundDrawablePadding();
		// All four drawables were captured above, so hiding the clear icon here can be undone by
		// displayClearDrawable(true).
		displayClearDrawable(false);
		addTextChangedListener(new DisplayClearDrawableListener(this));
		setOnTouchListener(new ClickClearDrawableListener(this));
	}

	// 是否显示编辑框右边的删除按钮
	private void displayClearDrawable(boolean isDisplay) {
		setCompoundDrawablesWithIntrinsicBounds(compoundDrawables[0], compoundDrawables[1],
				isDisplay ? compoundDrawables[2] : null, compoundDrawables[3]);
	}

	/**
	 * 编辑框内容变化监听
	 */
	public static class DisplayClearDrawableListener implements TextWatcher {

		private final SearchTextView txt;

		DisplayClearDrawableListener(SearchTextView txt) {
			this.txt = txt;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// 编辑框内容变化时 如果编辑框中有内容就显示删除按钮 无内容就隐藏删除按钮
			if (txt.getText().length() > 0) {
				txt.displayClearDrawable(true);
			} else {
				txt.displayClearDrawable(false);
			}
		}

	}

	/**
	 * Edittext 点击监听
	 */
	public static class ClickClearDrawableListener implements View.OnTouchListener {

		private final SearchTextView txt;

		ClickClearDrawableListener(SearchTextView txt) {
			this.txt = txt;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				if (callbackImpl != null) {
					callbackImpl.clearAllUi();
				}
				break;
			}
			// 手指从屏幕上抬起
			case MotionEvent.ACTION_UP: {
				int curX = (int) event.getX();
				// 判断当前按下的位置是否在删除按钮的范围内
				if (curX > (v.getWidth() - txt.clearDrawableWidth) && !TextUtils.isEmpty(txt.getText())) {
					// 清空输入框内容
					txt.setText("");
					// The original input type is cached so it can be restored immediately after
					// the default touch handling runs.
					int cacheInputType = txt.getInputType();
					// 设置输入类型为null 会导致弹出的输入法自动隐藏
					txt.setInputType(InputType.TYPE_NULL);
					txt.onTouchEvent(event); // 调用默认的 touch处理方式
					txt.setInputType(cacheInputType);
					return false;
				}
				break;
			}
			default:
				break;
			}
			// Returning false leaves the event to the field's own handling, so the cursor and
			// keyboard behave normally.
			return false;
		}
	}

	public static void setClearCallBack(ClearCallBack impl) {
		callbackImpl = impl;
	}

	public interface ClearCallBack {
		public void clearAllUi();
	}
}
