/*
 * Static helpers for an Android app: dp, sp and px conversion from the application's display
 * density, formatting of second-based timestamps, numbers and durations, login bookkeeping, and
 * small dialogs. Login state lives in two places that the helpers keep in step: the
 * "com.app.misscang.user" shared preferences and the MainApp singleton. getLoginStatus reads the
 * preference keys that loginout blanks out, and it mirrors them into MainApp. putLastPayType and
 * showDialogMethod write more keys into the same preferences file. The helpers hold no state of
 * their own, so they can be called in any order.
 */
package com.app.misscang.tool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.app.misscang.R;
import com.app.misscang.bean.PayTypeResponce;
import com.app.misscang.main.AboutusActivity;
import com.app.misscang.main.LoginFragment;
import com.app.misscang.main.MainApp;
import com.app.misscang.net.APIManager;
import com.app.misscang.net.JSONObjectHandler;
import com.app.misscang.ui.CustomDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class Util {
	/**
	 * Finds the internal status_bar_height dimension id by reflection on
	 * com.android.internal.R$dimen, then resolves that id to pixels through the context's
	 * resources. If the class or field cannot be reached, the exception is printed and 0 is
	 * returned.
	 */
	public static int getStatusBarHeight(Context activity) {
		int statusBarHeight = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			// The static field's value is the resource id; it is read through an instance and
			// parsed back from its string form.
			int x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = activity.getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return statusBarHeight;
	}
	 /** 
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素) 
     */  
    public static int dip2px(Context context, float dpValue) {  
		// The passed context is ignored; the application's density is used instead. Adding 0.5
		// before the int cast rounds positive values to the nearest pixel. Example: 10dp at
		// density 2.0 gives 10 * 2 + 0.5 = 20.5, which becomes 20.
		final float scale = MainApp.getAppInstance().getResources().getDisplayMetrics().density;  
		return (int) (dpValue * scale + 0.5f);  
    }  
  
    /** 
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp 
     */  
    public static int px2dip(Context context, float pxValue) {  
		final float scale = MainApp.getAppInstance().getResources().getDisplayMetrics().density;  
		// Example: 45px at density 2.0 gives 22.5 + 0.5 = 23.0, so 23dp.
		return (int) (pxValue / scale + 0.5f);  
    }  
  
    /** 
     * 将px值转换为sp值，保证文字大小不变
     */  
    public static int px2sp(Context context, float pxValue) {  
		// scaledDensity includes the user's font-size setting, so these results differ from the
		// dip helpers whenever that setting is not the default.
		final float fontScale = MainApp.getAppInstance().getResources().getDisplayMetrics().scaledDensity;  
    	return (int) (pxValue / fontScale + 0.5f);  
    }  
  
    /** 
     * 将sp值转换为px值，保证文字大小不变
     */  
    public static int sp2px(Context context, float spValue) {  
		final float fontScale = MainApp.getAppInstance().getResources().getDisplayMetrics().scaledDensity;  
    	return (int) (spValue * fontScale + 0.5f);  
    } 
    /**
     * The fragment replaces whatever sits in container id. commit() is used rather than
     * commitAllowingStateLoss, so calling this after the activity has saved its state throws
     * IllegalStateException.
     */
    public static void replaceFragment(FragmentActivity context, int id, Fragment fragment) {
        FragmentTransaction fragmentTransaction = context.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(id, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Injects a BACK key down and up through Instrumentation. A separate thread is used because
     * the synchronous Instrumentation call may not run on the main thread. Any failure is only
     * printed.
     */
    public static void sentBackKey(){
        Thread thread=new Thread(){
            @Override
            public void run() {
                try{
                    Instrumentation ins=new Instrumentation();
                    ins.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Turns null, "", "null" and "NULL" into "" and trims everything else. The checks run before
     * trimming, so "  " becomes "" while " null " becomes "null".
     */
    public static String getValue(String str) {
        if(str == null)
            return "";
        else if(!"".equals(str)&&!"null".equals(str)&&!"NULL".equals(str))
            return str.trim();
        else
            return "";
    }

	/**
	 * 用户填的值放进请求前做URL编码
	 */
	public static String urlEncode(String value) {
		try {
			// UTF-8 is always supported by Java, so in practice the fallback that returns the raw
			// value is not reached.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * 缓存的视图再用之前，先从它原来的父视图里拿出来
	 */
	public static void removeFromParent(View view) {
		// The cast assumes the parent is a ViewGroup. A view with no parent is left as it is.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
	}

    public static boolean isEmpty(String str)
    {
        // Because this tests the result of getValue, it is true for null, "", "null", "NULL" and
        // whitespace-only strings.
        return "".equals(Util.getValue(str));
    }
	@SuppressLint("NewApi")
	public static boolean getLoginStatus(Context context) {
		boolean iscome = false;
		// MODE_MULTI_PROCESS is used above API 10 so that writes made by other processes are
		// re-read. loginout, putLastPayType and showDialogMethod pick the same mode for this file.
		final int flag = android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 ? Context.MODE_MULTI_PROCESS
				: Context.MODE_PRIVATE;
		SharedPreferences init = context.getSharedPreferences(
				"com.app.misscang.user", flag);
		String user_name = init.getString("user_name", "");
		String user_id = init.getString("user_id", null);
		// MainApp's login status is set to 1 or 0 from user_id alone, separately from the value
		// this method returns. user_id defaults to null here, not "".
		if(!isEmpty(user_id)){
			MainApp.getAppInstance().setLoginStatus(1);
		}else
			MainApp.getAppInstance().setLoginStatus(0);
		String nick_name=init.getString("nick_name", "");
		boolean islogin = init.getBoolean("isLogin", false);
		// Returns true when isLogin is stored or a nick_name exists, and then copies the stored
		// name and id into MainApp. Otherwise it falls back to any user id MainApp already holds.
		// Example: isLogin false, nick_name "", MainApp id "42" gives true, and the MainApp fields
		// are left unchanged.
		if (islogin || !isEmpty(nick_name)) {
			((MainApp) context.getApplicationContext()).setUser_name(user_name);
			((MainApp) context.getApplicationContext()).setUser_id(user_id);
			iscome = true;
		} else {
			if (!isEmpty(((MainApp) context.getApplicationContext()).getUser_id()))
				iscome = true;
		}
		return iscome;

	}

	public static void loginout(Context context) {
		// Clears the in-memory state first, then blanks the same keys getLoginStatus reads.
		// Afterwards that method sees isLogin false and empty nick_name and user_id.
		MainApp.getAppInstance().logout();
		final int mode = Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE;

		SharedPreferences init = context.getSharedPreferences("com.app.misscang.user", mode);
		SharedPreferences.Editor editor = init.edit();
		editor.putBoolean("isLogin", false);
		editor.putString("user_id", "");
		editor.putString("user_name", "");
		editor.putString("nick_name", "");
		// commit() writes synchronously, so the cleared values are saved before the social
		// accounts are removed.
		editor.commit();
		// Stored QZone and SinaWeibo authorisations are removed only if isValid reports one.
		Platform platQ = new QZone(context);
		if (platQ.isValid()) {
			platQ.removeAccount();
		}
		Platform platS = new SinaWeibo(context);
		if (platS.isValid()) {
			platS.removeAccount();
		}
		LoginFragment.SetAuthCode("");
		JPushInterface.setAlias(context, "", null);// 切换账号：清空唯一标识ID
	}
	/**
	 * Whole values print without decimals, and all others print with two decimals. Examples: 3.0f
	 * gives "3", 3.456f gives "3.46", and 0.5f gives "0.50" because Math.round(0.5f) is 1, which
	 * differs from 0.5.
	 */
	public static String floatTrans(float d)
	{
		String f;
		if ((Math.round(d) - d) == 0)
		{
			f = String.valueOf((long) d);
		} else
		{
			DecimalFormat fnum = new DecimalFormat("##0.00");
			f = fnum.format(d);
		}
		return f;
	}
    public static void hidekeyboard(Context context,View view) {// 隐藏软件盘
    	InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The view supplies the window token. Flag 0 hides the keyboard even if it was opened
		// explicitly.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	/**
	 * Forwards clicks on spanned text to a View.OnClickListener. The listener is called directly,
	 * so it must not be null. Clicks arrive only when the TextView uses LinkMovementMethod.
	 */
	public static class IntentSpan extends ClickableSpan {

		private final View.OnClickListener mListener;

		public IntentSpan(View.OnClickListener listener) {
			this.mListener = listener;
		}

		@Override
		public void onClick(View widget) {
			mListener.onClick(widget);
		}
	}

	/**
	 * Returns a new, filtered bitmap scaled by the given factors; for example, 100x50 with factors
	 * 2 and 0.5 gives 200x25. Any exception is printed and null is returned.
	 */
	public static Bitmap scaleBitmap(Bitmap video_bitmap, float scale_x,
			float scale_y) {
		Bitmap bitmap = null;
		Matrix matrix;
		try {
			matrix = new Matrix();
			matrix.postScale(scale_x, scale_y);
			bitmap = Bitmap.createBitmap(video_bitmap, 0, 0,
					video_bitmap.getWidth(), video_bitmap.getHeight(), matrix,
					true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	/**
	 * Unlike the other helpers this is an instance method, so it needs a Util object. PNG is
	 * lossless, so the quality value 100 has no effect.
	 */
	public byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
	}
	/**
	 * 时间截获取 年月日
	 * 
	 * */
	public static String getDataTime(String times) {

		// times is in seconds since the epoch, multiplied by 1000 for milliseconds, and formatted
		// in the device's default time zone. Example under UTC: "0" gives "1970-01-01".
		// Non-numeric input is printed and yields null. The substring rebuild returns the same
		// text that format produced.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String strData = null;
		try {
			long timestamp = Long.valueOf(times);
			String str = sdf.format(new Timestamp(timestamp * 1000));
			String year = str.substring(0, 4);
			String month = str.substring(5, 7);
			String day = str.substring(8, 10);
			strData = year + "-" + month + "-" + day;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strData;
	}

	/**
	 * 时间截获取 年月日 时分秒
	 * 
	 * */
	public static String getFullDataTime(String times) {

		// Same rules as getDataTime, but the output has two spaces between date and time. Example
		// under UTC: "86400" gives "1970-01-02  00:00:00".
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String strData = null;
		try {
			long timestamp = Long.valueOf(times);
			String str = sdf.format(new Timestamp(timestamp * 1000));
			String year = str.substring(0, 4);
			String month = str.substring(5, 7);
			String day = str.substring(8, 10);
			
			String h=str.substring(11, 13);
			String m=str.substring(14, 16);
			String s=str.substring(17, 19);
			
			strData = year + "-" + month + "-" + day+"  "+h+":"+m+":"+s;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strData;
	}
	/**
	 * 获取字符长度 一个汉字算两个字符
	 * @param s
	 * @return
	 */
	public static int getWordCount(String s) {

		// Each char above 0xFF becomes two asterisks, and the total is then halved with rounding
		// down. Example: "ab中" becomes "ab**", whose length 4 gives 2. "abc" has length 3, which
		// gives 1.
		int length = s.replaceAll("[^\\x00-\\xff]", "**").length();
		return length >> 1;
	}
	/**
	 * Returns true when an active network is available. Otherwise it shows the no_network toast
	 * and returns false, so callers get the check and the user message together.
	 */
	public static boolean isUnableNetwork(Context mContext) {
		boolean result = true;
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isAvailable()) {

			result = true;

		} else {

			result = false;

			Toast.makeText(mContext, mContext.getString(R.string.no_network),
					Toast.LENGTH_SHORT).show();

		}

		return result;

	}
	public static String getTimeStr(long timeStamp,String dataFormat)
    {
        SimpleDateFormat formatter = new SimpleDateFormat(dataFormat);
        // The zone is fixed to GMT+8 instead of the device default used by getDataTime. Example:
        // timeStamp 0 with "HH:mm" gives "08:00".
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return formatter.format(new Timestamp(timeStamp * 1000));
    }
	/**
	 * time is in milliseconds, and minutes are not wrapped into hours. Examples: 65000 gives
	 * "1:05", 3700000 gives "61:40", and 0 or any negative value gives "0:00".
	 */
	public static String getTimeFromInt(int time) {
		String s;
		if (time <= 0) {
			s = "0:00";
		} else {
			int minutes = time / 1000 / 60;
			int seconds = time / 1000 % 60;
			String f = String.valueOf(minutes);
			String s1;
			if (seconds >= 10) {
				s1 = String.valueOf(seconds);
			} else {
				s1 = "0" + String.valueOf(seconds);
			}
			s = f + ":" + s1;
		}
		return s;
	}
	public static String getMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		String macAddress=info.getMacAddress();
		// Colons are removed, so "aa:bb:cc" becomes "aabbcc". A null or empty address gives "".
		if(macAddress != null&&!"".equals(macAddress)){
			String[] mac = macAddress.split(":");
			StringBuilder macbuild = new StringBuilder(0);
			for (int i = 0; i < mac.length; i++) {
			macbuild.append(mac[i]);
			}
			return macbuild.toString();
		}else return "";
			
		}
	//存储最后一次支付的支付方式
	public static void putLastPayType(Context context,int cur_pos,List<PayTypeResponce.payData> payList){
		SharedPreferences init = context.getSharedPreferences(
				"com.app.misscang.user", Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 ? Context.MODE_MULTI_PROCESS
						: Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = init.edit();
		// cur_pos is compared with getPayId, so it holds a pay id rather than a list index. The
		// editor is committed only inside a match, so with no matching id neither key is written.
		// With duplicate ids, the name of the last match is the one kept.
		editor.putInt("pay_type", cur_pos);
		for(int i=0;i<payList.size();i++){
			if(cur_pos==payList.get(i).getPayId()){
				editor.putString("pay_name", payList.get(i).getPayName());
				editor.commit();
			}
		}
	}
	//存储向极光注册的唯一标识id
	public static void putRegistrationId(Context ctx,String id ){
		// The id is appended to the push_url string as it is. The handler's doing() is empty, so
		// the response is not used.
		APIManager.data(ctx.getString(R.string.push_url)+id, ctx, new JSONObjectHandler() {
			
			@Override
			public void doing() throws Exception {
					
			}
		});
	}
	
	/**
	 * With a non-empty coinpopUrl, the dialog shows only the image and opens only after the image
	 * loads, so a failed or cancelled load never shows it. Otherwise the text layout is shown at
	 * once. IsLoad is set to true in every case, even when the dialog is never shown.
	 */
	public static void showDialogMethod(final Context context,String num,final String coinpopUrl){
		final CustomDialog dialog=new CustomDialog(context,R.style.dialog);
		LayoutInflater factory=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View infoView=factory.inflate(R.layout.coin_dialog_view, null);
		final RelativeLayout relaLayout=(RelativeLayout)infoView.findViewById(R.id.layout_main);
		final ImageView coinpop=(ImageView)infoView.findViewById(R.id.coin_dialog_coinpop);
		//拼接字符串  设置spannableString
		ImageView imgClose=(ImageView)infoView.findViewById(R.id.img_close);
		TextView textlink=(TextView)infoView.findViewById(R.id.txt_link);
		SpannableString textWithLinkText = new SpannableString("每天启动小苍，即增至少1元  连续4天，立享五倍特权");
		int end=textWithLinkText.length();
		// Colours the two characters just before the last two of the fixed text.
		textWithLinkText.setSpan(new ForegroundColorSpan(Color.parseColor("#fffe84")), end-4, end-2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		TextView textClick=(TextView)infoView.findViewById(R.id.txt_link_activity);
		// The text link and the image both open AboutusActivity with from_coin 9 and then close
		// the dialog.
		textClick.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AboutusActivity.class);
				intent.putExtra("from_coin", 9);
				context.startActivity(intent);
				dialog.dismiss();
			}
			
		});
		textlink.setText(textWithLinkText);
		textlink.setMovementMethod(LinkMovementMethod.getInstance());
		dialog.setContentView(infoView);
		if(coinpopUrl!=null&&coinpopUrl.length()>0){
			relaLayout.setVisibility(View.GONE);
			coinpop.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().loadImage(coinpopUrl, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					
				}
				
				@SuppressLint("NewApi")
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					coinpop.setBackground(new BitmapDrawable(loadedImage));
					// The context is cast to Activity here, so only Activity contexts work on this
					// path.
					Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
					WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
					p.gravity = Gravity.CENTER;
					// The width is the screen width minus 20dp, and the height is that width
					// divided by a fixed ratio. Example: a 1080px screen at density 3 gives 1080 -
					// 60 = 1020 wide and 1020 / 1.1808118 ≈ 863 high.
					int imageW = d.getWidth()-dip2px(context, 20);
					p.width = imageW;
					p.height=(int)(imageW/1.1808118f);
					dialog.getWindow().setAttributes(p);
					dialog.show();
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					
				}
			});
		}else
			dialog.show();
		coinpop.setOnClickListener(new View.OnClickListener() {
			
			@Override 
			public void onClick(View v) {
				Intent intent = new Intent(context, AboutusActivity.class);
				intent.putExtra("from_coin", 9);
				context.startActivity(intent);
				dialog.dismiss();
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				return;
			}
		});
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// A BACK key event with repeat count 0 closes the dialog and is consumed. Repeats
				// and other keys are passed on.
				boolean eventHandle = false;
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) // 一直处于初始时
				{

					dialog.dismiss();
					eventHandle = true;
				}
				return eventHandle;
			}
		});
		imgClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		SharedPreferences init = context.getSharedPreferences(
				"com.app.misscang.user", Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 ? Context.MODE_MULTI_PROCESS
						: Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = init.edit();
		editor.putBoolean("IsLoad", true);
		editor.commit();
	}
	/**
	 * 获取格式化后的时间
	 * 
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getFormatDay() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String nowDay = sdf.format(new Date());
		return nowDay;
	}
	public static void callPhone(Context context, String tel) {
		
        Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + tel));
        context.startActivity(intent);
	}
	//检查是否安装了微信
	public static boolean isWXAppInstalledAndSupported(final Context context,IWXAPI api) {
		boolean support=true;
		// If the app is missing or its API is not supported, this returns false and shows a dialog
		// with a single confirm button and the unwx text. Otherwise it returns true without
		// showing anything.
		if(!api.isWXAppInstalled()||!api.isWXAppSupportAPI()){
			support=false;
			final Dialog wxdialog = new CustomDialog(context,R.style.Theme_dialog);
			wxdialog.setContentView(R.layout.custom_dialog);
			TextView txtContent=(TextView)wxdialog.findViewById(R.id.txt_content);
			txtContent.setText(context.getString(R.string.unwx));
			TextView btnSure=(TextView)wxdialog.findViewById(R.id.btn_sure);
			wxdialog.findViewById(R.id.layout_cancel).setVisibility(View.GONE);
			wxdialog.findViewById(R.id.line_middle).setVisibility(View.GONE);
			btnSure.setText("确认");
			wxdialog.show();
			btnSure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					wxdialog.dismiss();
				}
			});
		}
		return support;
    }
	/**
	 * @param context
	 * @param type 判断安装的是否是微信或Q
	 */
	public static void isExistWxOrQQ(final Context context,int type){
		final Dialog wxdialog = new CustomDialog(context,R.style.Theme_dialog);
		wxdialog.setContentView(R.layout.custom_dialog);
		TextView txtContent=(TextView)wxdialog.findViewById(R.id.txt_content);
		// type 1 shows unwx and type 2 shows unqq. Any other value keeps the layout's default
		// text, but the dialog is still shown.
		if(type==1)
			txtContent.setText(context.getString(R.string.unwx));
		else if(type==2)
			txtContent.setText(context.getString(R.string.unqq));
		TextView btnSure=(TextView)wxdialog.findViewById(R.id.btn_sure);
		wxdialog.findViewById(R.id.layout_cancel).setVisibility(View.GONE);
		wxdialog.findViewById(R.id.line_middle).setVisibility(View.GONE);
		btnSure.setText("确认");
		wxdialog.show();
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				wxdialog.dismiss();
			}
		});
	}
	public static boolean checkApkExist(Context context){
		
		// The context is not used, and true is returned whatever the input.
		return true;
	}
	/**
	 * Returns true only when version a is strictly newer than b. Dot-separated parts are compared
	 * as numbers from left to right, and missing or empty parts count as 0. Examples: "1.10" vs
	 * "1.9" is true, "1.0" vs "1" is false, and "2" vs "1.x" is true because the first part
	 * already differs. A non-numeric part that must be compared is printed and gives false. A null
	 * a throws, because it is split outside the try block.
	 */
	public static boolean compare_version(String a,String b){
		boolean update=false;
		String[] as=a.split("\\.");
		try{
			String[] bs=b.split("\\.");
			for(int i=0;i<as.length||i<bs.length;i++){
				int x=i<as.length&&as[i].length()>0?Integer.parseInt(as[i]):0;
				int y=i<bs.length&&bs[i].length()>0?Integer.parseInt(bs[i]):0;
				if(x!=y){
					update=x>y;
					break;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return update;
	}
	public static String getVersionName(Context context) {       
        // 获取packagemanager的实例  
        PackageManager packageManager = context.getPackageManager();  
        // 0代表是获取版本信息  
        String version = null;
        try {  
            // The version is read for the fixed package name, not context.getPackageName(). If
            // that package is not found, null is returned.
            PackageInfo packInfo = packageManager.getPackageInfo("com.app.misscang",0);  
            version = packInfo.versionName;  
        } catch (PackageManager.NameNotFoundException e) {  
            e.printStackTrace();  
        }
        return version;  
    }
	
}
