/*
 * Application subclass that holds state shared across the app's activities: the tracked activity
 * list, the shopping cart, the login identity and cached server replies such as start info and
 * payment types. onCreate sets the static instance and the preference store, initializes image
 * loading and sharing, and starts network requests whose callbacks later fill startBean and
 * payList. Cart methods change orderGsList and write matching rows through the CbdCart DAO, keyed
 * by user_id and goods id, then tell OnOrderListSizeChangeListener observers the new size. One
 * one-second Timer posts through the main-thread Handler to drive every countdown registered in
 * mTs.
 */
package com.app.misscang.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Movie;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.TextAppearanceSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.app.misscang.R;
import com.app.misscang.bean.CartItemResponce;
import com.app.misscang.bean.HomeResponce;
import com.app.misscang.bean.PayTypeResponce;
import com.app.misscang.bean.StartCallBack;
import com.app.misscang.bean.StartResponce;
import com.app.misscang.dao.CbdCart;
import com.app.misscang.dao.DaoMaster;
import com.app.misscang.dao.DaoSession;
import com.app.misscang.data.DataGoods;
import com.app.misscang.data.DataGoodsNorms;
import com.app.misscang.data.DataHomeType;
import com.app.misscang.data.DataOrder;
import com.app.misscang.data.DataSpeciallist;
import com.app.misscang.data.OrderItem;
import com.app.misscang.data.VersionInfo;
import com.app.misscang.net.APIManager;
import com.app.misscang.net.FastJsonHttpResponseHandler;
import com.app.misscang.net.JSONObjectHandler;
import com.app.misscang.net.JsonRequest;
import com.app.misscang.tool.SpUtil;
import com.app.misscang.tool.Util;
import com.app.misscang.ui.CustomDialog;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.analytics.MobclickAgent;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.afinal.simplecache.ACache;
import org.apache.http.Header;
import org.json.JSONObject;

public class MainApp extends Application {

	/**
	 * Set in onCreate; getAppInstance returns null before that.
	 */
	private static MainApp appInstance;
	/**
	 * With false, d() never logs.
	 */
	private static final boolean DEBUG = false;
	/**
	 * Both are built on the first getDaoSession call and kept for the life of the process.
	 */
	private static DaoMaster daoMaster;
	private static DaoSession daoSession;

