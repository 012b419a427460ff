/*
 * Drives an order confirmation screen built on the order list that MainApp holds for the whole
 * app. It loads cart items and promotions from the server, draws goods rows and promotion rows,
 * and lets the user toggle promotions, coupons, invoice details and the address. It then submits
 * the order and hands off either to a payment routine or to a pay-for-me share flow. Each onResume
 * calls netData; its first successful response fills dops and gsActIds, after which parseJson
 * builds the rows and countAllPrice fetches totals and merges the server's promotion list back
 * into dops. The canSele flag blocks checkbox taps while a price request is pending, and
 * commitIsOk tells onPause and onDestroy whether to save selections or remove the ordered items.
 */
package com.app.misscang.main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.misscang.R;
import com.app.misscang.bean.AddResponce;
import com.app.misscang.bean.AddressData;
import com.app.misscang.bean.AddrlistResponce;
import com.app.misscang.bean.AttrinfoResponce;
import com.app.misscang.bean.CartItemResponce;
import com.app.misscang.bean.DataPromotion;
import com.app.misscang.bean.GoodsData;
import com.app.misscang.bean.GoodsPriceResponce;
import com.app.misscang.bean.PaymentResponce;
import com.app.misscang.data.DataGoods;
import com.app.misscang.data.DataGoodsNorms;
import com.app.misscang.data.OrderItem;
import com.app.misscang.data.ParseJsonData;
import com.app.misscang.data.ShareDialog;
import com.app.misscang.data.ShareDialog.ShareDialogCallBack;
import com.app.misscang.net.APIManager;
import com.app.misscang.net.FastJsonHttpResponseHandler;
import com.app.misscang.net.JsonRequest;
import com.app.misscang.tool.Util;
import com.app.misscang.ui.CustomDialog;
import com.app.misscang.ui.Payment;
import com.app.misscang.util.PayTools;
import com.app.misscang.util.UMLouDou;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for clicks on the fixed controls itself, while promotion rows and cart rows get their
 * own listeners; the two kinds of row stay in step through the activity ids stored in gsActIds.
 */
@SuppressLint("NewApi")
public class OrderNewActivity extends BaseActivity implements OnClickListener {
	LinearLayout mLayout;
	TextView textDoings;
	/**
	 * Goods price from the last goodsPrice response; upatePrice shows it with allNum in
	 * txt_allprice.
	 */
	private float allPrice = 0f;
	TextView txt_consignee;
	TextView txt_address;
	TextView txt_phone;
	TextView txt_date;
	TextView txt_bz;
	TextView txt_fp;
	/**
	 * Spec data parsed from the cart response and handed to every CartItemView;
	 * getDataGoodsNormsById walks it without a null check, so it may only be called after
	 * parseJson has filled it.
	 */
	private DataGoodsNorms[] dgns;
	String remark;
	/**
	 * Sent as is_invoice when the order is added: 1 when an invoice is requested, otherwise 0.
	 */
	int is_invoice;
	String invoice = "";

	private Button otherPayBtn;

	/**
	 * User preferences file, read for pay_type, the invoice mode (2 shows the saved title, 1 the
	 * personal label), str_invoice and str_remark.
	 */
	private SharedPreferences init;
	private RelativeLayout layout_pay;

	private float share_reward;
	private IWXAPI api;
	/**
	 * Address id taken from the default entry in the addrlist response and sent as address_id; it
	 * stays 0 until that response arrives.
	 */
	private int adress_id;

	private ShareDialog shareDialog;
	/**
	 * orderNum, payTime, orderPrice and proxyPayUrl are filled only on the share-payment path and
	 * forwarded to OtherPaySuccessActivity.
	 */
	private String orderNum;
	private int payTime;
	private String orderPrice;
	private String proxyPayUrl;
	private int allNum;
	private CustomDialog progressDialog;

	/**
	 * Set from the coupon picker's result (request 110); when non-empty it goes into every
	 * goodsPrice request, and into the add request while the coupon promotion is selected. A
	 * successful order clears it.
	 */
	private String couponCode;
	String[] doingsArr;
	/**
	 * Follows isSale in the goodsPrice response; gates the buy and share buttons and sets their
	 * style in updateIsCommit.
	 */
	boolean isCommit = true;
	Handler mHandler = new Handler();

	/**
	 * Edit mode, in which cart rows show a delete button in place of their checkbox.
	 */
	boolean isRecyleBack;
	private ImageView recyleView;
	private LinearLayout activityItemLayout;

	/**
	 * Closes the screen when an "EndOrderNewActivity" broadcast arrives; registered in onCreate
	 * and unregistered in onDestroy.
	 */
	BroadcastReceiver endReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onDestroy() {
		// Once an order has gone through, the selected rows are removed from the order list and
		// the remaining state is saved; otherwise onPause has already saved the selections.
		unregisterReceiver(endReceiver);
		if (commitIsOk) {
			commitIsOk = false;
			removeAllSeleItem();
			saveState();
		}
		super.onDestroy();
	}

	@Override
	protected void clearData() {
		// Drops references to the parsed specs, dialogs and payment helper so they can be
		// reclaimed.
		dgns = null;
		doingsArr = null;
		progressDialog = null;
		payMent = null;
		shareDialog = null;
	}

	// Stores the promotion selections and the order list
	void saveState() {
		// crazyCoin is skipped because netData always starts it unselected; every other promotion
		// is written as "1" or "0" under "activityid" plus its id, which netData reads back on the
		// next load.
		for (DataPromotion dop : dops) {
			if (!dop.activityId.equals("crazyCoin")) {
				MainApp.getAppInstance().mCache.put("activityid" + dop.activityId,
						dop.isSele ? "1" : "0");
			}
		}
		MainApp.getAppInstance().saveUpdateOrderItemList();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		{
			// Registered before the possible early return, so the unregister in onDestroy always
			// has a matching registration.
			IntentFilter iFilter = new IntentFilter();
			iFilter.addAction("EndOrderNewActivity");
			registerReceiver(endReceiver, iFilter);
		}
		setContentView(R.layout.order_view);
		// Queries pay-for-me support early; the callback toggles ll_pay and button_now_pay even
		// when the empty-state layout is shown.
		getShareState();
		findViewById(R.id.btn_back).setOnClickListener(this);
		// Non-cancelable progress dialog, passed to the order request handler and to the payment
		// routines.
		progressDialog = CustomDialog.createDialog(this);
		progressDialog.setCancelable(false);

		Intent it = getIntent();
		// A true "OrderNewActivity_isShowNo" extra skips the empty check and the top-layout setup,
		// so the full screen is built even with an empty list.
		if (it != null
				&& !it.getBooleanExtra("OrderNewActivity_isShowNo", false)) {
			findViewById(R.id.layout_top).setVisibility(View.VISIBLE);
			// The spinner shows only when there are items to load; parseJson hides it.
			findViewById(R.id.progressBar1).setVisibility(
					MainApp.getAppInstance().getOrderList().isEmpty() ? View.GONE
							: View.VISIBLE);
			// With nothing to order and no unpaid orders, the screen shows the empty layout and
			// returns before initView. mLayout, recyleView and the address fields stay null, and
			// isShowNo keeps onResume from fetching addresses.
			if (MainApp.getAppInstance().getOrderList().isEmpty()
					&& !MainApp.getAppInstance().hasNoPay) {
				isShowNo = true;
				findViewById(R.id.layout_no).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_no).setOnClickListener(this);
				return;
			}
		}
		recyleView = (ImageView) findViewById(R.id.btn_recyle);
		recyleView.setVisibility(View.VISIBLE);
		recyleView.setOnClickListener(this);

