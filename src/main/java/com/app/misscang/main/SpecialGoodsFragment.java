/*
 * Shows a paged grid of goods for a brand, a special or a keyword search. Each request URL is
 * built by joining a base URL with category, filter, sort, keyword, stock-flag and page fragments.
 * onCreateView either loads at once or first fetches the title and top image (initGoodsData, then
 * loadTopImg), whose completion runs init and then initListData. initListData loads or reuses the
 * first page, then initExpandView fetches category and filter options and builds the three-tab
 * ExpandTabView. Tab selections rewrite the URL fragments, reset nowpage to 1 and reload, and
 * handlerLoader turns every response into grid content, share data or an empty-state message.
 */
package com.app.misscang.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Movie;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.app.misscang.R;
import com.app.misscang.adapter.SpecialGoodAdapter;
import com.app.misscang.bean.SpecialGoodsResponce;
import com.app.misscang.bean.TypeSelectionResponce;
import com.app.misscang.data.DataClassify;
import com.app.misscang.data.DataFilter;
import com.app.misscang.data.DataGoods;
import com.app.misscang.data.DataShare;
import com.app.misscang.data.DataSpeciallist;
import com.app.misscang.data.ParseJsonData;
import com.app.misscang.main.frame.ImageLoaderFragment2;
import com.app.misscang.net.FastJsonHttpResponseHandler;
import com.app.misscang.net.JSONObjectHandler;
import com.app.misscang.net.JsonObjectHttpResponseHandler;
import com.app.misscang.net.JsonRequest;
import com.app.misscang.tool.Util;
import com.app.misscang.ui.SearchTextView;
import com.app.misscang.util.StringUtils;
import com.app.misscang.view.expandtab.ExpandTabView;
import com.app.misscang.view.expandtab.ViewMiddle;
import com.app.misscang.view.expandtab.ViewRight;
import com.manuelpeinado.quickreturnheader.QuickReturnHeaderHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class SpecialGoodsFragment extends ImageLoaderFragment2 implements SearchTextView.ClearCallBack {
	/**
	 * Tab content views in tab order (category, filter, sort), handed to expandTabView.setValue;
	 * index 0 is always filled with viewLeft as it stands, so the filter and sort views keep
	 * positions 1 and 2.
	 */
	private ArrayList<View> mViewArray = new ArrayList<View>();
	/**
	 * Backing list for every SpecialGoodAdapter built here; handlerLoader appends each page's
	 * goods to it and wraps it in a new adapter on page 1.
	 */
	private List<DataGoods> goods = new ArrayList<DataGoods>();
	private String gsId = "";
	private String mCatId = "";
	/**
	 * Base goods endpoint; the brand/special constructor appends "&brand_id=" or "&special_id="
	 * plus the id, while the keyword constructor leaves it unchanged.
	 */
	private String url = JsonRequest.HOST + "m=Goods&a=brand";
	/**
	 * Query fragments, always joined in the order url + catUrl + fliterUrl + sortUrl + keyUrl;
	 * each is empty when its option is unused, and catUrl starts as "&cat_id=" with no id until a
	 * category is picked.
	 */
	private String fliterUrl = "";
	private String sortUrl = "";
	private String catUrl = "&cat_id=";
	private String keyUrl = "";
	private String keyWord;
	private String topImgUrl;
	/**
	 * Brand or special parameter, reused so the classifyType and typeSelection requests target the
	 * same goods set as the list.
	 */
	private String brandOrSpId = "";
	/**
	 * Filter options cached per category id under mCatId, where "" stands for no category chosen;
	 * updateKey empties it because options depend on the keyword.
	 */
	HashMap<String, DataFilter[]> catFilterMap = new HashMap<String, DataFilter[]>();
	/**
	 * Whether a category tab exists; the brand/special constructor sets it false for specials, so
	 * the filter tab becomes the first tab.
	 */
	boolean hasCatView = true;
	boolean isBrand;
	JSONObjectHandler tempJson;

	public SpecialGoodsFragment() {
		super();
		isStatistics = false;
	}

	/**
	 * Keyword search: with key "abc" keyUrl becomes "&keyword=abc" and catUrl is emptied so no
	 * bare cat_id goes out; isDelayInit stays false, so onCreateView loads the list at once.
	 */
	public SpecialGoodsFragment(String key, String word) {
		super();
		isStatistics = false;
		keyUrl = "&keyword=" + key;
		keyWord = word;
		catUrl = "";
	}

	boolean isDelayInit = false;

	/**
	 * Brand/special page: with isBrand true and id "12" the list URL ends in
	 * "m=Goods&a=brand&brand_id=12". Loading is delayed when a title callback or a top image URL
	 * is given, so the header image is known before the grid is built.
	 */
	@SuppressWarnings("null")
	public SpecialGoodsFragment(String top, String id, boolean isBrand,
			UpdateParentTitle impl) {
		super();
		this.topImgUrl = top;
		this.gsId = id;
		isStatistics = false;
		this.isBrand = isBrand;
		brandOrSpId = (isBrand ? "&brand_id=" : "&special_id=") + gsId;
		url = url + brandOrSpId;
		if (!isBrand) {
			hasCatView = false;
			catUrl = "";
		}
		hasBag = false;
		if (impl != null) {
			isDelayInit = true;
			updateTitleImpl = impl;
		} else if (topImgUrl != null) {
			isDelayInit = true;
		}
	}

	public void setShareDataCall(SpecialGoodsActivity.ShareDataCall sdc) {
		call = sdc;
	}

	/**
	 * Starts a new keyword search in an already created view: clears every filter, sort and
	 * category fragment, the cached filter options and goods, returns to page 1, hides the empty
	 * and top views and reloads.
	 */
	public void updateKey(String key, String word) {
		sortUrl = "";
		fliterUrl = "";
		catUrl = "";
		keyUrl = "&keyword=" + key;
		keyWord = word;
		nowpage = 1;
		goods.clear();
		mCatId = "";
		catFilterMap.clear();
		view.findViewById(R.id.layout_no).setVisibility(View.GONE);
		view.findViewById(R.id.layout_content).setVisibility(View.VISIBLE);
		imagerLoaderAdapter.notifyDataSetChanged();
		if (layoutLoading != null)
			layoutLoading.setVisibility(View.VISIBLE);
		if (expandTabView != null)
			expandTabView.setVisibility(View.GONE);
		view.findViewById(R.id.topview).setVisibility(View.GONE);
		// Dropping the cached response makes initListData request page 1 instead of replaying the
		// old result.
		spGoodsResponce = null;
		initListData();
	}

	private ExpandTabView expandTabView;
	private ViewRight viewRight;
	private SpecialGoodsResponce spGoodsResponce;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		if (view != null) { // 如果view已经存在，则直接返回这个view
			Util.removeFromParent(view);
			return view;
		}
		// Sort titles must exist before any tab is built, because showExpandTabView and the sort
		// listener index into them.
		sortTitles = getResources().getStringArray(R.array.sort_titles);
		view = inflater.inflate(R.layout.gs_special_goods, container, false);
		layoutLoading = (RelativeLayout) view.findViewById(R.id.layoutLoading);
		// Three start paths: load now; fetch the response first for the parent title (which then
		// loads the top image); or load the known top image directly. Both delayed paths end in
		// loadTopImg, whose completion calls init and initListData.
		if (!isDelayInit) {
			init();
			initListData();
		} else if (updateTitleImpl != null) {
			initGoodsData();
		} else if (topImgUrl != null) {
			loadTopImg(topImgUrl);
		}
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Tab title arrays; showExpandTabView reloads them from the context when a network
		// callback reaches it while they are still null.
		catTypes = getResources().getStringArray(R.array.cat_types);
		sortTypes = getResources().getStringArray(R.array.sort_types);
	}

	String[] catTypes;
	String[] sortTypes;

	UpdateParentTitle updateTitleImpl;
	SpecialGoodsActivity.ShareDataCall call;

	public interface UpdateParentTitle {
		public void setParentTitleImg(String title);
	}

	/**
	 * Fetches the first page only to give the parent its title and to pick up a top image. The
	 * response is kept in spGoodsResponce so initListData shows it without a second request. Only
	 * called when updateTitleImpl is set; tapping the failure view retries.
	 */
	private void initGoodsData() {
		String requestUrl = url + catUrl + fliterUrl + sortUrl + keyUrl
				+ "&show_stock=" + (showStock ? "1" : "0") + "&nowpage="
				+ nowpage;
		JsonRequest.get(getActivity(), requestUrl,
				new FastJsonHttpResponseHandler<SpecialGoodsResponce>(
						getActivity(), SpecialGoodsResponce.class,
						layoutLoading) {
					@Override
					public void onFailureClick() {
						initGoodsData();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							SpecialGoodsResponce response) {
						if (response != null
								&& response.getResult().equals("1")) {
							spGoodsResponce = response;
							updateTitleImpl
									.setParentTitleImg(spGoodsResponce
											.getTitle());
							if (!Util
									.isEmpty(spGoodsResponce.getTopImg()))
								topImgUrl = spGoodsResponce.getTopImg();
							view.findViewById(R.id.head).findViewById(0);
							loadTopImg(topImgUrl);
						}
					}
				});
	}

	/**
	 * Builds the list once the layout is ready: it needs mPullToRefreshView set up beforehand,
	 * which is why it runs after init. It either requests page 1 with the loading overlay or
	 * renders the cached response and reports the current order list size, then always builds the
	 * filter tabs.
	 */
	void initListData() {
		if (imagerLoaderAdapter == null)
			imagerLoaderAdapter = new SpecialGoodAdapter(mActivity, goods, null);
		mPullToRefreshView.setHeaderProgressBar(view
				.findViewById(R.id.pull_to_refresh_progress));
		if (spGoodsResponce == null) {
			loadBigPage(true);
		} else {
			try {
				handlerLoader(spGoodsResponce);
				onOrderListSizeChange(MainApp.getAppInstance().getOrderList()
						.size());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Tabs are requested after the list so that they can attach to the grid through the
		// quick-return helper.
		initExpandView();
	}
	
	
	@Override
	public void addHeadView() {
		// Header that holds the top image scaled to screen width with its aspect ratio kept, e.g.
		// a 750x300 bitmap on a 1080-pixel screen gives hw 0.4 and a height of 432; without a
		// bitmap an empty header is still added.
		View v = View.inflate(mActivity, R.layout.sp_top_img, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		v.setLayoutParams(params);
		LinearLayout topLayout = (LinearLayout) v;
		if (topBmp != null) {
			ImageView imv = new ImageView(mActivity);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			float hw = (float) topBmp.getHeight() / (float) topBmp.getWidth();
			lp.width = MainApp.getAppInstance().getScreenWidth();
			lp.height = (int) ((float) MainApp.getAppInstance().getScreenWidth() * hw);
			imv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imv.setLayoutParams(lp);
			imv.setImageBitmap(topBmp);
			topLayout.addView(imv);
		}
		gridView.addHeaderView(v);
	}
	
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The top bitmap is owned by this fragment once loaded, so it is recycled here and the
		// reference cleared.
		if (topBmp != null && !topBmp.isRecycled()) {
			topBmp.recycle();
			topBmp = null;
		}
		System.gc();
	}

	private ViewMiddle viewLeft, viewMiddle;

	/**
	 * Returns the tab view's own answer about closing its popup, or false when the tabs were never
	 * built.
	 */
	boolean delExpandTabView() {
		return expandTabView != null ? expandTabView.onPressBack(false) : false;
	}

	private DataClassify[] classifys;

	/**
	 * With a category tab, the classifyType result must arrive before typeSelection so classifys
	 * is set when the tabs are built; true asks showExpandTabView to reset category and sort
	 * titles.
	 */
	void initExpandView() {
		if (!hasCatView) {
			getTypeSeleType(false);
		} else {
			JsonRequest.get(getActivity(), JsonRequest.HOST
					+ "m=Goods&a=classifyType" + brandOrSpId + keyUrl,
					new JsonObjectHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject json) {
							classifys = ParseJsonData.parseDataClassify(json);
							getTypeSeleType(true);
						}
					});
		}

	}

	/**
	 * Fetches filter options for the current category and keyword and stores them under mCatId as
	 * it stands when the response arrives; a failed or non-"1" result leaves the tabs unchanged.
	 */
	void getTypeSeleType(final boolean needUpdateCat) {
		String requestUrl = JsonRequest.HOST + "m=Goods&a=typeSelection"
				+ brandOrSpId + catUrl + keyUrl;
		JsonRequest.get(getActivity(), requestUrl,
				new FastJsonHttpResponseHandler<TypeSelectionResponce>(
						getActivity(), TypeSelectionResponce.class) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							TypeSelectionResponce response) {
						if (response != null
								&& response.getResult().equals("1")) {
							DataFilter[] dfs = ParseJsonData
									.parseDataFilter(response);
							catFilterMap.put(mCatId, dfs);
							showExpandTabView(needUpdateCat);
						}
					}
				});

	}

	/**
	 * First call builds the tab view and its listeners; later calls only refresh its contents.
	 * With needUpdateCat, the category title goes back to "全部" (all), the category list is
	 * reloaded and the sort tab is reset to its first title.
	 */
	void showExpandTabView(boolean needUpdateCat) {
		if (expandTabView != null) {// 上次选择的筛选项
			// 更新分类
			if (hasCatView && needUpdateCat) {
				expandTabView.setTopTitle(0, "全部");
				if (classifys != null && classifys.length > 0) {
					viewLeft.initGroupChildren(classifys, true);
				} else {
					expandTabView.setNoClick(0);
				}
				expandTabView.setTopTitle(2, sortTitles[0]);
				viewRight.reset();
			}

			DataFilter[] dfs = catFilterMap.get(mCatId);
			// Filter options exist for this category: show them with the first entry selected;
			// otherwise the filter tab is titled "筛选" (filter) and disabled.
			if (dfs != null && dfs.length > 0) {
				viewMiddle.initGroupChildren(dfs, true, viewLeft == null ? null
						: expandTabView);
				viewMiddle.setSelected(0, 0, "middle", null);
			} else {
				expandTabView.setTopTitle(hasCatView ? 1 : 0, "筛选");
				expandTabView.setNoClick(1);
			}
		} else {
			expandTabView = (ExpandTabView) view
					.findViewById(R.id.expandtab_view);
			expandTabView.setOnTopClickListener(new ExpandTabView.OnTopClickListener() {
				@Override
				public void updateData(boolean showStocks, boolean forceUpdate,
						boolean popupWindowIsHide) {
					// Reloads only after the popup has closed and either a reload was forced or
					// the multi-select filter changed since the last load, so closing without a
					// change sends no request.
					if (popupWindowIsHide
							&& (forceUpdate || isChangeRightPosArr)) {
						nowpage = 1;
						showStock = showStocks;
						loadBigPage(false);
						isChangeRightPosArr = false;
						Util.hidekeyboard(getActivity(), expandTabView);
					}
				}
			});

			// Category slot 0 gets a real view only when hasCatView; otherwise it gets viewLeft as
			// it stands.
			if (hasCatView) {
				viewLeft = new ViewMiddle(mActivity, 2);
				mViewArray.add(viewLeft);
			} else {
				mViewArray.add(viewLeft);
			}
			viewMiddle = new ViewMiddle(mActivity, 2);
			viewMiddle.setSelected(0, 0, "middle", null);

			viewRight = new ViewRight(mActivity);

			mViewArray.add(viewMiddle);
			mViewArray.add(viewRight);
			if (catTypes == null)
				catTypes = context.getResources().getStringArray(
						R.array.cat_types);
			if (sortTypes == null)
				sortTypes = context.getResources().getStringArray(
						R.array.sort_types);
			// Tab titles come from cat_types when a category tab exists, otherwise from
			// sort_types.
			expandTabView.setValue(mViewArray, hasCatView ? catTypes
					: sortTypes, hasCatView);
			// 更新筛选
			DataFilter[] dfs = catFilterMap.get(mCatId);
			if (dfs != null && dfs.length > 0) {
				viewMiddle.initGroupChildren(dfs, false, expandTabView);
			} else {
				expandTabView.setNoClick(1);
			}

			// 更新分类
			if (hasCatView) {
				if (classifys != null && classifys.length > 0) {
					viewLeft.initGroupChildren(classifys, false);
				} else {
					expandTabView.setNoClick(0);
				}
			}

			if (hasCatView)
				viewLeft.setOnLeftSelectListener(new ViewMiddle.OnLeftSelectListener() {
					@Override
					public void updateLeftIndexValue(int leftPos) {
						viewLeft.setSelected(-1, -1, null, null);
						viewMiddle.setSelected(-1, -1, null, null);
						updateCatUrl(leftPos, -1);
						expandTabView.onPressBack(false);
					}
				});

			if (hasCatView)
				viewLeft.setOnSelectListener(new ViewMiddle.OnSelectListener() {

					@Override
					public void updateIndexValue(int leftPos, int rightPos,
							List<Integer> selectdPosArr,
							boolean isChangeRightPosArrs,
							boolean isSpecialFilterRight) {
						isChangeRightPosArr = isChangeRightPosArrs;
						viewLeft.setSelected(leftPos, rightPos, null,
								selectdPosArr);
						updateCatUrl(leftPos, rightPos);
						expandTabView.onPressBack(false);
					}
				});

			// Filter tab: isSpecialFilterRight selects multi-select mode, otherwise a single
			// option is picked and the popup closes with a forced reload.
			viewMiddle.setOnSelectListener(new ViewMiddle.OnSelectListener() {

				@Override
				public void updateIndexValue(int leftPos, int rightPos,
						List<Integer> selectdPosArr, boolean isChangeRightPosArrs,
						boolean isSpecialFilterRight) {// 适用于选择分类或者筛选
					viewMiddle.setSelected(leftPos, rightPos, null,
							isSpecialFilterRight ? selectdPosArr : null);
					if (isSpecialFilterRight) {
						isChangeRightPosArr = isChangeRightPosArrs;
						// Any chosen multi-select option switches the stock flag on, so the
						// request carries show_stock=1.
						if (selectdPosArr.size() != 0) {
							showStock = true;
						} else {
							showStock = false;
						}

						DataFilter[] dfs = catFilterMap.get(mCatId);
						int selectdPosArrSize = selectdPosArr.size();
						StringBuilder filter = new StringBuilder();
						// Tab title from the picks: none gives "筛选", one gives that option's name,
						// several give the first name plus "...", e.g. picks [2,5] show
						// name[2]+"...".
						if (selectdPosArrSize == 0)
							filter.append("筛选");
						if (selectdPosArrSize == 1) {
							filter.append(dfs[leftPos].typePressName[selectdPosArr
									.get(0)].trim());
						}
						if (selectdPosArrSize > 1) {
							filter.append(dfs[leftPos].typePressName[selectdPosArr
									.get(0)].trim() + "...");
						}

						expandTabView.setTopTitle(1,
								filter.toString());
						if (!hasCatView) {
							expandTabView
									.isShowGoods(0, selectdPosArr.size() > 0);
						}
						// Joins the chosen ids with "|", e.g. picks [2,5] give "id2|id5"; this
						// string becomes attr_type_id.
						StringBuilder valueSb = new StringBuilder();
						for (int i = 0; i < selectdPosArrSize; i++) {
							if (i < selectdPosArrSize - 1) {
								valueSb.append(dfs[leftPos].typeId[selectdPosArr
										.get(i)].trim() + "|");
							} else {
								valueSb.append(dfs[leftPos].typeId[selectdPosArr
										.get(i)].trim());
							}
						}
						updateUrl(dfs[leftPos].type, dfs[leftPos].typeId[rightPos],
								valueSb.toString());
					} else {
						// Single choice: title and attr_type_id both come from the picked option.
						DataFilter[] dfs = catFilterMap.get(mCatId);
						expandTabView.setTopTitle(1,
								dfs[leftPos].typePressName[rightPos]);
						updateUrl(dfs[leftPos].type, dfs[leftPos].typeId[rightPos],
								dfs[leftPos].typeId[rightPos]);
						expandTabView.isShowGoods(0, true);
						expandTabView.onPressBack(true);
					}
				}
			});

			// Sort choice rewrites sortUrl, which reloads page 1, then updates the sort title and
			// closes the popup.
			viewRight.setOnSelectListener(new ViewRight.OnSelectListener() {

				@Override
				public void updateIndexValue(int pos) {
					updateSortUrl(pos);
					expandTabView.setTopTitle(2,
							sortTitles[pos]);
					expandTabView.onPressBack(false);
				}
			});

			// Quick-return header moves the tabs as the grid scrolls; onScroll and
			// onScrollStateChanged forward events to it once it exists.
			helper = new QuickReturnHeaderHelper(mActivity, gridView,
					expandTabView);
			helper.createView();
		}
	}

	String[] sortTitles;
	QuickReturnHeaderHelper helper;

	/**
	 * rightPos -1 selects the parent category classifys[leftPos], otherwise its child rightPos.
	 * The filter is cleared because options differ per category. Filters come from catFilterMap or
	 * a new request, then page 1 reloads. An exception, such as a bad index, is printed and the
	 * rest is skipped.
	 */
	void updateCatUrl(int leftPos, int rightPos) {
		try {
			fliterUrl = "";
			if (rightPos == -1) {
				mCatId = classifys[leftPos].catId;
				catUrl = "&cat_id=" + classifys[leftPos].catId;
				expandTabView.setTopTitle(0, classifys[leftPos].catName);
			} else {
				mCatId = classifys[leftPos].childs[rightPos].catId;
				catUrl = "&cat_id=" + classifys[leftPos].childs[rightPos].catId;
				expandTabView.setTopTitle(0,
						classifys[leftPos].childs[rightPos].catPressName);
			}

			if (catFilterMap.get(mCatId) == null) {
				getTypeSeleType(false);
			} else {
				showExpandTabView(false);
			}
			nowpage = 1;
			loadBigPage(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only type and the joined ids reach the URL, e.g. type 3 with "7|9" gives
	 * "&attr_type=3&attr_type_id=7|9"; the value argument is not read.
	 */
	public void updateUrl(int type, String value, String selectdPosArr) {
		fliterUrl = "&attr_type=" + type + "&attr_type_id=" + selectdPosArr;
	}

	/**
	 * Negative positions drop sorting, e.g. 2 gives "&sort_type=2"; either way page 1 is reloaded.
	 */
	public void updateSortUrl(int value) {
		if (value < 0) {
			sortUrl = "";
		} else {
			sortUrl = "&sort_type=" + value;
		}
		nowpage = 1;
		loadBigPage(false);
	}

	/**
	 * Loads the page in nowpage, which callers set to 1, so handlerLoader replaces the grid.
	 * isView shows the loading overlay only for the first load; filter and sort reloads pass
	 * false. Tapping the failure view retries with the same flag.
	 */
	public void loadBigPage(final boolean isView) {
		String requestUrl = url + catUrl + fliterUrl + sortUrl + keyUrl
				+ "&show_stock=" + (showStock ? "1" : "0") + "&nowpage="
				+ nowpage;

		JsonRequest.get(getActivity(), requestUrl,
				new FastJsonHttpResponseHandler<SpecialGoodsResponce>(
						getActivity(), SpecialGoodsResponce.class,
						isView ? layoutLoading : null) {
					@Override
					public void onFailureClick() {
						loadBigPage(isView);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							SpecialGoodsResponce response) {
						if (response != null
								&& response.getResult().equals("1")) {
							spGoodsResponce = response;
							handlerLoader(spGoodsResponce);
						}
					}
				});
	}

	@Override
	public void loadMorePage() {
		String requestUrl = url + catUrl + fliterUrl + sortUrl + keyUrl
				+ "&show_stock=" + (showStock ? "1" : "0") + "&nowpage="
				+ nowpage;
		JsonRequest.get(getActivity(), requestUrl,
				new FastJsonHttpResponseHandler<SpecialGoodsResponce>(
						getActivity(), SpecialGoodsResponce.class) {
					@Override
					public void onFailureClick() {
						loadMorePage();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable error) {
						handlerNetError();
						nowpage = lastnowpage;
						loading = false;
						super.onFailure(statusCode, headers, responseString,
								error);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							SpecialGoodsResponce response) {
						if (response != null) {
							if (response.getResult().equals("1")) {
								spGoodsResponce = response;
								handlerLoader(spGoodsResponce);
							}
							loading = false;
						}
					}
				});
	}

	/**
	 * True when there are more than 3 items, or more than 2 with a top image; e.g. 3 items with a
	 * header image gives true, without it false.
	 */
	boolean canEndLoad() {
		return imagerLoaderAdapter.dataProvider().size() > (topBmp == null ? 3
				: 2);
	}

	Bitmap topBmp;

	/**
	 * Loads the top image, then builds the page. A failure completes with a null bitmap, so the
	 * page is still built without a header picture.
	 */
	public void loadTopImg(String topImgUrl) {
		ImageLoader.getInstance().loadImage(topImgUrl, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				layoutLoading.setVisibility(View.VISIBLE);
				GifView gifView = (GifView) layoutLoading
						.findViewById(R.id.gif1);
				if (gifView != null) {
					Movie movie = MainApp.getAppInstance().getMovie();
					gifView.setMovie(movie);
					// The animated loading GIF is shown only above API level 10.
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
						gifView.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				onLoadingComplete(imageUri, view, null);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				topBmp = loadedImage;
				// init runs inside the image callback, while initListData is posted to the app
				// handler so it runs in a later message.
				init();
				MainApp.getAppInstance().mHandler.post(new Runnable() {

					@Override
					public void run() {
						initListData();
					}
				});

			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}

	protected boolean noMoveBar;

	/**
	 * Turns one response into screen state. First it ends a header refresh (headOrFoot 1) or a
	 * footer load (2) and resets headOrFoot to 0. Non-empty pages update share data and the grid
	 * and return. Empty or null results leave the goods alone, show an empty message on page 1 and
	 * restore nowpage to lastnowpage.
	 */
	private void handlerLoader(SpecialGoodsResponce spGoodsData) {
		if (headOrFoot == 1) {
			mPullToRefreshView.onHeaderRefreshComplete();
		} else if (headOrFoot == 2) {
			scrollEndLoad();
		}
		headOrFoot = 0;

		if (spGoodsData != null) {
			DataGoods[] list = ParseJsonData.parseSpecialDataGoods(spGoodsData);
			if (list != null && list.length > 0) {
				view.findViewById(R.id.layout_no).setVisibility(View.GONE);
				totalNum = spGoodsData.getTotals();
				DataSpeciallist mDataSp = new DataSpeciallist();
				if (!Util.isEmpty(spGoodsData.getImgUrl()))
					mDataSp.imgUrl = spGoodsData.getImgUrl();
				if (!Util.isEmpty(spGoodsData.getShareContent()))
					mDataSp.share_content = spGoodsData.getShareContent();
				if (!Util.isEmpty(spGoodsData.getShareTitle()))
					mDataSp.share_title = spGoodsData.getShareTitle();
				if (!Util.isEmpty(spGoodsData.getSpecialId()))
					mDataSp.spId = spGoodsData.getSpecialId();
				// The app-wide share data is replaced on every non-empty response, using only the
				// fields that are not empty.
				MainApp.getAppInstance().setDsShare(mDataSp);

				if (call != null) {
					try {
						DataShare ds = new DataShare();
						ds.share_title = spGoodsData.getShareTitle();
						ds.share_content = spGoodsData.getShareContent();
						ds.shId = spGoodsData.getSpecialId();
						ds.shImgUrl = spGoodsData.getImgUrl();
						call.shareCallBack(ds);
						// The share callback is cleared after its first call, so only the first
						// non-empty response reaches it.
						call = null;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Page 1 clears the adapter and scrolls to the top before its goods are added, so
				// an old result never mixes with a new query.
				if (nowpage == 1) {
					imagerLoaderAdapter.clear();
					gridView.requestFocusFromTouch();
					gridView.setSelection(0);
				}
				for (DataGoods dsg : list) {
					// Each item carries the current search word when there is one.
					if (!StringUtils.isEmpty(keyWord))
						dsg.key = keyWord;
					goods.add(dsg);
				}

				// Page 1 gets a fresh adapter over goods; later pages only notify the existing
				// adapter.
				if (nowpage == 1) {
					imagerLoaderAdapter = new SpecialGoodAdapter(mActivity,
							goods, null);
					gridView.setAdapter(imagerLoaderAdapter);
				} else {
					imagerLoaderAdapter.notifyDataSetChanged();
				}
				if (expandTabView != null)
					expandTabView.setVisibility(View.VISIBLE);
				// Four goods or fewer leave too little to scroll, so noMoveBar is set, e.g. 4
				// goods gives true and 5 gives false.
				noMoveBar = goods.size() <= 4;
				return;
			} else {
				// Empty first page: a keyword search hides the content and shows
				// "您所搜索的“keyword”未找到相关内容，请重新搜索" (nothing found for that keyword, please search
				// again); otherwise "暂无商品" (no goods yet).
				if (nowpage == 1) {
					imagerLoaderAdapter.clear();
					noMoveBar = true;
					if (!StringUtils.isEmpty(keyWord)) {
						view.findViewById(R.id.layout_content).setVisibility(
								View.INVISIBLE);
						view.findViewById(R.id.layout_no).setVisibility(
								View.VISIBLE);
						((TextView) view.findViewById(R.id.text_no))
								.setText("您所搜索的“" + keyWord + "”未找到相关内容，请重新搜索");
					} else {
						view.findViewById(R.id.layout_no).setVisibility(
								View.VISIBLE);
						((TextView) view.findViewById(R.id.text_no))
								.setText("暂无商品");
					}
				}
			}
		}
		nowpage = lastnowpage;
	}

	/**
	 * Scroll events go to the quick-return helper first so the tabs move with the grid, then to
	 * the base class.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (helper != null)
			helper.getListViewScrollObserver().onScrollStateChanged(view,
					scrollState);
		super.onScrollStateChanged(view, scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (helper != null)
			helper.getListViewScrollObserver().onScroll(view, firstVisibleItem,
					visibleItemCount, totalItemCount);
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}

	@Override
	public void clearAllUi() {
		delExpandTabView();
	}

	/**
	 * Back closes the top view first: if it is visible it is hidden and false is returned so the
	 * back press is consumed.
	 */
	public boolean isCanBack() {
		if (view.findViewById(R.id.topview).getVisibility() == View.GONE)
			return true;
		view.findViewById(R.id.topview).setVisibility(View.GONE);
		return false;
	}

	private boolean isChangeRightPosArr;
	private boolean showStock;

	/**
	 * Lets the tab view handle the back key; false when the tabs were never built.
	 */
	public boolean activityOnkeyBack(boolean needFinsh) {
		return expandTabView != null ? expandTabView
				.fragmentOnKeyBack(needFinsh) : false;
	}
}
