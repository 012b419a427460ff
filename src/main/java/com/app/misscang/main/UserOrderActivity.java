package com.app.misscang.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.misscang.R;
import com.app.misscang.adapter.OrderAdapter;
import com.app.misscang.bean.OrderListData;
import com.app.misscang.bean.OrderListResponce;
import com.app.misscang.net.FastJsonHttpResponseHandler;
import com.app.misscang.net.JsonRequest;
import com.app.misscang.view.IsCanRefresh;
import com.app.misscang.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class UserOrderActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, IsCanRefresh {
	int orderType;
	private ListView listview;
	private List<OrderListData> orderList = new ArrayList<OrderListData>();
	private OrderAdapter orderAdapter;
	private LinearLayout layout_no;
	private Button btnBuy;
	/**
	 * 1为上拉加载更多，2为下拉刷新
	 */
	private int isFoot;
	@Override
	protected void clearData() {
		listview = null;
		mPullToRefreshView = null;
		orderAdapter = null;
		orderList = null;

	}
	
	private int nowpage = 1;
	String url;
	private PullToRefreshView mPullToRefreshView;
	int totalNum;
	private ImageView text_manage;// 管理按钮
	private int change = 0; // 0表示默认不选择

	private boolean isWaitGood = false;// 待收货页面
	TextView time;
	public static final int OS_NOPAY = 1;
	public static final int OS_WAITGOOD = 2;
	private String fromPage;
	public void onCreate(Bundle savedInstanceState) {
	
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.userorder_view);
		Intent intent = getIntent();
		
		url = getString(R.string.orderlist_url);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.scrollView1);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setIsCanRefresh(this);
		mPullToRefreshView.setBottomText(getString(R.string.go_last));
		mPullToRefreshView.setDefOnFoot();
		context = this;
		listview = (ListView) findViewById(R.id.listView2);

		
		text_manage = (ImageView) findViewById(R.id.title_view);
		layout_no = (LinearLayout) findViewById(R.id.layout_no);
		btnBuy = (Button) findViewById(R.id.btn_no);
		listview.setVisibility(View.VISIBLE);
		if (intent != null) {
			fromPage = intent.getStringExtra("fromPage");
			orderState = getIntent().getIntExtra("UserOrderActivity_state", 0);
			TextView tv = (TextView) findViewById(R.id.top_tit);
			TextView textView_type = (TextView)findViewById(R.id.textView_type);
			if (orderState == OS_WAITGOOD) {// 待收货
				isWaitGood = true;
				url = getString(R.string.order_waitgood_url);
				tv.setText(getString(R.string.wait_take_goods));
				textView_type.setText(getString(R.string.receipt_no));
				orderType = 2;
				// 下拉刷新
				mPullToRefreshView.setNotOnHead();
				mPullToRefreshView.setNotOnFoot();
			}

		}
		loadBigPage();
		findViewById(R.id.btn_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
		findViewById(R.id.title_view).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
				
						if (change == 0) {

							text_manage.setImageResource(R.drawable.img_back);
							((MainApp) getApplication()).setChange(1);
							change = 1;
						} else {
							
							text_manage.setImageResource(R.drawable.img_delete);
							((MainApp) getApplication()).setChange(0);
							change = 0;
						}
						if (orderAdapter != null) {
							orderAdapter.notifyDataSetChanged();
						}
					}
				});
		((MainApp) getApplication()).setChange(0);

		btnBuy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MainApp.getAppInstance().goHome();// 返回到首页
			}
		});

	}
	@Override
	public void onBackPressed() {
		if (!TextUtils.isEmpty(fromPage) && fromPage.equals("commitOrderPager")) {
			((MainApp) getApplication()).returnToHome(this);
		}
		finish();
		super.onBackPressed();
	}
	int orderState;
	Context context;

	/**
	 * 加载大页面数据
	 */
	private void loadBigPage() {
		View loadingView = findViewById(R.id.layoutLoading);
		StringBuffer sb = new StringBuffer();
		if (isWaitGood) {// 待收货
			sb.append(JsonRequest.HOST).append("m=Order").append("&a=waitGoodsList");
		} else {
			sb.append(JsonRequest.HOST).append("m=Order").append("&a=orderList")
					.append("&nowpage=").append(nowpage);

		}
		String url = sb.toString();
		JsonRequest.get(this, url, new FastJsonHttpResponseHandler<OrderListResponce>(this,
				OrderListResponce.class, loadingView) {

			@Override
			public void onFailureClick() {
				loadBigPage();

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, OrderListResponce response) {
				if (response != null && response.getResult().equals("1")) {
					successLoadData(response);
				}
			}
		});
	}

	private void loadMorePage() {
		StringBuffer sb = new StringBuffer();
		sb.append(JsonRequest.HOST).append("m=Order").append("&a=orderList")
				.append("&nowpage=").append(nowpage);
		String url = sb.toString();
		JsonRequest.get(this, url, new FastJsonHttpResponseHandler<OrderListResponce>(this,
				OrderListResponce.class) {

			@Override
			public void onFailureClick() {
				loadMorePage();

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, OrderListResponce response) {
				if (response != null && response.getResult().equals("1")) {
					successLoadData(response);
				}
			}
		});
	}

	/**
	 * 数据加载成功
	 * @param response 
	 */
	private void successLoadData(OrderListResponce response) {
		
		totalNum = Integer.parseInt(response.getTotals());
		if (totalNum != 0 || isFoot == 1) {// 有数据
			if (isFoot == 1) {
				mPullToRefreshView.onFooterRefreshComplete();
			} else if (isFoot == 2) {
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.setDefOnFoot();
			
			}
			isFoot = 0;
			layout_no.setVisibility(View.GONE);
			if (nowpage == 1) {
				orderList.clear();
			}
			int size = response.getData().size();
			for (int i = 0; i < size; i++) {
				orderList.add(response.getData().get(i));
			}
			for (int i = 0; i < orderList.size(); i++) {
				int state = Integer.parseInt(orderList.get(i).getOrderState());

				if (state == 2 || state == 10 || state == 20 || state == 21) {
					if (!(orderState == OS_WAITGOOD)) {// 不是待收货页面
						
						text_manage.setVisibility(View.VISIBLE);
					}
				}
			}
			nowpage = nowpage < 1 ? 1 : nowpage;
			if (orderAdapter == null) {
				orderAdapter = new OrderAdapter(context, orderList, layout_no,text_manage,orderType);
				listview.setAdapter(orderAdapter);
			} else {
				orderAdapter.notifyDataSetChanged();
			}
		} else {// 没有数据
			if (isFoot == 2) {
				mPullToRefreshView.onHeaderRefreshComplete();
			}
			isFoot = 0;
			orderList.clear();
			if (orderAdapter != null) {
				orderAdapter.notifyDataSetChanged();
			}
			layout_no.setVisibility(View.VISIBLE);
			text_manage.setVisibility(View.GONE);
		}
	
	}

	@Override
	public void onResume() {
		if (MainApp.getAppInstance().isIsfresh()) {
			nowpage = 1;
			orderAdapter = null;
			listview.setAdapter(null);
			loadBigPage();
			ischange();
		} else {

			ischange();

		}
		
		super.onResume();
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		isFoot = 1;
		nowpage = nowpage + 1;
		loadMorePage();
	}
	@Override
	public boolean isCanRefresh() {
		return totalNum > orderList.size()?true:false;
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		isFoot = 2;
		nowpage = 1;
		loadMorePage();
	}

	@Override
	protected void onPause() {

		((MainApp) getApplication()).setChange(0);
		
		super.onPause();
	}

	void ischange() {

		if (((MainApp) getApplication()).getChange() == 1) {

			text_manage.setImageResource(R.drawable.img_back);
			change = 1;
		} else {

			text_manage.setImageResource(R.drawable.img_delete);
			change = 0;
		}
		if (orderAdapter != null) {
			orderAdapter.notifyDataSetChanged();
		}
	}

}
