/*
 * Shows a two-column grid of special-topic tiles, optionally headed by an auto-scrolling banner
 * gallery, and opens the matching screen when a tile or banner is tapped. handlerLoader receives
 * each page of JSON. It stops the refresh or load-more indicator, passes on totals, sale-number
 * and banner data, then appends items to goods, which SpecialTopicImageAdapter renders. Banners
 * are built as ImageViews in viewList and served by one lazily created adapter that wraps
 * positions with a modulo. The fragment also tells the sliding drawer to ignore drags that start
 * inside the banner band.
 */
package com.app.misscang.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.misscang.R;
import com.app.misscang.adapter.ImageLoaderAdapter;
import com.app.misscang.bean.HomeResponce;
import com.app.misscang.data.DataBanner;
import com.app.misscang.data.DataSpeciallist;
import com.app.misscang.data.ParseJsonData;
import com.app.misscang.main.frame.ImageLoaderFragment;
import com.app.misscang.main.frame.MainActivity;
import com.app.misscang.net.APIManager;
import com.app.misscang.net.JSONObjectHandler;
import com.app.misscang.tool.Util;
import com.app.misscang.ui.FlowIndicator;
import com.app.misscang.ui.MyAdGallery;

import java.util.ArrayList;
import java.util.List;

import net.simonvt.menudrawer.SlidingDrawer;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class SpecialListFragment extends ImageLoaderFragment implements SlidingDrawer.IsAbandonTouchEvent{
	/**
	 * Static, so the value read from the first page's "style" field is shared by every instance;
	 * updateView picks a selector background for 0 and a transparent one otherwise.
	 */
	static int hasStyle = 1; 
	public DataBanner mDbs[];
	private MyAdGallery mViewPager;
	private FlowIndicator mIndicator;
    private  BaseAdapter mAdapter;
    protected int banerHeight;  
    protected String url;
    protected int layoutId;
    IUpdateSaleNum  updateImpl;
    /**
     * Grid data, where each item whose viewType is set and not "0" is followed by a copy typed "3"
     * (see handlerLoader).
     */
    private List<DataSpeciallist> goods = new ArrayList<DataSpeciallist>();
    /**
     * Banner ImageViews. The banner adapter keeps reading this same list, so updateBanners clears
     * and refills it rather than replacing it.
     */
    private List<View> viewList = new ArrayList<View>();
    private List<HomeResponce.BannersData> mBanners;
    protected boolean hasBanner = true;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Banner height follows screen width: a 1080-pixel-wide screen gives (int)(1080 *
        // 0.37361112) = 403.
        banerHeight=(int)(MainApp.getAppInstance().getScreenWidth()*0.37361112f);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
    	View view;
        // The inflated view is cached on the fragment. On later calls it is first detached from
        // its old parent, since Android refuses to add a view that already has a parent.
        if(this.view == null){
        	this.view = inflater.inflate(layoutId, container, false);
        	if(!hasBag){
           		setBuyBagClicker(mBuyBag);
           	}
        	if(hasShow){
        		loadBigPage();
        	}
        	view = this.view;
        }else{
        	Util.removeFromParent(this.view);
        	view = this.view;
        	
        }
        
        return view;
    }
	
	protected void handlerLoader(JSONObjectHandler jsonObjectHandler,CallBackExternal call) {
		// Saved before headOrFoot is reset to 0 so the checks below still know whether this
		// response was a load-more page (2). Such pages skip the sale-number and banner updates.
		int previousHeadOrFoot = headOrFoot;
		if(call == null) {
			if (headOrFoot == 1) {
				mPullToRefreshView.onHeaderRefreshComplete();
			} else if (headOrFoot == 2) {
				scrollEndLoad();
			}
			headOrFoot = 0;
		} else {
			call.callBack(0);
		}

		if (jsonObjectHandler.getData() != null) {
			DataSpeciallist[] array = ParseJsonData
					.parseDataSpeciallist(jsonObjectHandler.getData());

			try {
				JSONObject jsonData = jsonObjectHandler.getData();
				if (!jsonData.isNull("totals")) {
					totalNum = jsonData.getInt("totals");
				}
				if(updateImpl != null && previousHeadOrFoot != 2) {
					// saleNumAndroidStatus "1" enables the display, and saleNumTime is multiplied
					// by 60000, so 5 becomes 300000. A missing key throws JSONException, which
					// also skips jsonCallBack and the style read, though items are still added.
					updateImpl.updateSaleNum(jsonData.getString("saleNumAndroidStatus").equals("1"),
							jsonData.getString("saleNum"),jsonData.getString("saleNumText"),jsonData.getInt("saleNumTime")*1000*60);
				}
				if(previousHeadOrFoot != 2)
				jsonCallBack(jsonData);
				if(nowpage == 1 && !jsonData.isNull("style")) {
					hasStyle = jsonData.getInt("style");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Only a non-empty page is applied, and the first page clears the adapter before its
			// items are appended.
			if (array != null && array.length > 0) {
				if(nowpage == 1) {
					imagerLoaderAdapter.clear();
					
				}
				for (DataSpeciallist ds : array) {
					// An item whose viewType is set and not "0" is followed by a copy typed "3",
					// which initView sizes full width but hides. For input A("0"), B("1"),
					// C(null), goods becomes A, B, B-copy, C, keeping the position/2 and
					// position%2 arithmetic in step.
					if(ds.viewType != null && !ds.viewType.equals("0")){
						goods.add(ds);
						// followed by a copy of view type 3
						DataSpeciallist dsTem = new DataSpeciallist();
						dsTem.viewType ="3";
						dsTem.type = ds.type;
						dsTem.activeUrl = ds.activeUrl;
						dsTem.spId = ds.spId;
						dsTem.spTitle = ds.spTitle;
						dsTem.imgUrl = ds.imgUrl;
						dsTem.topImg = ds.topImg;
						dsTem.share_content = ds.share_content;
						dsTem.share_title = ds.share_title;
						dsTem.linkId = ds.linkId;
						goods.add(dsTem);
					}else{
						goods.add(ds);
					}
				}
				
				imagerLoaderAdapter.notifyDataSetChanged();
				return ;
			} 
		}
		// Empty or missing data rolls the page counter back to lastnowpage so the same page can be
		// requested again.
		nowpage = lastnowpage;
	}
	/**
	 * Replaces the banners only when hasBanner is set and the JSON yields a non-null banner array.
	 */
	public void jsonCallBack(JSONObject json){
		if(hasBanner){
			DataBanner[] dbs = ParseJsonData.parseDataBanners(json);
			if(dbs != null)
	    	{
	    		mDbs = dbs;
	    		updateBanners();
	    	}
		}
	}
 
    @Override
  	public void onItemClick(AdapterView<?> parent, View view, int position, long did) {
    	// The tag is the DataSpeciallist bound by setView, and items with an empty linkId do
    	// nothing. Type 2 opens a promotion, 1 or 3 a special-goods list and 0 a goods detail; any
    	// other type starts nothing.
    	DataSpeciallist ds = (DataSpeciallist)view.getTag();
    	if(ds != null)
    	{
    		if(ds.linkId == null || ds.linkId.equals(""))
    			return;
    		Intent it = null;
    		if(ds.type == 2){
    			it = new Intent(getActivity(), PromotionDetailActivity.class);
    			it.putExtra("PromotionDetailActivity_activityId", ds.linkId);
    			it.putExtra("PromotionDetailActivity_topUrl", ds.imgUrl);
    			it.putExtra("PromotionDetailActivity_activeUrl", ds.activeUrl);
    			it.putExtra("dataSp", ds);
    			MainApp.getAppInstance().setSpecial_id(ds.linkId);
    		}else if(ds.type ==1 || ds.type ==3){
    			it = new Intent(getActivity(), SpecialGoodsActivity.class);
				it.putExtra("fromType",getString(R.string.homepage));
				it.putExtra("SpecialGoodsActivity_gsId", ds.linkId);
				it.putExtra("SpecialGoodsActivity_title", ds.spTitle);
				it.putExtra("SpecialGoodsActivity_imgurl", ds.imgUrl);
				it.putExtra("dataSp", ds);
    		}else if(ds.type == 0){
    			it = new Intent(mActivity, GoodsDetailActivity.class);
                it.putExtra("fromPage", "专题页面");
    			it.putExtra("GoodsDetailActivity_gsId", ds.linkId);
    		}
    		if(it != null)
    			mActivity.startActivity(it);
    	}
  	}
    /**
     * Must run before any updateBanners call, since those use mViewPager and mIndicator. It also
     * registers this fragment with the drawer so isAbandonSlidingMove is consulted.
     */
    public void initHeadView(View v) {
		if(hasBanner){
	    	mViewPager=(MyAdGallery)v.findViewById(R.id.banner);
			mIndicator=(FlowIndicator)v.findViewById(R.id.mIndicator);
			mViewPager.getLayoutParams().height = banerHeight;
			((SlidingDrawer)MainActivity.mMenuDrawer).setIsAbandonTouchEvent(this);
		}

	}
    /**
     * Builds one ImageView per entry of mDbs and installs the adapter and listeners only the first
     * time; later calls just notify it. The click listener is created with the adapter, so
     * whichever overload runs first decides whether taps read mDbs or mBanners.
     */
    void updateBanners(){
    	viewList.clear();
		for(int i=0;i<mDbs.length;i++)
		{
			@SuppressWarnings("deprecation")
			ImageView imv = new ImageView(mActivity);
			imv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imv.setBackgroundResource(R.drawable.ic_default);
			Gallery.LayoutParams layoutParams = new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT);
			imv.setLayoutParams(layoutParams);
			APIManager.loadUrlImageNoIcon(mDbs[i].bannerImg, imv);
			viewList.add(imv);
		}
		mIndicator.setCount(viewList.size());
	 	mIndicator.setDrawHuan();
	 	if(mAdapter == null)
	 	{
	 		mAdapter = new BaseAdapter()
			{
				@Override
				public int getCount() {
					// With two or more banners the count is Integer.MAX_VALUE and getView wraps by
					// modulo, giving endless scrolling: with 3 banners, position 7 shows banner 1.
					// With 0 or 1 banner the real size is returned.
					return viewList.size()<2?viewList.size():Integer.MAX_VALUE;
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
					return viewList.get(position%viewList.size());
				}
			};
			mViewPager.setAdapter(mAdapter);
			mViewPager.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					int i = position%viewList.size();
					mIndicator.setSeletion(i);
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					
				}
			});
			mViewPager.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int currentItem, long arg3) {
					 int i = currentItem%viewList.size();
					 // Type 0 opens a goods detail, 1 a special-goods list, 2 a promotion with the
					 // link as its URL, and 3 the link in an external viewer via ACTION_VIEW.
					 // Other values do nothing.
					 switch(mDbs[i].type)
					 {
					 	case 0:
					 	{
							Intent it = new Intent(mActivity, GoodsDetailActivity.class);
				            it.putExtra("fromPage", "专题页面");
							it.putExtra("GoodsDetailActivity_gsId", mDbs[i].link);
							startActivity(it);
					 	}
					 	break;
					 	case 1:
					 	{
							Intent it = new Intent(mActivity, SpecialGoodsActivity.class);
							it.putExtra("fromType",getString(R.string.homepage));
							it.putExtra("SpecialGoodsActivity_gsId", mDbs[i].link);
							startActivity(it);
					 	}
					 	break;
					 	case 2:
					 		Intent it = new Intent(mActivity, PromotionDetailActivity.class);
							it.putExtra("PromotionDetailActivity_activeUrl", mDbs[i].link);
							startActivity(it);
							break;
					 	case 3:
					 		Uri uri = Uri.parse(mDbs[i].link);  
					 		Intent it2 = new Intent(Intent.ACTION_VIEW, uri); 
					 		startActivity(it2);  
					 		break;
					 	default:
					 			break;
					 }
					 
				}
	
				
	
			});
			mIndicator.setVisibility(View.VISIBLE);
	 	}else{
	 		mAdapter.notifyDataSetChanged();
	 	}
		mViewPager.setScrollProp(3000, viewList.size());
		mViewPager.startTimer();
    }
    
    /**
     * Same gallery setup for a list of BannersData. The list is stored in mBanners so the click
     * listener reads the latest one.
     */
    protected void updateBanners(final List<HomeResponce.BannersData> mDbs){
    	mBanners = mDbs;
    	viewList.clear();
		for(int i=0;i<mDbs.size();i++)
		{
			@SuppressWarnings("deprecation")
			ImageView imv = new ImageView(mActivity);
			imv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imv.setBackgroundResource(R.drawable.ic_default);
			Gallery.LayoutParams layoutParams = new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT);
			imv.setLayoutParams(layoutParams);
			APIManager.loadUrlImageNoIcon(mDbs.get(i).getBannerImg(), imv);
			viewList.add(imv);
		}
		mIndicator.setCount(viewList.size());
	 	mIndicator.setDrawHuan();
	 	if(mAdapter == null)
	 	{
	 		mAdapter = new BaseAdapter()
			{
				@Override
				public int getCount() {
					return viewList.size()<2?viewList.size():Integer.MAX_VALUE;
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
					return viewList.get(position%viewList.size());
				}
			};
			mViewPager.setAdapter(mAdapter);
			mViewPager.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					int i = position%viewList.size();
					mIndicator.setSeletion(i);
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					
				}
			});
			mViewPager.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int currentItem, long arg3) {
					 int i = currentItem%viewList.size();
					 // The type arrives as a string, and a non-numeric value throws
					 // NumberFormatException. The cases match the array overload.
					 switch(Integer.parseInt(mBanners.get(i).getType()))
					 {
					 	case 0:
					 	{
							Intent it = new Intent(mActivity, GoodsDetailActivity.class);
				            it.putExtra("fromPage", "专题页面");
							it.putExtra("GoodsDetailActivity_gsId", mBanners.get(i).getLink());
							startActivity(it);
					 	}
					 	break;
					 	case 1:
					 	{
							Intent it = new Intent(mActivity, SpecialGoodsActivity.class);
							it.putExtra("fromType",getString(R.string.homepage));
							it.putExtra("SpecialGoodsActivity_gsId", mBanners.get(i).getLink());
							startActivity(it);
					 	}
					 	break;
					 	case 2:
					 		Intent it = new Intent(mActivity, PromotionDetailActivity.class);
							it.putExtra("PromotionDetailActivity_activeUrl", mBanners.get(i).getLink());
							startActivity(it);
							break;
					 	case 3:
					 		Uri uri = Uri.parse(mBanners.get(i).getLink());  
					 		Intent it2 = new Intent(Intent.ACTION_VIEW, uri); 
					 		startActivity(it2);  
					 		break;
					 	default:
					 			break;
					 }
					 
				}
	
				
	
			});
			mIndicator.setVisibility(View.VISIBLE);
	 	}else{
	 		mAdapter.notifyDataSetChanged();
	 	}
		mViewPager.setScrollProp(3000, viewList.size());
		mViewPager.startTimer();
    }
    class SpecialTopicImageAdapter extends ImageLoaderAdapter{
    	final int VIEW_TYPE_COUNT = 4;
    	/**
    	 * Six dp converted to pixels by Util.dip2px, used as the gutter and left margin.
    	 */
    	int distance = Util.dip2px(null,6);
		@Override
		public int getCount() {
			return goods.size();
		}

		@Override
		public Object getItem(int position) {
			return goods.get(position);
		}

		@Override
		public long getItemId(int id) {
			return id;
		}
		@Override
		public int getItemViewType(int position) {
			String viewType = goods.get(position).viewType;
			int type = 0;
			// null and "0" both mean a half-width tile. Any other value is parsed and must lie in
			// 0..3 to fit VIEW_TYPE_COUNT.
			if(viewType != null && !viewType.equals("0")){
				type = Integer.parseInt(viewType);
			}
			return type;
		}
		@Override
		public int getViewTypeCount() {
			return VIEW_TYPE_COUNT;
		}

		@Override
		public View initView(int position,View view, ViewGroup v) {
			DataSpeciallist ds = goods.get(position);
			view = View.inflate(getActivity(), R.layout.gs_item_img, null);
			view.setPadding(0, Util.dip2px(getActivity(), 5), 0, 0);
			// True for the final row of two: with 5 items, position 4 gives 4/2 == (5-1)/2 == 2,
			// so it gets 12 dp of bottom space instead of 6.
			boolean isLastLine = (position/2) == ((goods.size()-1)/2);
			int specialgoodWidth,specialgoodHeight;
			if(getItemViewType(position) == 0) {
				view.setVisibility(View.VISIBLE);
				// Half-width tile: if the screen is 1080 px and distance 18, width is (1080 -
				// 54)/2 = 513 and height (int)(513 * 1.4370861f) = 737.
				specialgoodWidth = (MainApp.getAppInstance().getScreenWidth() - 3 * distance)/2;   
				specialgoodHeight = (int)(1.4370861f * specialgoodWidth); 
				view.setLayoutParams(new AbsListView.LayoutParams(MainApp.getAppInstance().getScreenWidth()/2,specialgoodHeight+Util.dip2px(null, isLastLine ? 12 : 6)));
			} else if(getItemViewType(position) == 3) {
				// Hidden copy, sized like the full-width tile it follows but GONE, so nothing is
				// drawn in its cell.
				specialgoodWidth = MainApp.getAppInstance().getScreenWidth() - 2 * distance;   
				specialgoodHeight = (int)((float)specialgoodWidth / 1.5222223f); 
				view.setLayoutParams(new AbsListView.LayoutParams(MainApp.getAppInstance().getScreenWidth(),specialgoodHeight+Util.dip2px(null, isLastLine ? 12 : 6)));
				view.setVisibility(View.GONE);
			} else {
				view.setVisibility(View.VISIBLE);
				// Full-width tile: with the same numbers it is 1080 - 36 = 1044 px wide and
				// (int)(1044 / 1.5222223f) = 685 high.
				specialgoodWidth = MainApp.getAppInstance().getScreenWidth() - 2 * distance;   
				specialgoodHeight = (int)((float)specialgoodWidth / 1.5222223f); 
				view.setLayoutParams(new AbsListView.LayoutParams(MainApp.getAppInstance().getScreenWidth(),specialgoodHeight+Util.dip2px(null, isLastLine ? 12 : 6)));
			}
			ImageView imv = (ImageView) view.findViewById(R.id.imageView1);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)imv.getLayoutParams();
			lp.width = specialgoodWidth;  
			lp.height = specialgoodHeight;
			// Even positions get a full gutter on the left and odd ones half, so two tiles share
			// the middle gap.
			if(position % 2 == 0)
				lp.leftMargin = distance;
			else 
				lp.leftMargin = distance / 2;
    		setView(ds, view, position);
			return view;
		}
		@Override
		public View rebuildView(int position,View view, ViewGroup v) {
			DataSpeciallist ds = goods.get(position);
			Object tagObj = view.getTag();
			
			if(tagObj instanceof DataSpeciallist)
			{
				DataSpeciallist lastOrder = (DataSpeciallist)tagObj;
				if(ds == lastOrder)
				{
					view.setTag(ds);
				}else{
					setView(ds, view, position);
				}
			}else{
				view = initView(position,view,v);
			}
			return view;
		}
		void setView(DataSpeciallist ds,View view,int i) {
			// The tag is set first, and onItemClick and rebuildView later read it back.
			view.setTag(ds);
			ImageView imv = (ImageView)view.findViewById(R.id.imageView1);
			APIManager.loadUrlImage(ds.imgUrl, imv ,true);
		}

		@Override
		public List dataProvider() {
			return goods;
		}

		@Override
		public void updateView(int position, View view) {
		
				if(hasStyle == 0){
					view.setBackgroundResource(R.drawable.gv_list_selector);
				}else{
					view.setBackgroundColor(Color.parseColor("#00000000"));
				}
			ImageView imv = (ImageView)view.findViewById(R.id.imageView1);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)imv.getLayoutParams();
			if(position % 2 == 0)
				lp.leftMargin = distance;
			else 
				lp.leftMargin = distance / 2;
		}
    }
    
    public interface IUpdateSaleNum{
		/**
		 * time is in milliseconds, since handlerLoader converts it before calling.
		 */
		public void updateSaleNum( boolean enable,String saleNum, String text, long time);
	}
    /**
     *是否拦截滑动事件
     */
	@Override
	public boolean isAbandonSlidingMove(float x, float y) {
		// Measures the touch below the status bar, the title bar and a further 40 dp. If those sum
		// to 342 and y is 500, offset is 158, which with a 403 px banner and no grid scroll lies
		// inside the band. True is then returned and the drawer ignores the drag.
		float offset = (y  - (Util.getStatusBarHeight(getActivity()) 
				+ MainApp.getAppInstance().getTopTitleHeight() +Util.dip2px(null, 40))) ;
		return offset > 0 && offset < banerHeight - gridView.getScrollY() ;
	}
	
}
