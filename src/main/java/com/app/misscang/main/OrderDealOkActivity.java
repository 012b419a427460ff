/*
 * Shows the order-confirmation screen after a payment. It reports the payment channel to analytics
 * and, when a pay number was passed in, fetches that payment's order summary. The reply fills the
 * order text, a row of product thumbnails and the share list, and starts two image loads for the
 * background and the falling animation. A shared counter keeps the loading overlay up until both
 * loads report back. Buttons lead home, open the order detail, share a chosen product or dial the
 * customer line.
 */
package com.app.misscang.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.app.misscang.R;
import com.app.misscang.bean.PayResultResponce;
import com.app.misscang.bean.StartCallBack;
import com.app.misscang.bean.StartResponce;
import com.app.misscang.data.DataGoods;
import com.app.misscang.data.ShareDialog;
import com.app.misscang.net.APIManager;
import com.app.misscang.net.FastJsonHttpResponseHandler;
import com.app.misscang.net.JsonRequest;
import com.app.misscang.tool.CommImageLoader;
import com.app.misscang.tool.Util;
import com.app.misscang.ui.CustomDialog;
import com.app.misscang.util.UMLouDou;
import com.polites.android.FlakeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * 下单成功
 * 
 */
public class OrderDealOkActivity extends BaseActivity {
	private String pay_no;
	private String order_no;
	private String order_person;
	private String order_price;
	private int order_num;
	private TextView textview3, textview4, textview5, textView_order;
	private LinearLayout layout_iv;
	private View loadingView;
	ImageView topImg;
	FlakeView flakeView;
	CommImageLoader imgLoad;

	/**
	 * Holds one thumbnail URL per purchased product, in the same order as mlists, so index i in
	 * both refers to the same product.
	 */
	private ArrayList<String> imgs_url; // 商品图片URL
	private ArrayList<Map<String, Object>> mlists;
	/**
	 * Index of the product last picked in the share dialog. It starts at 0, so the share list
	 * first shows its first row as checked.
	 */
	private int cur_pos;

