/*
 * Shows the account screen: login state, order counts, coin balance, and settings cells for
 * version checks, cache clearing, feedback, about and contact. onCreate opens the user preferences
 * file and wires views, and each onResume refreshes the login-dependent views, reloads counts from
 * the center endpoint and requests the daily coin when the stored day key is stale. Order cells
 * tapped while logged out open the login screen with a request code, and onActivityResult opens
 * the tapped target once RESULT_OK comes back. One dialog builder serves update prompts and cache
 * clearing, and the dialog type picks its text and button behaviour. A package-size observer
 * reaches that dialog through the main-thread Handler.
 */
package com.app.misscang.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.app.misscang.R;
import com.app.misscang.bean.CenterResponce;
import com.app.misscang.bean.GetCoinResponce;
import com.app.misscang.bean.StartCallBack;
import com.app.misscang.bean.StartResponce;
import com.app.misscang.bean.VersionInfoResponce;
import com.app.misscang.data.VersionInfo;
import com.app.misscang.net.FastJsonHttpResponseHandler;
import com.app.misscang.net.JsonRequest;
import com.app.misscang.tool.DataCleanManager;
import com.app.misscang.tool.Util;
import com.app.misscang.ui.CustomDialog;
import com.app.misscang.util.SharedSetting;
import com.app.misscang.util.VersionManage;
import com.app.misscang.view.PullToRefreshView;
import com.app.misscang.view.PullToRefreshView.OnHeaderRefreshListener;

import java.lang.reflect.Method;

import org.apache.http.Header;

