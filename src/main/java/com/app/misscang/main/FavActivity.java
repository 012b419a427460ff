/*
 * Shows the signed-in user's favorited goods in a pull-to-refresh list. The data comes from a
 * paged endpoint whose URL is built from a string resource, the user id and the current paging
 * value. The first load and both pull gestures all end in handlerLoader, which parses each
 * response into FavData items and appends them to the shared favlist. isFoot tells handlerLoader
 * whether the request was a header refresh, which clears the list first, or a footer load, which
 * appends to it. A long press deletes a favorite through the cancel endpoint and, on success,
 * rebuilds the whole list through getfavlist.
 */
package com.app.misscang.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ant.liao.GifView;
import com.app.misscang.R;
import com.app.misscang.adapter.FavAdapter;
import com.app.misscang.data.FavData;
import com.app.misscang.data.FavInfo;
import com.app.misscang.data.ParseJsonData;
import com.app.misscang.net.APIManager;
import com.app.misscang.net.JSONObjectHandler;
import com.app.misscang.ui.CustomDialog;
import com.app.misscang.view.IsCanRefresh;
import com.app.misscang.view.PullToRefreshView;

import java.text.MessageFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener, IsCanRefresh {
	ListView listView;
	Context context;
	FavAdapter favAdapter;
	ImageView img_back;
	ImageView text_manage, text_no;
	ImageView img_delete;
	/**
	 * Mode flag for the manage button: 0 is the normal mode with the delete icon showing, 1 is the
	 * mode where the adapter is told setIsRecyleBack(true).
	 */
	private int change;
	/**
	 * Sent as the second URL argument of every list request. After each successful load it is set
	 * to the number of items loaded so far, and a header refresh resets it to 0.
	 */
	private int nowpage = 0;
	/**
	 * Last "totals" value reported by the server; isCanRefresh compares it with favlist's size.
	 */
	private int totalNum;
	PullToRefreshView mPullToRefreshView;
	private FavInfo info = new FavInfo();
	/**
	 * Handed to FavAdapter through info, so appending to it and then calling notifyDataSetChanged
	 * updates the rows; getfavlist swaps in a new instance together with a new adapter.
	 */
	private ArrayList<FavData> favlist;
	/**
	 * 0 means the initial load or idle, 1 means a header refresh, 2 means a footer load; it is
	 * reset to 0 after a handled response.
	 */
	private int isFoot;// 判断是刷新还是加载更多

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fav_list);
		this.context = this;

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.scrollView1);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setIsCanRefresh(this);
		mPullToRefreshView.setDefOnFoot();
		mPullToRefreshView.setBottomText("亲,到底了!");

		listView = (ListView) findViewById(R.id.listView1);
		text_manage = (ImageView) findViewById(R.id.title_view);
		text_no = (ImageView) findViewById(R.id.text_no);
		img_back = (ImageView) findViewById(R.id.btn_back);
		img_delete = (ImageView) findViewById(R.id.img_delete);
		favlist = new ArrayList<FavData>();
		// The first request runs with isFoot at 0, so handlerLoader neither clears the list nor
		// completes a refresh indicator for it.
		loadBigPage();

		// Each tap flips between the two modes, swapping the title icon and the adapter flag;
		// notifyDataSetChanged then redraws the rows in the new mode.
		text_manage.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (change == 0) {
					text_manage.setImageResource(R.drawable.img_back);
					favAdapter.setIsRecyleBack(true);
					change = 1;
				} else {
					text_manage.setImageResource(R.drawable.img_delete);
					favAdapter.setIsRecyleBack(false);
					change = 0;
				}
				if (favAdapter != null) {
					favAdapter.notifyDataSetChanged();
				}

			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// arg2 indexes info.getData(); items whose status text equals the off-shelf label
				// only show a toast.
				if (!"已下架".equals(info.getData().get(arg2).getStatus_text())) {

					Intent intent = new Intent(context, GoodsDetailActivity.class);
					// The goods object is passed through the app singleton rather than the intent,
					// and fromPage tells the detail screen where it was opened from.
					MainApp.getAppInstance().setTmpDataGoods(info.getData().get(arg2).dsg);
					intent.putExtra("fromPage", "喜欢");
					startActivity(intent);
				} else {
					Toast.makeText(context, "该商品已下架", Toast.LENGTH_SHORT).show();
				}

			}
		});
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GoodsDetailActivity.class);
				intent.putExtra("fromPage", "喜欢");
				startActivity(intent);
			}
		});

		// Returning true consumes the long press, so the ordinary item click does not also fire.
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
				final Dialog dialog = new CustomDialog(context, R.style.Theme_dialog);
				dialog.setContentView(R.layout.custom_dialog);
				TextView content = (TextView) dialog.findViewById(R.id.txt_content);
				content.setText("是否删除此项喜欢的商品？");
				final TextView btnCancel = (TextView) dialog.findViewById(R.id.btn_cancel);
				final TextView btnSure = (TextView) dialog.findViewById(R.id.btn_sure);
				dialog.show();
				btnSure.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// arg2 is final so this callback can still read the row that was
						// long-pressed.
						CancelFavorites(info.getData().get(arg2).getGoods_id(), info.getData().get(arg2).getUser_id());
						dialog.dismiss();
					}
				});
				btnCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				return true;
			}
		});

		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Only this first load hands the loading layout and GIF view to APIManager; loadMorePage omits
	 * them.
	 */
	private void loadBigPage() {
		RelativeLayout layoutLoading = (RelativeLayout) findViewById(R.id.layoutLoading);
		GifView gifview = (GifView) findViewById(R.id.gif1);
		APIManager.data(
				new MessageFormat(getString(R.string.getfavByuser_url)).format(new Object[] { MainApp.getAppInstance()
						.getUser_id(), nowpage }), context, new JSONObjectHandler() {
					@Override
					public void doing() {
						handlerLoader(this);
					}
				}, layoutLoading, gifview);

	}

	private void loadMorePage() {
		APIManager.data(
				new MessageFormat(getString(R.string.getfavByuser_url)).format(new Object[] { MainApp.getAppInstance()
						.getUser_id(), nowpage }), context, new JSONObjectHandler() {
					@Override
					public void doing() {
						handlerLoader(this);
					}
				});
	}

	private void handlerLoader(JSONObjectHandler jsonObjectHandler) {
		JSONObject data = jsonObjectHandler.getData();

		if (data != null) {
			try {
				// totals is checked before result. An account with no favorites therefore shows
				// the placeholder, hides the manage button, detaches the adapter and stops both
				// refresh indicators.
				if (data.getInt("totals") == 0) {
					text_no.setVisibility(View.VISIBLE);
					text_manage.setVisibility(View.GONE);
					listView.setAdapter(null);
					mPullToRefreshView.onHeaderRefreshComplete();
					mPullToRefreshView.onFooterRefreshComplete();
					isFoot = 0;
				} else if (data.getInt("result") == 1) {
					// A header refresh clears the old rows only after a successful response
					// arrives, so they stay on screen until then.
					if (isFoot == 1) {
						favlist.clear();
					}
					info.setResult(data.getString("result"));
					info.setTotals(data.getString("totals"));
					info.setFlag(0);
					totalNum = data.getInt("totals");
					JSONArray array = data.getJSONArray("data");
					for (int i = 0; i < array.length(); i++) {
						FavData favData = new FavData();
						JSONObject jsb = array.getJSONObject(i);
						favData.setCollect_id(jsb.getString("collectId"));
						favData.setGoods_id(jsb.getString("goodsId"));
						favData.setUser_id(jsb.getString("userId"));
						favData.setGood_name(jsb.getString("name"));
						favData.setGood_thumb(jsb.getString("img120url"));
						// Whole prices lose their decimals, e.g. "129.00" is stored as "129",
						// while "129.50" is kept as it is.
						if (jsb.getString("crazyPrice").endsWith(".00")) {
							favData.setPrice(String.valueOf((int) jsb.getDouble("crazyPrice")));
						} else {
							favData.setPrice(jsb.getString("crazyPrice"));
						}
						favData.setStatus_text(jsb.getString("statusText"));
						// When "attr" is absent, jsb_attr stays null and the next two calls throw;
						// the broad catches swallow this and leave color and size unset.
						JSONObject jsb_attr = null;
						try {
							jsb_attr = jsb.getJSONObject("attr");
						} catch (JSONException e) {
						}
						try {
							favData.setAttr_color(jsb_attr.getString("color"));
						} catch (Exception e) {
						}
						try {
							favData.setAttr_skuSize(jsb_attr.getString("skuSize"));
						} catch (Exception e) {
						}
						favData.dsg = ParseJsonData.parseDataGoodsItem(jsb);
						favlist.add(favData);
					}
					info.setData(favlist);

					// Stops whichever indicator started this request: a header refresh also calls
					// setDefOnFoot, and a footer load completes the footer.
					if (isFoot == 1) {
						mPullToRefreshView.onHeaderRefreshComplete();
						mPullToRefreshView.setDefOnFoot();
					} else if (isFoot == 2) {
						mPullToRefreshView.onFooterRefreshComplete();
					}
					isFoot = 0;
					nowpage = nowpage >= 1 ? nowpage : 0;
					// The paging value becomes the loaded count, e.g. a first page of 10 items
					// gives 10, and a footer load of 10 more gives 20 for the next request.
					nowpage = favlist.size();

					// The adapter is created once; later loads only notify it, because it already
					// holds the same favlist.
					if (favAdapter == null) {
						favAdapter = new FavAdapter(this, info.getData(), text_no, text_manage);
						listView.setAdapter(favAdapter);
						text_manage.setVisibility(View.VISIBLE);
					} else {
						favAdapter.notifyDataSetChanged();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reloads from paging value 0 after a deletion and builds a fresh list and adapter. It leaves
	 * isFoot and the refresh indicators untouched, and it also stores the server's "nowpage" in
	 * info.
	 */
	private void getfavlist() {
				RelativeLayout layoutLoading = (RelativeLayout) findViewById(R.id.layoutLoading);
				GifView gifview = (GifView) findViewById(R.id.gif1);
				APIManager.data(
						new MessageFormat(getString(R.string.getfavByuser_url)).format(new Object[] { MainApp
								.getAppInstance().getUser_id(), 0 }), context, new JSONObjectHandler() {
							@Override
							public void doing() {
								try {
									if (getData() != null) {
										if (getData().getInt("totals") == 0) {
											text_no.setVisibility(View.VISIBLE);
											text_manage.setVisibility(View.GONE);
											listView.setAdapter(null);
										} else if (getData().getInt("result") == 1) {
											info.setResult(getData().getString("result"));
											info.setNowpage(getData().getInt("nowpage"));
											info.setTotals(getData().getString("totals"));
											info.setFlag(0);
											// A new list instance replaces favlist, and with it a
											// new adapter, so later handlerLoader appends go to
											// the list now on screen.
											favlist = new ArrayList<FavData>();
											JSONArray array = getData().getJSONArray("data");
											for (int i = 0; i < array.length(); i++) {
												FavData favData = new FavData();
												JSONObject jsb = array.getJSONObject(i);
												favData.setCollect_id(jsb.getString("collectId"));
												favData.setGoods_id(jsb.getString("goodsId"));
												favData.setUser_id(jsb.getString("userId"));
												favData.setGood_name(jsb.getString("name"));
												favData.setGood_thumb(jsb.getString("img120url"));
												if (jsb.getString("crazyPrice").endsWith(".00")) {
													favData.setPrice(String.valueOf((int) jsb.getDouble("crazyPrice")));
												} else {
													favData.setPrice(jsb.getString("crazyPrice"));
												}
												favData.setStatus_text(jsb.getString("statusText"));

												JSONObject jsb_attr = null;
												try {
													jsb_attr = jsb.getJSONObject("attr");
												} catch (JSONException e) {
												}
												try {
													favData.setAttr_color(jsb_attr.getString("color"));
												} catch (Exception e) {
												}
												try {
													favData.setAttr_skuSize(jsb_attr.getString("skuSize"));
												} catch (Exception e) {
												}
												favData.dsg = ParseJsonData.parseDataGoodsItem(jsb);
												favlist.add(favData);
											}
											info.setData(favlist);
											totalNum = getData().getInt("totals");
											nowpage = favlist.size();
											favAdapter = new FavAdapter(FavActivity.this, info.getData(), text_no,
													text_manage);
											listView.setAdapter(favAdapter);
											text_manage.setVisibility(View.VISIBLE);
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
					},layoutLoading,gifview);
			}

	/**
	 * Calls the cancel endpoint with the goods id and user id in that order, then toasts the
	 * server's message whether or not result is 1.
	 */
	private void CancelFavorites(String goods_id, String user_id) {
		APIManager.data(
				new MessageFormat(getString(R.string.cancelfav_url)).format(new Object[] { goods_id, user_id }), this,
				new JSONObjectHandler() {

					@Override
					public void doing() {
						if (getData() != null) {
							try {
								int result = getData().getInt("result");
								String data_result = getData().getString("message");
								if (result == 1) {
									// Clearing and notifying removes the rows at once while
									// getfavlist fetches the updated list.
									favlist.clear();
									favAdapter.notifyDataSetChanged();
									getfavlist();
								}
								Toast.makeText(context, data_result, Toast.LENGTH_SHORT).show();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});

	}

	@Override
	public boolean isCanRefresh() {
		// Footer loading is allowed only while the server total exceeds the loaded count, e.g.
		// totals 25 with 20 loaded gives true, and 25 of 25 gives false.
		return totalNum > favlist.size() ? true : false;
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// A footer load keeps nowpage, so the request continues after the items already loaded.
		isFoot = 2;
		loadMorePage();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		isFoot = 1;
		// Resetting nowpage starts the request from the beginning; handlerLoader clears the list
		// because isFoot is 1.
		nowpage = 0;
		loadMorePage();
	}
}
