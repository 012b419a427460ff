/*
 * Lets a user create or edit a delivery address. When an id arrives in the intent, it loads the
 * existing address. The user picks province, city and district from three linked wheels filled
 * through the region DAO, and picks a delivery time from a list dialog. The form is then validated
 * and sent as a GET request. The wheels share the three region lists and the province, city and
 * district fields with the save path, so wheel selections become the ids that saveClick reads.
 * Each region list starts with a placeholder whose id is -1, and leaving with unsaved edits asks
 * first whether to save.
 */
package com.app.misscang.main;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.misscang.R;
import com.app.misscang.bean.BaseResponce;
import com.app.misscang.dao.CbdChinaRegion;
import com.app.misscang.dao.CbdChinaRegionDao;
import com.app.misscang.net.APIManager;
import com.app.misscang.net.FastJsonHttpResponseHandler;
import com.app.misscang.net.JSONObjectHandler;
import com.app.misscang.net.JsonRequest;
import com.app.misscang.tool.Util;
import com.app.misscang.ui.CustomDialog;
import com.app.misscang.wheel.AbstractWheelTextAdapter;
import com.app.misscang.wheel.OnWheelChangedListener;
import com.app.misscang.wheel.OnWheelScrollListener;
import com.app.misscang.wheel.WheelView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货地址详情
 * 
 */
