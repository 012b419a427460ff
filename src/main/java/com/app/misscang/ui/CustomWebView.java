package com.app.misscang.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.app.misscang.R;
import com.app.misscang.data.DataGoodsNorms;
import com.app.misscang.data.DataSpeciallist;
import com.app.misscang.data.OrderItem;
import com.app.misscang.data.ShareDialog;
import com.app.misscang.main.GoodsDetailActivity;
import com.app.misscang.main.LoginActivity;
import com.app.misscang.main.MainApp;
import com.app.misscang.main.OrderDealOkActivity;
import com.app.misscang.main.OrderNewActivity;
import com.app.misscang.main.PromotionDetailActivity;
import com.app.misscang.main.SpecialGoodsActivity;
import com.app.misscang.main.UserInfoActivity;
import com.app.misscang.main.UserOrderDetailActivity;
import com.app.misscang.net.APIManager;
import com.app.misscang.tool.MD5;
import com.app.misscang.tool.Util;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomWebView extends WebView {
	/**
	 * Told after each page load whether the view can go back, so the host can show or hide its
	 * close control.
	 */
	private HideCloseListener hideClose;

	public interface HideCloseListener {
		void setHideClose(boolean flag);
	}

	public HideCloseListener getHideClose() {
		return hideClose;
	}

	public void setHideClose(HideCloseListener hideClose) {
		this.hideClose = hideClose;
	}

	/**
	 * False from page start to page finish; while false, scripts are queued in jsCommand instead
	 * of run.
	 */
	private boolean isJsCanRunnable = false;
	/**
	 * Scripts waiting for the current page to finish; onPageFinished runs them in insertion order
	 * and then clears the list.
	 */
	private List<String> jsCommand = new ArrayList<String>();
	/**
	 * Every dialog, toast, navigation and activity result in this class goes through this
	 * Activity.
	 */
	private Activity activity;

	public CustomWebView(Context context) {

		super(context);

		init();

	}

	public CustomWebView(Context context, AttributeSet attrs) {

		super(context, attrs);

		init();

	}

	public CustomWebView(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);

		init();

	}

	/**
	 * Shared by all three constructors; the cast throws ClassCastException if the view is created
	 * with a context that is not an Activity.
	 */
	private void init() {

		activity = (Activity) getContext();

		MainApp.getAppInstance().setWebViewSetting(this);

		setWebViewClient(webViewClient);
		setWebChromeClient(new MyWebChromeClient());
	}

	private class MyWebChromeClient extends WebChromeClient {

		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

			// Shows the page's alert text in the upimg_dialog layout with its linearLayout1 hidden
			// and one confirm button; returning true keeps the WebView from showing its own alert.
			final Dialog upDlg = new Dialog(activity, R.style.dialog);
			upDlg.setContentView(R.layout.upimg_dialog);
			upDlg.setCanceledOnTouchOutside(false);
			upDlg.setCancelable(true);
			upDlg.findViewById(R.id.linearLayout1).setVisibility(View.GONE);
			TextView textView_msg = (TextView) upDlg.findViewById(R.id.textView_msg);
			textView_msg.setText(message);

			TextView textView_btn = (TextView) upDlg.findViewById(R.id.textView_btn);
			textView_btn.setText(activity.getString(R.string.sure));
			textView_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					upDlg.dismiss();
					result.confirm();
				}
			});
			upDlg.show();
			// The result is confirmed right after the dialog is shown as well as in the button
			// handler, so the page's script continues without waiting for the tap.
			result.confirm();
			return true;
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			// The title listener is optional; without one the title is only passed to the default
			// handler.
			if (ontitle != null) {
				ontitle.setWebViewTitle(title);
			}
			super.onReceivedTitle(view, title);
		}

		public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota,
				WebStorage.QuotaUpdater quotaUpdater) {
			// Grants twice the requested space, e.g. a request of 1 MB yields a 2 MB quota.
			quotaUpdater.updateQuota(2 * spaceNeeded); // twice the space needed
		}

		/**
		 * Each overload stores the callback first, because selectImage and chosePic hand it to
		 * MainApp; this three-argument form offers gallery or camera, the others go straight to
		 * the gallery.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {

			mUploadMessage = uploadMsg;
			selectImage();

		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
			mUploadMessage = uploadMsg;
			chosePic();
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg) {

			mUploadMessage = uploadMsg;
			chosePic();
		}

	}

	public final static int FILECHOOSER_RESULTCODE = 1;

	/**
	 * Callback of the page's pending file input; set by openFileChooser and answered with null and
	 * cleared when the picker dialog is cancelled.
	 */
	private ValueCallback<Uri> mUploadMessage;

	// 照相
	private static final int REQ_CAMERA = 2;
	/**
	 * Request codes passed to startActivityForResult so the host Activity can tell a camera result
	 * from a gallery result.
	 */
	private static final int REQ_CHOOSE = 3;

	/**
	 * Returns true only when external storage reports MEDIA_MOUNTED; otherwise shows a toast and
	 * returns false.
	 */
	public final boolean checkSDcard() {
		boolean flag = false;
		// 判断sdcard是否挂载
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			flag = true;
		} else {
			Toast.makeText(activity, "请插入手机存储卡再使用本功能", Toast.LENGTH_SHORT).show();
		}
		return flag;
	}

	protected final void selectImage() {
		if (!checkSDcard())
			return;
		String[] selectPicTypeStr = { "相册图片", "拍照" };
		// Item index 0 opens the gallery picker and index 1 the camera.
		Dialog dialog = new AlertDialog.Builder(activity)
				.setItems(selectPicTypeStr, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 0 相册选图，1 拍照
						switch (which) {
						case 0:
							chosePic();
							break;
						case 1:
							openCarcme();
							break;
						}
					}
				}).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		// Cancelling by back or by touching outside answers the page's file input with null, so
		// the page is not left waiting.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				mUploadMessage.onReceiveValue(null);
				mUploadMessage = null;
			}
		});
		dialog.show();

	}

	String imagePaths;
	Uri cameraUri;

	/**
	 * Builds a file path under external storage at /misscang/temp/<current millis>.jpg, creating
	 * the parent folders when the file is absent and deleting an existing file, then asks the
	 * camera to write the full image there. The callback, path and Uri go to MainApp because the
	 * result arrives in the Activity, not in this view.
	 */
	private void openCarcme() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		imagePaths = Environment.getExternalStorageDirectory().getPath() + "/misscang/temp/" +
				System.currentTimeMillis() + ".jpg";
		File vFile = new File(imagePaths);
		if (!vFile.exists()) {
			File vDirPath = vFile.getParentFile();
			vDirPath.mkdirs();
		} else {
			if (vFile.exists()) {
				vFile.delete();
			}
		}

		cameraUri = Uri.fromFile(vFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		activity.startActivityForResult(intent, REQ_CAMERA);

		MainApp.getAppInstance().setmUploadMessage(mUploadMessage);
		MainApp.getAppInstance().setImagePath(imagePaths);
		MainApp.getAppInstance().setCameraUri(cameraUri);
	}

	/**
	 * Opens a system chooser for any image type; the callback is stored in MainApp for the
	 * Activity's result handling.
	 */
	private void chosePic() {
		Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT); // "android.intent.action.GET_CONTENT"
		String IMAGE_UNSPECIFIED = "image/*";
		innerIntent.setType(IMAGE_UNSPECIFIED); // 查看类型
		Intent wrapperIntent = Intent.createChooser(innerIntent, null);
		activity.startActivityForResult(wrapperIntent, REQ_CHOOSE);
		MainApp.getAppInstance().setmUploadMessage(mUploadMessage);

	}

	private WebViewClient webViewClient = new WebViewClient() {
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith("misscang://")) {

				String[] urlSegs = url.split("\\?", 2);
				String command = urlSegs[0];
				JSONObject params = new JSONObject();
				JSONObject params_shareConf = new JSONObject();
				try {
					Map<String, String> map = new HashMap<String, String>();
					if (urlSegs.length == 2) {
						String[] paraStrs = urlSegs[1].split("&");
						for (String pair : paraStrs) {
							// A pair is used only when splitting on "=" gives exactly two parts;
							// values are URL-decoded as UTF-8.
							String[] kv = pair.split("=");
							if (kv.length == 2) {
								map.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
								// params is rebuilt from the whole map after each pair other than
								// shareConf, so "a=1&b=2" ends as {a:1,b:2}; the shareConf value
								// is parsed as a JSON object of its own. An exception stops
								// parsing, keeping what was built so far.
								if (!"shareConf".equals(kv[0])) {
									params = new JSONObject(map);
								} else {
									params_shareConf = new JSONObject(URLDecoder.decode(kv[1],
											"UTF-8"));
								}
								if ("isCart".equals(kv[0])) {
									if ("1".equals(kv[1])) {
									}
								}
								// With isCheck=1 the OS reply is sent while parsing, before the
								// command is dispatched.
								if ("isCheck".equals(kv[0])) {//判断是否安卓
									if ("1".equals(kv[1])) {
										loadUrl("javascript:getOS(android)");
									}
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (command.equals("misscang://checkOS")) {
					loadUrl("javascript:getOS(android)");
				} else if (command.equals("misscang://paySuccess")) {// 支付成功
					try {
						String payNo = params.getString("payno");
						getPaySuccess(payNo);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (command.equals("misscang://payFalure")) {// 支付失败
					try {
						Toast.makeText(activity, params.getString("desc"), Toast.LENGTH_SHORT)
								.show();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (command.equals("misscang://checkLogin")) {// 检查登录状态
					String uid = MainApp.getAppInstance().getUser_id();
					// The user id is placed into the isLogin call without quotes.
					loadUrl("javascript:isLogin(" + uid + ")");
					return true;
				} else if (command.equals("misscang://login")) {
					String return_url = null;
					if (params != null && params.has("return_url"))
						try {
							return_url = params.getString("return_url");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					// A return_url parameter is loaded directly; without it loginToApp decides
					// between login screen, user info or reload.
					if (return_url == null)
						loginToApp(params);
					else
						loadUrl(return_url);
				} else if (command.equals("misscang://close")) {// 关闭当前页面
					activity.finish();
				} else if (command.equals("misscang://backHome")) {// 返回首页
					goHome();
				} else if (command.equals("misscang://buy")) {// 直接购买
					// goods_id, num and spec_id are comma-separated parallel lists; goods_id=5,7
					// num=1,2 spec_id=3,4 adds items (5,1,3) and (7,2,4). A missing key, a
					// non-number or a shorter list throws and is swallowed, leaving items added
					// before it in the order list and the order screen unopened.
					try {
						String StrGoodsId = params.getString("goods_id");
						String strNum = params.getString("num");
						String StrSpecId = params.getString("spec_id");
						String gsId[] = StrGoodsId.split("\\,");
						String num[] = strNum.split("\\,");
						String specId[] = StrSpecId.split("\\,");

						for (int i = 0; i < gsId.length; i++) {
							OrderItem item = new OrderItem();
							item.gsId = gsId[i];
							item.num = Integer.valueOf(num[i]);
							item.specId = Integer.valueOf(specId[i]);
							MainApp.getAppInstance().addOrderList(item, true);
						}
						entraceOrderView();
					} catch (Exception e) {
					}
				} else if (command.equals("misscang://goods")) {// 商品详情
					Intent it = new Intent(activity, GoodsDetailActivity.class);
					try {
						it.putExtra("GoodsDetailActivity_gsId", params.getString("goodsId"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					activity.startActivity(it);
				} else if (command.equals("misscang://coupon")) {
					// Hands the coupon code back to the calling Activity as RESULT_OK and finishes
					// this one; the intent's target class is not started.
					Intent intent = new Intent(activity, OrderNewActivity.class);
					try {
						intent.putExtra("couponCode", params.getString("coupon"));
						activity.setResult(Activity.RESULT_OK, intent);
						activity.finish();
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else if (command.equals("misscang://special")) {// 推荐商品
					Intent it = new Intent(activity, SpecialGoodsActivity.class);
					try {
						it.putExtra("SpecialGoodsActivity_gsId", params.getString("specialId"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					activity.startActivity(it);
					return true;
				} else if (command.equals("misscang://activity")) {// 活动专题详情
					Intent it = new Intent(activity, PromotionDetailActivity.class);
					try {
						it.putExtra("PromotionDetailActivity_activityId", params
								.getString("activityId"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					activity.startActivity(it);
				} else if (command.equals("misscang://share")) {
					// shareTypes comes from the "type" fields of shareConf's shareData array; if
					// parsing fails before it is built it stays null and ShareDialog receives
					// false as its second argument.
					int[] shareTypes = null;
					DataSpeciallist mDataSp = new DataSpeciallist();
					int showType = 0;
					try {
						if (!Util.isEmpty(MainApp.getAppInstance().getSpecial_id())) {
							mDataSp.spId = MainApp.getAppInstance().getSpecial_id();
						}

						mDataSp.imgUrl = params.getString("imgUrl");
						mDataSp.share_content = params.getString("shareContent");
						mDataSp.share_title = params.getString("shareTitle");
						mDataSp.activeUrl = params.getString("activeUrl");
						showType = Integer.valueOf(params.getString("showType"));
						JSONArray jsonArr = params_shareConf.getJSONArray("shareData");
						shareTypes = new int[jsonArr.length()];
						for (int i = 0; i < jsonArr.length(); i++) {
							shareTypes[i] = Integer.valueOf(jsonArr.getJSONObject(i).getString(
									"type"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// dialogFlag stays false from opening a share dialog until its closeDialog
					// callback, so repeated share links open only one dialog.
					if (dialogFlag) {
						new ShareDialog(activity, shareTypes != null, showType, shareTypes, null, mDataSp, 0,
								new ShareDialog.ShareDialogCallBack() {

									@Override
									public void shareState(int isShare) {

									}

									@Override
									public void onResult(int id) {

									}

									@Override
									public void closeDialog() {
										dialogFlag = true;
									}
								});
						if (MainApp.getAppInstance().getShareFromWap() == 1) {
							loadUrl("javascript:shareResult("
									+ MainApp.getAppInstance().getShareFromWap() + ",android)");
						}
						dialogFlag = false;
					}

				} else if (command.equals("misscang://order")) {// 用户订单
					// When not logged in the order link is ignored.
					if (Util.getLoginStatus(activity)) {// 有登陆
						Intent it = new Intent(activity, UserOrderDetailActivity.class);
						try {
							it.putExtra("order_no", params.getString("orderno"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						activity.startActivity(it);

					}
				}
				return true;
			}
			return super.shouldOverrideUrlLoading(view, url);
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Pauses script execution so calls made during loading wait for onPageFinished.
			isJsCanRunnable = false;
			super.onPageStarted(view, url, favicon);
		};

		public void onPageFinished(WebView view, String url) {
			// The listener gets true when the history allows going back.
			if (hideClose != null) {
				if (view.canGoBack()) {
					hideClose.setHideClose(true);
				} else {
					hideClose.setHideClose(false);
				}
			}
			// Marks the page ready before flushing, so scripts sent from here on run at once.
			isJsCanRunnable = true;
			if (jsCommand.size() != 0) {
				for (String javascript : jsCommand) {
					loadUrl("javascript:" + javascript);
				}
				jsCommand.clear();
			}

			super.onPageFinished(view, url);
		}
	};

	private TitleOnListener ontitle;

	public TitleOnListener getOnWebtitle() {
		return ontitle;
	}

	public void setOnWebtitle(TitleOnListener ontitle) {
		this.ontitle = ontitle;
	}

	public interface TitleOnListener {
		void setWebViewTitle(String title);
	}

	/**
	 * Marks the current Activity RESULT_OK and opens the payment-success screen with the pay
	 * number and method "web"; the current Activity is not finished here.
	 */
	private void getPaySuccess(String no) {

		activity.setResult(Activity.RESULT_OK, new Intent());
		Intent itok = new Intent(activity, OrderDealOkActivity.class);
		itok.putExtra("pay_no", no);
		itok.putExtra("pay_method", "web");
		activity.startActivity(itok);

	}

	/**
	 * Serializes params to JSON text, or the literal null, and a null returnUrl to an empty
	 * string; invokeWap("login", {uid:"8"}, null) produces invokeWap('login', {"uid":"8"}, '').
	 */
	public void invokeWap(String command, Map params, String returnUrl) {
		String paramString = null;

		if (params == null) {
			paramString = "null";
		} else {
			JSONObject json = new JSONObject(params);
			paramString = json.toString();

		}

		stringByEvaluatingJavaScriptFromString("invokeWap('" + command + "', " + paramString
				+ ", '" + (returnUrl == null ? "" : returnUrl) + "')");
	}

	/**
	 * Runs the script now if the page has finished loading, otherwise queues it for
	 * onPageFinished.
	 */
	public void stringByEvaluatingJavaScriptFromString(String javascript) {
		if (isJsCanRunnable) {
			loadUrl("javascript:" + javascript);
		} else {
			jsCommand.add(javascript);

		}
	}

	/**
	 * When logged in, sends the uid and a key (MD5 of uid joined with APIManager.preEncrypt) to
	 * the page's login handler, then runs runnable; otherwise opens the login screen with type 0
	 * and registers the same work as MainApp's follow handler.
	 */
	private void loginToApp(Runnable runnable) {
		if (Util.getLoginStatus(activity)) { // 有登陆
			Map params = new HashMap();
			String uid = MainApp.getAppInstance().getUser_id();
			params.put("uid", uid);
			params.put("key", MD5.Md5(uid + APIManager.preEncrypt));
			invokeWap("login", params, null);
			if (runnable != null) {
				runnable.run();
			}
		} else {
			Intent intent = new Intent(activity, LoginActivity.class);
			intent.putExtra("type", 0);
			activity.startActivity(intent);
			MainApp.getAppInstance().setFollowHandler(new Runnable() {

				@Override
				public void run() {
					Map params = new HashMap();
					String uid = MainApp.getAppInstance().getUser_id();
					params.put("uid", uid);
					params.put("key", MD5.Md5(uid + APIManager.preEncrypt));
					invokeWap("login", params, null);
					if (runnable != null) {
						runnable.run();
					}
				}
			});
		}

	}

	/**
	 * Logged in: type 1 opens user info and stops, otherwise reload 1 reloads the page. Logged
	 * out: opens the login screen with type 1 and registers no follow-up.
	 */
	private void loginToApp(JSONObject params) {
		if (Util.getLoginStatus(activity)) { // 有登陆
			int type = 0;
			if (params != null && params.has("type")) {
				try {
					type = params.getInt("type");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (type == 1) {
					Intent intent = new Intent(activity, UserInfoActivity.class);
					activity.startActivity(intent);
					return;
				}
			}
			int reload = 0;
			if (params != null && params.has("reload")) {
				try {
					reload = params.getInt("reload");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (reload == 1) {
					reload();
				}
			}

		} else {
			Intent intent = new Intent(activity, LoginActivity.class);
			intent.putExtra("type", 1);
			activity.startActivity(intent);
		}
	}

	/**
	 * Same flow as the Runnable version of loginToApp, but passes wapUrl as the return URL and
	 * runs nothing afterwards.
	 */
	private void loginToWap(final String wapUrl) {
		if (Util.getLoginStatus(activity)) { // 有登陆
			Map params = new HashMap();
			String uid = MainApp.getAppInstance().getUser_id();
			params.put("uid", uid);
			params.put("key", MD5.Md5(uid + APIManager.preEncrypt));
			invokeWap("login", params, wapUrl);
		} else {
			Intent intent = new Intent(activity, LoginActivity.class);
			intent.putExtra("type", 0);
			activity.startActivity(intent);
			MainApp.getAppInstance().setFollowHandler(new Runnable() {

				@Override
				public void run() {
					Map params = new HashMap();
					String uid = MainApp.getAppInstance().getUser_id();
					params.put("uid", uid);
					params.put("key", MD5.Md5(uid + APIManager.preEncrypt));
					invokeWap("login", params, wapUrl);
				}
			});
		}

	}

	public void goHome() {
		MainApp.getAppInstance().goHome();
	}

	/**
	 * Opens order creation, which reads the items added to MainApp's order list.
	 */
	void entraceOrderView() {
		Intent intent = new Intent(activity, OrderNewActivity.class);
		intent.putExtra("fromPage", "购物车图标");
		activity.startActivity(intent);

	}

	String compressPath = "";

	DataGoodsNorms norm;

	View mBuyBag;

	TextView mSize;

	Animation anim;
	/**
	 * True while no share dialog from this view is open.
	 */
	private boolean dialogFlag = true;
	DataGoodsNorms[] dgns;

}
