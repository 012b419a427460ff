// 替身（stand-in）：代替 ShareSDK 的 cn.sharesdk.framework.TitleLayout（ShareSDK 页面的标题栏）。
// 子视图依次为：返回按钮、分隔线、标题、右侧按钮。
package cn.sharesdk.framework;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleLayout extends LinearLayout {
	private final ImageView btnBack;
	private final TextView tvTitle;

	public TitleLayout(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		btnBack = new ImageView(context);
		addView(btnBack);
		addView(new ImageView(context));
		tvTitle = new TextView(context);
		addView(tvTitle, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(new ImageView(context));
	}

	public ImageView getBtnBack() {
		return btnBack;
	}

	public TextView getTvTitle() {
		return tvTitle;
	}
}
