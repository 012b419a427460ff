/*
 * Reads and writes user-scoped settings in the "com.app.misscang.user" preferences file that the
 * coin flow depends on. Coin state uses SharedPreferences directly with the keys "day",
 * "isGetCoin", "showAnim" and "coinNum", and each write uses commit(), which saves synchronously
 * on the calling thread. User id, names and the login flag go through SpUtil with caller-supplied
 * defaults.
 */
package com.app.misscang.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.misscang.tool.SpUtil;
import com.app.misscang.tool.Util;

public class SharedSetting {
	public static String getNowDay(Context context){
		SharedPreferences spf = context.getSharedPreferences("com.app.misscang.user", Context.MODE_APPEND);
		return spf.getString("day", "");
	}
	
	public static void setNowDay(Context context,String day){
		context.getSharedPreferences("com.app.misscang.user", Context.MODE_PRIVATE).edit()
		.putString("day", day).commit();
	}
	
	/**
	 * Today's key is Util.getFormatDay() + "/" + user_id, so user 42 gives the date followed by
	 * "/42"; with no stored user it ends in a bare "/". MadCoin compares this key with the saved
	 * "day" value to tell whether today's check is done.
	 */
	public static String getNowDayAndUserid(Context context){
		String nowDay = new StringBuilder(String.valueOf(Util.getFormatDay())).append("/")
				.append(context.getSharedPreferences("com.app.misscang.user", Context.MODE_PRIVATE).getString("user_id", "")).toString();
		
		return nowDay;
	}
	
	/**
	 * Returns 0 when nothing is stored; MadCoin treats 1 as a coin waiting to be shown.
	 */
	public static int getCoinStatus(Context context){
		return context.getSharedPreferences("com.app.misscang.user", Context.MODE_PRIVATE).getInt("isGetCoin", 0);
	}
	
	public static void setCoinStatus(Context context,int isGetCoin){
		context.getSharedPreferences("com.app.misscang.user", Context.MODE_PRIVATE).edit()
				.putInt("isGetCoin", isGetCoin).commit();
	}
	
	/**
	 * Holds the comma-joined "userId/date" list built by MadCoin.putAnimedData.
	 */
	public static String getShowAnim(Context context){
		return context.getSharedPreferences("com.app.misscang.user", Context.MODE_PRIVATE).getString("showAnim","");
	}
	
	public static void setShowAnim(Context context,String showAnim){
		context.getSharedPreferences("com.app.misscang.user", Context.MODE_PRIVATE).edit()
				.putString("showAnim", showAnim).commit();
	}
	
	/**
	 * 金币数
	 * @param context
	 * @return
	 */
	public static String getCoinNum(Context context){
		// MadCoin stores this text already prefixed with "+".
		return context.getSharedPreferences("com.app.misscang.user", Context.MODE_PRIVATE).getString("coinNum", "");
	}
	
	/**
	 * 金币数
	 * @param context
	 * @param coin
	 */
	public static void setCoinNum(Context context,String coin){
		context.getSharedPreferences("com.app.misscang.user", Context.MODE_PRIVATE).edit().putString("coinNum", coin).commit();
	}
	
	/**
	 * The result is cast to String, so SpUtil must return a String for this key or the default.
	 */
	public static String getUser_id(Context context, Object defaultObject) {
		return (String) SpUtil.getParam(context, "user_id", defaultObject,"com.app.misscang.user");
	}
	
	public static void setUser_id(Context context, Object object) {
		SpUtil.setParam(context, "user_id", object,"com.app.misscang.user");
	}
	
	public static String getUser_name(Context context, Object defaultObject) {
		return (String) SpUtil.getParam(context, "user_name", defaultObject,"com.app.misscang.user");
	}
	
	public static void setUser_name(Context context, Object object) {
		SpUtil.setParam(context, "user_name", object,"com.app.misscang.user");
	}
	
	public static String getNick_name(Context context, Object defaultObject) {
		return (String) SpUtil.getParam(context, "nick_name", defaultObject,"com.app.misscang.user");
	}
	
	public static void setNick_name(Context context, Object object) {
		SpUtil.setParam(context, "nick_name", object,"com.app.misscang.user");
	}

	/**
	 * The SpUtil result is unboxed, so a null throws NullPointerException and a non-Boolean throws
	 * ClassCastException.
	 */
	public static boolean isLogin(Context context, Object defaultObject) {
		return (Boolean) SpUtil.getParam(context, "isLogin", defaultObject,"com.app.misscang.user");
	}

	public static void setLogin(Context context, Object object) {
		SpUtil.setParam(context, "isLogin", object,"com.app.misscang.user");
	}

	
}