	public static void d(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, msg);
		}
	}

	private static final String TAG = "MainApp";
	/**
	 * Created while the Application is constructed on the main thread, so posts through it run on
	 * the UI thread; the timer relies on this to update views.
	 */
	public Handler mHandler = new Handler();

	public String authCode;
	/**
	 * Holds the handler itself after the home request succeeds; loadDataClassify resets it to null
	 * before each request.
	 */
	public JSONObjectHandler homeJson;
	public HomeResponce homeResponce;
	/**
	 * Filled in onCreate from TelephonyManager.getDeviceId.
	 */
	public String imsi = "";
	public Movie movie;
	/**
	 * In-memory cart; when adding, addOrderList keeps it at ten entries at most.
	 */
	public ArrayList<OrderItem> orderGsList = new ArrayList<OrderItem>();
	public ArrayList<DataOrder> orderNoList = new ArrayList<DataOrder>();

	/**
	 * Turns true once the home request ends, on success or failure; isLoadClassifyOk reads it.
	 */
	public boolean hasClassify;

	private String user_name,user_id;
	/**
	 * Selected pay id, starting at 5; changed by the pay dialog and setLayoutPayText.
	 */
	public int cur_pos=5;

	private int photoNum;

	private float allprice;

	private int singleCount;
	private int availableCount;
	public ValueCallback<Uri> mUploadMessage;

	public Uri cameraUri;

	DataHomeType[] dataClassify;

	public String filter_value;
	public String special_id;

	private Runnable followHandler;

	private int shareFromWap;//分享到wap页

	private boolean input_data=false;

	private String order_no;

	public int isSelect;

	public String imagePath;

	private List<Bitmap> pathBitmapList;

	public VersionInfo versionInfo;//版本号

	public static final String ACT_ID_PRE = "activityid";
	public static final String INVOICE_ID_PRE = "invoicegsid";

	public StartResponce startBean;

	private boolean isMax;

	public boolean hasNoPay;

	private DataGoods dsTmp;

	private JSONObject jsbTmp;

	private String coinpopUrl;

	private JSONObject showTmp;//显示晒单信息

	private int loginStatus;//用户登陆状态

	private boolean isfresh;

	public DataSpeciallist dsShare;

	public float density;
	private static DisplayMetrics dm = new DisplayMetrics();

	private static String versionName = null;

	/**
	 * Observers receive the cart size from triggerOnOrderListSizeChangeListener.
	 */
	public ArrayList<OnOrderListSizeChangeListener> onChangeLis =
			new ArrayList<OnOrderListSizeChangeListener>();
	/**
	 * Activities that clearAllActivity and goHome finish.
	 */
	public ArrayList<Activity> allActivitys = new ArrayList<Activity>();
	public int isCheckBox = -1;
	public boolean selectAll = true;
	public boolean returnHome;

	public void setJSONObjectTmp(JSONObject jbTmp) {
		this.jsbTmp = jbTmp;
	}

	public JSONObject getJSONObjectTmp() {
		return jsbTmp;
	}

	public void setShowJSONObjectTmp(JSONObject jbTmp) {
		this.showTmp = jbTmp;
	}

	public JSONObject getShowJSONObjectTmp() {
		return showTmp;
	}

	public static MainApp getAppInstance() {
		return appInstance;
	}

	/**
	 * Finishes every non-null activity first, then empties the list in one call, because removing
	 * inside the for-each loop would throw ConcurrentModificationException.
	 */
	public void clearAllActivity() {
		for (Activity act : allActivitys) {
			if (act != null) {
				act.finish();
			}
		}
		allActivitys.clear();
	}

	/**
	 * Finishes only OrderNewActivity instances and leaves them in allActivitys.
	 */
	public void clearOrderNewActivity() {
		for (Activity act : allActivitys) {
			if (act != null && act instanceof OrderNewActivity) {
				act.finish();
			}
		}
	}
	//获取首页数据

	public void loadDataClassify() {
		// Both are reset first, so isLoadClassifyOk reports false and homeJson stays null until
		// this request finishes.
		hasClassify = false;
		homeJson = null;

		SharedPreferences shared;
		// Above API level 10 the user preferences are opened in multi-process mode, so values
		// written by another process are read again.
		shared = getSharedPreferences("com.app.misscang.user",
				Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 ? Context.MODE_MULTI_PROCESS
						: Context.MODE_PRIVATE);
		user_id = shared.getString("user_id", null);
		APIManager.data("/api.php?m=Goods&a=home", this,
				new JSONObjectHandler() {

					@Override
					public void fail() {
						hasClassify = true;
					}

					@Override
					public void doing() throws Exception {
						// Keeps this handler, so readers can reach the response through homeJson
						// once hasClassify is true.
						homeJson = this;
						hasClassify = true;
					}
				});
	}

	public DataHomeType[] getDataClassify() {
		return dataClassify;
	}

	public void setDataClassify(DataHomeType[] dataClassify) {
		this.dataClassify = dataClassify;
	}

	/**
	 * An Iterator allows removal while looping; the noFinish activity and null entries stay in the
	 * list.
	 */
	public void clearAllActivity(Activity noFinish) {
		Iterator<Activity> iter = allActivitys.iterator();
		while (iter.hasNext()) {
			Activity act = iter.next();
			if (noFinish != act && act != null) {
				act.finish();
				iter.remove();
			}
		}
	}

	/**
	 * Hides the soft keyboard only when a focused view with a window token exists; otherwise it
	 * does nothing.
	 */
	void closeInput(Activity act) {
		InputMethodManager imm = (InputMethodManager) act
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		View v = act.getCurrentFocus();
		if (imm != null && v != null && v.getWindowToken() != null) {
			imm.hideSoftInputFromWindow(v.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * HomeActivity entries are kept and switched to their home fragment; every other non-null
	 * activity is finished and removed.
	 */
	public void goHome() {

		Iterator<Activity> iter = allActivitys.iterator();
		while (iter.hasNext()) {
			Activity act = iter.next();
			if (act instanceof HomeActivity) {
				((HomeActivity) act).setHomeFragment();
			} else if (act != null) {
				act.finish();
				iter.remove();
			}
		}

	}

	/**
	 * Opens or creates misscang.db and builds the master on its writable database once; the
	 * context is used only on that first call.
	 */
	private static DaoMaster getDaoMaster(Context context) {

		if (daoMaster == null) {
			DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(context,
					"misscang.db", null);

			daoMaster = new DaoMaster(helper.getWritableDatabase());
		}
		return daoMaster;
	}

	/**
	 * Returns one shared session, created on the first call; later calls ignore the context.
	 */
	public static DaoSession getDaoSession(Context context) {

		if (daoSession == null) {

			daoSession = getDaoMaster(context).newSession();
		}
		return daoSession;
	}

	public synchronized boolean isLoadClassifyOk() {
		return hasClassify;
	}

	/**
	 * Asks the classify endpoint for waitPay; when user_id is null the query carries no user
	 * parameter.
	 */
	public void updateHasNoPay(String user_id) {

		APIManager.data("/api.php?m=Goods&a=classify"
						+ (user_id == null ? "" : ("&user_id=" + (user_id == null ? this.user_id
								: user_id))), this,
				new JSONObjectHandler() {

					@Override
					public void doing() throws Exception {
						// A missing or null waitPay leaves hasNoPay unchanged; any value above
						// zero counts as unpaid, e.g. 2 gives true, and observers hear only when
						// the flag flips.
						if (!getData().isNull("waitPay")) {
							boolean wait = getData().getInt("waitPay") > 0;
							if (wait != hasNoPay) {
								hasNoPay = wait;
								triggerOnOrderListSizeChangeListener();
							}
						}
					}
				});

	}

	/**
	 * Sets up the global ImageLoader: threads two steps below normal priority, one cached size per
	 * image in memory, MD5-named disk files up to 50 MB, newest requests first and a
	 * weak-reference memory cache of 2 MB.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.discCacheSize(50 * 1024 * 1024)
				// 缓存50mb文件.
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.memoryCache(new WeakMemoryCache()).memoryCacheSize(2 * 1024 * 1024)
				.writeDebugLogs()
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Seconds in a week, a day and an hour, used by getTimeDiffStr.
	 */
	static final int time_week = 86400 * 7;
	static final int time_day = 86400;
	static final int time_hour = 3600;

	/**
	 * Finds this process's name by matching its pid among running processes and logs it; process
	 * stays null when nothing matches.
	 */
	private void outputSS() {

		int pid = android.os.Process.myPid();
		String process = null;
		ActivityManager mActivityManager = (ActivityManager) this
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
				.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				process = appProcess.processName;
				break;
			}
		}
		String format = String.format("当前进程名为：%s进程pid为：%s", process, pid + "");
		Log.e("tag", format);

	}

	public static DisplayMetrics getDisplayMetrics() {

		return dm;
	}

	/**
	 * Reads the default display into a new metrics object and formats it as width*height, e.g.
	 * 1080*1920.
	 */
	public static String getResolution(Activity ctx) {

		Display display = ctx.getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);

		return dm.widthPixels + "*" + dm.heightPixels;

	}

	/**
	 * Only items whose specId is not -1 are handled. An entry with the same goods id and spec
	 * already in the cart stops the call; without attributes, the quantity is added to the first
	 * entry with that goods id. Otherwise the item is appended, inserted into the table and
	 * announced to observers.
	 */
	public void addOrderList(OrderItem item, boolean hasAttr) {
		if (item.specId != -1) {
			for (OrderItem added : orderGsList) {
				// same goods with the same spec is already in the list
				if (item.gsId.equals(added.gsId) && item.specId == added.specId) {
					return;
				}
			}
			if (!hasAttr) {
				for (OrderItem added : orderGsList) {
					if (added.gsId.equals(item.gsId)) {
						added.num += item.num;
						return;
					}
				}
			}
			// A size above 9 means ten entries, so the oldest goes from both list and table before
			// the add, keeping the cart at ten.
			if (orderGsList.size() > 9) {
				OrderItem removed = orderGsList.remove(0);
				getDaoSession(this).getCbdCartDao()
						.deleteByUserId2GsId(user_id, removed.gsId);
			}
			orderGsList.add(item);
			getDaoSession(this).getCbdCartDao().insert(item.createCabCart());
			triggerOnOrderListSizeChangeListener();
		}
	}

	/**
	 * Deletes and reinserts each item's row, so quantity and selection changes reach the table.
	 */
	public void saveUpdateOrderItemList() {

		if (!orderGsList.isEmpty()) {
			for (OrderItem item : orderGsList) {
				getDaoSession(this).getCbdCartDao()
						.deleteByUserId2GsId(user_id, item.gsId);
				getDaoSession(this).getCbdCartDao()
						.insert(item.createCabCart());
			}

		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Frees the image memory cache when the system reports low memory.
		ImageLoader.getInstance().clearMemoryCache();
	}

	/**
	 * Observers hear of a removal only when the cart becomes empty.
	 */
	public void removeOrderItem(OrderItem item) {
		orderGsList.remove(item);
		getDaoSession(this).getCbdCartDao()
				.deleteByUserId2GsId(user_id, item.gsId);
		if (orderGsList.isEmpty()) {
			triggerOnOrderListSizeChangeListener();
		}

	}

	/**
	 * Returns the first entry with this goods id whatever its spec, or null.
	 */
	public OrderItem getOrderItemById(String id) {
		for (OrderItem item : orderGsList) {
			if (item.gsId.equals(id)) {
				return item;
			}
		}
		return null;

	}

	public OrderItem getOrderItemByIdAndSpId(String id, int spId) {
		for (OrderItem item : orderGsList) {
			if (item.gsId.equals(id) && item.specId == spId) {
				return item;
			}
		}
		return null;

	}

	/**
	 * Adds up quantities across all specs of one goods id, e.g. entries of 2 and 3 give 5; 0 when
	 * absent.
	 */
	public int countnumById(String gsId) {
		int num = 0;
		for (OrderItem item : orderGsList) {

			if (item.gsId.equals(gsId)) {
				num += item.num;
			}
		}
		return num;
	}

	/**
	 * Linear search on goods_id; a null array or no match gives null, and id must not be null
	 * since equals is called on it.
	 */
	public static DataGoodsNorms getDataGoodsNormsById(String id,
													   DataGoodsNorms[] dgns) {
		if (dgns != null)
			for (DataGoodsNorms norm : dgns) {

				if (id.equals(norm.goods_id)) {
					return norm;
				}
			}
		return null;
	}

	public void setTmpDataGoods(DataGoods ds) {
		this.dsTmp = ds;
	}

	public DataGoods getTmpDataGoods() {
		return dsTmp;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getCoinpopUrl() {
		return coinpopUrl;
	}

	public void setCoinpopUrl(String coinpopUrl) {
		this.coinpopUrl = coinpopUrl;
	}

	public int getShareFromWap() {
		return shareFromWap;
	}

	public void setShareFromWap(int shareFromWap) {
		this.shareFromWap = shareFromWap;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	/**
	 * With a non-empty user id, replaces the cart with that user's table rows; an empty id leaves
	 * the list untouched. Color and size are stored as strings and parsed back to indices, so a
	 * non-numeric value throws NumberFormatException.
	 */
	public void resetOrderList(String user_id) {
		if (!TextUtils.isEmpty(user_id)) {
			orderGsList.clear();
			List<CbdCart> lis = getDaoSession(this).getCbdCartDao()
					.findByCarts(user_id);
			if (lis != null && lis.size() > 0) {
				for (CbdCart cct : lis) {

					OrderItem item = new OrderItem();
					orderGsList.add(item);

					item.gsDesc = cct.getGoodsName();
					item.gsId = String.valueOf(cct.getGoodsId());
					item.gsImgSmallUrl = cct.getImgUrl();
					item.colorIndex = Integer.parseInt(cct.getColor());
					item.sizeIndex = Integer.parseInt(cct.getSize());
					item.num = cct.getNum();
					item.specId = cct.getSpecId();
					item.isSele = cct.getIsSele() == 1;
				}

				// Observers are told only when rows were found, so an empty reload stays silent.
				triggerOnOrderListSizeChangeListener();
			}
		}

	}

	private int change;

	public int getChange() {
		return change;
	}

	public void setChange(int change) {
		this.change = change;
	}

	/**
	 * Countdown callbacks; each timer tick calls them all on the main thread.
	 */
	private ArrayList<UpdateTimeInterface> mTs = new ArrayList<UpdateTimeInterface>();
	private Timer mTimer;

	public static interface UpdateTimeInterface {
		public void updateLimitTime();
	}

	public void setUpdateTimeInterface(UpdateTimeInterface impl) {
		mTs.add(impl);
	}

	public void removeUpdateTimeInterface(UpdateTimeInterface impl) {
		mTs.remove(impl);
	}

	/**
	 * The index loop lets a callback remove itself from mTs during the call without a
	 * ConcurrentModificationException.
	 */
	private void timeNotify() {
		if (mTs != null) {
			for (int i = 0; i < mTs.size(); i++) {
				mTs.get(i).updateLimitTime();
			}
		}
	}

	/**
	 * Creates the timer once; later calls find mTimer set and do nothing.
	 */
	public void startTimer() {
		if (this.mTimer == null) {
			this.mTimer = new Timer();
			// The timer thread only posts to mHandler, so callbacks run on the main thread; the
			// first tick is immediate, then one each second.
			this.mTimer.scheduleAtFixedRate(new TimerTask() {
				public void run() {
					mHandler.post(new Runnable() {
						public void run() {
							timeNotify();
						}
					});
				}

			}, 0, 1000);
		}
	}

	/**
	 * Opened in onCreate; the static helpers below need it set.
	 */
	public static SharedPreferences mShard;

	/**
	 * Start time in epoch milliseconds for this key, or -1 when none is stored.
	 */
	public static long getLimitStartTime(String key) {
		return mShard.getLong("limitstarttime" + key, -1);
	}

	public static void setLimitStartTime(String key, long startTime) {
		// commit writes synchronously, so the value is stored before return.
		mShard.edit().putLong("limitstarttime" + key, startTime).commit();
	}

	// 设置商品的折扣视图(最后一位字号小)
	public void setDiscountView(TextView tvs, int discount, int bigfont,
								int smallfont) {

		// The big style covers the first character and the small style the second, e.g. discount
		// 85 gives the 8 in bigfont and the 5 in smallfont.
		SpannableString spb = new SpannableString(discount + getString(R.string.gs_zhe));
		spb.setSpan(new TextAppearanceSpan(tvs.getContext(), bigfont), 0, 1,
				0);
		spb.setSpan(new TextAppearanceSpan(tvs.getContext(), smallfont), 1, 2,
				0);
		tvs.setText(spb);
	}

	// 合计

	public void setAllPrice(TextView tv, float gsAllPrice, int tnum) {
		// The styled span ends one character before the text end and starts price.length()
		// earlier, so the format must put the price just before one trailing character; e.g. a
		// 20-character text with price 12.50 styles indices 14 to 19.
		String price = Util.floatTrans(gsAllPrice);

		final String text = String.format(
				MainApp.this
						.getString(R.string.order_allprice), tnum, price);

		SpannableString spb = new SpannableString(text);
		spb.setSpan(new TextAppearanceSpan(MainApp.this,
				R.style.orderAllPriceNum), text.length() - 1 - price.length(),
				text.length() - 1, 0);
		tv.setText(spb);
	}

	public static interface RefreshViewTimeCallBack {
		public void callback();
	}

	/**
	 * Shows a 15-minute countdown per goods id, anchored to a start time kept in preferences so it
	 * continues across restarts. If the window has passed it shows 00:00, applies the background
	 * and calls back at once; otherwise it records now as the start when none exists and registers
	 * a tick that updates minutes and seconds.
	 */
	public void refreshViewTime(final String gsId, final TextView min,
								final TextView sec, final View bg, final int id,
								final RefreshViewTimeCallBack call) {

		long t1 = getLimitStartTime(gsId);
		long t2 = System.currentTimeMillis();

		if (t1 != -1) {
			// Deadline is the start plus 15 minutes in milliseconds, i.e. 900000 later.
			long t3 = t1 + (15 * 60 * 1000);
			if (t2 > t3) {
				min.setText("00");
				sec.setText("00");
				if (bg != null) {
					bg.setBackgroundResource(id);
				}
				if (call != null) {
					call.callback();
				}
				return;
			}
		}

		if (t1 == -1) {
			setLimitStartTime(gsId, t2);
		}
		startTimer();
		setUpdateTimeInterface(new UpdateTimeInterface() {
			@Override
			public void updateLimitTime() {
				long t2;
				long t1 = getLimitStartTime(gsId);
				// Elapsed seconds since the stored start; e.g. 125 elapsed leaves 775, shown as 12
				// and 55.
				t2 = (System.currentTimeMillis() - t1) / 1000;

				// Past 900 seconds the callback unregisters itself without touching the views.
				if (t2 > 60 * 15) {
					mTs.remove(this);
					return;
				} else {
					t2 = 15 * 60 - t2;
					long t3 = t2 / 60;
					min.setText(t3 < 10 ? "0" + t3 : String.valueOf(t3));
					t3 = t2 % 60;
					sec.setText(t3 < 10 ? "0" + t3 : String.valueOf(t3));
					// The finish action runs on the tick where exactly zero seconds remain, i.e.
					// when elapsed equals 900.
					if (t2 == 0) {
						if (bg != null) {
							bg.setBackgroundResource(id);
						}
						if (call != null) {
							call.callback();
						}
					}
				}
			}
		});
	}

	// 更新限时购时间
	public void refreshLimitedPayTime(int startTime, final TextView showTv,
									  final RefreshViewTimeCallBack call) {

		// Counts down from startTime seconds, one per tick, shown as mm:ss; e.g. 90 shows 01:29 on
		// the first tick. At zero it calls back and unregisters.
		startTimer();
		setUpdateTimeInterface(new UpdateTimeInterface() {
			int time = startTime;

			@Override
			public void updateLimitTime() {
				time--;
				int t3 = time / 60;
				int t4 = time % 60;

				String content = (t3 < 10 ? "0" + t3 : String.valueOf(t3))
						+ ":" + (t4 < 10 ? "0" + t4 : String.valueOf(t4));
				showTv.setText(content);
				if (time == 0) {
					if (call != null) {
						call.callback();
					}
					mTs.remove(this);
				}
			}
		});
	}

	/**
	 * Replaces characters start to end of str with the bitmap; the range must lie within str.
	 */
	public static void setImageText(Context mContext, Bitmap bitmap, String str, int start, int end, TextView mTv) {
		ImageSpan imageSpan = new ImageSpan(mContext, bitmap);
		SpannableString spannableString = new SpannableString(str);
		spannableString.setSpan(imageSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTv.setText(spannableString);
	}

	/**
	 * Caches the package version name in a static field; if the lookup fails, the version_name
	 * string resource is used. Needs onCreate to have set the instance.
	 */
	public static String getVersion() {
		if (versionName == null) {
			Context context = MainApp.getAppInstance();
			try {
				PackageInfo info = context.getPackageManager()
						.getPackageInfo(context.getPackageName(), 0);

				versionName = info.versionName;

			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				versionName = context.getString(R.string.version_name);
			}
		}
		return versionName;
	}

	public VersionInfo getVersionInfo() {
		return versionInfo;
	}

	public void setVersionInfo(VersionInfo versionInfo) {
		this.versionInfo = versionInfo;
	}

	/**
	 * Filled by getPayType's response; showPayDialog does nothing while it is null.
	 */
	public List<PayTypeResponce.payData> payList;

	/**
	 * On result "1" rebuilds payList in server order and saves the first pay id as the default
	 * pay_type in the user preferences, so the reply must hold at least one entry.
	 */
	void getPayType() {
		StringBuffer sb = new StringBuffer();
		sb.append(JsonRequest.HOST).append("m=Other&a=payment");
		String url = sb.toString();
		JsonRequest.get(this, url, new FastJsonHttpResponseHandler<PayTypeResponce>(this, PayTypeResponce.class) {
			@SuppressLint("CommitPrefEdits")
			@Override
			public void onSuccess(int statusCode, Header[] headers, PayTypeResponce data) {
				if (data != null && data.getResult().equals("1")) {
					payList = new ArrayList<PayTypeResponce.payData>();
					List<PayTypeResponce.payData> list = data.getData();
					for (int i = 0; i < list.size(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						PayTypeResponce.payData pd = list.get(i);
						map.put("pay_id", pd.getPayId());
						map.put("pay_name", pd.getPayName());
						payList.add(pd);
					}
					//将默认支付方式存到sp
					SpUtil.setParam(getApplicationContext(), "pay_type", payList.get(0).getPayId(), "com.app.misscang.user");
				}
			}
		});
	}

	/**
	 * Only a result of "1" stores startBean and calls back; other replies leave the callback
	 * uncalled.
	 */
	private void getStartInfo(final StartCallBack startCallBack) {
		StringBuffer sb = new StringBuffer();
		sb.append(JsonRequest.HOST).append("m=Other&a=start");
		String url = sb.toString();
		JsonRequest.get(this, url, new FastJsonHttpResponseHandler<StartResponce>(this, StartResponce.class) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, StartResponce data) {
				if (data != null && data.getResult().equals("1")) {
					startBean = data;
					if (startCallBack != null) {
						startCallBack.onResult(startBean);
					}
				}
			}
		});
	}

	/**
	 * Gives start info through the callback, requesting it only while startBean is null; the
	 * callback runs at once when cached, otherwise after the reply.
	 */
	public void getStartBean(StartCallBack startCallBack) {
		if (startBean == null) {
			getStartInfo(startCallBack);
		} else {
			if (startCallBack != null) {
				startCallBack.onResult(startBean);
			}
		}
	}

	/**
	 * Only for logged-in users, fetches show-order counts from the singlable_url pattern filled
	 * with user id, goods id and 0, plus a trailing 0. With totals above zero it stores the reply
	 * and counts and shows the available count; otherwise it shows zero. Both paths record
	 * loginHasShowOrder.
	 */
	public void getSingleList(int gsId, final RelativeLayout layout, final TextView tv) {
		if (Util.getLoginStatus(MainApp.this)) {
			APIManager.data(
					new MessageFormat(
							getString(R.string.singlable_url)).format(new Object[]{
							MainApp.getAppInstance().user_id, String.valueOf(gsId),0 }) + "0", MainApp.this,
					new JSONObjectHandler() {
						@Override
						public void doing() throws Exception {
							if (getData().getJSONObject("data").getInt("totals") > 0) {
								if (layout != null) {
									layout.setVisibility(View.VISIBLE);
									tv.setText("发布晒单 ("+getData().getJSONObject("data").getInt("availableCount")+")");
								}
								MainApp.getAppInstance().setShowJSONObjectTmp(getData());
								MainApp.getAppInstance().setSingleCount(getData().getJSONObject("data").getInt("totals"));
								MainApp.getAppInstance().setAvailableCount(getData().getJSONObject("data").getInt("availableCount"));
								MainApp.mShard.edit().putBoolean("loginHasShowOrder",true).commit();
							} else {
								if (layout != null) {
									layout.setVisibility(View.VISIBLE);
									tv.setText("发布晒单 (0)");
								}
								MainApp.mShard.edit().putBoolean("loginHasShowOrder",false).commit();
							}
						}
					});
		}
	}

	/**
	 * Resets show-order state to its logged-out values.
	 */
	public void clearSingleList() {
		MainApp.getAppInstance().setShowJSONObjectTmp(null);
		MainApp.getAppInstance().setSingleCount(0);
		MainApp.getAppInstance().setAvailableCount(0);
		MainApp.mShard.edit().putBoolean("loginHasShowOrder", false).commit();
	}

	public ValueCallback<Uri> getmUploadMessage() {
		return mUploadMessage;
	}

	public void setmUploadMessage(ValueCallback<Uri> mUploadMessage) {
		this.mUploadMessage = mUploadMessage;
	}

	public Uri getCameraUri() {
		return cameraUri;
	}

	public void setCameraUri(Uri cameraUri) {
		this.cameraUri = cameraUri;
	}

	public DataSpeciallist getDsShare() {
		return dsShare;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getAuthCode() {
		return authCode;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public void setDsShare(DataSpeciallist dsShare) {
		this.dsShare = dsShare;
	}

	public boolean isInput_data() {
		return input_data;
	}

	public void setInput_data(boolean input_data) {
		this.input_data = input_data;
	}

	public String getOrder_no() {
		return order_no;
	}

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}

	public int getIsSelect() {
		return isSelect;
	}

	public void setIsSelect(int isSelect) {
		this.isSelect = isSelect;
	}

	public boolean isMax() {
		return isMax;
	}

	public void setMax(boolean isMax) {
		this.isMax = isMax;
	}

	public int getPhotoNum() {
		return photoNum;
	}

	public void setPhotoNum(int photoNum) {
		this.photoNum = photoNum;
	}

	public Runnable getFollowHandler() {
		return followHandler;
	}

	public void setFollowHandler(Runnable followHandler) {
		this.followHandler = followHandler;
	}

	/**
	 * Empties the in-memory cart and tells observers but keeps the table rows, since clearSave is
	 * false, then blanks the user id and show-order state.
	 */
	public void logout() {

		clearOrderList(false);

		setUser_id("");

		MainApp.getAppInstance().clearSingleList();

	}

	public List<Bitmap> getPathBitmapList() {
		return pathBitmapList;
	}

	public void setPathBitmapList(List<Bitmap> pathBitmapList) {
		this.pathBitmapList = pathBitmapList;
	}

	public int getLoginStatus() {
		return loginStatus;
	}

	public void setLoginStatus(int loginStatus) {
		this.loginStatus = loginStatus;
	}

	/**
	 * Sends the current cart size to each listener in registration order.
	 */
	public void triggerOnOrderListSizeChangeListener() {

		for (OnOrderListSizeChangeListener lis : onChangeLis) {
			lis.onOrderListSizeChange(orderGsList.size());
		}

	}

	/**
	 * With clearSave, deletes this user's rows using user_id as it is at this point.
	 */
	public void clearOrderList(boolean clearSave) {
		orderGsList.clear();
		hasNoPay = false;
		triggerOnOrderListSizeChangeListener();
		if (clearSave)
			getDaoSession(this).getCbdCartDao().deleteByUserId(user_id);
	}

	public interface OnOrderListSizeChangeListener {
		public void onOrderListSizeChange(int size);
	}

	public int getSingleCount() {
		return singleCount;
	}

	public void setSingleCount(int singleCount) {
		this.singleCount = singleCount;
	}

	public int getAvailableCount() {
		return availableCount;
	}

	public void setAvailableCount(int availableCount) {
		this.availableCount = availableCount;
	}

	public float getAllprice() {
		return allprice;
	}

	public void setAllprice(float allprice) {
		this.allprice = allprice;
	}

	public boolean isIsfresh() {
		return isfresh;
	}

	public void setIsfresh(boolean isfresh) {
		this.isfresh = isfresh;
	}

	private boolean isShow = true;

	public boolean isShow() {
		return isShow;
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

	/**
	 * Formats an age in seconds: over a week, the date of time as yyyy.MM.dd; otherwise whole
	 * days, hours, minutes or seconds with a suffix. E.g. 7200 gives 2 hours, exactly 3600 falls
	 * to 60 minutes, and zero or below gives an empty string.
	 */
	public static String getTimeDiffStr(final int diffTime, final long time) {
		return diffTime > time_week ? Util.getTimeStr(time, "yyyy.MM.dd") :(diffTime > time_day
				? diffTime / time_day + "天前"
				: (diffTime > time_hour ? diffTime / time_hour + "小时前"
				: (diffTime > 60 ? diffTime / 60 + "分钟前" : diffTime > 0 ? diffTime
				+ "秒前" : "")));

	}

	/**
	 * Filled by the setOtherPayShareState methods from string codes.
	 */
	public int[] shareState = null;//分享支付状态数组

	private WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();

	public WindowManager.LayoutParams getMywmParams() {
		return wmParams;
	}

	public String getFilter_value() {
		return filter_value;
	}

	public void setFilter_value(String filter_value) {
		this.filter_value = filter_value;
	}

	public String getSpecial_id() {
		return special_id;
	}

	public void setSpecial_id(String special_id) {
		this.special_id = special_id;
	}

	/**
	 * Shows a single-choice list of payList; picking a row stores its pay id in cur_pos, updates
	 * layout_pay and closes the dialog. Nothing happens before payList arrives.
	 */
	public void showPayDialog(Context ctx, final RelativeLayout layout_pay, final int defaultType) {
		if (payList != null) {
			final CustomDialog dialog = new CustomDialog(ctx, R.style.dialog);
			dialog.setContentView(R.layout.listview_pay);
			dialog.setCancelable(true);
			ListView listview = (ListView) dialog.findViewById(R.id.listView1);
			ImageView iv = (ImageView) dialog.findViewById(R.id.iv_close);

			listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			listview.setAdapter(new PayAdapter(ctx, payList));
			dialog.show();

			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});

			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					cur_pos = payList.get(position).getPayId();
					setLayoutPayText(layout_pay, cur_pos, false);
					dialog.dismiss();
				}
			});

			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();

				}
			});
		}
	}

	//	支付布局控件显示

	public void setLayoutPayText(RelativeLayout layout_pay, int payId, boolean isShow) {
		// Pay ids 5, 6 and 7 pick entries 0, 1 and 2 of pay_types and pay_descs plus an icon; any
		// other id leaves the views as they are but still becomes cur_pos.
		ImageView iv_pay = null;
		TextView text_name = null;
		TextView text_desc = null;
		switch (payId) {
			case 5://支付宝
				iv_pay = (ImageView) layout_pay.findViewById(R.id.iv_pay);
				iv_pay.setImageResource(R.drawable.det_share_zfb);
				text_name = (TextView) layout_pay.findViewById(R.id.text_name);
				text_name.setText(getResources().getStringArray(
						R.array.pay_types)[0]);
				text_desc = (TextView) layout_pay.findViewById(R.id.text_desc);
				text_desc.setText(getResources().getStringArray(
						R.array.pay_descs)[0]);
				break;
			case 6://支付宝
				iv_pay = (ImageView) layout_pay.findViewById(R.id.iv_pay);
				iv_pay.setImageResource(R.drawable.det_share_zfb);
				text_name = (TextView) layout_pay.findViewById(R.id.text_name);
				text_name.setText(getResources().getStringArray(
						R.array.pay_types)[1]);
				text_desc = (TextView) layout_pay.findViewById(R.id.text_desc);
				text_desc.setText(getResources().getStringArray(
						R.array.pay_descs)[1]);
				break;
			case 7://微信
				iv_pay = (ImageView) layout_pay.findViewById(R.id.iv_pay);
				iv_pay.setImageResource(R.drawable.det_share_wx);
				text_name = (TextView) layout_pay.findViewById(R.id.text_name);
				text_name.setText(getResources().getStringArray(
						R.array.pay_types)[2]);
				text_desc = (TextView) layout_pay.findViewById(R.id.text_desc);
				text_desc.setText(getResources().getStringArray(
						R.array.pay_descs)[2]);
				break;
			default:
				break;
		}
		MainApp.getAppInstance().cur_pos = payId;
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void setWebViewSetting(WebView webview) {
		// Enables JavaScript, zoom and file access with default caching, and clears the cache each
		// time a WebView is set up.
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setSupportZoom(true); // 支持缩放
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);

		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setPluginsEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setBuiltInZoomControls(true);
		webview.clearCache(true);
		webview.setFocusable(true);
	}

	/**
	 * 根据分享数据设置分享支付状态数组
	 */
	public void setOtherPayShareState(CartItemResponce obj) {
		// Parses each share code to an int; a null array keeps the old state, and a non-numeric
		// entry stops the loop, leaving the rest of the new array at zero.
		try {
			if (obj.getShareData() != null) {
				int shareSize = obj.getShareData().length;
				shareState = new int[shareSize];
				for (int i = 0; i < shareSize; i++) {
					shareState[i] = Integer.valueOf(obj.getShareData()[i]);
				}
			} else {
				return;
			}
		} catch (Exception e) {
			return;
		}
	}

	public void setOtherPayShareState2(List<String> shareTypeList) {
		// Same parsing as setOtherPayShareState, for a list of codes.
		try {
			if (shareTypeList != null) {
				int shareSize = shareTypeList.size();
				shareState = new int[shareSize];
				for (int i = 0; i < shareSize; i++) {
					shareState[i] = Integer.valueOf(shareTypeList.get(i));
				}
			} else {
				return;
			}
		} catch (Exception e) {
			return;
		}
	}

	private void initException() {
		// Installs the handler for uncaught exceptions on threads that have none of their own.
		MyUncaughtExceptionHandler catchExcep = new MyUncaughtExceptionHandler(this);
		Thread.setDefaultUncaughtExceptionHandler(catchExcep);
	}

	@Override
	public void onCreate() {
		// The crash handler goes in first; appInstance and mShard must be set before getVersion
		// and the static preference helpers run. The pay type and start requests finish later
		// through their callbacks.
		super.onCreate();
		MobclickAgent.openActivityDurationTrack(false);
		initException();
		initInnerState();
		appInstance = this;
		mShard = getSharedPreferences("mainappmkf", Context.MODE_PRIVATE);
		mCache = ACache.get(this);
		initImageLoader(getApplicationContext());
		ShareSDK.initSDK(getApplicationContext());
		getGif();
		getVersion();
		getPayType();
		getStartInfo(null);
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId needs the phone-state permission.
		imsi = tm.getDeviceId();
		try
		{
			// Loads AsyncTask here so its class is initialized on the main thread; any failure is
			// ignored.
			Class.forName("android.os.AsyncTask");
		}
		catch(Throwable ignore)
		{
			// ignored
		}
	}

	/**
	 * initInnerState reads InnerOrOuter, default 1, only when this is already non-zero.
	 */
	public static int INNER_STATE = 0;

	public ACache mCache;

	private void initInnerState() {
		if (INNER_STATE != 0) {
			INNER_STATE = getApplicationContext()
					.getSharedPreferences("mainappmkf", Context.MODE_PRIVATE).getInt("InnerOrOuter", 1);
			System.out.println("--" + INNER_STATE);
		}

	}

	/**
	 * Falls back to user_id in the user preferences when the field is empty; an empty result is
	 * read again on the next call.
	 */
	public String getUser_id() {
		if (TextUtils.isEmpty(user_id)) {
			user_id = (String) SpUtil.getParam(this, "user_id", "", "com.app.misscang.user");
		}

		return user_id;
	}

	public String getUser_name() {
		if (TextUtils.isEmpty(user_name)) {
			// Same fallback as getUser_id, for the user name.
			user_name = (String) SpUtil.getParam(this, "user_name", "", "com.app.misscang.user");
		}
		return user_name;
	}

	public Movie getMovie() {
		return movie;
	}

	public void setMovie(Movie movie) {
		this.movie = movie;
	}

	public ArrayList<OrderItem> getOrderList() {
		// Reloads the cart from the table when it is empty and a user id is known, mapped as in
		// resetOrderList but without notifying observers.
		if ((orderGsList == null || orderGsList.isEmpty()) && !(TextUtils.isEmpty(getUser_id()))) {
			orderGsList.clear();
			List<CbdCart> lis = getDaoSession(this).getCbdCartDao().findByCarts(user_id);
			if (lis != null && lis.size() > 0) {
				for (CbdCart cct : lis) {
					OrderItem item = new OrderItem();
					orderGsList.add(item);

					item.gsDesc = cct.getGoodsName();
					item.gsId = String.valueOf(cct.getGoodsId());
					item.gsImgSmallUrl = cct.getImgUrl();
					item.colorIndex = Integer.parseInt(cct.getColor());
					item.sizeIndex = Integer.parseInt(cct.getSize());
					item.num = cct.getNum();
					item.specId = cct.getSpecId();
					item.isSele = cct.getIsSele() == 1;

				}
			}
		}
		return orderGsList;
	}

	public int getScreenWidth() {
		// Comes from resources, so it follows the current orientation.
		return MainApp.getAppInstance().getResources().getDisplayMetrics().widthPixels;
	}

	public int getScreenHeight() {
		return MainApp.getAppInstance().getResources().getDisplayMetrics().heightPixels;
	}

	public int getTopTitleHeight() {
		return getResources().getDimensionPixelSize(R.dimen.top_title_height);
	}

	public void returnToHome(Context context) {
		// CLEAR_TOP finishes activities above an existing HomeActivity; returnHome marks the jump.
		// context must be an Activity for the cast.
		returnHome = true;
		Intent it = new Intent(context, HomeActivity.class);
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		((Activity) context).startActivity(it);
	}

	/**
	 * Builds a fresh row per position; icon and texts come from arrays indexed by pay id minus 5,
	 * so pay ids must be 5 to 7. The row matching cur_pos shows the pressed checkbox.
	 */
	class PayAdapter extends BaseAdapter {
		LayoutInflater layoutInflater;
		List<PayTypeResponce.payData> list;
		Context context;
		ImageView item_check;

		String[] pay_types;
		String[] pay_descs;

		public PayAdapter(Context context, List<PayTypeResponce.payData> list) {
			this.context = context;
			layoutInflater = LayoutInflater.from(context);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = layoutInflater.inflate(R.layout.pay_item, null);
			ImageView item_icon = (ImageView) view.findViewById(R.id.imageView1);
			ImageView item_img = (ImageView) view.findViewById(R.id.imageView2);
			TextView item_name = (TextView) view.findViewById(R.id.text_name);
			TextView item_desc = (TextView) view.findViewById(R.id.text_desc);

			int index = payList.get(position).getPayId();
			item_name.setText(list.get(position).getPayName());
			if (cur_pos == index) {
				item_icon.setImageResource(R.drawable.login_checkbox_press);
			}
			int[] array = new int[]{R.drawable.det_share_zfb, R.drawable.det_share_zfb, R.drawable.det_share_wx};
			// Pay id 5 maps to index 0, 6 to 1 and 7 to 2.
			int res = array[index - 5];
			item_img.setImageResource(res);
			pay_types = context.getResources().getStringArray(R.array.pay_types);
			// Replaces the server pay name set above with the local string.
			item_name.setText(pay_types[index - 5]);
			pay_descs = context.getResources().getStringArray(R.array.pay_descs);
			item_desc.setText(pay_descs[index - 5]);
			return view;
		}
	}

	/**
	 * Decodes the animated resource once and keeps it in movie; later calls return the kept one.
	 */
	public Movie getGif() {
		if (getMovie() == null) {
			movie = Movie.decodeStream(getResources().openRawResource(
					R.drawable.animated_gif));
			setMovie(movie);
		} else {
			movie = getMovie();
		}
		return movie;
	}
}
