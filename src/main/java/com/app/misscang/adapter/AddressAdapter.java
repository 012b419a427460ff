/*
 * Shows a list of delivery addresses, each row backed by a map with the keys consignee, address,
 * best_time and address_id. One row at a time is marked selected through cur_pos, and tapping a
 * row's icon moves that mark and redraws the list. A flag read from the application object
 * switches every row between an edit icon and a delete icon. The edit icon opens the address
 * detail screen. The delete icon asks the server to delete the address and removes the map from
 * the caller's list when the server reports success.
 */
package com.app.misscang.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.misscang.R;
import com.app.misscang.main.MainApp;
import com.app.misscang.main.UserAddrDetailActivity;
import com.app.misscang.net.APIManager;
import com.app.misscang.net.JSONObjectHandler;
import com.app.misscang.tool.Util;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class AddressAdapter extends BaseAdapter {
	Context context;
	ImageView item_check;
	LayoutInflater layoutInflater;
	List<HashMap<String, Object>> addsList;
	private int change;
	/**
	 * Index of the selected row, starting from the constructor's pos; a value that matches no row,
	 * such as -1, leaves every row unselected.
	 */
	private int cur_pos;
	int flag;

	public AddressAdapter(Context context, List<HashMap<String, Object>> list,
			int pos) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		addsList = list;
		this.cur_pos = pos;
	}

	@Override
	public int getCount() {
		return addsList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.address_item, null);
			viewHolder = new ViewHolder();
			viewHolder.item_icon = (ImageView) convertView
					.findViewById(R.id.imageView1);
			viewHolder.item_name = (TextView) convertView
					.findViewById(R.id.text_name);
			viewHolder.item_address = (TextView) convertView
					.findViewById(R.id.text_address);
			viewHolder.item_date = (TextView) convertView
					.findViewById(R.id.text_date);
			viewHolder.item_edit = (ImageView) convertView
					.findViewById(R.id.eidt_image);
			viewHolder.img_delete = (ImageView) convertView
					.findViewById(R.id.img_delete);
			convertView.setTag(viewHolder);

			item_check = viewHolder.item_icon;
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.item_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the index changes here; the redraw repaints each visible icon by comparing
				// its position with cur_pos.
				cur_pos = position;
				notifyDataSetChanged();
			}

		});
		if (cur_pos == position) {
			viewHolder.item_icon.setImageResource(R.drawable.order_rec_radiobox_press);
		} else {
			viewHolder.item_icon.setImageResource(R.drawable.order_rec_radiobox);
		}

		// The mode is read from MainApp on each bind, so after the mode changes elsewhere a
		// notifyDataSetChanged is enough to swap the icons; 1 means delete mode.
		if(((MainApp)(context.getApplicationContext())).getChange() == 1){
			viewHolder.img_delete.setVisibility(View.VISIBLE);
			viewHolder.item_edit.setVisibility(View.GONE);
		}else{
			viewHolder.img_delete.setVisibility(View.GONE);
			viewHolder.item_edit.setVisibility(View.VISIBLE);
		}
	
		
		Util.isEmpty(addsList.get(position).get("consignee").toString());
		// Each map must hold non-null values for consignee, address and best_time, because
		// toString on a missing value throws NullPointerException.
		viewHolder.item_name.setText(addsList.get(position).get("consignee").toString());

		Util.isEmpty(addsList.get(position).get("address").toString());
		viewHolder.item_address.setText(addsList.get(position).get("address").toString());

		Util.isEmpty(addsList.get(position).get("best_time").toString());	
		viewHolder.item_date.setText(addsList.get(position).get("best_time").toString());
		

		viewHolder.item_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(context, UserAddrDetailActivity.class);
				it.putExtra("address_id", addsList.get(position).get("address_id").toString());
				context.startActivity(it);
			}

		});

		viewHolder.img_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Integer.valueOf throws NumberFormatException when address_id is not a plain
				// integer string; the map itself is passed so that the right entry can be removed
				// later.
				del_address(Integer.valueOf(addsList.get(position).get("address_id").toString()), addsList.get(position));
			}

		});
		return convertView;
	}

	// 删除地址
	private void del_address(int address_id, final HashMap<String, Object> item) {
		String url = new MessageFormat(context.getString(R.string.del_address_url)).format(new Object[] { address_id });

		APIManager.data(url, context, new JSONObjectHandler() {
			@Override
			public void doing() {
				try {
					// The server's message is shown whatever the result, but the row is removed
					// only when result is 1. List.remove(Object) compares maps by content and
					// drops the first equal one.
					if (getData() != null) {
						Toast.makeText(context,
								getData().getString("message"),
								Toast.LENGTH_SHORT).show();
						if (getData().getInt("result") == 1) {
							addsList.remove(item);
						}
						notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Caches the row's child views in the row's tag so findViewById runs only when a row is first
	 * inflated.
	 */
	public class ViewHolder {
		TextView item_name, item_address, item_date;
		ImageView item_icon, item_edit, img_delete;
	}
}
