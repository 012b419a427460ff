/*
 * Shows the outcome screen for an order that someone else pays on the user's behalf. It also lets
 * the user pay again or confirm the payment while a server-side pay window is still open. initData
 * reads the order fields from the launching Intent, and updateView formats them into the views.
 * Every onResume calls getEndTime, which fetches the remaining pay time; setTimeText starts a
 * countdown and timeEnd greys the buttons out, and these two set and clear isEnd. The repay and
 * confirm clicks check isEnd first. progressPayDialog is shared by initDialog, the repay
 * callbacks, closeDialog and onPause.
 */
package com.app.misscang.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.misscang.R;
import com.app.misscang.bean.BaseBean;
import com.app.misscang.bean.CountByNopayResponce;
import com.app.misscang.data.ShareDialog;
import com.app.misscang.net.FastJsonHttpResponseHandler;
import com.app.misscang.net.JsonRequest;
import com.app.misscang.ui.CustomDialog;
import com.app.misscang.util.PayTools;

import org.apache.http.Header;

public class OtherPaySuccessActivity extends BaseActivity implements View.OnClickListener{

	private ImageView backup;
	private TextView timeTV;
	private TextView priceTV;
	private TextView orderNumTV;
	private RelativeLayout orderDetailRL;
	private TextView otherPayAgainTV;//重新支付
	private TextView otherPaySuccessTV;//再次确认
	private String price;//支付金额
	private String orderNum;//订单号
	private String orderId;//订单id
	private int goodsId;//商品id
	private String priceShow;
	private String orderNumShow;
	private String goodsName;//商品名称
	private String proxyPayUrl;//支付跳转的网址
	private String fromPage;//从提交订单界面跳转过来的
	private ImageView timeoutView;
	private CustomDialog progressPayDialog;//支付时的加载框
	/**
	 * True once the countdown has run out or the server reported a non-"1" result. While it is
	 * true, taps on the repay and confirm buttons do nothing. setTimeText sets it back to false.
	 */
	private boolean isEnd=false;
	/**
	 * Created on the main thread, so the delayed toasts posted through it run on the UI thread.
	 */
	private Handler uiHandler=new Handler();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The no-title feature is requested before setContentView adds content. The init calls run
		// in this order because initListener and updateView use the views found by initView, and
		// updateView uses the values read by initData.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other_pay_success_activity);
		initView();
		initListener();
		initData();
		updateView();
	}

	private void initData() {
		Intent intent=getIntent();
		price=intent.getStringExtra("payamount");
		orderNum=intent.getStringExtra("order_no");
		orderId=intent.getStringExtra("order_id");
		goodsName=intent.getStringExtra("goods_name");
		proxyPayUrl=intent.getStringExtra("proxyPayUrl");//代付的支付url
		fromPage=intent.getStringExtra("fromPage");
		// Only when the screen is opened from the commit-order page is a loading dialog shown at
		// once; onPause or closeDialog dismisses it.
		if(!TextUtils.isEmpty(fromPage)&&fromPage.equals("commitOrderPager")){
			initDialog();
		}
	}

	//显示支付加载框
	private void initDialog() {
		// The old dialog is dismissed before its reference is replaced, so a second call leaves no
		// dialog on screen with nothing able to close it.
		if (progressPayDialog!=null&&progressPayDialog.isShowing()) {
			progressPayDialog.dismiss();
		}
		//点击支付按钮加载
		progressPayDialog=CustomDialog.createDialog(this);
		progressPayDialog.setCanceledOnTouchOutside(false);
		// The back key can cancel the dialog, but a touch outside it cannot.
		progressPayDialog.setCancelable(true);
		progressPayDialog.setMessage(getString(R.string.loading));
		progressPayDialog.show();
	}

	private void updateView() {
		//显示金额，订单号等信息
		if(!TextUtils.isEmpty(price)){	
			// price is put into the pay_price format string. A null or empty price hides the view
			// instead, and orderNum is handled the same way below.
			priceShow=String.format(getResources().getString(R.string.pay_price), price);
			priceTV.setText(priceShow);
		}else{
			priceTV.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(orderNum)){	
			orderNumShow=String.format(getResources().getString(R.string.order_number), orderNum);
			orderNumTV.setText(orderNumShow);
		}else{
			orderNumTV.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(isLoad){
			closeDialog();
			isLoad=true;
		}
		
		// The pay time is fetched again on every resume, so coming back from the payment page
		// shows the current remaining time. The timeout retry also reuses this by calling
		// onResume.
		getEndTime();
	}

	// 设置显示的时间
	private void setTimeText(int time) {
		// Puts the screen back into its active state: it shows both time labels and restores the
		// normal button styling. This undoes timeEnd, because the request is repeated on each
		// resume.
		isEnd=false;
		findViewById(R.id.time_tv2).setVisibility(View.VISIBLE);
		findViewById(R.id.time_tv1).setVisibility(View.VISIBLE);
		
		otherPayAgainTV.setBackgroundResource(R.drawable.other_pay_btn);
		otherPaySuccessTV.setBackgroundResource(R.drawable.sele_buybtn02);
		otherPayAgainTV.setTextColor(getResources().getColorStateList(R.drawable.b2w_text));
		otherPaySuccessTV.setTextColor(getResources().getColor(R.color.white));
		// A positive time is handed to MainApp.refreshLimitedPayTime, which updates timeTV and
		// calls timeEnd through the callback when it finishes. Zero or a negative value, such as
		// the -1 sent for a non-"1" result, ends the window at once.
		if (time > 0) {
			MainApp.getAppInstance().refreshLimitedPayTime(time, timeTV,
					new MainApp.RefreshViewTimeCallBack() {
						@Override
						public void callback() {
							timeEnd(timeTV);
						}
					});
		} else {
			timeEnd(timeTV);
		}
	}

	//设置显示内容
	private void timeEnd(TextView timeTV){
		// Greys out both buttons and hides the time labels; the isEnd flag set here stops their
		// click handlers.
		isEnd = true;
		findViewById(R.id.time_tv2).setVisibility(View.GONE);
		findViewById(R.id.time_tv1).setVisibility(View.GONE);
		timeTV.setText(getString(R.string.alr_finish));//已结束 
		otherPayAgainTV.setBackgroundResource(R.drawable.btn_not_comit);
		otherPaySuccessTV.setBackgroundResource(R.drawable.btn_not_comit);
		otherPayAgainTV.setTextColor(getResources().getColor(R.color.other_pay_gray));
		otherPaySuccessTV.setTextColor(getResources().getColor(R.color.other_pay_gray));
	}
	
	private void initListener() {
		backup.setOnClickListener(this);
		orderDetailRL.setOnClickListener(this);
		otherPayAgainTV.setOnClickListener(this);
		otherPaySuccessTV.setOnClickListener(this);
		timeoutView.setOnClickListener(this);
	}

	private void initView() {
		backup=(ImageView) findViewById(R.id.btn_back);
		timeTV=(TextView) findViewById(R.id.time_tv);
		priceTV=(TextView) findViewById(R.id.price_tv);
		orderNumTV=(TextView) findViewById(R.id.order_num_tv);
		orderDetailRL=(RelativeLayout) findViewById(R.id.order_detail_rl);
		otherPayAgainTV=(TextView) findViewById(R.id.other_pay_again_tv);
		otherPaySuccessTV=(TextView) findViewById(R.id.other_pay_success_tv);
		timeoutView=(ImageView) findViewById(R.id.text_Timeout);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// When the screen came from the commit-order page, the unpaid-order list is opened as
		// well, so the user lands there.
		if(!TextUtils.isEmpty(fromPage)&&fromPage.equals("commitOrderPager")){
			toNoPayPage();
		}
		finish();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();//返回
			break;
		case R.id.text_Timeout:
			//刷新网络
			findViewById(R.id.gif1).setVisibility(View.VISIBLE);
			timeoutView.setVisibility(View.GONE);
			onResume();
			
			break;
		case R.id.order_detail_rl://订单详情
			toOrderDetail();
			break;
		case R.id.other_pay_again_tv://重新支付
			//已结束 
			if(!isEnd)
				PayTools.otherPay(this, proxyPayUrl,new StringBuilder(String.valueOf(price)).toString(), getString(R.string.wait_pay_list),new ShareDialog.ShareDialogCallBack() {

					@Override
					public void onResult(int result) {
						initDialog();
					}

					@Override
					public void shareState(int State) {
						if(State==1){
							OtherPaySuccessActivity.this.closeDialog();
						}
					}

					@Override
					public void closeDialog() {
						
					}
				});
			break;
		case R.id.other_pay_success_tv://再次确认
			//已结束 
			if(!isEnd)
				otherPayState();//jsonRequest获取订单若有更新状态
			break;

		default:
			break;
		}
	}

	private void notifyUser(final String message) {
		if (uiHandler==null) {
			uiHandler=new Handler();
		}
		// The toast appears 1000 ms after the call, not immediately.
		uiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(OtherPaySuccessActivity.this, message,
						Toast.LENGTH_SHORT).show();
			}
		}, 1000);
	}
	//跳转到未付款界面
	private void toNoPayPage() {
		Intent it_pay=new Intent(this, UserNoPayActivity.class);
		// Opens the unpaid list with state value 1; this screen itself is not finished here.
		it_pay.putExtra("UserOrderActivity_state", 1);
		startActivity(it_pay);
	}

	//跳转到全部订单
	private void toUserOrder(){
		Intent it_good=new Intent(this, UserOrderActivity.class);
		// Passes state 2 and the commit-order marker, then finishes this screen so Back does not
		// return to it.
		it_good.putExtra("UserOrderActivity_state", 2);
		it_good.putExtra("fromPage", "commitOrderPager");//从提交订单界面跳转过来的
		startActivity(it_good);
		finish();
	}
	//订单详情
	private void toOrderDetail(){
		Intent it=new Intent(this, UserOrderDetailActivity.class);
		it.putExtra("order_no", orderNum);//订单号
		it.putExtra("order_id", orderId);//订单id
		it.putExtra("goods_id", goodsId);//商品id
		it.putExtra("goods_name", goodsName);
		it.putExtra("payamount", price);
		it.putExtra("fromPage", "otherPaySuccess");
		startActivity(it);
	}
	@Override
	protected void clearData() {
		price=null;
		priceShow=null;
		orderNum=null;
		orderNumShow=null;
		goodsName=null;
		proxyPayUrl=null;
		fromPage=null;
	}
	//刷新订单状态，若订单有更新状态，直接跳转到全部订单界面
	private void otherPayState() {
		// The dialog is not shown here; it is given to the response handler together with the
		// request.
		CustomDialog progressDialog = CustomDialog.createDialog(this);
		progressDialog.setMessage(getString(R.string.loading));
		progressDialog.setCancelable(false);
		StringBuffer sb = new StringBuffer();
		// For example, order number A1 gives HOST + "m=Order&a=vOrderPay&order_no=A1".
		sb.append(JsonRequest.HOST).append("m=Order&a=vOrderPay").append("&order_no=")
		.append(orderNum);
		String url = sb.toString();

		JsonRequest.get(this, url,  new FastJsonHttpResponseHandler<BaseBean>(
				this, BaseBean.class, progressDialog) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, BaseBean response) {
				if (response != null) {
					// Result "1" moves straight to the all-orders list. Any other result shows the
					// server message as a delayed toast, and a null response shows the parse-error
					// text.
					if (response.getResult().equals("1")) {
						toUserOrder();
					} else {

						notifyUser(response.getMessage());
					}
				} else {

					notifyUser(getString(R.string.date_parse_wrong));
				}

			}

		});
	}
	//获取倒计时
	private boolean isLoad=false;
	private void getEndTime() {
		StringBuffer sb = new StringBuffer();
		sb.append(JsonRequest.HOST).append("m=Order&a=countByNopay");
		String url = sb.toString();
		
		View loadingView = findViewById(R.id.layoutLoading);
		final FastJsonHttpResponseHandler<CountByNopayResponce> httpResponse = 
				new FastJsonHttpResponseHandler<CountByNopayResponce>(this, CountByNopayResponce.class,
						loadingView) {

					@Override
					public void onFailureClick() {
						// Tapping the failure view sends the same request again.
						getEndTime();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, CountByNopayResponce response) {

						if (response != null) {
							if (response.getResult().equals("1")) {
								// A null payTime starts no countdown, and the views keep whatever
								// state they already had.
								Integer endTime = response.getData().getPayTime();

								if (endTime != null) {
									setTimeText(endTime);
								} 

							} else {
								// -1 takes the non-positive branch of setTimeText, which ends the
								// pay window.
								setTimeText(-1);
							}

						} else {

							notifyUser(getString(R.string.date_parse_wrong));

						}

					}
				};
		httpResponse.setLoadingTime(800);
		JsonRequest.get(this, url, httpResponse);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The pay dialog is dismissed whenever the screen leaves the foreground, and nothing
		// reopens it on resume.
		closeDialog();
	}

	private void closeDialog() {
		if (progressPayDialog != null && progressPayDialog.isShowing()) {
			progressPayDialog.dismiss();
		}
	}
}