public class UserInfoActivity extends BaseActivity implements
        OnHeaderRefreshListener, OnClickListener {
    /**
     * conn is the bottom contact panel and connBg the backdrop behind it; they are always shown
     * and hidden together.
     */
    View conn, connBg;
    Context context;
    /**
     * Mirrors the dialog checkbox state and is kept in step with the "isAttetion" preference,
     * which stores 1 when ticked.
     */
    private boolean ischeck;
    /**
     * Bundle key under which PkgSizeObserver passes the PackageStats to mHandler.
     */
    private final static String ATTR_PACKAGE_STATS = "PackageStats";
	/**
	 * Dialog types for showDialogMethod; any value other than the first three falls into the
	 * cache-clearing branch.
	 */
	private final static int VERSION_UPDATE = 0;
	private final static int VERSION_UPDATE_FORCED = 1;
	private final static int VERSION_UPDATE_NOW = 2;
	private final static int CACH_CLEAR = 3;
	/**
	 * Dialog body for update types, parsed as HTML; title and addressUrl below feed the same
	 * dialog and the update button's link.
	 */
	private String remark = "";
	ImageView user_head;
	Button btn_login,btn_reg;
	/**
	 * Request codes for login launched from a cell, so onActivityResult knows which screen to open
	 * after a successful login.
	 */
	private static final int REL_NOPAY = 101;
	private static final int REL_WAITGOOD = 102;
	private static final int REL_BAG = 103;
	private static final int REL_LIKE = 104;
	private static final int CELL_MYORDER = 105;
	private static final int CELL_USERADDRS = 106;
	private static final int CELL_MYSHOWORDER = 107;
	private SharedPreferences settings;
	TextView checkBox;
	private SharedPreferences settingsUser;
	private String addressUrl;
	private String coinCount;
	private String title;
	/**
	 * Formatted external cache size, filled by mHandler before the cache dialog is built.
	 */
	String infoString = "";
	private boolean islogin;
	int sysVersion;
	String now = "";
	/**
	 * Created on the thread that constructs the activity, so messages posted from the observer's
	 * binder thread are handled on the UI thread.
	 */
	@SuppressLint("HandlerLeak") private Handler mHandler = new Handler() {
		@Override
		@SuppressLint("NewApi") public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				PackageStats newPs = (PackageStats) msg.getData().getParcelable(
						ATTR_PACKAGE_STATS);
				// The size is only read above API 10; otherwise infoString stays as it was, and
				// the dialog shows a generic picture-cache message instead.
				if (newPs != null && sysVersion > Build.VERSION_CODES.GINGERBREAD_MR1) {

					infoString = formatFileSize(newPs.externalCacheSize);

				}
				// The dialog is shown even when no stats arrived, using whatever infoString
				// already holds.
				showDialogMethod(CACH_CLEAR);
				break;
			}
		}
	};
	PullToRefreshView mPullToRefreshView;
	int headOrFoot;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo_view);
		context = this;

		// MODE_MULTI_PROCESS is only passed above API 10 so other processes' writes to this file
		// are re-read; older releases fall back to MODE_PRIVATE.
		settings = context.getSharedPreferences("com.app.misscang.user",
				Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 ? MODE_MULTI_PROCESS : MODE_PRIVATE);
		init();
		initOnKey();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Flags a pull-down refresh before reloading the center counts.
		headOrFoot = 1;
		getCenterInfo();
	}

	private void init() {
		sysVersion = Build.VERSION.SDK_INT;
		// Snapshot of login state; resetInfo re-reads it on every resume, and the onClick guards
		// use this value.
		islogin = Util.getLoginStatus(this);
		user_head = (ImageView) findViewById(R.id.user_head);

		btn_login = (Button) findViewById(R.id.btn_login);
		btn_reg = (Button) findViewById(R.id.btn_reg);

		btn_login.setOnClickListener(this);
		btn_reg.setOnClickListener(this);

		// Same preferences file as settings, opened again; both handles read the same "isAttetion"
		// key.
		settingsUser = context.getSharedPreferences(
				"com.app.misscang.user",
		Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 ? MODE_MULTI_PROCESS : MODE_PRIVATE);
		int startAppFlag = settingsUser.getInt("isAttetion", 0);
		// With no cached version info and the checkbox not ticked the text indicator appears,
		// otherwise the icon; the same test chooses the branch for the version cell in onClick.
		if (MainApp.getAppInstance().getVersionInfo() == null && startAppFlag != 1) {
			findViewById(R.id.txt_version).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.iv_version).setVisibility(View.VISIBLE);
		}
		// Fills the contact panel's phone and mail labels once the start data is available.
		MainApp.getAppInstance().getStartBean(new StartCallBack() {
			@Override
			public void onResult(StartResponce startBean) {
				((TextView)findViewById(R.id.tv_phone)).setText(startBean.getCustomerPhone());
				((TextView)findViewById(R.id.tv_mail)).setText(startBean.getCustomerEmail());
			}
		});
	}

	/**
	 * Builds and shows one dialog whose texts, visible rows and button actions depend on type; the
	 * callbacks capture type, so each dialog keeps its own behaviour.
	 */
	private void showDialogMethod(final int type) {

		final CustomDialog dialog = new CustomDialog(this, R.style.dialog);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View infoView = inflater.inflate(R.layout.update_dialog_view, null);
		LinearLayout layout_del = (LinearLayout) infoView.findViewById(R.id.layout_del);
		TextView txtcontent = (TextView) infoView.findViewById(R.id.txt_content);
		final TextView txtVer = (TextView) infoView.findViewById(R.id.txtversion);
		TextView btnUpdate = (TextView) infoView.findViewById(R.id.btn_update);
		TextView btnCancel = (TextView) infoView.findViewById(R.id.btn_cancel);
		View line_middle = infoView.findViewById(R.id.line_middle);
		checkBox = (TextView) infoView.findViewById(R.id.textview_check);
		
        // Starts the checkbox from the stored preference so the dialog reflects the last choice.
        if (settings.getInt("isAttetion", 0) == 1) {
            Drawable img_off = getResources().getDrawable(
                    R.drawable.login_checkbox_press);

            // 这一步必须要做,否则不会显示.
            img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
            checkBox.setCompoundDrawables(img_off, null, null, null);
			
            ischeck = true;
        } else {
            Drawable img_off = getResources()
                    .getDrawable(R.drawable.login_checkbox);
            
            // 这一步必须要做,否则不会显示.
            img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
            checkBox.setCompoundDrawables(img_off, null, null, null);
            ischeck = false;
        }
        LinearLayout layout_update = (LinearLayout) infoView.findViewById(R.id.layout_update);
		
		// Plain update: server title and HTML remark, dialog cancellable.
		if (type == VERSION_UPDATE) {
			txtVer.setText(title);
			txtcontent.setText(Html.fromHtml(remark));
		}else if (type == VERSION_UPDATE_FORCED) {
			// Forced update: cannot be dismissed by touch or back, the checkbox is hidden and
			// cancel turns into exit.
			dialog.setCancelable(false);
			checkBox.setVisibility(View.GONE);
			btnCancel.setText(getString(R.string.exit_app));
			txtcontent.setText(Html.fromHtml(remark));
		}else if (type == VERSION_UPDATE_NOW) {
			// Already up to date: a hint title, a fixed message and only the cancel button row.
			txtVer.setText(getString(R.string.message_hint));
			layout_del.setVisibility(View.GONE);
			btnCancel.setVisibility(View.VISIBLE);
			layout_update.setVisibility(View.GONE);
			line_middle.setVisibility(View.GONE);
			txtcontent.setText(getString(R.string.now_version));
		}else{
			// Cache clearing: shows the size text from infoString above API 10.
			txtVer.setText(getString(R.string.cache_clear));
			layout_del.setVisibility(View.GONE);
			btnCancel.setVisibility(View.VISIBLE);
			if (sysVersion > Build.VERSION_CODES.GINGERBREAD_MR1) {
				txtcontent.setText(getString(R.string.location_cache_data)
						+ infoString);
			} else {
				txtcontent.setText(getString(R.string.clear_location_pic_cache));
			}
			btnUpdate.setText(getString(R.string.imme_clear));
		}

		// Each tap flips the tick, swaps the drawable and commits the new value (1 or 0) at once,
		// so the next showDialogMethod call and the version-cell check see it.
		checkBox.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, 0);
				v.playSoundEffect(SoundEffectConstants.CLICK);
				SharedPreferences.Editor editor = settings.edit();
				if (!ischeck) {
					Drawable img_off = getResources().getDrawable(
							R.drawable.login_checkbox_press);

					// 这一步必须要做,否则不会显示.
					img_off.setBounds(0, 0, img_off.getMinimumWidth(),
							img_off.getMinimumHeight());
					checkBox.setCompoundDrawables(img_off, null, null, null);
					ischeck = true;
					editor.putInt("isAttetion", 1);
					editor.commit();
				} else {
					Drawable img_off = getResources().getDrawable(
							R.drawable.login_checkbox);

					// 这一步必须要做,否则不会显示.
					img_off.setBounds(0, 0, img_off.getMinimumWidth(),
							img_off.getMinimumHeight());
					checkBox.setCompoundDrawables(img_off, null, null, null);
					ischeck = false;
					editor.putInt("isAttetion", 0);
					editor.commit();
				}
				if (type == VERSION_UPDATE_FORCED) {

				}
			}
		});

		dialog.setContentView(infoView);
		dialog.show();

		// Cancelling only closes the dialog; nothing else is done.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
			}
		});

		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dlg, int keyCode, KeyEvent event) {
				// Only the first back press event is considered; repeats and other keys fall
				// through to default handling.
				if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) {
					// a forced update dialog swallows the back key
					if (type == VERSION_UPDATE_FORCED) {
						return true;
					} else {
						return false;
					}
				}
				
				return false;
			}
		});
		
		btnUpdate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before the action, so a failing link does not leave it on
				// screen.
				dialog.dismiss();
				if (type == CACH_CLEAR) {
					DataCleanManager.cleanExternalCache(context);
					Toast.makeText(context, getString(R.string.clear_finish),
							Toast.LENGTH_SHORT).show();
				} else {
					// Every non-cache type opens addressUrl in whatever app handles ACTION_VIEW
					// for that URI.
					Uri uri = Uri.parse(addressUrl);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);
				}
			}
		});

		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing a forced update also ends this activity.
				if (type == VERSION_UPDATE_FORCED) {
					dialog.dismiss();
					finish();
				} else {
					dialog.dismiss();
				}
			}
		});
	}

	/**
	 * Routes all cell, button and contact-panel clicks to the single onClick switch; must run
	 * after setContentView because it looks the views up.
	 */
	void initOnKey() {
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_logout).setOnClickListener(this);

		findViewById(R.id.cell_myorder).setOnClickListener(this);
		
		findViewById(R.id.rel_nopay).setOnClickListener(this);
		findViewById(R.id.rel_waitgood).setOnClickListener(this);
		
		findViewById(R.id.modiinfo).setOnClickListener(this);
		
		findViewById(R.id.rel_like).setOnClickListener(this);
		findViewById(R.id.cell_myshoworder).setOnClickListener(this);
		findViewById(R.id.cell_mycoin).setOnClickListener(this);
		findViewById(R.id.cell_useraddrs).setOnClickListener(this);
		findViewById(R.id.cell_version).setOnClickListener(this);
		findViewById(R.id.cell_cache).setOnClickListener(this);
		findViewById(R.id.cell_appsuggest).setOnClickListener(this);
		findViewById(R.id.cell_aboutus).setOnClickListener(this);

		// init bottom contact
		conn = findViewById(R.id.layout_contact);
		connBg = findViewById(R.id.layout_bg);
		findViewById(R.id.cell_conn).setOnClickListener(this);
		connBg.setOnClickListener(this);
		findViewById(R.id.tv_cancel).setOnClickListener(this);
		findViewById(R.id.tv_phone).setOnClickListener(this);
		findViewById(R.id.tv_mail).setOnClickListener(this);
	}

	/**
	 * Plays the close animations and hides both views; INVISIBLE keeps their layout space, so the
	 * panel can slide back in place.
	 */
	private void closeConnBg() {
		conn.clearAnimation();
		conn.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.bot_conn_close));
		conn.setVisibility(View.INVISIBLE);
		connBg.clearAnimation();
		connBg.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.bot_cnbg_close));
		connBg.setVisibility(View.INVISIBLE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open contact panel and consumes the key; only with the panel hidden
		// does it reach the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& conn.getVisibility() == View.VISIBLE) {
			closeConnBg();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	private void loginout(){
		// Clears login through Util, then closes this screen.
		Util.loginout(context);
		finish();
	}

	/**
	 * Loads the user's pending-payment, awaiting-goods and favourite counts plus coin balance;
	 * replies whose result is not "1" change nothing.
	 */
	void getCenterInfo() {
		StringBuffer sb = new StringBuffer();
		sb.append(JsonRequest.HOST).append("m=Users&a=center");
		String url = sb.toString();
		JsonRequest.get(this, url,
				new FastJsonHttpResponseHandler<CenterResponce>(this,
						CenterResponce.class) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							CenterResponce response) {
						if (response != null) {
							if (!response.getResult().equals("1")) {
								return;
							}
							CenterResponce.CenterData centerData = response.getData();
							
							boolean hasNoPay;
							// The count must be a numeric string; any value above zero counts as
							// having unpaid orders.
							if(Integer.parseInt(centerData.getNopayCount()) > 0){
								hasNoPay = true;
							}else{
								hasNoPay = false;
							}
							// The app-wide flag is updated and listeners fired only on change, so
							// repeated refreshes with the same state trigger nothing.
							if(hasNoPay != MainApp.getAppInstance().hasNoPay) {
								MainApp.getAppInstance().hasNoPay = hasNoPay;
								MainApp.getAppInstance().triggerOnOrderListSizeChangeListener();
							}
							((TextView)findViewById(R.id.textView2)).setText(centerData.getNopayCount());
							((TextView)findViewById(R.id.textView3)).setText(centerData.getWaitgoodsCount());
							((TextView)findViewById(R.id.textView5)).setText(centerData.getLikeCount());
							
							coinCount = centerData.getAccount();
							findViewById(R.id.layout_coin).setVisibility(View.VISIBLE);
							((TextView)findViewById(R.id.txt_time)).setVisibility(
									Util.isEmpty(coinCount) ? View.GONE : View.VISIBLE);
							((TextView)findViewById(R.id.txt_time)).setText(coinCount);
							
						}

					}

				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The coin request runs only when logged in and the stored day/user key differs from
		// today's, so it fires at most until the server reply updates the key.
		if (Util.getLoginStatus(context)) {
			if (!SharedSetting.getNowDayAndUserid(this).equals(SharedSetting.getNowDay(context))) {
				getCoin(context);
			}
		}
		// Views are rebuilt before the network call so login changes made on other screens appear
		// at once.
		resetInfo();
		getCenterInfo();
	}

	/**
	 * Switches the header between logged-in and logged-out layouts and fills the name label from
	 * preferences.
	 */
	private void resetInfo(){
		islogin = Util.getLoginStatus(this);
		if (islogin) {
			user_head.setImageResource(R.drawable.profile_user);
			findViewById(R.id.layout_logout).setVisibility(View.VISIBLE);
			findViewById(R.id.top_view).setVisibility(View.GONE);
			findViewById(R.id.image_every).clearAnimation();
			findViewById(R.id.image_every).setVisibility(View.GONE);
			findViewById(R.id.textView1).setVisibility(View.VISIBLE);
			btn_login.setVisibility(View.GONE);
			btn_reg.setVisibility(View.GONE);
		}else{
			findViewById(R.id.layout_logout).setVisibility(View.GONE);
			findViewById(R.id.top_view).setVisibility(View.VISIBLE);
			// Alpha 79 of 255 leaves the header background about 31% opaque.
			findViewById(R.id.top_view).getBackground().setAlpha(79);// 设置头部图片下面广告背景透明度，0~255
			findViewById(R.id.image_every).setVisibility(View.VISIBLE);
			// Moves the image from 10 to 20 pixels upward over 500 ms, reversing forever, so it
			// bobs while logged out; the logged-in branch clears it.
			TranslateAnimation translateAnimation = new TranslateAnimation(0,0,-10,-20);
			translateAnimation.setDuration(500);
			translateAnimation.setRepeatCount(TranslateAnimation.INFINITE);
			translateAnimation.setRepeatMode(TranslateAnimation.REVERSE);
			findViewById(R.id.image_every).setAnimation(translateAnimation);
			translateAnimation.start();
			findViewById(R.id.textView1).setVisibility(View.GONE);
			btn_login.setVisibility(View.VISIBLE);
			btn_reg.setVisibility(View.VISIBLE);
		}
		String user_name = "";
		if (!Util.isEmpty(settings.getString("user_name", ""))) {
			// Masks a stored name of at least 11 characters: keeps characters 0 to 3 and 7 to 10,
			// e.g. "abcdefghijk" becomes "abcd***hijk".
			user_name = settings.getString("user_name", "").substring(0, 4)+"***"+settings.getString("user_name", "").substring(7, 11);
			findViewById(R.id.modiinfo).setVisibility(View.VISIBLE);

		}else{
			// Without user_name the nickname is shown unmasked and the password cell is hidden.
			user_name = settings.getString("nick_name", "");
			findViewById(R.id.modiinfo).setVisibility(View.GONE);
			TextView txtview = (TextView)findViewById(R.id.textView5);
			txtview.setEnabled(false);
		}
		TextView txct = (TextView) findViewById(R.id.textView1);
		txct.setText(user_name);
		MainApp mainApp = (MainApp) getApplicationContext();
		// The coin popup shows on each resume while logged in until the "IsLoad" flag is set.
		if(!settings.getBoolean("IsLoad", false) && Util.getLoginStatus(context)){
			Util.showDialogMethod(this, null, mainApp.getCoinpopUrl());
		}
	}
	
	/**
	 * Requests today's coin; on result 1 it stores "+" and the coin amount plus the key date/user
	 * id, and on result 0 it stores the key only if none exists; both store the status.
	 */
	void getCoin(final Context context) {
		StringBuffer sb = new StringBuffer();
		sb.append(JsonRequest.HOST).append("m=coin&a=getCoin");
		String url = sb.toString();
		JsonRequest.get(this, url, new FastJsonHttpResponseHandler<GetCoinResponce>(this, GetCoinResponce.class) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					GetCoinResponce response) {
				if (response != null) {
					// The result must be a numeric string or parsing throws inside the callback.
					int result = Integer.parseInt(response.getResult());
					if (result == 1) {
						String coin = response.getCoin();
						if (!Util.isEmpty(coin)) {
							SharedSetting.setCoinNum(context, "+" + coin);
						}
						// The key joins the server date and user id with "/", the same form
						// onResume compares against.
						String nowDay = response.getGetDate() + "/"
								+ SharedSetting.getUser_id(context, "");
						SharedSetting.setNowDay(context, nowDay);
						SharedSetting.setCoinStatus(context, result);
					} else if (result == 0) {
						String nowDay = SharedSetting.getNowDay(context);
						if (Util.isEmpty(nowDay)) {
							nowDay = response.getGetDate() + "/"
									+ SharedSetting.getUser_id(context, "");
							SharedSetting.setNowDay(context, nowDay);
						}
						SharedSetting.setCoinStatus(context, result);
					}
					// If the keys still differ after the updates above, the status is written
					// again with the same result.
					if (!SharedSetting.getNowDayAndUserid(context).equals(
							SharedSetting.getNowDay(context))) {
						SharedSetting.setCoinStatus(context, result);
					}
				}
			}
		});
	}

	/**
	 * Reaches PackageManager's getPackageSizeInfo by reflection; any failure is swallowed, so then
	 * no message is posted and no dialog appears.
	 */
	public void getpkginfo(String pkg) {
		PackageManager pm = getPackageManager();
		Method getPackageSizeInfo;
		try {
			getPackageSizeInfo = pm.getClass().getMethod(
					"getPackageSizeInfo", String.class,
					IPackageStatsObserver.class);
			getPackageSizeInfo.invoke(pm, pkg, new PkgSizeObserver());
		} catch (Exception e) {
		}
	}

	/**
	 * Receives package stats off the UI thread and forwards them as message 1 to mHandler,
	 * ignoring the succeeded flag.
	 */
	class PkgSizeObserver extends IPackageStatsObserver.Stub {
		@Override
		public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {

			Message msg = mHandler.obtainMessage(1);
			Bundle data = new Bundle();
			data.putParcelable(ATTR_PACKAGE_STATS, pStats);
			msg.setData(data);
			mHandler.sendMessage(msg);
		}

	}

	/**
	 * Formats bytes with binary units and two decimals, e.g. 1536 gives 1536/1024 = 1.5, "1.5000"
	 * cut after the point plus two digits, so "1.50KB"; sizes under 1024, negatives included,
	 * print as whole bytes.
	 */
	public static String formatFileSize(long size) {
		String sizeStr = null;
		int sub_string = 0;
		if (size >= 1024 * 1024 * 1024) {
			// The dot position is taken from the float's string, and "000" is appended so the
			// two-digit cut never runs past the end.
			sub_string = String.valueOf((float) size / (1024 * 1024 * 1024))
					.indexOf(".");
			sizeStr = String
					.valueOf((float) size / (1024 * 1024 * 1024) + "000")
					.substring(0, sub_string + 3) + "GB";
		} else if ((size >= 1024 * 1024) && (size < 1024 * 1024 * 1024)) {
			sub_string = String.valueOf((float) size / (1024 * 1024)).indexOf(
					".");
			sizeStr = String.valueOf((float) size / (1024 * 1024) + "000")
					.substring(0, sub_string + 3) + "MB";
		} else if ((size >= 1024) && (size < 1024 * 1024)) {
			sub_string = String.valueOf((float) size / 1024).indexOf(".");
			sizeStr = String.valueOf((float) size / 1024 + "000").substring(0,
					sub_string + 3) + "KB";
		} else if (size < 1024) {
			sizeStr = Long.toString(size) + "B";
		}
		return sizeStr;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		// Only a RESULT_OK return opens the screen tied to the request code; other results just
		// fall through to the superclass.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REL_NOPAY: {
					Intent it_pay = new Intent(UserInfoActivity.this, UserNoPayActivity.class);
					it_pay.putExtra("UserOrderActivity_state", 1);
					startActivity(it_pay);
					break;
				}
				case REL_WAITGOOD:{
					Intent it_good = new Intent(UserInfoActivity.this, UserOrderActivity.class);
					it_good.putExtra("UserOrderActivity_state", 2);
					startActivity(it_good);
					break;
				}
				case REL_LIKE:{
					Intent it_like = new Intent(UserInfoActivity.this, FavActivity.class);
					startActivity(it_like);
					break;
				}
				case CELL_MYORDER: {
					Intent it_order = new Intent(UserInfoActivity.this, UserOrderActivity.class);
					// Opens orders for a result with code 2000, which matches none of the cases
					// here.
					startActivityForResult(it_order, 2000);
					break;
				}
				case CELL_USERADDRS:{
					Intent it_addrs = new Intent(UserInfoActivity.this, UserAddrsActivity.class);
					startActivity(it_addrs);
					break;
				}
				case CELL_MYSHOWORDER:{
					Intent it_showorder = new Intent(UserInfoActivity.this,MySingleActivity.class);
					startActivity(it_showorder);
					break;
				}
				default:
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Order, address and show-order cells check islogin first and, when logged out, start
		// login for a result; the coin, version, cache, feedback and about cells do not.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_login:
			Intent itLogin = new Intent(context, LoginActivity.class);
			// Login and registration share LoginActivity; the "type" extra is 1 for login and 0
			// for registration.
			itLogin.putExtra("type", 1);
			startActivity(itLogin);
			break;
		case R.id.btn_reg:
			Intent itReg = new Intent(context, LoginActivity.class);
			itReg.putExtra("type", 0);
			startActivity(itReg);
			break;
		case R.id.rel_nopay: 
			if(!islogin){
				Intent it = new Intent(UserInfoActivity.this, LoginActivity.class);
				it.putExtra("type", 1);
				startActivityForResult(it, REL_NOPAY);
				break;
			}
			Intent it_pay = new Intent(UserInfoActivity.this, UserNoPayActivity.class);
			it_pay.putExtra("UserOrderActivity_state", 1);
			startActivity(it_pay);
			break;
		case R.id.rel_waitgood:
			if(!islogin){
				Intent it = new Intent(UserInfoActivity.this, LoginActivity.class);
				it.putExtra("type", 1);
				startActivityForResult(it, REL_WAITGOOD);
				break;
			}
			Intent it_good = new Intent(UserInfoActivity.this, UserOrderActivity.class);
			it_good.putExtra("UserOrderActivity_state", 2);
			startActivity(it_good);
			break;
		case R.id.rel_like:
			if(!islogin){
				Intent it = new Intent(UserInfoActivity.this, LoginActivity.class);
				it.putExtra("type", 1);
				startActivityForResult(it, REL_LIKE);
				break;
			}
			Intent it_like = new Intent(UserInfoActivity.this, FavActivity.class);
			startActivity(it_like);
			break;
			case R.id.cell_myorder:
				if(!islogin){
					Intent it = new Intent(UserInfoActivity.this, LoginActivity.class);
					it.putExtra("type", 1);
					startActivityForResult(it, CELL_MYORDER);
					break;
				}
				Intent it_order = new Intent(UserInfoActivity.this,UserOrderActivity.class);
				startActivityForResult(it_order,2000);
				
				break;
			case R.id.cell_useraddrs:
				if(!islogin){
					Intent it = new Intent(UserInfoActivity.this, LoginActivity.class);
					it.putExtra("type", 1);
					startActivityForResult(it, CELL_USERADDRS);
					break;
				}
				Intent it_addrs = new Intent(UserInfoActivity.this, UserAddrsActivity.class);
				startActivity(it_addrs);
				break;
			case R.id.cell_myshoworder:
				if(!islogin){
					Intent it = new Intent(UserInfoActivity.this, LoginActivity.class);
					it.putExtra("type", 1);
					startActivityForResult(it, CELL_MYSHOWORDER);
					break;
				}
				Intent it_showorder = new Intent(UserInfoActivity.this,MySingleActivity.class);
				startActivity(it_showorder);
				break;
			case R.id.cell_mycoin:
				Intent it_coin = new Intent(UserInfoActivity.this,MyCoinActivity.class);
				startActivity(it_coin);
				break;
			case R.id.cell_version:
				// Three outcomes: no cached info with checkbox unticked shows the up-to-date
				// dialog; no cached info with it ticked queries the server; cached info goes to
				// VersionManage's dialog.
				int startAppFlag = settingsUser.getInt("isAttetion", 0);
				if (MainApp.getAppInstance().getVersionInfo() == null && startAppFlag != 1) {
					showDialogMethod(VERSION_UPDATE_NOW);
				}else if (MainApp.getAppInstance().getVersionInfo() == null) {
					getVersionInfo();
				}else{
					VersionManage vManage = new VersionManage(context);
					vManage.showDialogMethod(context, MainApp.getAppInstance().getVersionInfo());
				}
				break;
			case R.id.cell_cache:
				// This cell clears the cache directly, with no confirmation and without the size
				// dialog.
				DataCleanManager.cleanExternalCache(context);
				Toast.makeText(context, getString(R.string.cache_clean),
						Toast.LENGTH_SHORT).show();
				break;
			case R.id.cell_appsuggest:
				Intent itSuggest = new Intent(UserInfoActivity.this,
						FeedbackActivity.class);
				startActivity(itSuggest);
				break;
			case R.id.cell_aboutus:
				Intent itAboutUs = new Intent(UserInfoActivity.this,
						AboutusActivity.class);
				startActivity(itAboutUs);
				break;
			case R.id.cell_conn:
				conn.setVisibility(View.VISIBLE);
				conn.clearAnimation();
				conn.startAnimation(AnimationUtils.loadAnimation(UserInfoActivity.this,
						R.anim.bot_conn_start));
				connBg.setVisibility(View.VISIBLE);
				connBg.clearAnimation();
				connBg.startAnimation(AnimationUtils.loadAnimation(UserInfoActivity.this,
						R.anim.bot_cnbg_start));
				break;
			case R.id.btn_logout:
				loginout();
				break;
			case R.id.layout_bg:
			case R.id.tv_cancel:
				closeConnBg();
				break;
			case R.id.tv_phone:
				// The phone number comes from the start data when the tap happens, not from the
				// label text.
				MainApp.getAppInstance().getStartBean(new StartCallBack() {
					@Override
					public void onResult(StartResponce startBean) {
						Util.callPhone(context, startBean.getCustomerPhone());
					}
				});
				
				break;
			case R.id.tv_mail:
				// Sending to a mailto URI with empty subject and body; the catch turns an activity
				// start failure, such as no mail app, into a toast.
				try{
					Intent itMail=new Intent(Intent.ACTION_SENDTO);
					itMail.setData(Uri.parse("mailto:service@store.example"));
					itMail.putExtra(Intent.EXTRA_SUBJECT, "");
					itMail.putExtra(Intent.EXTRA_TEXT, "");
					startActivity(itMail);
				}catch(Exception e){
					showToast(getString(R.string.not_email));
				}
				break;
			case R.id.modiinfo:
				Intent itModify = new Intent(UserInfoActivity.this, ModiPwdActivity.class);
				startActivity(itModify);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Asks the server for the newest version of this app and caches a VersionInfo only when an
	 * update of nonzero type is offered.
	 */
	private void getVersionInfo() {
		// The push registration ID is requested but the value is not used in building the request.
		JPushInterface.getRegistrationID(this);
		StringBuilder sb = new StringBuilder();
		sb.append(JsonRequest.HOST).append("m=Other").append("&a=version")
				.append("&app=").append("android").append("&version=")
				.append(MainApp.getVersion())
				.append("&user_id=")
				.append(MainApp.getAppInstance().getUser_id());
		String url = sb.toString();
		JsonRequest.get(this, url,
				new FastJsonHttpResponseHandler<VersionInfoResponce>(this,
						VersionInfoResponce.class) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							VersionInfoResponce response) {
						if (response != null) {
							if (!response.getResult().equals("1")) {
								return;
							}
							// 是否需要更新
							MainApp.getAppInstance().setVersionInfo(null);
							String now = response.getData().getNow();
							if (!Util.isEmpty(now)
									&& !now.equalsIgnoreCase(Util
											.getVersionName(context))) {
								// These locals are separate from the same-named fields, so the
								// data built here goes only into VersionInfo.
								String remark = "";
								String[] arr = response.getData().getRemark();

								// Joins remark lines with "<p>" between them and none after the
								// last, e.g. ["a","b","c"] gives "a<p>b<p>c".
								for (int i = 0; i < arr.length; i++) {
									if (i == arr.length - 1) {
										remark += arr[i];
									} else {
										remark += arr[i] + "<p>";
									}
								}
								String title = response.getData().getTitle();
								String addressUrl = response.getData().getAddress();
								int type = 0;
								if (response.getData().getType() != 0) {
									type = response.getData().getType();
								}
								VersionInfo vInfo = new VersionInfo();
								vInfo.setNow(now);
								vInfo.setType(type);
								vInfo.setTitle(title);
								vInfo.setRemark(remark);
								vInfo.setAddress(addressUrl);
								// Type 0 is neither shown nor cached; type 1 is cached without a
								// dialog; other types show VersionManage's dialog when
								// compare_version holds, and are cached either way.
								if (type != 0) {
									if (Util.compare_version(now,
											MainApp.getVersion())) {
										if (type != 1) {
											VersionManage vManage = new VersionManage(UserInfoActivity.this);
											vManage.showDialogMethod(UserInfoActivity.this, vInfo);
										} 
										
									}
									MainApp.getAppInstance()
											.setVersionInfo(vInfo);
								}

							}
						}
					}
				});
	}
	
}
