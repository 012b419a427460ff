/*
 * Tracks a once-a-day coin pickup for the logged-in user and plays a short on-screen animation
 * that announces it. setIsShowCoinAnim is the entry point: it either asks the server through
 * getMainCoin or goes straight to showCoinNum, and getMainCoin itself ends in showCoinNum. All
 * state lives in the "com.app.misscang.user" preferences through SharedSetting: the pickup status,
 * the coin text, the last pickup day marker, and a comma-joined list of "userId/date" markers for
 * animations already played. showCoinAnim records today's marker and resets the status to 0 before
 * animating, so a later call for the same user and day finds the marker and skips the animation.
 */
package com.app.misscang.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.misscang.R;
import com.app.misscang.data.CoinBean;
import com.app.misscang.main.MainApp;
import com.app.misscang.net.FastJsonHttpResponseHandler;
import com.app.misscang.net.JsonRequest;
import com.app.misscang.tool.Util;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;

/**
 * Holds only static helpers; each method takes the Context whose preferences and views it works
 * on.
 */
public class MadCoin {

	// 显示获取金币的数量与动画效果
	public static void showCoinNum (Context context,TextView txtCoinDay) {
		
		// This is the same preferences file SharedSetting writes to; here it only supplies user_id
		// for today's marker.
		SharedPreferences init = context.getSharedPreferences("com.app.misscang.user", 
				Context.MODE_PRIVATE);
		
		
		// The animation plays only after a pickup set the status to 1 and while the user is logged
		// in; status 0 means there is nothing new or it was already shown.
		if (SharedSetting.getCoinStatus(context) >= 1 && Util.getLoginStatus(context)) {
			String strShowAnim = "";
			try {
				// 当定义的 strShowAnim 不是字符串而是int 是会出现异常
				// 取出动画状态
				strShowAnim = SharedSetting.getShowAnim(context);
			} catch (Exception e) {
				// On a read failure, putAnimedData replaces the stored value, records today's
				// marker and resets the status. strShowAnim stays empty, so the check below still
				// passes and the animation runs this once.
				txtCoinDay.setVisibility(View.GONE);
				putAnimedData(init,context,txtCoinDay);
			}
			
			// 判断 是否显示过动画
			if (!strShowAnim.contains(init.getString("user_id", "")+"/"+getFormatDay())) {
				// The marker is user_id + "/" + today's yyyy-MM-dd, so user 42 matches "42/"
				// followed by the date. The stored coin text already has its sign: coin "5" is
				// saved as "+5" and shows as "女神币 +5".
				String strCoin = "女神币 " + SharedSetting.getCoinNum(context);
				txtCoinDay.setText(strCoin);
				txtCoinDay.setVisibility(View.VISIBLE);
				// Type 2 takes the fade-in branch of showCoinAnim. It holds the text for one
				// second and shows no dialog afterwards.
				showCoinAnim(context, 2,txtCoinDay,init);
			}
		}
	}
	
	
	/**
	 * Saves the server's pickup result for a later showCoinNum. Unlike getMainCoin, it touches no
	 * view and does not clear the status first, so a failed request leaves the previous status in
	 * place.
	 */
	public static void getCoin(Context context) {
		
		StringBuffer sb = new StringBuffer();
		// The request uses the user id from the app instance, while the day marker below uses the
		// user_id stored in preferences.
		sb.append(JsonRequest.HOST).append("m=coin&a=getCoin&user_id=")
				.append(MainApp.getAppInstance().getUser_id());
		String url = sb.toString();

		JsonRequest.get(context, url, new FastJsonHttpResponseHandler<CoinBean>(
				context, CoinBean.class) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, CoinBean info) {
				// Nothing is stored unless a response arrives and reports a pickup (result 1).
				if (info != null && info.getResult() == 1) {
						SharedPreferences init = context.getSharedPreferences("com.app.misscang.user", 
								Context.MODE_PRIVATE);
						
						int result = info.getResult();

						if (result == 1) {// 捡到
							String coin = info.getCoin(); // 获取到的金币数
							if (!Util.isEmpty(coin)) {
								// The coin is stored with a leading "+" so callers can print it
								// directly. An empty coin leaves the previous text.
								SharedSetting.setCoinNum(context, "+" + coin);
							}
							// The server date is joined with user_id, so date d and user 42 give
							// "d/42". setIsShowCoinAnim compares this value with
							// SharedSetting.getNowDayAndUserid to decide whether to ask the server
							// again.
							String nowDay = info.getGetDate() + "/"
									+ init.getString("user_id", "");// 当前时间
							SharedSetting.setNowDay(context, nowDay);
							// Status 1 is what lets showCoinNum animate.
							SharedSetting.setCoinStatus(context, result);
						} else if (result == 0) {// 未捡到

							String nowDay = SharedSetting.getNowDay(context); // 获取本地存放的当前时间
							if (Util.isEmpty(nowDay)) {
								nowDay = info.getGetDate() + "/"
										+ init.getString("user_id", ""); // 从接口取得当前时间

								SharedSetting.setNowDay(context, nowDay);
							}// 本地没存时间时，存入从接口获取的时间
							SharedSetting.setCoinStatus(context, result);
						}
						
						// 跨天 用户拉去数据 没拉到 跨天之后 添加动画
						if(!SharedSetting.getNowDayAndUserid(context).equals(SharedSetting.getNowDay(context))) {
							SharedSetting.setCoinStatus(context, result);
						}
					}
			}
		});

	}
	
	/**
	 * 领取 未领取询问接口
	 * @param context
	 */
	public static void getMainCoin(final Context context,final TextView txtCoinDay) {
		
		// The status is cleared before the request, so a stale 1 from an earlier pickup cannot
		// trigger the animation. Only a response with result 1 sets it again.
		SharedSetting.setCoinStatus(context, 0);
		
		StringBuffer sb = new StringBuffer();
		sb.append(JsonRequest.HOST).append("m=coin&a=getCoin&user_id=")
				.append(MainApp.getAppInstance().getUser_id());
		String url = sb.toString();

		JsonRequest.get(context, url, new FastJsonHttpResponseHandler<CoinBean>(
				context, CoinBean.class) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, CoinBean info) {
				// Unlike getCoin, this handler acts on both the pickup (1) and no-pickup (0)
				// results.
				if (info != null) {
						
						SharedPreferences init = context.getSharedPreferences("com.app.misscang.user", 
								Context.MODE_PRIVATE);
						if (info.getResult() == 1) {// 捡到
							String coin = info.getCoin(); // 获取到的金币数

							if (!Util.isEmpty(coin)) {
								// This puts "女神币 +N" on screen at once. showCoinNum below sets the
								// same text again before animating.
								setCoinText(txtCoinDay, coin);
								SharedSetting.setCoinNum(context, "+" + coin);
							}

							String nowDay = info.getGetDate() + "/"
									+ init.getString("user_id", "");// 当前时间
							SharedSetting.setNowDay(context, nowDay);
							SharedSetting.setCoinStatus(context, info.getResult());
						} else if (info.getResult() == 0) {// 未捡到

							// On no pickup, the existing day marker is kept. The server date is
							// stored only when no marker is saved yet.
							String nowDay = SharedSetting.getNowDay(context); // 获取本地存放的当前时间
							if (Util.isEmpty(nowDay)) {
								nowDay = info.getGetDate() + "/"
										+ init.getString("user_id", ""); // 从接口取得当前时间

								SharedSetting.setNowDay(context, nowDay);
							}// 本地没存时间时，存入从接口获取的时间
							SharedSetting.setCoinStatus(context, info.getResult());
						}
						
						// 跨天 用户拉去数据 没拉到 跨天之后 添加动画
						if(!SharedSetting.getNowDayAndUserid(context).equals(SharedSetting.getNowDay(context))) {
							// When the saved marker is not today's date/user key, the status is
							// written again from the response.
							SharedSetting.setCoinStatus(context, info.getResult());
						}
						// This runs for every response that arrives. It animates only when the
						// status written above is 1 and the user is logged in.
						showCoinNum(context, txtCoinDay);
					}
			}
		});

	
	}