	private String bg_img;
	private String cartoon_img;
	private String anim_icon;
	/**
	 * Counts finished loading steps: 0, then 1, then 2. The overlay is only hidden at 2, when both
	 * the background step and the animation-icon step are done.
	 */
	private int isLoadingSuccess = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.order_dealok_view);

		// Maps the payment channel to an analytics label. A missing value or "client" counts as
		// the Alipay app, "web" and any unknown value as Alipay web, and "wxClient" as the WeChat
		// app.
		String pay_method = getIntent().getStringExtra("pay_method");
		String method = "支付宝-客户端";
		if (TextUtils.isEmpty(pay_method)) {
			method = "支付宝-客户端";
		} else if (pay_method.equals("client")) {
			method = "支付宝-客户端";
		} else if (pay_method.equals("web")) {
			method = "支付宝-网页端";
		} else if (pay_method.equals("wxClient")) {
			method = "微信-客户端";
		} else {
			method = "支付宝-网页端";
		}
		UMLouDou.paySuccessShow(getApplicationContext(), method);
		// init must run before the pay_no check, because the else branch and getOrderInfo both use
		// loadingView, which init assigns.
		init();

		pay_no = getIntent().getStringExtra("pay_no");
		System.out.println("pay_no=" + pay_no);
		// With no pay number nothing is fetched, so the overlay that init made visible is hidden
		// here at once.
		if (!Util.isEmpty(pay_no))
			getOrderInfo();
		else
			loadingView.setVisibility(View.GONE);

		findViewById(R.id.btn_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goHome();
					}
				});

		findViewById(R.id.button1).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goHome();
					}
				});

		findViewById(R.id.layout_img).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(OrderDealOkActivity.this,
								UserOrderDetailActivity.class);
						// order_no is only set once the order request succeeds. A tap before that
						// passes null to the detail screen.
						intent.putExtra("order_no", order_no);
						startActivity(intent);
					}
				});

		findViewById(R.id.button2).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// mlists stays null until the order reply arrives, so the share button
						// does nothing before then or when the order has no goods.
						if (mlists != null && mlists.size() > 0) {
							showShareDialog(OrderDealOkActivity.this, mlists);
						}
					}
				});
		findViewById(R.id.btn_tel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MainApp.getAppInstance().getStartBean(new StartCallBack() {

					@Override
					public void onResult(StartResponce startBean) {
						Util.callPhone(OrderDealOkActivity.this,
								startBean.getCustomerPhone());
					}
				});
			}
		});

	}

	/** 返回首页 */
	void goHome() {
		MainApp.getAppInstance().returnToHome(this);
	}

	@SuppressLint("NewApi")
	private void init() {
		loadingView = findViewById(R.id.layoutLoading);
		layout_iv = (LinearLayout) findViewById(R.id.layout_iv);
		textview3 = (TextView) findViewById(R.id.textView3); // 件数
		textview4 = (TextView) findViewById(R.id.textView4); // 收件人
		textview5 = (TextView) findViewById(R.id.textView5); // 总价
		textView_order = (TextView) findViewById(R.id.textView_order); // 订单号
		topImg = (ImageView) findViewById(R.id.topImg);
		imgLoad = new CommImageLoader(this, 66);
		flakeView = new FlakeView(this);
		// setLayerType only exists from API 11 on, so software rendering for the dotted divider is
		// only requested there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			findViewById(R.id.dotted_line1).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		MainApp.getAppInstance().getStartBean(new StartCallBack() {

			@Override
			public void onResult(StartResponce startBean) {
				((TextView) findViewById(R.id.btn_tel)).setText("客服热线 ："
						+ startBean.getCustomerPhone().replace(" ", "-"));
			}
		});
		if (loadingView != null) {
			ImageView timeoutView = (ImageView) loadingView
					.findViewById(R.id.text_Timeout);
			if (timeoutView != null) {
				timeoutView.setVisibility(View.GONE);
			}

			loadingView.setVisibility(View.VISIBLE);
			GifView gifView = (GifView) loadingView.findViewById(R.id.gif1);
			// The animated loading GIF is only attached above API 10. On older devices the overlay
			// shows without it.
			if (gifView != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				Movie movie = MainApp.getAppInstance().getMovie();
				gifView.setMovie(movie);
				gifView.setVisibility(View.VISIBLE);
			}
		}
	}

	private void dismissLoadingView() {
		// Both async image steps call this method, and only the second call, which takes the
		// counter to 2, hides the overlay.
		if (loadingView != null && isLoadingSuccess == 2) {
			loadingView.setVisibility(View.GONE);
		}
	}

	// 根据订单编号获取数据
	private void getOrderInfo() {
		StringBuilder sb = new StringBuilder();
		// Builds the request as HOST followed by "m=Order&a=payResult&pay_no=<pay_no>". It relies
		// on HOST already ending in a query separator.
		sb.append(JsonRequest.HOST).append("m=Order").append("&a=payResult")
				.append("&pay_no=").append(pay_no);
		MainApp.d("test", "pay_no=" + pay_no);
		String url = sb.toString();
		JsonRequest.get(this, url,
				new FastJsonHttpResponseHandler<PayResultResponce>(this,
						PayResultResponce.class) {
					@Override
					public void onSuccess(int arg0, Header[] arg1,
							PayResultResponce t) {
						// Only a result of "1" is handled as success. Any other reply just removes
						// the overlay and leaves the order fields empty.
						if (null != t && t.getResult().equals("1")) {
							order_no = t.getData().getOrderNo();
							order_num = t.getData().getNum();
							order_person = t.getData().getConsignee();
							order_price = t.getData().getGoodsPrice();
							bg_img = t.getData().getBgImg();
							cartoon_img = t.getData().getCartoonImg();
							anim_icon = t.getData().getAnimIcon();
							ArrayList<PayResultResponce.PayResultData.Goods> mlist = (ArrayList<PayResultResponce.PayResultData.Goods>) t
									.getData().getGoods();
							imgs_url = new ArrayList<String>();
							mlists = new ArrayList<Map<String, Object>>();
							// Copies each product into two parallel lists: the 120px image URL for
							// the thumbnail row, and a map with the keys read later by the share
							// dialog and its adapter.
							for (int i = 0; i < mlist.size(); i++) {
								PayResultResponce.PayResultData.Goods goods = mlist
										.get(i);
								imgs_url.add(goods.getAlbum().getImg120url());

								Map<String, Object> data = new HashMap<String, Object>();
								data.put("id", goods.getGoodId());
								data.put("name", goods.getName());
								data.put("price", goods.getPrice());
								data.put("img", goods.getAlbum().getImg120url());
								data.put("shareUrl", goods.getShareUrl());
								mlists.add(data);
							}

							setview(order_no, order_num, order_person,
									order_price);

							APIManager.loadUrlImage(cartoon_img, topImg);

							if (TextUtils.isEmpty(bg_img)) {
								findViewById(R.id.scrollView1)
										.setBackgroundColor(
												Color.parseColor("#f7f5f3"));
								// With no background URL this step finishes at once. For example,
								// with the counter at 0 it goes to 1 and the overlay stays up;
								// when the icon load later raises it to 2, the overlay is hidden.
								isLoadingSuccess = isLoadingSuccess == 0 ? 1 : 2;
								dismissLoadingView();
							} else {
								APIManager.loadUrlBitmap(
										OrderDealOkActivity.this, bg_img,
										new APIManager.OnLoadBitmap() {
											@SuppressLint("NewApi")
											@Override
											public void onLoadBitmapOk(
													Bitmap bmp) {
												BitmapDrawable bd = new BitmapDrawable(
														bmp);

												if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
													findViewById(
															R.id.scrollView1)
															.setBackground(bd);
												} else {
													findViewById(
															R.id.scrollView1)
															.setBackgroundDrawable(
																	bd);
												}
												// The background bitmap and the animation icon can
												// finish in either order. Whichever finishes first
												// moves the counter from 0 to 1, and the other moves
												// it from 1 to 2.
												isLoadingSuccess = isLoadingSuccess == 0 ? 1
														: 2;
												dismissLoadingView();
											}
										});
							}
							APIManager.loadUrlBitmap(OrderDealOkActivity.this,
									anim_icon, new APIManager.OnLoadBitmap() {
										@Override
										public void onLoadBitmapOk(Bitmap bmp) {
											// The loaded bitmap becomes the falling-flake sprite
											// before the view is added to the container. The
											// flakes are therefore only shown once the icon has
											// arrived.
											flakeView.droid = bmp;
											((RelativeLayout) findViewById(R.id.container))
													.addView(flakeView);
											isLoadingSuccess = isLoadingSuccess == 0 ? 1
													: 2;
											dismissLoadingView();
										}
									});
						} else {
							loadingView.setVisibility(View.GONE);
						}
					}
				});
	}

	private void setview(String order_no, int order_num, String order_person,
			String order_price) {

		// Adds one 40dp square to the row for each product, with 2dp side margins, 1dp top and
		// bottom margins, 2dp padding and a rounded background.
		for (int i = 0; i < imgs_url.size(); i++) {
			ImageView imgGood = new ImageView(this);
			imgGood.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Util.dip2px(this, 40),
					Util.dip2px(this, 40));
			lp.topMargin = Util.dip2px(this, 1);
			lp.leftMargin = Util.dip2px(this, 2);
			lp.bottomMargin = Util.dip2px(this, 1);
			lp.rightMargin = Util.dip2px(this, 2);
			imgGood.setLayoutParams(lp);
			imgGood.setPadding(Util.dip2px(this, 2), Util.dip2px(this, 2),
					Util.dip2px(this, 2), Util.dip2px(this, 2));
			imgGood.setBackgroundResource(R.drawable.corners_bg_pic);
			// An empty URL still gets the framed placeholder box, but no image load. The URL is
			// set as the tag before DisplayImage is called.
			if (!Util.isEmpty(imgs_url.get(i))) {
				imgGood.setTag(imgs_url.get(i));
				imgLoad.DisplayImage(imgs_url.get(i), null, imgGood);
			}
			layout_iv.addView(imgGood);
		}
		textView_order.setText(order_no);
		textview3.setText(String.valueOf(order_num) + "件");
		textview4.setText(order_person);
		textview5.setText(order_price + "元");
		// Runs after every successful order reply and calls the app's order-list clear with true.
		MainApp.getAppInstance().clearOrderList(true);
	}

	// 弹出分享分享商品视窗
	private void showShareDialog(Context ctx,
			final ArrayList<Map<String, Object>> lists) {
		final CustomDialog dialog = new CustomDialog(ctx, R.style.dialog);
		dialog.setContentView(R.layout.listview_share);
		dialog.setCancelable(true);
		ListView listview = (ListView) dialog.findViewById(R.id.listView1);
		ImageView iv = (ImageView) dialog.findViewById(R.id.iv_close);
		// Single choice only marks the row visually. The actual selection is stored in cur_pos by
		// the item click.
		listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listview.setAdapter(new ShareAdapter(ctx, lists));
		dialog.show();
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dia) {
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				cur_pos = arg2;
				dialog.dismiss();
				DataGoods mDataGs = new DataGoods();
				// Reads from the mlists field, not the lists parameter. The share button passes
				// mlists, so both are the same list. Every map value is converted with toString,
				// and price must parse as a float.
				mDataGs.gsId = mlists.get(arg2).get("id").toString();
				mDataGs.gsName = mlists.get(arg2).get("name").toString();
				mDataGs.gsLowPrice = Float.parseFloat(mlists.get(arg2)
						.get("price").toString());
				mDataGs.gsImgSmallUrl = mlists.get(arg2).get("img").toString();
				mDataGs.shareUrl = mlists.get(arg2).get("shareUrl").toString();
				// The dialog is closed before the share dialog is built from the selected
				// product's id, name, price, image and share URL.
				new ShareDialog(OrderDealOkActivity.this,
						false, 0, null, mDataGs, null, 3,
						null);
			}
		});
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	class ShareAdapter extends BaseAdapter {
		Context context;
		LayoutInflater layoutInflater;
		ArrayList<Map<String, Object>> list;
		ImageView item_check;

		public ShareAdapter(Context context, ArrayList<Map<String, Object>> list) {
			this.context = context;
			layoutInflater = LayoutInflater.from(context);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is never reused. Because of
			// this, a row that is not the selected one never keeps a checked icon from earlier.
			View v = layoutInflater.inflate(R.layout.share_dialog_item, null);
			ImageView item_icon = (ImageView) v.findViewById(R.id.imageView1);
			ImageView item_img = (ImageView) v.findViewById(R.id.imageView2);
			TextView item_name = (TextView) v.findViewById(R.id.text_name);
			item_name.setText(list.get(position).get("name").toString());
			// The checked icon is drawn for the row matching cur_pos. Since cur_pos is only
			// changed just before the dialog closes, each new dialog marks the product picked last
			// time.
			if (cur_pos == position) {
				item_icon.setImageResource(R.drawable.login_checkbox_press);
			}
			APIManager.loadUrlImage(list.get(position).get("img").toString(),
					item_img);
			return v;
		}
	}
}
