/*
 * Shows one product's detail page: an image pager, price and stock, attributes, description
 * images, recommendations, favorites and the buy, add-to-bag and activity buttons. Goods arrive
 * either as a DataGoods object left in MainApp's temporary slot or as an id in the intent. netData
 * then fetches the detail JSON, and its callback drives the rest in order: parse, initView if it
 * has not run yet, getGoodsAttr, updateDetailView, favorites, images, recommendations, stock and
 * sale type. Shared fields such as gsd, mDataGs, item, dgns and norm must be loaded before any buy
 * path runs. The flags isCanClick, isCanBillClick and isAdd gate the bottom buttons and the bag
 * animation.
 */
package com.app.misscang.main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ant.liao.GifView;
import com.app.misscang.R;
import com.app.misscang.adapter.GsDetailImgAdapter;
import com.app.misscang.adapter.MyViewPagerAdapter;
import com.app.misscang.bean.BaseResponce;
import com.app.misscang.bean.StartCallBack;
import com.app.misscang.bean.StartResponce;
import com.app.misscang.data.DataGoods;
import com.app.misscang.data.DataGoodsDetail;
import com.app.misscang.data.DataGoodsDetailAttr;
import com.app.misscang.data.DataGoodsDetailRec;
import com.app.misscang.data.DataGoodsNorms;
import com.app.misscang.data.OrderItem;
import com.app.misscang.data.ParseJsonData;
import com.app.misscang.data.ShareDialog;
import com.app.misscang.net.APIManager;
import com.app.misscang.net.FastJsonHttpResponseHandler;
import com.app.misscang.net.JSONObjectHandler;
import com.app.misscang.net.JsonRequest;
import com.app.misscang.tool.Util;
import com.app.misscang.ui.FlowIndicator;
import com.app.misscang.ui.ImgGridView;
import com.app.misscang.ui.MyScrollView;
import com.app.misscang.ui.MyViewPager;
import com.app.misscang.ui.ZoomableLayout;
import com.app.misscang.util.UMLouDou;
import com.app.misscang.view.IsCanRefresh;
import com.app.misscang.view.MTextView;
import com.app.misscang.view.PullToRefreshView;
import com.loopj.android.http.tools.RequestListener;
import com.loopj.android.http.tools.RequestManager;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.animation.AnimatorProxy;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

