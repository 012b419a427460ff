/*
 * Shows one order fetched from the server and lets the user pay for it, ask someone else to pay,
 * cancel or delete it, or follow its delivery. onCreate reads the intent extras and binds the
 * views. Each onResume closes the pay dialog and calls orderDetail. On the first successful
 * response, updateView fills the header (and through it updatePayOrNoPay and updateDelOrder) and
 * updateDeliveryInfo fills the delivery section; every response rebuilds the goods rows and the
 * price-adjustment rows. The handlers share order_state, payment_id, canPay and gslist, and the
 * pay buttons go through onClick to validateCoin, which picks a PayTools method from MainApp's
 * cur_pos.
 */
package com.app.misscang.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.misscang.R;
import com.app.misscang.bean.BaseBean;
import com.app.misscang.bean.StartCallBack;
import com.app.misscang.bean.StartResponce;
import com.app.misscang.data.DataGoods;
import com.app.misscang.data.ParseJsonData;
import com.app.misscang.data.ShareDialog;
import com.app.misscang.net.APIManager;
import com.app.misscang.net.FastJsonHttpResponseHandler;
import com.app.misscang.net.JSONObjectHandler;
import com.app.misscang.net.JsonRequest;
import com.app.misscang.tool.Util;
import com.app.misscang.ui.CustomDialog;
import com.app.misscang.ui.Payment;
import com.app.misscang.util.PayTools;
import com.app.misscang.view.MTextView;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 *@encoding UTF-8
 *
 */
public class UserOrderDetailActivity extends BaseActivity implements OnClickListener {
	private static final int RQF_PAY = 1;
	/**
	 * Seconds in a day and in an hour; updateDeliveryInfo uses them to split the elapsed seconds
	 * since shipping into days and hours.
	 */
	static final int time_day = 86400;
	static final int time_hour = 3600;
	
	/**
	 * Header fields, filled once by updateView from the first successful detail response.
	 */
	private TextView txt_ordno,txt_orddate,
	txt_addressor,txt_address,txt_tel,txt_posttime,txt_invoice;
	private LinearLayout layout_actions;
	private LinearLayout dynamic_layout;
	private LinearLayout step_layout;
	private TextView  text_telephone;
	/**
	 * order_state comes from "orderState" and sets which layout is shown: 0 shows the unpaid
	 * layout, 2/10/20/21 allow deletion, and 5/7/10 show the show-off button on each goods row.
	 * payment_id falls back to 5 when "paymentId" is not an integer and stays 0 when it is empty.
	 */
	private int order_state,payment_id;
	/**
	 * Float form of "totalPrice", passed to WeChat pay and to setAllPrice; orderPrice keeps the
	 * raw string for the proxy-pay share.
	 */
	private float order_price;
	private String order_name;
	private String orderId;
	/**
	 * proxyPayUrl is only assigned when the response carries a non-null value, so a later response
	 * without it keeps the earlier URL.
	 */
	private String proxyPayUrl ,orderPrice;
	private RelativeLayout layout_pay,layout_nopay;
	private String order_no;
	/**
	 * Parsed goods in display order. Each goods row's view id is its index here, and the row click
	 * handler relies on that to find its item.
	 */
	private ArrayList<DataGoods> gslist;
	
	/**
	 * Non-cancelable progress dialog, passed to the coin-validation request and to the payment
	 * helpers.
	 */
	private CustomDialog progressDialog;
	
	private String payno;
	

	private String fromPage;
	private TextView tv_cancel;// 取消订单
	
