/*
 * Lists the user's favourite goods, showing a thumbnail, name, price in 元, size and colour for
 * each. An overlay marks goods whose status text is 已下架 or 卖光了. When isRecyleBack is set, each row
 * shows a delete button. That button removes the item from the shared list at once, redraws, and
 * then asks the server to cancel the favourite, showing the server's message as a toast. The
 * item_no and item_manage views belong to the owning screen; when the list becomes empty this
 * adapter shows the first and hides the second.
 */
package com.app.misscang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.misscang.R;
import com.app.misscang.data.FavData;
import com.app.misscang.data.FavInfo;
import com.app.misscang.net.APIManager;
import com.app.misscang.net.JSONObjectHandler;
import com.app.misscang.tool.CommImageLoader;
import com.app.misscang.tool.Util;
import com.app.misscang.view.MTextView;

import java.text.MessageFormat;
import java.util.ArrayList;

import org.json.JSONException;

public class FavAdapter extends BaseAdapter {

	Context context;
	LayoutInflater layoutInflater;
	FavInfo favList;
	int flag;
	ImageView item_icon,item_delete,item_no,item_manage;
	LinearLayout layout_content;
	TextView item_name, item_price;

	ArrayList<FavData> datalist;

	CommImageLoader imgLoad;

	public FavAdapter(Context context, ArrayList<FavData> datalist,ImageView item_no,ImageView item_manage) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		this.item_no=item_no;
		this.item_manage=item_manage;
		this.datalist = datalist;
		// The number 66 is passed through to CommImageLoader unchanged.
		imgLoad = new CommImageLoader(context, 66);
	}

	@Override
	public int getCount() {
		return datalist.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * Edit-mode flag, false by default; getView reads it on every bind, so callers set it and then
	 * call notifyDataSetChanged to show or hide the delete buttons.
	 */
	boolean isRecyleBack;

	public Boolean getIsRecyleBack() {
		return isRecyleBack;
	}

	public void setIsRecyleBack(Boolean isBack) {
		isRecyleBack = isBack;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is ignored, so no state from one
		// row carries into another, at the cost of building a new view each time.
		convertView = layoutInflater.inflate(R.layout.fav_item, null);
		
		
		LinearLayout layout_content =(LinearLayout) convertView.findViewById(R.id.layout_content);
		ImageView item_icon = (ImageView) convertView.findViewById(R.id.imageView1);
		MTextView item_name = (MTextView) convertView.findViewById(R.id.name);
		//下架和卖光了状态
		View view_bg =convertView.findViewById(R.id.view_bg);		
		TextView view_unsale =(TextView) convertView.findViewById(R.id.view_unsale);
		
		TextView item_price = (TextView) convertView.findViewById(R.id.price);
		
		//尺码 颜色
		TextView txt_size = (TextView) convertView.findViewById(R.id.txt_size);
		TextView txt_color = (TextView) convertView.findViewById(R.id.txt_color);
		ImageView item_delete = (ImageView) convertView.findViewById(R.id.img_delete);
		
		//设置商品状态
		if("已下架".equals(datalist.get(position).getStatus_text()) || "卖光了".equals(datalist.get(position).getStatus_text())){
			view_bg.setVisibility(View.VISIBLE);
			// 94 out of 255 makes the overlay about 37% opaque (94 / 255 ≈ 0.37).
			view_bg.getBackground().setAlpha(94);//0~255透明度值
			view_unsale.setVisibility(View.VISIBLE);
			view_unsale.setText(datalist.get(position).getStatus_text());
		}else{
			view_bg.setVisibility(View.GONE);
			view_unsale.setVisibility(View.GONE);
		}
		
		if(datalist.size() == 0){
			item_no.setVisibility(View.VISIBLE);
			item_manage.setVisibility(View.GONE);
		}
		// An empty thumbnail, name or price leaves the layout's default content in place; the URL
		// is also stored as the view's tag before loading.
		if (!Util.isEmpty(datalist.get(position).getGood_thumb())) {
			item_icon.setTag(datalist.get(position).getGood_thumb());
			imgLoad.DisplayImage(datalist.get(position).getGood_thumb(),
					null, item_icon);
		}
		
		if (!Util.isEmpty(datalist.get(position).getGood_name())) {
			item_name.setMText(datalist.get(position).getGood_name());
			item_name.invalidate();
		}
		if (!Util.isEmpty(datalist.get(position).getPrice())) {
			item_price.setText(datalist.get(position).getPrice() + "元");
		}
		
	
		
		//尺码 颜色
		txt_size.setText(datalist.get(position).getAttr_skuSize() == null ? datalist.get(position).getAttr_skuSize():datalist.get(position).getAttr_skuSize());
		txt_color.setText(datalist.get(position).getAttr_color());

		
		
		
		
		if (isRecyleBack) {
			item_delete.setVisibility(View.VISIBLE);
			// 65 px of right padding keeps the content clear of the delete icon while it is
			// visible.
			layout_content.setPadding(0, 0, 65, 0);
		} else {
			item_delete.setVisibility(View.GONE);
			layout_content.setPadding(0, 0, 0, 0);
		}

		// The listener captures the position at bind time; the notifyDataSetChanged after the
		// removal rebinds every row, so the remaining rows get their new positions.
		item_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The ids are read before remove, because the entry is gone afterwards.
				String goodid = null, userid = null;
				if (datalist.size() >= position) {
					goodid = datalist.get(position).getGoods_id();
					userid = datalist.get(position).getUser_id();
					datalist.remove(position);
					notifyDataSetChanged();
				}
				if(datalist.size() == 0){
					item_no.setVisibility(View.VISIBLE);
					item_manage.setVisibility(View.GONE);
				}
				
				// 取消商品收藏
				String url = new MessageFormat(
						context.getString(R.string.cancelfav_url))
						.format(new Object[] { goodid, userid });

				// The local list has already changed before this request is sent; the response
				// only produces a toast and another redraw.
				APIManager.data(url, context,
						new JSONObjectHandler() {
							@Override
							public void doing() {
								if (getData() != null) {
									try {
										String data_result = getData()
												.getString("message");
										Toast.makeText(context,
												data_result, Toast.LENGTH_SHORT)
												.show();
										
										notifyDataSetChanged();
									} catch (JSONException e) {
										e.printStackTrace();
									}

								}
							}

						});
			}
		});
		return convertView;
	}
}
