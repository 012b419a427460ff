/*
 * Drives the shop home screen: it loads the home JSON, turns its categories into a row of tabs,
 * feeds the product grid through the list base class, and keeps the cart badge, coin counter and
 * sale tip in step with scrolling and resume. Data comes either from the copy MainApp preloaded or
 * from its own request; either way it ends in initView, which builds the widgets and then calls
 * updateHomePage. Pull-to-refresh replaces homeJson and runs updateHomePage again, so homeJson,
 * mTypes and the cached view are shared by every path. mTypes and the tab layout must exist before
 * the tab handlers and onResume can recolor tabs.
 */
package com.app.misscang.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ant.liao.GifView;
import com.app.misscang.R;
import com.app.misscang.bean.TrailerData;
import com.app.misscang.data.DataHomeType;
import com.app.misscang.data.ParseJsonData;
import com.app.misscang.main.frame.MainActivity;
import com.app.misscang.net.APIManager;
import com.app.misscang.net.JSONObjectHandler;
import com.app.misscang.tool.Util;
import com.app.misscang.util.MadCoin;
import com.app.misscang.util.SharedSetting;
import com.app.misscang.view.PullToRefreshView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class GoodsFragment extends SpecialListFragment {
    static final float hh_ww = 0.25f;

    /**
     * Response of the home request; set from MainApp in onCreate or by initHomeData and
     * onHeaderRefresh, and read by updateHomePage.
     */
    JSONObjectHandler homeJson;
    /**
     * Categories parsed from homeJson; index i feeds tab i + 1 in updateFootView.
     */
    DataHomeType[] mTypes;

    View mHeader;

    LinearLayout tabLayuout;
    Bitmap topBmp;
    boolean isShow;
    String clearDay;
    String nowDay;
    /**
     * Empty until set; showAnim searches for it inside the built text, and indexOf("") returns 0,
     * giving a zero-length span.
     */
    String saleNum = "";

    String saleText;
    String strNum;
    private final static String TAG = "GoodsFragment";

    private TextView txtCoinDay;
    /**
     * Minimum gap between two sale tips: 1000 * 60 * 10 = 600000 ms, ten minutes.
     */
    long time = 1000 * 60 * 10;
    /**
     * Time the last sale tip was shown; starts at 0, so the first call to showAnim passes the gap
     * check.
     */
    long showTime;
    private ImageView btnCoin;

    TrailerData trailer;

    private TextView showTip;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the home data MainApp may already hold; onCreateView only requests it when this
        // is still null.
        homeJson = MainApp.getAppInstance().homeJson;
    }

    public GoodsFragment(Activity act) {
        this.mActivity = act;
        this.initData();
    }

    public GoodsFragment() {
        // getActivity() returns null before the fragment is attached, so mActivity can stay null
        // here; onCreateView and addHeadView fill it in later.
        this.mActivity = this.getActivity();
        this.initData();
    }

    void initData() {
        this.layoutId = R.layout.goods_list;
        this.url = "/api.php?m=Goods&a=home";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across calls; it is detached from its old parent first because
        // a view that still has a parent cannot be added to another container.
        if (view != null) {
            Util.removeFromParent(view);
            return view;
        }
        view = inflater.inflate(R.layout.goods_list, container, false);
        if (this.mActivity == null) {
            // Falls back to the inflater's context when neither constructor could supply an
            // activity.
            this.mActivity = (Activity) inflater.getContext();
        }
        view.findViewById(R.id.btn_mu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Casts the host to MainActivity, so this fragment only works inside that
                // activity.
                MainActivity act = (MainActivity) getActivity();
                act.openMenu();
            }
        });
        view.findViewById(R.id.btn_user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(getActivity(), UserInfoActivity.class);
                startActivity(it);
            }
        });
        // With no preloaded data the screen waits for the request; otherwise it builds at once.
        if (homeJson == null) {
            initHomeData();
        } else {
            initView();
        }
        return view;
    }

    private void initHomeData() {
        // The loading layout and gif are handed to APIManager for the request; on success the
        // handler itself becomes homeJson, the pull frame is revealed and the screen is built.
        APIManager.data(url, mActivity, new JSONObjectHandler() {
            @Override
            public void doing() throws Exception {
                homeJson = this;
                view.findViewById(R.id.pullFrame).setVisibility(View.VISIBLE);
                initView();
            }
        }, view.findViewById(R.id.layoutLoading), (GifView) view.findViewById(R.id.gif1));
    }

    private void initInnerState() {
        int InnerOrOuter = MainApp.INNER_STATE;
        // The server switch is only wired when MainApp.INNER_STATE is nonzero.
        if (InnerOrOuter != 0) {
            final SharedPreferences sp = getActivity().getSharedPreferences("mainappmkf", Context.MODE_PRIVATE);
            // The stored choice defaults to 1; a long press on imageView1 flips it 1 to 2 or 2 to
            // 1.
            final int state = sp.getInt("InnerOrOuter", 1);
            view.findViewById(R.id.imageView1).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int ItState = state == 1 ? 2 : 1;
                    SharedPreferences.Editor ste = sp.edit();
                    ste.putInt("InnerOrOuter", ItState);
                    ste.commit();
                    Toast.makeText(getActivity(), "服务器切换成功，请等待App自动重启！", Toast.LENGTH_LONG).show();
                    // Runs off the UI thread so the toast can show: after 3 s it schedules
                    // StartupActivity through AlarmManager for one second later, then kills the
                    // process so the app comes back up with the new setting.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            SystemClock.sleep(3000);
                            Intent intent = new Intent(getActivity().getApplicationContext(), StartupActivity.class);
                            PendingIntent restartIntent = PendingIntent.getActivity(
                                    getActivity().getApplicationContext(), 0, intent,
                                    Intent.FLAG_ACTIVITY_NEW_TASK);
                            // 退出程序
                            AlarmManager mgr = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
                            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent); // 1秒钟后重启应用
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(0);
                        }
                    }).start();
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }
    }

    public void initView() {
        initInnerState();

        // The adapter is assigned before the base class's init runs.
        imagerLoaderAdapter = new SpecialTopicImageAdapter();
        super.init();
        if (!hasBag) {
            setBuyBagClicker(mBuyBag);
        }
        mPullToRefreshView.setNotOnFoot();
        showTip = (TextView) view.findViewById(R.id.tip_goods);
        btnCoin = (ImageView) view.findViewById(R.id.btn_coin);

        txtCoinDay = (TextView) view.findViewById(R.id.txt_coin_day);
        // Stays hidden until a coin amount is set by setCoinText.
        txtCoinDay.setVisibility(View.GONE);

        tabLayuout = (LinearLayout) view.findViewById(R.id.tabLayout);

        updateHomePage();
    }

    private void updateHomePage() {
        // Categories are parsed and published app-wide before the base loader and banner check
        // run, so other screens see the same list.
        mTypes = ParseJsonData.parseDataHomeTypes(homeJson.getData());
        MainApp.getAppInstance().setDataClassify(mTypes);
        super.handlerLoader(homeJson, null);
        updataBanner(homeJson);
    }

    private void goClassifyAct(final DataHomeType dateHome) {
        Intent it = new Intent(mActivity, ClassifyActivity.class);
        // Extra keys carry the category id, header icon and name to ClassifyActivity.
        it.putExtra("SpecialGoodsActivity_cartId", dateHome.catId);
        it.putExtra("SpecialGoodsActivity_imgurl", dateHome.headIcon);
        it.putExtra("SpecialGoodsActivity_title", dateHome.catName);
        mActivity.startActivity(it);
    }

    private void goTrailerAct(final TrailerData trailerData) {
        Intent it = new Intent(mActivity, PromotionDetailActivity.class);
        it.putExtra("PromotionDetailActivity_activeUrl", trailerData.getTrailerUrl());
        mActivity.startActivity(it);
    }

    public void loadTopImg(String topImgUrl) {
        // Only a finished load matters: the bitmap is stored and addImageView is called; start,
        // failure and cancel are ignored.
        ImageLoader.getInstance().loadImage(topImgUrl, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                topBmp = loadedImage;
                addImageView();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    public void addImageView() {

        View v = View.inflate(mActivity, R.layout.sp_top_img, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        v.setLayoutParams(params);

        v.findViewById(R.id.top_height).setVisibility(View.GONE);

        if (topBmp != null) {
            ImageView imv = new ImageView(mActivity);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Keeps the image's aspect ratio at full screen width: a 750x375 bitmap gives hw =
            // 0.5, so on a 1080 px screen the height is 540 px.
            float hw = (float) topBmp.getHeight() / topBmp.getWidth();
            lp.width = MainApp.getAppInstance().getScreenWidth();
            lp.height = (int) (MainApp.getAppInstance().getScreenWidth() * hw);

            imv.setScaleType(ImageView.ScaleType.CENTER_CROP);

            imv.setLayoutParams(lp);
            imv.setImageBitmap(topBmp);
        }

    }

    void showTabLayout(boolean isShow) {

    }

    void updateFootView() {
        tabLayuout.removeAllViews();
        // Width 0-free weight of 1f gives every tab an equal share of the row.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1f);
        // Builds mTypes.length + 1 tabs: tab 0 is the home tab, tab i shows mTypes[i - 1]; with 3
        // categories there are 4 tabs.
        for (int i = 0; i <= mTypes.length; i++) {
            View v = View.inflate(mActivity, R.layout.foot_item, null);
            tabLayuout.addView(v, lp);
            TextView tv = (TextView) v.findViewById(R.id.foot_txt);
            if (i > 0) {
                DataHomeType type = mTypes[i - 1];
                tv.setText(type.catName);
                // The category rides on the tab's tag; the home tab gets no tag, which footClik
                // reads as null.
                v.setTag(type);
            } else {
                tv.setText("首页");
                View leftLine = v.findViewById(R.id.foot_leftLine);
                leftLine.setVisibility(View.VISIBLE);
                leftLine.setBackgroundColor(mActivity.getResources().getColor(R.color.title_bg));
                tv.setTextColor(mActivity.getResources().getColor(R.color.title_bg));
            }
            v.setOnClickListener(footClik);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void addHeadView() {
        if (this.mActivity == null) {
            this.mActivity = this.getActivity();
        }
        mHeader = View.inflate(mActivity, R.layout.top_banner, null);
        // banner背景图去掉硬件加速
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mHeader.findViewById(R.id.line1).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            mHeader.findViewById(R.id.line2).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        initHeadView(mHeader);
        // The header is added to the grid here; updataBanner may remove it again when the response
        // has no banners.
        gridView.addHeaderView(mHeader);
    }

    /**
     * 更新头部轮播信息。
     *
     * @param js homeJson
     */
    public void updataBanner(JSONObjectHandler js) {
        JSONObject data = js.getData();
        try {
            // An empty JSON array "[]" means no banners, so the header is taken out of the grid; a
            // missing key throws and is swallowed, leaving the header in place.
            if (data.getString("banners").equals("[]")) {
                if (gridView != null) {
                    gridView.removeHeaderView(mHeader);
                }
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void addFootView() {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The cart badge hides while the finger drags the list and comes back with its animation
        // at rest, but only when there are orders or an unpaid order.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            mBuyBag.setVisibility(View.INVISIBLE);
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (MainApp.getAppInstance().getOrderList().size() > 0 || MainApp.getAppInstance().hasNoPay) {
                mBuyBag.setVisibility(View.VISIBLE);
                mBuyBag.startAnimation(anim);
            }
        }
        changeShowTab(view);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Marks this load as a header refresh for the base class.
        headOrFoot = 1;
        APIManager.data("/api.php?m=Goods&a=home", mActivity, new JSONObjectHandler() {
            @Override
            public void fail() {
                // A failed refresh goes to the base class's network error handling.
                handlerNetError();
            }

            @Override
            public void doing() throws Exception {
                // The new response replaces homeJson so later screens and refreshes use it.
                homeJson = this;
                updateHomePage();
            }
        });

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        changeShowTab(view);
    }

    void changeShowTab(AbsListView view) {
        // 首个可显示的第一个横向条形数据
        View top = view.getChildAt(0);
        if (top != null && mHeader != null) {
            // How far the first visible child has scrolled up; if it is a LinearLayout the header
            // height is added. With a 300 px header and 22 dp converted to 44 px, the threshold is
            // 256 px.
            int topDy = -top.getTop();
            if (top instanceof LinearLayout) {
                topDy += mHeader.getHeight();
            }
            if (topDy > (mHeader.getHeight() - Util.dip2px(null, 22))) {
                if (tabLayuout.getVisibility() == View.INVISIBLE) {
                    showTabLayout(true);
                }
            } else {
                if (tabLayuout.getVisibility() == View.VISIBLE) {
                    showTabLayout(false);
                }
            }
        }
    }

    private void coinMethod() {
        // Logged-in users never see the coin button.
        if (Util.getLoginStatus(getActivity())) {
            if (view != null) {
                view.findViewById(R.id.btn_coin).setVisibility(View.GONE);
            }
        }
        if (btnCoin != null) {
            if (!Util.getLoginStatus(getActivity())) {
                btnCoin.setVisibility(View.VISIBLE);
            } else {
                btnCoin.setVisibility(View.GONE);
                String getLogin = SharedSetting.getNowDayAndUserid(getActivity());
                String getDay = SharedSetting.getNowDay(mActivity);
                // The stored day-and-user string is compared with the stored day; if they differ
                // and the coin status is below 1 the daily coin is requested, otherwise only the
                // saved amount is shown.
                if (!getLogin.equals(getDay)) {
                    if (SharedSetting.getCoinStatus(mActivity) < 1) {
                        // 拉取领取女神币接口
                        MadCoin.getMainCoin(mActivity, txtCoinDay);
                    } else {
                        MadCoin.showCoinNum(mActivity, txtCoinDay);
                    }
                } else {
                    MadCoin.showCoinNum(mActivity, txtCoinDay);
                }

            }
        }
    }

    @Override
    public void onResume() {
        // Coin state is rechecked on each resume.
        coinMethod();
        if (tabLayuout != null) {
            int count = tabLayuout.getChildCount();
            // Resets the tabs so the home tab (index 0) is highlighted and all others are grey
            // #5a5a5a on each resume.
            for (int i = 0; i < count; i++) {
                View v = tabLayuout.getChildAt(i);
                View leftLine = v.findViewById(R.id.foot_leftLine);
                TextView tv = (TextView) v.findViewById(R.id.foot_txt);
                if (i == 0) {
                    leftLine.setVisibility(View.VISIBLE);
                    leftLine.setBackgroundColor(mActivity.getResources().getColor(R.color.title_bg));
                    tv.setTextColor(mActivity.getResources().getColor(R.color.title_bg));
                } else {
                    leftLine.setVisibility(View.INVISIBLE);
                    tv.setTextColor(Color.parseColor("#5a5a5a"));
                }
            }
        }
        super.onResume();
    }

    void showAnim() {
        if (isShow) {
            long t1 = System.currentTimeMillis();
            // Shows the tip at most once per time window; showTime is updated before anything is
            // drawn.
            if ((t1 - showTime) >= time) {
                showTime = t1;
                // Fills the placeholder and styles the number: "Sold {salenum} today" with saleNum
                // "35" gives "Sold 35 today", index 5, so the span covers 5 to 7.
                String str = saleText.replace("{salenum}", saleNum);
                SpannableString spb = new SpannableString(str);
                int index = str.indexOf(saleNum);
                spb.setSpan(new TextAppearanceSpan(mActivity,
                                R.style.gs_sale_num), index, saleNum.length() + index,
                        0);
                showTip.setText(spb);
                showTip.setVisibility(View.VISIBLE);
                Animation anim = AnimationUtils.loadAnimation(mActivity,
                        R.anim.tip_good_start);
                showTip.setAnimation(anim);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation arg0) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {

                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        // Once the opening animation ends, the closing one starts 800 ms later on
                        // the app handler and hides the tip when it finishes.
                        MainApp.getAppInstance().mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Animation a2 = AnimationUtils.loadAnimation(mActivity,
                                        R.anim.tip_good_close);
                                showTip.clearAnimation();
                                showTip.setAnimation(a2);
                                a2.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation arg0) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation arg0) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation arg0) {
                                        showTip.setVisibility(View.INVISIBLE);
                                    }
                                });
                                a2.start();
                            }
                        }, 800);
                    }
                });
                anim.start();
            }

        }
    }

    private void setCoinText(String s) {
        txtCoinDay.setVisibility(View.VISIBLE);
        txtCoinDay.setText("女神币 +" + s);
    }

    void getCoin() {
        // Status is reset to 0 before the request, so a request that never answers leaves it at 0.
        SharedSetting.setCoinStatus(getActivity(), 0);
        APIManager.data(getString(R.string.get_coin_url) + MainApp.getAppInstance().getUser_id(), getActivity(),
                new JSONObjectHandler() {
                    @Override
                    public void doing() throws Exception {
                        if (getData() != null) {
                            int result = getData().getInt("result");
                            // Result 1: the coin amount is shown and saved as "+amount", and the
                            // server date plus "/" plus user id is stored as the day marker.
                            if (result == 1) {
                                String s = getData().getString("coin");
                                if (!Util.isEmpty(s)) {
                                    setCoinText(s);
                                    SharedSetting.setCoinNum(context, "+" + s);
                                }
                                nowDay = getData().getString("getDate") + "/" + SharedSetting
                                        .getUser_id(getActivity(), "");
                                SharedSetting.setNowDay(mActivity, nowDay);
                            } else if (result == 0) {
                                String nowDay = SharedSetting.getNowDay(context);
                                if (Util.isEmpty(nowDay)) {
                                    nowDay = getData().getString("getDate") + "/" + SharedSetting
                                            .getUser_id(getActivity(), "");
                                    SharedSetting.setNowDay(context, nowDay);
                                }
                            }
                            // The server result becomes the stored coin status that coinMethod
                            // checks against 1.
                            SharedSetting.setCoinStatus(context, result);
                            MadCoin.showCoinNum(getActivity(), txtCoinDay);
                        }

                    }
                });
    }

    /**
     * Opens the category held in the clicked view's tag.
     */
    View.OnClickListener typeClik = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            goClassifyAct((DataHomeType) v.getTag());
        }
    };

    View.OnClickListener footClik = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DataHomeType data = (DataHomeType) v.getTag();
            // The home tab has no tag, so clicking it opens nothing and does not recolor itself;
            // it only greys the other tabs.
            if (data != null) {
                goClassifyAct(data);
            }
            int count = tabLayuout.getChildCount();
            for (int i = 0; i < count; i++) {
                View v1 = tabLayuout.getChildAt(i);
                View leftLine = v1.findViewById(R.id.foot_leftLine);
                TextView tv = (TextView) v1.findViewById(R.id.foot_txt);
                if (v1 == v) {
                    if (data != null) {
                        leftLine.setVisibility(View.VISIBLE);
                        // fontColor must be a string Color.parseColor accepts, such as #RRGGBB, or
                        // it throws IllegalArgumentException.
                        leftLine.setBackgroundColor(Color.parseColor(data.fontColor));
                        tv.setTextColor(Color.parseColor(data.fontColor));
                    }
                } else {
                    leftLine.setVisibility(View.INVISIBLE);
                    tv.setTextColor(Color.parseColor("#5a5a5a"));
                }
            }
        }
    };
}
