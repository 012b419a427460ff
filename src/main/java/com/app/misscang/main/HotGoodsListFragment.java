/*
 * Shows one paged goods list fetched from a path given at construction. onCreateView inflates the
 * layout once and loads right away only if hasShow is set. loadBigPage and loadMorePage both
 * request url + nowpage and pass the JSON reply to handlerLoader, which closes the refresh state,
 * checks the total and appends parsed goods to the adapter's list. The paging fields come from
 * ImageLoaderFragment2; nowpage, lastnowpage, loading and headOrFoot are shared with it, and an
 * empty or failed reply rolls nowpage back to lastnowpage.
 */
package com.app.misscang.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.misscang.R;
import com.app.misscang.adapter.GoodAdapter;
import com.app.misscang.data.DataGoods;
import com.app.misscang.data.ParseJsonData;
import com.app.misscang.main.frame.ImageLoaderFragment2;
import com.app.misscang.net.APIManager;
import com.app.misscang.net.JSONObjectHandler;
import com.app.misscang.tool.Util;

import java.util.ArrayList;

import org.json.JSONException;

@SuppressLint("ValidFragment")
public class HotGoodsListFragment extends ImageLoaderFragment2 {
	/**
	 * Backing list handed to GoodAdapter in onCreateView; handlerLoader appends each page's goods
	 * to it.
	 */
	private ArrayList<DataGoods> goods = new ArrayList<DataGoods>();
	private String url;

	public HotGoodsListFragment(String ul) {
		super();
		url = ul;
	}

	public HotGoodsListFragment(String ul, boolean hasShow) {
		super();
		url = ul;
		this.hasShow = hasShow;
	}

	public HotGoodsListFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is kept across view recreation; it is detached from its old parent via
		// Util.removeFromParent before being handed back, and no second load is made.
		if (view != null) {
			Util.removeFromParent(view);
			return view;
		}
		view = inflater.inflate(R.layout.hot_gs_list_view, container, false);
		imagerLoaderAdapter = new GoodAdapter(mActivity, goods);
		hasBag = false;
		init();
		setBuyBagClicker(mBuyBag, false);
		if (hasShow)
			loadBigPage();
		return view;
	}

	@Override
	public void loadBigPage() {
		APIManager.data(url + nowpage, getActivity(), new JSONObjectHandler() {
			@Override
			public void doing() throws Exception {
				handlerLoader(this);
			}

			@Override
			public void after() throws Exception {
				super.after();
				onOrderListSizeChange(MainApp.getAppInstance().getOrderList()
						.size());
			}
		}, layoutLoading, gifview);
		// hasShow is set when the request is sent, not when it answers, so reselecting the tab
		// meanwhile does not send another first-page request.
		hasShow = true;
	}

	@Override
	public void loadMorePage() {
		APIManager.data(url + nowpage, getActivity(), new JSONObjectHandler() {
			@Override
			public void doing() throws Exception {
				handlerLoader(this);
				// Clearing loading here and in fail lets the next scroll to the end ask for
				// another page.
				loading = false;
			}

			@Override
			public void fail() {
				handlerNetError();
				// Failure restores the previous page number so the same page is requested again
				// next time.
				nowpage = lastnowpage;
				loading = false;
			}
		});
		hasShow = true;
	}

	private void handlerLoader(JSONObjectHandler jsonObjectHandler)
			throws Exception {
		// headOrFoot 1 means a header refresh and 2 a footer load; it is reset to 0 so the next
		// reply does not repeat this step.
		if (headOrFoot == 1) {
			mPullToRefreshView.onHeaderRefreshComplete();
			MainApp.getAppInstance().setIsSelect(4);
		} else if (headOrFoot == 2)
			scrollEndLoad();
		headOrFoot = 0;
		if (jsonObjectHandler.getData() != null) {
			try {
				totalNum = jsonObjectHandler.getData().getInt("totals");
				// A total of 0 shows the empty-list text, runs after() itself and returns before
				// any parsing; a missing "totals" key only prints the JSONException and parsing
				// goes on.
				if (totalNum == 0) {
					view.findViewById(R.id.text_no)
							.setVisibility(View.VISIBLE);
					jsonObjectHandler.after();
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			DataGoods[] array = ParseJsonData.parseDataGoods(jsonObjectHandler
					.getData());
			if (array != null && array.length > 0) {
				// Page 1 replaces the list instead of appending, so a header refresh does not
				// duplicate the goods already shown.
				if (nowpage == 1)
					imagerLoaderAdapter.clear();
				for (DataGoods dsg : array)
					goods.add(dsg);
				imagerLoaderAdapter.notifyDataSetChanged();
			} else
				nowpage = lastnowpage;
		} else
			nowpage = lastnowpage;
	}
}
