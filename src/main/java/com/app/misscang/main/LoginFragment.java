/*
 * Runs a login screen with a phone-and-password form and three third-party logins. Every
 * successful login goes through LoginSuccData, which records the user and closes the host
 * activity. Password login sends a query URL and reads a LoginResponce. QZone and SinaWeibo logins
 * use ShareSDK authorization and then login3rd. Alipay login starts the SDK's auth, then polls the
 * static authCode every 1500 ms until SetAuthCode supplies a non-empty value, and then calls
 * login3rd. What LoginSuccData does after saving the user depends on the "type" extra that
 * onCreate reads from the launching intent.
 */
package com.app.misscang.main;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.alipay.sdk.auth.APAuthInfo;
import com.alipay.sdk.auth.AlipaySDK;
import com.app.misscang.R;
import com.app.misscang.bean.LoginResponce;
import com.app.misscang.bean.OtherLoginResponce;
import com.app.misscang.main.frame.ContentFragment;
import com.app.misscang.net.APIManager;
import com.app.misscang.net.FastJsonHttpResponseHandler;
import com.app.misscang.net.JSONObjectHandler;
import com.app.misscang.net.JsonRequest;
import com.app.misscang.pay.AuthCallbackActivity;
import com.app.misscang.pay.Rsa;
import com.app.misscang.tool.Util;
import com.app.misscang.ui.CustomDialog;
import com.app.misscang.util.MadCoin;
import com.app.misscang.util.SharedSetting;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the shared click listener only for the three third-party login icons registered in
 * initview; the other widgets get their own anonymous listeners.
 */
