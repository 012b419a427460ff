/*
 * Shows one category's paged list of topic entries as a grid, with an optional header image and,
 * unless type is 1, a footer bar of category tabs that switches the list in place. onCreateView
 * loads the header image first when a URL is known, builds the header, then posts loadBigPage.
 * loadBigPage and loadMorePage fetch url plus the page number and pass results to handlerLoader,
 * which appends to goods, the list the inner adapter reads. Tapping another footer tab runs
 * getClassify, which resets paging, clears header, footer and items, and reruns the
 * image-then-list sequence with isload false. When the constructor leaves url, topImgUrl or cartId
 * null, they are read from the host, which must then be a ClassifyActivity.
 */
package com.app.misscang.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Movie;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.app.misscang.R;
import com.app.misscang.adapter.ImageLoaderAdapter;
import com.app.misscang.bean.ClassifyByCateResponce;
import com.app.misscang.data.DataHomeType;
import com.app.misscang.data.DataSpeciallist;
import com.app.misscang.data.ParseJsonData;
import com.app.misscang.main.frame.ImageLoaderFragment2;
import com.app.misscang.net.APIManager;
import com.app.misscang.net.FastJsonHttpResponseHandler;
import com.app.misscang.net.JsonRequest;
import com.app.misscang.tool.Util;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 分类Fragment,可根据不同分类更换列表数据
 */
@SuppressLint("ValidFragment")
public class ClassifyFragment extends ImageLoaderFragment2 {
	/**
	 * 列表项背景样式，0：使用选择器背景，1：透明背景
	 */
	static int hasStyle = 1;
	/**
	 * Callback carrying a goods id, sale count and time, plus whether the change came from the
	 * cart; this class neither implements nor calls it.
	 */
	public static interface IUpdateSaleNum {
		public abstract void updateSaleNum(boolean isToCart,String gsId,
				String saleNum, long saleTime);
	}
	/**
	 * Set to the host activity in onCreateView; footer code casts it to ClassifyActivity when
	 * cartId is null, so footer building must come after onCreateView.
	 */
	private Context context;
		/**
		 * Header container built by addHeadView; getClassify hides, empties and detaches it before
		 * a new header is added.
		 */
		private LinearLayout topLayout;
		/**
		 * Outer footer holding a separator and bottomLayuout; updateFootView replaces it with a
		 * new layout whenever it is null or has no children.
		 */
		private LinearLayout footLayuout;
		private LinearLayout bottomLayuout;
	/**
	 * Bitmap from the last header image load; null after a failed load, in which case the header
	 * is added without an image.
	 */
	Bitmap topBmp;
	private RelativeLayout layoutLoading;
	private String topImgUrl;
	/**
	 * Request prefix ending in the page parameter, so each request appends nowpage; null means
	 * ClassifyActivity's url is used.
	 */
	private String url;
	/**
	 * Id of the highlighted category, compared with each DataHomeType.catId; null falls back to
	 * ClassifyActivity's cartId.
	 */
	private String cartId;
	private String fromType;
	/**
	 * When 1, addFootView adds no category tab bar.
	 */
	private int type;
	/**
	 * Category tabs taken from the application; reread in onCreateView if they were still null
	 * when the constructor ran.
	 */
	private DataHomeType[] dataClassifys;

	private ClassifyByCateResponce classByCateResponce;
	/**
	 * Backing list for the adapter: count, items and view types all index into it, so every change
	 * here must be followed by notifyDataSetChanged.
	 */
	private List<DataSpeciallist> goods = new ArrayList<DataSpeciallist>();

	/**
	 * True until the first tab switch. It decides whether a finished header load calls init or
	 * addHeadView, and whether a successful first page rebuilds the footer.
	 */
	boolean isload = true;

	/**
	 * With this constructor, every field that would come from the arguments stays null and is read
	 * from ClassifyActivity instead.
	 */
	public ClassifyFragment() {
	}

