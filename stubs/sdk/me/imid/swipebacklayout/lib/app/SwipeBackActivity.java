// 替身（stand-in）：代替 me.imid.swipebacklayout.lib.app.SwipeBackActivity（本项目的改版）。
// 窗口内容放在 SwipeBackLayout 里，可向右滑动结束。改版多了 hasView / upView：子类在 onPostCreate 之前
// 把 hasView 设为 true，就在 SwipeBackLayout 之上（不随内容滑动）加一个购物袋视图 upView，
// 放在左下角，开始时不可见，由子类的页面管理显示与点击。
// 它的角标 TextView 用应用的 id「buySize」，图片用应用的 drawable「sele_buy_bag」（按名字取，替身不能用应用的 R）。
package me.imid.swipebacklayout.lib.app;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

public class SwipeBackActivity extends FragmentActivity {
	// 是否要加购物袋视图
	protected boolean hasView;
	// 购物袋视图
	protected View upView;
	private SwipeBackLayout mSwipeBackLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSwipeBackLayout = new SwipeBackLayout(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mSwipeBackLayout.attachToActivity(this);
		if (hasView) {
			upView = createBagView();
			upView.setVisibility(View.INVISIBLE);
			((ViewGroup) getWindow().getDecorView()).addView(upView);
		}
	}

	public SwipeBackLayout getSwipeBackLayout() {
		return mSwipeBackLayout;
	}

	private View createBagView() {
		float density = getResources().getDisplayMetrics().density;
		FrameLayout bag = new FrameLayout(this);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.BOTTOM);
		lp.bottomMargin = (int) (70 * density);
		bag.setLayoutParams(lp);

		ImageView icon = new ImageView(this);
		icon.setImageResource(getResources().getIdentifier("shopping_icon", "drawable", getPackageName()));
		icon.setMinimumWidth((int) (48 * density));
		icon.setMinimumHeight((int) (48 * density));
		bag.addView(icon);

		TextView size = new TextView(this);
		size.setId(getResources().getIdentifier("buySize", "id", getPackageName()));
		size.setBackgroundColor(Color.RED);
		size.setMinimumWidth((int) (8 * density));
		size.setMinimumHeight((int) (8 * density));
		bag.addView(size, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP));
		return bag;
	}
}
