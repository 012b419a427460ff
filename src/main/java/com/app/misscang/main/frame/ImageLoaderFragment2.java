/*
 * Shows goods in a grid with pull-down refresh, paged loading near the bottom of the grid, a
 * floating shopping-bag button and taps that open detail screens. A subclass sets view and
 * imagerLoaderAdapter, calls init, overrides loadMorePage to fetch page nowpage, and sets
 * totalNum. Two paths start the next page: onScroll, when the grid nears its end, and
 * onScrollStateChanged, when scrolling stops on the last item; both set loading and headOrFoot to
 * 2. A header refresh goes back to page 1 with headOrFoot set to 1. scrollEndLoad and
 * handlerNetError clear the pending state, and the fragment stays registered in MainApp's
 * onChangeLis from setBuyBagClicker until onDestroy.
 */
package com.app.misscang.main.frame;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.app.misscang.R;
import com.app.misscang.adapter.ImageLoaderAdapter;
import com.app.misscang.data.DataGoods;
import com.app.misscang.main.GoodsDetailActivity;
import com.app.misscang.main.MainApp;
import com.app.misscang.main.OrderNewActivity;
import com.app.misscang.main.PromotionDetailActivity;
import com.app.misscang.main.SpecialGoodsActivity;
import com.app.misscang.tool.Util;
import com.app.misscang.view.IsCanRefresh;
import com.app.misscang.view.PullToRefreshView;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

public class ImageLoaderFragment2 extends ContentFragment2 implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener,IsCanRefresh,MainApp.OnOrderListSizeChangeListener,AdapterView.OnItemClickListener ,AbsListView.OnScrollListener{

	
	protected View view;
	protected GridViewWithHeaderAndFooter gridView;
	protected ImageLoaderAdapter imagerLoaderAdapter;
	/*当前页数*/
	protected int nowpage=1;
	/**
	 * Page number before the most recent change to nowpage, set by scrollStartLoad and
	 * onHeaderRefresh.
	 */
	protected int lastnowpage;
	protected PullToRefreshView mPullToRefreshView;
	protected View mBuyBag;
	protected GifView gifview;
	protected Activity mActivity;
	
	/*判断是否应该立即加载*/
	protected  boolean hasShow;
	
	private AnimationDrawable mReverseFlipAnimation;
	protected RelativeLayout layoutLoading;

	private ImageView mFooterImageView;
	