	private IWXAPI api;
	/**
	 * Nulls the goods list, progress dialog and Payment reference. goodsview must run again before
	 * updateGoodsItem, because that method calls clear() on gslist.
	 */
	@Override
	protected void clearData() {
		gslist = null;
		progressDialog = null;
		payMent = null;
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this runs before
		// super.onCreate and setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		fromPage = getIntent().getStringExtra("fromPage");
		setContentView(R.layout.userorder_detail_view);
		initview();
		findViewById(R.id.btn_back).setOnClickListener(this);
		// Every request URL appends order_no. If the extra is absent, string concatenation appends
		// the text "null".
		order_no = this.getIntent().getStringExtra("order_no");
		// The extra key is read exactly as spelled. When true, the delivery steps start expanded
		// and the page scrolls to them.
		isShowScroll = this.getIntent().getBooleanExtra("isShowScoll", false);
	
		// WeChat API handle, used only in onClick to check that WeChat is installed and supported
		// before a WeChat payment.
		api = WXAPIFactory.createWXAPI(UserOrderDetailActivity.this, "YOUR_WEIXIN_APP_ID");//注册微信
		// 拨打客服电话
		text_telephone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					// The customer phone number comes from the startup bean, which is delivered
					// through a callback, so the call is placed inside onResult.
					MainApp.getAppInstance().getStartBean(new StartCallBack() {
						@Override
						public void onResult(final StartResponce startBean) {
							Util.callPhone(UserOrderDetailActivity.this, startBean.getCustomerPhone());
						}
					});
				
			}
		});
		
		findViewById(R.id.btn_pay_now).setOnClickListener(this);// 立即付款
		findViewById(R.id.button_now_pay).setOnClickListener(this);// 立即付款
		// setLayerType exists only from API 11. The dotted separator views are switched to
		// software rendering.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			findViewById(R.id.dotted_line).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			findViewById(R.id.dotted_line2).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			findViewById(R.id.dotted_line3).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			//禁用硬件加速
			findViewById(R.id.us_delivery).findViewById(R.id.line).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		
	}
	
	
	/**
	 * Asks the server to validate the order's coins before paying. On result "1" it dispatches by
	 * MainApp's cur_pos: 5 is the Alipay client, 7 is WeChat and 6 is Alipay web, and any other
	 * value starts nothing. Any other result shows the server message, and a null bean does
	 * nothing.
	 */
	public void validateCoin(){
		
		StringBuffer sb = new StringBuffer();
		sb.append(JsonRequest.HOST).append("m=Order&a=validateCoin")
		.append("&order_no=").append(order_no)
		.append("&user_id=").append(MainApp.getAppInstance().getUser_id());
		
		String url = sb.toString();
		
		JsonRequest.get(this, url, 
				new FastJsonHttpResponseHandler<BaseBean>(UserOrderDetailActivity.this, BaseBean.class, progressDialog){

					@Override
					public void onSuccess(int statusCode, Header[] headers, BaseBean bean) {
						if(bean != null ){
							
							if(bean.getResult().equals("1")){
								if (MainApp.getAppInstance().cur_pos == 5) {
									PayTools.alipayClientPay(UserOrderDetailActivity.this, 
											UserOrderDetailActivity.this.order_no, 
											UserOrderDetailActivity.this.progressDialog, getString(R.string.wait_pay_list));
								}
								else if (MainApp.getAppInstance().cur_pos == 7) {
									PayTools.weixinPay(UserOrderDetailActivity.this, UserOrderDetailActivity.this.progressDialog, 
											UserOrderDetailActivity.this.order_no, 
											UserOrderDetailActivity.this.order_name, 
											UserOrderDetailActivity.this.order_price, getString(R.string.wait_pay_list));
								}
								else if (MainApp.getAppInstance().cur_pos == 6) {
									PayTools.alipayWebPay(UserOrderDetailActivity.this, 
											UserOrderDetailActivity.this.order_no, getString(R.string.wait_pay_list));
								}
								
							}else{
								Toast.makeText(UserOrderDetailActivity.this, bean.getMessage(), Toast.LENGTH_SHORT).show();
							}
						}
					}
			
		});
	}
	
	
	
	/**
	 * Re-fetches the order every time the activity comes back, for example after a payment app
	 * returns. A leftover pay dialog is closed first.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		closeDialog();
		orderDetail();
	}
	
	boolean isShowScroll;
	
	
	/**
	 * Must run before onCreate attaches the phone listener, because text_telephone is assigned
	 * here. It also creates the shared progress dialog.
	 */
	private void initview() {
		otherPayBtn = (Button)findViewById(R.id.btn_other_pay);
		otherPayBtn.setOnClickListener(this);
		
		txt_ordno = (TextView) findViewById(R.id.textView6);
		txt_orddate = (TextView) findViewById(R.id.textView7);
		txt_addressor = (TextView) findViewById(R.id.textView8);
		txt_address = (TextView) findViewById(R.id.textView9);
		txt_tel = (TextView) findViewById(R.id.textView11);
		txt_posttime = (TextView) findViewById(R.id.textView12);
		txt_invoice = (TextView) findViewById(R.id.tv_invoice);
		dynamic_layout = (LinearLayout) findViewById(R.id.dynamic_layout);
		layout_actions = (LinearLayout) findViewById(R.id.layout_actions);
		text_telephone = (TextView) findViewById(R.id.text_telephone);
		layout_pay = (RelativeLayout) findViewById(R.id.layout_pay);
		layout_nopay = (RelativeLayout) findViewById(R.id.layout_nopay);
		goodsview();
		progressDialog = CustomDialog.createDialog(this);
		progressDialog.setCancelable(false);
	}
	
	private void goodsview(){
		gslist = new ArrayList<DataGoods>();
	}
	
	
	/**
	 * The progress bar is hidden whatever the result. Only result 1 shows the content. Any
	 * exception, such as a missing key or a bad color string, is caught here, leaving the page
	 * partly filled.
	 */
	private void orderDetail(){
		String url = getString(R.string.orderdetail_url) + "&order_no="+ order_no;
		APIManager.data(url, UserOrderDetailActivity.this, new JSONObjectHandler() {
			
			@Override
			public void doing() {
				try{
					findViewById(R.id.progressBar1).setVisibility(View.GONE);
					if(getData().getInt("result")==1){
						JSONObject obj = getData().getJSONObject("data");
						findViewById(R.id.scrollView1).setVisibility(View.VISIBLE);
						
						if(!obj.isNull("proxyPayUrl")){
							proxyPayUrl = obj.getString("proxyPayUrl");
						}
						orderId = obj.getString("orderId");
						
						
						// Header and delivery are built only once. Repeated onResume calls would
						// otherwise append duplicate delivery step rows. Goods and cut-price rows
						// are rebuilt each time because their methods clear their containers
						// first.
						if (isFirst) {
							isFirst = false;
							updateView(obj);
							updateDeliveryInfo(obj);
						}
						
						updateGoodsItem(obj.getJSONArray("goods"),context);
						updateActionsItem(obj.getJSONArray("cutPrice"),context);

					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
	}
	
	
	/**
	 * Seconds left to pay, taken from "payTime".
	 */
	int time;
	/**
	 * Reads the order fields into the shared state and the header views. A non-numeric
	 * "totalPrice" throws from Float.valueOf, which propagates to orderDetail's catch.
	 */
	void updateView(JSONObject obj) throws Exception{
		
		
		order_state = obj.getInt("orderState");
		order_name = obj.getString("orderName");
		num = obj.getInt("num");
		orderPrice = obj.getString("totalPrice");
		order_price = Float.valueOf(obj.getString("totalPrice"));
		String paymentIdStr = obj.getString("paymentId");
		// Example: "abc" fails to parse and gives 5, while an empty string skips parsing and
		// leaves payment_id unchanged.
		if(!TextUtils.isEmpty(paymentIdStr)){
			try {
				payment_id = Integer.parseInt(paymentIdStr);
			} catch (Exception e) {
				payment_id = 5;
			}
		}
		payno = obj.getString("payno");
		txt_ordno.setText(obj.getString("orderNo"));
		txt_orddate.setText(Util.getFullDataTime(obj.getString("orderTime")));
		
		TextView text = (TextView) findViewById(R.id.textView_total);
		text.setText(obj.getString("goodsPrice"));

		TextView text1 = (TextView) findViewById(R.id.textView_all);
		text1.setText("￥"+obj.getString("totalPrice"));
		
		txt_addressor.setText(obj.getString("consignee"));
		txt_address.setText(obj.getString("address"));
		txt_tel.setText(obj.getString("mobile"));
		txt_address.setText(obj.getString("address"));

		
		String best_time;
		// An empty "bestTime" is shown as an empty string.
		if(Util.isEmpty(obj.getString("bestTime"))){
			best_time = "";
		}else{
			best_time = obj.getString("bestTime");
		}
		txt_posttime.setText(best_time);


		// An invoice title is shown only when isInvoice is 1; otherwise the bill_type_null text is
		// shown.
		if (obj.getInt("isInvoice") == 1) {
			txt_invoice.setText(obj.getString("invoiceTitle"));
		} else {
			txt_invoice.setText(getString(R.string.bill_type_null));
		}
		
		
		String sMark = obj.getString("remark");
		if (!Util.isEmpty(sMark)) {
			((TextView)findViewById(R.id.tv_mark)).setText(sMark);
		} else {
			((TextView)findViewById(R.id.tv_mark)).setText(getString(R.string.bill_type_null));
		}
		// 订单状态
		findViewById(R.id.layout_status).setBackgroundColor(
				Color.parseColor(obj.getJSONObject("stateText").getString("backColor")));
		// The status text and colors come from the "stateText" object. Color.parseColor throws
		// IllegalArgumentException on an unknown color format.
		TextView txt_status = (TextView) findViewById(R.id.text_status);
		String stateTxt = obj.getJSONObject("stateText").getString("text");
		txt_status.setText(getString(R.string.order_status) + stateTxt);
		int clr = Color.parseColor(obj.getJSONObject("stateText").getString("color"));
		txt_status.setTextColor(clr);
		findViewById(R.id.text_frame).setBackgroundColor(clr);
		
		// tv_cancel must be looked up before updatePayOrNoPay and updateDelOrder, since both set
		// its visibility and listener.
		tv_cancel = (TextView) findViewById(R.id.tit_cancel);
		if (obj.getInt("isSub") == 1) {
			((TextView) findViewById(R.id.tit_info)).setText(getString(R.string.order_info));
		}
		
		// Both pay rows show the label for the current payment_id.
		MainApp.getAppInstance().setLayoutPayText(layout_pay, payment_id, true);
		MainApp.getAppInstance().setLayoutPayText(layout_nopay, payment_id, true);
		
		// Deletable states are all non-zero, so updatePayOrNoPay never sets a cancel listener for
		// them. updateDelOrder can therefore relabel tv_cancel as delete without conflict.
		updatePayOrNoPay(obj);
		
		updateDelOrder();
		
	}
	
	
	/**
	 * 取消订单
	 */
	void showCancelDialog() {
		// Confirm dialog for cancelling. On result 1 it flags the order list for refresh, finishes
		// this screen, closes a proxy-pay success screen directly beneath it, and refreshes the
		// unpaid count. The server message is toasted either way.
		final Dialog dialog = new CustomDialog(this, R.style.dialog);
		dialog.setContentView(R.layout.custom_dialog);
		dialog.setCancelable(false);
		TextView txtContent = (TextView) dialog.findViewById(R.id.txt_content);
		txtContent.setText(getString(R.string.cancel_order));
		dialog.show();
		dialog.findViewById(R.id.btn_sure).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				APIManager.data("/api.php?m=Order&a=cancel" + 
						"&user_id=" + MainApp.getAppInstance().getUser_id() + 
						"&order_no=" + order_no, UserOrderDetailActivity.this, new JSONObjectHandler() {
					@Override
					public void doing() throws Exception {
						if (getData().getInt("result") == 1) {
							MainApp.getAppInstance().setIsfresh(true);
							UserOrderDetailActivity.this.finish();
							
							List<Activity> actList = MainApp.getAppInstance().allActivitys;
							if(actList != null){
								// Relies on this activity being last in allActivitys, so index
								// size()-2 is the screen beneath it. The list must hold at least
								// two entries.
								Activity act = actList.get(actList.size() - 2);
								if(act instanceof OtherPaySuccessActivity){
									act.finish();
								}
							}
							
							// 刷新订单里首页的个数
							MainApp.getAppInstance().updateHasNoPay(null);
						}
						Toast.makeText(UserOrderDetailActivity.this, getData().getString("message"), Toast.LENGTH_SHORT)
								.show();
						dialog.dismiss();
					}
				});
			}
		});
		dialog.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * 删除订单
	 */
	void showDelDialog() {
		// Same confirm flow as cancelling, but calls the delete action and only flags a refresh
		// and finishes on success.
		final Dialog dialog = new CustomDialog(this, R.style.dialog);
		dialog.setContentView(R.layout.custom_dialog);
		dialog.setCancelable(false);
		TextView txtContent = (TextView) dialog.findViewById(R.id.txt_content);
		txtContent.setText(getString(R.string.delete_order));
		dialog.show();
		dialog.findViewById(R.id.btn_sure).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				APIManager.data("/api.php?m=Order&a=del" + 
						"&user_id=" + MainApp.getAppInstance().getUser_id() + 
						"&order_no=" + order_no, UserOrderDetailActivity.this, new JSONObjectHandler() {
					@Override
					public void doing() throws Exception {
						if (getData().getInt("result") == 1) {
							MainApp.getAppInstance().setIsfresh(true);
							UserOrderDetailActivity.this.finish();
						}
						Toast.makeText(UserOrderDetailActivity.this, getData().getString("message"), Toast.LENGTH_SHORT)
								.show();
						dialog.dismiss();
					}
				});
			}
		});
		dialog.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * canDel is set only for the listed states and never reset. updateView, its only caller, runs
	 * once per activity.
	 */
	boolean canDel;
	/**
	 * For orders in states 2, 10, 20 or 21, turns the top-right label into a delete button that
	 * opens showDelDialog.
	 */
	void updateDelOrder() {
		switch (order_state) {
		case 2:
		case 10:
		case 20:
		case 21:
			canDel = true;
			break;
		}
		if(canDel) {
				// 右上角取消按钮变成删除按钮，点击弹出删除对话框
				tv_cancel.setVisibility(View.VISIBLE);
				tv_cancel.setText(getString(R.string.delete));
				
				tv_cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						showDelDialog();
					}
				});
		}
	}
	
	/**
	 * 已付款或未付款
	 * @param obj
	 * @throws Exception
	 */
	void updatePayOrNoPay(final JSONObject obj) throws Exception{
		// 如果订单状态是待付款，则页面显示一个倒计时，距离订单关闭的剩余时间；
		// 如果是待付款就显示待付款布局，不是待付款显示已付款布局
		if (order_state == 0) {
			findViewById(R.id.no_pay).setVisibility(View.VISIBLE);
			findViewById(R.id.pay_view).setVisibility(View.VISIBLE);
			
			tv_cancel.setVisibility(View.VISIBLE); 
			tv_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// 如果是待付款，点击取消订单，弹出对话框，确定是否取消订单
					showCancelDialog();
				}
			});
			
			// 修改支付方式
			layout_nopay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					MainApp.getAppInstance().showPayDialog(UserOrderDetailActivity.this, layout_nopay,payment_id);
				}
			});
			
			// When "isProxyPay" is "0", only the direct pay button is shown and the payment method
			// stays changeable. Any other value shows the proxy-pay row and locks the method by
			// hiding its arrow and making the row unclickable. A null or missing key leaves the
			// layout defaults.
			if(!obj.isNull("isProxyPay")){
				if (obj.getString("isProxyPay").equals("0")) {
					// 不能代付
					findViewById(R.id.ll_pay).setVisibility(View.GONE);
					findViewById(R.id.button_now_pay).setVisibility(View.VISIBLE);
					layout_nopay.setClickable(true);
				} else {
					findViewById(R.id.ll_pay).setVisibility(View.VISIBLE);
					findViewById(R.id.button_now_pay).setVisibility(View.GONE);
					findViewById(R.id.iv_right_nopay).setVisibility(View.GONE);
					layout_nopay.setClickable(false);
				}
			}
			
			// A positive payTime starts MainApp's countdown, which calls timeEnd when it runs out.
			// Zero or negative ends the pay window at once. A missing key throws.
			time = obj.getInt("payTime");
			final TextView tvTime = (TextView)findViewById(R.id.pay_time);
			if (time > 0) {
				MainApp.getAppInstance().refreshLimitedPayTime(time, tvTime, new MainApp.RefreshViewTimeCallBack() {
					
					@Override
					public void callback() {
						timeEnd(tvTime);
					}
				});
			} else {
				timeEnd(tvTime);
			}
		} else {
			findViewById(R.id.has_pay).setVisibility(View.VISIBLE);
			findViewById(R.id.iv_right).setVisibility(View.GONE);
			MainApp.getAppInstance().getStartBean(new StartCallBack() {
				@Override
				public void onResult(final StartResponce startBean) {
					// The phone number is wrapped in a font tag so Html.fromHtml renders it in red
					// after the service text.
					Spanned temp = Html.fromHtml(
							getString(R.string.return_goods_service) + "  " + 
									"<font color=#ef485a>" + 
									startBean.getCustomerPhone() + 
									"</font>"
							);
					text_telephone.setText(temp);
				}
			});
		}
		
	}
	
	/**
	 * Closes the pay window. canPay false makes onClick ignore all three pay buttons, which are
	 * greyed out here. It also clears the global unpaid flag and notifies order-count listeners.
	 */
	void timeEnd(TextView tvTime) {
		canPay = false;
		tvTime.setText(getString(R.string.alr_finish));
		
		findViewById(R.id.btn_pay_now).setBackgroundResource(R.drawable.btn_not_comit);
		((Button)findViewById(R.id.btn_pay_now)).setTextColor(getResources().getColor(R.color.gray));
		
		findViewById(R.id.button_now_pay).setBackgroundResource(R.drawable.btn_not_comit);
		((Button)findViewById(R.id.button_now_pay)).setTextColor(getResources().getColor(R.color.gray));
		
		findViewById(R.id.btn_other_pay).setBackgroundResource(R.drawable.btn_not_comit);
		((Button)findViewById(R.id.btn_other_pay)).setTextColor(getResources().getColor(R.color.gray));
		
		MainApp.getAppInstance().hasNoPay = false;
		MainApp.getAppInstance().triggerOnOrderListSizeChangeListener();
	}
	
	
	
	/**
	 * canPay is only cleared by timeEnd. isFirst gates the one-time header and delivery build in
	 * orderDetail.
	 */
	boolean canPay = true; 
	boolean isFirst = true;
	
	private int num;
	
	/**
	 * "goods" is an array of groups, each with an "item" array, and each item becomes one inflated
	 * row. The container and gslist are cleared together so row ids keep matching list indexes.
	 */
	void updateGoodsItem(JSONArray array, final Context context) throws Exception {
		dynamic_layout.removeAllViews();
		gslist.clear();
		
		
		for (int i = 0; i < array.length(); i++) {
			final JSONObject devobj = array.getJSONObject(i);
			// 订单详细
			
			JSONArray goodsItems = devobj.getJSONArray("item");
			for (int j = 0; j < goodsItems.length(); j++) {
				final JSONObject jsb = goodsItems.getJSONObject(j);
				LinearLayout ll = (LinearLayout) View.inflate(UserOrderDetailActivity.this, R.layout.userorder_gs_view, null);
				// id 为该商品在 gslist 中的下标
				ll.setId(gslist.size());
				dynamic_layout.addView(ll);
				ImageView img_gs;
				TextView txt_price, txt_unsale;
				MTextView txt_name;
				String goods_name;
				
				
				// Hides the divider under the last item of each group. The length-1 case is
				// already covered by the second test.
				if (goodsItems.length() == 1 || j == goodsItems.length() - 1) {
					ll.findViewById(R.id.gs_line).setVisibility(View.GONE);
				}
				
				
				img_gs = (ImageView) ll.findViewById(R.id.imageView1);
				txt_unsale = (TextView) ll.findViewById(R.id.txt_unsale);
				txt_name = (MTextView) ll.findViewById(R.id.textView1);
				txt_price = (TextView) ll.findViewById(R.id.textView2);
				// An alpha of 76 out of 255 leaves the "not on sale" label background about 30%
				// opaque.
				ll.findViewById(R.id.txt_unsale).getBackground().setAlpha(76);
				if (Util.isEmpty(jsb.getString("goodsName"))) {
					goods_name = "";
				} else {
					goods_name = jsb.getString("goodsName");
				}
				if (jsb.getInt("isSale") == 0) {
					txt_unsale.setVisibility(View.VISIBLE);
				} else {
					txt_unsale.setVisibility(View.GONE);
				}
				
				
				// The add must follow setId so the row id equals this item's index.
				gslist.add(ParseJsonData.parseDataGoodsItem(jsb));
				
				
				txt_name.setMText(goods_name);
				txt_name.invalidate();
				
				APIManager.loadUrlImage2(jsb.getString("img120url"), img_gs);
				
				// The price is formatted by Util.floatTrans, then the currency suffix is appended.
				txt_price.setText(Util.floatTrans((float)jsb.getDouble("price"))+getString(R.string.gs_yuan));
				
				JSONObject jb2 = jsb.getJSONObject("spec");
				((TextView) ll.findViewById(R.id.textView3)).setText("X" + jb2.getInt("num"));
				
				// org.json getString throws when a key is absent instead of returning null, so the
				// size label is shown exactly when "attr" has "skuSize". Otherwise the caught
				// exception leaves the label in its layout state.
				try {
					if (jb2.getJSONObject("attr").getString("skuSize").toString() != null) {
						((TextView) ll.findViewById(R.id.textView7)).setVisibility(View.VISIBLE);
						((TextView) ll.findViewById(R.id.textView7)).setText(jb2.getJSONObject("attr").getString("skuSize"));
					}
				} catch (Exception e1) {
				}
				
				// Same rule for the color label: it is shown only when "attr" has "color".
				try {
					if (jb2.getJSONObject("attr").getString("color")!=null) {
						((TextView) ll.findViewById(R.id.textView8)).setVisibility(View.VISIBLE);
						((TextView) ll.findViewById(R.id.textView8)).setText(jb2.getJSONObject("attr").getString("color"));
					}
				} catch (Exception e1) {
				}
				
				// Only items with isSale 1 open the goods detail. The parsed item is handed over
				// through MainApp's temporary slot, found by the row id.
				ll.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try {
							if(jsb.getInt("isSale") == 1){
								Intent intent = new Intent(context, GoodsDetailActivity.class);
								MainApp.getAppInstance().setTmpDataGoods(gslist.get(v.getId()));
								intent.putExtra("fromPage", "订单详情页");
								startActivity(intent);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				
				// 显示晒单按钮
				if (order_state == 10 || 
						order_state == 5 || order_state == 7) {
					Button imv = (Button) ll.findViewById(R.id.tv_show);
					imv.setVisibility(View.VISIBLE);
				
				if(jsb.getInt("isBask") == 1) {
					// 已经晒单
					imv.setBackgroundResource(R.drawable.det_pic_button_suc);
				} else {
					imv.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// 跳转到晒单页面
							Intent it = new Intent(UserOrderDetailActivity.this, ReleaseSingleActivity.class);
							try {
								it.putExtra("gsId", Integer.parseInt(jsb.getString("goodsId")));
								it.putExtra("specId", jsb.getString("specId"));
								it.putExtra("isBask", 1);
							} catch (NumberFormatException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							}
							startActivity(it);
						}
					});
				}
			}
			}
			// 计算总数量总价
			MainApp.getAppInstance().setAllPrice((TextView)findViewById(R.id.all_price), order_price,num);
	
		}
	}

	/**
	 * Pay buttons act only while canPay is true. The proxy-pay path also requires cur_pos above 0.
	 * Share states 0 and 3 finish this screen, every share result closes the pay dialog, and
	 * onResult shows the loading dialog. Direct pay with cur_pos 7 (WeChat) goes on to
	 * validateCoin only if WeChat is installed and supported.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.btn_other_pay:// 找人代付
			if(canPay){
				if(MainApp.getAppInstance().cur_pos > 0){
					PayTools.otherPay(UserOrderDetailActivity.this, proxyPayUrl,  orderPrice, getString(R.string.wait_pay_list),new ShareDialog.ShareDialogCallBack() {
						@Override
						public void shareState(int state) {
							if (state == 0||state==3) {
								toOtherPaySuccess();
							}
							UserOrderDetailActivity.this.closeDialog();
						}
						@Override
						public void closeDialog() {
						}
						@Override
						public void onResult(int position) {
							initDialog();
						}
					});
				}
			} 
			break;
		case R.id.button_now_pay: //立即付款
		case R.id.btn_pay_now:// 立即付款
			if (canPay) {
				if(MainApp.getAppInstance().cur_pos != 7 || Util.isWXAppInstalledAndSupported(this, api)){
					// 选择微信支付时，需已安装并支持微信
					validateCoin();
				}
				
			}
			break;
		
		}
    }	


	
	
	/**
	 * Leaves the detail screen after the proxy-pay share reports state 0 or 3.
	 */
	private void toOtherPaySuccess() {
		finish();
	}
	
	private CustomDialog progressPayDialog;
	private Button otherPayBtn;
	Payment payMent;
	
	/**
	 * Dismisses any showing dialog before creating a new one, so only one loading dialog is on
	 * screen.
	 */
	private void initDialog() {
		// 如果已经有了，那么就dismiss
		if(progressPayDialog != null && progressPayDialog.isShowing()){
			progressPayDialog.dismiss();
		}
		progressPayDialog = CustomDialog.createDialog(this);
		progressPayDialog.setCanceledOnTouchOutside(false);
		progressPayDialog.setCancelable(false);
		progressPayDialog.setMessage("加载中...");
		progressPayDialog.show();
	}
	
	/**
	 * Dismisses the pay dialog once the activity is no longer visible.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		closeDialog();
	}
	
	private void closeDialog(){
		if(progressPayDialog != null && progressPayDialog.isShowing()){
			progressPayDialog.dismiss();
		}
	}
	
	/**
	 * Rebuilds one row per "cutPrice" entry, showing its name and price strings as given. Row ids
	 * are the entry indexes.
	 */
	void updateActionsItem(JSONArray array, Context context) throws Exception{
		this.layout_actions.removeAllViews();
		for (int i = 0; i < array.length(); i++) {
			final JSONObject jsb = array.getJSONObject(i);
			LinearLayout ll = (LinearLayout) View.inflate(UserOrderDetailActivity.this, R.layout.userorder_at_view, null);
			ll.setId(i);
			this.layout_actions.addView(ll);
			TextView txt_name = (TextView) ll.findViewById(R.id.textView_name);
			TextView txt_price = (TextView) ll.findViewById(R.id.textView_total);

			txt_name.setText(jsb.getString("name"));
			txt_price.setText(jsb.getString("price"));
		}
	}
	
	
	
	/**
	 * Returns without showing anything when both "step" and "deliveryName" are null. With only
	 * deliveryName it shows the no-logistics view, and with both it builds the step list. With
	 * steps but no name, the section becomes visible, but reading deliveryName throws, so the name
	 * and tracking-number texts are left unchanged.
	 */
	void updateDeliveryInfo(final JSONObject jsb) {
		try {
			if(jsb.isNull("step") && jsb.isNull("deliveryName")){
				return;
			}
			final View dl = findViewById(R.id.us_delivery);
			dl.setVisibility(View.VISIBLE);
			if(!jsb.isNull("step") || !jsb.isNull("deliveryName")){
				
				if(jsb.isNull("step") && !jsb.isNull("deliveryName")){//物流信息空
					((LinearLayout)dl.findViewById(R.id.ll_no_wuliu)).setVisibility(View.VISIBLE);
					((TextView)dl.findViewById(R.id.btn_dev_detail)).setVisibility(View.GONE);
					((LinearLayout)dl.findViewById(R.id.layout_step)).setVisibility(View.GONE);
					
					dl.findViewById(R.id.line_no_wuliu).setVisibility(View.VISIBLE);
				}
				
				if(!jsb.isNull("step") && !jsb.isNull("deliveryName")){
					((LinearLayout)dl.findViewById(R.id.ll_no_wuliu)).setVisibility(View.GONE);
					((TextView)dl.findViewById(R.id.btn_dev_detail)).setVisibility(View.VISIBLE);
					((LinearLayout)dl.findViewById(R.id.layout_step)).setVisibility(View.VISIBLE);
					
					dl.findViewById(R.id.line_no_wuliu).setVisibility(View.GONE);
					
					step_layout = (LinearLayout) dl.findViewById(R.id.layout_step);
					TextView titTime = (TextView) dl.findViewById(R.id.tv_time_tit);
					
					// Elapsed seconds since "deliveryTime", read as epoch seconds. Example: 93600
					// gives day 1 and hour 2 (7200/3600), shown as 1 day 2 hours. 1800 gives day 0
					// and hour 0, which is raised to 1, so at least one hour is always shown.
					int delyTime = (int) (System.currentTimeMillis() / 1000) - jsb.getInt("deliveryTime");
					int day = delyTime / time_day;
					int hour = (delyTime % time_day) / time_hour;
					
					String str = getString(R.string.alr_deliver_time);
					if(day > 0){
						str += (day + getString(R.string.day));
					}
					if(hour == 0){
						// 最少显示1小时
						hour = 1;
					}
					str += (hour + getString(R.string.hour));
					titTime.setText(str);
					
					JSONArray array = jsb.getJSONArray("step");
					// The first step is highlighted in red with its top connector hidden. The last
					// step has its bottom connector hidden. Later steps use the plain point icon,
					// and odd rows get a grey background.
					for (int i = 0; i < array.length(); i++) {
						JSONObject jb = array.getJSONObject(i);
						View sv = View.inflate(UserOrderDetailActivity.this, R.layout.userorder_step,null);
						if(i > 0){
							((ImageView)sv.findViewById(R.id.img_mid)).setImageResource(R.drawable.detl_wl_point);
						}
						TextView tvTime = (TextView)sv.findViewById(R.id.tv_time);
						TextView tvName = (TextView)sv.findViewById(R.id.tv_name);
						if(i == 0){
							tvTime.setTextColor(Color.parseColor("#ef485a"));
							tvName.setTextColor(Color.parseColor("#ef485a"));
							sv.findViewById(R.id.img_top).setVisibility(View.INVISIBLE);
						}
						if(i == array.length() -1){
							sv.findViewById(R.id.img_bottom).setVisibility(View.INVISIBLE);
						}
						
						if(i % 2 == 1){
							// 奇数背景变灰
							sv.setBackgroundColor(Color.parseColor("#f9f8f8"));
						} 
							
						tvTime.setText(jb.getString("times"));
						tvName.setText(jb.getString("text"));
						
						step_layout.addView(sv);
					}
					final TextView btn = (TextView) dl.findViewById(R.id.btn_dev_detail);
					// Toggles the step list's visibility and swaps the arrow icon to match.
					btn.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(step_layout.getVisibility() == View.GONE){
								step_layout.setVisibility(View.VISIBLE);
								btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.detl_wl_off, 0);
							}else{
								step_layout.setVisibility(View.GONE);
								btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.detl_wl_on, 0);
							}
						}
					});
					
					// Expanded mode keeps the steps visible and scrolls to the delivery section
					// after a delay, giving the layout time to place the section so getTop is
					// meaningful. Otherwise the steps start collapsed with the "open" arrow.
					if(isShowScroll){
						step_layout.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								((ScrollView) findViewById(R.id.scrollView1)).setSmoothScrollingEnabled(true);
								((ScrollView) findViewById(R.id.scrollView1)).smoothScrollTo(0,dl.getTop());//滚至位置
							}
						}, 1000);
					}else{
						step_layout.setVisibility(View.GONE);
						// 开始默认是关闭的
						btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.detl_wl_on, 0);
					}
				}
				
				((TextView) dl.findViewById(R.id.textView1)).setText(jsb.getString("deliveryName"));
				((TextView) dl.findViewById(R.id.textView2)).setText(jsb.getString("deliveryInnerNo"));
			}
			
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
}
