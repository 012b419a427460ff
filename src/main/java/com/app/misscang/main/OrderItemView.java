/*
 * Builds a product-spec picker for one OrderItem: it looks up the goods' norms by gsId and
 * inflates a layout. It fills a size row and a color row with tappable labels that wrap into
 * horizontal lines, and in the dialog layout it wires minus/plus quantity buttons. Selection state
 * is kept on the OrderItem itself (cl_sizes/cl_colors hold each label's state color, plus
 * sizeIndex/colorIndex, specId and num), so a rebuilt view shows the earlier choice. Two
 * ClickListener objects, one per row, are linked through otherCk: choosing an entry in one row
 * greys out entries in the other that have no in-stock attr, and specId is resolved from both
 * choices via attrIsExit. Label ids equal their index in the row, and a non-null tag marks a label
 * as unavailable.
 */
package com.app.misscang.main;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.misscang.R;
import com.app.misscang.data.DataGoodsNorms;
import com.app.misscang.data.DataGoodsNormsAttr;
import com.app.misscang.data.OrderItem;
import com.app.misscang.net.APIManager;
import com.app.misscang.tool.Util;
import com.app.misscang.ui.CustomDialog;

import java.util.ArrayList;

public class OrderItemView {
	

	/**
	 * These three colors double as selection states (selected, selectable but unselected,
	 * unavailable); setBackgroundColor chooses a drawable by comparing against them, and the
	 * item's cl_sizes/cl_colors arrays store them.
	 */
	static  final int color_sele=Color.parseColor("#0baddb");
	static  final int color_un_sele=Color.parseColor("#686060");
	static  final int color_not_sele=Color.parseColor("#d3d0d0");
	private Context ctx;
	private OrderItem item;
	private DataGoodsNorms norm;
	private  LinearLayout gvSize,gvColor;
	private TextView tvPrice,tvNum,edit,tvSynopsis;
	
	/**
	 * When set, each tap in this view is replayed on the same index of otherView's matching row
	 * (see setTVClick).
	 */
	public OrderItemView otherView;
	public  View view;
	ClickListener sizeClick=null,colorClick=null;
	/**
	 * Does nothing when the constructor returned early because no norm matched the item.
	 */
	public void setAllGridNotSele(){
		if(norm==null) return;
		if(norm.sizes!=null)
			setGridNotSele(gvSize, norm.sizes.length);
		if(norm.colors!=null)
			setGridNotSele(gvColor, norm.colors.length);
	}
	