public class LoginFragment extends ContentFragment implements OnClickListener {
	/**
	 * Message.what value that mHandler treats as an Alipay result string in msg.obj.
	 */
	private static final int RQF_LOGIN = 2;
	private View view;
	private EditText edit_phone;
	private EditText edit_password;
	private TextView text_box;
	private TextView text_forget;
	private ImageView image_hide;
	private TextView btn_login;
	/**
	 * Auto-login choice, true by default; the text_box click flips it, and LoginSuccData passes it
	 * to SharedSetting.setLogin.
	 */
	private boolean ischeck = true;
	/**
	 * Launch mode from the intent, 0 when the extra is absent; LoginSuccData branches on 3 versus
	 * any other value and runs the follow handler only for 0.
	 */
	private int type;
	private String mobile_id;
	private CustomDialog progressDialog;
	/**
	 * Starts false; the eye icon's click flips it each time it swaps the password field's input
	 * type.
	 */
	private boolean ishide = false;
	/**
	 * Same value as Activity.RESULT_OK, sent back to the caller when a login completes.
	 */
	private static final int RESULT_OK = -1;
	Context context;
	AuthCallbackActivity authcall;
	/**
	 * Set by the ShareSDK callback to 1 for QZone or 2 for SinaWeibo; an unknown platform keeps
	 * whatever value the field already had.
	 */
	private int loginType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getActivity().getIntent().getIntExtra("type", 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (view != null) { // 判断是否为空，不为空，再判断该view是否已有父view，有的话，把该view中remove掉。
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				// Detaching the cached view from its old parent is needed before it is returned
				// again, because a view that still has a parent cannot be added to a new
				// container; removeAllViews also removes any siblings.
				parent.removeAllViews();
			}
			return view;
		}
		view = inflater.inflate(R.layout.login_view, container, false);
		initview();
		btn_login.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// A blank phone field makes the click do nothing, so checkEdit's phone toast is
				// never reached from here and only a blank password produces a message.
				if (!edit_phone.getText().toString().trim().isEmpty()) {
					if (checkEdit()) {
						login();
					}
				}
			}
		});
		text_box.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!ischeck) {
					// setCompoundDrawables does not size the drawable itself, so its bounds are
					// set to its intrinsic minimum size before it is placed on the left of
					// text_box.
					Drawable drawable = getResources().getDrawable(
							R.drawable.login_icon_auto_press);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					text_box.setCompoundDrawables(drawable, null, null, null);
					ischeck = true;
				} else {
					Drawable drawable = getResources().getDrawable(
							R.drawable.login_icon_auto);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					text_box.setCompoundDrawables(drawable, null, null, null);
					ischeck = false;
				}
			}
		});
		text_forget.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(getActivity(),
						GetbackPwdActivity.class);
				getActivity().startActivity(it);
			}
		});

		image_hide.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!ishide) {
					image_hide.setImageResource(R.drawable.login_key_xxx);
					// The first tap masks the text as a password and sets ishide to true; the next
					// tap shows plain text and resets it.
					edit_password
							.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					ishide = true;

				} else {
					image_hide.setImageResource(R.drawable.login_key_abc);
					edit_password
							.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					ishide = false;
				}
				// Changing the input type can move the caret, so it is put back after the last
				// character.
				edit_password.setSelection(edit_password.length());

			}
		});
		return view;
	}

	/**
	 * Must run after the layout is inflated into view; it caches the widgets and the device id,
	 * and builds the shared progress dialog.
	 */
	private void initview() {
		edit_phone = (EditText) view.findViewById(R.id.editText1);
		edit_password = (EditText) view.findViewById(R.id.editText2);
		text_box = (TextView) view.findViewById(R.id.textView1);
		text_forget = (TextView) view.findViewById(R.id.textView2);
		image_hide = (ImageView) view.findViewById(R.id.img_hide);
		btn_login = (TextView) view.findViewById(R.id.button1);
		edit_phone = (EditText) view.findViewById(R.id.editText1);
		TelephonyManager telephonyManager = (TelephonyManager) getActivity()
				.getSystemService(Context.TELEPHONY_SERVICE);
		mobile_id = telephonyManager.getDeviceId();
		progressDialog = CustomDialog.createDialog(getActivity());
		progressDialog.setCanceledOnTouchOutside(false);
		// The dialog can be dismissed with Back but not by touching outside it.
		progressDialog.setCancelable(true);

		// Alpha 120 out of 255 draws the two separator lines at about 47% opacity.
		view.findViewById(R.id.line1).getBackground().setAlpha(120);
		view.findViewById(R.id.line2).getBackground().setAlpha(120);

		view.findViewById(R.id.imageView3).setOnClickListener(this);
		view.findViewById(R.id.imageView2).setOnClickListener(this);
		view.findViewById(R.id.imageView4).setOnClickListener(this); // 支付宝登陆添加事件

	}

	/**
	 * Checks the trimmed phone first and then the trimmed password, shows a toast for the first
	 * empty one, and returns true only when both are non-empty.
	 */
	private boolean checkEdit() {
		boolean flag = false;
		if (edit_phone.getText().toString().trim().equals("")) {
			Toast.makeText(getActivity(), getString(R.string.not_empty_phone),
					Toast.LENGTH_SHORT).show();
		} else if (edit_password.getText().toString().trim().equals("")) {
			Toast.makeText(getActivity(),
					getString(R.string.not_empty_password), Toast.LENGTH_SHORT)
					.show();
		} else {
			flag = true;
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView3: // qq登陆
			authorize(new QZone(getActivity()));
			break;
		case R.id.imageView2: // 微博登陆
			authorize(new SinaWeibo(getActivity()));
			break;
		case R.id.imageView4: // 支付宝登陆
			doLogin();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the request by appending parameters to JsonRequest.HOST. Only the password is
	 * URL-encoded. For phone "abc", the URL reads
	 * "...m=Users&a=login&user_name=abc&mobile_id=<id>&res=<resolution>&password=<encoded>".
	 */
	private void login() {
		Util.hidekeyboard(getActivity(), edit_password);
		progressDialog.setMessage("登录中...");
		StringBuffer sb = new StringBuffer();
		sb.append(JsonRequest.HOST).append("m=Users").append("&a=login")
				.append("&user_name=")
				.append(edit_phone.getText().toString().trim())
				.append("&mobile_id=").append(mobile_id).append("&res=");
		sb.append(MainApp.getResolution(getActivity())).append("&password=")
				.append(Util.urlEncode(edit_password.getText().toString().trim()));
		String url = sb.toString();
		JsonRequest.get(getActivity(), url,
				new FastJsonHttpResponseHandler<LoginResponce>(getActivity(),
						LoginResponce.class, progressDialog) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							LoginResponce response) {
						if (response != null) {
							if (response.getResult().equals("1")) {
								// Passing null for the nick name makes LoginSuccData store the
								// typed phone number as the user name.
								LoginSuccData(response.getData(), null,
										response.getCoinPop());
							} else {
								// Any result other than "1" shows the server's message; a null
								// response shows nothing.
								Toast.makeText(getActivity(),
										response.getMessage(),
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				});

	}

	@Override
	public void onPause() {
		// Dismissed here so the loading dialog is not left over the screen when the fragment stops
		// being visible.
		progressDialog.dismiss();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Stops the Alipay polling runnable; without this it would keep reposting itself every
		// 1500 ms after the fragment is gone.
		mHandler.removeCallbacks(runnable);
		super.onDestroy();
	}

	// 第三方登陆,qq微博
	private void authorize(Platform plat) {
		plat.getDb().removeAccount();// 移除授权状态和本地缓存,下次授权回重新授权
		// Makes ShareSDK drop web cookies when authorizing, so a previous account's session is not
		// silently reused.
		ShareSDK.removeCookieOnAuthorize(true);

		plat.SSOSetting(true);
		plat.showUser(null);

		plat.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int action, Throwable t) {
				Toast.makeText(getActivity(), getString(R.string.login_auth_fail), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(Platform plat, int action,
					HashMap<String, Object> res) {
				// User id and user name come from the platform's local database after
				// authorization; the platform name selects loginType.
				String userid = plat.getDb().getUserId();

				String name = plat.getDb().getUserName();
				if ("QZone".equals(plat.getDb().getPlatformNname())) {
					loginType = 1;
				} else if ("SinaWeibo".equals(plat.getDb().getPlatformNname())) {
					loginType = 2;
				}
				// Social logins send an empty auth code; only the Alipay path fills that argument.
				login3rd(userid,loginType, name,"");
			}

			@Override
			public void onCancel(Platform platform, int action) {
			}
		});
	}

	/**
	 * Uses the same platform-name mapping as the ShareSDK callback, but the local loginType starts
	 * at 0, so an unrecognised platform is sent as type 0.
	 */
	private void loginInfo(String plat, String userId, String userName) {
		int loginType = 0;
		if ("QZone".equals(plat)) {
			loginType = 1;
		} else if ("SinaWeibo".equals(plat)) {
			loginType = 2;
		}
		login3rd(userId,loginType, userName,"");
	}

	/**
	 * Static, so it is shared by every instance. doLogin clears it, SetAuthCode fills it, and the
	 * polling runnable consumes it.
	 */
	static String authCode  ;
	public static void SetAuthCode(String Code){
		authCode =Code;
	}
	// 轮询等待支付宝授权回调写入的authCode
	Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			// With a code present, logs in once as type 3 and stops. Otherwise it reposts itself
			// after 1500 ms, so polling continues until a code arrives or onDestroy removes it.
			if (!TextUtils.isEmpty(authCode)) {
				login3rd("",3, "支付宝用户",authCode);
				mHandler.removeCallbacks(this);
			}else {
				mHandler.postDelayed(this, 1500);
			}
		}
	};
	
	

	/**
	 * Clears authCode before starting Alipay auth so a code left from an earlier attempt cannot
	 * trigger a login; the first poll runs 1500 ms later.
	 */
	private void doLogin() {
		String appid = "YOUR_ALIPAY_APP_ID";
		String productid = "WAP_FAST_LOGIN";
		String pid = "YOUR_ALIPAY_PARTNER_ID";
		String redirecturi = "authresult://com.android.auth.callback:80";
		APAuthInfo authInfo = new APAuthInfo(appid, productid, redirecturi, pid);
		authCode = null;
		AlipaySDK.auth(getActivity(), authInfo);
		mHandler.postDelayed(runnable, 1500);
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String strRet = (String) msg.obj;
			switch (msg.what) {
			case RQF_LOGIN:// 支付宝请求返回
			{

				// Only the length of this string (14) is used. For
				// "resultStatus={9000};memo={}...", the start moves 14 past "resultStatus=" and
				// the end is at "};memo=", which gives "9000".
				String tradeStatus = "resultStatus={";
				if (!Util.isEmpty(strRet)) {
					int imemoStart = strRet.indexOf("resultStatus=");
					imemoStart += tradeStatus.length();
					int imemoEnd = strRet.indexOf("};memo=");
					tradeStatus = strRet.substring(imemoStart, imemoEnd);
					int resultStatus = Integer.valueOf(tradeStatus);
					switch (resultStatus) {
					case 9000:
						// Splits the text after "result=" on '&'; the second piece is expected to
						// hold the userid field.
						String[] res = getContent(strRet, "result=", null)
								.split("&");
						String user_id = "userid=\""; // 先查找userid的位置
	 
						int Start = res[1].indexOf(user_id);
						Start += user_id.length(); 
						// Drops the last two characters. For res[1] = userid="123"} (length 13),
						// the substring runs from 8 to 11 and gives 123.
						int End = res[1].length() - 2;
						user_id = res[1].substring(Start, End);//用户id
						//进行登录
						login3rd(user_id, 3,"支付宝用户","");
						break;
					default:
						break;
					}
				}
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * Passes an empty user id, so trustLogin adds no app_id field.
	 */
	private String getUserInfo() {

		return trustLogin("YOUR_ALIPAY_PARTNER_ID", "");
	}

	/**
	 * Builds key="value" pairs joined by '&', signs that exact string with Rsa.sign, URL-encodes
	 * the signature, then appends sign and sign_type. For pid P and no user id, the signed part is
	 * app_name="mc"&biz_type="trust_login"&partner="P".
	 */
	private String trustLogin(String pid, String userId) {
		String app_name = "mc";
		String biz_type = "trust_login";
		StringBuilder sb = new StringBuilder();
		sb.append("app_name=\"").append(app_name);
		sb.append("\"&biz_type=\"").append(biz_type).append("\"&partner=\"")
				.append(pid);
		// 原始参数内容
		Log.d("TAG", "UserID = " + userId);
		if (!TextUtils.isEmpty(userId)) {
			// Strips double quotes so the id cannot close its quoted value early.
			String verify = userId.replace("\"", "");
			sb.append("\"&app_id=\"").append(verify);
		}
		sb.append("\"");
		String orderInfo = sb.toString();
		// 私钥生成sign
		String prikey = "YOUR_RSA_PRIVATE_KEY";
		String sign = Rsa.sign(orderInfo, prikey);
		try {
			// UTF-8 is a charset every Java platform must support, so the catch is not expected to
			// run.
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return orderInfo + "&sign=\"" + sign + "\"&" + getSignType();
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	private String getSignType() {
		return "sign_type=\"RSA\"";
	}

	// 从字符串里面截取出指定的参数的值
	private String getContent(String src, String startTag, String endTag) {

		int start = src.indexOf(startTag);

		int length = startTag.length();

		String content = src;
		try {
			start += length;
			if (endTag != null) {

				int end = src.indexOf(endTag);

				content = src.substring(start, end);

			} else {
				content = src.substring(start);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return content;
	}

	private void login3rd(String uid ,int type ,String trueName , String authCode) {
		String source = "Misscang";
		// The channel comes from the manifest meta-data key UMENG_CHANNEL; "Misscang" stays only
		// when the package lookup throws NameNotFoundException.
		try {
			source = getActivity()
					.getPackageManager()
					.getApplicationInfo(getActivity().getPackageName(),
							PackageManager.GET_META_DATA).metaData
					.getString("UMENG_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		MessageFormat format = new MessageFormat(
				getString(R.string.other_login_url));
		// Fills placeholders {0} to {6} of other_login_url in this order: uid, type, trueName,
		// version name, channel, authCode and screen resolution.
		String url = format.format(new Object[] { uid, type, trueName,
				getVersionName(), source, authCode,
				MainApp.getResolution(getActivity()) });
		APIManager.data(url, getActivity(), new JSONObjectHandler() {
			@Override
			public void doing() {
				try {
					// Only result 1 logs in. "data" holds a JSON string that is parsed again to
					// read userId and userName; other results and parse errors leave the screen as
					// is.
					if (getData() != null && getData().getInt("result") == 1) {
						JSONObject jsonObject = new JSONObject(getData()
								.getString("data"));
						LoginSuccData(jsonObject.getString("userId"),
								jsonObject.getString("userName"), getData()
										.getString("coinPop"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, progressDialog, getString(R.string.loading_login));
	}

	/**
	 * Works like the password login but reads an OtherLoginResponce, so the nick name comes from
	 * the server; results other than "1" give no message.
	 */
	private void otherLogin(String url) {
		progressDialog.setMessage("登录中...");
		JsonRequest.get(getActivity(), url,
				new FastJsonHttpResponseHandler<OtherLoginResponce>(
						getActivity(), OtherLoginResponce.class,
						progressDialog) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							OtherLoginResponce response) {
						if (response != null) {
							if (response.getResult().equals("1")) {
								LoginSuccData(response.getData().getUserId(),
										response.getData().getUserName(),
										response.getCoinPop());
							}
						}
					}
				});
	}

	/**
	 * Reads the version of the fixed package name "com.app.misscang"; returns null if that package
	 * is not found.
	 */
	private String getVersionName() {
		PackageManager packageManager = getActivity().getPackageManager();
		String versionName = null;
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(
					"com.app.misscang", 0);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Resets the per-user order and unpaid state before the user is stored. An empty nick name
	 * means a password login, so the phone field becomes the saved user name; otherwise the nick
	 * name is saved. The push alias is then set to the user id and coins are refreshed.
	 */
	private void LoginSuccData(String user_id, String nick_name,
			String coinPopUrl) {
		MainApp.getAppInstance().resetOrderList(user_id);
		MainApp.getAppInstance().updateHasNoPay(user_id);
		MainApp app = (MainApp) getActivity().getApplicationContext();
		if (Util.isEmpty(nick_name)) {
			String name = edit_phone.getText().toString().trim();
			app.setUser_name(name);
			app.setUser_id(user_id);
			app.setCoinpopUrl(coinPopUrl);
			SharedSetting.setUser_id(getActivity(), user_id);
			SharedSetting.setUser_name(getActivity(), name);
		} else {
			app.setUser_name(nick_name);
			app.setCoinpopUrl(coinPopUrl);
			app.setUser_id(user_id);
			SharedSetting.setUser_id(getActivity(), user_id);
			SharedSetting.setNick_name(getActivity(), nick_name);
		}
		if (ischeck) {
			SharedSetting.setLogin(getActivity(), true);
		} else {
			SharedSetting.setLogin(getActivity(), false);
		}
		JPushInterface.setAlias(getActivity(), user_id, null);
		MadCoin.getCoin(getActivity());
		// Any type except 3 queries singlable_url with (user id, 0, 0). When totals > 0 it keeps
		// the response and availableCount, then returns RESULT_OK, finishes the activity and shows
		// a toast.
		if (type != 3) {
			final ProgressDialog dialog = ProgressDialog.show(getActivity(),
					"", getString(R.string.loading));
			dialog.show();
			MessageFormat format = new MessageFormat(
					getString(R.string.singlable_url));
			String url = format.format(new Object[] {
					MainApp.getAppInstance().getUser_id(), 0, 0 });
			APIManager.data(url, getActivity(), new JSONObjectHandler() {
				@Override
				public void doing() throws Exception {
					if (getData().getJSONObject("data").getInt("totals") > 0) {
						MainApp.getAppInstance().setShowJSONObjectTmp(getData());
						MainApp.getAppInstance().setAvailableCount(
								getData().getJSONObject("data").getInt(
										"availableCount"));
						// Persists a flag that pending orders exist, to be read elsewhere after
						// login.
						MainApp.mShard.edit()
								.putBoolean("loginHasShowOrder", true).commit();
					}
					dialog.dismiss();
					getActivity().setResult(RESULT_OK, new Intent());
					getActivity().finish();
					Toast.makeText(getActivity(), getString(R.string.login_success),
							Toast.LENGTH_SHORT).show();
				}
			});
		} else if (type == 3) {
			final ProgressDialog dialog = ProgressDialog.show(getActivity(),
					"", getString(R.string.loading));
			dialog.show();
			MessageFormat format = new MessageFormat(
					getString(R.string.singlable_url));
			String url = format.format(new Object[] { MainApp.getAppInstance()
					.getUser_id(), 0 });
			APIManager.data(url, getActivity(), new JSONObjectHandler() {
				@Override
				public void doing() throws Exception {
					if (getData().getJSONObject("data").getInt("totals") > 0) {
						MainApp.getAppInstance().setShowJSONObjectTmp(getData());
						MainApp.mShard.edit()
								.putBoolean("loginHasShowOrder", true).commit();
					}
					dialog.dismiss();
					getActivity().setResult(RESULT_OK, new Intent());
					getActivity().finish();
				}
			});
		} else if (type != 0) {
			Intent it = new Intent(getActivity(), UserInfoActivity.class);
			getActivity().startActivity(it);
			Toast.makeText(getActivity(), getString(R.string.login_success),
					Toast.LENGTH_SHORT).show();
		}
		// Runs synchronously, before the request above answers. The handler is cleared right after
		// running so it fires only once.
		if (type == 0 && app.getFollowHandler() != null) {
			app.getFollowHandler().run();
			app.setFollowHandler(null);
		}
	}
}
