/*
 * Shows a pull-to-refresh list of goods rows fetched from a URL built from a string resource, the
 * user id and the "gsId" extra. The user picks one row, and its fields go back to the caller as a
 * RESULT_OK intent. loadList requests a page with the offset index appended. parseJson turns the
 * response into HashMap rows in singleList, sets index to the list size and totalNum from
 * "totals", then creates or notifies the adapter. A header refresh resets index to 0 so the list
 * is rebuilt, and a footer refresh loads the next offset while isCanRefresh allows it. The chosen
 * position lives in MainApp, where the adapter reads it to draw the radio icon.
 */
package com.app.misscang.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.app.misscang.R;
import com.app.misscang.net.APIManager;
import com.app.misscang.net.JSONObjectHandler;
import com.app.misscang.tool.Util;
import com.app.misscang.view.IsCanRefresh;
import com.app.misscang.view.PullToRefreshView;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectSingleActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener, IsCanRefresh {
	private ListView listview;
	private TextView text_have;
	private List<HashMap<String, Object>> singleList;
	private SingleAdapter singleAdapter;
	private PullToRefreshView pv;
	/**
	 * Offset appended to the request URL; after each successful page it equals the number of rows
	 * held, and a header refresh sets it back to 0.
	 */
	private int index;
	/**
	 * Written by the adapter on every getView call from the selection stored in MainApp.
	 */
	private int cur_pos;
	/**
	 * Server-reported "totals", compared against singleList size to decide whether the footer may
	 * load more.
	 */
	private int totalNum;
	Context context;
	@Override
	protected void clearData() {
		listview=null;
		pv=null;
		singleAdapter=null;
		singleList=null;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.single_view);
		context = this;
		listview = (ListView) findViewById(R.id.listView1);
		listview.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		text_have=(TextView) findViewById(R.id.text_have);
		singleList=new ArrayList<HashMap<String, Object>>();

		pv = (PullToRefreshView) findViewById(R.id.pscrollView1);
		pv.setOnHeaderRefreshListener(this);
		pv.setOnFooterRefreshListener(this);
		pv.setIsCanRefresh(this);
		pv.setDefOnFoot();
		pv.setBottomText("");
		// The first load passes a null view, so loadList uses the overload with the loading layout
		// and gif, and parseJson neither completes a refresh nor clears the list.
		loadList(null, false);

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// Kept app-wide, so this row is drawn as selected whenever the list is shown
				// again.
				MainApp.getAppInstance().setIsSelect(position);
				Intent intent=new Intent();
				Bundle b=new Bundle();
				// goods_id was stored as an Integer and is rebuilt from its string; price gets the
				// currency suffix and order_time is formatted by Util.getDataTime.
				b.putInt("goods_id", Integer.valueOf(singleList.get(position).get("goods_id").toString()));
				b.putString("spec_id", singleList.get(position).get("spec_id").toString());
				b.putString("goods_name", singleList.get(position).get("goods_name").toString());
				b.putString("pic", singleList.get(position).get("pic").toString());
				b.putString("price", singleList.get(position).get("price")+getString(R.string.gs_yuan));
				b.putString("skusize", singleList.get(position).get("skusize").toString());
				b.putString("color", singleList.get(position).get("color").toString());
				b.putString("order_time", Util.getDataTime(singleList.get(position).get("order_time").toString()));
				intent.putExtras(b);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * 加载列表
	 */
	void loadList(final PullToRefreshView view, final boolean isHeader) {
		RelativeLayout layoutLoading = (RelativeLayout) findViewById(R.id.layoutLoading);
		GifView gifview = (GifView) findViewById(R.id.gif1);
		// {0} takes the user id and {1} the gsId extra (0 if absent); the offset is then
		// concatenated, e.g. index 20 gives url + "20".
		String url = MessageFormat.format(
				getString(R.string.singlable_url),
				new Object[] { MainApp.getAppInstance().getUser_id(), String.valueOf(getIntent().getIntExtra("gsId", 0))});
		
		// A null view marks the initial load, which shows layoutLoading and gifview while waiting.
		if(view==null){
			APIManager.data(url + index, context,
					new JSONObjectHandler() {
						@Override
						public void doing() throws Exception {
							SelectSingleActivity.this.parseJson(view, getData(), isHeader);
						}
					}, layoutLoading, gifview);
	}else{
		APIManager.data(url + index, context,
				new JSONObjectHandler() {
					@Override
					public void doing() throws Exception {
						SelectSingleActivity.this.parseJson(view, getData(), isHeader);
					}
				});
	}}

	void parseJson(PullToRefreshView view, JSONObject json, boolean isHeader)
			throws Exception {
		// Refresh animations are finished before the result is checked, so they stop even when
		// result is not 1; a header refresh also resets the footer.
		if (view != null) {
			if (isHeader) {
				view.onHeaderRefreshComplete();
				view.setDefOnFoot();
			} else {
				view.onFooterRefreshComplete();
			}
		}
		if (json != null && json.getInt("result") == 1) {
			JSONObject jsb = json.getJSONObject("data");
			// Only a header refresh arrives here with index 0 and a non-null view, so the old rows
			// are replaced rather than duplicated.
			if (view != null && index == 0) {
				singleList.clear();
			}
			try {
				// With zero totals the list is emptied on screen by detaching the adapter.
				if(jsb.getInt("totals")==0){
					text_have.setVisibility(View.GONE);
					listview.setAdapter(null);
				}else{
					text_have.setVisibility(View.VISIBLE);
					if (json.getInt("result") == 1) {
						totalNum = jsb.getInt("totals");
						JSONArray array = jsb.getJSONArray("goods");
						for (int i = 0; i < array.length(); i++) {
							JSONObject js = array.getJSONObject(i);
							HashMap<String, Object> map = new HashMap<String, Object>();
							// JSON camelCase names are stored under snake_case keys that getView
							// and the click handler read; a missing field throws JSONException,
							// caught below, keeping rows already added.
							map.put("order_time", js.getInt("orderTime"));
							map.put("price", js.get("price"));
							map.put("pic", js.getString("pic"));
							map.put("goods_id", js.getInt("goodsId"));
							map.put("goods_name", js.getString("goodsName"));
							map.put("spec_id", js.getString("specId"));
							map.put("color", js.getString("color"));
							map.put("skusize", js.getString("skusize"));
							singleList.add(map);
						}
						index = index >= 1 ? index : 0;

						// E.g. a first page of 10 rows sets index to 10, so the next footer
						// request ends in "10".
						index = singleList.size();
						if (singleAdapter == null) {
							singleAdapter = new SingleAdapter(context, singleList);
							listview.setAdapter(singleAdapter);
						} else {
							singleAdapter.notifyDataSetChanged();
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds each row from the shared singleList; getView inflates a new view every call instead
	 * of reusing convertView.
	 */
	public class SingleAdapter extends BaseAdapter {
		// 上下文
		Context context;
		// 布局加载器
		LayoutInflater layoutInflater;
		// 信息列表
		List<HashMap<String, Object>> singList;
		int flag;
		ImageView item_check;

		public SingleAdapter(Context context,
				List<HashMap<String, Object>> singList) {
			this.context = context;
			layoutInflater = LayoutInflater.from(context);
			this.singList = singList;
		}

		@Override
		public int getCount() {
			return singList.size();
		}

		@Override
		public Object getItem(int position) {
			// Callers read singleList directly, so no item object is returned.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			View view = this.layoutInflater.inflate(R.layout.single_list_item,
					null);

			ImageView item_icon = (ImageView) view.findViewById(R.id.imageView1);
			ImageView img_good = (ImageView) view.findViewById(R.id.imageView_good);
			TextView item_name = (TextView) view.findViewById(R.id.textView2);
			TextView item_price = (TextView) view.findViewById(R.id.textView3);
			TextView item_size = (TextView) view.findViewById(R.id.txt_size);
			TextView item_color = (TextView) view.findViewById(R.id.txt_color);
			TextView item_date = (TextView) view.findViewById(R.id.textView4);

			// Selection is read from MainApp on each render, so the icon follows the last click.
			cur_pos = MainApp.getAppInstance().getIsSelect();

			if (position == cur_pos) {
				item_icon.setImageResource(R.drawable.order_rec_radiobox_press);
			} else {
				item_icon.setImageResource(R.drawable.order_rec_radiobox);
			}
			if(!Util.isEmpty(singList.get(position).get("pic").toString())){
				APIManager.loadUrlImage(singList.get(position).get("pic").toString(), img_good);
			}
			if (!Util.isEmpty(singList.get(position).get("goods_name").toString())) {
				item_name.setText(singList.get(position).get("goods_name").toString());
			}
			if (!Util.isEmpty(singList.get(position).get("price").toString())) {
				item_price.setText(singList.get(position).get("price").toString()+getString(R.string.gs_yuan));
			}
			// E.g. color "red" and skusize "38" give "red  38" followed by the size-unit string.
			String skusize = "";
			if (!Util.isEmpty(singList.get(position).get("color").toString())) {
			 skusize=singList.get(position).get("color").toString();
			}
			if (!Util.isEmpty(singList.get(position).get("skusize").toString())) {
				skusize=skusize+"  "+singList.get(position).get("skusize").toString()+getString(R.string.gs_yard);
			}
			item_size.setText(skusize);
			if (!Util.isEmpty(singList.get(position).get("order_time").toString())) {
				item_date.setText(Util.getDataTime(singList.get(position).get("order_time").toString()));
			}
			return view;
		}

	}

	@Override
	public boolean isCanRefresh() {
		// E.g. totals 25 with 20 rows loaded returns true, so the footer may request offset 20.
		return totalNum > singleList.size();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		loadList(view, false);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Reset first so the request uses offset 0 and parseJson clears the old rows.
		index = 0;
		loadList(view, true);
	}
}
