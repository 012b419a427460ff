/*
 * Lists the user's delivery addresses and lets them pick one, add one (at most 10), edit one or
 * delete one. addressList() fetches the list, appends one string map per address to addressList
 * and wraps that list in a new AddressAdapter. Tapping a row sends an edit request; on success it
 * returns the consignee, the full address, the mobile and the best time as a result array. The
 * title button toggles manage mode, which is kept both in the change field and in MainApp, where
 * each row reads it. A request-code-200 result from the detail screen clears the list and reloads
 * it.
 */
package com.app.misscang.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ant.liao.GifView;
import com.app.misscang.R;
import com.app.misscang.bean.BrandResponce;
import com.app.misscang.net.APIManager;
import com.app.misscang.net.FastJsonHttpResponseHandler;
import com.app.misscang.net.JSONObjectHandler;
import com.app.misscang.net.JsonRequest;
import com.app.misscang.tool.Util;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;

public class UserAddrsActivity extends BaseActivity {
	private ListView listview;// 收货地址列表
	private ImageView text_manage;
	private AddressAdapter addsAdapter;// 收货地址适配器
	Context context;
	private List<HashMap<String, Object>> addressList;
	/**
	 * When true, as after a reload, row icons follow only each address's default flag. When false,
	 * as after a tap, the row at cur_pos is drawn selected and every other row unselected.
	 */
	private boolean isrefchecked;// 是否重置被选中地址
	/**
	 * 0 is normal mode (edit icons) and 1 is delete mode (delete icons); the value is mirrored in
	 * MainApp for the adapter.
	 */
	private int change = 0;
	private int cur_pos = 0;
	private ImageView text_no;

	@Override
	protected void clearData() {
		addressList = null;
		addsAdapter = null;
		listview = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before any content is set, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.useraddrs_view);
		listview = (ListView) findViewById(R.id.listView1);
		listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		text_manage = (ImageView) findViewById(R.id.title_view);
		text_no = (ImageView) findViewById(R.id.text_no);