	protected Animation anim;
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 mActivity=getActivity();
	 }
	 
	 @Override
	 public void onResume() {
		 super.onResume();
	 }

	 @Override
	 public void onDestroy() {
		 super.onDestroy();
		 MainApp.getAppInstance().onChangeLis.remove(this);
	 }
	 private boolean isInit=false;
	 
	 /**
	  * Item total that isCanRefresh compares with the adapter's size; it is not assigned in this
	  * class.
	  */
	 protected int totalNum;
	 /*是否正在加载*/
	 protected boolean loading;
	 
	 public void addHeadView(){}
	 

	    private View mFooterView;
	  
	    
	    private View endText;

	    /**
	     * The footer height is fixed at 40 dp, and footer_arrow's background must be an
	     * AnimationDrawable, since it is cast to one to drive the spinner.
	     */
	    public void addFootView(){
	    	mFooterView =View.inflate(mActivity, R.layout.refresh_footer, null);
	        mFooterImageView = (ImageView) mFooterView.findViewById(R.id.footer_arrow);
	        endText=mFooterView.findViewById(R.id.textView1);
	         
	        mReverseFlipAnimation=(AnimationDrawable)mFooterImageView.getBackground();
	        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.dip2px(null, 40));
	        mFooterView.setLayoutParams(params);
	        gridView.addFooterView(mFooterView);
	    }
	 
	    protected boolean hasBag=true;
	 /**
	  * view and imagerLoaderAdapter must be set first; anim loads last, so startBagAnim is a no-op
	  * until init completes.
	  */
	 public void  init(){

		 
		 	layoutLoading=(RelativeLayout)view.findViewById(R.id.layoutLoading);
			gifview=(GifView)view.findViewById(R.id.gif1);
			gridView=(GridViewWithHeaderAndFooter)view.findViewById(R.id.gridView);
			
			 addHeadView();
			 addFootView();
			gridView.setAdapter(imagerLoaderAdapter);
			gridView.setOnItemClickListener(this);
			gridView.setOnScrollListener(this);
	
			mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.scrollView1);
			mPullToRefreshView.setIsCanRefresh(this);
			mPullToRefreshView.setNotOnFoot();
			mPullToRefreshView.setOnHeaderRefreshListener(this);	
			if(hasBag){
				setBuyBagClicker( view.findViewById(R.id.buybag),false);
			}
			
			anim=AnimationUtils.loadAnimation(mActivity, R.anim.bag_start);
	 }
	 
	 public void setBuyBag(View v){
		 this.mBuyBag=v;
	 }
	 
	 private TextView mSize;
	 
	 /**
	  * A null view registers nothing. With otherHeight true, the bag is placed 95 dp above the
	  * screen bottom: a 1920 px screen at density 3 gives a topMargin of 1920 - 285 = 1635 px.
	  */
	 public void setBuyBagClicker(View v,boolean otherHeight){
		 if(v != null){
			 this.mBuyBag=v;
			 if(otherHeight){
			 	FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				int height=MainApp.getAppInstance().getScreenHeight()-Util.dip2px(getActivity(), 95f);
				lp.topMargin=height;
			 	mBuyBag.setLayoutParams(lp);
			 }
			 mSize=(TextView)mBuyBag.findViewById(R.id.buySize);
			 onOrderListSizeChange(MainApp.getAppInstance().getOrderList().size());
			 mBuyBag.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Tapping with no orders and no unpaid ones does nothing, the same case in
						// which the bag is hidden.
						if(MainApp.getAppInstance().getOrderList().isEmpty() && !MainApp.getAppInstance().hasNoPay){
							return;
						}
						Intent	 it=new Intent(mActivity,OrderNewActivity.class);
						it.putExtra("fromPage", "购物车图标");
						startActivity(it);
					}
				});
			
			 // The contains check keeps repeat calls from adding the fragment twice and receiving
			 // every change twice.
			 if(!MainApp.getAppInstance().onChangeLis.contains(this))
				 MainApp.getAppInstance().onChangeLis.add(this);
			
		 	}
	 }
	 /** SCROLL_STATE_FLING 正在滚动 
			  SCROLL_STATE_IDLE 处于初始状态 
* 			SCROLL_STATE_TOUCH_SCROLL 表示用户在手指滚屏的过程中*/

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			mBuyBag.setVisibility(View.INVISIBLE);
		} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

			if (MainApp.getAppInstance().getOrderList().size() > 0
					|| MainApp.getAppInstance().hasNoPay) {
				mBuyBag.setVisibility(View.VISIBLE);
				mBuyBag.startAnimation(anim);
			}
			/*滚动到底部时加载下一页*/
			if(!loading && view.getLastVisiblePosition() == view.getCount() - 1) {
				if(isCanRefresh()){
					scrollStartLoad();				 
				}else{
					if(canEndLoad()){
						scrollEndLoad();
						endText.setVisibility(View.VISIBLE);
					}
				}
			}

		}

	}
	
	
	boolean canEndLoad(){
		return imagerLoaderAdapter.dataProvider().size()>3;
	}
	
	
	void scrollStartLoad(){
		
		// The null check lets paging run even when addFootView has not created the footer.
		if(mFooterImageView != null){
			mFooterImageView.setVisibility(View.VISIBLE);
			mReverseFlipAnimation.stop();
			mReverseFlipAnimation.start();
			endText.setVisibility(View.INVISIBLE);
		}

		
		lastnowpage=nowpage;
		nowpage++;
		loadMorePage();
		// loading stays true until scrollEndLoad, which blocks both load triggers from requesting
		// the same page again.
		loading=true;
		headOrFoot=2;
		
	}
	public void scrollEndLoad(){

    	loading=false;
    	if(mFooterImageView != null){
			mFooterImageView.setVisibility(View.INVISIBLE);
			mReverseFlipAnimation.stop();
		}
       
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		/* 接近底部时自动加载下一页 */
		if(!loading && (firstVisibleItem+10 >= totalItemCount) && totalItemCount >=8  ){
			if(isCanRefresh()){
				//加载下一页
				scrollStartLoad();

			}else{
				// When no more items remain, scrollEndLoad clears the spinner and the end text
				// appears, even for a short list.
				scrollEndLoad();
				if(endText!=null)
					endText.setVisibility(View.VISIBLE);
			}
		}


	
	}
	@Override
	public void onOrderListSizeChange(int num) {
		// The bag is hidden only with 0 orders and hasNoPay false; the count text depends on
		// hasNoPay alone.
		mBuyBag.setVisibility(num>0 || MainApp.getAppInstance().hasNoPay ?View.VISIBLE:View.INVISIBLE);
		mSize.setVisibility(MainApp.getAppInstance().hasNoPay ?View.VISIBLE:View.INVISIBLE);
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {		
	}
	
	
	/**
	 * anim stays null until init finishes, so earlier calls are ignored.
	 */
	public void startBagAnim(int num){
		if(anim != null){
			mBuyBag.setVisibility(View.VISIBLE);
			mSize.setVisibility(MainApp.getAppInstance().hasNoPay ?View.VISIBLE:View.INVISIBLE);
			mBuyBag.startAnimation(anim);
		}
	}
	
	
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Back to page 1; scrollEndLoad drops any footer-load state so scrolling can request page
		// 2 again.
		lastnowpage=nowpage;
		nowpage=1;
       loadMorePage();
       headOrFoot=1;
       scrollEndLoad();
		if(endText!=null)
		      endText.setVisibility(View.INVISIBLE);
	}
	protected int headOrFoot;
	/**
	 * Closes the spinner the pending request opened (1 for the header, 2 for the footer), then
	 * resets to 0 so repeat calls do nothing.
	 */
	public void handlerNetError(){
		if(headOrFoot == 1){
			mPullToRefreshView.onHeaderRefreshComplete();
		}else if(headOrFoot == 2){
			scrollEndLoad();
		}
		headOrFoot=0;
	}
	
	public void loadMorePage(){
		
	}
	
	/**
	 * 全屏载入
	 */
	public void loadBigPage(){
	}

	public boolean hasShow(){
		return hasShow;
	}
    
	@Override
	public boolean isCanRefresh() {
		
		// Example: totalNum 50 with 40 loaded gives true; with totalNum 0 it is always false.
		return totalNum>imagerLoaderAdapter.dataProvider().size();
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		MainApp app=(MainApp)mActivity.getApplication();		
		// Item views hold their DataGoods as the tag; a view without a tag is ignored.
		DataGoods dsg=(DataGoods)view.getTag();
		if(dsg!=null){
			app.setTmpDataGoods(dsg);
			
		Intent it=null;		

		// Type 2 opens the promotion page, 1 or 3 opens the special-goods list, and any other type
		// opens goods detail without extras.
		if(dsg.gsDisplayType==2){
			it=new Intent(mActivity, PromotionDetailActivity.class);
			it.putExtra("PromotionDetailActivity_topUrl", dsg.gsTopImgUrl);
			it.putExtra("PromotionDetailActivity_activeUrl", dsg.gsActiveUrl);
			it.putExtra("dataGs", dsg);
		}else if(dsg.gsDisplayType==1 || dsg.gsDisplayType==3){
			it=new Intent(mActivity, SpecialGoodsActivity.class);
			it.putExtra("SpecialGoodsActivity_gsId", dsg.gsId);
			it.putExtra("SpecialGoodsActivity_title", dsg.gsName);
			it.putExtra("SpecialGoodsActivity_imgurl",dsg.gsTopImgUrl);
			it.putExtra("dataGs", dsg);
		}else{
			it=new Intent(mActivity, GoodsDetailActivity.class);
		}		
		mActivity.startActivity(it);
		}
	}
	public GridView getGridView(){
		return gridView;
	}
	
	public void updateByExternal(CallBackExternal call){}
	
	public interface CallBackExternal {
		/**
		 * NET_OK names result code 0 for callBack.
		 */
		int NET_OK = 0;
		void callBack(int code);
	}
	
}