/**
 * 设置 金币动画数量
 * @param txtCoinDay
 * @param coin
 */
	private static void setCoinText(TextView txtCoinDay, String coin) {
			// The view is made visible before the text is set. The "+" is added here because coin
			// is the raw server value.
			txtCoinDay.setVisibility(View.VISIBLE);
			txtCoinDay.setText("女神币 +" + coin);
	}
	
	/**
	 * 金币动画 前端动画显示
	 * @param context
	 * @param type 1:1.5秒后消失 2：1秒后消失 
	 * @param txtCoinDay  
	 */
	public static void showCoinAnim(final Context context,int type,
			final TextView txtCoinDay,final SharedPreferences init) {
		
		
		// Any type other than 1 takes the fade-in branch below.
		if (type == 1) {
			// The marker is recorded and the status reset before the animation starts, so the
			// animation counts as shown even if the view goes away partway through.
			putAnimedData(init,context,txtCoinDay);
			final Animation anim = AnimationUtils.loadAnimation( context, R.anim.scale_anim );  
			txtCoinDay.startAnimation( anim );  
			
			anim.setAnimationListener(new AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@SuppressLint("NewApi")
				@Override
				public void onAnimationEnd(Animation animation) {
					
					// After the scale-in ends, the text stays on screen for 1500 ms, timed on the
					// app's shared handler, before the shrink-out starts.
					MainApp.getAppInstance().mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							
							final  Animation dismiss = AnimationUtils.loadAnimation(context, R.anim.scale_gone_anim);
							 // The finished scale-in is cleared so the dismiss animation replaces
							 // it rather than running on top of it.
							 txtCoinDay.clearAnimation();   
						     txtCoinDay.setAnimation(dismiss);
						     
						     dismiss.setAnimationListener(new AnimationListener() {
						     
						         public void onAnimationStart(Animation animation) {   
						     
						         }   
						     
						         public void onAnimationRepeat(Animation animation) {   
						     
						         }
						     
						         public void onAnimationEnd(Animation animation) {   
						        	
						        	 txtCoinDay.setVisibility(View.GONE);  
						        	 txtCoinDay.clearAnimation();  
						        	 
						        	 // Casting context to Activity means this branch needs an
						        	 // Activity context; an application context throws
						        	 // ClassCastException here.
						        	 MainApp mainAapp = (MainApp) ((Activity) context).getApplicationContext(); 
						        	 
						        	 // 首先显示金币动画显示，再弹出金币弹窗
						        	 if (!init.getBoolean("IsLoad", false)) {
						        	 	// The dialog shows the stored coin text and the app's coin
						        	 	// popup URL. It is skipped when the "IsLoad" flag is true.
						        	 	Util.showDialogMethod(context,init.getString("coinNum", ""),mainAapp.getCoinpopUrl());
						        	 }
						        }   
						    });   
						     
						    dismiss.start(); 
						}
					}, 1500);
					 
				 }
			});
			
		} else {
			putAnimedData(init,context,txtCoinDay);
			final Animation anim = AnimationUtils.loadAnimation( context, R.anim.alpha_anim );  
			// Unlike type 1, this branch makes the view visible itself before fading it in.
			txtCoinDay.setVisibility(View.VISIBLE);  
			txtCoinDay.startAnimation( anim );  
			anim.setAnimationListener(new AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					
					// The faded-in text is held for 1000 ms, then shrunk out and hidden. No dialog
					// follows in this branch.
					MainApp.getAppInstance().mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							
							final  Animation dismiss = AnimationUtils.loadAnimation(context, R.anim.scale_gone_anim);
							 txtCoinDay.clearAnimation();   
						     txtCoinDay.setAnimation(dismiss);
						     
						     dismiss.setAnimationListener(new AnimationListener() {
						     
						         public void onAnimationStart(Animation animation) {   
						        	 
						         }   
						     
						         public void onAnimationRepeat(Animation animation) {   
						     
						         }
						     
						         public void onAnimationEnd(Animation animation) {   
						        	
						        	 txtCoinDay.setVisibility(View.GONE);  
						        	 txtCoinDay.clearAnimation();
						        	 
						        }   
						    });   
						     
						    dismiss.start(); 
						}
					}, 1000);
				}
			});
		}
	}
	
	/**
	 * 动画正常显示后 修改成动画已显示状态
	 */
	static void putAnimedData(SharedPreferences init,Context ctx,TextView txtCoinDay) {
		// The value stays null when the read below throws.
		String strShowAnim = null;
		try {
			// getString throws ClassCastException when "showAnim" was saved as another type. The
			// catch then overwrites the value with an empty string and hides the view.
			strShowAnim = init.getString("showAnim", "");
		} catch (Exception e) {
			// 旧版兼容版本 strShowAnim类型升级 向下兼容
			SharedSetting.setShowAnim(ctx, "");
			txtCoinDay.setVisibility(View.GONE);
		}

		// 动画只显示一次
		if (!Util.isEmpty(strShowAnim)) {
			
			// Today's marker is appended to the stored list, so "42/d1" becomes "42/d1,42/d2".
			// showCoinNum later searches this list with contains.
			StringBuilder sbStr = new StringBuilder(init.getString("showAnim", ""));
			sbStr.append(",");
			sbStr.append(init.getString("user_id", "")+"/"+getFormatDay());
			
			SharedSetting.setShowAnim(ctx, sbStr.toString());
		} else {
			// With no saved list, today's marker becomes the whole value.
			SharedSetting.setShowAnim(ctx, init.getString("user_id", "")+"/"+getFormatDay());
		}
		
		// 完结动画
		SharedSetting.setCoinStatus(ctx, 0);
	}
	
	/**
	 * A logged-out user sees btnCoin. A logged-in user has it hidden and gets either a server
	 * check or the local animation check.
	 */
	public static void setIsShowCoinAnim(Context ctx,ImageView btnCoin,TextView txtCoinDay) {
		if (!Util.getLoginStatus(ctx)) {
			btnCoin.setVisibility(View.VISIBLE);
		} else {
			btnCoin.setVisibility(View.GONE);
			// 判断是否在设置的时间内 && 判断是否已经领取金币
			if (!SharedSetting.getNowDayAndUserid(ctx).equals(SharedSetting.getNowDay(ctx))
					&& SharedSetting.getCoinStatus(ctx) < 1) {// 若跨天投放 并且未领取金币
				// 用户拉去数据 是否领取
				getMainCoin(ctx,txtCoinDay);
			} else {
				// This branch runs when the saved marker already equals today's key or the status
				// is already 1. showCoinNum then decides from the status and the showAnim list.
				showCoinNum(ctx,txtCoinDay);
			}
		}
	}
	
	@SuppressLint("SimpleDateFormat") 
	public static String getFormatDay() {
		String nowDay = "";

		// SimpleDateFormat uses the device's default time zone, so the day changes at local
		// midnight. The output has the yyyy-MM-dd form used in the showAnim markers.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		nowDay = sdf.format(new Date());
		
		return nowDay;
	}
	
}
