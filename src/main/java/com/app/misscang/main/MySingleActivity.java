/*
 * Extends ShowMyOrderActivity with a second tab for liked show-orders. The constructor sets the
 * inherited tab to 1. onCreate adds a hidden ShowLikeFragment beside the inherited frag, and tab
 * clicks show one fragment and hide the other. setIschange sets a flag that makes the next tab
 * switch refresh the fragment being shown. setSingleNum reads totals from frag's URL to label the
 * first tab.
 */
package com.app.misscang.main;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.app.misscang.R;
import com.app.misscang.net.APIManager;
import com.app.misscang.net.JSONObjectHandler;
import com.app.misscang.view.PullToRefreshView;

/**
 * 我的晒单：我发布的晒单(ShowOrderFragment tab 1)和我喜欢的晒单(ShowLikeFragment)
 */
public class MySingleActivity extends ShowMyOrderActivity implements View.OnClickListener {
	ShowLikeFragment likeFrag;
	TextView tabSingle, tabLike;
	boolean ischange = false;// 喜欢状态有变化,切换时刷新列表

	public MySingleActivity() {
		// Set in the constructor, so the value is in place before any lifecycle method runs.
		tab = 1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		likeFrag = new ShowLikeFragment(this, 2);
		// Added hidden so the first tab shows at start; onClick toggles visibility instead of
		// replacing fragments.
		getSupportFragmentManager().beginTransaction().add(R.id.layout_frag, likeFrag).hide(likeFrag).commit();
		tabSingle = (TextView) findViewById(R.id.tab_single);
		tabLike = (TextView) findViewById(R.id.tab_like);
		tabSingle.setOnClickListener(this);
		tabLike.setOnClickListener(this);
		setSingleNum();
	}

	// 本页用带两个Tab的布局
	@Override
	public void setContentView(int layoutResID) {
		// Any layout id passed in is ignored; every call inflates show_order2.
		super.setContentView(R.layout.show_order2);
	}

	@Override
	public void onClick(View v) {
		boolean isSingle = v.getId() == R.id.tab_single;
		Fragment show = isSingle ? frag : likeFrag;
		getSupportFragmentManager().beginTransaction().show(show).hide(isSingle ? likeFrag : frag).commit();
		TextView sele = isSingle ? tabSingle : tabLike;
		TextView other = isSingle ? tabLike : tabSingle;
		sele.setBackgroundResource(R.drawable.tab_press);
		sele.setTextColor(Color.WHITE);
		other.setBackgroundResource(0);
		other.setTextColor(getResources().getColor(R.color.tabtext_lig));
		// The delete icon is shown only on the single tab and only when frag's list has items.
		findViewById(R.id.img_del).setVisibility(isSingle && frag.mList.size() > 0 ? View.VISIBLE : View.GONE);
		// The fragment being shown is refreshed through its OnHeaderRefreshListener with its
		// scrollView1 PullToRefreshView, so both fragments must implement that listener. The flag
		// is then reset, so only one switch triggers a refresh.
		if (ischange) {
			((PullToRefreshView.OnHeaderRefreshListener) show).onHeaderRefresh(
					(PullToRefreshView) show.getView().findViewById(R.id.scrollView1));
			setIschange(false);
		}
	}

	public void setIschange(boolean ischange) {
		this.ischange = ischange;
	}

	// 重新设置我的晒单数量
	public void setSingleNum() {
		// Appends "0" to frag.url by string concatenation. Only result 1 changes the label, which
		// becomes the my_single text followed by the total in parentheses, for example "(12)".
		APIManager.data(frag.url + 0, this, new JSONObjectHandler() {
			@Override
			public void doing() throws Exception {
				if (getData().getInt("result") == 1) {
					tabSingle.setText(getString(R.string.my_single) + "("
							+ getData().getJSONObject("data").getInt("totals") + ")");
				}
			}
		});
	}
}
