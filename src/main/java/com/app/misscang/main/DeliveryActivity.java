/*
 * Shows shipment tracking for the one delivery number passed in the launching intent. onCreate
 * sets up the window and views, then requests the express data. The callback hides the progress
 * bar and either shows a failure text or reveals the scroll view and calls updateView. updateView
 * fills in the carrier name and number, one row per shipped item, an elapsed-since-shipping label,
 * and two parallel step columns (text rows and connector markers) sized to line up. Server times
 * are treated as Unix seconds.
 */
package com.app.misscang.main;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.misscang.R;
import com.app.misscang.bean.DeliveryDataResponce;
import com.app.misscang.bean.DeliveryDataResponce.DataDeliveryData.ItemDate;
import com.app.misscang.net.APIManager;
import com.app.misscang.net.FastJsonHttpResponseHandler;
import com.app.misscang.net.JsonRequest;
import com.app.misscang.tool.Util;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.apache.http.Header;

@SuppressLint("SimpleDateFormat")
public class DeliveryActivity extends BaseActivity {
	static final String TAG = "DeliveryActivity";
	/**
	 * Both constants are in seconds (3600 and 86400) and are divided into the elapsed seconds.
	 */
	static final int time_hour = 60*60;
	static final int time_day = 24*60*60;
	private LinearLayout itemLayout;
	private LinearLayout stepLayout;
	private LinearLayout stepItemLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delivery_view);
		
		initView();
		
		String deliveryNo = getIntent().getStringExtra("DeliveryActivity_DeliveryNo" );
		
		StringBuilder sb = new StringBuilder(JsonRequest.HOST);
		sb.append("m=Order");
		sb.append("&a=express");
		sb.append("&delivery_no=");
		sb.append(deliveryNo);
		String url = sb.toString();
		
		JsonRequest.get(this, url,new FastJsonHttpResponseHandler<DeliveryDataResponce>(this, DeliveryDataResponce.class) {
			
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, DeliveryDataResponce t) {
				findViewById(R.id.progressBar1).setVisibility(View.GONE);
				// A null response and a response with null data both show the failure text. Only a
				// response that has data reveals the scroll view.
				if(t==null){
					findViewById(R.id.tv_fail).setVisibility(View.VISIBLE);
					return;
				}
				
				if( t.getData()==null){
					findViewById(R.id.tv_fail).setVisibility(View.VISIBLE);
					return;
				}
				
				findViewById(R.id.tv_fail).setVisibility(View.GONE);
				findViewById(R.id.scrollView1).setVisibility(View.VISIBLE);
				updateView( t );
			}
		});
	}

	void initView(){
		findViewById(R.id.btn_back).setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		itemLayout = (LinearLayout)findViewById(R.id.layout_items);
		stepLayout = (LinearLayout)findViewById(R.id.layout_step);
		stepItemLayout = (LinearLayout)findViewById(R.id.layout_step_item);
		
		
	}
	
	void updateView( DeliveryDataResponce dataDeliveryResponce ){
		// When the shipment is checked, the elapsed-time label is hidden and a margin view takes
		// its place. The label text is still set further down.
		if( dataDeliveryResponce.getData().isCheck() == true ){
			findViewById(R.id.textView12).setVisibility(View.GONE);
			findViewById(R.id.view_margin).setVisibility(View.VISIBLE);
		
		}
		((TextView)findViewById(R.id.textView9)).setText( dataDeliveryResponce.getData().getDeliveryName() );
		((TextView)findViewById(R.id.textView11)).setText( dataDeliveryResponce.getData().getDeliveryInnerNo() );
		
		// Formats the delivery time once as a UTC date and shows that same date on every item row.
		String timeStr = getTimeStr(dataDeliveryResponce.getData().getDeliveryTime(),"yyyy-MM-dd");
		
		for( ItemDate gm : dataDeliveryResponce.getData().getItem() ){
			
			View view = View.inflate(this, R.layout.delivery_good_item, null);
			APIManager.loadUrlImage( gm.getImg120url(), (ImageView)view.findViewById(R.id.imageView1));
			((TextView)view.findViewById(R.id.textView1)).setText(gm.getGoodsName());
			((TextView)view.findViewById(R.id.textView2)).setText(timeStr);
			
			// A quantity below 2 shows the price alone. Larger quantities add an "xN" suffix.
			setPriceText( (TextView)view.findViewById(R.id.textView3),gm.getPrice(),gm.getSpec().getNum() );
			
			itemLayout.addView(view);
			

			
		}
		
		// Without steps, the elapsed label and both step columns are skipped, leaving only the
		// item rows.
		if( dataDeliveryResponce.getData().getStep() == null ) return;
		// time elapsed since shipping, in seconds
		int elapsed = (int)( System.currentTimeMillis()/1000 - dataDeliveryResponce.getData().getDeliveryTime() );
		int day = ( elapsed/time_day );
		int hour = ( elapsed%time_day)/time_hour;
		String str = "距离发货，已过去";
		if( day > 0 ) str += ""+day+"天";
		if( hour==0 )hour=1;
		str += ""+hour+"小时";
		((TextView)findViewById(R.id.textView12)).setText( str );
	
		//step
		int size = dataDeliveryResponce.getData().getStep().size();
		for( int i=0; i<size; i++ ){
			View view = View.inflate(this, R.layout.step_item, null);
			TextView tv = (TextView)view.findViewById(R.id.textView1);
			TextView tv2 = (TextView)view.findViewById(R.id.textView2);
			
			tv.setText(dataDeliveryResponce.getData().getStep().get(i).getTime() );
			tv2.setText(dataDeliveryResponce.getData().getStep().get(i).getText());
			
			// The first step, in the server's order, is highlighted with the alternate background
			// and white text.
			if( i == 0 ){
				view.setBackgroundResource(R.drawable.delivery_step_bg2);
				tv.setTextColor(Color.parseColor("#ffffff"));
				tv2.setTextColor(Color.parseColor("#ffffff"));
			}
			
			// A 60dp row plus a 15dp bottom margin makes 75dp, which matches the connector item
			// height below, so the two columns stay aligned.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,  Util.dip2px(null, 60));
			lp.bottomMargin = Util.dip2px(null, 15);
			stepLayout.addView(view, lp);
		}
		
		//cor
		int len = dataDeliveryResponce.getData().getStep().size();
		for( int i=0; i<len; i++ ){
			View item = View.inflate(this, R.layout.step_cor_item, null);
			if( i == 0 ){
				item.findViewById(R.id.view1).setBackgroundResource(R.drawable.step_cor_bg2);
			}
			// view2 is shown on every item except the last, linking each marker to the next step.
			if( len>1 && i<(len-1) )
				item.findViewById(R.id.view2).setVisibility(View.VISIBLE);
			
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, Util.dip2px(null, 75));
			stepItemLayout.addView(item, lp);
		}
		
		
	}

	
	/**
	 * Example: with num 3 the text is "<price><unit>  x3". The split at the first "x" styles the
	 * price part with orderPrice and "x3" with orderPriceNum.
	 */
	void setPriceText( TextView tv, float price, int num ) {
		
		String str;
		SpannableString spb ;
		if( num<2 ){
			str = Util.floatTrans(price) +getString(R.string.gs_yuan);
			spb = new SpannableString(str);
			spb.setSpan(new TextAppearanceSpan(tv.getContext(), R.style.orderPrice), 0, str.length(), 0);

			
		}else{
			str = Util.floatTrans(price) +getString(R.string.gs_yuan) + "  x"+ num;
			spb = new SpannableString(str);
			int index = str.indexOf("x");
			spb.setSpan(new TextAppearanceSpan(tv.getContext(), R.style.orderPrice), 0,index, 0);
			spb.setSpan(new TextAppearanceSpan(tv.getContext(), R.style.orderPriceNum), index, str.length(), 0);
		}

		tv.setText(spb);
		
	}

	/**
	 * The value is in seconds and is multiplied by 1000 before formatting. The time zone is fixed
	 * to GMT, so 86400 gives "1970-01-02" whatever the device zone.
	 */
	String  getTimeStr( long ms ,String format ){
		SimpleDateFormat formatter ;
		formatter = new SimpleDateFormat (format); 
		formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		return formatter.format(new Timestamp(ms*1000 ));   
	}
	
}
