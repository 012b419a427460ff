/*
 * Fills a goods grid whose cells use one of three layouts, chosen by gsSaleType: 2 is
 * time-limited, 3 is limited by both time and quantity, and any other value is an ordinary item.
 * The base class's getView calls initView when there is no view to reuse and rebuildView for a
 * recycled view. The bound DataGoods is kept in the view's tag, so rebuildView can skip work for
 * the same object and refill a view of the same sale type in place. For any other case it inflates
 * a new view. The cell height is computed once, in the constructor, into the shared static
 * gs_height.
 */
package com.app.misscang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.misscang.R;
import com.app.misscang.data.DataGoods;
import com.app.misscang.main.MainApp;
import com.app.misscang.net.APIManager;
import com.app.misscang.tool.Util;

import java.util.List;

public class GoodAdapter extends ImageLoaderAdapter {

	protected List<DataGoods> goods;

	protected Context context;
	private static final String TAG = "GoodAdapter";

	public GoodAdapter(Context mContext, List<DataGoods> goods) {
		context = mContext;
		this.goods = goods;
		// Cell height is half the screen width times hh_ww. For example, a 720 px screen gives 360
		// × 1.40625 = 506.25, which becomes 506 px. Because gs_height is static, each new adapter
		// overwrites the value for all of them.
		gs_height = (int) (MainApp.getAppInstance().getScreenWidth() / 2 * hh_ww);
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * refresh and loadMore only trigger a redraw; the caller must change the goods list before
	 * calling them.
	 */
	public void refresh() {
		super.notifyDataSetChanged();
	}

	public void loadMore() {
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return goods.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View rebuildView(int position, View view, ViewGroup viewGroup) {
		DataGoods dg = goods.get(position);
		Object obj = view.getTag();
		// The instanceof test also handles a null tag, which falls through to a full inflate.
		if (obj instanceof DataGoods) {
			DataGoods old = ((DataGoods) view.getTag());
			if (old == dg) {// 同一对象不用重新刷新页面
				view.setTag(dg);
				return view;
			} else if (old.gsSaleType == dg.gsSaleType) {// 同类型不用重新加载布局
				setView(view, dg);
				return view;
			}
		}
		// 类型不一致或者显示错误时重新加载布局
		view = initView(position, view, viewGroup);
		return view;
	}

	void setView(View view, DataGoods dg) {
		// Must branch exactly like initView so that a refilled view matches the layout it was
		// inflated with.
		if (dg.gsSaleType == 2) {
			setTimeLitmitItem(view, dg);
		} else if (dg.gsSaleType == 3) {
			setTimeNumLitmitItem(view, dg);
		} else {
			setGmItem(view, dg, false);
		}
		view.setTag(dg);
	}

	@Override
	public View initView(int position, View view, ViewGroup viewGroup) {
		DataGoods dg = goods.get(position);
		if (dg.gsSaleType == 2) {// 限时
			view = View.inflate(context, R.layout.gs_item_timelimit, null);
			setTimeLitmitItem(view, dg);
		} else if (dg.gsSaleType == 3) {// 限量限时
			view = View.inflate(context, R.layout.gs_item_timenumlimit, null);
			setTimeNumLitmitItem(view, dg);
		} else {// 普通
			view = View.inflate(context, R.layout.goods_item, null);
			setGmItem(view, dg, true);
		}
		view.setTag(dg);
		// Every new cell is sized to half the screen width by gs_height; refilled cells keep the
		// size they were given when inflated.
		view.setLayoutParams(new AbsListView.LayoutParams(MainApp
				.getAppInstance().getScreenWidth() / 2, gs_height));
		return view;
	}

	private void setTimeLitmitItem(View view, DataGoods dsg) {
		if (dsg.gsImgUrl2 != null) {
			APIManager.loadUrlImage(dsg.gsImgUrl2,
					(ImageView) view.findViewById(R.id.imageView1));
		}
		TextView min = (TextView) view.findViewById(R.id.textView1);
		TextView sec = (TextView) view.findViewById(R.id.textView2);
		// The goods id, the two time text views, the container and the end drawable go to
		// MainApp.refreshViewTime; this adapter writes no time text itself.
		MainApp.getAppInstance().refreshViewTime(dsg.gsId, min, sec,
				view.findViewById(R.id.relativeLayout2), R.drawable.sale_time_end, null);
	}

	private void setTimeNumLitmitItem(View view, DataGoods dsg) {
		if (dsg.gsImgUrl2 != null) {
			APIManager.loadUrlImage(dsg.gsImgUrl2,
					(ImageView) view.findViewById(R.id.imageView1));
		}
		((TextView) view.findViewById(R.id.textView0)).setText(String.format(
				context.getString(R.string.gs_limitnum), dsg.gsBuyNum));
		// With nothing left, the sold-out label shows and the counter becomes INVISIBLE, so the
		// cell layout does not shift.
		if (dsg.gsSurplusNum == 0) {
			view.findViewById(R.id.textView4).setVisibility(View.VISIBLE);
			view.findViewById(R.id.relativeLayout1).setVisibility(View.INVISIBLE);
		} else {
			view.findViewById(R.id.textView4).setVisibility(View.GONE);
			view.findViewById(R.id.relativeLayout1).setVisibility(View.VISIBLE);
			TextView num = (TextView) view.findViewById(R.id.textView3);
			num.setText(String.valueOf(dsg.gsSurplusNum));
			// Counts below 10 turn red, so 9 is red while 10 copies textView0's colours to match
			// the limit label.
			if (dsg.gsSurplusNum < 10) {
				num.setTextColor(Color.parseColor("#fb2147"));
			} else {
				num.setTextColor(((TextView) view.findViewById(R.id.textView0)).getTextColors());
			}
		}
	}

	private void setGmItem(View view, DataGoods dsg, boolean isNew) {
		((TextView) view.findViewById(R.id.title)).setText(dsg.gsName);
		// The sale_new view shows only when stock is zero or negative.
		view.findViewById(R.id.sale_new).setVisibility(
				dsg.gsStockNum <= 0 ? View.VISIBLE : View.INVISIBLE);
		((TextView) view.findViewById(R.id.shop_price)).setText(Html
				.fromHtml("<small>￥</small>"
						+ Util.floatTrans(dsg.gsLowPrice)));
		((TextView) view.findViewById(R.id.market_price))
				.setText(Util.floatTrans(dsg.gsHighPrice));
		ImageView imv = (ImageView) view.findViewById(R.id.imageView);
		// On a refill, the image is reset to the default first so the previous goods' picture does
		// not stay visible while the new one loads.
		if (!isNew)
			imv.setImageResource(R.drawable.ic_default);
		if (dsg.gsImgUrl2 != null) {
			APIManager.loadUrlImage(dsg.gsImgUrl2, imv);
		}
		// Only the first match of the search key is wrapped in a red font tag. For example, name
		// "red dress" with key "dress" gives index 4 and len 5, producing "red " + a red "dress" +
		// "". The name is parsed as HTML too.
		if (dsg.key != null && dsg.gsName.contains(dsg.key)) {
			//搜索关键字变色
			int index = dsg.gsName.indexOf(dsg.key);
			int len = dsg.key.length();
			Spanned temp = Html.fromHtml(dsg.gsName.substring(0, index)
					+ "<font color=#FF0000>"
					+ dsg.gsName.substring(index, index + len) + "</font>"
					+ dsg.gsName.substring(index + len, dsg.gsName.length()));
			((TextView) view.findViewById(R.id.title)).setText(temp);
		}
		// 微打折
		TextView tv = (TextView) view.findViewById(R.id.textView5);
		// The discount label keeps its space with INVISIBLE when there is no discount.
		if (!TextUtils.isEmpty(dsg.gsDiscount)) {
			tv.setVisibility(View.VISIBLE);
			tv.setText(String.format(context.getString(R.string.gs_numzhe), dsg.gsDiscount));
		} else {
			tv.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public List dataProvider() {
		return goods;
	}

	public Context getContext() {
		return context;
	}

}
