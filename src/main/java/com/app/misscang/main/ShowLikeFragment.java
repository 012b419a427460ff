/*
 * Shows a paged list of order-display posts fetched from the server, built either for the current
 * user (tab constructor, userList when tab is 1, otherwise userLikeList) or for one goods item
 * (ShowOrderActivity constructor). Each constructor builds a URL ending in "&index="; loadList
 * appends the current index, parseJson adds the parsed items to mList and sets index to the list
 * size and totalNum from the response, and updateView refreshes the empty-state views and adapter.
 * A header pull resets index to 0 and replaces the list. A footer pull appends the next page while
 * isCanRefresh reports items remain.
 */
package com.app.misscang.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ant.liao.GifView;
import com.app.misscang.R;
import com.app.misscang.adapter.ShImgAdapter;
import com.app.misscang.bean.BaseResponce;
import com.app.misscang.data.DataGoods;
import com.app.misscang.data.DataShowOrderItem;
import com.app.misscang.data.ParseJsonData;
import com.app.misscang.net.APIManager;
import com.app.misscang.net.FastJsonHttpResponseHandler;
import com.app.misscang.net.JSONObjectHandler;
import com.app.misscang.net.JsonRequest;
import com.app.misscang.tool.Util;
import com.app.misscang.ui.CustomDialog;
import com.app.misscang.view.IsCanRefresh;
import com.app.misscang.view.PullToRefreshView;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

public class ShowLikeFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener,IsCanRefresh{
	final static String TAG="ShowOrderFragment";
	String url;
	String uuid;
	String userId;
	boolean isShowMe;
	/**
	 * index is the offset appended to url for the next request and equals mList.size() after each
	 * parse; type is sent to the server and picks the totals key in parseJson.
	 */
	private int index,type;
	private View view;
	/**
	 * Total item count reported by the server, compared with mList.size() to decide whether a
	 * footer pull may load more.
	 */
	private int totalNum;
	private GifView gifview;
	private RelativeLayout layoutLoading;
	private ListView mListView;
	private ImageView img_del;
	ArrayList<DataShowOrderItem> mList=new ArrayList<DataShowOrderItem>();
	public OrderItemAdapter mAdapter;
	PullToRefreshView pv;
	Activity mAc;
	/**
	 * Toggled by the hosting activity; setRecyleView applies it to the delete buttons of rows
	 * currently on screen.
	 */
	public  boolean isRecyleBack;
	DataGoods dg;
	int tab;
	private int change;
	String gsId;
	/**
	 * Used when the system recreates the fragment; url stays null here, which tells onCreate to
	 * restore fields from the saved bundle.
	 */
	public ShowLikeFragment() {
		
	}
	/**
	 * isShowMe is set only in this constructor, so parseJson reads "totals" and updateView uses
	 * the own-list empty views.
	 */
	public ShowLikeFragment(Activity act,int tabs) {
		userId=MainApp.getAppInstance().getUser_id();
		tab=tabs;
		if (tab==1) {
			url="/api.php?m=bask_order&a=userList&user_id="+ userId+"&uuid="+MainApp.getAppInstance().imsi+"&index=";
		}else {
			url="/api.php?m=bask_order&a=userLikeList&user_id="+ userId+"&uuid="+MainApp.getAppInstance().imsi+"&index=";
		}
		isShowMe=true;
		mAc=act;
	}
	
