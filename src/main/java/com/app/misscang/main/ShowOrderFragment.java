/*
 * Shows a paged list of bask_order entries from the server and lets the user like, unlike, delete
 * and open them. The constructor used picks the request URL, which ends in "&index=". loadList
 * appends the current offset, parseJson merges the reply into mList and moves index to the list
 * size, and updateView sets the empty-state views and the adapter. Pull-to-refresh drives paging:
 * a header pull clears and reloads, a footer pull appends, and isCanRefresh allows more only while
 * the server total exceeds the loaded count. The delete icon in the host activity switches every
 * row into delete mode through the shared change flag.
 */
package com.app.misscang.main;

import android.annotation.SuppressLint;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.app.misscang.main.frame.ContentFragment;
import com.app.misscang.net.APIManager;
import com.app.misscang.net.FastJsonHttpResponseHandler;
import com.app.misscang.net.JSONObjectHandler;
import com.app.misscang.net.JsonRequest;
import com.app.misscang.tool.Util;
import com.app.misscang.ui.CustomDialog;
import com.app.misscang.view.IsCanRefresh;
import com.app.misscang.view.PullToRefreshView;
import com.app.misscang.view.PullToRefreshView.OnFooterRefreshListener;
import com.app.misscang.view.PullToRefreshView.OnHeaderRefreshListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ShowOrderFragment extends ContentFragment implements
		OnHeaderRefreshListener, OnFooterRefreshListener, IsCanRefresh {
	final static String TAG = "ShowOrderFragment";
	private View view;
	private ListView mListView;
	private TextView text_num;
	private RelativeLayout layout_bottom;
	boolean isShow = true;
	/**
	 * Shared by parseJson, the adapter, the delete dialog and the refresh handlers; its size is
	 * also the next paging offset.
	 */
	public ArrayList<DataShowOrderItem> mList = new ArrayList<DataShowOrderItem>();
	String userId;
	String uuid;
	/**
	 * A value of 1 selects the userList endpoint and the show_order_list2 layout; any other value
	 * selects userLikeList and show_order_list.
	 */
	int tab;
	/**
	 * Base request URL ending in "&index="; loadList appends index to it for each page.
	 */
	String url;
	/**
	 * Comes from "totals" in my-list mode, else from "totalsAll" or "totalsGoods"; isCanRefresh
	 * compares it with mList.size().
	 */
	private int totalNum;// 晒单总数量
	/**
	 * Set true only by the Activity,int constructor or by restored state; it chooses the parser,
	 * the total key and the empty-state branch.
	 */
	boolean isShowMe;
	private RelativeLayout layoutLoading;
	private GifView gifview;
	/**
	 * Filled from "availableCount" only outside my-list mode and shown in text_num as "(n)".
	 */
	int available_count;
	Activity mAc;
	/**
	 * A value of 2 reads "totalsAll" instead of "totalsGoods"; values above 1 show the hot/new
	 * tags in rows.
	 */
	private int type;
	/**
	 * Paging offset sent to the server; set to mList.size() after each parse and reset to 0 before
	 * a full reload.
	 */
	private int index;
	DataGoods dg;
	String gsId;
	private ImageView img_del;// 删除图片

	/**
	 * Used when the system recreates the fragment; url stays null, so onCreate restores the fields
	 * from the saved bundle.
	 */
	public ShowOrderFragment() {

	}

	/**
	 * Tab1点击我的晒单显示列表
	 * 
	 * @param act
	 * @param tb
	 */
	public ShowOrderFragment(Activity act, int tb) {
		// My-list mode. With tab 1 the URL carries user_id and uuid for the user's own entries;
		// otherwise it asks for liked entries with uuid only.
		userId = MainApp.getAppInstance().getUser_id();
		tab = tb;
		if (tab == 1) {
			url = "/api.php?m=bask_order&a=userList" + "&user_id=" + userId
					+ "&uuid=" + MainApp.getAppInstance().imsi + "&index=";
		} else {
			url = "/api.php?m=bask_order&a=userLikeList&uuid="
					+ MainApp.getAppInstance().imsi + "&index=";
		}
		isShowMe = true;
		mAc = act;
	}

	/**
	 * Tab2热门单品中的晒单显示列表
	 * 
	 * @param so
	 * @param tp
	 */
	public ShowOrderFragment(ShowOrderActivity so, int tp, String id) {
		// Goods mode: isShowMe stays false, and the URL is filtered by goods id and type and
		// carries user_id and uuid.
		userId = MainApp.getAppInstance().getUser_id();
		mAc = so;
		type = tp;
		gsId = id;
		url = "/api.php?m=bask_order&a=lists" + "&goods_id=" + gsId + "&type="
				+ type + "&user_id=" + userId + "&uuid="
				+ MainApp.getAppInstance().imsi + "&index=";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Refreshed on every create because the like and unlike URLs use it.
		uuid = MainApp.getAppInstance().imsi;
		// A null url means neither data constructor ran, so the values come from the keys written
		// in onSaveInstanceState.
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
		// These keys must match the ones read back in onCreate.
		outState.putInt("show_type", type);
		outState.putString("show_id", gsId);
		outState.putString("show_url", url);
		outState.putInt("show_tab", tab);
		outState.putBoolean("show_me", isShowMe);
	}

	/**
	 * A null view marks a first load or a reload; then APIManager also gets the loading layout and
	 * gif view. Otherwise the pull view is passed on so parseJson can end its refresh state.
	 */
	void loadList(final PullToRefreshView view, final boolean isHeader) {
		if (view == null) {// 第一次或者切换类型
			// With index 20 the request ends in "...&index=20".
			APIManager.data(url + index, mAc, new JSONObjectHandler() {
				@Override
				public void doing() throws Exception {
					parseJson(view, getData(), isHeader);
				}
			}, layoutLoading, gifview);
		} else {
			APIManager.data(url + index, mAc, new JSONObjectHandler() {
				@Override
				public void doing() throws Exception {
					parseJson(view, getData(), isHeader);
				}
			});
		}
	}

	/**
	 * Any reply whose "result" is not 1 is dropped with no change to the list or the refresh
	 * views. Otherwise it reads the total, parses items into mList, moves index and redraws.
	 */
	void parseJson(PullToRefreshView view, JSONObject json, boolean isHeader)
			throws Exception {
		if (json == null || json.getInt("result") != 1) {
			return;
		}
		JSONObject jsb = json.getJSONObject("data");
		if (isShowMe) {
			totalNum = jsb.getInt("totals");
		} else {
			totalNum = jsb.getInt(type == 2 ? "totalsAll" : "totalsGoods");
		}
		// Only a header pull clears here; a null-view reload relies on the caller having cleared
		// the list already.
		if (view != null && isHeader) {
			mList.clear();
		}
		if (isShowMe) {
			ParseJsonData.parseDataShowMyOrderItem(mList, jsb);
		} else {
			// A missing "availableCount" leaves the previous value unchanged.
			try {
				available_count = jsb.getInt("availableCount");
			} catch (Exception e) {
			}
			ParseJsonData.parseDataShowOrderItem(mList, jsb, type);
		}
		// Example: 10 items loaded and a footer pull adds 10 more, so the next request asks from
		// index 20.
		index = mList.size();
		// A null view has no refresh indicator to finish.
		if (view == null) {
			// do nothing
		} else if (isHeader) {
			// 如果是头部刷新
			view.onHeaderRefreshComplete();
			// Restores the footer to the same default state that onCreateView sets at setup.
			view.setDefOnFoot();
		} else {
			view.onFooterRefreshComplete();
		}
		updateView();
	}

	/**
	 * Outside my-list mode the host is cast to ShowOrderActivity, so that mode needs that activity
	 * as its host.
	 */
	void updateView() {
		if (!isShowMe) {
			((ShowOrderActivity) mAc).setIndicatorNum(type, totalNum);
		}
		// 我的晒单或者购物单
		if (isShowMe) {
			// Each tab has its own empty-state layout, visible only when the list is empty.
			view.findViewById(R.id.layout_no).setVisibility(
					mList.size() == 0 && tab == 1 ? View.VISIBLE : View.GONE);
			view.findViewById(R.id.layout_no_good).setVisibility(
					mList.size() == 0 && tab == 2 ? View.VISIBLE : View.GONE);
			// img_del lives in the activity's layout, not in this fragment's view.
			if (tab == 1) {
				getActivity().findViewById(R.id.img_del).setVisibility(
						mList.size() > 0 && tab == 1 ? View.VISIBLE : View.GONE);
			}
			// These checks override the layout_no setting above, based on the app-wide available
			// count.
			if (mList.size() == 0 && MainApp.getAppInstance().getAvailableCount() > 0) {
				// 有可用单品
				view.findViewById(R.id.textView2).setVisibility(View.VISIBLE);
				view.findViewById(R.id.layout_no).setVisibility(View.GONE);
			} else if (mList.size() == 0 && MainApp.getAppInstance().getAvailableCount() == 0) {
				// 没有可用单品
				view.findViewById(R.id.textView2).setVisibility(View.GONE);
				view.findViewById(R.id.layout_no).setVisibility(View.VISIBLE);
			} else {
				// A non-empty list hides both hint texts.
				view.findViewById(R.id.textView1).setVisibility(View.GONE);
				view.findViewById(R.id.textView2).setVisibility(View.GONE);
			}
		} else {
			// 热门晒单的列表
			if (mList.size() == 0 && MainApp.getAppInstance().getAvailableCount() > 0) {
				// 有可用单品
				view.findViewById(R.id.textView1).setVisibility(View.VISIBLE);
				view.findViewById(R.id.layout_no).setVisibility(View.GONE);
			} else if (mList.size() == 0 && MainApp.getAppInstance().getAvailableCount() == 0) {
				// 没有可用单品
				view.findViewById(R.id.textView1).setVisibility(View.VISIBLE);
				view.findViewById(R.id.layout_no).setVisibility(View.GONE);
				view.findViewById(R.id.btn_no).setVisibility(View.GONE);
			}
			text_num.setText(getString(R.string.p_single) + "(" + available_count + ")");
		}
		// The adapter is created on the first arrival of data and is only notified after that.
		if (mAdapter == null) {
			mAdapter = new OrderItemAdapter();
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
		// A successful like or unlike sets the app flag to false; the next redraw hides img_del
		// and sets the flag back to true.
		if (!MainApp.getAppInstance().isShow()) {
			getActivity().findViewById(R.id.img_del)
					.setVisibility(View.GONE);
			MainApp.getAppInstance().setShow(true);
		}
		// The listener is attached again on each redraw; its click goes to MainApp.goHome().
		view.findViewById(R.id.btn_no).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						MainApp.getAppInstance().goHome();
					}
				});
	}

	/**
	 * Read by setRecyleView to set each visible row's delete button.
	 */
	public boolean isRecyleBack;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The else branch runs only when the view is first built, so listeners and the first load
		// run once per instance.
		if (view != null) {
			// 解决java.lang.IllegalStateException: The specified child already has a
			// parent. You myst call removeView()......
			Util.removeFromParent(view);
		} else {
			view = inflater.inflate(tab == 1 ? R.layout.show_order_list2
					: R.layout.show_order_list, container, false);
			gifview = (GifView) view.findViewById(R.id.gif1);
			layoutLoading = (RelativeLayout) view
					.findViewById(R.id.layoutLoading);
			layout_bottom = (RelativeLayout) view
					.findViewById(R.id.relativeLayout1);// 购物单底部标识
			PullToRefreshView pv = (PullToRefreshView) view
					.findViewById(R.id.scrollView1);
			pv.setOnHeaderRefreshListener(this);
			pv.setOnFooterRefreshListener(this);
			pv.setIsCanRefresh(this);
			pv.setDefOnFoot();
			pv.setBottomText(getString(R.string.go_last));
			mListView = (ListView) view.findViewById(R.id.listView1);
			// text_num and img_del are looked up in the host activity, so its layout must contain
			// textView_num and img_del.
			text_num = (TextView) getActivity().findViewById(R.id.textView_num);// 购物单
			img_del = (ImageView) getActivity().findViewById(R.id.img_del);
			// Each tap flips change between 0 and 1, swaps the icon and pushes delete mode into
			// the adapter, which shows or hides btn_del on redraw.
			img_del.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (change == 0) {
						img_del.setImageResource(R.drawable.img_back);
						change = 1;
					} else {
						img_del.setImageResource(R.drawable.img_delete);
						change = 0;
					}
					if (mAdapter != null) {
						mAdapter.setIsRecyleBack(change == 1);
						mAdapter.notifyDataSetChanged();
					}
				}
			});
			// The null view makes this first load use the loading overlay.
			loadList(null, false);/** 载入购物单中的内容 **/
			// A user who is not logged in goes to login with request 110. Otherwise start() runs
			// only if the "loginHasShowOrder" preference is true, else a toast is shown.
			getActivity().findViewById(R.id.textView_num).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							// 判读是否登录
							if (!Util.getLoginStatus(mAc)) {
								Intent intent = new Intent(mAc,
										LoginActivity.class);
								intent.putExtra("type", 1);
								startActivityForResult(intent, 110);
							} else {
								boolean is = MainApp.mShard.getBoolean(
										"loginHasShowOrder", false);
								if (is) {
									start();
								} else {
									Toast.makeText(mAc,
											getString(R.string.no_deliver_data),
											Toast.LENGTH_SHORT).show();
								}
							}
						}
					});
		}
		return view;
	}

	
	/**
	 * Opens ReleaseSingleActivity with request 130, then clears the ImageLoader memory cache and
	 * asks for garbage collection.
	 */
	void start() {
		Intent intent = new Intent(mAc, ReleaseSingleActivity.class);
		startActivityForResult(intent, 130);
		/**
		 * 清理图片缓存，释放内存
		 */
		ImageLoader.getInstance().clearMemoryCache();
		System.gc();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 130 with result 300 starts a reload. The list is cleared here because
		// parseJson does not clear it when the view is null.
		if (requestCode == 130 && resultCode == 300) {
			index = 0;
			mList.clear();
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			loadList(null, true);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean isCanRefresh() {
		// Example: total 25 with 20 loaded gives true; with 25 loaded it gives false.
		return totalNum > mList.size();
	}

	/**
	 * Rows are inflated per item and tagged with their item, so recycling depends on object
	 * identity.
	 */
	class OrderItemAdapter extends BaseAdapter {
		/**
		 * Starts in whatever delete mode the fragment is in when the adapter is built.
		 */
		Boolean isRecyleBack = change == 1;

		@Override
		public int getCount() {
			return mList.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused only if its tag is this same item object; otherwise a fresh
			// row is inflated.
			DataShowOrderItem item = mList.get(position);
			if (convertView == null) {
				convertView = initView(item, position);
			} else {
				if (convertView.getTag() != item) {
					convertView = initView(item, position);
				}
			}
			// Runs on every bind so both reused and new rows follow the current delete mode.
			updateView(convertView);
			return convertView;
		}

		public Boolean getIsRecyleBack() {
			return isRecyleBack;
		}

		public void setIsRecyleBack(Boolean isRecyleBack) {
			this.isRecyleBack = isRecyleBack;
		}

		void updateView(View view) {
			view.findViewById(R.id.btn_del).setVisibility(
					isRecyleBack ? View.VISIBLE : View.INVISIBLE);
		}

		/**
		 * Like state is stored in shared preferences under "state" plus the entry id; 0 is the
		 * default and means not liked.
		 */
		int getLikeState(String id) {
			return MainApp.mShard.getInt("state" + id, 0);
		}

		void setLikeState(String id, int value) {
			MainApp.mShard.edit().putInt("state" + id, value).commit();
		}

		View initView(final DataShowOrderItem item, final int position) {
			View view = View.inflate(mAc, R.layout.show_order_item, null);
			view.setTag(item);

			// 设置条目内容
			TextView tv = (TextView) view.findViewById(R.id.text_user);
			TextView tv_name = (TextView) view.findViewById(R.id.textView1);
			TextView tv_tag = (TextView) view.findViewById(R.id.text_tag);
			LinearLayout layout_tag = (LinearLayout) view
					.findViewById(R.id.layout_tag);
			// In my-list mode the author name is hidden, since all entries belong to one user.
			if (isShowMe) {
				tv.setVisibility(View.GONE);
			} else {
				tv.setText(item.userName + ":");
			}
			// 根据获取数据的方式不同添加不同的标签
			if (type > 1) {
				layout_tag.setVisibility(View.VISIBLE);
				if (position == 0) {
					layout_tag.setVisibility(View.VISIBLE);
					tv_tag.setText(getString(R.string.hot));
				} else if (position == 3) {
					layout_tag.setVisibility(View.VISIBLE);
					tv_tag.setText(getString(R.string.best_new));
				} else {
					layout_tag.setVisibility(View.GONE);
				}
			} else {
				layout_tag.setVisibility(View.GONE);
			}

			Spanned temp;
			// The status text is compared with string resources to add a colored status suffix to
			// the goods name.
			if (getString(R.string.hot_sale).equals(item.status_text)) {
				temp = Html.fromHtml("<font color=#000000>" + item.goodsName
						+ "</font>" + "<font color=#fe5d2d><small>[+" + getString(R.string.hot_sale) + "]</small></font>");
			} else if (getString(R.string.alr_undercarriage).equals(item.status_text)) {
				temp = Html.fromHtml("<font color=#000000>" + item.goodsName
						+ "</font>" + "<font color=#aaaaaa><small>[+" + getString(R.string.alr_undercarriage) + "]</small></font>");
			} else if (getString(R.string.sale_finish).equals(item.status_text)) {
				temp = Html.fromHtml("<font color=#000000>" + item.goodsName
						+ "</font>" + "<font color=#aaaaaa><small>[+" + getString(R.string.sale_finish) + "]</small></font>");
			} else {
				temp = Html
						.fromHtml("<font color=#000000>" + item.goodsName + "</font>");
			}
			if (isShowMe && type == 2) {
				tv_name.setVisibility(View.GONE);
			} else {
				tv_name.setText(temp);
			}
			TextView tv1 = (TextView) view.findViewById(R.id.textAttr);
			// The size and color line is hidden only when both values are empty.
			tv1.setVisibility(Util.isEmpty(item.skusize)
					&& Util.isEmpty(item.color) ? View.GONE : View.VISIBLE);
			tv1.setText(getString(R.string.order_size) + item.skusize + " "
					+ item.color);
			TextView tv3 = (TextView) view.findViewById(R.id.textView2);
			tv3.setText(item.time);
			tv = (TextView) view.findViewById(R.id.textView3);
			if (TextUtils.isEmpty(item.comment)) {
				tv.setVisibility(View.GONE);
			} else {
				tv.setText(item.comment);
			}

			// A tap opens goods details, passing item.gs through MainApp's temporary slot, unless
			// the status matches the alr_undercarriage text; then a toast is shown instead.
			view.findViewById(R.id.layout_main).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!getString(R.string.alr_undercarriage).equals(
									item.status_text)) {
								Intent intent = new Intent(getActivity(),
										GoodsDetailActivity.class);
								intent.putExtra("fromPage", "晒单");
								MainApp.getAppInstance().setTmpDataGoods(
										item.gs);
								startActivity(intent);
							} else {
								Toast.makeText(getActivity(),
										getString(R.string.goods_alr_undercarriage), Toast.LENGTH_SHORT)
										.show();
							}
						}
					});

			view.findViewById(R.id.btn_del).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							showDelDialog(item);
						}
					});
			// 设置喜欢内容
			final TextView tv2 = (TextView) view.findViewById(R.id.textView4);
			tv2.setText(String.valueOf(item.favNum));
			final View like = view.findViewById(R.id.textView5);
			// A logged-in user with praise 1 shows liked and stores 1. A user who is not logged in
			// with praise 0 uses the stored state. Any other case stores 0 and keeps the layout's
			// default icon.
			if (!Util.isEmpty(userId) && item.praise == 1) {
				like.setBackgroundResource(R.drawable.photograph_liked);
				setLikeState(item.shId, 1);
			} else if (Util.isEmpty(userId) && item.praise == 0) {
				like.setBackgroundResource(getLikeState(item.shId) == 0 ? R.drawable.photograph_like
						: R.drawable.photograph_liked);
			} else {
				setLikeState(item.shId, 0);
			}
			view.findViewById(R.id.layout_like).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(final View v) {
							// The tap flips the stored state and the icon before sending the
							// request. On result "1" the count is updated, the host activity is
							// marked changed and the app show flag is cleared; any other result
							// restores the icon.
							int state = getLikeState(item.shId);
							if (state == 0) {
								setLikeState(item.shId, 1);
								like.setBackgroundResource(R.drawable.photograph_liked);
								String url = JsonRequest.HOST + "m=bask_order"
										+ "&a=like" + "&bo_id=" + item.shId
										+ "&uuid=" + uuid + "&user_id="
										+ userId;

								JsonRequest.get(
										mAc,
										url,
										new FastJsonHttpResponseHandler<BaseResponce>(
												mAc, BaseResponce.class) {

											@Override
											public void onSuccess(
													int statusCode,
													org.apache.http.Header[] headers,
													BaseResponce t) {
												if (t != null) {
													if (t.getResult().equals("1")) {
														item.favNum++;
														tv2.setText(String.valueOf(item.favNum));
														if (getActivity() instanceof ShowOrderActivity) {
															ShowOrderActivity my = (ShowOrderActivity) getActivity();
															my.setIschange(true);
														} else if (getActivity() instanceof MySingleActivity) {
															MySingleActivity my = (MySingleActivity) getActivity();
															my.setIschange(true);
														}
														MainApp.getAppInstance()
																.setShow(false);
													} else {
														like.setBackgroundResource(R.drawable.photograph_like);
													}
												}
											}
										});
							} else if (state == 1) {// 取消喜欢
								// Mirror of the like branch: it stores 0, sends unlike, and on
								// result "1" decrements favNum.
								setLikeState(item.shId, 0);
								like.setBackgroundResource(R.drawable.photograph_like);
								String url = JsonRequest.HOST + "m=bask_order"
										+ "&a=unlike" + "&bo_id=" + item.shId
										+ "&uuid=" + uuid + "&user_id="
										+ userId;

								JsonRequest.get(
										mAc,
										url,
										new FastJsonHttpResponseHandler<BaseResponce>(
												mAc, BaseResponce.class) {

											@Override
											public void onSuccess(
													int statusCode,
													org.apache.http.Header[] headers,
													BaseResponce t) {
												if (t != null) {
													if (t.getResult().equals("1")) {
														item.favNum--;
														tv2.setText(String.valueOf(item.favNum));
														if (getActivity() instanceof ShowOrderActivity) {
															ShowOrderActivity my = (ShowOrderActivity) getActivity();
															my.setIschange(true);
														} else if (getActivity() instanceof MySingleActivity) {
															MySingleActivity my = (MySingleActivity) getActivity();
															my.setIschange(true);
														}
														MainApp.getAppInstance()
																.setShow(false);
													} else {
														like.setBackgroundResource(R.drawable.photograph_liked);
													}
												}
											}
										});
							}
						}
					});
			// 图片放在这里
			if (item.thumbs != null && item.thumbs.length > 0) {
				GridView gv = (GridView) view.findViewById(R.id.gridView1);
				gv.setAdapter(new ShImgAdapter(item.thumbs, mAc));
				int count = (item.thumbs.length - 1) / 4 + 1;// 计算行数
				gv.setLayoutParams(new LinearLayout.LayoutParams(
						Util.dip2px(null, 270), Util.dip2px(null, 72) * count));
				// Opens ImagesActivity at the tapped position with the full pictures, the thumbs
				// and the goods id.
				gv.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(mAc, ImagesActivity.class);
						intent.putExtra("ImagesActivity_index", position);
						intent.putExtra("ImagesActivity_show", true);
						intent.putExtra("ImagesActivity_imgs", item.pics);
						intent.putExtra("ImagesActivity_thumbs", item.thumbs);// 缩略图
						intent.putExtra("ImagesActivity_gsId", item.gs.gsId);
						startActivity(intent);
					}
				});
			}
			return view;
		}
	}

	/**
	 * Sets the support Fragment's private mChildFragmentManager to null through reflection; an
	 * IllegalAccessException is rethrown unchecked.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			// 支持库 r7 没有子 FragmentManager，没有要清的
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		loadList(view, false);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Resets paging and empties the list before the reload, so the old rows are gone while the
		// request runs.
		index = 0;
		mList.clear();
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		loadList(view, true);
	}

	OrderItemAdapter mAdapter;

	/**
	 * Shows a confirm dialog. Confirming sends a delete request with user_id and bo_id. On result
	 * "1" the entry is removed from mList, the adapter is notified and the empty-state views are
	 * set again.
	 */
	void showDelDialog(final DataShowOrderItem item) {
		final Dialog dialog = new CustomDialog(mAc, R.style.dialog);
		dialog.setContentView(R.layout.custom_dialog);
		TextView txtContent = (TextView) dialog.findViewById(R.id.txt_content);
		txtContent.setText(getString(R.string.confir_delete_bask_order));
		dialog.show();
		dialog.findViewById(R.id.btn_sure).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						StringBuilder sb = new StringBuilder();
						sb.append(JsonRequest.HOST).append("m=bask_order")
								.append("&a=delete").append("&user_id=")
								.append(userId).append("&bo_id=")
								.append(item.shId);
						String url = sb.toString();
						JsonRequest
								.get(mAc,
										url,
										new FastJsonHttpResponseHandler<BaseResponce>(
												mAc, BaseResponce.class) {

											@Override
											public void onSuccess(int statusCode,
													org.apache.http.Header[] headers,
													BaseResponce t) {
												dialog.dismiss();
												if (t != null) {
													if (t.getResult().equals("1")) {
														if (mList
																.indexOf(item) < 0) {
															mList.remove(0);
														} else {
															mList.remove(mList
																	.indexOf(item));
														}
														mAdapter.notifyDataSetChanged();
														// Same empty-state choice as the my-list branch of
														// updateView.
														if (mList.size() == 0
																&& MainApp
																		.getAppInstance()
																		.getAvailableCount() > 0) {
															// 有可用的单品
															view.findViewById(
																	R.id.textView2)
																	.setVisibility(
																			View.VISIBLE);
															view.findViewById(
																	R.id.layout_no)
																	.setVisibility(
																			View.GONE);
														} else if (mList
																.size() == 0
																&& MainApp
																		.getAppInstance()
																		.getAvailableCount() == 0) {
															// 没有可用的单品
															view.findViewById(
																	R.id.textView1)
																	.setVisibility(
																			View.GONE);
															view.findViewById(
																	R.id.layout_no)
																	.setVisibility(
																			View.VISIBLE);
														} else {
															view.findViewById(
																	R.id.textView1)
																	.setVisibility(
																			View.GONE);
															view.findViewById(
																	R.id.textView2)
																	.setVisibility(
																			View.GONE);
														}
													}
													// Shown for any non-null reply, so the server's
													// message also appears when the delete fails.
													Toast.makeText(
															mAc,
															t.getMessage(),
															Toast.LENGTH_SHORT)
															.show();
													// 重新设置我的晒单数量
													if (getActivity() instanceof MySingleActivity) {
														((MySingleActivity) getActivity())
																.setSingleNum();
													}
												}
											}
										});
					}
				});
		dialog.findViewById(R.id.btn_cancel).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
	}

	/**
	 * 0 shows the delete icon with rows in normal mode; 1 shows the back icon with row delete
	 * buttons visible.
	 */
	private int change;// 判断图标是否改变

	/**
	 * Touches only the rows the ListView currently holds as children, not the whole list.
	 */
	void setRecyleView() {
		for (int i = 0; i < mListView.getChildCount(); i++) {
			mListView.getChildAt(i)
					.findViewById(R.id.btn_del)
					.setVisibility(
							isRecyleBack ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * 当从二级页面返回更新数据及购物单数量
	 */
	@Override
	public void onResume() {
		// This runs after onCreateView, so layout_bottom and text_num are already set by the time
		// they are passed to getSingleList.
		MainApp.getAppInstance().getSingleList(0, layout_bottom, text_num);
		super.onResume();
	}
}