	/**
	 * hasBag and hasShow are inherited fields; the category list is taken from the application
	 * right away.
	 */
	public ClassifyFragment(String ul, String topUrl, boolean hasBag,
			boolean isShow, String fromType, String cId,int tp) {
		this.url = ul;
		this.topImgUrl = topUrl;
		this.hasBag = hasBag;
		this.hasShow = isShow;
		cartId = cId;
		this.fromType = fromType;
		type = tp;
		dataClassifys = MainApp.getAppInstance().getDataClassify();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A cached view is detached from its old parent and returned unchanged, so loaded items
		// and scroll position survive view re-creation without a refetch.
		if (view != null) {

			Util.removeFromParent(view);

			return view;
		}
		if (dataClassifys == null) {
			MainApp application = MainApp.getAppInstance();
			dataClassifys = application.getDataClassify();
		}
		view = inflater.inflate(R.layout.hot_gs_list_view, container, false);
		layoutLoading = (RelativeLayout) view
				.findViewById(R.id.layoutLoading);
		imagerLoaderAdapter = new SpecialTopicImageAdapter();
		if (!hasBag) {
			setBuyBagClicker(mBuyBag, true);
		}
		context = getActivity();
		// Falls back to the host's header URL; the cast throws if the host is not a
		// ClassifyActivity.
		if(topImgUrl == null){
			ClassifyActivity activity = ((ClassifyActivity)getActivity());
			topImgUrl = activity.topImgUrl;
		}
		// With a header URL, init and the first page wait for the image callback; without one,
		// both run at once and no header image is shown.
		if (topImgUrl != null) {
			loadTopImg(topImgUrl, isload);
		} else {
			init();
			loadBigPage();
		}
		return view;
	}