	/**
	 * isShowMe stays false, so parseJson reads "totalsAll" when type is 2 and "totalsGoods"
	 * otherwise, and updateView casts mAc to ShowOrderActivity.
	 */
	public ShowLikeFragment(ShowOrderActivity so, int tp,String id) {
		mAc = so;
		type = tp;
		gsId = id;
		url = "/api.php?m=bask_order&a=lists&goods_id=" + gsId + "&type=" + type
				+ "&uuid=" + MainApp.getAppInstance().imsi + "&index=";
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		uuid=MainApp.getAppInstance().imsi;
		// A null url means the no-arg constructor ran, so every field comes back from the keys
		// written in onSaveInstanceState; the bundle is read without a null check.
		if (url == null) {
			url = savedInstanceState.getString("show_url");
			tab = savedInstanceState.getInt("show_tab");
			isShowMe = savedInstanceState.getBoolean("show_me");
			userId = MainApp.getAppInstance().getUser_id();
			gsId = savedInstanceState.getString("show_id");
			type = savedInstanceState.getInt("show_type");
			mAc = getActivity();
		}
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("show_type", type);
		outState.putString("show_id", gsId);
		outState.putString("show_url", url);
		outState.putInt("show_tab", tab);
		outState.putBoolean("show_me", isShowMe);
	}
	/**
	 * A null view marks the first load, which hands the loading layout and gif view to APIManager;
	 * pull requests pass the refresh view instead. Example: with 20 items loaded, index is 20 and
	 * the request ends in "&index=20".
	 */
	void loadList(final PullToRefreshView view,final boolean isHeader){
		if (view==null ) {
			APIManager.data(url+index, mAc, new JSONObjectHandler() {
				public void doing() throws Exception {
					parseJson(view,getData(),isHeader);
				}
			},layoutLoading,gifview);
		}else {
			APIManager.data(url+index, mAc, new JSONObjectHandler() {
				public void doing() throws Exception {
					parseJson(view,getData(),isHeader);
				}
			});
		}
	}
	/**
	 * When json is null or result is not 1 nothing changes, including the refresh-complete calls
	 * on the pull view.
	 */
	void parseJson(PullToRefreshView view,JSONObject json,boolean isHeader)throws Exception{
		if (json!=null && json.getInt("result")==1) {
			JSONObject jsb=json.getJSONObject("data");
			if (isShowMe) {
				totalNum=jsb.getInt("totals");
			}else {
				totalNum=jsb.getInt(type==2?"totalsAll":"totalsGoods");
			}
			// Only a header pull clears the list; the first load and footer pulls append to what
			// is there.
			if (view!=null && isHeader) {
				mList.clear();
			}
			if (isShowMe) {
				ParseJsonData.parseDataShowMyOrderItem(mList, jsb);
			}else {
				ParseJsonData.parseDataShowOrderItem(mList, jsb,type);
			}
			// Example: 20 items already held plus 10 parsed gives index 30, so the next footer
			// pull asks for offset 30.
			index=mList.size();
			if (view!=null) {
				if (isHeader) {
					view.onHeaderRefreshComplete();
					// After a header refresh the footer is reset to its default state so paging
					// can start again.
					view.setDefOnFoot();
				}else {
					view.onFooterRefreshComplete();
				}
			}
			updateView();
		}
	}
	/**
	 * Uses the fragment's root view field, not the pull-to-refresh view passed to parseJson.
	 */
	void updateView(){
		if (!isShowMe) {
			((ShowOrderActivity)mAc).setIndicatorNum(type,totalNum);
		}
		if (isShowMe) {
			// For the own list an empty result shows layout_no_good and hides layout_no; nothing
			// here reverses that when items later appear.
			if (mList.size()==0) {
				view.findViewById(R.id.layout_no_good).setVisibility(View.VISIBLE);
				view.findViewById(R.id.layout_no).setVisibility(View.GONE);
			}
		}else {
			view.findViewById(R.id.textView1).setVisibility(mList.size()==0?View.VISIBLE:View.GONE);
		}
		// The adapter is created on the first successful parse, so the ListView has no adapter
		// until then.
		if (mAdapter==null) {
			mAdapter=new OrderItemAdapter();
			mListView.setAdapter(mAdapter);
		}else {
			mAdapter.notifyDataSetChanged();
		}
		// The go-home listener is set again on every update.
		view.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MainApp.getAppInstance().goHome();
			}
		});
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across view recreation: it is detached from its old parent and
		// returned as is, without starting a new load.
		if (this.view != null) {
			Util.removeFromParent(view);
			return view;
		}
		view=inflater.inflate(R.layout.show_order_list, container,false);
		gifview=(GifView) view.findViewById(R.id.gif1);
		layoutLoading=(RelativeLayout) view.findViewById(R.id.layoutLoading);
		pv=(PullToRefreshView) view.findViewById(R.id.scrollView1);
		pv.setOnHeaderRefreshListener(this);
		pv.setOnFooterRefreshListener(this);
		pv.setDefOnFoot();
		pv.setIsCanRefresh(this);
		pv.setBottomText(getString(R.string.go_last));
		mListView=(ListView) view.findViewById(R.id.listView1);
		// First load with a null view, so the loading indicator is used and the list is not
		// cleared.
		loadList(null,false);
		return view;
	}

	@Override
	public boolean isCanRefresh() {
		// Example: totals 25 with 20 loaded returns true; once 25 are loaded it returns false and
		// the footer pull is refused.
		return totalNum>mList.size();
	}
	@Override
	public void onDetach() {
		super.onDetach();
		// Drop the support library's child fragment manager so it is not reused after detaching
		Field childFragmentManager;
		try {
			childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			// support library r7 has no child fragment manager: nothing to drop
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
	
	public void onFooterRefresh(PullToRefreshView view) {
		loadList(view,false);
	}
	/**
	 * Resetting index first makes the request start at offset 0, and isHeader true makes parseJson
	 * clear the list before adding the new page.
	 */
	public void onHeaderRefresh(PullToRefreshView view) {
		index=0;
		loadList(view,true);
	}
	
	/**
	 * Confirming sends a delete request with the user id and post id; the dialog is dismissed only
	 * once the response arrives. On result "1" the item is located with indexOf and removed, and
	 * the server message is toasted whatever the result.
	 */
	void showDelDialog(final DataShowOrderItem item){
		final Dialog dialog=new CustomDialog(mAc, R.style.dialog);
		dialog.setContentView(R.layout.custom_dialog);
		TextView txtContent=(TextView)dialog.findViewById(R.id.txt_content);
		txtContent.setText(getString(R.string.confir_delete_bask_order));
		dialog.show();
		dialog.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				StringBuilder sb = new StringBuilder();
				sb.append(JsonRequest.HOST)
						.append("m=bask_order")
						.append("&a=delete")
						.append("&user_id=" + userId)
						.append("&bo_id=" + item.shId);
				String url = sb.toString();
				JsonRequest.get(mAc, url,
						new FastJsonHttpResponseHandler<BaseResponce>(mAc,
								BaseResponce.class) {
							@Override
							public void onSuccess(int statusCode, Header[] headers,
									BaseResponce responce) {
								dialog.dismiss();
								if (responce != null) {
									if (responce.getResult().equals("1")) {
										mList.remove(mList.indexOf(item));
										mAdapter.notifyDataSetChanged();
									}
									Toast.makeText(mAc, responce.getMessage(),
											Toast.LENGTH_SHORT).show();
								}
							}
						});
			}
		});
		dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	/**
	 * Rows are rebuilt per item instead of rebound: each row view carries its item as tag.
	 */
	class OrderItemAdapter extends BaseAdapter{
		/**
		 * Separate from the fragment's isRecyleBack; getView hides btn_del unless this flag is set
		 * through setIsRecyleBack.
		 */
		Boolean isRecyleBack=false;
		public int getCount() {
			return mList.size();
		}
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			final DataShowOrderItem item=mList.get(position);
			// Rebuild the row when the recycled view belongs to another item
			if (convertView==null) {
				convertView= initView(item, position);
			}else {
				// The tag is compared by reference, so a recycled row is reused only for the very
				// same item object.
				if (convertView.getTag() != item) {
					convertView= initView(item, position);
				}
			}
			updateView(convertView);
			return convertView;
		}
		public Boolean getIsRecyleBack() {
			return isRecyleBack;
		}
		public void setIsRecyleBack(Boolean isRecyleBack) {
			this.isRecyleBack = isRecyleBack;
		}
		void updateView(View view){
			view.findViewById(R.id.btn_del).setVisibility(isRecyleBack?View.VISIBLE:View.INVISIBLE);
		}
		/**
		 * The state is kept in shared preferences under "state" plus the id, defaulting to 0.
		 */
		int getLikeState(String id){
			return MainApp.mShard.getInt("state"+id, 0);
		}
		void setLikeState(String id,int value){
			MainApp.mShard.edit().putInt("state"+id, value).commit();
		}
		
		View initView(final DataShowOrderItem item,int position){
			final View view=View.inflate(mAc, R.layout.show_order_item, null);
			view.setTag(item);
			TextView tv=(TextView) view.findViewById(R.id.text_user);
			TextView tvStatus=(TextView) view.findViewById(R.id.textstatus);
			final TextView tv_tag=(TextView) view.findViewById(R.id.text_tag);
			tv.setVisibility(View.GONE);
			// The hot and new labels are tied to fixed positions 0 and 3, and are hidden whenever
			// tab is above 0.
			if (position==0) {
				tv_tag.setVisibility(View.VISIBLE);
				tv_tag.setText(getString(R.string.hot));
			}else if(position==3){
				tv_tag.setVisibility(View.VISIBLE);
				tv_tag.setText(getString(R.string.best_new));				
			}
			else{
				tv_tag.setVisibility(View.GONE);
			}
			if(tab>0){
				tv_tag.setVisibility(View.GONE);
			}
			TextView tv1=(TextView) view.findViewById(R.id.textView1);
			Spanned temp=null;
			// status_text is matched against string resources; an unmatched status leaves temp
			// null, so the title text ends up empty.
			if (getString(R.string.hot_sale).equals(item.status_text)) {
				temp=Html.fromHtml("<font color=#000000>"+item.goodsName+"</font><font color=#fe5d2d><small>[热销中]</small></font>");
			}else if (getString(R.string.alr_undercarriage).equals(item.status_text)) {
				temp=Html.fromHtml("<font color=#000000>"+item.goodsName+"</font><font color=#aaaaaa><small>[已下架]</small></font>");
			}else if (getString(R.string.sale_finish).equals(item.status_text)) {
				temp=Html.fromHtml("<font color=#000000>"+item.goodsName+"</font><font color=#aaaaaa><small>[卖光了]</small></font>");
			}
			tv1.setText(temp);
			TextView tv3=(TextView) view.findViewById(R.id.textAttr);
			tv3.setText(item.skusize+"  "+item.color);
			TextView tv4=(TextView) view.findViewById(R.id.textView2);
			tv4.setText(item.time);
			TextView tv5=(TextView) view.findViewById(R.id.textView3);
			if (TextUtils.isEmpty(item.comment)) {
				tv5.setVisibility(View.GONE);
			}else {
				tv5.setText(item.comment);
			}
			view.findViewById(R.id.layout_main).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Off-shelf goods only show a toast; otherwise the goods object is handed over
					// through the app's temporary holder before the detail screen starts.
					if (!getString(R.string.alr_undercarriage).equals(item.status_text)) {
						Intent intent=new Intent(getActivity(),GoodsDetailActivity.class);
						intent.putExtra("fromPage", "喜欢");
						MainApp.getAppInstance().setTmpDataGoods(item.gs);
						startActivity(intent);
					}else{
						Toast.makeText(getActivity(), getString(R.string.goods_alr_undercarriage), Toast.LENGTH_SHORT).show();
					}
				}
			});
			view.findViewById(R.id.btn_del).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showDelDialog(item);
				}
			});
			final TextView tv2=(TextView) view.findViewById(R.id.textView4);
			tv2.setText(String.valueOf(item.favNum));
			final View like=view.findViewById(R.id.textView5);
			final View likeView = view.findViewById(R.id.layout_like);
			// Every row starts with the liked icon; a tap switches to the unliked icon at once and
			// restores it if the server returns a result other than "1".
			like.setBackgroundResource(R.drawable.photograph_liked);
			likeView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					like.setBackgroundResource(R.drawable.photograph_like);
					StringBuilder sb=new StringBuilder();
					sb.append(JsonRequest.HOST)
					.append("m=bask_order")
					.append("&a=unlike")
					.append("&bo_id="+item.shId)
					.append("&uuid="+uuid)
					.append("&user_id="+userId);
					String url=sb.toString();
					JsonRequest.get(mAc, url, new FastJsonHttpResponseHandler<BaseResponce>(mAc,BaseResponce.class){
						public void onSuccess(int statusCode, Header[] headers,
								BaseResponce responce) {
							if (responce!=null) {
								// On success the list is emptied and reloaded from offset 0
								// through pv with isHeader false, so parseJson appends into the
								// empty list and ends with onFooterRefreshComplete.
								// MySingleActivity, when it is the host, and the app are flagged
								// as changed.
								if (responce.getResult().equals("1")) {
									item.favNum--;
									tv2.setText(String.valueOf(item.favNum));
									index = 0;
									mList.clear();
									mAdapter.notifyDataSetChanged();
									loadList(pv,false);
									if (getActivity() instanceof MySingleActivity) {
										MySingleActivity my=(MySingleActivity)getActivity();
										my.setIschange(true);
									}
									MainApp.getAppInstance().setShow(true);
								}else{
									Toast.makeText(mAc, responce.getMessage(), Toast.LENGTH_SHORT).show();
									like.setBackgroundResource(R.drawable.photograph_liked);
								}
							}
						};
					});
				}
			});
			GridView gv=(GridView) view.findViewById(R.id.gridView1);
			if (item.thumbs!=null && item.thumbs.length>0) {
				gv.setAdapter(new ShImgAdapter(item.thumbs,mAc));
				// Thumbnails sit four to a row: 5 thumbs give (5-1)/4+1 = 2 rows, so the grid is
				// 270dp wide and 2 × 72dp high.
				int count=(item.thumbs.length-1)/4+1;
				gv.setLayoutParams(new LinearLayout.LayoutParams(Util.dip2px(null,270),Util.dip2px(null,72)*count));
			gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					Intent intent=new Intent(mAc, ImagesActivity.class);
					intent.putExtra("ImagesActivity_index", position);
					intent.putExtra("ImagesActivity_show", true);
					intent.putExtra("ImagesActivity_imgs", item.pics);
					intent.putExtra("ImagesActivity_thumbs", item.thumbs);
					intent.putExtra("ImagesActivity_gsId", item.gs.gsId);
					startActivity(intent);
				}
			});
			}
			return view;
		}
	}
	/**
	 * Only children currently attached to the ListView are updated; rows built later take their
	 * visibility from the adapter's own flag.
	 */
	void setRecyleView(){
		for (int i = 0; i < mListView.getChildCount(); i++) {
			mListView.getChildAt(i).findViewById(R.id.btn_del).setVisibility(isRecyleBack?View.VISIBLE:View.INVISIBLE);
		}
	}
}
