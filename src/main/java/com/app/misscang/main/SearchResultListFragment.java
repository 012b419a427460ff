/*
 * Wraps the parent's keyword goods list in a search-result screen. The screen shows the keyword as
 * its title, a menu button and a user-info button. The keyword is passed to the parent constructor
 * as both arguments and kept for the title.
 */
package com.app.misscang.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.misscang.R;
import com.app.misscang.main.frame.MainActivity;
import com.app.misscang.tool.Util;

/**
 * 搜索结果：按关键字列出商品的 SpecialGoodsFragment，外加标题栏
 */
@SuppressLint("ValidFragment")
public class SearchResultListFragment extends SpecialGoodsFragment {
	private String word;
	private View searchView;

	public SearchResultListFragment(String key) {
		super(key, key);
		word = key;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The wrapper is built once. Later calls detach it from its old container and return it,
		// so the parent list is not inflated twice.
		if (searchView != null) {
			Util.removeFromParent(searchView);
			return searchView;
		}
		searchView = inflater.inflate(R.layout.search_result, container, false);
		((ViewGroup) searchView.findViewById(R.id.layout_frag)).addView(
				super.onCreateView(inflater, container, savedInstanceState));
		((TextView) searchView.findViewById(R.id.text_title)).setText(word);
		searchView.findViewById(R.id.btn_mu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any open expand-tab view is removed before the side menu opens. The cast assumes
				// the host is MainActivity.
				delExpandTabView();
				((MainActivity) getActivity()).openMenu();
			}
		});
		searchView.findViewById(R.id.btn_user).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(getActivity(), UserInfoActivity.class);
				startActivity(it);
			}
		});
		return searchView;
	}
}