	@Override
	public void loadBigPage() {
		FastJsonHttpResponseHandler<ClassifyByCateResponce> httpResponse = new FastJsonHttpResponseHandler<ClassifyByCateResponce>(
				getActivity(), ClassifyByCateResponce.class,layoutLoading) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					ClassifyByCateResponce response) {
				// Only a result of "1" counts as success; any other response leaves the list
				// untouched.
				if (response != null && response.getResult().equals("1")) {
					classByCateResponce = response;
					handlerLoader(classByCateResponce, null);
					onOrderListSizeChange(MainApp.getAppInstance()
							.getOrderList().size());
					// Scrolls back to the first row so a newly chosen category starts at the top.
					gridView.setSelection(0);
					// After a tab switch getClassify has removed the footer. Emptying both layouts
					// makes updateFootView build fresh ones that highlight the new category.
					if(!isload){
						bottomLayuout.removeAllViews();
						footLayuout.removeAllViews();
						addFootView();
					}
				}
			}
			@Override
			public void onFailureClick() {
				loadBigPage();
			}
		};
		httpResponse.setLoadingTime(100);
		// url ends with the page parameter name, so appending nowpage, e.g. 1, requests the first
		// page.
		String requestUrl = url == null ? ((ClassifyActivity) getActivity()).url : url;
		JsonRequest.get(getActivity(), requestUrl + nowpage,
				httpResponse);
		// Once set, later header-image callbacks also trigger loadBigPage.
		hasShow = true;
	}

	@Override
	public void loadMorePage() {

		// Requests the page in nowpage without passing layoutLoading, unlike loadBigPage; a retry
		// after failure reloads through loadBigPage.
		JsonRequest.get(getActivity(), (url == null ? ((ClassifyActivity) getActivity()).url : url) + nowpage,
				new FastJsonHttpResponseHandler<ClassifyByCateResponce>(
						getActivity(), ClassifyByCateResponce.class) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							ClassifyByCateResponce response) {
						if (response != null && response.getResult().equals("1")) {
							classByCateResponce = response;
							handlerLoader(classByCateResponce, null);
							onOrderListSizeChange(MainApp.getAppInstance()
									.getOrderList().size());
						}
						// Cleared after any reply, including an empty one, so the next scroll can
						// trigger another page.
						loading = false;
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable error) {
						handlerNetError();
						// Rolling nowpage back to lastnowpage makes the next scroll request the
						// failed page again.
						nowpage = lastnowpage;
						loading = false;
						super.onFailure(statusCode, headers, responseString,
								error);
					}
					@Override
					public void onFailureClick() {
						loadBigPage();
					}
				});
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The bag is hidden while the finger drags. At idle it returns with its animation only if
		// the order list is non-empty or an unpaid order exists.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {

			mBuyBag.setVisibility(View.INVISIBLE);

		} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if (MainApp.getAppInstance().getOrderList().size() > 0
					|| MainApp.getAppInstance().hasNoPay) {
				mBuyBag.setVisibility(View.VISIBLE);
				mBuyBag.startAnimation(anim);

			}

		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}

	/**
	 * Both callers pass a null callback, so the pending pull-to-refresh state is ended first. The
	 * parsed entries are then appended to goods.
	 */
	private void handlerLoader(ClassifyByCateResponce data, CallBackExternal call) {
		if (call == null) {
			// headOrFoot 1 marks a header refresh and 2 a footer load; it is reset to 0 once
			// handled.
			if (headOrFoot == 1) {
				mPullToRefreshView.onHeaderRefreshComplete();
			} else if (headOrFoot == 2) {
				scrollEndLoad();
			}
			headOrFoot = 0;
		} else {
			call.callBack(0);
		}

		if (data != null) {
			DataSpeciallist[] array = ParseJsonData
					.parseDataSpeciallist(data.getData());
			this.totalNum = data.getTotals();
			// Reset to 1 on every load, so updateView draws transparent item backgrounds.
			hasStyle = 1;
			if (array != null && array.length > 0) {
				// On page one the adapter is cleared before entries are appended.
				if(nowpage == 1)
					imagerLoaderAdapter.clear();
				for (DataSpeciallist ds : array) {
					// Example: viewTypes 0, 1, 0 become goods entries 0, 1, 3, 0. The added entry
					// copies type, activeUrl and linkId, has no image and is hidden.
					if(ds.viewType == null || ds.viewType.equals("0")){
						goods.add(ds);
					}else{
						// 非普通项后追加一个隐藏的占位项
						goods.add(ds);
						DataSpeciallist dsTem = new DataSpeciallist();
						dsTem.viewType = "3";
						dsTem.hideView = true;
						dsTem.type = ds.type;
						dsTem.activeUrl = ds.activeUrl;
						dsTem.imgUrl = null;
						dsTem.linkId = ds.linkId;
						goods.add(dsTem);
					}
				}
				imagerLoaderAdapter.notifyDataSetChanged();
			} else {
				// An empty page, or a null response, rolls nowpage back so the same page number is
				// requested next time.
				nowpage = lastnowpage;
			}
		} else {
			nowpage = lastnowpage;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tag is set by setView. Type 2 opens promotion detail, types 1 and 3 open special
		// goods, and type 0 opens goods detail; any other type, or an empty linkId, does nothing.
		DataSpeciallist ds = (DataSpeciallist) view.getTag();
		if (ds != null && ds.linkId != null && !ds.linkId.equals("")) {
			Intent it = null;
			if (ds.type == 2) {
				it = new Intent(getActivity(), PromotionDetailActivity.class);
				it.putExtra("PromotionDetailActivity_activityId", ds.linkId);
				it.putExtra("PromotionDetailActivity_topUrl", ds.topImg);
				it.putExtra("PromotionDetailActivity_activeUrl", ds.activeUrl);
				it.putExtra("dataSp", ds);
				// Records the promotion's id as the application's current special id before
				// launching.
				MainApp.getAppInstance().setSpecial_id(ds.linkId);
			} else if (ds.type == 1 ||ds.type == 3) {
				it = new Intent(getActivity(), SpecialGoodsActivity.class);
				it.putExtra("fromType", fromType);
				it.putExtra("SpecialGoodsActivity_gsId", ds.linkId);
				it.putExtra("SpecialGoodsActivity_title", ds.spTitle);
				it.putExtra("SpecialGoodsActivity_imgurl", ds.topImg);
				it.putExtra("dataSp", ds);
			} else if (ds.type == 0) {
				it = new Intent(mActivity, GoodsDetailActivity.class);
				it.putExtra("fromPage", "专题页面");
				it.putExtra("GoodsDetailActivity_gsId", ds.linkId);
			}
			if (it != null) {
				mActivity.startActivity(it);
			}
		}
	}

	/**
	 * Shows the loading overlay while the image loads. Success and failure both store the bitmap
	 * (null on failure), build init or the header, then post the list load.
	 */
	public void loadTopImg(String topImgUrl,final boolean isload) {
		ImageLoader.getInstance().loadImage(topImgUrl, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				layoutLoading.setVisibility(View.VISIBLE);
				gifview = (GifView) layoutLoading.findViewById(
						R.id.gif1);
				if (gifview != null) {
					Movie movie = MainApp.getAppInstance().getMovie();
					gifview.setMovie(movie);
					// The gif view is only made visible above API level 10.
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
						gifview.setVisibility(View.VISIBLE);
					}
				}
			}
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// A failed image still builds a header without a picture and continues to the
				// list, so content loading is not blocked.
				topBmp = null;
				if(isload){
					init();
				}else{
					addHeadView();
				}
				// Posted to the main handler so loadBigPage runs after this callback returns; it
				// is skipped while hasShow is false.
				MainApp.getAppInstance().mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (hasShow) {
							loadBigPage();
						}
					}
				});
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bmp) {
				topBmp = bmp;
				if(isload){
					init();
				}else{
					addHeadView();
				}
				MainApp.getAppInstance().mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (hasShow) {
							loadBigPage();
						}
					}
				});
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}

	@Override
	public void addHeadView() {
		View v = View.inflate(mActivity, R.layout.sp_top_img, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		v.setLayoutParams(params);
		topLayout = (LinearLayout) v;
		// The layout's own top spacer is hidden; the header holds only the image.
		v.findViewById(R.id.top_height).setVisibility(View.GONE);
		if (topBmp != null) {
			ImageView imv = new ImageView(mActivity);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// 按图片宽高比铺满屏幕宽度
			float hw = (float) topBmp.getHeight() / topBmp.getWidth();
			lp.width = MainApp.getAppInstance().getScreenWidth();
			lp.height = (int) (MainApp.getAppInstance()
					.getScreenWidth() * hw);
			imv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imv.setLayoutParams(lp);
			imv.setImageBitmap(topBmp);
			topLayout.addView(imv);
		}
		// Added on each call; getClassify removes the previous header first, so headers do not
		// stack.
		gridView.addHeaderView(topLayout);
	}

	@Override
	public void addFootView() {
		if(type != 1){
			updateFootView();
			gridView.addFooterView(footLayuout);
		}
	}

	void updateFootView(){
		// A layout that still has children is reused; an emptied or missing one is replaced with a
		// new layout.
		if(footLayuout == null || footLayuout.getChildCount() == 0){
			footLayuout =new LinearLayout(context);
		}
		LinearLayout.LayoutParams ly = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		View view = new View(context);
		// A 6 dp separator with a light gray background sits above the tabs.
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.dip2px(context, 6)));
		view.setBackgroundColor(Color.parseColor("#f6f6f6"));
		footLayuout.setOrientation(LinearLayout.VERTICAL);
		footLayuout.setLayoutParams(ly);
		footLayuout.setBackgroundColor(Color.WHITE);
		footLayuout.addView(view);
		// Each tab is 180/720 of the screen width, e.g. 270 pixels on a 1080-pixel screen, so four
		// tabs fill one screen width.
		int width = (int)(MainApp.getAppInstance().getScreenWidth()*180/720f);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, Util.dip2px(context, 45));
		if(bottomLayuout == null || bottomLayuout.getChildCount() == 0){
			bottomLayuout = new LinearLayout(context);
		}
		bottomLayuout.setOrientation(LinearLayout.HORIZONTAL);
		if(dataClassifys!=null){
			for(int i=0,len=dataClassifys.length;i<len;i++){
				View v = View.inflate(mActivity, R.layout.classify_foot_item, null);
				bottomLayuout.addView(v, lp);
				TextView tv = (TextView) v.findViewById(R.id.textName);
				DataHomeType type = dataClassifys[i];
				tv.setText(type.catName);
				View leftLine = v.findViewById(R.id.line_left);
				// The current category comes from the field or, when that is null, from the host.
				String currentCartId = cartId == null ? ((ClassifyActivity)context).cartId : cartId;
				if(currentCartId.equals(dataClassifys[i].catId)){
					if(type==null){
						continue;
					}
					leftLine.setVisibility(View.VISIBLE);
					leftLine.setBackgroundColor(Color.parseColor(type.fontColor));
					tv.setTextColor(Color.parseColor(type.fontColor));
				}else{
					leftLine.setVisibility(View.GONE);
					tv.setTextColor(R.color.classify_text);
				}
				// The tag carries the category into footClik.
				v.setTag(type);
				v.setOnClickListener(footClik);
				// The last tab hides its right divider.
				if(i==dataClassifys.length-1){
					v.findViewById(R.id.line_right).setVisibility(View.INVISIBLE);
				}
			}
			footLayuout.addView(bottomLayuout);
		}
	}

	View.OnClickListener footClik = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			DataHomeType data = (DataHomeType) v.getTag();
			// Taps on the already selected category are ignored.
			if(!(cartId == null ? ((ClassifyActivity)context).cartId : cartId).equals(data.catId)){
				if(data!=null){
					getClassify(data);
				}
				// Tabs are recolored by index, which relies on bottomLayuout's children being in
				// dataClassifys order, as updateFootView adds them.
				for(int i=0,len=dataClassifys.length;i<len;i++){
					View leftLine = bottomLayuout.getChildAt(i).findViewById(R.id.line_left);
					TextView tv = (TextView) bottomLayuout.getChildAt(i).findViewById(R.id.textName);
					if(data.catId.equals(dataClassifys[i].catId)){
						if(data!=null){
							leftLine.setVisibility(View.VISIBLE);
							leftLine.setBackgroundColor(Color.parseColor(data.fontColor));
							tv.setTextColor(Color.parseColor(data.fontColor));
						}
					}else{
						leftLine.setVisibility(View.GONE);
						tv.setTextColor(R.color.classify_text);
					}
				}
			}
		
		}
	};
	/**
	 * 根据分类更换内容，主要是topimg
	 * @param dt
	 */
	void getClassify(DataHomeType dt){
		nowpage = 1;
		// The URL ends with the page parameter so that loadBigPage and loadMorePage can append the
		// page number.
		url = JsonRequest.HOST + "m=Goods&a=specialListByCate&cat_id="+dt.catId +"&nowpage=";
		topImgUrl = dt.headIcon;
		TextView title = (TextView)getActivity().findViewById(R.id.btn_title);
		title.setText(dt.catName);
		cartId = dt.catId;
		// With isload false, the image callback adds a header instead of calling init, and the
		// first successful page rebuilds the footer.
		isload = false;
		gridView.removeFooterView(footLayuout);
		
		if(imagerLoaderAdapter!=null)
			imagerLoaderAdapter.clear();
		imagerLoaderAdapter.notifyDataSetChanged();
		if (!isload) {
			topLayout.setVisibility(View.GONE);
			topLayout.removeAllViews();
			gridView.removeHeaderView(topLayout);
		}
		// A category without a head icon skips the header and loads its list directly.
		if (topImgUrl != null) {
			loadTopImg(topImgUrl, isload);
		} else {
			loadBigPage();
		}
	}

	class SpecialTopicImageAdapter extends ImageLoaderAdapter {
		/**
		 * Data viewType values must stay within 0 to 3 to fit this count.
		 */
		final int VIEW_TYPE_COUNT = 4;
		/**
		 * Gap, in pixels, used for list margins and for subtracting edge space from the screen
		 * width.
		 */
		int distance = Util.dip2px(null, 6);

		@Override
		public int getCount() {
			return goods.size();
		}

		@Override
		public Object getItem(int position) {
			return goods.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			// Null or "0" maps to 0; other strings are parsed, e.g. "3" gives 3.
			String viewType = goods.get(position).viewType;
			return ((viewType == null || viewType.equals("0")) ? 0 : Integer
					.parseInt(viewType));
		}

		@Override
		public int getViewTypeCount() {
			return VIEW_TYPE_COUNT;
		}

		@Override
		public View initView(final int position, View view, ViewGroup viewGroup) {
			final DataSpeciallist ds = goods.get(position);
			view = View.inflate(getActivity(), R.layout.gs_item_img,
					null);
			view.setPadding(0, Util.dip2px(getActivity(), 5), 0, 0);
			// Positions pair up by position / 2. For example, with 5 entries only position 4 is
			// last; with 6, positions 4 and 5 are.
			boolean isLastLine = position / 2 == (goods.size() - 1) / 2 ? true
					: false;
			int ww = 0;
			int height = 0;
			if (getItemViewType(position) == 0) {
				view.setVisibility(View.VISIBLE);
				// Example: a 720-pixel screen with distance 12 gives ww (720 - 36) / 2 = 342 and
				// height (int) 491.48 = 491.
				ww = (MainApp.getAppInstance().getScreenWidth() - distance * 3) / 2;
				height = (int) (ww * 1.4370861f);
				view.setLayoutParams(new AbsListView.LayoutParams(
						MainApp.getAppInstance().getScreenWidth(),
						(isLastLine ? (Util.dip2px(null, 12) + height)
								: (Util.dip2px(null, 6) + height))));
			} else if (getItemViewType(position) == 3) {
				ww = MainApp.getAppInstance().getScreenWidth() - distance * 2;
				// Example: a 720-pixel screen with distance 12 gives ww 696 and height (int) 457.2
				// = 457.
				height = (int) (ww / 1.5222223f);
				view.setLayoutParams(new AbsListView.LayoutParams(
						MainApp.getAppInstance().getScreenWidth(),
						(isLastLine ? (Util.dip2px(null, 12) + height)
								: (Util.dip2px(null, 6) + height))));
				// Placeholder entries keep their slot in goods but are never drawn.
				view.setVisibility(View.GONE);
			} else if (getItemViewType(position) == 1) {
				ww = MainApp.getAppInstance().getScreenWidth() - distance * 2;
				height = (int) (ww / 1.5222223f);
				view.setLayoutParams(new AbsListView.LayoutParams(
						MainApp.getAppInstance().getScreenWidth(),
						(isLastLine ? (Util.dip2px(null, 12) + height)
								: (Util.dip2px(null, 6) + height))));
			}
			ImageView imv = (ImageView) view.findViewById(R.id.imageView1);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imv
					.getLayoutParams();
			lp.width = ww;
			lp.height = height;
			// Even positions get the full gap on the left and odd positions half of it.
			if (position % 2 == 0) {
				lp.leftMargin = distance;
			} else {
				lp.leftMargin = distance / 2;
			}
			setView(ds, view, position);
			return view;
		}

		@Override
		public View rebuildView(int position, View view, ViewGroup viewGroup) {
			// The same entry object only has its tag reset and no image reload. A different entry
			// is rebound through setView. A view without such a tag is rebuilt by initView.
			DataSpeciallist ds = goods.get(position);
			Object obj = view.getTag();
			if (obj instanceof DataSpeciallist) {
				DataSpeciallist old = (DataSpeciallist) obj;
				if (ds == old) {
					view.setTag(ds);
				} else {
					setView(ds, view, position);
				}
			} else {
				view = initView(position, view, viewGroup);
			}

			return view;
		}

		void setView(DataSpeciallist ds, View view, int position) {
			view.setTag(ds);
			ImageView imv = (ImageView) view.findViewById(R.id.imageView1);
			// Placeholder entries have a null imgUrl.
			APIManager.loadUrlImage(ds.imgUrl, imv, true);
		}

		@Override
		public List<DataSpeciallist> dataProvider() {
			return goods;
		}

		@Override
		public void updateView(int position, View view) {
			// hasStyle 0 uses the selector background; any other value uses a transparent one.
			if (hasStyle == 0) {
				view.setBackgroundResource(R.drawable.gv_list_selector);
			} else {
				view.setBackgroundColor(Color.parseColor("#00000000"));
			}
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view
					.findViewById(R.id.imageView1).getLayoutParams();
			if (position % 2 == 0) {
				lp.leftMargin = distance;
			} else {
				lp.leftMargin = distance / 2;
			}
		}

	}

}
