/*
 * Builds and drives one cart row for an OrderItem. It matches the item to its DataGoodsNorms by
 * goods id and clamps the quantity to the buy-down and buy-up limits. The plus, minus, check and
 * delete controls write straight into the shared OrderItem, then report through ICallBack so the
 * owner can recount totals, gate check toggles and show the delete dialog.
 */
package com.app.misscang.main;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.misscang.R;
import com.app.misscang.data.DataGoodsNorms;
import com.app.misscang.data.OrderItem;
import com.app.misscang.net.APIManager;
import com.app.misscang.tool.Util;

public class CartItemView {

	public View view;
	Context ctx;
	TextView tvPrice;
	TextView tv_size, tv_color, edit,tvNum;

	OrderItem item;
	DataGoodsNorms norm;
	ImageView imgCheck;

	ICallBack icb;


	/**
	 * Unit price of the chosen spec times quantity, for example 19.9 × 3 = 59.7.
	 */
	public float getItemPrice(){
		return norm.getPrice(item.specId) *item.num;
	}
	
	/**
	 * Sets the flag and icon only. Unlike updateIsCheck, it neither notifies icb nor recounts the
	 * total.
	 */
	public void updateIsSele(boolean isSele){
		item.isSele=isSele;
		imgCheck.setImageResource(!item.isSele ? R.drawable.login_checkbox : R.drawable.login_checkbox_press);
	}
	
	/**
	 * Redraws the icon from the current flag, reports the item to icb, then asks for a total
	 * recount.
	 */
	public void updateIsCheck(){
		imgCheck.setImageResource(!item.isSele? R.drawable.login_checkbox : R.drawable.login_checkbox_press);
		if(icb!=null)icb.updateIsSele(item);
		countAllPrice();
	}
	