		initView();
		txt_consignee = (TextView) findViewById(R.id.txt_consignee);
		txt_address = (TextView) findViewById(R.id.txt_address);
		txt_phone = (TextView) findViewById(R.id.txt_phone);
		txt_date = (TextView) findViewById(R.id.txt_date);
		txt_bz = (TextView) findViewById(R.id.txt_bz);
		txt_fp = (TextView) findViewById(R.id.txt_fp);
		// MODE_MULTI_PROCESS exists from API 11 on and makes the file reload when other processes
		// change it; older versions fall back to MODE_PRIVATE.
		init = getSharedPreferences("com.app.misscang.user",
				Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
		// Payment method defaults to 5 when none has been stored; onClick and getUrl read this
		// value from MainApp.
		MainApp.getAppInstance().cur_pos = init.getInt("pay_type", 5);
		MainApp.getAppInstance().setLayoutPayText(layout_pay,
				MainApp.getAppInstance().cur_pos, false);

		final View activityRootView = findViewById(R.id.top_root);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// Gap between the window's root view and this screen's root view,
						// recomputed on every layout pass.
						int heightDiff = activityRootView.getRootView()
								.getHeight() - activityRootView.getHeight();
						// onGlobalLayout fires on many layout passes; comparing with lastDiff
						// makes each show or hide, and its scroll, happen once per change of the
						// gap.
						if (lastDiff != heightDiff) {
							lastDiff = heightDiff;
							// Example at density 2: 200dp is 400px, so a 600px gap hides the
							// bottom bar and scrolls down by 240px; when the gap drops back, the
							// bar returns and the view scrolls back 240px.
							if (heightDiff > Util.dip2px(OrderNewActivity.this,
									200)) {
								findViewById(R.id.layout_bottom2).setVisibility(
										View.GONE);
								((ScrollView) findViewById(R.id.scrollView2)).scrollBy(0,
										Util.dip2px(OrderNewActivity.this, 120));
							} else {
								findViewById(R.id.layout_bottom2).setVisibility(
										View.VISIBLE);
								((ScrollView) findViewById(R.id.scrollView2)).scrollBy(0,
										Util.dip2px(OrderNewActivity.this, -120));
							}
						}
					}
				});
	}

	/**
	 * Switches every cart row between checkbox mode and delete mode; only children tagged with a
	 * CartItemView are touched.
	 */
	void setRecyleView() {
		for (int i = 0; i < mLayout.getChildCount(); i++) {
			View v = mLayout.getChildAt(i);
			Object obj = v.getTag();
			if (obj instanceof CartItemView) {
				v.findViewById(R.id.checkbox1).setVisibility(
						isRecyleBack ? View.GONE : View.VISIBLE);
				v.findViewById(R.id.btn_del).setVisibility(
						isRecyleBack ? View.VISIBLE : View.GONE);
			}
		}
	}

	@SuppressLint("NewApi")
	void initView() {
		otherPayBtn = (Button) findViewById(R.id.btn_other_pay);
		otherPayBtn.setOnClickListener(this);

		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

		mLayout = (LinearLayout) findViewById(R.id.linearLayout1);
		textDoings = (TextView) findViewById(R.id.text_doings);

		layout_pay = (RelativeLayout) findViewById(R.id.layout_pay);

		((TextView) findViewById(R.id.textView_free)).setText(
				Html.fromHtml(getString(R.string.exemption_from_postage)
						+ "<font color=#000000>" + "<b>0</b>" + "</font>"
						+ getString(R.string.gs_yuan)));

		// setLayerType is only available from API 11, so the dotted divider is drawn in a software
		// layer only on those versions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			findViewById(R.id.dotted_line1).setLayerType(
					View.LAYER_TYPE_SOFTWARE, null);
		}

		findViewById(R.id.layout_address).setOnClickListener(this);
		findViewById(R.id.layout_addads).setOnClickListener(this);
		layout_pay.setOnClickListener(this);
		findViewById(R.id.button3).setOnClickListener(this);
		findViewById(R.id.button_now_pay).setOnClickListener(this);
		TextView tvMark = ((TextView) findViewById(R.id.mark_name));
		tvMark.setOnClickListener(this);
		findViewById(R.id.layout_remark).setOnClickListener(this);
	}

	/**
	 * Works out is_invoice. With invoice mode 0 it is 1 only if every selected row's goods carries
	 * the cached "invoicegsid" flag "1"; otherwise it loads the saved remark and invoice and shows
	 * them.
	 */
	void updateIsVoice() {
		int isUpInvoice = init.getInt("invoice", 0);
		if (isUpInvoice == 0) {
			is_invoice = 0;
			// No selected rows leaves is_invoice at 0; for example, flags "1" and missing on two
			// selected items give 1 and then 0 with an early return.
			for (int i = 0; i < mLayout.getChildCount(); i++) {
				View view = mLayout.getChildAt(i);
				Object obj = view.getTag();
				if (obj instanceof CartItemView) {
					OrderItem item = ((CartItemView) obj).item;
					if (item.isSele) {
						String str = MainApp.getAppInstance().mCache
								.getAsString("invoicegsid" + item.gsId);
						if (!TextUtils.isEmpty(str) && str.equals("1")) {
							is_invoice = 1;
						} else {
							is_invoice = 0;
							return;
						}
					}
				}
			}
		} else {
			// Any nonzero invoice mode counts as an invoice request, whatever the goods flags say.
			is_invoice = 1;
			findViewById(R.id.layout_remark).setVisibility(View.VISIBLE);
			findViewById(R.id.mark_name).setVisibility(View.GONE);
			remark = init.getString("str_remark", "");
			invoice = init.getString("str_invoice", "");
			txt_bz.setText(Util.isEmpty(remark) ? getString(R.string.bill_type_null) : remark);

			if (is_invoice == 1 && init.getInt("invoice", 0) == 2) {
				txt_fp.setText(invoice);
			} else if (is_invoice == 1 && init.getInt("invoice", 0) == 1) {
				txt_fp.setText(getString(R.string.bill_type_personal));
			} else {
				txt_fp.setText(getString(R.string.bill_type_null));
			}
		}
	}

	/**
	 * Refreshes the invoice state first so RemarkActivity (request 300) opens with current remark,
	 * invoice title and is_invoice values.
	 */
	void forwardTo() {
		updateIsVoice();
		Intent it = new Intent(this, RemarkActivity.class);
		it.putExtra("remark", remark);
		it.putExtra("invoice", invoice);
		it.putExtra("is_invoice", is_invoice);
		startActivityForResult(it, 300);
	}

	/**
	 * Pairs a goods id with the promotion activity it belongs to, as reported in the cart
	 * response.
	 */
	class GoodsActId {
		String gsId;
		String activityId;
	}

	/**
	 * True once the empty-state layout has been shown; stops onResume from loading addresses.
	 */
	boolean isShowNo;
	/**
	 * Promotions shown in the promotion block: group 1 entries come before group 0, and
	 * updatePromotion moves crazyCoin to the end and coupon just before the last entry.
	 */
	ArrayList<DataPromotion> dops = new ArrayList<DataPromotion>();
	/**
	 * Rebuilt from the goods of the first cart response; only goods with a non-empty activity id
	 * are recorded.
	 */
	ArrayList<GoodsActId> gsActIds = new ArrayList<OrderNewActivity.GoodsActId>();

	/**
	 * True only for an exact pair of goods id and activity id.
	 */
	boolean gsIdHasActId(String actId, String gsId) {
		for (GoodsActId ids : gsActIds) {
			if (gsId.equals(ids.gsId) && actId.equals(ids.activityId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the first activity id recorded for the goods, or null when it belongs to none; one
	 * id per goods is assumed here.
	 */
	String getActIdByGoodsId(String gsId) {
		for (GoodsActId ids : gsActIds) {
			if (gsId.equals(ids.gsId)) {
				return ids.activityId;
			}
		}
		return null;
	}

	/**
	 * Only the first successful cart response parses promotions and draws rows; a failed first
	 * request also clears it, so later responses only refresh the unpaid-order banner.
	 */
	boolean isFirst = true;

	/**
	 * Posts the whole order list to cartItem, then on the first success restores promotion
	 * choices, records goods-to-activity links and renders. Rendering uses either a cached JSON
	 * object or a follow-up attrinfo request for the invoice flag.
	 */
	void netData() {
		StringBuilder sbIds = new StringBuilder();
		StringBuilder sbNums = new StringBuilder();
		StringBuilder sbSpIds = new StringBuilder();
		final int size = MainApp.getAppInstance().getOrderList().size();
		for (int i = 0; i < size; i++) {
			OrderItem item = MainApp.getAppInstance().getOrderList().get(i);
			sbIds.append(item.gsId);
			sbNums.append(item.num);
			sbSpIds.append(item.specId);
			// Commas go only between entries, unlike countAllPrice and getUrl, which leave a
			// trailing comma.
			if (i < MainApp.getAppInstance().getOrderList().size() - 1) {
				sbIds.append(',');
				sbNums.append(',');
				sbSpIds.append(',');
			}
		}
		StringBuffer sb = new StringBuffer();
		// Example: items (12, 2 units, spec 5) and (34, 1 unit, spec -1) give
		// goods_id=12,34&num=2,1&spec_id=5,-1&add_cart=12,34|2,1|5,-1.
		sb.append(JsonRequest.HOST).append("m=Cart").append("&a=cartItem")
				.append("&goods_id=").append(sbIds.toString()).append("&num=")
				.append(sbNums.toString()).append("&spec_id=")
				.append(sbSpIds.toString()).append("&user_id=")
				.append(MainApp.getAppInstance().getUser_id())
				.append("&add_cart=")
				.append(sbIds.toString() + '|' + sbNums.toString() + '|'
						+ sbSpIds.toString());

		String url = sb.toString();
		JsonRequest.get(this, url,
						new FastJsonHttpResponseHandler<CartItemResponce>(this,
								CartItemResponce.class) {
							@Override
							public void onFailure(int statusCode,
									Header[] headers, String responseString,
									Throwable throwable) {
								isFirst = false;
								super.onFailure(statusCode, headers,
										responseString, throwable);
							}

							@Override
							public void onSuccess(int statusCode, Header[] headers,
									CartItemResponce response) {
								// Optional JSON object left in MainApp by another screen; when
								// present it supplies the invoice flag and is cleared after one
								// use.
								JSONObject jsb = MainApp.getAppInstance()
										.getJSONObjectTmp();
								if (isFirst) {
									isFirst = false;
									dops.clear();
									ParseJsonData.parseDataOrderPromotions(response,
											dops);

									// Bubble sort by group, highest first; for example, groups
									// [0,1,0,1] become [1,1,0,0], so group 1 promotions lead the
									// list.
									for (int i = 0; i < dops.size(); i++) {
										for (int j = 0; j < dops.size() - 1 - i; j++) {
											if (dops.get(j).group < dops
													.get(j + 1).group) {
												DataPromotion tmp = dops.get(j);
												dops.set(j, dops.get(j + 1));
												dops.set(j + 1, tmp);
											}
										}
									}

									// crazyCoin and coupon always start unselected; other
									// promotions take the cached choice when one exists and
									// otherwise keep the server's isSele.
									for (DataPromotion dop : dops) {
										if (dop.activityId.equals("crazyCoin")) {
											dop.isSele = false;
										} else if (dop.activityId.equals("coupon")) {
											dop.isSele = false;
										} else {
											String value = MainApp.getAppInstance().mCache
													.getAsString("activityid" + dop.activityId);
											if (value != null) {
												dop.isSele = value.equals("1");
											}
										}
									}

									// A failure while reading goods is logged, and rendering still
									// goes ahead with whatever links were added.
									try {
										List<GoodsData> array = response
												.getGoods();
										gsActIds.clear();
										for (int i = 0; i < array.size(); i++) {
											if (!Util.isEmpty(array.get(i)
													.getActivityId())) {
												GoodsActId ids = new GoodsActId();
												ids.gsId = array.get(i)
														.getGoodsId();
												ids.activityId = array.get(i)
														.getActivityId();
												gsActIds.add(ids);
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}

									if (jsb != null) {
										parseJson(jsb, response);
										MainApp.getAppInstance()
												.setJSONObjectTmp(null);
									} else {
										// An empty order list shows only the unpaid-order section
										// and hides the content and the bottom bar.
										if (MainApp.getAppInstance()
												.getOrderList().isEmpty()) {
											findViewById(R.id.scrollView1)
													.setVisibility(View.VISIBLE);
											updateNoPay(response);
											findViewById(R.id.layout_content)
													.setVisibility(View.GONE);
											findViewById(R.id.layout_bottom2)
													.setVisibility(View.GONE);
										} else {
											// Joins the goods ids with commas, for example 12,34,
											// to query attrinfo for their invoice flag.
											StringBuilder sb = new StringBuilder();
											for (int i = 0; i < MainApp
													.getAppInstance()
													.getOrderList().size(); i++) {
												sb.append(MainApp
														.getAppInstance()
														.getOrderList().get(i).gsId);
												if (i < MainApp
														.getAppInstance()
														.getOrderList().size() - 1) {
													sb.append(',');
												}
											}
											StringBuffer stb = new StringBuffer();
											stb.append(JsonRequest.HOST)
													.append("m=Goods")
													.append("&a=attrinfo")
													.append("&goods_id=")
													.append(sb.toString())
													.append("&user_id=")
													.append(MainApp
															.getAppInstance()
															.getUser_id());

											String url = stb.toString();
											JsonRequest
													.get(OrderNewActivity.this,
															url,
															new FastJsonHttpResponseHandler<AttrinfoResponce>(
																	OrderNewActivity.this,
																	AttrinfoResponce.class) {
																@Override
																public void onSuccess(
																		int statusCode,
																		Header[] headers,
																		AttrinfoResponce attrinfo) {
																	// The invoice value is wrapped as {"invoice": value}
																	// so parseJson can read it the same way as the
																	// cached object; a null attrinfo renders nothing.
																	if (attrinfo != null) {
																		JSONObject json = new JSONObject();
																		try {
																			json.put(
																					"invoice",
																					attrinfo.invoice);
																		} catch (JSONException e) {
																			e.printStackTrace();
																		}
																		parseJson(
																				json,
																				response);
																	}
																}
															});
										}
									}
								} else {
									// Later loads, such as on each onResume, only refresh the
									// unpaid-order banner and leave the rows and promotions alone.
									updateNoPay(response);
								}
							}
						});
	}

	/**
	 * A null jsb shows the failure text. Otherwise it updates the banner, adopts the invoice flag,
	 * parses specs, rebuilds the rows and starts a price request.
	 */
	public void parseJson(JSONObject jsb, CartItemResponce data) {
		findViewById(R.id.progressBar1).setVisibility(View.GONE);
		if (jsb == null) {
			findViewById(R.id.tv_fail).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.tv_fail).setVisibility(View.GONE);
			findViewById(R.id.scrollView1).setVisibility(View.VISIBLE);
			updateNoPay(data);
			if (MainApp.getAppInstance().getOrderList().isEmpty()) {
				findViewById(R.id.layout_content).setVisibility(View.GONE);
				findViewById(R.id.layout_bottom2).setVisibility(View.GONE);
			} else {
				// The server's invoice flag is adopted only while isCheckBox is below 1;
				// showDialog resets it to -1 when the last row is deleted.
				if (MainApp.getAppInstance().isCheckBox < 1) {
					try {
						if (!jsb.isNull("invoice")) {
							MainApp.getAppInstance().isCheckBox = jsb
									.getInt("invoice");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Rows are rebuilt only when spec data parsed, but the price request runs either
				// way.
				dgns = ParseJsonData.parseDataOrderGoods(data);
				if (dgns != null) {
					updateView();
				}
				countAllPrice();
			}
		}
	}

	/**
	 * Rebuilds the promotion block from dops after reordering it. It enforces the together and
	 * crazyCoin exclusion, sets the coupon's selection from its enable flag, and hides or indents
	 * each row's divider by position and group.
	 */
	@SuppressLint("NewApi")
	void updatePromotion() {
		LinearLayout layoutProp = (LinearLayout) findViewById(R.id.layout_promotion);
		if (!dops.isEmpty()) {
			layoutProp.setVisibility(View.VISIBLE);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				findViewById(R.id.dotted_line).setLayerType(
						View.LAYER_TYPE_SOFTWARE, null);
			}

			if (activityItemLayout == null) {
				activityItemLayout = (LinearLayout) findViewById(R.id.layout_promotion2);
			}
			// Every call starts from an empty container; rows are tagged with their DataPromotion,
			// which setActIdIsSele and updateDopSelectStatus read back.
			activityItemLayout.removeAllViews();

			// crazyCoin entries are moved to the end, keeping their relative order.
			Iterator<DataPromotion> iter = dops.iterator();
			ArrayList<DataPromotion> temp = null;
			while (iter.hasNext()) {
				DataPromotion dp = iter.next();
				if (dp.activityId.equals("crazyCoin")) {
					if (temp == null) {
						temp = new ArrayList<DataPromotion>();
					}
					temp.add(dp);
					iter.remove();
				}
			}
			if (temp != null) {
				for (DataPromotion dp : temp) {
					dops.add(dp);
				}
				temp.clear();
			}

			// dopsSize is taken after the move; reordering below keeps the size, so it still
			// bounds the row loop.
			int dopsSize = dops.size();
			if (dopsSize > 1) {
				for (int i = 0; i < dopsSize; i++) {
					DataPromotion dataPromotion = dops.get(i);
					if (dataPromotion.activityId.equals("coupon")) {
						dops.remove(dataPromotion);
						// The coupon is reinserted before the final entry; for example, [A,
						// coupon, B, crazyCoin] becomes [A, B, coupon, crazyCoin].
						dops.add((dops.size() - 1), dataPromotion);
						break;
					}
				}
			}

			for (int i = 0; i < dopsSize; i++) {
				View view = View.inflate(this,
						R.layout.order_promotion_view, null);
				final DataPromotion dataPromotion = dops.get(i);
				/**
				 * 一元购、拼图都参加的时候，拼图为选中状态，一元就不能再选中，必须先将拼图取消选中状态
				 */
				if (dataPromotion.activityId.equals("together")
						&& dataPromotion.isSele) {
					// A selected together promotion forces every crazyCoin entry off before the
					// rows are drawn, so the two are never shown selected together.
					for (int j = 0; j < dopsSize; j++) {
						DataPromotion dataPromotionTep = dops.get(j);
						if (dataPromotionTep.activityId
								.equals("crazyCoin")) {
							dataPromotionTep.isSele = false;
						}
					}
				}

				// The coupon row's selection always mirrors the server's enable flag when the
				// block is redrawn, overriding any earlier tap.
				if (dops.get(i).activityId.equals("coupon")) {
					if (dops.get(i).enable.equals("1")) {
						dops.get(i).isSele = true;
					} else {
						dops.get(i).isSele = false;
					}
				}

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				activityItemLayout.addView(view, lp);
				view.setTag(dops.get(i));
				View line = view.findViewById(R.id.line);
				// The last row has no divider; a row followed by a different group gets its
				// divider indented by 10dp.
				if (i == dopsSize - 1) {
					line.setVisibility(View.INVISIBLE);
				} else if (dops.get(i).group != dops.get(i + 1).group) {
					((RelativeLayout.LayoutParams) line.getLayoutParams()).leftMargin = Util
							.dip2px(this, 10);
				}
				updatePromotionItem(view);
			}
			return;
		}
		layoutProp.setVisibility(View.GONE);
	}

	/**
	 * Binds one promotion row: title, icon and checkbox state. Taps are locked by canSele while a
	 * price request runs, and the mutual exclusions are applied when an item is selected.
	 */
	void updatePromotionItem(final View view) {
		final DataPromotion dop = (DataPromotion) (view.getTag());
		TextView tit = (TextView) view.findViewById(R.id.tit);
		tit.setText(Html.fromHtml(dop.title));
		ImageView icon = (ImageView) view.findViewById(R.id.img_icon);
		APIManager.loadUrlImageNoIcon(dop.icon, icon);
		final ImageView btn = (ImageView) view.findViewById(R.id.img_sele);
		btn.setImageResource(dop.isSele ? R.drawable.login_checkbox_press
				: R.drawable.login_checkbox);
		/**
		 * 优惠券添加点击事件，跳到优惠券详情
		 */
		if (dop.activityId.equals("coupon")) {
			// Tapping anywhere on the coupon row opens the coupon page; selectBtView records the
			// row so onActivityResult can update it.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dop.activityId.equals("coupon")) {
						v.setTag(dop);
						selectBtView = v;
						if (dop.activityId.equals("coupon")) {
							sendCouponUrl(dop.url);
						}
					}
				}
			});
		}
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				arg0.setTag(dop);
				selectBtView = arg0;
				// If the coupon page opens instead, the lock is restored, since no price request
				// is made on that path.
				boolean canSeleTem = canSele;
				if (canSele) {
					// Locked until countAllPrice's callback, success or failure, sets canSele back
					// to true.
					canSele = false;
					// Unticking clears the promotion, updates the cart rows of its goods and
					// reprices.
					if (dop.isSele) {
						dop.isSele = dop.isSele ? false : true;
						btn.setImageResource(R.drawable.login_checkbox);
						setSeleActivityId(false, dop.activityId);
						countAllPrice();
					} else {
						// Ticking the coupon needs a code already chosen; without one the coupon
						// page opens and the box stays unticked.
						if (dop.activityId.equals("coupon")) {
							if (OrderNewActivity.this.couponCode != null
									&& OrderNewActivity.this.couponCode.length() > 0) {
								dop.isSele = dop.isSele ? false : true;
								updateDopSelectStatus("crazyCoin");
								setSeleActivityId(true, dop.activityId);
								countAllPrice();
							} else {
								canSele = canSeleTem;
								sendCouponUrl(dop.url);
							}
						} else if (dop.activityId.equals("crazyCoin")) {
							dop.isSele = dop.isSele ? false : true;
							updateDopSelectStatus("coupon");
							updateDopSelectStatus("together");
							btn.setImageResource(R.drawable.login_checkbox_press);
							setSeleActivityId(true, dop.activityId);
							countAllPrice();
						} else if (dop.activityId.equals("together")) {
							dop.isSele = dop.isSele ? false : true;
							updateDopSelectStatus("crazyCoin");
							btn.setImageResource(R.drawable.login_checkbox_press);
							setSeleActivityId(true, dop.activityId);
							countAllPrice();
						} else {
							dop.isSele = dop.isSele ? false : true;
							btn.setImageResource(R.drawable.login_checkbox_press);
							setSeleActivityId(true, dop.activityId);
							countAllPrice();
						}
					}
				}
			}
		});
		// The arrow is shown for the coupon; for other group 0 promotions it is hidden and no link
		// handlers are attached.
		if (dop.activityId.equals("coupon")) {
			view.findViewById(R.id.img_click).setVisibility(View.VISIBLE);
		} else {
			if (dop.group == 0) {
				view.findViewById(R.id.img_click).setVisibility(View.INVISIBLE);
				return;
			}
		}
		// For other promotions, both the arrow and the title open the promotion's target through
		// click.
		if (!dop.activityId.equals("coupon")) {
			view.findViewById(R.id.img_click).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							click(dop);
						}
					});
			view.findViewById(R.id.tit).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							click(dop);
						}
					});
		}
	}

	/**
	 * Opens the coupon page as request 110; onActivityResult reads the chosen code from its
	 * result.
	 */
	void sendCouponUrl(String url) {
		Intent it = new Intent(OrderNewActivity.this,
				PromotionDetailActivity.class);
		it.putExtra("PromotionDetailActivity_activeUrl", url);
		it.putExtra("WebviewActivity_isShare", 0);
		startActivityForResult(it, 110);
	}

	/**
	 * Chooses the target by dop.type: "0" a special goods list, "1" a promotion detail, "2" a
	 * goods detail, "3" the coupon page (coupon only). Other types do nothing.
	 */
	void click(DataPromotion dop) {
		if (dop.type.equals("0")) {
			Intent it = new Intent(OrderNewActivity.this,
					SpecialGoodsActivity.class);
			it.putExtra("fromType", getString(R.string.shopping_car));
			it.putExtra("SpecialGoodsActivity_gsId", dop.activityId);
			it.putExtra("SpecialGoodsActivity_title", dop.typeName);
			startActivity(it);
		} else if (dop.type.equals("1")) {
			// 跳到活动界面
			Intent it = new Intent(OrderNewActivity.this,
					PromotionDetailActivity.class);
			it.putExtra("PromotionDetailActivity_activityId", dop.activityId);
			startActivity(it);
		} else if (dop.type.equals("2")) {
			Intent it = new Intent(OrderNewActivity.this,
					GoodsDetailActivity.class);
			it.putExtra("fromPage", "购物车");
			it.putExtra("GoodsDetailActivity_gsId", dop.activityId);
			startActivity(it);
		} else if (dop.type.equals("3")) {
			if (dop.activityId.equals("coupon")) {
				sendCouponUrl(dop.url);
			}
		}
	}

	/**
	 * Updates each cart row whose goods belongs to the given activity; rows with no link are left
	 * unchanged.
	 */
	void setSeleActivityId(boolean isSele, String activityId) {
		for (int j = 0; j < mLayout.getChildCount(); j++) {
			Object obj = mLayout.getChildAt(j).getTag();
			if (obj instanceof CartItemView) {
				CartItemView civ = (CartItemView) obj;
				if (gsIdHasActId(activityId, civ.item.gsId)) {
					civ.updateIsSele(isSele);
				}
			}
		}
	}

	/**
	 * Updates the unpaid-order banner, its count text and its countdown; it returns at once when
	 * the response is null or reports no unpaid goods.
	 */
	void updateNoPay(CartItemResponce obj) {
		if (obj == null || obj.getNopayGoodsNum() == 0) {
			return;
		}
		if(obj.getShareData() != null) {
			initShareData(obj);
		}
		int noNum = obj.getNopayCount();
		// hasNoPay needs both a positive unpaid count and a positive remaining pay time; listeners
		// are triggered only when this flag changes.
		int time = Integer.valueOf(obj.getPayTime());
		boolean hasNoPay = noNum > 0 && time > 0;
		if (hasNoPay != MainApp.getAppInstance().hasNoPay) {
			MainApp.getAppInstance().hasNoPay = hasNoPay;
			MainApp.getAppInstance().triggerOnOrderListSizeChangeListener();
		}

		if (!hasNoPay) {
			findViewById(R.id.layout_nopay).setVisibility(View.GONE);
		} else {
			findViewById(R.id.layout_no).setVisibility(View.GONE);

			final View v = findViewById(R.id.layout_nopay);
			v.setVisibility(View.VISIBLE);
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Until the countdown ends, a tap opens the unpaid-order list; after timeEnd a
					// tap just hides the banner.
					if (isGo) {
						Intent it = new Intent(OrderNewActivity.this,
								UserNoPayActivity.class);
						OrderNewActivity.this.startActivity(it);
					} else {
						v.setVisibility(View.GONE);
					}
				}
			});
			((TextView) findViewById(R.id.txt_title)).setText(String.format(
					getString(R.string.nopay_data), noNum));
			final TextView tvTime = (TextView) findViewById(R.id.txt_tv);
			if (time > 0) {
				MainApp.getAppInstance().refreshLimitedPayTime(time, tvTime,
						new MainApp.RefreshViewTimeCallBack() {
							@Override
							public void callback() {
								timeEnd(tvTime);
							}
						});
			} else {
				timeEnd(tvTime);
			}
		}
	}
	
	/**
	 * The share state comes from the response only while MainApp has none; otherPayInfo falls back
	 * to {1, 3, 6}.
	 */
	private void initShareData(CartItemResponce obj) {
		if (MainApp.getAppInstance().shareState == null) {
			MainApp.getAppInstance().setOtherPayShareState(obj);
		}
	}

	boolean isGo = true;

	/**
	 * Marks the countdown as ended, shows the fixed ended label at 13dp and notifies the
	 * order-list listeners.
	 */
	void timeEnd(TextView tvTime) {
		isGo = false;
		tvTime.setText("已结束");
		tvTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		MainApp.getAppInstance().triggerOnOrderListSizeChangeListener();
	}

	public DataGoodsNorms getDataGoodsNormsById(String id) {

		// Linear search by goods id; returns null when no spec entry matches.
		for (DataGoodsNorms norm : dgns) {
			if (id.equals(norm.goods_id)) {
				return norm;
			}
		}
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The recycle button shows while there are items, or after an order was placed in this
		// screen (myOrderGsList set); it is null when onCreate returned early.
		if (recyleView != null) {
			if (!MainApp.getAppInstance().getOrderList().isEmpty()
					|| myOrderGsList != null) {
				recyleView.setVisibility(View.VISIBLE);
			} else {
				recyleView.setVisibility(View.GONE);
			}
		}

		// Refetched on every resume, but after the first success only the unpaid-order banner
		// changes.
		netData();
		if (!isShowNo) {
			getUseAddress();
		}
	}

	/**
	 * Creates the order with the server: isShare 1 is the pay-for-me path with a share channel
	 * position, isShare 0 is direct payment with position -1.
	 */
	private void commitOrder(final int isShare, final int sharePosition) {
		progressDialog.setMessage(getString(R.string.create_ordering));
		String url = getUrl(isShare,sharePosition);
		// A null URL means getUrl already warned the user or the total is zero, so nothing is
		// sent.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		JsonRequest.get(this, url,  new FastJsonHttpResponseHandler<AddResponce>(
				this, AddResponce.class, progressDialog) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							AddResponce response) {
						if (response != null) {
							// Result "1" clears the coupon code and continues; anything else shows
							// the server's message and leaves commitIsOk false so onPause keeps
							// the selections.
							if (response.getResult().equals("1")) {
								couponCode = "";
								successCreatOrder(isShare, sharePosition, response);
							} else {
								Toast.makeText(OrderNewActivity.this,
										response.getMessage(),
										Toast.LENGTH_SHORT).show();
								OrderNewActivity.this.commitIsOk = false;
							}
						} else {
							Toast.makeText(OrderNewActivity.this,
									getString(R.string.date_parse_wrong),
									Toast.LENGTH_SHORT).show();
							OrderNewActivity.this.commitIsOk = false;
						}
					}
				});
	}

	/**
	 * Builds the add-order URL and returns null when the address begins with the
	 * R.string.Hong_Kong, Aomen or Taiwan text, when the total is not positive, or when a selected
	 * item has no spec.
	 */
	private String getUrl(int isShare,int sharePosition) {
		// Reset before validation so a rejected or failed attempt never counts as a completed
		// order.
		commitIsOk = false;
		String address = txt_address.getText().toString();
		if (address.startsWith(getString(R.string.Hong_Kong))
				|| address.startsWith(getString(R.string.Aomen))
				|| address.startsWith(getString(R.string.Taiwan))) {
			Toast.makeText(OrderNewActivity.this,
					getString(R.string.change_address), Toast.LENGTH_LONG)
					.show();
			return null;
		}

		// Treats any total below 0.0001 as zero and sends nothing.
		if (totalPrice < 0.0001) {
			return null;
		}

		StringBuffer ids = new StringBuffer();
		StringBuffer nums = new StringBuffer();
		StringBuffer sids = new StringBuffer();
		StringBuffer acts = new StringBuffer();
		StringBuffer seles = new StringBuffer();
		boolean noSpecChosen = false;
		// Only selected items are sent, each followed by a comma; for example, two items give
		// goods_id=12,34, and num=2,1, and so on.
		for (OrderItem item : MainApp.getAppInstance().getOrderList()) {
			if (item.isSele) {
				ids.append(item.gsId);
				ids.append(',');
				nums.append(item.num);
				nums.append(',');
				sids.append(item.specId);
				sids.append(',');
				// A spec id of -1 marks an item with no spec chosen; one such item blocks the
				// whole order.
				if (item.specId == -1) {
					noSpecChosen = true;
				}
			}
		}
		if (noSpecChosen) {
			Toast.makeText(this, R.string.order_tipnosel, Toast.LENGTH_LONG)
					.show();
			return null;
		}

		// activity_id and check list every promotion in dops order, selected or not; for example,
		// ids a and b with only b ticked give activity_id=a,b, and check=0,1,.
		for (DataPromotion dop : dops) {
			acts.append(dop.activityId);
			acts.append(',');
			seles.append(dop.isSele ? '1' : '0');
			seles.append(',');
		}

		if (remark == null) {
			remark = "";
		}
		// The remark and invoice title are URL-encoded; a null remark is sent as an empty string.
		String markStr = Util.urlEncode(remark);

		String str = "&is_invoice=" + is_invoice + "&invoice_title=" + Util.urlEncode(invoice);
		String url = JsonRequest.HOST + "m=Order&a=add&address_id="
				+ adress_id + "&amount=" + Util.floatTrans(totalPrice)
				+ "&remark=" + markStr + "&goods_id=" + ids.toString()
				+ "&num=" + nums.toString() + "&spec_id=" + sids.toString()
				+ "&activity_id=" + acts.toString() + "&check="
				+ seles.toString() + str + "&share_reward=" + share_reward;

		// Only the first coupon entry is considered, and its code is added only while it is
		// ticked.
		for (DataPromotion dop : dops) {
			if (dop.activityId.equals("coupon")) {
				if (dop.isSele) {
					url = url + "&coupon_code=" + this.couponCode;
				}
				break;
			}
		}
		// Pay-for-me sends the channel as position plus 1 and payment id 6; direct payment sends
		// the stored cur_pos.
		if (isShare == 1) {
			url = url + "&proxy_type=" + (sharePosition + 1) + "&payment_id=" + 6;
		} else {
			url = url + "&payment_id=" + MainApp.getAppInstance().cur_pos;
		}
		url = url + "&share_count=";
		return url;
	}

	/**
	 * Reacts to a created order: resets the screen, then either starts the pay-for-me share and
	 * success screen or calls the PayTools routine that matches cur_pos.
	 */
	private void successCreatOrder(final int isShare, int sharePosition,
			AddResponce t) {
		UMLouDou.orderPageShow(getApplicationContext());

		com.app.misscang.bean.AddResponce.AddData addData = t.getData();
		String order_no = addData.getOrderNo();
		String order_name = addData.getOrderName();
		float order_amount = Float.valueOf(addData.getOrderAmount());
		// The screen is cleared before payment starts, so the ordered items are gone even if
		// payment is abandoned.
		updateCommitUI();
		if (isShare == 1) {// 代付
			// Pay-for-me continues only when the server returned a proxy pay URL; without it
			// nothing further happens, but commitIsOk still becomes true.
			if (!TextUtils.isEmpty(addData.getProxyPayUrl())) {
				orderNum = order_no;
				orderPrice = addData.getOrderAmount();
				payTime = Integer.parseInt(addData.getPayTime());
				proxyPayUrl = addData.getProxyPayUrl();
				getOtherPayInfo(proxyPayUrl, sharePosition);
				toOtherPaySuccess();
			}
		} else {
			// cur_pos 5 calls alipayClientPay, 7 calls weixinPay and 6 calls alipayWebPay; other
			// values start no payment.
			if (MainApp.getAppInstance().cur_pos == 5) {// 支付宝
				PayTools.alipayClientPay(OrderNewActivity.this, order_no,
						progressDialog, getString(R.string.shopping_car));

			} else if (MainApp.getAppInstance().cur_pos == 7) {// 微信支付
				PayTools.weixinPay(OrderNewActivity.this, progressDialog,
						order_no, order_name, order_amount,
						getString(R.string.shopping_car));
			} else if (MainApp.getAppInstance().cur_pos == 6) {// 网银支付
				PayTools.alipayWebPay(OrderNewActivity.this, order_no,
						getString(R.string.shopping_car));
			}
		}

		// Set last; tells onPause not to save selections and onDestroy to remove the selected
		// items.
		commitIsOk = true;
	}

	/**
	 * Removes the selected items from the order list, rebuilds the rows, zeroes both price
	 * displays and disables the buy buttons.
	 */
	private void updateCommitUI() {
		isShare = true;
		deleOrderItem();
		updateView();
		MainApp.getAppInstance().setAllprice(0.0f);
		MainApp.getAppInstance().setAllPrice(
				(TextView) findViewById(R.id.txt_allprice), 0.0f, 0);
		String pre = Util.floatTrans(0.0f);
		// The span covers pre.length() characters ending one before the string's end, so the
		// format string must put the amount just before one trailing character; for example,
		// "12.50" in a 12-character string spans indices 6 to 11.
		String str = String.format(
				getString(R.string.order_allPromotionPrice), pre);
		SpannableString spb = new SpannableString(str);
		spb.setSpan(new TextAppearanceSpan(OrderNewActivity.this,
				R.style.orderAllPriceNum), str.length() - 1 - pre.length(),
				str.length() - 1, 0);
		((TextView) findViewById(R.id.txt_allPromotionPrice)).setText(spb);
		isCommit = false;
		updateIsCommit();
	}

	/**
	 * Fills a DataGoods with share title, content and the proxy pay URL, and passes it with the
	 * chosen channel to shareDialog, which otherPayInfo must already have created.
	 */
	private void getOtherPayInfo(String proxyPayUrl, int sharePostion) {
		DataGoods mDataGs = new DataGoods();
		mDataGs.gsImgSmallUrl = "http://app.shop.example/images/index/ic_logo.png";
		mDataGs.share_title = getResources().getString(
				R.string.share_otherpay_title);
		mDataGs.share_content = String.format(
				getString(R.string.share_otherpay_context), orderPrice);
		mDataGs.proxyPayUrl = proxyPayUrl;
		shareDialog.clickMethod(this, sharePostion, mDataGs, 0, 1);
	}

	/**
	 * Payable total from the last goodsPrice response; getUrl sends it as amount and refuses
	 * values near zero.
	 */
	float totalPrice;

	/**
	 * Copies the server's totals into the fields and displays; isSale 1 enables committing, any
	 * other value disables it.
	 */
	void upatePrice(GoodsPriceResponce data) {
		isCommit = data.getIsSale() == 1 ? true : false;
		allPrice = data.getGoodsPrice();
		allNum = data.getNum();
		totalPrice = data.getTotalPrice();
		updateIsCommit();

		MainApp.getAppInstance().setAllprice(allPrice);

		MainApp.getAppInstance().setAllPrice(
				(TextView) findViewById(R.id.txt_allprice), allPrice, allNum);

		String pre = Util.floatTrans(totalPrice);
		String str = String.format(
				getString(R.string.order_allPromotionPrice), pre);
		SpannableString spb = new SpannableString(str);
		spb.setSpan(new TextAppearanceSpan(OrderNewActivity.this,
				R.style.orderAllPriceNum), str.length() - 1 - pre.length(),
				str.length() - 1, 0);
		((TextView) findViewById(R.id.txt_allPromotionPrice)).setText(spb);
	}

	/**
	 * Posts the selected items, every promotion's tick state and any coupon code to goodsPrice,
	 * then merges the returned activities into dops and redraws the promotion block.
	 */
	void countAllPrice() {
		StringBuilder sbIds = new StringBuilder();
		StringBuilder sbNums = new StringBuilder();
		StringBuilder sbSpIds = new StringBuilder();
		StringBuilder acts = new StringBuilder();
		StringBuilder seles = new StringBuilder();
		int size = MainApp.getAppInstance().getOrderList().size();
		for (int i = 0; i < size; i++) {
			OrderItem item = MainApp.getAppInstance().getOrderList().get(i);
			if (item.isSele) {
				sbIds.append(item.gsId);
				sbNums.append(item.num);
				sbSpIds.append(item.specId);
				sbIds.append(',');
				sbNums.append(',');
				sbSpIds.append(',');
			}
		}
		for (DataPromotion dop : dops) {
			acts.append(dop.activityId);
			acts.append(',');
			seles.append(dop.isSele ? '1' : '0');
			seles.append(',');
		}
		StringBuffer sb = new StringBuffer();
		sb.append(JsonRequest.HOST).append("m=Cart").append("&a=goodsPrice")
				.append("&goods_id=").append(sbIds.toString()).append("&num=")
				.append(sbNums.toString()).append("&spec_id=")
				.append(sbSpIds.toString()).append("&user_id=")
				.append(MainApp.getAppInstance().getUser_id())
				.append("&activity_id=").append(acts.toString())
				.append("&check=").append(seles.toString());
		if (this.couponCode != null && this.couponCode.length() > 0) {
			sb.append("&coupon_code=").append(this.couponCode);
		}
		String url = sb.toString();
		JsonRequest.get(this, url,  new FastJsonHttpResponseHandler<GoodsPriceResponce>(
				this, GoodsPriceResponce.class) {
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// The tap lock is released on failure and on success, so a failed request
						// cannot leave the checkboxes stuck.
						canSele = true;
						super.onFailure(statusCode, headers, responseString, throwable);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							GoodsPriceResponce response) {
						canSele = true;
						// Only result "1" updates prices and promotions; other answers leave the
						// screen as it was, apart from releasing the lock.
						if (response != null && response.getResult().equals("1")) {
							upatePrice(response);

							List<DataPromotion> array = response.getActivitys();
							Iterator<DataPromotion> iter = dops.iterator();
							if (array != null && array.size() != 0) {
								while (iter.hasNext()) {
									DataPromotion dop = iter.next();
									DataPromotion temp = findGroupActId(
											dop.group, dop.activityId, array);
									// Group 0 promotions the server no longer returns are dropped,
									// and returned ones are updated. Group 1 promotions are kept
									// either way and updated when returned.
									if (dop.group == 0) {
										if (temp == null) {
											iter.remove();
										} else {
											dop.update(temp);
										}
									} else if (dop.group == 1) {
										if (temp != null) {
											dop.update(temp);
										}
									}
								}
								// Activities new to dops are added through addDops, and ones
								// already present are updated again.
								for (DataPromotion dop : array) {
									DataPromotion temp = findGroupActIdInList(
											dop.group, dop.activityId, dops);
									if (temp == null) {
										addDops(dop);
									} else {
										temp.update(dop);
									}
								}
							} else {
								// An empty or missing activity list drops every group 0 promotion
								// and keeps group 1.
								while (iter.hasNext()) {
									DataPromotion dop = iter.next();
									if (dop.group == 0) {
										iter.remove();
									}
								}
							}
							updatePromotion();
						}
					}
				});
	}

	/**
	 * Inserts a group 1 promotion before the first group 0 entry so group 1 stays in front; for
	 * example, [g1, g0] plus a new g1 gives [g1, new g1, g0]. Other promotions are appended.
	 */
	void addDops(DataPromotion dop) {
		if (dop.group == 1) {
			for (int i = 0; i < dops.size(); i++) {
				if (dops.get(i).group == 0) {
					dops.add(i, dop);
					return;
				}
			}
		}
		dops.add(dop);
	}

	/**
	 * Both finders match on group and activity id together, so the same id in different groups
	 * counts as different promotions.
	 */
	DataPromotion findGroupActId(int group, String actId,
			List<DataPromotion> array) {
		for (DataPromotion dop : array) {
			if (dop.group == group && dop.activityId.equals(actId)) {
				return dop;
			}
		}
		return null;
	}

	DataPromotion findGroupActIdInList(int group, String actId,
			ArrayList<DataPromotion> list) {
		for (DataPromotion dop : list) {
			if (dop.group == group && dop.activityId.equals(actId)) {
				return dop;
			}
		}
		return null;
	}

	/**
	 * Selecting an item ticks its activity only when every other row of that activity is also
	 * selected; deselecting any item unticks it. For example, with rows A and B in one activity,
	 * ticking A while B is unticked changes nothing.
	 */
	void updateActIdBySele(OrderItem item) {
		String actId = getActIdByGoodsId(item.gsId);

		if (actId != null) {
			if (item.isSele) {
				for (int i = 0; i < mLayout.getChildCount(); i++) {
					View view = mLayout.getChildAt(i);
					Object obj = view.getTag();
					if (obj instanceof CartItemView) {
						OrderItem im = ((CartItemView) obj).item;
						if (im != item) {
							String aid = getActIdByGoodsId(im.gsId);
							if (aid != null && actId.equals(aid)) {
								if (!im.isSele) {
									return;
								}
							}
						}
					}
				}
				setActIdIsSele(actId, true);
			} else {
				setActIdIsSele(actId, false);
			}
		}
	}

	/**
	 * Walks the promotion rows, so activityItemLayout must already have been set by
	 * updatePromotion; each matching row gets its flag and checkbox image updated.
	 */
	void setActIdIsSele(String actId, boolean isSele) {
		int count = activityItemLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			View v = activityItemLayout.getChildAt(i);
			DataPromotion dop = (DataPromotion) (v.getTag());
			if (dop.activityId.equals(actId)) {
				dop.isSele = isSele;
				((ImageView) v.findViewById(R.id.img_sele))
						.setImageResource(isSele ? R.drawable.login_checkbox_press
								: R.drawable.login_checkbox);
			}
		}
	}

	/**
	 * Rebuilds every cart row from the order list, then refreshes the buy-button styles and the
	 * invoice state.
	 */
	void updateView() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mLayout.removeAllViews();

		for (OrderItem item : MainApp.getAppInstance().getOrderList()) {
			CartItemView civ = new CartItemView(this, dgns, item, cartcb);
			// Each row is inserted at index 0, so rows appear in the reverse of the order list's
			// order.
			mLayout.addView(civ.view, 0, lp);// item
		}

		updateIsCommit();
		updateIsVoice();
	}

	void updateIsCommit() {
		findViewById(R.id.button3).setBackgroundResource(
				isCommit ? R.drawable.sele_buybtn02 : R.drawable.btn_not_comit);
		((Button) findViewById(R.id.button3)).setTextColor(isCommit ? getResources()
				.getColor(R.color.white) : getResources().getColor(
				R.color.gray));

		findViewById(R.id.button_now_pay).setBackgroundResource(
				isCommit ? R.drawable.sele_buybtn02 : R.drawable.btn_not_comit);
		((Button) findViewById(R.id.button_now_pay)).setTextColor(isCommit ? getResources()
				.getColor(R.color.white) : getResources().getColor(
				R.color.gray));

		otherPayBtn.setBackgroundResource(isCommit ? R.drawable.other_pay_btn
				: R.drawable.btn_not_comit);
		if (!isCommit) {
			otherPayBtn.setTextColor(getResources().getColor(R.color.gray));
		} else {
			otherPayBtn.setTextColor(getResources().getColorStateList(
					R.drawable.b2w_text));
		}
	}

	/**
	 * List reference taken after the ordered items are removed; while set, onResume keeps the
	 * recycle button visible.
	 */
	private List<OrderItem> myOrderGsList;

	private void deleOrderItem() {
		List<OrderItem> orderList = MainApp.getAppInstance().getOrderList();
		if (orderList != null) {
			for (int i = 0; i < orderList.size(); i++) {
				if (orderList.get(i).isSele) {
					MainApp.getAppInstance().removeOrderItem(orderList.get(i));
					// The index is stepped back because removal shifts the next item into the
					// current slot.
					i--;
				}
			}
		}
		myOrderGsList = MainApp.getAppInstance().getOrderList();
	}

	/**
	 * Asks to confirm deleting one cart row. Deleting the last row clears promotions and closes
	 * the screen; otherwise it fixes the promotion links and reprices.
	 */
	void showDialog(final View view, final OrderItem item) {
		final Dialog dialog = new CustomDialog(this, R.style.dialog);
		dialog.setContentView(R.layout.custom_dialog);
		((TextView) dialog.findViewById(R.id.txt_content))
				.setText(R.string.order_isdel);
		dialog.show();
		dialog.findViewById(R.id.btn_sure).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						MainApp.getAppInstance().removeOrderItem(item);
						mLayout.removeView(view);
						if (mLayout.getChildCount() == 0) {
							// -1 lets parseJson adopt the server's invoice flag again on the next
							// load.
							MainApp.getAppInstance().isCheckBox = -1;
							removeAllDopsIsSele();
							// finish is posted with a 5ms delay rather than called inside the
							// click handler.
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									finish();
								}
							}, 5);
						} else {
							// A removed selected item may leave its activity with no goods, in
							// which case the promotion is dropped.
							if (item.isSele) {
								removeDopByOrderItem(item);
							} else {
								// The removed item is marked selected so updateActIdBySele ticks
								// the activity when every remaining row of it is selected.
								item.isSele = true;
								updateActIdBySele(item);
							}
							countAllPrice();
						}
						dialog.dismiss();
					}
				});
		dialog.findViewById(R.id.btn_cancel).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
	}

	/**
	 * Removes each promotion's cached choice before clearing dops, so nothing is restored on the
	 * next load.
	 */
	void removeAllDopsIsSele() {
		for (DataPromotion dop : dops) {
			MainApp.getAppInstance().mCache.remove("activityid" + dop.activityId);
		}
		dops.clear();
		updatePromotion();
	}

	/**
	 * Expects the item to be gone from the order list already. The promotion and its cached choice
	 * are removed only when no remaining item maps to the same activity.
	 */
	void removeDopByOrderItem(OrderItem item) {
		String actId = getActIdByGoodsId(item.gsId);
		if (actId != null) {
			boolean hasOther = false;
			for (OrderItem im : MainApp.getAppInstance().getOrderList()) {
				String aid = getActIdByGoodsId(im.gsId);
				if (aid != null && actId.equals(aid)) {
					hasOther = true;
					break;
				}
			}
			if (!hasOther) {
				Iterator<DataPromotion> iter = dops.iterator();
				while (iter.hasNext()) {
					DataPromotion dop = iter.next();
					if (dop.activityId.equals(actId)) {
						iter.remove();
						MainApp.getAppInstance().mCache.remove("activityid"
								+ dop.activityId);
					}
				}
				updatePromotion();
			}
		}
	}

	/**
	 * Connects each CartItemView to this screen: delete confirmation, repricing, activity
	 * selection, and the same canSele lock used by the promotion checkboxes.
	 */
	CartItemView.ICallBack cartcb = new CartItemView.ICallBack() {
		@Override
		public void show(final View view, final OrderItem item) {
			showDialog(view, item);
		}

		@Override
		public void callBackCount() {
			countAllPrice();
		}

		@Override
		public void updateIsSele(OrderItem item) {
			updateActIdBySele(item);
		}

		@Override
		public boolean canIsSele() {
			return canSele;
		}

		@Override
		public void setCanIsSele() {
			canSele = false;
		}
	};

	/**
	 * True from a successful order until onDestroy handles it; getUrl and failed responses set it
	 * back to false.
	 */
	boolean commitIsOk;

	/**
	 * Removes every selected row and its order item, and drops promotions left with no goods. It
	 * then clears promotions or reprices, and resets the saved invoice and remark preferences.
	 */
	void removeAllSeleItem() {
		for (int i = 0; i < mLayout.getChildCount(); i++) {
			View view = mLayout.getChildAt(i);
			Object obj = view.getTag();
			if (obj instanceof CartItemView) {
				OrderItem item = ((CartItemView) obj).item;
				if (item.isSele) {
					MainApp.getAppInstance().removeOrderItem(item);
					mLayout.removeView(view);
					// The index is stepped back because removeView shifts the next row into the
					// current slot.
					i--;
					removeDopByOrderItem(item);
				}
			}
		}
		if (mLayout.getChildCount() == 0) {
			findViewById(R.id.layout_middle).setVisibility(View.INVISIBLE);
			removeAllDopsIsSele();
		} else {
			countAllPrice();
		}

		// Invoice mode 0 and empty strings make updateIsVoice start from the per-goods flags on
		// the next visit.
		Editor editor = init.edit();
		editor.putInt("invoice", 0);
		editor.putString("str_invoice", "");
		editor.putString("str_remark", "");
		editor.commit();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Shared tap lock: false while a goods price request is pending, true otherwise.
	 */
	boolean canSele = true;

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A chosen coupon: its code is stored, the tapped promotion's DataPromotion is read from
		// selectBtView, crazyCoin is unticked and prices are requested with the code.
		if (requestCode == 110 && resultCode == RESULT_OK) {
			couponCode = data.getStringExtra("couponCode");
			DataPromotion dataPromotion = (DataPromotion) selectBtView
					.getTag();
			ImageView btn = (ImageView) selectBtView.findViewById(R.id.img_sele);
			dataPromotion.isSele = true;
			updateDopSelectStatus("crazyCoin");
			btn.setImageResource(R.drawable.login_checkbox);
			setSeleActivityId(false, dataPromotion.activityId);
			countAllPrice();
		} else if (requestCode == 200 && resultCode == RESULT_OK) {
			// Result 200 carries the address as an array of consignee, address line, phone and
			// delivery time, in that order.
			if (data == null)
				return;
			String[] values = data.getStringArrayExtra("addressInfo");
			if (values != null) {
				txt_consignee.setText(values[0]);
				txt_address.setText(values[1]);
				txt_phone.setText(values[2]);
				txt_date.setText(values[3]);
			}
			findViewById(R.id.layout_addads).setVisibility(View.GONE);
			findViewById(R.id.layout_address).setVisibility(View.VISIBLE);

		} else if (requestCode == 300 && resultCode == RESULT_OK) {
			if (data == null)
				return;
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				// Result 300 carries the remark, invoice title, is_invoice and invoice_type; type
				// 2 shows the title and type 1 the personal label when an invoice is requested.
				String remarkTmp = bundle.getString("remark");
				String invoiceTmp = bundle.getString("invoice");
				int is_invoiceTmp = bundle.getInt("is_invoice");
				int type = bundle.getInt("invoice_type");
				if (!Util.isEmpty(remarkTmp) || !Util.isEmpty(invoiceTmp)
						|| !Util.isEmpty(String.valueOf(is_invoiceTmp))) {
					findViewById(R.id.layout_remark).setVisibility(View.VISIBLE);
					findViewById(R.id.mark_name).setVisibility(View.GONE);
				}

				remark = bundle.getString("remark");
				invoice = bundle.getString("invoice");
				is_invoice = bundle.getInt("is_invoice");

				txt_bz.setText(Util.isEmpty(remark) ? getString(R.string.bill_type_null) : remark);
				if (is_invoice == 1 && type == 2) {
					txt_fp.setText(invoice);
				} else if (is_invoice == 1 && type == 1) {
					txt_fp.setText(getString(R.string.bill_type_personal));
				} else {
					txt_fp.setText(getString(R.string.bill_type_null));
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Unticks the first ticked promotion row with the given id and clears the matching activity on
	 * the cart rows.
	 */
	private void updateDopSelectStatus(String whoCancel) {
		int j = activityItemLayout.getChildCount();
		for (int i = 0; i < j; i++) {
			View view = activityItemLayout.getChildAt(i);
			DataPromotion dop = (DataPromotion) view.getTag();
			if (dop.activityId.equals(whoCancel)) {
				if (dop.isSele) {
					dop.isSele = !dop.isSele;
					((ImageView) view.findViewById(R.id.img_sele))
							.setImageResource(R.drawable.login_checkbox_press);
					setSeleActivityId(false, dop.activityId);
					break;
				}

			}

		}

	}

	/**
	 * Loads the first page of saved addresses; only result "1" updates the address section.
	 */
	private void getUseAddress() {
		StringBuffer sb = new StringBuffer();
		sb.append(JsonRequest.HOST).append("m=Address&a=addrlist&nowpage=1");
		String url = sb.toString();
		JsonRequest.get(this, url,  new FastJsonHttpResponseHandler<AddrlistResponce>(
				this, AddrlistResponce.class) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							AddrlistResponce response) {
						if (response != null) {
							if (response.getResult().equals("1")) {
								successUserAddress(response);
							}
						}
					}
				});		
	}

	/**
	 * A total of "0" shows the add-address prompt. Otherwise the entry whose defaultAddress is "1"
	 * fills the fields and adress_id, and if several are marked the last one wins.
	 */
	private void successUserAddress(AddrlistResponce t) {
		if (t.getTotals().equals("0")) {
			findViewById(R.id.layout_address).setVisibility(View.GONE);
			findViewById(R.id.layout_addads).setVisibility(View.VISIBLE);

		} else {
			findViewById(R.id.layout_address).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_addads).setVisibility(View.GONE);

			List<AddressData> addressList = t.getData();
			for (int i = 0; i < addressList.size(); i++) {
				AddressData address = addressList.get(i);
				if (address.getDefaultAddress().equals("1")) {
					adress_id = Integer.parseInt(address.getAddressId());
					txt_consignee.setText(address.getConsignee());
					String city_text = address.getCityText();
					// An empty city part is treated as empty text, so the address reads province,
					// district, street.
					if (Util.isEmpty(city_text)) {
						city_text = "";
					}
					txt_address.setText(address.getProvinceText() + city_text
							+ address.getDistrictText() + address.getAddress());
					txt_phone.setText(address.getMobile());
					txt_date.setText(address.getBestTime());
					((TextView) findViewById(R.id.txt_phone)).setText(address
							.getMobile());
				}
			}
		}

	}

	@Override
	protected void onPause() {
		// The progress dialog is dismissed so it does not outlive the paused screen.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onPause();
		// Without a completed order, promotion choices and the order list are saved on every
		// pause.
		if (!commitIsOk) {
			saveState();
		}
	}

	/**
	 * Creates the pay-for-me share dialog, using {1, 3, 6} as share state when none is set. A
	 * chosen position 0 requires WeChat support, position 2 requires the app checked by
	 * checkApkExist, and then the order is placed for that channel.
	 */
	private void otherPayInfo() {
		if (MainApp.getAppInstance().shareState == null) {
			MainApp.getAppInstance().shareState = new int[] { 1, 3, 6 };
		}
		DataGoods mDataGs = new DataGoods();
		shareDialog = new ShareDialog(OrderNewActivity.this, true, 0,
				MainApp.getAppInstance().shareState, mDataGs, null, 1,
				new ShareDialogCallBack() {
					@Override
					public void shareState(int position) {
					}

					@Override
					public void onResult(int position) {
						if (position == 0) {
							if (!Util.isWXAppInstalledAndSupported(
									OrderNewActivity.this, api)) {
								return;
							}
						} else if (position == 2) {
							if (!Util.checkApkExist(OrderNewActivity.this)) {
								Util.isExistWxOrQQ(OrderNewActivity.this, 2);
								return;
							}
						}
						commitOrder(1, position);
					}

					@Override
					public void closeDialog() {
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.button3:
		case R.id.button_now_pay:
			if (isCommit) {
				// A positive cur_pos is required; otherwise the user is prompted and the payment
				// types are requested. cur_pos 7 also needs WeChat installed and supported.
				if (MainApp.getAppInstance().cur_pos > 0) {
					if (MainApp.getAppInstance().cur_pos == 7) {
						if (!Util.isWXAppInstalledAndSupported(this, api)) {
							return;
						}
					}
					commitOrder(0, -1);
				} else {
					Toast.makeText(this,
							getString(R.string.select_pay_type),
							Toast.LENGTH_SHORT).show();
					MainApp.getAppInstance().getPayType();
				}
			}
			break;
		case R.id.btn_recyle:
			// The icon is chosen from the old mode before the flag flips, so it shows the back
			// icon while edit mode is on.
			recyleView
					.setImageResource(!isRecyleBack ? R.drawable.sele_list_admi_back
							: R.drawable.sele_list_admi);
			isRecyleBack = !isRecyleBack;
			setRecyleView();
			break;
		case R.id.btn_no:
			MainApp.getAppInstance().goHome();
			break;
		// Both address entries use request 200, so onActivityResult fills the fields the same way
		// whether an address was added or picked.
		case R.id.layout_addads: {
			Intent it = new Intent(OrderNewActivity.this,
					UserAddrDetailActivity.class);
			startActivityForResult(it, 200);
			break;
		}
		case R.id.layout_address: {
			Intent it = new Intent(this, UserAddrsActivity.class);
			it.putExtra("isOrder", true);
			startActivityForResult(it, 200);
			break;
		}
		case R.id.mark_name:
			forwardTo();
			break;
		case R.id.layout_remark:
			forwardTo();
			break;
		case R.id.btn_other_pay:
			if (isCommit) {
				if (MainApp.getAppInstance().cur_pos > 0) {
					otherPayInfo();
				}
			}
			break;
		case R.id.layout_pay:
			MainApp.getAppInstance().showPayDialog(this, layout_pay,
					MainApp.getAppInstance().cur_pos);
			break;
		default:
			break;
		}
	}

	Payment payMent;
	boolean isShare = false;

	/**
	 * Asks the server whether pay-for-me is offered; a failure, a null response or a non-"1"
	 * result is treated as proxy "0".
	 */
	private void getShareState() {
		StringBuffer sb = new StringBuffer();
		sb.append(JsonRequest.HOST).append("m=Other&a=payment");
		String url = sb.toString();
		JsonRequest.get(this, url,  new FastJsonHttpResponseHandler<PaymentResponce>(
				this, PaymentResponce.class) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							PaymentResponce response) {
						if (response != null) {
							if (response.getResult().equals("1")) {
								showShare(response.getProxy());
							} else {
								showShare("0");
							}
						} else {
							showShare("0");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						showShare("0");
					}
					
				});		
	}

	/**
	 * "0" shows only the direct pay button and "1" shows the pay-for-me group instead; any other
	 * value leaves both as they are.
	 */
	private void showShare(String state) {
		if (state.equals("0")) {
			findViewById(R.id.ll_pay).setVisibility(View.GONE);
			findViewById(R.id.button_now_pay).setVisibility(View.VISIBLE);
		} else if (state.equals("1")) {
			findViewById(R.id.ll_pay).setVisibility(View.VISIBLE);
			findViewById(R.id.button_now_pay).setVisibility(View.GONE);
		}
	}

	// 跳转到其它支付参加活动成功
	private void toOtherPaySuccess() {
		// Passes the order number, amount, proxy pay URL and pay time limit to the success screen,
		// then closes this one.
		Intent it = new Intent(this, OtherPaySuccessActivity.class);
		it.putExtra("order_no", orderNum);
		it.putExtra("order_id", 0);
		it.putExtra("goods_id", 0);// 无属性商品ID
		it.putExtra("goods_name", "");// 商品名称
		it.putExtra("payamount", orderPrice);// 商品总金额
		it.putExtra("proxyPayUrl", proxyPayUrl);
		it.putExtra("endTime", payTime);// 支付限制时间
		it.putExtra("fromPage", "commitOrderPager");
		startActivity(it);
		this.finish();
	}

	/**
	 * Last root-height gap seen by the layout listener; starts at 0.
	 */
	int lastDiff;
	/**
	 * Promotion row or checkbox last tapped, tagged with its DataPromotion; onActivityResult reads
	 * it for request 110.
	 */
	View selectBtView;

}