		((MainApp) getApplication()).setChange(0);
		// Starts empty and is filled by addressList(); clearData drops it.
		addressList = new ArrayList<HashMap<String, Object>>(); // 初始化一个用户收货地址
		// 用户收货地址列表
		addressList();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Switches rows to tap-selection drawing so the redraw marks the tapped row.
				isrefchecked = false;
				cur_pos = position;
				addsAdapter.notifyDataSetChanged();
				// 编辑收货地址
				final int position2 = position;
				// The placeholders of edit_address_url are filled in order with the address id,
				// user id, URL-encoded consignee, 1, the province, city and district codes, the
				// encoded address, zipcode, mobile, best time and 1. String values are inserted as
				// they are, while a Number argument would be formatted with locale grouping (1000
				// becomes "1,000").
				APIManager.data(
						new MessageFormat(
								getString(R.string.edit_address_url))
								.format(new Object[] {
										addressList.get(position).get(
												"address_id"),
										MainApp.getAppInstance().getUser_id(),
										Util.urlEncode(addressList.get(position).get(
												"consignee").toString()),
										1,
										addressList.get(position).get(
												"province"),
										addressList.get(position).get("city"),
										addressList.get(position).get(
												"district"),
										Util.urlEncode(addressList.get(position).get("address").toString()),
										addressList.get(position).get("zipcode"),
										addressList.get(position).get("mobile"),
										addressList.get(position).get(
												"best_time"), 1 }),
						context, new JSONObjectHandler() {
							@Override
							public void doing() {
								try {
									if (getData() != null) {
										Intent intent = new Intent();
										String city_text = addressList
												.get(position2).get("city_text")
												.toString();
										// An empty city is normalised to "" before it is joined
										// into the full address.
										if (Util.isEmpty(city_text)) {
											city_text = "";
										}
										// Four elements: consignee, joined address, mobile and
										// best time. Example: province_text "A", city_text "B",
										// district_text "C" and address "D" give "ABCD".
										String[] str = {
												(String) addressList.get(
														position2)
														.get("consignee"),
												addressList.get(position2)
														.get("province_text")
														+ city_text
														+ addressList.get(
																position2).get(
																"district_text")
														+ addressList.get(
																position2)
																.get("address"),
												(String) addressList.get(
														position2)
														.get("mobile"),
												(String) addressList.get(
														position2).get(
														"best_time") };
										intent.putExtra("addressInfo", str);
										setResult(RESULT_OK, intent);
										// The result is set in every successful case, but the
										// screen closes itself only when the caller passed isOrder
										// true.
										if(getIntent().getBooleanExtra("isOrder", false)){
											finish();
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
			}
		});

		findViewById(R.id.btn_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		findViewById(R.id.btn_submit).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Adding is allowed only below 10 addresses; request code 200 is what
						// onActivityResult listens for.
						if (addressList.size() < 10) {
							Intent it = new Intent(UserAddrsActivity.this,
									UserAddrDetailActivity.class);
							startActivityForResult(it, 200);
						} else {
							Toast.makeText(context, getString(R.string.max_address), Toast.LENGTH_LONG)
									.show();
						}

					}
				});

		findViewById(R.id.title_view).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The field and MainApp are updated together because getView and the row
						// click handlers read MainApp, not this field.
						if (change == 0) {
							text_manage.setImageResource(R.drawable.img_back);
							((MainApp) getApplication()).setChange(1);
							change = 1;
						} else {
							text_manage
									.setImageResource(R.drawable.img_delete);
							((MainApp) getApplication()).setChange(0);
							change = 0;
						}
						if (addsAdapter != null) {
							addsAdapter.notifyDataSetChanged();
						}
					}
				});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 200 && resultCode == RESULT_OK) {
			// addressList() appends to the list, so clearing first keeps a reload from duplicating
			// every entry.
			addressList.clear();
			updateAdapter();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Fetches the list with the user id and 1 as URL arguments, passing the loading layout and GIF
	 * view to APIManager along with the handler.
	 */
	private void addressList() {

		RelativeLayout layoutLoading = (RelativeLayout) findViewById(R.id.layoutLoading);
		GifView gifview = (GifView) findViewById(R.id.gif1);
		// 调用API获得用户收货地址列表
		APIManager.data(
				new MessageFormat(getString(R.string.addresslist_url))
						.format(new Object[] {
								MainApp.getAppInstance().getUser_id(), 1 }),
				context, new JSONObjectHandler() {
					@Override
					public void doing() {
						try {
							if (getData() != null) {
								findViewById(R.id.layout_bottom).setVisibility(
										View.VISIBLE);
								// With zero addresses, the empty marker shows, the manage button
								// hides, the adapter is removed and parsing is skipped.
								if (getData().getInt("totals") == 0) {
									text_no.setVisibility(View.VISIBLE);
									text_manage.setVisibility(View.GONE);
									listview.setAdapter(null);
									return;
								} else {
									text_no.setVisibility(View.GONE);
								}
								// Rows are parsed only when result is "1"; otherwise the list and
								// adapter stay as they were.
								if ("1".equals(getData().getString("result"))) {
									JSONArray array = getData().getJSONArray(
											"data");
									// Each object's camelCase JSON keys are copied as strings into
									// snake_case map keys; "default" is kept as a string and
									// parsed by the adapter with Integer.valueOf.
									for (int i = 0; i < array.length(); i++) {
										HashMap<String, Object> map = new HashMap<String, Object>();
										map.put("address_id",
												array.getJSONObject(i)
														.getString("addressId"));
										map.put("user_id",
												array.getJSONObject(i)
														.getString("userId"));
										map.put("consignee",
												array.getJSONObject(i)
														.getString("consignee"));
										map.put("province",
												array.getJSONObject(i)
														.getString("province"));
										map.put("city",
												array.getJSONObject(i)
														.getString("city"));
										map.put("district",
												array.getJSONObject(i)
														.getString("district"));
										map.put("province_text",
												array.getJSONObject(i)
														.getString(
																"provinceText"));
										map.put("city_text",
												array.getJSONObject(i)
														.getString("cityText"));
										map.put("district_text",
												array.getJSONObject(i)
														.getString(
																"districtText"));
										map.put("address",
												array.getJSONObject(i)
														.getString("address"));
										map.put("mobile",
												array.getJSONObject(i)
														.getString("mobile"));
										map.put("best_time",
												array.getJSONObject(i)
														.getString("bestTime"));
										map.put("default",
												array.getJSONObject(i)
														.getString("default"));
										addressList.add(map);
									}
									// 更新地址信息
									addsAdapter = new AddressAdapter(context,
											addressList);
									listview.setAdapter(addsAdapter);
									// The manage button is offered only outside the
									// order-selection flow.
									if(!getIntent().getBooleanExtra("isOrder", false))
										text_manage.setVisibility(View.VISIBLE);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, layoutLoading, gifview);

	}

	public void updateAdapter() {
		// Setting this flag before reloading makes the rows show each address's default flag
		// rather than the last tapped position.
		isrefchecked = true;
		addressList();
	}

	/**
	 * 收货地址信息适配器
	 */
	public class AddressAdapter extends BaseAdapter {
		Context context;
		LayoutInflater layoutInflater;
		ImageView item_check;
		int flag;
		List<HashMap<String, Object>> addsList;

		public AddressAdapter(Context context,
				List<HashMap<String, Object>> addsList) {
			this.context = context;
			this.layoutInflater = LayoutInflater.from(context);
			this.addsList = addsList;
		}

		@Override
		public int getCount() {
			return addsList.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows read addsList directly by position, so nothing is returned here.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A fresh row view is inflated for every call and convertView is ignored, so each
			// row's click listener is bound to its own position.
			View view = layoutInflater.inflate(R.layout.address_item, null);
			ImageView item_icon = (ImageView) view
					.findViewById(R.id.imageView1);
			TextView item_name = (TextView) view.findViewById(R.id.text_name);
			TextView item_address = (TextView) view
					.findViewById(R.id.text_address);
			TextView item_date = (TextView) view.findViewById(R.id.text_date);

			LinearLayout eidt_view = (LinearLayout) view
					.findViewById(R.id.eidt_view);

			ImageView item_edit = (ImageView) view
					.findViewById(R.id.eidt_image);

			ImageView img_delete = (ImageView) view
					.findViewById(R.id.img_delete);

			// A default value of 1 marks the row selected. In tap mode the block below overrides
			// this: with the default at row 0 and a tap on row 2, row 0 draws unselected and row 2
			// selected.
			if (Integer.valueOf(addsList.get(position).get("default")
					.toString()) == 1) {
				item_icon.setImageResource(R.drawable.order_rec_radiobox_press);
			}

			if (!isrefchecked) {
				if (position == cur_pos) {
					item_icon.setImageResource(R.drawable.order_rec_radiobox_press);
				} else {
					item_icon.setImageResource(R.drawable.order_rec_radiobox);
				}
			}

			int change = ((MainApp) context.getApplicationContext())
					.getChange();

			// Delete mode shows the delete icon and hides the edit icon; normal mode does the
			// reverse.
			if (change == 1) {
				img_delete.setVisibility(View.VISIBLE);
				item_edit.setVisibility(View.GONE);
			} else {
				img_delete.setVisibility(View.GONE);
				item_edit.setVisibility(View.VISIBLE);
			}

			String consignee = Util.isEmpty(addsList.get(position)
					.get("consignee").toString()) ? "" : addsList.get(position)
					.get("consignee").toString();
			item_name.setText(addsList.get(position).get("consignee")
					.toString());

			String layout_addr = Util.isEmpty(addsList.get(position)
					.get("address").toString()) ? "" : addsList.get(position)
					.get("address").toString();

			String city_text = Util.isEmpty(addsList.get(position)
					.get("city_text").toString()) ? "" : addsList.get(position)
					.get("city_text").toString();

			// Province, the normalised city, district and street are joined with no separators.
			String address = addsList.get(position).get("province_text").toString()
					+city_text+addsList.get(position).get("district_text")
					.toString()+addsList.get(position).get("address").toString();
			item_address.setText(address);
					
			String best_time = Util.isEmpty(addsList.get(position)
					.get("best_time").toString())?"":addsList.get(position)
					.get("best_time").toString();
			item_date.setText(addsList.get(position).get("best_time")
					.toString());

			eidt_view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The mode is read again at click time, so a toggle after the row was drawn
					// still takes effect.
					int change = ((MainApp) context.getApplicationContext())
							.getChange();
					if (change == 1) {
						String add_id = null;
						// The row is removed and redrawn locally before the server delete is sent,
						// and the bounds check guards against a stale position.
						if (addsList.size() > position) {
							add_id = addsList.get(position).get("address_id")
									.toString();
							addsList.remove(position);
							notifyDataSetChanged();
						}
						// Once the last address is removed, the screen switches to its empty
						// state.
						if (addsList.size() == 0) {
							text_no.setVisibility(View.VISIBLE);
							text_manage.setVisibility(View.GONE);
						}
						del_address(add_id);
					} else {
						// In normal mode the click opens the detail screen for this address;
						// request code 200 makes a saved edit reload the list.
						Intent it = new Intent(context, UserAddrDetailActivity.class);
						it.putExtra("address_id",addsList.get(position).get("address_id")
								.toString());
						startActivityForResult(it,200);
					}
				}
			});
			return view;
		}

		/**
		 * Sends a GET request to JsonRequest.HOST with m=Address, a=del and the given address id.
		 */
		private void del_address(String address_id) {

			StringBuilder sb = new StringBuilder();
			sb.append(JsonRequest.HOST).append("m=Address").append("&a=del")
					.append("&address_id=").append(address_id);
			String url = sb.toString();
			JsonRequest.get(UserAddrsActivity.this, url,
					new FastJsonHttpResponseHandler<BrandResponce>(
							UserAddrsActivity.this, BrandResponce.class) {

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								BrandResponce t) {
							// Only a result of "1" shows the server message, redraws the list and
							// sets RESULT_OK with an empty intent.
							if (t != null && t.getResult().equals("1")) {
								Toast.makeText(AddressAdapter.this.context, t.getMessage(), Toast.LENGTH_SHORT)
										.show();
								notifyDataSetChanged();
								setResult(RESULT_OK, new Intent());
							}
						}
					});
		}
	}
}