@SuppressLint("HandlerLeak")
public class GoodsDetailActivity extends SwipeBackActivity implements PullToRefreshView.OnFooterRefreshListener,
		IsCanRefresh, MainApp.OnOrderListSizeChangeListener, MyScrollView.ScrollViewListener,
		View.OnTouchListener {
	/**
	 * Tag string; its text differs from the class name, so log searches must use this value.
	 */
	static final String TAG = "GoodsDetailNewActivity";
	private MyViewPager mViewPager;
	private FlowIndicator mIndicator;
	private PullToRefreshView mPullView;
	private ZoomableLayout mImgLayout;
	private MyScrollView mscroll;
	/**
	 * Goods summary; replaced by the parsed copy when the detail response arrives, and read by
	 * nearly every UI method.
	 */
	private DataGoods mDataGs;
	// 是否能点击
	private boolean isCanClick = true;
	/**
	 * Gates only the activity icon, while isCanClick gates the buy and add-to-bag buttons; the
	 * sale-time logic sets both together.
	 */
	private boolean isCanBillClick = true;
	private View blurView;
	/**
	 * Holds the gsd_bottom_h dimension, not a measured status bar; setBlurImg uses it as the
	 * height of the strip it blurs.
	 */
	private int statusBarHeight;
	private LinearLayout layoutDesc, layoutRecommend;
	/**
	 * False while an add-to-bag animation runs; AddOrderItem and the badge updates skip work until
	 * setAnim's end listener sets it back to true.
	 */
	private boolean isAdd = true;
	private TextView tvBagNum, tvAddBag, tvCheapBuy;
	private ImageView iv_bag, iv_activity;
	private Bitmap blurBmp;
	/**
	 * Detail parsed from the latest successful request; null until then, which startShowList and
	 * onFooterRefresh both test.
	 */
	private DataGoodsDetail gsd;
	Context context;
	GifDrawable gdrawable = null;
	private List<View> viewList = new ArrayList<View>();
	/**
	 * Set once the double-row fill inside getGsDesc throws; after that, later single entries take
	 * the single-row branch directly.
	 */
	private boolean isGoOn;
	private boolean isReturn = true;
	/**
	 * Shared layout params for the spec view placed in the dialog.
	 */
	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	AnimatorProxy mButtonProxy;
	View mBuyBag;
	TextView mSize;
	String title;

	/**
	 * Timer callback registered with MainApp by updateSaleType; kept so onDestroy can unregister
	 * it.
	 */
	RefreshTime refreshTime;
	LinearLayout mLayout;
	OrderItemView oiv;
	DataGoodsNorms norm;
	/**
	 * All spec variants parsed from the detail JSON; norm is the entry matching this goods id.
	 */
	DataGoodsNorms[] dgns;
	Dialog goodDlg;
	// 商品属性
	OrderItemView attrIv;
	/**
	 * Order line being built on this page; getGoodsAttr creates it, and the spec views and dialogs
	 * fill in specId and num.
	 */
	OrderItem item;
	JSONObject jsb;
	String content;
	GifImageView top_gif;
	// 是否选择过规格
	private int isSelectSpec;
	// 存储赠送的活动Url
	private String activityUrl;
	GifView loadAttrGif;
	private String goodsId;
	LinearLayout attrLayout;
	/**
	 * Request codes for LoginActivity results; onActivityResult resumes the matching action once
	 * login succeeds.
	 */
	private static final int FAVRETURN = 100;
	private static final int BUYRETURN = 101;
	private static final int ACTIONRETURN = 102;
	private static final int BAGRETURN = 103;
	Animation anim;

	/**
	 * Local favorite state; toggled only after the server confirms add or delete.
	 */
	private boolean collect;// 判断是否被收藏
	String recId;
	/**
	 * Milliseconds in a day and in an hour, used to choose the countdown format.
	 */
	static final int TIME_DAY = 86400000;
	static final int TIME_HOUR = 3600000;
	private int favCount;
	private ImageView btnCollect;
	private ImageView img_cover;
	/**
	 * Sets the inherited hasView flag before the superclass finishes post-create setup.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		hasView=true;
		super.onPostCreate(savedInstanceState);
	}

	/**
	 * Reads the goods handed over through MainApp and clears the slot so each hand-off is used
	 * only once. With no goods, it falls back to the intent id and finishes when that id is empty.
	 * initView runs here only when goods are already present; otherwise the network callback runs
	 * it after parsing.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Reports the page view together with the caller-supplied fromPage extra.
		UMLouDou.goodsPageShow(getApplicationContext(), getIntent().getStringExtra("fromPage"));
		setContentView(R.layout.gs_detail_new);
		loadAttrGif = (GifView) findViewById(R.id.attr_gif);
		loadAttrGif.setVisibility(View.VISIBLE);

		// The GIF Movie comes from the app instance and is only assigned above API 10; on older
		// devices the view stays without a movie.
		if (loadAttrGif != null) {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				Movie movie = MainApp.getAppInstance().getMovie();
				loadAttrGif.setMovie(movie);
			}
		}

		iv_bag = (ImageView) findViewById(R.id.iv_bag);
		tvBagNum = (TextView) findViewById(R.id.tv_bg_num);

		// Makes the pager background square by setting its height to the screen width.
		findViewById(R.id.viewpager_bg).getLayoutParams().height = MainApp
				.getAppInstance().getScreenWidth();

		// The transparent scrim and left-edge tracking let the user swipe the page away from the
		// left edge.
		mSwipeBackLayout = getSwipeBackLayout();
		mSwipeBackLayout.setScrimColor(Color.TRANSPARENT);
		mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);

		layoutDesc = (LinearLayout) findViewById(R.id.layoutdesc);
		layoutRecommend = (LinearLayout) findViewById(R.id.layout_recommend);
		iv_activity = (ImageView) findViewById(R.id.iv_activity);

		tvAddBag = (TextView) findViewById(R.id.tv_add_bag);
		tvCheapBuy = (TextView) findViewById(R.id.textViewcheapbuy);

		mDataGs = MainApp.getAppInstance().getTmpDataGoods();
		MainApp.getAppInstance().setTmpDataGoods(null);

		initBg();

		if (mDataGs == null) {
			goodsId = getIntent().getStringExtra("GoodsDetailActivity_gsId");

			if (TextUtils.isEmpty(goodsId)) {
				finish();
			} else {
				netData(true, goodsId);
			}
		} else {
			initView();
			netData(true, null);
		}
	}

	/**
	 * Re-registers for bag size changes and refreshes the badge each time the page returns to the
	 * foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		initBuyBag();
	}

	/**
	 * Binds views and listeners once goods data exists, then fills the summary fields from
	 * mDataGs. It must run before netData's callback uses mPullView, btnCollect, iv_top or
	 * mscroll.
	 */
	void initView() {
		statusBarHeight = (int) getResources().getDimension(R.dimen.gsd_bottom_h);
		mPullView = (PullToRefreshView) findViewById(R.id.PullToRefreshView2);
		mPullView.setOnFooterRefreshListener(this);
		mPullView.setIsCanRefresh(this);

		// The visible frame top is passed so the zoomable image layout can offset touch
		// coordinates by the status area.
		mPullView.setIsExtend(true);

		mViewPager = (MyViewPager) findViewById(R.id.viewpager);
		mIndicator = (FlowIndicator) findViewById(R.id.mIndicator);
		mImgLayout = (ZoomableLayout) findViewById(R.id.layoutimgs);
		blurView = findViewById(R.id.relativeLayout1);
		btnCollect = (ImageView) findViewById(R.id.buttonSave);
		iv_top = (ImageView) findViewById(R.id.iv_top);

		mscroll = (MyScrollView) findViewById(R.id.scrollView1);
		mscroll.setOnScrollViewListener(this);
		mscroll.setOnTouchListener(this);
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		mImgLayout.setParentView(mscroll, frame.top);

		// Each of the bottom actions below sends a logged-out user to login with a distinct
		// request code, then continues in onActivityResult. A logged-in user goes straight to
		// showGoodDialog with 0 for buy, 1 for activity and 2 for add to bag.
		tvAddBag.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (isCanClick) {
					if (!Util.getLoginStatus(GoodsDetailActivity.this)) {
						Intent it = new Intent(GoodsDetailActivity.this,
								LoginActivity.class);
						it.putExtra("type", 1);
						startActivityForResult(it, BAGRETURN);
					} else {
						showGoodDialog(2);
					}
				}
			}
		});

		tvCheapBuy.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (isCanClick) {
					if (!Util.getLoginStatus(GoodsDetailActivity.this)) {
						Intent it = new Intent(GoodsDetailActivity.this,
								LoginActivity.class);
						it.putExtra("type", 1);
						startActivityForResult(it, BUYRETURN);
					} else {
						showGoodDialog(0);
					}
				}
			}
		});

		iv_activity.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (isCanBillClick) {
					if (!Util.getLoginStatus(GoodsDetailActivity.this)) {
						Intent it = new Intent(GoodsDetailActivity.this,
								LoginActivity.class);
						it.putExtra("type", 1);
						startActivityForResult(it, ACTIONRETURN);
					} else {
						showGoodDialog(1);
					}
				}
			}
		});

		// 显示晒单列表
		findViewById(R.id.layout_showorder).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startShowList();
					}
				});

		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (upView != null) {
					upView.setVisibility(View.INVISIBLE);
				}
				finish();
			}
		});

		findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goHome();
			}
		});

		findViewById(R.id.tv_more).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goHome();
			}
		});

		findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens the share dialog for the current goods; the dialog itself handles showing.
				new ShareDialog(context, false, 0, null, mDataGs, null, 0, null);
			}
		});

		findViewById(R.id.btn_tel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Asks the app for its start data, which supplies the customer phone number, then
				// dials it from the callback.
				MainApp.getAppInstance().getStartBean(new StartCallBack() {

					@Override
					public void onResult(StartResponce startBean) {
						Util.callPhone(context, startBean.getCustomerPhone());
					}
				});
			}
		});

		// With a cover URL present, page 0 plays the GIF and later pages map to topImgUrl shifted
		// by one. For example, tapping page 2 opens ImagesActivity at index 1; without a cover the
		// page index is used unchanged.
		mViewPager.setOnItemClickListener(new MyViewPager.OnItemClickListener() {

			@Override
			public void onItemClick(int currentItem) {
				if (currentItem == 0
						&& !Util.isEmpty(mDataGs.coverurl)) {
					// The GIF is downloaded only on the first tap; once gdrawable is set, later
					// taps on page 0 do nothing.
					if (gdrawable == null) {
						img_cover.setVisibility(View.GONE);
						findViewById(R.id.layout_round).setVisibility(View.GONE);
						findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);

						APIManager.loadUrlBytes(context,mDataGs.gifurl,new APIManager.OnLoadBytes() {
							@Override
							public void onLoadBytesOk(byte[] bmp) {
								// If decoding throws, gdrawable stays null: the image view gets a
								// null drawable and the start block is skipped.
								try {
									gdrawable=new GifDrawable(bmp);
								} catch (IOException e) {
								}
								findViewById(R.id.progressBar1).setVisibility(View.GONE);
								top_gif.setVisibility(View.VISIBLE);
								top_gif.setImageDrawable(gdrawable);
								if(gdrawable!=null){
									gdrawable.start();
									findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
								}
							}
						});
					}
				} else {
					Intent intent = new Intent(GoodsDetailActivity.this,
							ImagesActivity.class);
					intent.putExtra("ImagesActivity_index", Util.isEmpty(mDataGs.coverurl) ? currentItem : currentItem - 1);
					intent.putExtra("ImagesActivity_show", true);
					intent.putExtra("ImagesActivity_imgs", mDataGs.topImgUrl);
					intent.putExtra("ImagesActivity_thumbs", mDataGs.topImgUrl);
					intent.putExtra("ImagesActivity_gsId", mDataGs.gsId);
					startActivity(intent);
				}
			}
		});

		updateStockNum();

		// Scrolls back to the top after a 400 ms delay posted on the app handler.
		iv_top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MainApp.getAppInstance().mHandler.postDelayed(
						new Runnable() {

							@Override
							public void run() {
								mscroll.smoothScrollTo(0, 0);
							}
						}, 400);
			}
		});

		// This replaces the tv_more listener set earlier in this method; both lead to the same
		// MainApp.goHome call.
		findViewById(R.id.tv_more).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MainApp.getAppInstance().goHome();
			}
		});

		// Fills stock, sold count, price and name right away from the handed-over summary;
		// updateDetailView writes the same fields again after the fetch.
		if (mDataGs != null) {
			if (!TextUtils.isEmpty(mDataGs.gsBreakText)) {
				findViewById(R.id.RelativeLayout4).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.textView1))
						.setText(mDataGs.gsBreakText);
			}

			TextView stockNum = ((TextView) findViewById(R.id.left_tv));
			stockNum.setText(getString(R.string.stock)
					+ String.valueOf(mDataGs.gsStockNum));

			TextView buyNum = ((TextView) findViewById(R.id.right_tv));
			buyNum.setText(getString(R.string.sold)
					+ String.valueOf(mDataGs.baseMarketNum));

			((TextView) findViewById(R.id.textView3)).setText(Html
					.fromHtml("<small>￥</small>"
							+ Util.floatTrans(mDataGs.gsLowPrice)));

			if (mDataGs.gsName != null) {
				((MTextView) findViewById(R.id.textView2))
						.setMText(mDataGs.gsName);
				((MTextView) findViewById(R.id.textView2)).invalidate();
			}

			if (!TextUtils.isEmpty(mDataGs.gsDiscount)) {
				TextView tv = (TextView) findViewById(R.id.tv_discount);
				tv.setVisibility(View.VISIBLE);
				// gs_numzhe is a format string that receives the discount text.
				tv.setText(String.format(getString(R.string.gs_numzhe),
						mDataGs.gsDiscount));
			}

			findViewById(R.id.tv_discount).setVisibility(View.VISIBLE);
			findViewById(R.id.tv_free).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * On API 11 and above, where layer types exist, the three dotted lines are rendered in
	 * software.
	 */
	@SuppressLint("NewApi")
	void initBg() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			findViewById(R.id.dotted_line1).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			findViewById(R.id.dotted_line2).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			findViewById(R.id.dotted_line3).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	/**
	 * The contains check keeps repeated onResume calls from registering this page twice as a bag
	 * size listener; onDestroy removes it.
	 */
	void initBuyBag() {
		anim = AnimationUtils.loadAnimation(this, R.anim.bag_start);
		if (!MainApp.getAppInstance().onChangeLis.contains(this))
			MainApp.getAppInstance().onChangeLis.add(this);
		iv_bag.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The bag icon opens the cart only when it has items or the app reports an unpaid
				// order; otherwise the tap is ignored.
				if (!MainApp.getAppInstance().getOrderList().isEmpty()
						|| MainApp.getAppInstance().hasNoPay) {
					Intent it = new Intent(GoodsDetailActivity.this,
							OrderNewActivity.class);
					it.putExtra("fromPage", "购物车图标");
					startActivity(it);
				}
			}
		});

		if (!MainApp.getAppInstance().getOrderList().isEmpty()
				|| MainApp.getAppInstance().hasNoPay) {
			// The badge update is posted 300 ms later and skipped while an add animation is
			// running.
			MainApp.getAppInstance().mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (isAdd) {
						findViewById(R.id.layout_bg_num).setVisibility(
								!MainApp.getAppInstance().getOrderList().isEmpty()? View.VISIBLE:View.GONE);
						tvBagNum.setText(MainApp.getAppInstance().getOrderList() != null ? String
								.valueOf(MainApp.getAppInstance().getOrderList().size()) : "");
					}
				}
			}, 300);
		}
	}

	/**
	 * Called by MainApp when the bag size changes. While an add animation runs (isAdd false), the
	 * badge is left alone and setAnim's end listener refreshes it.
	 */
	@Override
	public void onOrderListSizeChange(int num) {
		if (isAdd) {
			findViewById(R.id.layout_bg_num).setVisibility(
					num > 0 || MainApp.getAppInstance().hasNoPay ? View.VISIBLE
							: View.INVISIBLE);
			tvBagNum.setText(num > 0 ? String.valueOf(num) : "");
		}
	}

	/**
	 * Needs both the summary and the fetched detail, because the bask flag comes only from the
	 * detail.
	 */
	void startShowList() {
		if (mDataGs != null && gsd != null) {
			Intent it = new Intent(this, ShowOrderActivity.class);
			it.putExtra("ShowOrderActivity_gsId", mDataGs.gsId);
			it.putExtra("ShowOrderActivity_isBask", gsd.is_bask);
			startActivity(it);
		}
	}

	/**
	 * Formats a millisecond duration as a clock string. Using GMT stops the local offset from
	 * shifting the hours: 5,400,000 ms with "HH:mm:ss" gives "01:30:00".
	 */
	@SuppressLint("SimpleDateFormat")
	String getTimeStr(long ms, String format) {
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		String str = formatter.format(ms);
		return str;
	}

	// 底部Button不可点击时背景换色
	void setBackgroundResource() {
		tvCheapBuy.setBackgroundResource(R.drawable.btn_bot_bg3);
		tvCheapBuy.setTextColor(Color.parseColor("#cac9c9"));
		tvAddBag.setBackgroundResource(R.drawable.btn_bot_bg3);
		tvAddBag.setTextColor(Color.parseColor("#cac9c9"));
	}

	/**
	 * Applies the time-window state for sale type 4 without a countdown: before open, within the
	 * window, or after close. Other sale types leave the buttons as they are.
	 */
	void initSaleTypeString() {
		if (mDataGs.gsSaleType == 4) {
			long currentTime = System.currentTimeMillis();
			if (currentTime <= mDataGs.gsOpenTime) {
				tvCheapBuy.setText(R.string.gsd_startwill);
				setBackgroundResource();
				isCanClick = false;
				isCanBillClick = false;
			} else if (currentTime <= mDataGs.gsCloseTime) {
				isCanClick = true;
				tvCheapBuy.setBackgroundResource(R.drawable.sele_buybtn02);
				tvAddBag.setBackgroundResource(R.drawable.radius_blue_cor);
				isCanBillClick = true;
			} else {
				isCanClick = false;
				tvCheapBuy.setText(R.string.gsd_startend);
				setBackgroundResource();
				isCanBillClick = false;
			}
		}
	}

	// 设置限时购时分秒更新UI
	void setHourMinStr(int tt, boolean isStart) {
		if (tt >= TIME_DAY) {
			if (isStart) {
				int days = tt / TIME_DAY;
				TextView tv = (TextView) findViewById(R.id.start_end1);
				tv.setVisibility(View.VISIBLE);
				SpannableString spb = new SpannableString(
						String.format(getString(isStart ? R.string.gsd_start
								: R.string.gsd_close), days));
				// The styled span runs from character 3 to four characters before the end, so it
				// depends on the layout of the gsd_start and gsd_close strings.
				spb.setSpan(new TextAppearanceSpan(this,
						R.style.gsd_startclose), 3, spb.length() - 4, 0);
				tv.setText(spb);
			}
		} else {
			if (tt > TIME_HOUR) {
				if (isStart) {
					findViewById(R.id.start_end1).setVisibility(View.GONE);
					findViewById(R.id.start_end2).setVisibility(View.VISIBLE);
					String str = getTimeStr(tt, "HH:mm:ss");
					((TextView) findViewById(R.id.time_1)).setText(str);
				}
			} else {
				findViewById(R.id.start_end1).setVisibility(View.GONE);
				findViewById(R.id.start_end2).setVisibility(View.VISIBLE);
				String str = getTimeStr(tt, "mm:ss");
				((TextView) findViewById(R.id.time_1)).setText(str);
			}
		}
	}

	/**
	 * Stock above zero enables buy and add; zero or less switches the buy label to arrival notice,
	 * greys the buttons and clears any selected spec cells.
	 */
	void updateStockNum() {
		if (mDataGs != null) {
			if (mDataGs.gsStockNum > 0) {
				isCanClick = true;
				tvCheapBuy.setText(R.string.gs_buycheap);
				tvCheapBuy.setBackgroundResource(R.drawable.sele_buybtn02);
			} else {
				isCanClick = false;
				tvCheapBuy.setText(R.string.gs_arrivalnotice);
				setBackgroundResource();
				if (attrIv != null) {
					attrIv.setAllGridNotSele();
				}
			}

			if (gsd == null) {
				return;
			}
		}
	}

	/**
	 * Only sale type 4 goods in stock get a countdown. This starts the app timer and registers a
	 * new RefreshTime, which the timer calls through updateLimitTime.
	 */
	void updateSaleType() {
		if (mDataGs.gsSaleType == 4 && gsd.gsStockNum >= 1	) {
			initSaleTypeString();
			MainApp.getAppInstance().startTimer();
			refreshTime = new RefreshTime();
			MainApp.getAppInstance().setUpdateTimeInterface(refreshTime);
		}
	}
	
	/**
	 * Rebuilds the summary and the top image pager from the fetched data. Pages are appended to
	 * viewList: a cover page first when a cover URL exists, then one page per topImgUrl. The
	 * indicator count and the adapter are set from that list.
	 */
	@SuppressLint("NewApi")
	public void updateDetailView() {
		if (mDataGs != null) {
			if (!TextUtils.isEmpty(mDataGs.gsBreakText)) {
				findViewById(R.id.RelativeLayout4).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.textView1))
						.setText(mDataGs.gsBreakText);
			}

			TextView stockNum = ((TextView) findViewById(R.id.left_tv));
			stockNum.setText(getString(R.string.stock)
					+ String.valueOf(mDataGs.gsStockNum));

			TextView buyNum = ((TextView) findViewById(R.id.right_tv));
			buyNum.setText(getString(R.string.sold)
					+ String.valueOf(mDataGs.baseMarketNum));

			((TextView) findViewById(R.id.textView3)).setText(Html
					.fromHtml("<small>￥</small>"
							+ Util.floatTrans(mDataGs.gsLowPrice)));

			((MTextView) findViewById(R.id.textView2)).setMText(mDataGs.gsName);
			((MTextView) findViewById(R.id.textView2)).invalidate();
			findViewById(R.id.view63).setVisibility(View.VISIBLE);

			if (!TextUtils.isEmpty(mDataGs.gsDiscount)) {
				TextView tv = (TextView) findViewById(R.id.tv_discount);
				tv.setVisibility(View.VISIBLE);
				tv.setText(String.format(getString(R.string.gs_numzhe),
						mDataGs.gsDiscount));
			}
			findViewById(R.id.tv_discount).setVisibility(View.VISIBLE);
			findViewById(R.id.tv_free).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_single).setVisibility(View.VISIBLE);

			if (!TextUtils.isEmpty(mDataGs.gsBreakImg)
					&& !TextUtils.isEmpty(mDataGs.gsBreakTit)) {
				findViewById(R.id.layoutbreak).setVisibility(View.VISIBLE);
				findViewById(R.id.view_break).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.textView10))
						.setText(mDataGs.gsBreakTit);
				// The break-activity row is shown only when both an image and a title are present.
				APIManager.loadUrlImage(mDataGs.gsBreakImg,
						(ImageView) findViewById(R.id.imageView1));
			}

			String strHigh = Util.floatTrans(mDataGs.gsHighPrice);
			((TextView) findViewById(R.id.textView6)).setText(strHigh);

			View vg = View.inflate(this, R.layout.gsd_gif_view, null);
			top_gif = (GifImageView) vg.findViewById(R.id.imageviewGif);
			img_cover=(ImageView) vg.findViewById(R.id.imgCover);
			vg.findViewById(R.id.layout_round).getBackground().setAlpha(90);
			
			// The cover page is added only after the detail is fetched, which is why the pager
			// click logic checks the cover URL to shift indices.
			if(gsd!=null && !Util.isEmpty(mDataGs.coverurl)){
				APIManager.loadUrlImage(mDataGs.coverurl, img_cover);
				viewList.add(vg);
			}
			
			if (mDataGs.topImgUrl != null) {
				int length = mDataGs.topImgUrl.length;
				for (int i = 0; i < length; i++) {
					View v = View.inflate(this, R.layout.gs_top_item, null);
					final ImageView top_imv = (ImageView) v.findViewById(R.id.topImg);
					Bitmap bmp;
					// Page 0 first shows gsImgUrl2 through ImageLoader's synchronous load, falling
					// back to the default drawable when null. Other pages show the default until
					// their download finishes.
					if (i == 0) {
						bmp = ImageLoader.getInstance().loadImageSync(mDataGs.gsImgUrl2);
						if(bmp!=null){
							top_imv.setImageBitmap(bmp);
						}else{
							top_imv.setImageResource(R.drawable.ic_default);
						}
					} else {
						top_imv.setImageResource(R.drawable.ic_default);
					}
					// Fits the loaded bitmap to the screen width by aspect ratio. With a
					// 1080-pixel screen, a 1200x800 image becomes 1080x720, and an 800x1200 image
					// becomes 720x1080 (height fixed, width divided by 1.5).
					APIManager.urlImage(mDataGs.topImgUrl[i],top_imv,new APIManager.LoadEndCallBackBitmap() {
							@Override
							public void callback(Bitmap bitmap) {
								if(bitmap!=null){
									int ww=bitmap.getWidth();
									int hh=bitmap.getHeight();
									if(ww!=0 && hh!=0){
										float hw=(float)hh/(float)ww;
										if(ww>hh){//如果图片宽大于高
											top_imv.getLayoutParams().width=MainApp.getAppInstance().getScreenWidth();
											top_imv.getLayoutParams().height=(int)(MainApp.getAppInstance().getScreenWidth()*hw);
										}else if(ww<hh){//如果图片高大于宽
											top_imv.getLayoutParams().height=MainApp.getAppInstance().getScreenWidth();
											top_imv.getLayoutParams().width=(int)(MainApp.getAppInstance().getScreenWidth()/hw);
										}else{
											top_imv.getLayoutParams().width=MainApp.getAppInstance().getScreenWidth();
											top_imv.getLayoutParams().height=MainApp.getAppInstance().getScreenWidth();
										}
										top_imv.setImageBitmap(bitmap);
									}
								}
							}
						});
					viewList.add(v);
				}
			}

			mIndicator.setCount(viewList.size());
			mViewPager.setAdapter(new MyViewPagerAdapter(viewList));
			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int arg0) {
					mIndicator.setSeletion(arg0);
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}
			});
		}
	}

	/**
	 * Shows the count only when it is 1 or more; a zero count leaves the view unchanged, which is
	 * why the unfavorite handler hides it itself.
	 */
	void updateLikeNum(int favCount) {
		if (favCount >= 1) {
			TextView tvc = (TextView) findViewById(R.id.textViewLike);
			tvc.setText(String.valueOf(favCount));
			tvc.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Copies the favorite count, id and state from the detail and wires the favorite button. The
	 * button is disabled on click and re-enabled by the BAG_FINISH message once the request ends.
	 */
	private void updateFavCount() {
		updateLikeNum(gsd.favCount);
		favCount = gsd.favCount;
		recId = String.valueOf(gsd.fav_id);
		// 是否收藏过该商品
		if (gsd.isfav == 1) {
			collect = true;
			btnCollect.setImageResource(R.drawable.det_like_press);
		}

		// 收藏事件
		btnCollect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Util.getLoginStatus(GoodsDetailActivity.this)) {
					Intent intent = new Intent(GoodsDetailActivity.this,
							LoginActivity.class);
					intent.putExtra("type", 1);
					startActivityForResult(intent, FAVRETURN);
				} else {
					btnCollect.setEnabled(false);
					if (!collect) {
						AddFavorites();
					} else {
						CancelFavorites();
					}
				}
			}
		});
	}

	/**
	 * Fills the attribute table, the intro text and the recommendation grid. Recommendation errors
	 * are caught so the rest of the page still completes.
	 */
	private void updateRecView() {
		getGsDesc(gsd.dgdAtt); // 商品详情
		((TextView) findViewById(R.id.tv_dec))
				.setVisibility(TextUtils.isEmpty(gsd.introduceDec) ? View.GONE
						: View.VISIBLE);
		((TextView) findViewById(R.id.tv_dec)).setText(gsd.introduceDec);
		try {
			getGsRecommend(gsd.dgdRec); // 推荐
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 商品图片展示
	private void updateImgsView() {
		if (gsd != null) {
			isRefresh = false;
			findViewById(R.id.layoutpull).setVisibility(View.VISIBLE);
			boolean hasHtm = !TextUtils.isEmpty(gsd.html);
			if (hasHtm) {
				TextView desc = (TextView) findViewById(R.id.txt_gsd_det);
				desc.setVisibility(View.VISIBLE);
				desc.setText(Html.fromHtml(gsd.html));
			} else {
				findViewById(R.id.txt_gsd_det2).setVisibility(View.VISIBLE);
			}

			boolean hasSizeUrl = !TextUtils.isEmpty(gsd.sizeTableUrl);
			// One extra slot is added for the size table and placed first. For example, 3 image
			// URLs plus a size table give 4 slots: slot 0 loads the size table and slot k loads
			// imgUrl[k-1].
			final int len = gsd.imgUrl.length	+ (hasSizeUrl == false ? 0 : 1)	;
			for (int i = 0; i < len; i++) {
				final int index = i;
				final View view = View.inflate(this, R.layout.gs_detail_img,
						null);
				mImgLayout.addView(view);
				int ii = i;
				String str;
				if (hasSizeUrl) {
					if (ii == 0) {
						str = gsd.sizeTableUrl;
					} else {
						str = gsd.imgUrl[ii - 1];
					}
				} else {
					str = gsd.imgUrl[ii];
				}
				APIManager.urlImage(str, (ImageView) view
						.findViewById(R.id.imageView1),
						new APIManager.LoadEndCallBackBitmap() {
							@Override
							public void callback(Bitmap bitmap) {
								if (bitmap != null) {
									int ww = bitmap.getWidth();
									float hh = bitmap.getHeight();
									if (ww != 0 && hh != 0) {
										final View view = View.inflate(
												GoodsDetailActivity.this,
												R.layout.gs_detail_img, null);
										ImageView imv = (ImageView) view
												.findViewById(R.id.imageView1);
										// 商品详情标题
										if (gsd.gsTit != null	&& index < gsd.gsTit.length	) {
											((TextView) view.findViewById(R.id.textView1))
													.setText(gsd.gsTit[index]);
										}

										// 图片距屏幕边宽为10dp
										int imgWW = MainApp.getAppInstance().getScreenWidth() - Util.dip2px(null, 20);
										LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
												LinearLayout.LayoutParams.WRAP_CONTENT);

										// Height follows the bitmap ratio at the fixed width: a
										// 800x1200 bitmap with imgWW 1000 gives hw 1.5 and a
										// height of 1500.
										float hw = hh / ww;
										lp.width = imgWW;
										lp.height = (int) (imgWW * hw);
										view.setLayoutParams(lp);
										RelativeLayout.LayoutParams lp2 = (android.widget.RelativeLayout.LayoutParams) imv
												.getLayoutParams();
										lp2.width = lp.width;
										lp2.height = lp.height;
										imv.setLayoutParams(lp2);

										imv.setScaleType(ImageView.ScaleType.CENTER_CROP);
										imv.setImageBitmap(bitmap);
										// Swapping at the same index keeps order even when
										// downloads finish out of order, because every placeholder
										// was added up front.
										mImgLayout.removeViewAt(index);
										mImgLayout.addView(view, index);
									}
								}
							}
						});
			}
		}
	}

	// 商品详情
	void getGsDesc(DataGoodsDetailAttr[] array) {
		if (array != null) {
			layoutDesc.removeAllViews();

			if (array.length > 0) {
				findViewById(R.id.layout_arr).setVisibility(View.VISIBLE);
			}

			List<String> slist = new ArrayList<String>();
			List<String> dlist = new ArrayList<String>();

			for (int i = 0; i < array.length; i++) {
				DataGoodsDetailAttr dg = new DataGoodsDetailAttr();
				dg = array[i];
				String text = dg.attributeName + dg.attributeValue;

				int len = text.length();
				
				if (isMax(len)) {
					slist.add("<font color=#313131>" + dg.attributeName	+ "</font> <font color=#838383>" + dg.attributeValue
							+ "</font>");
				} else {
					dlist.add("<font color=#313131>" + dg.attributeName	+ "</font> <font color=#838383>" + dg.attributeValue
							+ "</font>");
				}
			}

			try {
				if (slist.size() == 0) {
					for (int i = 0, index = 0; i <= dlist.size(); i++) {
						LinearLayout ll = (LinearLayout) View.inflate(this,
								R.layout.good_desc_double, null);

						// The row count is the number of short entries divided by two, rounded up:
						// 5 short entries give 3 rows.
						if (index < (int) Math.ceil(Double.valueOf(dlist.size()) / 2)) {
							ll.setId(index);
							layoutDesc.addView(ll);
							index++;
						}

						TextView txt_name = (TextView) ll.findViewById(R.id.textView1);
						TextView txt_value = (TextView) ll.findViewById(R.id.textView2);

						txt_name.setText(Html.fromHtml(dlist.get(i++)));
						txt_value.setText(Html.fromHtml(dlist.get(i)));
					}
				} else {
					for (int i = 0, index = 0; i < slist.size(); i++) {
						if (i == 0 || isGoOn) {
							LinearLayout ll = (LinearLayout) View.inflate(this,
									R.layout.good_desc_single, null);
							ll.setId(i);
							layoutDesc.addView(ll);

							TextView txt_name = (TextView) ll.findViewById(R.id.textView1);
							txt_name.setText(Html.fromHtml(slist.get(i)));
						} else {
							try {
								int j = 0;
								for (; j <= dlist.size(); j++) {
									LinearLayout ll = (LinearLayout) View.inflate(this,
											R.layout.good_desc_double, null);

									if (index < (int) Math.ceil(Double.valueOf(dlist.size()) / 2)) {
										ll.setId(index);
										layoutDesc.addView(ll);
										index++;
									}

									TextView txt_name = (TextView) ll.findViewById(R.id.textView1);
									TextView txt_value = (TextView) ll.findViewById(R.id.textView2);

									txt_name.setText(Html.fromHtml(dlist.get(j++)));
									txt_value.setText(Html.fromHtml(dlist.get(j)));
								}
							} catch (Exception e) {
								i--;
								isGoOn = true;
							}
						}
					}
				}
			} catch (Exception e) {
			}
		}
	}

	// 属性文字长度超过10时占满整行
	boolean isMax(int width) {
		return width>10;
	}

	// 为你推荐
	void getGsRecommend(final DataGoodsDetailRec[] array) throws Exception {
		if (array != null) {
			layoutRecommend.removeAllViews();

			if (array.length > 0) {
				findViewById(R.id.layout_rec).setVisibility(View.GONE);
			}

			String imgs[] = new String[array.length];
			for (int i = 0; i < array.length; i++) {
				imgs[i] = array[i].imgurl;
			}

			LinearLayout ll = (LinearLayout) View.inflate(this,
					R.layout.gs_gridview_layout, null);
			ImgGridView gv = (ImgGridView) ll.findViewById(R.id.gridView4);
			gv.setAdapter(new GsDetailImgAdapter(imgs, this));
			layoutRecommend.addView(ll);

			gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent it = new Intent(context, SpecialGoodsActivity.class);
					it.putExtra("fromType", "商品详情，推荐商品");
					it.putExtra("SpecialGoodsActivity_gsId", String.valueOf(array[position].specialId));
					context.startActivity(it);
				}
			});
		}
	}

	void goHome() {
		MainApp.getAppInstance().goHome();
	}

	/**
	 * Blurs sentBitmap into a mutable copy of it and returns the copy, leaving the input
	 * untouched. The RenderScript context and blur intrinsic are created on the first call and
	 * reused. ScriptIntrinsicBlur accepts radii in (0, 25].
	 */
	public Bitmap blurBitmap(Context context, Bitmap sentBitmap, int radius) {
		Bitmap bitmap = sentBitmap.copy(sentBitmap.getConfig(), true);
		if (rs == null) {
			rs = RenderScript.create(context);
			script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
		}
		final Allocation input = Allocation.createFromBitmap(rs, sentBitmap,
				Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
		final Allocation output = Allocation.createTyped(rs, input.getType());
		script.setRadius(radius);
		script.setInput(input);
		script.forEach(output);
		output.copyTo(bitmap);
		return bitmap;
	}

	// 从商品详情页进入购物车
	void startOrderView() {
		Intent it = new Intent(this, OrderNewActivity.class);
		it.putExtra("OrderNewActivity_isShowNo", true);
		it.putExtra("fromPage", "商品详情页");
		startActivity(it);
	}

	/**
	 * Draws the scroll view into a bitmap that is hh tall and shifted by yy, so only one
	 * horizontal strip of its content is captured.
	 */
	public static Bitmap getBitmapByView(ScrollView scrollView, int yy, int hh) {
		Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), hh, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.translate(0, yy);
		scrollView.draw(canvas);
		return bitmap;
	}

	// 设置TopButton区域的背景为滚动区域的模糊背景
	void setBlurImg() {
		Bitmap bmp = getBitmapByView(mscroll, -mscroll.getScrollY()
				- mscroll.getHeight(), statusBarHeight);
		if (blurBmp != null && !blurBmp.isRecycled()) {
			blurBmp.recycle();
		}
		blurBmp = blurBitmap(this, bmp, 5);
		bmp.recycle();
		blurView.setBackgroundDrawable(new BitmapDrawable(blurBmp));
	}

	/**
	 * Allows horizontal paging only when the pager has more than one page and the touch is above
	 * the pager's visible bottom. With a 1080 pager scrolled up by 300, touches above y 780
	 * qualify.
	 */
	public boolean canHorizontalScroll(int y) {
		return mViewPager.getChildCount() > 1
				&& (y < (mViewPager.getHeight() - mscroll.getScrollY()));
	}

	/**
	 * Refetches the detail so isSelectSpec is current after login, then opens the activity path. A
	 * failed response only sets netState to 2.
	 */
	public void updateSelectSpec(String gsId) {
		netState = 1;
		RequestManager.getInstance(context).get(
				JsonRequest.HOST + "m=Goods&a=info&goods_id="
						+ (mDataGs != null ? mDataGs.gsId : gsId) + "&user_id="
						+ MainApp.getAppInstance().getUser_id(), null,
				new RequestListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onProgress(int bytesWritten, int totalSize,
							int actionId) {
					}

					@Override
					public void onCompleted(int statusCode, JSONObject json,
							String description, int actionId) {
						if (json == null) {
							netState = 2;

							return;
						}

						gsd = ParseJsonData.parseDataGoodsDetail(json);
						isSelectSpec = gsd.isSelectSpec;
						showGoodDialog(1);
					}
				}, false, 0);
	}

	// __________________________________底部进入购物车等事件______________________________________
	void entraceOrderView(int type) {
		switch (type) {
		case 0:
			AddOrderItem(type);
			startOrderView();
			break;
		case 1:
			sendGiftUrl(getParamsUrl());
			break;
		case 2:
			AddOrderItem(type);

			UMLouDou.cartPageShow(getApplicationContext());

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int widthPixels = dm.widthPixels;
			int heightPixels = dm.heightPixels;
			int screenX = widthPixels / 2;
			int screenY = heightPixels / 2;
			// The flying icon starts at screen centre, moved 35 dp left.
			int[] start_location = new int[] {
					screenX - Util.dip2px(context, 35), screenY };

			ImageView iv_bag_anim = new ImageView(context);
			iv_bag_anim.setImageResource(R.drawable.shopping_icon);
			setAnim(iv_bag_anim, start_location);
			// Saves the updated order list after the add.
			MainApp.getAppInstance().saveUpdateOrderItemList();
			break;
		}
	}

	private ViewGroup anim_mask_layout;// 动画层
	private ViewGroup anim_fav_layout;// 收藏动画层

	/**
	 * Flies an icon from start_location to the bag. It fades in for 100 ms, then scales to 0.18
	 * while moving with linear X and accelerating Y, which bends the path. The set's 800 ms
	 * duration applies to every child animation. On end it refreshes the badge, sets isAdd back to
	 * true and removes the icon.
	 */
	private void setAnim(final ImageView v, final int[] start_location) {
		anim_mask_layout = null;
		anim_mask_layout = createAnimLayout();
		anim_mask_layout.addView(v);// 把动画小球添加到动画层
		final View view = addViewToAnimLayout(anim_mask_layout, v,
				start_location);
		int[] end_location = new int[2];// 存储对面购物车的坐标
		iv_bag.getLocationInWindow(end_location);// 在window中获取购物车的位置（屏幕左上角为坐标原点），赋值end_location

		AlphaAnimation alphaAnimator = new AlphaAnimation(0f, 1f);
		alphaAnimator.setDuration(100);
		v.startAnimation(alphaAnimator);
		alphaAnimator.startNow();
		alphaAnimator.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				ScaleAnimation scaleAnimator = new ScaleAnimation(1f, 0.18f,
						1f, 0.18f, -1, 0f,
						-1, 0f);
				scaleAnimator.setDuration(1200);
				// The X target is measured from the icon's start, so it lands 45 dp from the
				// window's left edge; the Y target is the bag's window Y.
				int endX = 0 - start_location[0]
						+ Util.dip2px(context, 45);
				int endY = end_location[1] - start_location[1];
				TranslateAnimation translateAnimationX = new TranslateAnimation(
						0, endX, 0, 0);
				translateAnimationX.setInterpolator(new LinearInterpolator());
				translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
				translateAnimationX.setFillAfter(true);

				TranslateAnimation translateAnimationY = new TranslateAnimation(
						0, 0, 0, endY);
				translateAnimationY
						.setInterpolator(new AccelerateInterpolator());
				translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
				translateAnimationX.setFillAfter(true);

				AnimationSet set = new AnimationSet(false);
				set.setFillAfter(false);
				set.addAnimation(scaleAnimator);
				set.addAnimation(translateAnimationY);

				set.addAnimation(translateAnimationX);

				set.setDuration(800);// 动画的执行时间
				view.startAnimation(set);
				set.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						v.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						v.setVisibility(View.GONE);
						// 显示购物车数量
						ValueAnimator scaleAnim = ObjectAnimator.ofFloat(
								findViewById(R.id.layout_bg_num), "alpha", 0.0f,
								1f);
						scaleAnim.setDuration(800);
						scaleAnim.start();

						findViewById(R.id.layout_bg_num).setVisibility(
								!MainApp.getAppInstance().getOrderList()
										.isEmpty() ? View.VISIBLE : View.GONE);
						tvBagNum.setText(MainApp.getAppInstance()
								.getOrderList() != null ? String
								.valueOf(MainApp.getAppInstance().getOrderList()
										.size()) : "");
						isAdd = true;
						anim_mask_layout.removeView(v);
					}
				});
			}
		});
	}

	/**
	 * Adds a new full-screen transparent layer to the window's decor view, so animated icons can
	 * move above all page content.
	 */
	private ViewGroup createAnimLayout() {
		ViewGroup rootView = (ViewGroup) this.getWindow().getDecorView();
		LinearLayout animLayout = new LinearLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setId(Integer.MAX_VALUE);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	/**
	 * 将动画要移动的view添加到动画层并设置好初始位置，返回view以便后续操控这个view
	 */
	private View addViewToAnimLayout(final ViewGroup vg, final View view,
			int[] location) {
		int x = location[0];
		int y = location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
		return view;
	}

	// ___________________________提交规格操作来源__________________________________;
	void commitAttrInfo(int value) {
		APIManager.data("/api.php?m=Other&a=actionSpec&action_from=" + value,
				null, new JSONObjectHandler() {
					@Override
					public void doing() throws Exception {
					}
				});
	}

	// ___________________________商品规格处理_________________________________;
	void showGoodDialog(int type) {
		if (item == null || dgns == null || norm == null) {
			Toast.makeText(this, "无商品详细信息", Toast.LENGTH_SHORT).show();
		} else {
			if (item.specId > -1 || (type == 1 && isSelectSpec == 1)) {
				entraceOrderView(type);
				commitAttrInfo(0);
			} else {
				showGoodDlg(type);
			}
		}
	}
	
	/**
	 * Builds the bottom spec dialog once and reuses it. Goods without color or size are handled in
	 * noNormAttr without showing it. The confirm listener is set again on every call so it
	 * captures the current type.
	 */
	private void showGoodDlg(int type){
		if (goodDlg == null) {
			goodDlg = new Dialog(this, R.style.dialog);
			goodDlg.setContentView(R.layout.good_det_bg);

			WindowManager.LayoutParams lay = goodDlg.getWindow()
					.getAttributes();
			
			setParams(lay);
			Window dialogWindow = goodDlg.getWindow();
			dialogWindow.setWindowAnimations(R.style.anim_pop_bottombar);
			dialogWindow.setGravity(Gravity.BOTTOM);
			
			mLayout = (LinearLayout) goodDlg.findViewById(R.id.linearLayout1);
			goodDlg.findViewById(R.id.button1).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							goodDlg.dismiss();
						}
					});
		}

		if (noNormAttr(type)) {
			return;
		}

		goodDlg.findViewById(R.id.textView1).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (dgns != null) {
							if (item.specId < 0) {
								Toast.makeText(GoodsDetailActivity.this, "请选择规格",
										Toast.LENGTH_SHORT).show();
							} else {
								entraceOrderView(type);
								commitAttrInfo(1);
								
								// After a confirmed choice, the page's spec view at index 1 is
								// replaced with a new one built from the updated item.
								attrLayout.removeViewAt(1);
								addAttrIv();
								
								goodDlg.dismiss();
							}
						}
					}
				});

		mLayout.removeAllViews();

		// The dialog view and the page's spec view are linked through otherView, which requires
		// attrIv to exist beforehand.
		oiv = new OrderItemView(this, dgns, true, item, null, type == 1);
		mLayout.addView(oiv.view, lp);
		goodDlg.show();
		oiv.otherView = attrIv;
		attrIv.otherView = oiv;
	}

	// 活动网址，包括 user_id，goods_id，num，spec_id
	private String getParamsUrl() {
		return activityUrl + "user_id=" + MainApp.getAppInstance().getUser_id()
				+ "&goods_id=" + item.gsId + "&num=" + item.num + "&spec_id="
				+ (item.specId > 0 ? item.specId : "");
	}

	/**
	 * Opens the activity web page, passes the share flag from the detail and records the goods id
	 * as the special id in MainApp.
	 */
	void sendGiftUrl(String url) {
		Intent it = new Intent(this, PromotionDetailActivity.class);
		it.putExtra("PromotionDetailActivity_activeUrl", url);
		it.putExtra("WebviewActivity_isShare", gsd.isShare);
		MainApp.getAppInstance().setSpecial_id(mDataGs.gsId);
		startActivity(it);
	}

	/**
	 * Creates a fresh OrderItem from the summary and parses the spec variants, then hides the
	 * attribute loading GIF. The attribute section is shown only when the matching norm has sizes
	 * or colors. It needs mDataGs set, so netData calls it after parsing the goods item.
	 */
	void getGoodsAttr(JSONObject jsb) {
		item = new OrderItem();
		item.gsId = mDataGs.gsId;
		item.gsImgSmallUrl = mDataGs.gsImgSmallUrl;
		item.gsDesc = mDataGs.gsName;
		dgns = ParseJsonData.parseDataGoodsNorms(jsb);
		norm = MainApp.getDataGoodsNormsById(item.gsId, dgns);

		findViewById(R.id.attr_gif_layout).setVisibility(View.GONE);
		loadAttrGif.setVisibility(View.GONE);

		if (norm == null || (norm.sizes == null && norm.colors == null)) {
			findViewById(R.id.attr_gif_top_line).setVisibility(View.GONE);
			return;
		}

		attrLayout = (LinearLayout) findViewById(R.id.layout_attr);
		attrLayout.setVisibility(View.VISIBLE);
		findViewById(R.id.layout_attr_total).setVisibility(View.VISIBLE);

		addAttrIv();
		// One second later, out-of-stock goods get every spec cell disabled.
		attrLayout.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (mDataGs.gsStockNum < 1) {
					attrIv.setAllGridNotSele();
				}
			}
		}, 1000);
	}

	/**
	 * Inserts the spec view as child 1 of attrLayout, so attrLayout must already hold at least one
	 * child; the dialog confirm path relies on that position to remove and replace it.
	 */
	void addAttrIv() {
		attrIv = new OrderItemView(this, dgns, false, item,
				gsd.sizeTableUrl, false);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		lp.topMargin = Util.dip2px(null, 0);
		lp.bottomMargin = Util.dip2px(null, 10);
		attrLayout.addView(attrIv.view, 1, lp);
	}

	/**
	 * For goods with neither colors nor sizes, selects the first attribute spec with quantity 1
	 * and runs the action right away, returning true so no dialog opens. Returns false when the
	 * goods have specs to choose.
	 */
	boolean noNormAttr(int type) {
		if (norm.colors == null && norm.sizes == null) {
			item.specId = norm.attrs[0].specId;
			item.num = 1;
			switch (type) {
			case 0:
				OrderItem existItem = MainApp.getAppInstance().getOrderItemByIdAndSpId(item.gsId, item.specId);
				int all = MainApp.getAppInstance().countnumById(item.gsId);
				
				if (existItem != null	&& existItem.specId == item.specId) {
					// Purchase limit check. With buyup_num 3 and the count of 2 already in the
					// bag, adding 1 more makes 3 and passes, while adding 2 makes 4 and shows the
					// limit toast.
					if (item.num + all > norm.buyup_num) {
						Toast.makeText(this, "限购" + norm.buyup_num + "件",
								Toast.LENGTH_SHORT).show();
						break;
					} else {
						existItem.num += item.num;
					}
				} else {
					MainApp.getAppInstance().addOrderList(item.clone(), false);
				}

				MainApp.getAppInstance().setJSONObjectTmp(jsb);
				startOrderView();
				break;
			case 1:
				sendGiftUrl(getParamsUrl());
				break;
			case 2:
				entraceOrderView(type);
				commitAttrInfo(0);
				break;
			}

			return true;
		}

		return false;
	}

	/**
	 * Sizes the dialog to the full screen width and to the display height minus the visible
	 * frame's top.
	 */
	private void setParams(WindowManager.LayoutParams lay) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		Rect rect = new Rect();
		View view = getWindow().getDecorView();
		view.getWindowVisibleDisplayFrame(rect);
		lay.height = dm.heightPixels - rect.top;
		lay.width = dm.widthPixels;
	}

	/**
	 * Request state for the detail fetch: 1 while in flight, 2 after a null response, which lets
	 * footer refresh retry.
	 */
	private int netState;

	/**
	 * Retries only when no detail has been loaded and the last request failed.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		if ((gsd == null) && (netState == 2)) {
			netData(false, null);
		}
	}

	private boolean isRefresh = true;

	/**
	 * Fetches the goods detail by the summary's id, or by gsId when no summary exists. The
	 * callback completes any pending footer refresh, stops on a null response, parses the data and
	 * then runs the page updates in a fixed order. isFirst is not read here.
	 */
	void netData(boolean isFirst, String gsId) {
		netState = 1;
		RequestManager.getInstance(context).get(JsonRequest.HOST + "m=Goods&a=info&goods_id=" + (mDataGs != null ? mDataGs.gsId : gsId) + "&user_id=" + MainApp.getAppInstance().getUser_id(),
				null,	new RequestListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onProgress(int bytesWritten, int totalSize,
							int actionId) {
					}

					@Override
					public void onCompleted(int statusCode, JSONObject json,
							String description, int actionId) {

						if (mDataGs != null
								&& mPullView.getFootState() == 4) {
							mPullView.onFooterRefreshComplete();
						}

						if (json == null) {
							netState = 2;
							return;
						}

						try {
							gsd = ParseJsonData.parseDataGoodsDetail(json);
							// When the page was opened by id only, the views are bound now because
							// onCreate skipped initView.
							if (mDataGs == null) {
								initView();
							}

							// The parsed summary replaces the handed-over one before getGoodsAttr
							// and updateDetailView read it.
							mDataGs = ParseJsonData.parseDataGoodsItem(json.getJSONObject("data"));
							getGoodsAttr(json);
							updateDetailView();
						} catch (JSONException e) {
							e.printStackTrace();
						}

						if (json == null) {
							btnCollect.setVisibility(View.VISIBLE);
							AlphaAnimation fadeImage = new AlphaAnimation(0,
									0.5f);
							fadeImage.setDuration(1000);
							fadeImage.setRepeatCount(0);
							fadeImage.setRepeatMode(Animation.RESTART);
							fadeImage.setFillEnabled(true);
							fadeImage.setFillAfter(true);
							btnCollect.setAnimation(fadeImage);
							fadeImage.startNow();
						} else {
							btnCollect.setVisibility(View.VISIBLE);
						}

						updateFavCount();
						updateImgsView();
						updateRecView();
						
						// Copies stock and sold count from the detail when the two disagree.
						if(gsd.gsStockNum!=mDataGs.gsStockNum){
							mDataGs.gsStockNum=gsd.gsStockNum;
							mDataGs.baseMarketNum=gsd.baseMarketNum;
						}
						
						// The activity icon shows only for isWap 1 with btnShow 1, and its URL is
						// stored for getParamsUrl.
						if (gsd.isWap == 1) {
							isSelectSpec = gsd.isSelectSpec;
							if (gsd.btnShow == 1) {
								APIManager.loadUrlImage(gsd.btnIcon,iv_activity);
								activityUrl = gsd.activityUrl;
								iv_activity.setVisibility(View.VISIBLE);
							}
						} else {
							iv_activity.setVisibility(View.GONE);
						}

						// Stock is applied before updateSaleType, so a running sale window can
						// override the button state afterward.
						updateStockNum();
						isRefresh = false;
						updateSaleType();
					}
				}, false, 0);
	}

	@Override
	public boolean isCanRefresh() {
		return isRefresh;
	}

	/**
	 * Run by the app timer for time-limited goods. Out of stock overrides everything else.
	 * Otherwise the current time picks one of three states: before open (a start countdown with
	 * the buttons disabled), in the window (an end countdown with the buttons enabled), or after
	 * close (the buttons disabled). A zero open or close time skips the update.
	 */
	class RefreshTime implements MainApp.UpdateTimeInterface {

		@Override
		public void updateLimitTime() {
			if (gsd.gsOpenTime == 0 || gsd.gsCloseTime == 0) {
				return;
			}

			if (gsd.gsStockNum < 1) {
				isCanClick = false;
				findViewById(R.id.start_end2).setVisibility(View.GONE);
				tvCheapBuy.setText(R.string.gs_arrivalnotice);
				setBackgroundResource();
				return;
			}

			long currentTime = System.currentTimeMillis();
			if (currentTime <= gsd.gsOpenTime) {
				findViewById(R.id.layout_time).setVisibility(View.VISIBLE);
				int tt = (int) (gsd.gsOpenTime - currentTime);
				tvCheapBuy.setText(R.string.gsd_startwill);
				setBackgroundResource();
				setHourMinStr(tt, true);

				isCanClick = false;
				isCanBillClick = false;
			} else if (currentTime <= gsd.gsCloseTime) {
				isCanClick = true;
				findViewById(R.id.start_end2).setVisibility(View.GONE);
				((TextView) findViewById(R.id.start_end4)).setText(R.string.gsd_end);
				tvCheapBuy.setText(R.string.gs_buycheap);
				tvCheapBuy.setBackgroundResource(R.drawable.sele_buybtn02);
				tvAddBag.setBackgroundResource(R.drawable.radius_blue_cor);

				int tt = (int) (gsd.gsCloseTime - currentTime);
				setHourMinStr(tt, false);

				isCanBillClick = true;
			} else {
				findViewById(R.id.start_end2).setVisibility(View.GONE);

				isCanClick = false;
				tvCheapBuy.setText(R.string.gsd_startend);
				setBackgroundResource();
				isCanBillClick = false;
			}
		}
	}

	/**
	 * Unregisters the timer callback and the bag listener so MainApp keeps no reference to this
	 * page after it is destroyed.
	 */
	@Override
	protected void onDestroy() {
		if (refreshTime != null) {
			MainApp.getAppInstance().removeUpdateTimeInterface(refreshTime);
		}
		MainApp.getAppInstance().onChangeLis.remove(this);

		super.onDestroy();
	}

	// ___________________________商品收藏__________________________________
	private final static int BAG_SUCCESS = 1;
	private final static int BAG_FALIED = 504;
	private final static int BAG_FINISH = 404;
	private final static int BAG_EXIST = 604;

	/**
	 * After login for a favorite, the toggle runs whenever the user is logged in, whatever
	 * resultCode is. The other pending actions resume only on RESULT_OK.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			android.content.Intent data) {
		if (requestCode == FAVRETURN && Util.getLoginStatus(this)) {
			if (!collect) {
				AddFavorites();
			} else {
				CancelFavorites();
			}
		} else {
			// 登录返回
			if (resultCode == RESULT_OK && requestCode == BUYRETURN) {
				showGoodDialog(0);
			}

			if (resultCode == RESULT_OK && requestCode == ACTIONRETURN) {
				updateSelectSpec(goodsId);
			}

			if (resultCode == RESULT_OK && requestCode == BAGRETURN) {
				showGoodDialog(2);
			}

			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Adds a favorite, sending spec_id only when a real spec is chosen, that is, not 0 or -1.
	 * Result "1" marks the goods as favorited and raises the count; "-604" means it was already a
	 * favorite. BAG_FINISH is always sent last to re-enable the button.
	 */
	private void AddFavorites() {
		String specId = "";
		if (item.specId != 0 && item.specId != -1) {
			specId = String.valueOf(item.specId);
		}

		StringBuilder url = new StringBuilder();
		url.append(JsonRequest.HOST).append("m=Favorites")
				.append("&a=add").append("&goods_id=").append(mDataGs.gsId)
				.append("&user_id=")
				.append(MainApp.getAppInstance().getUser_id())
				.append("&spec_id=").append(specId);

		JsonRequest.get(this, url.toString(),
				new FastJsonHttpResponseHandler<BaseResponce>(this,BaseResponce.class) {

					@Override
					public void onSuccess(int arg0, Header[] arg1,
							BaseResponce t) {
						try {
							if (t != null) {
								if (t.getResult().equals("1")) {
									int data_result = Integer.parseInt(t.getResult());
									collect = true;
									favCount++;
									recId = String.valueOf(data_result);
									rsHandler.sendEmptyMessage(BAG_SUCCESS);
								}else{
									if ("-604".equals(t.getResult().toString())) {
										collect = true;
										rsHandler.sendEmptyMessage(BAG_EXIST);
									}
								}
							}
						} catch (Exception e) {
							rsHandler.sendEmptyMessage(BAG_FALIED);
							e.printStackTrace();
						} finally {
							rsHandler.sendEmptyMessage(BAG_FINISH);
						}
					}	
				});
	}

	/**
	 * Removes the favorite; result 1 clears the flag and lowers the count, and BAG_FINISH always
	 * re-enables the button.
	 */
	private void CancelFavorites() {
		StringBuilder url = new StringBuilder();
		url.append(JsonRequest.HOST).append("m=Favorites")
				.append("&a=del").append("&goods_id=").append(mDataGs.gsId)
				.append("&user_id=").append(MainApp.getAppInstance().getUser_id());

		JsonRequest.get(this, url.toString(),
				new FastJsonHttpResponseHandler<BaseResponce>(this,BaseResponce.class) {

					@Override
					public void onSuccess(int arg0, Header[] arg1, BaseResponce t) {
						try {
							if (t != null) {
								int data_result = Integer.parseInt(t.getResult());
								if (data_result == 1) {
									collect = false;
									favCount--;
									rsHandler.sendEmptyMessage(BAG_FAVDEL);
								}
							}
						} catch (Exception e) {
							rsHandler.sendEmptyMessage(BAG_FALIED);
							e.printStackTrace();
						} finally {
							rsHandler.sendEmptyMessage(BAG_FINISH);
						}
					}
				});
	}

	final private static int BAG_FAVDEL = 0;

	/**
	 * Pops a heart icon from the favorite button, 15 dp to the right, scaling from 0.3 to 1.5
	 * while drifting up and left by 80 dp over 600 ms, then hides it.
	 */
	void setFavAnim(final View v) {
		v.setVisibility(View.VISIBLE);
		anim_fav_layout = null;
		anim_fav_layout = createAnimLayout();
		anim_fav_layout.addView(v);
		int[] start_location = new int[2];// 存储收藏按钮的坐标
		btnCollect.getLocationInWindow(start_location);// 在window中获取收藏按钮的位置（屏幕左上角为坐标原点），赋值start_location
		start_location[0] += Util.dip2px(context, 15);
		start_location[1] = start_location[1];
		final View view = addViewToAnimLayout(anim_fav_layout, v,
				start_location);
		ScaleAnimation scaleAnimator = new ScaleAnimation(0.3f, 1.5f, 0.3f,
				1.5f, -1, 0f,
				-1, 0f);
		scaleAnimator.setDuration(600);
		int endX = -Util.dip2px(context, 80);
		int endY = -Util.dip2px(context, 80);
		TranslateAnimation translateAnimationX = new TranslateAnimation(-10,
				endX, 0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);

		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);

		AnimationSet set = new AnimationSet(false);
		set.setFillAfter(false);

		set.addAnimation(scaleAnimator);
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);

		set.setDuration(600);// 动画的执行时间
		view.startAnimation(set);
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Applies the favorite results on the thread that created it. BAG_FINISH is the only case that
	 * re-enables the button.
	 */
	Handler rsHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 取消收藏
			case BAG_FAVDEL:
				btnCollect.setImageResource(R.drawable.det_like);

				// updateLikeNum ignores counts below 1, so the label is hidden here explicitly
				// when the count reaches zero.
				if (favCount == 0) {
					((TextView) findViewById(R.id.textViewLike))
							.setVisibility(View.GONE);
				}
				updateLikeNum(favCount);

				Toast.makeText(GoodsDetailActivity.this,
						getString(R.string.fav_fail), Toast.LENGTH_SHORT).show();
				break;
			// 商品收藏成功
			case BAG_SUCCESS:
				btnCollect.setImageResource(R.drawable.det_like_press);
				ImageView iv_fav_anim = new ImageView(context);
				iv_fav_anim.setImageResource(R.drawable.det_like_press);
				setFavAnim(iv_fav_anim);

				updateLikeNum(favCount);
				Toast.makeText(GoodsDetailActivity.this,
						getString(R.string.fav_success), Toast.LENGTH_SHORT)
						.show();
				break;
			// 商品收藏失败
			case BAG_FALIED:
				Toast.makeText(GoodsDetailActivity.this,
						getString(R.string.fav_fail), Toast.LENGTH_SHORT).show();
				break;
			// 进程结束，按键可点击
			case BAG_FINISH:
				// 在收藏返回结束后将按键重新设置为可点击状态
				btnCollect.setEnabled(true);
				break;
			// 已经添加过收藏
			case BAG_EXIST:
				btnCollect.setImageResource(R.drawable.det_like_press);
				Toast.makeText(GoodsDetailActivity.this,
						getString(R.string.faved), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	private ImageView iv_top;

	/**
	 * Hides the back-to-top button; onTouch cancels any pending post of it while the user is
	 * touching or moving.
	 */
	private Runnable hideViewRunnable = new Runnable() {
		public void run() {
			iv_top.setVisibility(View.GONE);
		}
	};
	private SwipeBackLayout mSwipeBackLayout;
	private RenderScript rs;
	private ScriptIntrinsicBlur script;
	private int curScrollY;

	/**
	 * Shows back-to-top once scrolled past 1000 pixels while the scroll view is not focused, and
	 * hides it otherwise.
	 */
	@Override
	public void onScrollChanged(int scrollY) {
		curScrollY = scrollY;
		if (scrollY > 1000 && !mscroll.isFocused()) {
			iv_top.setVisibility(View.VISIBLE);
		} else {
			iv_top.setVisibility(View.GONE);
		}
	}

	/**
	 * When scrolling stops, visibility is restored from the last position seen in onScrollChanged.
	 */
	@Override
	public void scrollStop() {
		if (curScrollY > 1000) {
			iv_top.setVisibility(View.VISIBLE);
		} else {
			iv_top.setVisibility(View.GONE);
		}
	}

	@Override
	public void scrollStart() {
		iv_top.setVisibility(View.GONE);
	}

	/**
	 * Returns false so the scroll view still handles every event; this only cancels the pending
	 * hide on move, up and cancel.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			MainApp.getAppInstance().mHandler.removeCallbacks(hideViewRunnable);
			break;
		case MotionEvent.ACTION_UP:
			MainApp.getAppInstance().mHandler.removeCallbacks(hideViewRunnable);
			break;
		case MotionEvent.ACTION_CANCEL:
			MainApp.getAppInstance().mHandler.removeCallbacks(hideViewRunnable);
			break;
		}

		return false;
	}

	/**
	 * Adds item to the bag within the purchase limit, or merges it into an existing line with the
	 * same spec. The add-to-bag path (type 2) clears isAdd until its animation ends, and a refused
	 * add sets isAdd back at once. The local isReturn shadows the field of the same name.
	 */
	private void AddOrderItem(int type) {
		if (isAdd) {
			OrderItem existItem = MainApp.getAppInstance().getOrderItemByIdAndSpId(item.gsId, item.specId);
			int all = MainApp.getAppInstance().countnumById(item.gsId);
			boolean isReturn = false;
			
			if (type == 2) {
				isAdd = false;
			}
			
			if (existItem != null && existItem.specId == item.specId) {
				if (item.num + all > norm.buyup_num) {
					isReturn = true;
				} else {
					existItem.num += item.num;
				}
			} else {
				if (item.num + all > norm.buyup_num) {
					isReturn = true;
				} else {
					MainApp.getAppInstance().addOrderList(item.clone(), true);
				}
			}

			if (isReturn) {
				Toast.makeText(this, "限购" + norm.buyup_num + "件", Toast.LENGTH_SHORT).show();
				isAdd = true;
				return;
			}

			// Keeps the detail JSON in the app after a successful add.
			MainApp.getAppInstance().setJSONObjectTmp(jsb);
		}
	}
}