	/**
	 * A short row shows the short divider and hides the full-width bottom line; otherwise the
	 * reverse.
	 */
	public void setSpecLine(boolean isShort){
		view.findViewById(R.id.line_bot).setVisibility(isShort?View.GONE:View.VISIBLE);
		view.findViewById(R.id.line_short).setVisibility(isShort?View.VISIBLE:View.GONE);
	}
	public CartItemView(Context context, DataGoodsNorms[] ds, OrderItem im, ICallBack cb) {
		ctx = context;
		icb = cb;
		this.item = im;
		this.norm = MainApp.getDataGoodsNormsById(item.gsId, ds);
		// If no norms match the goods id, nothing is built and view stays null.
		if (norm != null) {

			view = View.inflate(ctx, R.layout.cart_item, null);
			view.setTag(this);
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent it = new Intent(ctx, GoodsDetailActivity.class);
					it.putExtra("GoodsDetailActivity_gsId", item.gsId);
					it.putExtra("fromPage", "购物车");
					ctx.startActivity(it);
				}
			});
			// The minimum is raised first, then the maximum is applied. With buydown 2 and buyup
			// 5, a quantity of 1 becomes 2, and 7 becomes 5 with a "限购5件" toast.
			final int minNum =norm.buydown_num;
			if (item.num<minNum) {
				item.num=minNum;
			}
			if (item.num>norm.buyup_num) {
				item.num=norm.buyup_num;
				Toast.makeText(ctx, "限购"+norm.buyup_num+"件", Toast.LENGTH_SHORT).show();
			}
			APIManager.loadUrlImage(item.gsImgSmallUrl, (ImageView) view.findViewById(R.id.imageView1));
			((TextView) view.findViewById(R.id.textView1)).setText(norm.goods_name);

			tvPrice = (TextView) view.findViewById(R.id.textView2);
			setPriceText(tvPrice, norm.getPrice(item.specId), item.num);
			
			imgCheck = (ImageView) view.findViewById(R.id.checkbox1);
			imgCheck.setImageResource(!item.isSele? R.drawable.login_checkbox : R.drawable.login_checkbox_press);

			tv_color = (TextView) view.findViewById(R.id.textView_color);
			tv_size = (TextView) view.findViewById(R.id.textView_size);

			if (norm.sizes != null && norm.sizes.length > 0) {
				tv_size.setText(new StringBuilder(ctx.getString(R.string.order_size)).append(norm.getSize(item.specId)).toString());
				tv_size.setVisibility(Util.isEmpty(norm.getSize(item.specId)) ? View.GONE : View.VISIBLE);
			}

			if (norm.colors != null && norm.colors.length > 0) {
				tv_color.setText(new StringBuilder(ctx.getString(R.string.order_color)).append(norm.getColor(item.specId)).toString());
				tv_color.setVisibility(Util.isEmpty(norm.getColor(item.specId))? View.GONE : View.VISIBLE);
			}

			// When the spec has neither size nor colour, the attribute row is given a fixed small
			// height from Util.dip2px(null, 10).
			if (Util.isEmpty(norm.getSize(item.specId)) && Util.isEmpty(norm.getColor(item.specId))) {
				view.findViewById(R.id.attr_sizecolor).getLayoutParams().height = Util.dip2px(null, 10);
			}

			imgCheck.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A null icb always allows toggling. Otherwise canIsSele decides, and
					// setCanIsSele is called before the flag flips.
					if (icb==null||icb.canIsSele()) {
						if(icb!=null)icb.setCanIsSele();
						item.isSele = !item.isSele;
						updateIsCheck();
					}
				}
			});
			
			edit = (TextView) view.findViewById(R.id.editText1);
			edit.setText(String.valueOf(item.num<minNum?minNum:item.num));
			edit.setOnKeyListener(null);

			view.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String str = edit.getText().toString();
					if (!TextUtils.isEmpty(str)) {
						int num = Integer.parseInt(str);
						// Decreasing is allowed only above the minimum. With minNum 2, a shown 3
						// becomes 2, while a shown 2 gives the "2件起售" toast and stays.
						if(!(num>minNum)){
							Toast.makeText(ctx, minNum+"件起售", Toast.LENGTH_SHORT).show();
							return;
						}
						edit.setText(String.valueOf(--num));
						
						item.num = num;
						setPriceText(tvPrice, norm.getPrice(item.specId), item.num);
						countAllPrice();
					}
				}
			});
			view.findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String str = edit.getText().toString();
					
					if (!TextUtils.isEmpty(str)) {
						int num = Integer.parseInt(str);
						// The limit is checked against the count MainApp reports for this goods
						// id, not this row's own number. The add is refused once that count
						// reaches buyup_num.
						int countNum=MainApp.getAppInstance().countnumById(item.gsId);
						int upNum=norm.buyup_num;
						if(!(countNum<upNum)){
							Toast.makeText(ctx, "限购"+upNum+"件", Toast.LENGTH_SHORT).show();
							return;
						}
						edit.setText(String.valueOf(++num));

						item.num = num;
						setPriceText(tvPrice, norm.getPrice(item.specId), item.num);
						countAllPrice();
					}
				}
			});

			view.findViewById(R.id.btn_del).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					showDialog(view, item);
				}
			});
		}
	}

	/**
	 * Shows the unit price, formatted by Util.floatTrans, followed by the yuan suffix string.
	 */
	void setPriceText(TextView tv, float price, int num) {
		if (tv != null) {
			final String str = new StringBuilder(String.valueOf(Util.floatTrans(price))).append(ctx.getString(R.string.gs_yuan)).toString();
			tv.setText(str);
		}
	}

	void setSizeText(TextView tv, String num) {
		if (tv != null) {
			tv.setVisibility(View.VISIBLE);
			tv.setText(String.format(ctx.getString(R.string.order_size2), num));
		}
	}

	void setColorText(TextView tv, String num) {
		if (tv != null) {
			tv.setVisibility(View.VISIBLE);
			tv.setText(String.format(ctx.getString(R.string.order_color2), num));
		}

	}

	void countAllPrice() {
		if (icb != null) {
			icb.callBackCount();
		}
	}

	void showDialog(View view, OrderItem item) {
		if (icb != null) {
			icb.show(view, item);
		}
	}
	
	/**
	 * Callbacks the cart screen implements: show the delete dialog, recount totals, and gate and
	 * record check-box changes.
	 */
	interface ICallBack {

		void show(View view, OrderItem item);

		void callBackCount();
		
		void setCanIsSele();//切换勾选状态前调用
		
		boolean canIsSele();//当前是否可以切换勾选状态
		
		void updateIsSele(OrderItem item);//更新是否选择
	}

}
