/*
 * Converts server responses into the app's display models, such as goods lists, goods details,
 * comments, specs, categories, orders, banners and delivery tracking. Some inputs are raw org.json
 * objects and others are already-mapped response beans. Every method is static and keeps no state
 * of its own. Several parsers read the width from MainApp's app instance to choose 320 or 640
 * image variants, and the detail parser writes an invoice string into MainApp's cache. Most array
 * parsers wrap all their work in one try block and return null on any exception, while per-item
 * helpers catch their own failures and leave null slots; list-style parsers append to a
 * caller-supplied ArrayList instead of returning.
 */
package com.app.misscang.data;

import android.text.TextUtils;
import android.util.Log;

import com.app.misscang.bean.AlbumData;
import com.app.misscang.bean.BrandResponce;
import com.app.misscang.bean.BrandResponce.BrandData;
import com.app.misscang.bean.BrandResponce.BrandData.BrandAlbum;
import com.app.misscang.bean.CartItemResponce;
import com.app.misscang.bean.ClassifyByCateResponce;
import com.app.misscang.bean.ClassifyTypeResponce;
import com.app.misscang.bean.ClassifyTypeResponce.ClassifyTypeData;
import com.app.misscang.bean.ClassifyTypeResponce.ClassifyTypeData.ClassifyTypeAttr;
import com.app.misscang.bean.DataPromotion;
import com.app.misscang.bean.GoodsData;
import com.app.misscang.bean.SpecialGoodsResponce;
import com.app.misscang.bean.SpecialGoodsResponce.GoodData;
import com.app.misscang.bean.TrailerData;
import com.app.misscang.bean.TypeSelectionResponce;
import com.app.misscang.bean.TypeSelectionResponce.TypeSelectionData;
import com.app.misscang.bean.TypeSelectionResponce.TypeSelectionData.TypeSelectionAttr;
import com.app.misscang.main.MainApp;
import com.app.misscang.tool.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseJsonData {

	/**
	 * Maps each BrandData, in order, to a DataGoods through parseDataGoodsItem(BrandData). That
	 * helper catches its own errors and returns null, so the returned array can hold null slots.
	 * Only an exception raised in this method, such as one from a null data list, makes the whole
	 * result null.
	 */
	public static DataGoods[] parseDataGoods(BrandResponce data)
	{
		
		DataGoods[] dsg=null;
		try {
			dsg=new DataGoods[data.getData().size()];
			for (int i = 0; i < data.getData().size(); i++) {
				dsg[i]=parseDataGoodsItem(data.getData().get(i));
			}
			return dsg;
		} catch (Exception e) {
			dsg=null;
		}
		return dsg;
	}
	
	/**
	 * Builds one DataGoods from a BrandData bean. Prices, counts and times arrive as strings and
	 * are parsed, so a null or non-numeric value throws. In that case the method returns null
	 * rather than a partly filled object.
	 */
	public static DataGoods parseDataGoodsItem(BrandData data)
	{
		int ww= MainApp.getAppInstance().getScreenWidth();
		DataGoods ds=null;
		try {
			ds=new DataGoods();
			
			ds.gsId=data.getGoodsId();
			ds.gsName=data.getGoodsName();
			ds.gsDiscount=data.getLabel();
			ds.gsHighPrice=Float.parseFloat(data.getShopPrice());
			ds.gsLowPrice=Float.parseFloat(data.getCrazyPrice());
			ds.gsSaleType=Integer.parseInt(data.getSaletype());
			ds.gsDisplayType=Integer.parseInt(data.getType());
			ds.gsBuyNum=Integer.parseInt(data.getViewnum());
			ds.gsSurplusNum=Integer.parseInt(data.getSurplus());
			// Negative stock is clamped to zero: for example, -3 becomes 0 and 12 stays 12.
			ds.gsStockNum=data.getStocknum()<0?0:data.getStocknum();
			ds.gsBuyDesc=data.getActivitycontent();
			// Open and close times are converted from seconds to milliseconds by multiplying by
			// 1000, so 1500 becomes 1500000. The long literal keeps the product in long
			// arithmetic.
			ds.gsOpenTime=Long.parseLong(data.getOpenTime())*1000l;
			ds.gsCloseTime=Long.parseLong(data.getCloseTime())*1000l;
			ds.gsImgSmallUrl = data.getImg120url();
			
			// A width below 700 picks the 320 variant and any other width picks the 640 one. For
			// example, 480 selects img320url and 720 selects img640url.
			if(ww<700){
				ds.gsImgUrl2 = data.getImg320url();
			}else{
				ds.gsImgUrl2 = data.getImg640url();
			};
			ds.gsBreakText=data.getBreakageText();
			ds.gsBreakImg=data.getBreakageImg();
			ds.gsBreakTit=data.getBreakageTitle();
			// topImgUrl stays null when there is no album. Otherwise it is sized to the album, so
			// getBrandImgUrl can fill each index.
			if(data.getAlbum()!=null){
				List<BrandAlbum> list=data.getAlbum();
				ds.topImgUrl=new String[list.size()];
				getBrandImgUrl(ds.topImgUrl, null, ww, data.getAlbum());
			}
			
		} catch (Exception e) {
			ds=null;
		}
		return ds;
		
	}
	
	/**
	 * Fills imgUrl by position from the album, choosing the 320 or 640 image by the same 700 width
	 * rule. A title is copied only when gsTit is supplied and TextUtils.isEmpty reports the title
	 * as neither null nor zero-length. Both arrays must be at least as long as the list, or an
	 * index exception propagates to the caller.
	 */
	private static void getBrandImgUrl(String[] imgUrl,String[] gsTit,int ww,List<BrandAlbum> json) throws Exception{
		for (int i = 0; i < json.size(); i++) {
			BrandAlbum jb=json.get(i);
			if(gsTit!=null){
				if(!TextUtils.isEmpty(jb.getTitle())){
					gsTit[i]=jb.getTitle();
				}
			}
			if(ww<700){
				imgUrl[i] = jb.getImg320url();
			}else{
				imgUrl[i] = jb.getImg640url();
			}
		}
	}
	
	/**
	 * Parses a list envelope. A result value below 1 returns null without reading data; otherwise
	 * each element of the data array becomes a DataGoods. A missing result or data key, or an
	 * element that is not a JSONObject, throws and yields null, while a failure inside one item
	 * only leaves that slot null.
	 */
	public static DataGoods[] parseDataGoods(JSONObject jsb) {
		DataGoods[] dsg=null;
		try {
			if(jsb.getInt("result")<1){
				return dsg;
			}
			JSONArray array=jsb.getJSONArray("data");
			dsg=new DataGoods[array.length()];
			for (int i = 0; i < array.length(); i++) {
				JSONObject jb=(JSONObject) array.get(i);
				dsg[i]=parseDataGoodsItem(jb);
			}
		} catch (Exception e) {
			dsg=null;
			try {
				e.printStackTrace();
			}catch(Exception ex){
				
			}
		
		}
		return dsg;
	}
	
	/**
	 * Applies the same envelope check as the JSON variant, but to a mapped bean whose result is a
	 * string parsed with Integer.valueOf. A non-numeric result therefore also ends in null.
	 */
	public static DataGoods[] parseSpecialDataGoods(SpecialGoodsResponce data){
		DataGoods[] dsg=null;
		try {
			if(Integer.valueOf(data.getResult())<1){
				return dsg;
			}
			List<GoodData> list=data.getData();
			dsg=new DataGoods[list.size()];
			for (int i = 0; i < list.size(); i++) {
				GoodData dg=list.get(i);
				dsg[i]=parseSpecialDataGoodsItem(dg);
			}
		} catch (Exception e) {
			dsg=null;
			try {
				e.printStackTrace();
			}catch(Exception ex){
				
			}
		
		}
		return dsg;
	}
	
	/**
	 * Reads one goods object field by field, setting each field only when its key is present and
	 * not JSON null; absent keys keep DataGoods' defaults. The numeric getters still throw on
	 * values they cannot coerce, and any such exception discards the whole item by returning null.
	 * parseDataShowOrderItem reuses this method for each shown-order entry.
	 */
	public static DataGoods parseDataGoodsItem(JSONObject jb)
	{
		DataGoods ds=null;
		int ww= MainApp.getAppInstance().getScreenWidth();
		try {
			ds=new DataGoods();
			if(!jb.isNull("goodsId")){
				ds.gsId=jb.getString("goodsId");
			}
			if(!jb.isNull("label")){
				ds.gsDiscount=jb.getString("label");
			}
			if(!jb.isNull("name")){
				ds.gsName=jb.getString("name");
			}
			if(!jb.isNull("specId")){
				ds.specId=jb.getString("specId");
			}
			if(!jb.isNull("num")){
				ds.num=jb.getInt("num");
			}
			if(!jb.isNull("shopPrice")){
				ds.gsHighPrice=(float) jb.getDouble("shopPrice");
			}
			if(!jb.isNull("crazyPrice")){
				ds.gsLowPrice=(float) jb.getDouble("crazyPrice");
			}
			if(!jb.isNull("saletype")){
				ds.gsSaleType=jb.getInt("saletype");
			}
			if(!jb.isNull("type")){
				ds.gsDisplayType=jb.getInt("type");
			}
			if(!jb.isNull("viewnum")){
				ds.gsBuyNum=jb.getInt("viewnum");
			}
			if(!jb.isNull("surplus")){
				ds.gsSurplusNum=jb.getInt("surplus");
			}
			// Stock is clamped to zero when the server sends a negative count.
			if(!jb.isNull("stocknum")){
				ds.gsStockNum = jb.getInt("stocknum");
				if(ds.gsStockNum<0){
					ds.gsStockNum = 0;
				}
			}
			
			if(!jb.isNull("activitycontent")){
				ds.gsBuyDesc=jb.getString("activitycontent");
			}
			
			if(!jb.isNull("openTime")){
				ds.gsOpenTime=jb.getLong("openTime")*1000l;
			}
			if(!jb.isNull("closeTime")){
				ds.gsCloseTime=jb.getLong("closeTime")*1000l;
			}
			if(!jb.isNull("topImg")){
				ds.gsTopImgUrl=jb.getString("topImg");
			}
			if(!jb.isNull("imgUrl")){
				ds.gsImgUrl=jb.getString("imgUrl");
			}
			if(!jb.isNull("img120url")){
				ds.gsImgSmallUrl = jb.getString("img120url");
			}
			// Only the image variant that matches the width is read; the other variant is ignored
			// even when present.
			if(ww<700){
				if(!jb.isNull("img320url")){
					ds.gsImgUrl2 = jb.getString("img320url");
				}
			}else{
				if(!jb.isNull("img640url")){
					ds.gsImgUrl2 = jb.getString("img640url");
				}
			};
			if(!jb.isNull("activeUrl")){
				ds.gsActiveUrl=jb.getString("activeUrl");
			}
			if(!jb.isNull("breakageText")){
				ds.gsBreakText=jb.getString("breakageText");
			}
			if(!jb.isNull("breakageImg")){
				ds.gsBreakImg=jb.getString("breakageImg");
			}
			if(!jb.isNull("breakageTitle")){
				ds.gsBreakTit=jb.getString("breakageTitle");
			}
			if(!jb.isNull("base")){
				ds.baseMarketNum=jb.getInt("base");
			}
			
			if(!jb.isNull("shareTitle")){
				ds.share_title=jb.getString("shareTitle");
			}
			if(!jb.isNull("shareContent")){
				ds.share_content=jb.getString("shareContent");
			}
			// When gifurl is present and Util.isEmpty reports it as non-empty, the album is split:
			// entry 0 becomes the cover and the remaining entries feed topImgUrl. Otherwise, and
			// also when gifurl is absent, the whole album feeds topImgUrl.
			if(!jb.isNull("gifurl")){
				ds.gifurl=jb.getString("gifurl");
				//判断加载的是GIF还是普通文件
				if(!Util.isEmpty(ds.gifurl)){
					JSONArray array = null;
					if(!jb.isNull("album")){
						array=jb.getJSONArray("album");
					}
					//获取第一张图的地址作为gif的封面
					JSONObject jb2 = array.getJSONObject(0);
					ds.coverurl = jb2.getString("img640url");
					
					//从第二张图片开始作为上面的循环播放的大图URL
					ds.topImgUrl=new String[array.length()-1];
					getImgUrl(ds.topImgUrl, null, ww, array, true);
				}else{
					if(!jb.isNull("album")){
						JSONArray array=jb.getJSONArray("album");
						ds.topImgUrl=new String[array.length()];
						getImgUrl(ds.topImgUrl, null, ww, array, false);
					}
				}
			}else{
				if(!jb.isNull("album")){
					JSONArray array=jb.getJSONArray("album");
					ds.topImgUrl=new String[array.length()];
					getImgUrl(ds.topImgUrl, null, ww, array, false);
				}
			}
		} catch (Exception e) {
			ds=null;
			try {
				e.printStackTrace();
			}catch(Exception ex){
				
			}
		}
		return ds;
	}	

	/**
	 * Bean counterpart of the JSON item parser. Each string field is copied or parsed only when
	 * Util.isEmpty reports it as non-empty, while saletype and type are copied directly. A
	 * non-numeric price, count or time throws, and the method returns null.
	 */
	public static DataGoods parseSpecialDataGoodsItem(GoodData data){
		DataGoods ds = null;
		int ww= MainApp.getAppInstance().getScreenWidth();
		try {
			ds=new DataGoods();
			if(!Util.isEmpty(data.getGoodsId())){
				ds.gsId=data.getGoodsId();
			}
			if(!Util.isEmpty(data.getLabel())){
				ds.gsDiscount=data.getLabel();
			}
			if(!Util.isEmpty(data.getGoodsName())){
				ds.gsName=data.getGoodsName();
			}
			if(!Util.isEmpty(data.getSpecialId())){
				ds.specId=data.getSpecialId();
			}
			if(!Util.isEmpty(data.getShopPrice())){
				ds.gsHighPrice=Float.valueOf(data.getShopPrice());
			}
			if(!Util.isEmpty(data.getCrazyPrice())){
				ds.gsLowPrice=Float.valueOf(data.getCrazyPrice());
			}
			ds.gsSaleType=data.getSaletype();
			ds.gsDisplayType=data.getType();
			if(!Util.isEmpty(data.getViewnum())){
				ds.gsBuyNum=Integer.valueOf(data.getViewnum());
			}
			if(!Util.isEmpty(data.getSurplus())){
				ds.gsSurplusNum=Integer.valueOf(data.getSurplus());
			}
			if(!Util.isEmpty(data.getStocknum())){
				ds.gsStockNum = Integer.valueOf(data.getStocknum());
				if(ds.gsStockNum<0){
					ds.gsStockNum = 0;
				}
			}
			
			if(!Util.isEmpty(data.getActivitycontent())){
				ds.gsBuyDesc=data.getActivitycontent();
			}
			
			if(!Util.isEmpty(data.getOpenTime())){
				ds.gsOpenTime=Long.valueOf(data.getOpenTime())*1000l;
			}
			if(!Util.isEmpty(data.getCloseTime())){
				ds.gsCloseTime=Long.valueOf(data.getCloseTime())*1000l;
			}
			if(!Util.isEmpty(data.getImg120url())){
				ds.gsImgSmallUrl = data.getImg120url();
			}
			if(ww<700){
				if(!Util.isEmpty(data.getImg320url())){
					ds.gsImgUrl2 = data.getImg320url();
				}
			}else{
				if(!Util.isEmpty(data.getImg640url())){
					ds.gsImgUrl2 = data.getImg640url();
				}
			};
			if(!Util.isEmpty(data.getBreakageText())){
				ds.gsBreakText=data.getBreakageText();
			}
			if(!Util.isEmpty(data.getBreakageImg())){
				ds.gsBreakImg=data.getBreakageImg();
			}
			if(!Util.isEmpty(data.getBreakageTitle())){
				ds.gsBreakTit=data.getBreakageTitle();
			}
			// Album images are laid out by getSpecialImgUrl with no titles and with isGIF false,
			// so this path has no GIF cover split.
			if(data.getAlbum()!=null){
				List<AlbumData> array=data.getAlbum();
				ds.topImgUrl=new String[array.size()];
				getSpecialImgUrl(ds.topImgUrl, null, ww, array, false);
			}
			
		} catch (Exception e) {
			ds=null;
			try {
				e.printStackTrace();
			}catch(Exception ex){
				
			}
		}
		return ds;
	}
	
	
	/**
	 * Parses the detail payload found under data. Unlike the list parsers, it always returns a
	 * DataGoodsDetail. If a required key such as goodsId, contentHtml, favId, isfav, favCount,
	 * stocknum, base or image is missing, the exception is only logged, and the object comes back
	 * holding whatever was set before the failure.
	 */
	public static DataGoodsDetail parseDataGoodsDetail(JSONObject jsb) {
		DataGoodsDetail ds=new DataGoodsDetail();
		JSONObject jb;
		try {
			int ww= MainApp.getAppInstance().getScreenWidth();
			jb=jsb.getJSONObject("data");
			ds.gsId=jb.getString("goodsId");
			ds.html=jb.getString("contentHtml");
			ds.fav_id=jb.getInt("favId");
			ds.isfav=jb.getInt("isfav");
			// favCount is read as a string and then parsed, so a value that is not a decimal
			// integer string throws here.
			ds.favCount=Integer.valueOf(jb.getString("favCount"));
			
			ds.gsStockNum = jb.getInt("stocknum");
			if(ds.gsStockNum<0){
				ds.gsStockNum = 0;
			}
			ds.baseMarketNum=jb.getInt("base");
			JSONArray array=jb.getJSONArray("image");
			ds.imgUrl=new String[array.length()];
			ds.gsTit=new String[array.length()];
			// Image URLs and titles share an index, so ds.imgUrl[k] and ds.gsTit[k] describe the
			// same album entry. A missing key leaves that slot null.
			getImgUrl(ds.imgUrl, ds.gsTit, ww, array, false);
			if(!jb.isNull("isBask")){
				ds.is_bask=jb.getInt("isBask");
			}
			if(!jb.isNull("state")){
				ds.state=jb.getInt("state");
			}
			if(!jb.isNull("isWap")){
				ds.isWap=Integer.valueOf(jb.getString("isWap"));
			}
			
			// These times are seconds scaled to milliseconds, as in the list parsers.
			if(!jb.isNull("openTime")){
				ds.gsOpenTime=jb.getLong("openTime")*1000l;
			}
			if(!jb.isNull("closeTime")){
				ds.gsCloseTime=jb.getLong("closeTime")*1000l;
			}
			if(!jb.isNull("currentTime")){
				ds.currentTime=jb.getLong("currentTime")*1000l;
			}
			if(!jb.isNull("sizeTableUrl")){
				ds.sizeTableUrl=jb.getString("sizeTableUrl");
			}
			if(!jb.isNull("customerPhone")){
				ds.customerPhone=jb.getString("customerPhone");
			}
			if(!jb.isNull("introduceDec")){
				ds.introduceDec=jb.getString("introduceDec");
			}
			
			// The invoice text is stored in MainApp's cache under a key built from the goods id;
			// for example, goods 42 uses the key invoicegsid42. gsId must already be set above for
			// the key to be correct.
			if(!jb.isNull("invoice")){
				MainApp.getAppInstance().mCache.put("invoicegsid"+ds.gsId, jb.getString("invoice"));
			}
			//增加视频播放地址
			if(!jb.isNull("videourl")){
				ds.videourl=jb.getString("videourl");
			}
			
			//增加分享控制字段isShare
			if(!jb.isNull("isShare")){
			    ds.isShare = jb.getInt("isShare");
			}
			//增加购物选择属性isSelectSpec
			if(!jb.isNull("isSelectSpec")){
                ds.isSelectSpec = jb.getInt("isSelectSpec");
            }
			if(!jb.isNull("btnIcon")){
				ds.btnIcon = jb.getString("btnIcon");
			}
			//增加 是否显示取值字段 btnShow
			if(!jb.isNull("btnShow")){
				ds.btnShow = jb.getInt("btnShow");
			}
			//增加 activityUrl 字段
			if(!jb.isNull("activityUrl")){
				ds.activityUrl = jb.getString("activityUrl");
			}
			//添加商品属性
			if(!jb.isNull("introduces")){
				// Attributes and recommendations each have their own try block. A bad entry there
				// drops only that list, whose field stays null, and the rest of the detail still
				// parses.
				try{
					JSONArray arrayArr=jb.getJSONArray("introduces");
					DataGoodsDetailAttr[] arr=new DataGoodsDetailAttr[arrayArr.length()];
					for (int i = 0; i < arrayArr.length(); i++) {
						JSONObject jba=(JSONObject) arrayArr.get(i);
						DataGoodsDetailAttr dgdatt = new DataGoodsDetailAttr();
						if(!jba.isNull("attributeName")){
							dgdatt.attributeName=jba.getString("attributeName");
						}
						if(!jba.isNull("attributeValue")){
							dgdatt.attributeValue=jba.getString("attributeValue");
						}
						arr[i] = dgdatt;
					}
					ds.dgdAtt=arr;
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
			//添加商品推荐栏目
			if(!jb.isNull("recommends")){
				try{
					JSONArray arrayRec=jb.getJSONArray("recommends");
					DataGoodsDetailRec[] rec=new DataGoodsDetailRec[arrayRec.length()];
					for (int i = 0; i < arrayRec.length(); i++) {
						JSONObject jbr=(JSONObject) arrayRec.get(i);
						DataGoodsDetailRec dgdrec = new DataGoodsDetailRec();
						if(!jbr.isNull("specialId")){
							dgdrec.specialId = jbr.getInt("specialId");
						}
						if(!jbr.isNull("title")){
							dgdrec.title=jbr.getString("title");
						}
						if(!jbr.isNull("imgurl")){
							dgdrec.imgurl=jbr.getString("imgurl");
						}
						rec[i] = dgdrec;
					}
					ds.dgdRec=rec;
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ds;
	}
	
	/**
	 * Copies album image URLs, and titles when gsTit is non-null, into fixed arrays. With isGIF
	 * the loop starts at entry 1 and writes to index i-1, which skips the cover at entry 0 and
	 * needs a target of length-1 slots; without it, entry i goes to slot i. A width below 700
	 * reads img320url and any other width reads img640url; an absent or JSON-null key leaves the
	 * slot null.
	 */
	private static void getImgUrl(String[] imgUrl,String[] gsTit,int ww,JSONArray json,boolean isGIF) throws Exception{
		if(isGIF){
			for (int i = 1; i < json.length(); i++) {
				JSONObject jb=(JSONObject) json.get(i);
				if(gsTit!=null){
					if(!jb.isNull("title")){
						gsTit[i-1]=jb.getString("title");
					}
				}
				if(ww<700){
					if(!jb.isNull("img320url")){
						imgUrl[i-1]=jb.getString("img320url");
					}
				}else{
					if(!jb.isNull("img640url")){
						imgUrl[i-1]=jb.getString("img640url");
					}
				}
			}
		}else{
			for (int i = 0; i < json.length(); i++) {
				JSONObject jb=(JSONObject) json.get(i);
				if(gsTit!=null){
					if(!jb.isNull("title")){
						gsTit[i]=jb.getString("title");
					}
				}
				if(ww<700){
					if(!jb.isNull("img320url")){
						imgUrl[i]=jb.getString("img320url");
					}
				}else{
					if(!jb.isNull("img640url")){
						imgUrl[i]=jb.getString("img640url");
					}
				}
			}
		}
	}
	
	/**
	 * 专场解析接口
	 */
	private static void getSpecialImgUrl(String[] imgUrl,String[] gsTit,int ww,List<AlbumData> json,boolean isGIF) throws Exception{
		// Bean version of the non-GIF layout: entry i goes to slot i. URLs and titles that
		// Util.isEmpty reports as empty are skipped and leave their slot null.
		for (int i = 0; i < json.size(); i++) {
			AlbumData al=json.get(i);
			if(gsTit!=null){
				if(!Util.isEmpty(al.getTitle())){
					gsTit[i]=al.getTitle();
				}
			}
			if(ww<700){
				if(!Util.isEmpty(al.getImg320url())){
					imgUrl[i] = al.getImg320url();
				}
			}else{
				if(!Util.isEmpty(al.getImg640url())){
					imgUrl[i] = al.getImg640url();
				}
			}
		}
	}
	
	/**
	 * Turns the data array into comments. Any exception, such as a missing data key or a
	 * non-object element, yields null.
	 */
	public static DataComment[] parseDataComment(JSONObject jsb) {
		DataComment[] comments= null;
		JSONArray array;
		try {
			array=jsb.getJSONArray("data");
			comments=new DataComment[array.length()];
			for (int i = 0; i < array.length(); i++) {
				JSONObject jb=(JSONObject) array.get(i);
				DataComment dcm=new DataComment();
				if(!jb.isNull("userName")){
					dcm.commUserName=jb.getString("userName");
				}
				if(!jb.isNull("content")){
					dcm.commContent=jb.getString("content");
				}
				if(!jb.isNull("isbuyer")){
					// isBuyer is true only for the value 1; any other integer, such as 0 or 2,
					// gives false. An absent key keeps the default.
					dcm.isBuyer = jb.getInt("isbuyer")==1;
				}
				comments[i]=dcm;
			}
		} catch (Exception e) {
			comments=null;
			try {
				e.printStackTrace();
			} catch (Exception e1) {
			}
		}
		return comments;
	}
	/**
	 * Reads the spec payload of a single goods, wrapping the data object in a one-element array.
	 * That entry carries the goods id, the name, buyupnum and buydownnum, the colour and size
	 * lists, and one DataGoodsNormsAttr per spec row. Any uncaught exception returns null.
	 */
	public static DataGoodsNorms[] parseDataGoodsNorms(JSONObject jsb) {
		DataGoodsNorms[] ds= null;
		JSONArray array;
		JSONObject jbs;
		JSONObject jb;
		int len;
		try {
			jbs=jsb.getJSONObject("data");
			int result = 0;
			len=1;
			ds=new DataGoodsNorms[len];
			for (int i = 0; i < 1; i++) {
				jb = jbs;
				if(jb==null){
					result++;
				}else{
					ds[i]=new DataGoodsNorms();
					if(!jb.isNull("goodsId")){
						ds[i].goods_id=jb.getString("goodsId");
					}
					if(!jb.isNull("name")){
						ds[i].goods_name=jb.getString("name");
					}
					if(!jb.isNull("buyupnum")){
						ds[i].buyup_num=jb.getInt("buyupnum");
					}
					if(!jb.isNull("buydownnum")){
						ds[i].buydown_num=jb.getInt("buydownnum");
					}
					
					// The colour and size lists are parsed in separate try blocks, so a malformed
					// list leaves only its own array null.
					if(!jb.isNull("show")){
						JSONObject show = jb.getJSONObject("show");
						if(!show.isNull("color")){
							try {
								JSONArray cls = show.getJSONObject("color").getJSONArray("list");
								ds[i].colors = new String[cls.length()];
								for (int j = 0; j < cls.length(); j++) {
									ds[i].colors[j] = cls.getString(j);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						if(!show.isNull("skuSize")){
							try {
								JSONArray sis = show.getJSONObject("skuSize").getJSONArray("list");
								ds[i].sizes = new String[sis.length()];
								for (int j = 0; j < sis.length(); j++) {
									ds[i].sizes[j] = sis.getString(j);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					
					
					// spec is required: getJSONArray throws when it is missing, and the outer
					// catch then returns null for the whole result.
					array=jb.getJSONArray("spec");
					ds[i].attrs=new DataGoodsNormsAttr[array.length()];
					JSONObject jb2;
					for (int j = 0; j < array.length(); j++) {
						jb2=array.getJSONObject(j);
						ds[i].attrs[j]=new DataGoodsNormsAttr();
						// Per-spec stock is clamped to zero like the goods-level stock, and the
						// price comes from crazyPrice.
						if(!jb2.isNull("stocknum")){
							ds[i].attrs[j].stockNum=jb2.getInt("stocknum");
							if(ds[i].attrs[j].stockNum<0){
								ds[i].attrs[j].stockNum = 0;
							}
						}
						if(!jb2.isNull("specId")){
							ds[i].attrs[j].specId=jb2.getInt("specId");
						}
						if(!jb2.isNull("crazyPrice")){
							ds[i].attrs[j].price=(float) jb2.getDouble("crazyPrice");
						}
						if(!jb2.isNull("attr")){
							try{
							JSONObject attr = jb2.getJSONObject("attr");
							if(!attr.isNull("color")){
								ds[i].attrs[j].color=attr.getString("color");
							}
							if(!attr.isNull("skuSize")){
								ds[i].attrs[j].size=attr.getString("skuSize");
							}
							}catch(Exception e){
								e.printStackTrace();
							}
						}
					}
				}
				
				
			}
			//过滤空值
			if(result>0){
				DataGoodsNorms[] tmp= new DataGoodsNorms[ds.length-result];
				Log.d("111", "222: "+tmp.length+" , "+ds.length);
				int j = 0;
				int tmpLen = ds.length;
				for (int i = 0; i < tmpLen; i++) {
					if(ds[i]!=null){
						tmp[j] = ds[i];
						j = j+1;
					}
				}
				ds = tmp;
			}
		} catch (Exception e) {
			ds=null;
			try {
				e.printStackTrace();
			} catch (Exception e1) {
			}
		}
		return ds;
	}
	
	/**
	 * Converts cart goods into DataGoodsNorms. Null beans are counted and left as null slots, and
	 * the array is then compacted. Before each surviving entry is copied, its attrs, colors and
	 * sizes are rebuilt from every entry that shares its goods id, so a goods chosen with several
	 * specs sees all of them.
	 */
	public static DataGoodsNorms[] parseDataOrderGoods(CartItemResponce jsb) {
		DataGoodsNorms[] dsg= null;
		try {
			List<GoodsData> gs = jsb.getGoods();
			dsg=new DataGoodsNorms[gs.size()];
			int empty = 0;
			for (int i = 0; i < gs.size(); i++) {
				GoodsData gd=gs.get(i);
				if(gd==null){
					empty++;
				}else{
					dsg[i]=new DataGoodsNorms();
					if(!Util.isEmpty(gd.getGoodsId())){
						dsg[i].goods_id=gd.getGoodsId();
					}
					if(!Util.isEmpty(gd.getGoodsName())){
						dsg[i].goods_name=gd.getGoodsName();
					}
					dsg[i].buyup_num=gd.getBuyupnum();
					dsg[i].buydown_num=gd.getBuydownnum();
					dsg[i].stock_num=gd.getStocknum();
					dsg[i].goodsNum=gd.getGoodsNum();
					
					// A specId of 0 is treated as absent and leaves specId null.
					if(gd.getSpecId()!=0){
						dsg[i].specId=String.valueOf(gd.getSpecId());
					}
					
					if(!Util.isEmpty(gd.getSkusize())){
						dsg[i].skusize=gd.getSkusize();
					}
					if(!Util.isEmpty(gd.getColor())){
						dsg[i].color=gd.getColor();
					}
					if(!Util.isEmpty(gd.getImg120url())){
						// The 120 image URL is stored in the img320url field.
						dsg[i].img320url=gd.getImg120url();
					}
					if(!Util.isEmpty(gd.getCrazyPrice())){
						dsg[i].crazyPrice=Float.valueOf(gd.getCrazyPrice());
					}
					
					// goodsAmount is copied only when it is non-zero.
					if(gd.getGoodsAmount()!=0l){
						dsg[i].goodsAmount=gd.getGoodsAmount();
					}
				}
			}
			//过滤空值
			DataGoodsNorms[] tmp= new DataGoodsNorms[dsg.length-empty];
			int j = 0;
			Log.d("111", "222: "+tmp.length+" , "+dsg.length);
			
			int tmpLen = dsg.length;
			for (int i = 0; i < tmpLen; i++) {
				if(dsg[i]!=null){
					// These lookups scan the uncompacted dsg, so the returned arrays are indexed
					// by position in the full cart list, with null wherever another goods id sits.
					// For example, ids A, B, A give item 0 the colours [c0, null, c2].
					dsg[i].attrs=getNormsByGsId(dsg[i].goods_id, dsg);
					dsg[i].colors=getColorsByGsId(dsg[i].goods_id, dsg);
					dsg[i].sizes=getSizesByGsId(dsg[i].goods_id, dsg);
					tmp[j] = dsg[i];
					j = j+1;
				}
			}
			dsg = tmp;
		} catch (Exception e) {
			dsg=null;
			try {
				e.printStackTrace();
			} catch (Exception e1) {
			}
		}
		return dsg;
	}
	
	/**
	 * Builds one attr at the same index for each entry whose goods_id equals gsId, leaving the
	 * other slots null. specId is parsed with Integer.valueOf, so a matching entry whose specId is
	 * null or non-numeric throws to the caller. In parseDataOrderGoods, that exception makes the
	 * whole result null.
	 */
	public static DataGoodsNormsAttr[] getNormsByGsId(String gsId,DataGoodsNorms[] dgn){
		DataGoodsNormsAttr[] dna=new DataGoodsNormsAttr[dgn.length];
		for (int i = 0; i < dgn.length; i++) {
			if(dgn[i]!=null&&gsId.equals(dgn[i].goods_id)){
				DataGoodsNormsAttr attr=new DataGoodsNormsAttr();
				attr.specId=Integer.valueOf(dgn[i].specId);
				attr.color=dgn[i].color;
				attr.size=dgn[i].skusize;
				attr.price=dgn[i].crazyPrice;
				dna[i]=attr;
			}
		}
		return dna;
	}
	
	/**
	 * Uses the same index-aligned layout as getNormsByGsId and returns each matching entry's
	 * color.
	 */
	public static String[] getColorsByGsId(String gsId,DataGoodsNorms[] dgn){
		String[] colors=new String[dgn.length];
		for (int i = 0; i < dgn.length; i++) {
			if(dgn[i]!=null&&gsId.equals(dgn[i].goods_id)){
				colors[i]=dgn[i].color;
			}
		}
		return colors;
	}
	
	/**
	 * Uses the same index-aligned layout and returns each matching entry's skusize.
	 */
	public static String[] getSizesByGsId(String gsId,DataGoodsNorms[] dgn){
		String[] sizes=new String[dgn.length];
		for (int i = 0; i < dgn.length; i++) {
			if(dgn[i]!=null&&gsId.equals(dgn[i].goods_id)){
				sizes[i]=dgn[i].skusize;
			}
		}
		return sizes;
	}
	
	/**
	 * Parses special-list entries, copying each key that is present. Any exception makes the whole
	 * result null.
	 */
	public static DataSpeciallist[] parseDataSpeciallist(JSONObject jsb) {
		DataSpeciallist[] speciallist= null;
		JSONArray array;
		try {
			array=jsb.getJSONArray("data");
			speciallist=new DataSpeciallist[array.length()];
			for (int i = 0; i < array.length(); i++) {
				JSONObject jb=(JSONObject) array.get(i);
				speciallist[i]=new DataSpeciallist();
				if(!jb.isNull("type")){
					// type is parsed only when its string form is non-empty, because getInt on an
					// empty string throws and would discard the entire list.
					if(!jb.getString("type").equals("")){
						speciallist[i].type = jb.getInt("type");
					}
				}
				if(!jb.isNull("specialId")){
					speciallist[i].spId = jb.getString("specialId");
				}
				if(!jb.isNull("viewType")){
					speciallist[i].viewType=jb.getString("viewType");
				}
				if(!jb.isNull("title")){
					speciallist[i].spTitle=jb.getString("title");
				}
				if(!jb.isNull("imgUrl")){
					speciallist[i].imgUrl=jb.getString("imgUrl");
				}
				if(!jb.isNull("topImg")){
					speciallist[i].topImg=jb.getString("topImg");
				}
				if(!jb.isNull("activeUrl")){
					speciallist[i].activeUrl=jb.getString("activeUrl");
				}
				if(!jb.isNull("shareTitle")){
					speciallist[i].share_title=jb.getString("shareTitle");
				}
				if(!jb.isNull("shareContent")){
					speciallist[i].share_content=jb.getString("shareContent");
				}
				if (!jb.isNull("linkId")) {
					speciallist[i].linkId = jb.getString("linkId");
				}
			}
		} catch (Exception e) {
			speciallist=null;
			try {
				e.printStackTrace();
			} catch (Exception e1) {
			}
		}
		return speciallist;
	}
	
	/**
	 * Bean version used for category responses. type is parsed from its string when non-empty and
	 * viewType is copied as is; a non-numeric type throws and returns null for the whole list.
	 * Title, share and specialId fields are not filled on this path.
	 */
	public static DataSpeciallist[] parseDataSpeciallist(List<ClassifyByCateResponce.specialItems> spis) {
		DataSpeciallist[] speciallist= null;
		try {
			speciallist=new DataSpeciallist[spis.size()];
			for (int i = 0; i < spis.size(); i++) {
				ClassifyByCateResponce.specialItems si=spis.get(i);
				speciallist[i]=new DataSpeciallist();
				if(!Util.isEmpty(si.getType())){
					speciallist[i].type = Integer.parseInt(si.getType());
				}
				speciallist[i].viewType=si.getViewType();
				
				if(!Util.isEmpty(si.getImgUrl())){
					speciallist[i].imgUrl=si.getImgUrl();
				}
				if(!Util.isEmpty(si.getActiveUrl())){
					speciallist[i].activeUrl=si.getActiveUrl();
				}
				if (!Util.isEmpty(si.getLinkId())) {
					speciallist[i].linkId = si.getLinkId();
				}
			}
		} catch (Exception e) {
			speciallist=null;
			try {
				e.printStackTrace();
			} catch (Exception e1) {
			}
		}
		return speciallist;
	}
	
	/**
	 * Builds parallel title and 640-image arrays from data, so index k in both refers to the same
	 * element. Absent keys leave null slots.
	 */
	public static DataImages parseDataImages(JSONObject jsb) {
		DataImages images= null;
		JSONArray array;
		try {
			array=jsb.getJSONArray("data");
			images=new DataImages();
			images.tit=new String[array.length()];
			images.imgUrl=new String[array.length()];
			for (int i = 0; i < array.length(); i++) {
				JSONObject jb=(JSONObject) array.get(i);
				if(!jb.isNull("title")){
					images.tit[i]=jb.getString("title");
				}
				if(!jb.isNull("img640url")){
					images.imgUrl[i]=jb.getString("img640url");
				}
			}
		} catch (Exception e) {
			images=null;
			try {
				e.printStackTrace();
			} catch (Exception e1) {
			}
		}
		return images;
	}
	
	/**
	 * Maps category beans, each with its child categories taken from attr; when attr is null,
	 * childs stays null. Any exception returns null.
	 */
	public static DataClassify[] parseDataClassify(ClassifyTypeResponce ctr) {
		DataClassify[] classifys= null;
		
		try {
			classifys=new DataClassify[ctr.getData().size()];
			for (int i = 0; i < ctr.getData().size(); i++) {
				ClassifyTypeData ctd = ctr.getData().get(i);
				classifys[i]=new DataClassify();
				classifys[i].catId = ctd.getCatId();
				classifys[i].catName = ctd.getCatName();
				classifys[i].catIcon = ctd.getCatIcon();
				classifys[i].catPressIcon = ctd.getCatPressIcon();
				classifys[i].fontColor = ctd.getFontColor();
				if(ctd.getAttr()!=null){
					classifys[i].childs = new DataClassify[ctd.getAttr().size()];
					for (int j = 0; j < ctd.getAttr().size(); j++) {
						ClassifyTypeAttr cta = ctd.getAttr().get(j);
						DataClassify dcl = new DataClassify();
						dcl.catId = cta.getCatId();
						dcl.catName= cta.getCatName();
						dcl.catPressName = cta.getCatPressName();
						classifys[i].childs[j] = dcl;
					}
				}
			}
		} catch (Exception e) {
			classifys=null;
			try {
				e.printStackTrace();
			} catch (Exception e1) {
			}
		}
		return classifys;
	}
	
	/**
	 * JSON version of the category parser. The top-level keys are optional, but each child in attr
	 * must have catId, catName and catPressName, or the exception discards the whole array.
	 */
	public static DataClassify[] parseDataClassify(JSONObject jsb) {
		DataClassify[] classifys= null;
		JSONArray array;
		try {
			array=jsb.getJSONArray("data");
			classifys=new DataClassify[array.length()];
			for (int i = 0; i < array.length(); i++) {
				JSONObject jb=(JSONObject) array.get(i);
				classifys[i]=new DataClassify();
				if(!jb.isNull("catId")){
					classifys[i].catId=jb.getString("catId");
				}
				if(!jb.isNull("catName")){
					classifys[i].catName=jb.getString("catName");
				}
				if(!jb.isNull("catIcon")){
					classifys[i].catIcon=jb.getString("catIcon");
				}
				if(!jb.isNull("catPressIcon")){
					classifys[i].catPressIcon=jb.getString("catPressIcon");
				}
				if(!jb.isNull("fontColor")){
					classifys[i].fontColor=jb.getString("fontColor");
				}
				if(!jb.isNull("attr")){
					JSONArray ars=jb.getJSONArray("attr");
					classifys[i].childs=new DataClassify[ars.length()];
					for (int j = 0; j < ars.length(); j++) {
						DataClassify dcl=new DataClassify();
						JSONObject obj = ars.getJSONObject(j);
						dcl.catId=obj.getString("catId");
						dcl.catName=obj.getString("catName");
						dcl.catPressName=obj.getString("catPressName");
						classifys[i].childs[j]=dcl;
					}
				}
			}
		} catch (Exception e) {
			classifys=null;
			try {
				e.printStackTrace();
			} catch (Exception e1) {
			}
		}
		return classifys;
	}
	
	/**
	 * Parses delivery tracking data. deliveryName, deliveryInnerNo, orderTime, isCheck and item
	 * are required. step is optional, and a zero-length step array leaves stepText and
	 * stepTimeText null. Any failure returns null.
	 */
	public static DataDelivery parseDataDelivery(JSONObject jsb) {
		DataDelivery delivery = null;
		JSONObject jb;
		try {
			jb=jsb.getJSONObject("data");
			delivery = new DataDelivery();
			delivery.delyName = jb.getString("deliveryName");
			delivery.delyInnerNo = jb.getString("deliveryInnerNo");
			if(!jb.isNull("deliveryTime")){
				// delyTime holds the seconds elapsed since deliveryTime, using the current time in
				// seconds. For example, a current time of 5000 and a deliveryTime of 4700 give
				// 300.
				delivery.delyTime = (int)(System.currentTimeMillis()/1000) - jb.getInt("deliveryTime");
			}
			delivery.orderTime = jb.getInt("orderTime");
			// isCheck is true only for the value 1.
			delivery.isCheck = jb.getInt("isCheck")==1;
			
			JSONArray items = jb.getJSONArray("item");
			int len = items.length();
			delivery.items = new GoodItem[len];
			if(len>0){
				for (int i = 0; i < len; i++) {
					JSONObject im = items.getJSONObject(i);
					delivery.items[i] = new GoodItem();
					delivery.items[i].gsName = im.getString("goodsName");
					delivery.items[i].gsImgUrl = im.getString("img120url");
					delivery.items[i].gsPrice = im.getInt("price");
					// The quantity is nested under each item's spec object, and the price is read
					// as an int.
					delivery.items[i].gsNum = im.getJSONObject("spec").getInt("num");
				}
			}
			if(!jb.isNull("step")){
				JSONArray step = jb.getJSONArray("step");
				len = step.length();
				if(len>0){
					delivery.stepText = new String[len];
					delivery.stepTimeText = new String[len];
					for (int i = 0; i < len; i++) {
						JSONObject sp = step.getJSONObject(i);
						delivery.stepText[i] = sp.getString("text");
						delivery.stepTimeText[i] = sp.getString("times");
					}
				}
			}
		} catch (Exception e) {
			delivery = null;
			try {
				e.printStackTrace();
			} catch (Exception e1) {
			}
		}
		return delivery;
	}
	
	/**
	 * Public entry point for the shown-order list. It reads the all array when type is 2 and the
	 * goods array otherwise.
	 */
	public static void parseDataShowOrderItem(ArrayList<DataShowOrderItem> data,JSONObject jb,int type){
		parseDataShowOrderItem(data, jb, type, false);
	}
	
	/**
	 * Appends one DataShowOrderItem per array entry to data instead of returning a result. The
	 * thumbnail key follows the width: above 1000 uses thumb183, above 700 uses thumb123, and
	 * anything else uses thumb81, so 720 gives thumb123. Only JSONException is caught, so a
	 * missing required key stops parsing at that entry, while items appended before it remain in
	 * data.
	 */
	private static void parseDataShowOrderItem(ArrayList<DataShowOrderItem> data,JSONObject jb,int type,boolean isShowMyOrder){
		
		JSONArray array;
		JSONObject jb2;
		JSONArray jay;
		int len;
		String tbName = "thumb81";
		int ww= MainApp.getAppInstance().getScreenWidth();
		if (ww > 1000) {
			tbName = "thumb183";
		}else if (ww > 700){
			tbName = "thumb123";
		}
		try {
			if(isShowMyOrder){
				array = jb.getJSONArray("list");
			}else{
				array=type==2?jb.getJSONArray("all"):jb.getJSONArray("goods");
			}
			for (int i = 0; i < array.length(); i++) {
				jb2=array.getJSONObject(i);
				DataShowOrderItem item = new DataShowOrderItem();
				item.goodsName = jb2.getString("name");
				item.shId = jb2.getString("boId");
				item.comment = jb2.getString("comment");
				item.userName = jb2.getString("userName");
				item.favNum = jb2.getInt("like");
				item.diffTime = jb2.getInt("diffTime");
				item.time = jb2.getString("baskTime");
				item.color = jb2.getString("color");
				
				item.skusize = jb2.getString("skusize");
				item.status_text = jb2.getString("statusText");
				item.praise = jb2.getInt("praise");
				// Photos are parsed in their own try block, so a missing photo array still lets
				// the item be added, with thumbs and pics null or partly filled.
				try {
					jay = jb2.getJSONArray("photo");
					len = jay.length();
					item.thumbs = new String[len];
					item.pics = new String[len];
					for (int j = 0; j < len; j++) {
						JSONObject photo = jay.getJSONObject(j);
						item.thumbs[j] = photo.getString(tbName);
						item.pics[j] = photo.getString("pic");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// The same entry is also parsed as goods, and gs is null if that parse fails.
				item.gs = parseDataGoodsItem(jb2);
				data.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the list array instead, and type is ignored on that branch.
	 */
	public static void parseDataShowMyOrderItem(ArrayList<DataShowOrderItem> data,JSONObject jb){
		parseDataShowOrderItem(data, jb, -1, true);
	}
	
	/**
	 * Appends one DataOrder per element of data to orderList. orderId, orderNo, orderState,
	 * orderTime, num, stateText and album are required. An exception stops the loop, but orders
	 * already added stay in orderList.
	 */
	public static void parseOrderData(JSONObject json, ArrayList<DataOrder> orderList) {
		DataOrder order;
		try {
			JSONArray array = json.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				order = new DataOrder();
				JSONObject obj = array.getJSONObject(i);
				order.orderId = obj.getInt("orderId");
				order.orderNo = obj.getString("orderNo");
				if(!obj.isNull("isProxyPay")) order.isProxyPay = obj.getString("isProxyPay");
				if(!obj.isNull("close_time")) order.close_time = obj.getString("close_time");
				if(!obj.isNull("proxyPayUrl")) order.proxyPayUrl = obj.getString("proxyPayUrl");
				if(!obj.isNull("detailNo")) order.detail_no = obj.getString("detailNo");
				
				if(!obj.isNull("goodsId")) order.goodsId = obj.getInt("goodsId");
				if(!obj.isNull("orderName")) order.orderName = obj.getString("orderName");
				if(!obj.isNull("isSub")) order.is_sub = obj.getInt("isSub");
				order.orderStatus = obj.getInt("orderState");
				order.orderTime = obj.getString("orderTime");
				order.num = obj.getInt("num");
				
				if(!obj.isNull("orderAmount")){
					// When the value's string form ends in .00, such as the string 59.00, it is
					// rewritten as the integer 59. Any other value, such as 59.5, keeps its string
					// form.
					if(obj.get("orderAmount").toString().endsWith(".00")){
						order.payAmount = String.valueOf((int)obj.getDouble("orderAmount"));
					}else{
						order.payAmount = obj.get("orderAmount").toString();
					}
				}
				
				// delivery is optional. A missing or incomplete object is ignored, though fields
				// set before the failure keep their values.
				try {
					JSONObject obj_del = obj.getJSONObject("delivery");
					order.delivery_inner_no = obj_del.getString("deliveryInnerNo");
					order.delivery_name = obj_del.getString("deliveryName");
					order.delivery_text = obj_del.getString("text");
				} catch (Exception e) {}
				
				JSONObject obj_sta = obj.getJSONObject("stateText");
				order.text = obj_sta.getString("text");
				order.color = obj_sta.getString("color");
				order.backColor = obj_sta.getString("backColor");
				JSONArray img_arr = obj.getJSONArray("album");
				order.imgs_url = new String[img_arr.length()];
				// imgs_url is sized to the whole album, but only the first six entries are filled
				// and later slots stay null. Each entry keeps the last present of the 120, 320 and
				// 640 URLs, so img640url wins when it is available.
				for (int j = 0; j < img_arr.length(); j++) {
					if(j<6){
						JSONObject js =  img_arr.getJSONObject(j);
						if(!js.isNull("img120url"))
						order.imgs_url[j] = js.getString("img120url"); 
						if(!js.isNull("img320url"))
						order.imgs_url[j] = js.getString("img320url"); 
						if(!js.isNull("img640url"))
						order.imgs_url[j] = js.getString("img640url");
					}
				}
				JSONObject stats_obj = obj.getJSONObject("stateText");
				order.text = stats_obj.getString("text");
				order.color = stats_obj.getString("color");
				order.backColor = stats_obj.getString("backColor");
				orderList.add(order);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Maps filter groups into DataFilter objects with three parallel arrays indexed by attribute
	 * position. type must parse as an int and attr must be non-null, or the whole result is null.
	 */
	public static DataFilter[] parseDataFilter(TypeSelectionResponce data){
		DataFilter[] dfs=null;
		try {
			List<TypeSelectionData> tsds = data.getData();
			dfs=new DataFilter[tsds.size()];
			for (int i = 0; i < tsds.size(); i++) {
				TypeSelectionData tsd=tsds.get(i);
				dfs[i]=new DataFilter();
				dfs[i].name=tsd.getName();
				dfs[i].type=Integer.parseInt(tsd.getType());
				List<TypeSelectionAttr> attrs = tsd.getAttr();
				dfs[i].typeName=new String[attrs.size()];
				dfs[i].typeId=new String[attrs.size()];
				dfs[i].typePressName=new String[attrs.size()];
				for (int j = 0; j < attrs.size(); j++) {
					TypeSelectionAttr tsa = attrs.get(j);
					dfs[i].typeName[j]=tsa.getTypeName();
					dfs[i].typeId[j]=tsa.getTypeId();
					dfs[i].typePressName[j]=tsa.getTypePressName();
				}
				
			}
		} catch (Exception e) {
			dfs=null;
			try {
				e.printStackTrace();
			} catch (Exception e1) {
			}
		}
		return dfs;
	}
	
	/**
	 * Appends the bean's activity promotions to dops in order. A null data, or a null or empty
	 * list, leaves dops unchanged.
	 */
	public static void parseDataOrderPromotions(CartItemResponce data,ArrayList<DataPromotion> dops){
		List<DataPromotion>array;
		if(null!=data){
			 array=data.getActivitys();
			if(null!=array&&array.size()!=0){
				for (DataPromotion dop : array) {
					dops.add(dop);
				}
				
			}
		}
	}
	
	/**
	 * Returns null when banners is absent or empty, and also on any exception. bannerImg is
	 * required for each entry, while type and link are optional.
	 */
	public static DataBanner[] parseDataBanners(JSONObject json) {
		DataBanner[] dbs= null;
		try {
			if(!json.isNull("banners")){
				JSONArray array = json.getJSONArray("banners");
				if(array.length()>0){
					dbs = new DataBanner[array.length()];
					DataBanner obj;
					JSONObject jsb;
					for (int i = 0; i < array.length(); i++) {
						 jsb = array.getJSONObject(i);
						 obj = new DataBanner();
						 obj.bannerImg = jsb.getString("bannerImg");
						 if (!jsb.isNull("type")) {
							obj.type = jsb.getInt("type");
						}
						 if (!jsb.isNull("link")) {
								obj.link = jsb.getString("link");
							}
						 dbs[i] = obj;
					}
				}
			}
		} catch (Exception e) {
			dbs=null;
			try {
				e.printStackTrace();
			} catch (Exception e1) {
			}
		}
		return dbs;
	}
	
	/**
	 * Follows the same pattern for catTypes, with all six keys required in every entry.
	 */
	public static DataHomeType[] parseDataHomeTypes(JSONObject json) {
		DataHomeType[] dbs= null;
		try {
			if(!json.isNull("catTypes")){
				JSONArray array = json.getJSONArray("catTypes");
				if(array.length()>0){
					dbs = new DataHomeType[array.length()];
					DataHomeType obj = null;
					JSONObject jsb;
					for (int i = 0; i < array.length(); i++) {
						jsb = array.getJSONObject(i);
						obj = new DataHomeType();
						obj.catId = jsb.getString("catId");
						obj.catName = jsb.getString("catName");
						obj.fontColor = jsb.getString("fontColor");
						obj.areaIcon = jsb.getString("areaIcon");
						obj.headIcon = jsb.getString("headIcon");
						obj.updateDate = jsb.getString("updateDate");
						dbs[i] = obj;
					}
				}
			}
		} catch (Exception e) {
			dbs=null;
			try {
				e.printStackTrace();
			} catch (Exception e1) {
			}
		}
		return dbs;
	}
	
	/**
	 * The trailer is read only when the response has catTypes. A missing trailer object or key
	 * throws, and the result is null.
	 */
	public static TrailerData parseDataHomeTrailer(JSONObject json){
		TrailerData td = null;
		try {
			if (!json.isNull("catTypes")) {
				JSONObject obj = json.getJSONObject("trailer");
				if (obj != null) {
					td = new TrailerData();
					td.setTrailerImg(obj.getString("trailerImg"));
					td.setSpecIconW(obj.getInt("specIconW"));
					td.setSpecIconH(obj.getInt("specIconH"));
					td.setTrailerUrl(obj.getString("trailerUrl"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			td = null;
		}
		return td;
	}
	
}