	/**
	 * Relies on label ids being 0..len-1 as assigned in addChild; only visuals change, not the
	 * item's state arrays or the tags.
	 */
	private void setGridNotSele(ViewGroup gv,int len){
		if(gv==null) return;
		for(int i=0;i<len;i++){
			TextView tv=(TextView) gv.findViewById(i);
			setBackgroundColor(tv, color_not_sele);		
		}
	}
	/**
	 * isSeleNum picks the dialog layout with quantity buttons, and noChangeItem shows those
	 * buttons disabled without listeners. If no norm matches item.gsId, the constructor returns
	 * before inflating, so view stays null.
	 */
	public OrderItemView(Context context,DataGoodsNorms[] ds,boolean isSeleNum,final OrderItem  im,
			final String sizeUrl,
			final boolean noChangeItem){
		
		this.ctx=context;
		this.item=im;
		norm=MainApp.getDataGoodsNormsById(item.gsId,ds);
		if(norm==null) return;
		// Width budget for addChild's line wrapping: screen width minus 50 dp (dialog) or 80 dp on
		// screens wider than 720 px, otherwise minus 220 dp.
		int screenWidth=MainApp.getAppInstance().getScreenWidth()
				,childWidth;
		if(screenWidth>720){
			childWidth=screenWidth-Util.dip2px(null, isSeleNum?50:80);
		}else
			childWidth=screenWidth-Util.dip2px(null, 220);
		
		view=View.inflate(ctx, isSeleNum?R.layout.good_det_dialog:R.layout.good_attr, null);
		view.setTag(item);
		//不能改item
		if(noChangeItem&&isSeleNum){
			view.findViewById(R.id.button1).setBackgroundResource(R.drawable.spec_minus_dis);
			view.findViewById(R.id.button2).setBackgroundResource(R.drawable.spec_plus_dis);
		}

		// A num of 0 is treated as unset and defaults to buydown_num; the clamp to buyup_num runs
		// afterwards, so it wins if the minimum exceeds the maximum.
		final int minNum=norm.buydown_num;
		if(item.num==0){
			item.num=minNum;
		}
		if(item.num>norm.buyup_num){
			item.num=norm.buyup_num;
			Toast.makeText(ctx, String.format(ctx.getString(R.string.limit_buy_sum), norm.buyup_num), Toast.LENGTH_SHORT).show();
		}
		
		// The size-chart link is shown only when sizeUrl is non-empty; tapping it opens
		// showSizeDialog.
		view.findViewById(R.id.textView6).setVisibility(TextUtils.isEmpty(sizeUrl)?View.GONE:View.VISIBLE);
		view.findViewById(R.id.textView6).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showSizeDialog(ctx,sizeUrl);
			}
		});
		
		// A null row means the norm lacks that dimension; ClickListener treats a null gv2 as
		// single-row mode.
		gvSize=norm.sizes==null?null:(LinearLayout)view.findViewById(R.id.linearLayout5);
		gvColor=norm.colors==null?null:(LinearLayout)view.findViewById(R.id.linearLayout6);
		
		if(norm.sizes!=null&&norm.sizes.length>0){
			
			view.findViewById(R.id.linearLayout4).setVisibility(View.VISIBLE);
			view.findViewById(R.id.linearLayout5).setVisibility(View.VISIBLE);
			gvSize.setVisibility(View.VISIBLE);
			// The state array is created only on first display, so an item that already has one
			// keeps its earlier selection.
			if(item.cl_sizes==null){
				item.cl_sizes=new int[norm.sizes.length];
				for(int i=0;i<item.cl_sizes.length;i++){
					item.cl_sizes[i]=color_un_sele;
				}
			}
			sizeClick=new ClickListener(gvSize,gvColor,true,
					norm.sizes.length,gvColor==null?0:norm.colors.length);	
		
			// Stock attrs are passed only when sizes are the only row, letting addChild disable
			// out-of-stock labels up front.
			if(norm.colors==null)
				addChild(gvSize,norm.sizes,item.cl_sizes,childWidth,Util.dip2px(null,5),Util.dip2px(null,8)
			,Util.dip2px(null,10),sizeClick,norm.attrs);
			else
				addChild(gvSize,norm.sizes,item.cl_sizes,childWidth,Util.dip2px(null,5),Util.dip2px(null,8)
			,Util.dip2px(null,10),sizeClick,null);
			
			 
		}else{
			view.findViewById(R.id.linearLayout4).setVisibility(View.GONE);
		}
		
		if(norm.colors!=null&&norm.colors.length>0){
			view.findViewById(R.id.textView5).setVisibility(View.VISIBLE);
			view.findViewById(R.id.linearLayout6).setVisibility(View.VISIBLE);
			gvColor.setVisibility(View.VISIBLE);
			if(item.cl_colors==null){
				item.cl_colors=new int[norm.colors.length];
				for(int i=0;i<item.cl_colors.length;i++){
					item.cl_colors[i]=color_un_sele;
				}
			}
			colorClick=new ClickListener(gvColor,gvSize,false,
					norm.colors.length,gvSize==null?0:norm.sizes.length);	
		
			if(norm.sizes==null)
				addChild(gvColor,norm.colors,item.cl_colors,childWidth,Util.dip2px(null,50),Util.dip2px(null,8)
			,Util.dip2px(null,10),colorClick,norm.attrs);
			else
				addChild(gvColor,norm.colors,item.cl_colors,childWidth,Util.dip2px(null,50),Util.dip2px(null,8)
			,Util.dip2px(null,10),colorClick,null);
			
		}
		// Each listener reads the other's lastIndex; with a single row otherCk stays null, and the
		// single-row branch never touches it.
		if(sizeClick!=null&&colorClick!=null){
			sizeClick.otherCk=colorClick;
			colorClick.otherCk=sizeClick;
		}
		// With neither sizes nor colors the first attr's spec is chosen automatically, so attrs
		// must then hold at least one entry.
		if(norm.sizes==null&&norm.colors==null){
			item.specId=norm.attrs[0].specId;
			
		}
		
		// Quantity controls are wired only in the dialog layout and only when at least one row
		// exists.
		if((gvSize!=null||gvColor!=null)&&isSeleNum){//是选择数量
			
			edit=(TextView) view.findViewById(R.id.editText1);
			// Shows the larger of item.num and the minimum.
			edit.setText(String.valueOf(item.num<minNum?minNum:item.num));
			edit.setOnKeyListener(null);
			
			if(!noChangeItem){
				// Minus decrements only while the value is above buydown_num; an empty field is
				// ignored. Example: minimum 2, field 3 gives 2; pressing again at 2 shows the
				// toast.
				view.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						String str =edit.getText().toString();
						if(TextUtils.isEmpty(str))
							return;
						int num=Integer.parseInt(str);
						if(num>minNum){
							num--;
							edit.setText(String.valueOf(num));
							item.num=num;
							setPriceText(tvPrice,norm.getPrice(item.specId),item.num);
							setNumText(tvNum,num);
							countAllPrice();
						}else{
							Toast.makeText(ctx, String.valueOf(minNum)+ctx.getString(R.string.how_sale), Toast.LENGTH_SHORT).show();
						}
					}
				});
				
				// Plus adds the field value to countnumById(gsId) and increments only if that
				// total stays below buyup_num. Example: limit 5, count 2, field 2 gives 4 < 5, so
				// the field becomes 3.
				view.findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						
						String str =edit.getText().toString();
						if(TextUtils.isEmpty(str))
							return;
						int num=Integer.parseInt(str);
						int countNum=MainApp.getAppInstance().countnumById(item.gsId);
						countNum+=num;
						int upNum=norm.buyup_num;
						if(countNum<upNum){
							num++;
							edit.setText(String.valueOf(num));
							item.num=num;
							setPriceText(tvPrice,norm.getPrice(item.specId),item.num);
							setNumText(tvNum,num);
							countAllPrice();
						}else{
							Toast.makeText(ctx, ctx.getString(R.string.limit_buy)+upNum+ctx.getString(R.string.gs_yard), Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
			       
		}
		
		
	}
	//显示当前规格的尺码和颜色
	void updateColorSizeNum(View view){
		// Writes the current spec's size and color labels into the given view; both are skipped
		// while specId is -1 (nothing chosen).
		if(norm.sizes!=null){
			if(item.specId>-1)
			setSizeText((TextView)view.findViewById(R.id.textView91), norm.getSize(item.specId));
		}
		if(norm.colors!=null){
			if(item.specId>-1)
			setColorText((TextView) view.findViewById(R.id.textView8), norm.getColor(item.specId));
		}
	}
	/**
	 * Returns the specId of the first attr with non-zero stockNum that matches; a null color or
	 * size means that dimension is ignored. Returns -1 when both are null or nothing matches.
	 * Example: color null, size "M" picks the first stocked attr whose size is "M".
	 */
	int attrIsExit(DataGoodsNorms norm,String color,String size){
		if(color==null&&size==null) return -1;
		for(DataGoodsNormsAttr dn:norm.attrs){
			if(dn!=null){
				if(dn.stockNum==0)
					continue;
				if(color==null){
					if(dn.size!=null&&dn.size.equals(size)){
						return dn.specId;
					}
				}else if(size==null){
					if(dn.color!=null&&dn.color.equals(color)){
						return dn.specId;
					}
				}else
					if(dn.color!=null&&dn.size!=null&&dn.color.equals(color)&&dn.size.equals(size)){
						return dn.specId;
					}
			}
		}
		
		return -1;
	}
	
	/**
	 * Stores the state color in the item's array so it survives a rebuild, then applies it.
	 */
	void setBackgroundColor(TextView v,int bgColor,int[] buf,int position){
		buf[position]= bgColor;
		setBackgroundColor(v, bgColor);
	}
    /**
     * The state color is also the text color; any value other than the selected or unavailable
     * constants gets the unselected drawable.
     */
    void setBackgroundColor(TextView v,int bgColor){
    	
    	v.setTextColor(bgColor);
		if(bgColor==color_sele) v.setBackgroundResource(R.drawable.order_item_bg_sele);
		else if(bgColor==color_not_sele) v.setBackgroundResource(R.drawable.order_item_bg_notsele);
		else v.setBackgroundResource(R.drawable.order_item_bg_unsele);
    	
    }
    /**
     * For num below 2, the whole "<price><yuan>" string gets the orderPrice style. Otherwise "
     * x<num>" is appended, and everything from the first "x" gets orderPriceNum. Example: num 3
     * gives "<price><yuan>  x3".
     */
    void setPriceText(TextView tv,float price,int num){
    	if(tv!=null){
    		String str;
    		 SpannableString spb;
    		 if(num<2){
    				str=Util.floatTrans(price)+ctx.getString(R.string.gs_yuan);
    			 spb = new SpannableString(str);
    			spb.setSpan( new TextAppearanceSpan(tv.getContext(), R.style.orderPrice), 0, str.length(),0); 
    		}else{
    			str=Util.floatTrans(price)+ctx.getString(R.string.gs_yuan)+"  x"+num;
    			 spb = new SpannableString(str);
    			int index=str.indexOf("x");
    			spb.setSpan( new TextAppearanceSpan(tv.getContext(), R.style.orderPrice), 0, index,0); 
    			spb.setSpan( new TextAppearanceSpan(tv.getContext(), R.style.orderPriceNum), index, str.length(),0); 
    		}
    		tv.setText(spb);
    	}
    }
    void setSizeText(TextView tv,String num){
    	if(tv!=null){
    		tv.setVisibility(View.VISIBLE);
    		tv.setText(String.format(ctx.getString(R.string.order_size2),num));
    	}
    }
    void setColorText(TextView tv,String num){
    	if(tv!=null){
    		tv.setVisibility(View.VISIBLE);
    		tv.setText(String.format(ctx.getString(R.string.order_color2),num));
    	}
    }

    void setNumText(TextView tv,int num){
    	if(tv!=null){
    		tv.setText(String.format(ctx.getString(R.string.order_num2),num));
    	}
    }
    
    /**
     * One listener per row: parent is its own row, gv2 the other row, and lastIndex is this row's
     * selected index or -1. It starts from the item's saved sizeIndex/colorIndex.
     */
    class ClickListener  {
        public ClickListener(ViewGroup parent,ViewGroup other,boolean isSize,int parentLen,int gv2Len) {
        	gv2=other;
        	meIsSize=isSize;
        	lastIndex=meIsSize?item.sizeIndex:item.colorIndex;
            this.parentLen=parentLen;
            this.gv2Len=gv2Len;
            this.parent=parent;
        }
        public int lastIndex=-1;
        ClickListener otherCk;
        ViewGroup gv2,parent;
        boolean meIsSize;
        int parentLen,gv2Len;
		/**
		 * Persists lastIndex on the item so the selection is restored when the view is rebuilt.
		 */
		void saveItemLastIndex(){
			if(meIsSize)
				item.sizeIndex=lastIndex;
			else
				item.colorIndex=lastIndex;
		}
		/**
		 * The tapped label's id is its index. For size taps, every size state that is not
		 * unavailable is first reset to unselected in the item's array.
		 */
		public  void onItemClick(View view) {
			//如果是 尺码 ，需要将颜色刷新一下
			if(meIsSize){
				int count=item.cl_sizes.length;
				for(int i=0;i<count;i++){
					if(item.cl_sizes[i]!=color_not_sele)
						item.cl_sizes[i]=color_un_sele;
				}
			}
				
			int position=view.getId();
			// Single-row mode recomputes every label. Labels without a stocked attr become
			// unavailable, the tapped one toggles between selected and unselected (deselecting
			// clears specId), and the rest become unselected.
			if(gv2==null){
				//只有一个类型
				for(int i=0;i<parentLen;i++){
					TextView v=(TextView)parent.findViewById(i);
					if(v==null) continue;
					int spec=meIsSize?attrIsExit(norm, null, norm.sizes[i]):
						attrIsExit(norm, norm.colors[i], null);
					if(spec==-1){
						setBackgroundColor(v,color_not_sele,meIsSize?item.cl_sizes:item.cl_colors,i);
						
					}else if(i==position){
						if(position==lastIndex){
							setBackgroundColor(v,color_un_sele,meIsSize?item.cl_sizes:item.cl_colors,i);
							item.specId=-1;
							lastIndex=-1;
							saveItemLastIndex();
						}else{
							
							setBackgroundColor(v,color_sele,meIsSize?item.cl_sizes:item.cl_colors,i);
							lastIndex=position;
							item.specId=spec;
							//保存last
							saveItemLastIndex();
						}
						
						setPriceText(tvPrice,norm.getPrice(item.specId),item.num);
						countAllPrice();
					}else
						setBackgroundColor(v,color_un_sele,meIsSize?item.cl_sizes:item.cl_colors,i);
					
				}
			}else{
				// Tapping the current selection deselects it. It also re-enables every tagged
				// label in the other row and clears specId.
				if(position==lastIndex){//点击的是刚点击的，取消
					setBackgroundColor((TextView)view,color_un_sele,meIsSize?item.cl_sizes:item.cl_colors,position);
					if(gv2!=null)
						for(int i=0;i<gv2Len;i++){
							View v=gv2.findViewById(i);
							if(v.getTag()!=null){
								v.setTag(null);
								setBackgroundColor((TextView)v,color_un_sele,meIsSize?item.cl_colors:item.cl_sizes,i);
							}
						}
					item.specId=-1;
					lastIndex=-1;
					//保存last
					saveItemLastIndex();
					countAllPrice();
				}else{
				// Tagged (unavailable) labels are skipped entirely, including a tapped one, so
				// tapping them selects nothing.
				for(int i=0;i<parentLen;i++){
					View v=parent.findViewById(i);
					
					if(v==null||v.getTag()!=null)
						continue;
					//如果点击
					if(position==i){
						//去掉上次点击的背景
						if(lastIndex>-1){
							TextView tv=(TextView) parent.findViewById(lastIndex);
							if(tv!=null)
								setBackgroundColor(tv,color_un_sele,meIsSize?item.cl_sizes:item.cl_colors,lastIndex);
						}
						
						lastIndex=i;
						//保存last
						saveItemLastIndex();
						int spec=-1;
						//now选中
						setBackgroundColor((TextView)v,color_sele,meIsSize?item.cl_sizes:item.cl_colors,i);
						//gv2
						TextView tv;
						// For each label in the other row, the pairing with the tapped label is
						// checked for stock. Unavailable pairs are greyed and tagged; available
						// ones are untagged and shown unselected, except the other row's current
						// choice, which keeps its look.
						for(int j=0;j<gv2Len;j++){
							spec=meIsSize?attrIsExit(norm, norm.colors[j], norm.sizes[position]):
								attrIsExit(norm, norm.colors[position], norm.sizes[j]);
							if(spec<0){
								tv=(TextView) gv2.findViewById(j);
								setBackgroundColor(tv,color_not_sele,meIsSize?item.cl_colors:item.cl_sizes,j);
								gv2.findViewById(j).setTag(new Object());
							}else{
								if(j!=otherCk.lastIndex){
									tv=(TextView) gv2.findViewById(j);
									setBackgroundColor(tv,color_un_sele,meIsSize?item.cl_colors:item.cl_sizes,j);
									gv2.findViewById(j).setTag(null);
								}
								
							}
						}
						// specId is resolved only when both rows have a selection; otherwise, or
						// if that pair has no stock, it stays -1 and the price reflects
						// getPrice(-1).
						spec=-1;
						if(otherCk.lastIndex>-1){
							//判断颜色size是否存在
							spec=meIsSize?attrIsExit(norm, norm.colors[otherCk.lastIndex], norm.sizes[lastIndex]):
								attrIsExit(norm, norm.colors[lastIndex], norm.sizes[otherCk.lastIndex]);
						}
						//设置价格
						item.specId=spec;
						setPriceText(tvPrice,norm.getPrice(item.specId),item.num);
						countAllPrice();
						
					}else{
						// Other labels are reset to unselected. The old lastIndex is skipped here
						// while the other row has a choice, but it is reset above once the tapped
						// index is reached.
						if(i!=lastIndex||(i==lastIndex&&otherCk.lastIndex==-1))
						setBackgroundColor((TextView)v,color_un_sele,meIsSize?item.cl_sizes:item.cl_colors,i);
					}
				}
				}
				
			}
			
			
		}
     }
   

   /**
    * Called after every quantity or spec change; its body is empty here, so those calls have no
    * effect.
    */
   void countAllPrice(){
	   
   }

   void showDialog(View view,OrderItem item){
	   
   }
   
   
   /**
    * Shows the image at url in a dialog; loading the image is delegated to APIManager.
    */
   void showSizeDialog(Context context, String url){
	   
	   final CustomDialog builder =new CustomDialog(context,R.style.dialog);
	   
		LayoutInflater inflater = (LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View layout = inflater.inflate(R.layout.size_dialog_view, null);
		ImageView img=(ImageView) layout.findViewById(R.id.imageView1);
		APIManager.loadUrlImage(url, img);
		
		builder.setContentView(layout);
	builder.show();
   }
   
   /**
    * Builds one label per string, with id i (ClickListener depends on this), a click handler and
    * the state color from colors[i]. Labels are packed into horizontal lines inside mLayout; the
    * estimated width is the text width plus 5 dp, but at least minWidth.
    */
   private void addChild(LinearLayout mLayout,String[] strs,int[] colors,int mLayoutWidth,int minWidth,int horS,int verH,  ClickListener clk,DataGoodsNormsAttr[] attrs){  
	   LinearLayout horiLayout= new LinearLayout(ctx);
	   horiLayout.setOrientation(LinearLayout.HORIZONTAL);  
	   mLayout.addView(horiLayout);
       LinearLayout.LayoutParams lpRight = new LinearLayout.LayoutParams(  
               LinearLayout.LayoutParams.WRAP_CONTENT,  
               LinearLayout.LayoutParams.WRAP_CONTENT);  
       lpRight.rightMargin = horS; 
       lpRight.bottomMargin=verH;
    
       ArrayList<String> tempList=new ArrayList<String>();
       for (int i = 0; i < strs.length; i++) {  
    	   TextView tv=(TextView) View.inflate(ctx, R.layout.atrr_view, null);
           tv.setText(strs[i]);
           tv.setId(i);
           setTVClick(clk, tv, i);
           
    	   //不可点击
    	   if(attrs!=null)
    	   for(int j=0;j<attrs.length;j++){
    		   // If any attr whose size equals this label has stockNum below 1, the label becomes
    		   // unavailable and unclickable, overwriting its stored state.
    		   if(strs[i].equals(attrs[j].size)){
    			   if(attrs[j].stockNum<1){
    				   colors[i]= color_not_sele; 
    				   tv.setClickable(false);
    				   tv.setFocusable(false);
    			   }
    		   }
    	   }
           setBackgroundColor(tv, colors[i]);
           // The non-null tag marks the label unavailable for ClickListener, which skips tagged
           // labels.
           if(colors[i]== color_not_sele)
        	   
        	   tv.setTag(new Object());
           float currWidth=tv.getPaint().measureText(strs[i])+Util.dip2px(null,5);
           if(currWidth<minWidth) currWidth=minWidth;
           // A label at least as wide as the line goes directly into mLayout on its own, and a
           // fresh line is started after it.
           if(currWidth>=mLayoutWidth){//本身就超过一行
        	   tv.setGravity(Gravity.CENTER_VERTICAL);
        	   mLayout.addView(tv,lpRight);
        	   tempList.clear();
        	   horiLayout= new LinearLayout(ctx);
        	   horiLayout.setOrientation(LinearLayout.HORIZONTAL);  
        	   mLayout.addView(horiLayout);
           }else{
        	   // Sums the labels already on the current line, each measured without padding or
        	   // minWidth, plus one right margin per label.
        	   int hasWidth=0;
        	   for(String temp:tempList){
        		  float textWidth=tv.getPaint().measureText(temp);
        		  hasWidth+=textWidth+horS;
        	   }
        	 
        	   int screenWidth = MainApp.getAppInstance().getScreenWidth();
        	   //最大 宽度
        	   if(screenWidth<=540){
        		   
        		   if(tempList.size()<4&&hasWidth+currWidth<(mLayoutWidth+Util.dip2px(ctx, 100)))
        			   horiLayout.addView(tv, lpRight);
            	   
            	   else{
            		   horiLayout= new LinearLayout(ctx);
                	   horiLayout.setOrientation(LinearLayout.HORIZONTAL);  
                	   mLayout.addView(horiLayout);
                	   horiLayout.addView(tv, lpRight);
            		   tempList.clear();
            	   }
        	   }else if(screenWidth<=720){
        		   
        		   if(tempList.size()<5&&hasWidth+currWidth<(mLayoutWidth+Util.dip2px(ctx, 200))){
        			   horiLayout.addView(tv, lpRight);
        		   }else{
        			   horiLayout= new LinearLayout(ctx);
                	   horiLayout.setOrientation(LinearLayout.HORIZONTAL);  
                	   mLayout.addView(horiLayout);
                	   horiLayout.addView(tv, lpRight);
            		   tempList.clear();
        		   }
        		   
        	   }else{
        		   
        		   if(tempList.size()<5&&hasWidth+currWidth<(mLayoutWidth)){
        			   horiLayout.addView(tv, lpRight);
        		   }else{
        			   horiLayout= new LinearLayout(ctx);
                	   horiLayout.setOrientation(LinearLayout.HORIZONTAL);  
                	   mLayout.addView(horiLayout);
                	   horiLayout.addView(tv, lpRight);
            		   tempList.clear();
        		   }
        	   }
        	   
        	   // Recorded after any line break, so a new line's list starts with the label that
        	   // opened it.
        	   tempList.add(strs[i]);
           }
       }  

   } 
   
   /**
    * Forwards the tap to the row's listener. When otherView is set, it taps the same index in
    * otherView's row of the same kind. Any exception is printed and swallowed, so a failure does
    * not crash the click handler.
    */
   private void setTVClick(final ClickListener clk ,final TextView tv,final int index){
	   tv.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			try{
				clk.onItemClick(tv);
				//另一个列表的点击
				if(otherView!=null){
					if(clk.meIsSize)
			    		otherView.sizeClick.onItemClick(otherView.sizeClick.parent.findViewById(index));
			    	else
			    		otherView.colorClick.onItemClick(otherView.colorClick.parent.findViewById(index));
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			
		}
	});

   }
   
   

	
}