public class UserAddrDetailActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Id of the address being edited, read from the intent in setValue; when empty, saving adds a
	 * new address instead of editing.
	 */
	private String address_id;

	private CustomDialog progressDialog;
	private WheelView province_view,city_view,area_view;
	private CustomDialog dialog,dialog_date;
	private ImageView img_submit;
	private ListView listview_date;
	private TextView txt_title;
	
	private String consignee="";//收货人
	private int country=1;//国家	整型	选填	
	private int province;//省
	private int city;//市
	private String strdistrict="";
	private String zipcode="";//	邮编	字符型	选填	空
	private String address="";//地址
	private String mobile="";//电话号码
	private String best_time="";//最佳送货时间
	private int set_default;//同时设为默认收货地址	1或0	选填	0表示不设置默认，1表示同时设为默认
	/**
	 * Selected district id as a string; showCity sets it to "" when the placeholder area is
	 * chosen, while the area wheel sets it to "-1" for that row.
	 */
	private String district;//地区
	/**
	 * Region text loaded from the server and compared in getSaveValue; it stays null for a new
	 * address, so any non-empty region text then counts as unsaved.
	 */
	private String olddistrict;
	Context context;
	private EditText editText1, editText3, editText4, editText5;
	private TextView editText2;
	/**
	 * True once a wheel has finished scrolling, and reset when the picker is cancelled; showCity
	 * recomputes the region text and ids only while it is true or when adding.
	 */
	private boolean ischange;
	/**
	 * Drops references to views, dialogs, region lists and the DAO; any later picker or save call
	 * would then meet null fields.
	 */
	@Override
	protected void clearData() {
		listview_date=null;
		progressDialog=null;
		dialog=null;
		province_view=null;
		city_view=null;
		area_view=null;
		provinceList=null;
		cityList=null;
		areaList=null;
		arr=null;
		regionDao=null;
	}
	private String[] arr;
	private CbdChinaRegionDao regionDao;
	/**
	 * Builds the form, the region picker dialog and the delivery-time dialog, wires their
	 * listeners, and calls setValue last so the fetched address lands in views that already exist.
	 */
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.context = this;
		setContentView(R.layout.useraddres_detail);
		regionDao=MainApp.getDaoSession(context).getCbdChinaRegionDao();
		txt_title = (TextView) findViewById(R.id.txt_title);
		img_submit= (ImageView) findViewById(R.id.img_submit);
		
		txt_title.setText(getString(R.string.order_receiver_detail));
		editText1 = (EditText) findViewById(R.id.editText1);
		editText2 = (TextView) findViewById(R.id.editText2);
		editText3 = (EditText) findViewById(R.id.editText3);
		editText4 = (EditText) findViewById(R.id.editText4);
		editText5 = (EditText) findViewById(R.id.editText5);
		progressDialog = CustomDialog.createDialog(context);
		progressDialog.setCancelable(false);
		
		// Region picker with three wheels of three visible rows; it is shown by showCity(0, ...),
		// not here.
		dialog = new CustomDialog(context,R.style.Theme_dialog);
		dialog.setContentView(R.layout.listview_dialog1);
		dialog.setCancelable(true);
		province_view=(WheelView) dialog.findViewById(R.id.province);
		province_view.setVisibleItems(3);
		city_view=(WheelView) dialog.findViewById(R.id.city);
		city_view.setVisibleItems(3);
		area_view=(WheelView) dialog.findViewById(R.id.area);
		area_view.setVisibleItems(3);
		
		// Delivery-time picker, a list refilled from a string array each time the time field is
		// clicked.
		dialog_date = new CustomDialog(context,R.style.Theme_dialog);
		dialog_date.setContentView(R.layout.listview_dialog);
		dialog_date.setCancelable(true);
		listview_date=(ListView) dialog_date.findViewById(R.id.listView2);
		
		findViewById(R.id.img_back).setOnClickListener(
				new View.OnClickListener() {
					// The back arrow behaves like the back key and asks before discarding unsaved
					// edits.
					public void onClick(View v) {
						if(getSaveValue()){
							showDialog();
						}else{
							finish();
						}
					}
				});
		img_submit.setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		editText2.setOnClickListener(new View.OnClickListener() {
			// Reloads the levels in order, provinces, then cities of the selected province row,
			// then areas of the selected city row, because each lookup reads the list filled by
			// the previous call.
			public void onClick(View v) {
				listview_date.setVisibility(View.GONE);
				showCity(0,0);
				showCity(1,provinceList.get(province_view.getCurrentItem()).getRegionId());
				showCity(2,cityList.get(city_view.getCurrentItem()).getRegionId());
			}
		});
		// While a wheel is dragged, scrolling suppresses these per-step reloads; the single
		// refresh happens in onScrollingFinished.
		province_view.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				 if (!scrolling) {
		                updateCities(city_view,cityList,newValue,1);
		            }
            }
		});
		province_view.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}
			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				// Marks a user change so showCity(2, ...) rebuilds the text and ids from the
				// wheels instead of restoring the stored ones.
				ischange=true;
				updateCities(city_view,cityList,province_view.getCurrentItem(),1);
			}
		});
		// Same pattern for the city wheel, where a changed city reloads only the area list.
		city_view.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				 if (!scrolling) {
		                updateAreas(area_view,areaList,newValue,2);
		            }
            }
		});
		city_view.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}
			public void onScrollingFinished(WheelView wheel) {
				ischange=true;
				scrolling = false;
				updateAreas(area_view,areaList,city_view.getCurrentItem(),2);
			}
		});
		area_view.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}
			public void onScrollingFinished(WheelView wheel) {
				ischange=true;
				if(ischange){
				// Row 0 is the placeholder, so its label is left out of the text.
				String strArea = area_view.getCurrentItem()==0?"":areaList.get(area_view.getCurrentItem())
						.getRegionName();
				// For these four province ids the text skips the city name; for example, province
				// 25 gives the province name plus the area name only.
				if (province == 2 || province == 25 || province == 27
						|| province == 32) {
					strdistrict = provinceList.get(
							province_view.getCurrentItem()).getRegionName()
							+ strArea;
				} else {
					strdistrict = provinceList.get(
							province_view.getCurrentItem()).getRegionName()
							+ cityList.get(city_view.getCurrentItem())
									.getRegionName() + strArea;
				}
				editText2.setText(strdistrict);
				// Row 0 yields the placeholder id, so district becomes "-1" and saveClick refuses
				// to submit.
				district = areaList.get(area_view.getCurrentItem()).getRegionId()+"";
				}
			}
		});
		
		// Cancelling clears ischange, so when editing, the next open moves the wheels back to the
		// stored ids.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				ischange=false;
			}
		});
		
		findViewById(R.id.editText5).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listview_date.setVisibility(View.VISIBLE);
				// The array is reread on each click and kept in arr so the item listener can map a
				// row position back to its text.
				arr=getResources().getStringArray(R.array.delivery_date);
				listview_date.setAdapter(new DateAdapter(arr));
				 dialog_date.show();
			}
		});
		listview_date.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick( AdapterView<?> adapter, View view,
							int position, long id) {
						 dialog_date.dismiss();
						 editText5.setText(arr[position]);
					}
				});
		setValue();
	}
	
	/**
	 * When address_id is present, fetches the address and fills both the fields and the consignee,
	 * olddistrict, address, mobile and best_time copies that getSaveValue compares against.
	 */
	private void setValue(){
		//获取收货地址的ID
		address_id = getIntent().getStringExtra("address_id");
		
		if (!Util.isEmpty(address_id)) {
			StringBuilder sb = new StringBuilder();
			sb.append(getString(R.string.addressdetail_url)).append(address_id);
			APIManager.data(sb.toString(), context, new JSONObjectHandler() {
				public void doing() {
					try {
						// Only a result of 1 fills the form; any other result, or a JSON error,
						// leaves the fields as they were.
						if (getData() != null && getData().getInt("result") == 1) {
							JSONObject obj = getData().getJSONObject("data");
							consignee = obj.getString("consignee").toString();
							String city_text = obj.getString("cityText").toString();
							if(Util.isEmpty(city_text)){
								city_text="";
							}
							// Joins the province, city and district texts with no separator, the
							// same way the picker writes editText2.
							olddistrict =obj.getString("provinceText").toString()+ city_text
									+ obj.getString("districtText").toString();
							address = obj.getString("address").toString();
							mobile = obj.getString("mobile").toString();
							best_time = obj.getString("bestTime").toString();
							editText1.setText(consignee);
							editText2.setText(olddistrict);
							editText3.setText(address);
							editText4.setText(mobile);
							editText5.setText(best_time);
							province = obj.getInt("province");
							city = obj.getInt("city");
							district = obj.get("district").toString();
							set_default = obj.getInt("default");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, progressDialog, getString(R.string.loading));
		}
	}
	
	/**
	 * 地区选择器
	 * @param city_view
	 * @param cities   返回集合
	 * @param index    请求参数
	 * @param position  0表示请求省级地区，1表示请求市级，2表示请求区级
	 */
	private void updateCities(WheelView city_view ,ArrayList<CbdChinaRegion> cities, int index,int position) {
		// Reloads cities for the chosen province row, then areas for cityList row 0, which is the
		// placeholder, so areas are looked up under parent id -1.
		showCity(position, provinceList.get(index).getRegionId());
		showCity(position+1,cityList.get(0).getRegionId());
	    // Centres the city wheel on the list that was just reloaded: 11 entries select row 5, and
	    // two or fewer select row 0.
	    if (cities.size()>2) {
	        city_view.setCurrentItem(cities.size() / 2);
	    } else {
	        city_view.setCurrentItem(0);
	    }
	}
	
	private void updateAreas(WheelView area_view ,ArrayList<CbdChinaRegion> cities, int index,int position) {
		// Reloads only the area list for the chosen city row; the wheel and list parameters are
		// not used.
		showCity(position, cityList.get(index).getRegionId());
	}
	
	/**
	 * 请求网络添加新地址
	 */
	private void add_address(){
		// Builds the add query; consignee and address are URL-encoded, mobile and best_time are
		// appended as typed, and default is always 1.
		if (checkEdit()) {
			StringBuilder str = new StringBuilder();
			str.append(JsonRequest.HOST)
			.append("m=Address")
			.append("&a=add")
			.append("&user_id=")  //用户ID
			.append(MainApp.getAppInstance().getUser_id())
			.append("&consignee=") //收货人
			.append(Util.urlEncode(editText1.getText().toString().trim()))
			.append("&country=") //国家
			.append(country)
			.append("&province=") //当前城市所属省 ID
			.append(province)
			.append("&city=") //城市ID
			.append(String.valueOf(city))
			.append("&district=") //城区ID
			.append(district)
			.append("&address=") //具体地址
			.append(Util.urlEncode(editText3.getText().toString().trim()))
			.append("&zipcode=") //邮政编码
			.append(zipcode)
			.append("&mobile=") //电话号码
			.append(editText4.getText().toString().trim())
			.append("&best_time=") //最佳送货时间
			.append(editText5.getText().toString().trim())
			.append("&default=") //1或0 0表示不设置默认，1表示同时设为默认
			.append(1);
			String url = str.toString();

			progressDialog.setMessage(getString(R.string.loading_commit));
			JsonRequest.get(UserAddrDetailActivity.this, url, new FastJsonHttpResponseHandler<BaseResponce>(UserAddrDetailActivity.this,BaseResponce.class, progressDialog) {
				public void onSuccess(int statusCode, Header[] headers, BaseResponce t) {
					if (t!=null){
						// On result 1 the activity returns RESULT_OK and finishes; the toast shows
						// the same fixed string whatever the result.
						if (t.getResult().equals("1")) {
							setResult(RESULT_OK);
							finish();
						} 
						Toast.makeText(context,getString(R.string.img_save_ok),Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}
	
	/**
	 * 请求网络编辑修改地址
	 */
	private void edit_address(){
		// Same query as add_address, but with a=edit, the address id, and the default flag loaded
		// from the server instead of 1.
		if (checkEdit()) {
			StringBuilder str = new StringBuilder();
			str.append(JsonRequest.HOST)
			.append("m=Address")
			.append("&a=edit")
			.append("&address_id=") //收货地址ID
			.append(address_id)
			.append("&user_id=") //用户ID
			.append(MainApp.getAppInstance().getUser_id())
			.append("&consignee=") //收货人
			.append(Util.urlEncode(editText1.getText().toString().trim()))
			.append("&country=") //国家
			.append(country)
			.append("&province=") //当前城市所属省 ID
			.append(province)
			.append("&city=") //城市ID
			.append(String.valueOf(city))
			.append("&district=") //城区ID
			.append(district)
			.append("&address=") //具体地址
			.append(Util.urlEncode(editText3.getText().toString().trim()))
			.append("&zipcode=") //邮政编码
			.append(zipcode)
			.append("&mobile=") //电话号码
			.append(editText4.getText().toString().trim())
			.append("&best_time=") //最佳送货时间
			.append(editText5.getText().toString().trim())
			.append("&default=") //1或0 0表示不设置默认，1表示同时设为默认
			.append(set_default);
			String url = str.toString();

			progressDialog.setMessage(getString(R.string.loading_commit));
			JsonRequest.get(UserAddrDetailActivity.this, url, new FastJsonHttpResponseHandler<BaseResponce>(UserAddrDetailActivity.this,BaseResponce.class, progressDialog) {
				public void onSuccess(int statusCode, Header[] headers, BaseResponce t) {
					if (t!=null){
						if (t.getResult().equals("1")) {
							setResult(RESULT_OK);
							finish();
						} 
						// This toast shows the server's message on success or failure.
						Toast.makeText(context,t.getMessage(),Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	/**
	 * Both submit views end here, and the keyboard is hidden before saving.
	 */
	public void onClick(View v) {
		Util.hidekeyboard(context,editText5);
		saveClick();
	}

	private void saveClick() {
		// Wheel rows overwrite the ids only when the lists are filled. If the picker was never
		// opened, the empty lists throw, the exception is ignored, and the ids from setValue are
		// kept.
		try {
			province=provinceList.get(province_view.getCurrentItem()).getRegionId();
			city=cityList.get(city_view.getCurrentItem()).getRegionId();
			district=areaList.get(area_view.getCurrentItem()).getRegionId()+"";
		}catch (Exception e){

		}
		// A placeholder id of -1 at any level blocks submission; an empty district string passes
		// this check.
		if (!(province==-1) && !(city==-1) && !("-1" .equals(district))) {
			if (!Util.isEmpty(address_id)) {//编辑收获地址
				edit_address();
			} else {//添加收获地址
				add_address();
			}
		} else {
			Toast.makeText(context, R.string.select_add,Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Dismisses the progress dialog so it is not left showing while the activity is paused.
	 */
	@Override
	protected void onPause() {
		progressDialog.dismiss();
		super.onPause();
	}

	/**
	 * Checks the fields in order and toasts only the first failure. The order is consignee present
	 * and at least 2 characters, region text, street address, a mobile of at least 11 characters,
	 * and delivery time; it returns true only when all pass.
	 */
	private boolean checkEdit() {
		if (editText1.getText().toString().trim().equals("")) {
			Toast.makeText(context, getString(R.string.not_empty_addressor),
					Toast.LENGTH_SHORT).show();
		} else if (editText1.getText().toString().trim().length() < 2) {
			Toast.makeText(context, getString(R.string.error_addressor), Toast.LENGTH_SHORT)
					.show();
		} else if (editText2.getText().toString().trim().equals("")) {
			Toast.makeText(context, getString(R.string.not_empty_area), Toast.LENGTH_SHORT)
					.show();
		} else if (editText3.getText().toString().trim().equals("")) {
			Toast.makeText(context, getString(R.string.not_empty_address), Toast.LENGTH_SHORT)
					.show();
		} else if (editText4.getText().toString().trim().length() < 11) {
			Toast.makeText(context, getString(R.string.error_phone), Toast.LENGTH_SHORT).show();
		} else if (editText5.getText().toString().trim().equals("")) {
			Toast.makeText(context, getString(R.string.not_empty_date), Toast.LENGTH_SHORT)
					.show();
		} else
			return true;
		return false;
	}

	/**
	 * True between onScrollingStarted and onScrollingFinished of any wheel; all three wheels share
	 * it.
	 */
	private boolean scrolling=false;
	/**
	 * Backing lists for the wheels; once showCity fills one, index 0 is the -1 placeholder and
	 * wheel row i maps to list index i.
	 */
	private ArrayList<CbdChinaRegion> provinceList=new ArrayList<CbdChinaRegion>();
	private ArrayList<CbdChinaRegion> cityList=new ArrayList<CbdChinaRegion>();
	private ArrayList<CbdChinaRegion> areaList=new ArrayList<CbdChinaRegion>();
	/**
	 * Fills one level. 0 loads all provinces and shows the picker, 1 loads the children of
	 * select_id into cityList, and 2 loads children into areaList, then syncs the text, ids and
	 * wheel positions.
	 */
	private void showCity(int position,int select_id) {
		switch (position) {
		case 0:
			// Each level is cleared and rebuilt with a localized placeholder first, and its
			// adapter is replaced so the wheel sees the new list.
			provinceList.clear();
			CbdChinaRegion cbd=new CbdChinaRegion();
			cbd.setParentId(-1);
			cbd.setRegionId(-1);
			cbd.setRegionName(getString(R.string.province));
			cbd.setRegionType(1);
			provinceList.add(cbd);
			ArrayList<CbdChinaRegion> allprovinceList=  (ArrayList<CbdChinaRegion>) regionDao.findByRegionType(1);
			provinceList.addAll(allprovinceList);
			province_view.setViewAdapter(new ProvinceAdapter(this,provinceList));
			dialog.show();
			break;
		case 1:
			cityList.clear();
			CbdChinaRegion cbd1=new CbdChinaRegion();
			cbd1.setParentId(-1);
			cbd1.setRegionId(-1);
			cbd1.setRegionName(getString(R.string.city));
			cbd1.setRegionType(2);
			cityList.add(cbd1);
			ArrayList<CbdChinaRegion> allcityList=  (ArrayList<CbdChinaRegion>) regionDao.findByRegions(select_id);
			cityList.addAll(allcityList);
			city_view.setViewAdapter(new ProvinceAdapter(this,cityList));
			break;
		case 2:
			areaList.clear();
			CbdChinaRegion cbd2=new CbdChinaRegion();
			cbd2.setParentId(-1);
			cbd2.setRegionId(-1);
			cbd2.setRegionName(getString(R.string.area));
			cbd2.setRegionType(-1);
			areaList.add(cbd2);
			ArrayList<CbdChinaRegion> allareaList=  (ArrayList<CbdChinaRegion>) regionDao.findByRegions(select_id);
			areaList.addAll(allareaList);
			try{
			// The placeholder makes the list non-empty, so the adapter is always set here.
			if(areaList !=null && !areaList.isEmpty()){
				area_view.setViewAdapter(new ProvinceAdapter(this,areaList));
			}
			// After a user change, or for a new address, the area resets to the placeholder and
			// the text and ids come from the wheels; for example, with city row 3 the text is the
			// province name plus that city's name, and district becomes "".
			if (ischange || Util.isEmpty(address_id)) {
				area_view.setCurrentItem(0);
				 province=provinceList.get(province_view.getCurrentItem()).getRegionId();
				String strArea = area_view.getCurrentItem()==0?"":areaList.get(area_view.getCurrentItem())
						.getRegionName();
				if (province == 2 || province == 25 || province == 27
						|| province == 32) {
					strdistrict = provinceList.get(
							province_view.getCurrentItem()).getRegionName()
							+ strArea;
				} else {
					strdistrict = provinceList.get(
							province_view.getCurrentItem()).getRegionName()
							+ cityList.get(city_view.getCurrentItem())
									.getRegionName() + strArea;
				}
				city = cityList.get(city_view.getCurrentItem()).getRegionId();
				editText2.setText(strdistrict);
				
				if (area_view.getCurrentItem() == 0) {
					district = "";
				} else {
					district = areaList.get(area_view.getCurrentItem()).getRegionId()+"";
				}
			}
			// Moves each wheel to the row whose id matches the stored value. When district is "",
			// Integer.valueOf throws after the province and city wheels are set, and the area
			// wheel keeps its row.
			province_view.setCurrentItem(getCurrentItem(provinceList,province));
			city_view.setCurrentItem(getCurrentItem(cityList, city));
			area_view.setCurrentItem(getCurrentItem(areaList, Integer.valueOf(district).intValue()));
			}catch(Exception e){
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 地区选择器adapter
	 *
	 */
	private class ProvinceAdapter extends AbstractWheelTextAdapter {
		/**
		 * Wheel adapter over the region list passed in, which shadows the outer provinceList; it
		 * shows each entry's region name.
		 */
		private ArrayList<CbdChinaRegion> provinceList;
	    protected ProvinceAdapter(Context context,ArrayList<CbdChinaRegion> List) {
	        super(context, R.layout.city_layout, NO_RESOURCE);
	        provinceList=List;
	        setItemTextResource(R.id.text_name);
	    }
	    @Override
	    public View getItem(int index, View cachedView, ViewGroup parent) {
	        return super.getItem(index, cachedView, parent);
	    }
	    @Override
	    public int getItemsCount() {
	        return provinceList.size();
	    }
	    @Override
	    protected CharSequence getItemText(int index) {
	        return provinceList.get(index).getRegionName();
	    }
	}
	/**
	 * Linear scan returning the index of the last entry whose id equals id, or 0, the placeholder
	 * row, when none matches.
	 */
	private int getCurrentItem(ArrayList<CbdChinaRegion> list,int id) {
		int position = 0;
		for (int i = 0; i < list.size(); i++) {
			if(list.get(i).getRegionId().equals(id)){
	           position=i;
			}
		}
		return position;
	}
	
	
//	是否有未保存的修改
	private boolean getSaveValue() {
		// Reports unsaved edits when any trimmed field differs from its loaded value and is
		// non-empty; && binds tighter than ||, so each field's pair is tested together, and
		// clearing a field to empty does not count.
		if (!editText1.getText().toString().trim().equals(consignee) && !Util.isEmpty(editText1.getText().toString().trim()) ||
			!editText2.getText().toString().trim().equals(olddistrict) && !Util.isEmpty(editText2.getText().toString().trim()) ||
			!editText3.getText().toString().trim().equals(address) && !Util.isEmpty(editText3.getText().toString().trim()) ||
			!editText4.getText().toString().trim().equals(mobile) && !Util.isEmpty(editText4.getText().toString().trim()) ||
			!editText5.getText().toString().trim().equals(best_time) && !Util.isEmpty(editText5.getText().toString().trim())	) {
			return true;
		}
		return false;
	}
	void showDialog() {
		// Confirm runs the normal save path, which finishes only if the server accepts; cancel
		// discards the edits and finishes.
		final Dialog dialog = new CustomDialog(this,R.style.Theme_dialog);
		dialog.setContentView(R.layout.custom_dialog);
		TextView txt_content = (TextView)dialog.findViewById(R.id.txt_content);
		txt_content.setText(R.string.not_save_address);
		dialog.show();
		//设置确定按钮
		View btn_ok = dialog.findViewById(R.id.btn_sure);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The dialog closes even when validation fails, leaving the user on the form.
				saveClick();
				dialog.dismiss();
			}
		});
		View btn_cancel = dialog.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
	}
	
	/**
	 * List adapter for the delivery-time strings; getItem returns null, so the click listener
	 * reads the text from arr by position.
	 */
	public class DateAdapter extends BaseAdapter {
		LayoutInflater layoutInflater;
		String[] dateList;
		public DateAdapter(String[] list) {
			layoutInflater = LayoutInflater.from(context);
			dateList=list;
		}
		public int getCount() {
			return dateList.length;
		}
		public Object getItem(int position) {
			return null;
		}
		public long getItemId(int position) {
			return position;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call; convertView is not reused.
			View view = layoutInflater.inflate(R.layout.date_view, null);
			TextView item_date = (TextView)view.findViewById(R.id.date_text);
			item_date.setText(dateList[position]);
			return view;
		}
	}
	
	/**
	 * The back key is consumed to show the save prompt when there are unsaved edits, and is
	 * otherwise handled normally.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) &&getSaveValue() ) {
			showDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
