/*
 * Lets the user pick one purchased product, attach photos from the camera or gallery, write a
 * short text and publish them together as a product showcase post. onCreate runs initView and then
 * singleList, whose response fills the product header through showData or sinleFromOrderdetail.
 * Choosing another product comes back through onActivityResult with code 200. bitmapList holds
 * 100x100 grid thumbnails plus a trailing plus tile, and pathBitmapList holds the larger images
 * that get uploaded. Publishing runs UploadFileTask, whose submit posts Base64 JPEGs and reports
 * back through handler message codes, while upDlg shows progress and outcome.
 */
package com.app.misscang.main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.misscang.R;
import com.app.misscang.adapter.PicGridAdapter;
import com.app.misscang.bean.ReleaseSingleResponce;
import com.app.misscang.net.APIManager;
import com.app.misscang.net.FastJsonHttpResponseHandler;
import com.app.misscang.net.JsonRequest;
import com.app.misscang.pay.Base64;
import com.app.misscang.photo.BitmapUtil;
import com.app.misscang.photo.SelectPhotoActivity;
import com.app.misscang.tool.Util;
import com.app.misscang.ui.ImgGridView;
import com.app.misscang.util.PictureUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 单品晒单
 */
public class ReleaseSingleActivity extends BaseActivity {
	Context context;
	private EditText edtContent;
	private ImgGridView mGridView;
	
	private String spec_id;
	private int good_id;
	private TextView txt_name, txt_price, txt_size, txt_date,txt_color;
	private PicGridAdapter mAdapter;

	/**
	 * Grid thumbnails: initView adds the plus-tile bitmap first, and every photo is inserted at
	 * index 0, so the last cell stays the add button until the six-cell cap removes it.
	 */
	private List<Bitmap> bitmapList;
	/**
	 * Bitmaps to upload, newest at index 0, paired by insertion order with the thumbnails;
	 * showDialog and submit may replace it with the list held by MainApp.
	 */
	private List<Bitmap> pathBitmapList;
	private ImageView img_good;
	
	private String mCurrentPhotoPath;// 图片名称(包括目录)
	private String localTempImgDir;//目录
	private String localTempImgFileName;//图片名称

	/**
	 * Publish gate: false while the gallery worker decodes, true once a camera result or the
	 * worker loop finishes, even if decoding failed.
	 */
	private boolean isfinish;
	private Bitmap myBitmap;
	private Bitmap minBitmap;
	private ArrayList<String> photoList;

	/**
	 * Request codes used here: 0 for the gallery picker, this one for the camera, 200 for product
	 * selection.
	 */
	private static final int REQUEST_CAMERA = 1;
	private Dialog upDlg;// 上传
	private LinearLayout linearLayout1;
	private TextView textView_msg,textView_btn;
	/**
	 * Created in submit and shut down from the dialog's cancel listener or button to stop an
	 * upload in flight.
	 */
	HttpClient httpclient;
	HttpPost httppost;
	/**
	 * 0 means no product was passed in, and showData then takes the first returned item.
	 */
	private int gsId;//从订单回来的商品id
	private int isBask;//isBask==1-详细界面,不需要选择
	private TextView txt_num;

	/**
	 * Nulls the grid, adapter, dialog and bitmap references so they can be garbage collected.
	 */
	@Override
	protected void clearData() {
		mGridView = null;
		mAdapter=null;
		
		upDlg = null;
		myBitmap = null;
		minBitmap = null;
		bitmapList = null;
		pathBitmapList=null;
		photoList = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.single);
		context = this;

		// initView must run first: it creates bitmapList for the adapter and builds upDlg, which
		// gets its cancel listener at the end of this method and would be null otherwise.
		initView();
		singleList();
		
		mAdapter=new PicGridAdapter(context,bitmapList,pathBitmapList);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Only the last cell opens the source dialog, and only while the cap is not
				// reached; e.g. with two photos the list size is 3 and position 2, the plus tile,
				// opens it.
				if (bitmapList.size() > 0) {
					if (position == bitmapList.size() - 1 && !MainApp.getAppInstance().isMax()) {
						showDialog();
						ImageLoader.getInstance().clearMemoryCache();
						System.gc();
					}
				}
			}
		});

		findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
			findViewById(R.id.layout_top).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Product switching is allowed only when not opened from the detail screen;
					// the choice returns to onActivityResult with code 200.
					if(isBask==0){
						Intent intent = new Intent(context,SelectSingleActivity.class);
						intent.putExtra("gsId", good_id);					
						startActivityForResult(intent, 200);
					}
				}
			});		
		edtContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				// Shows the typed length over 140, e.g. 23 characters gives "23/140".
				txt_num.setText(s.length()+"/140");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		findViewById(R.id.btn_publish).setOnClickListener(onClickListener);
		//提交
		findViewById(R.id.img_submit).setOnClickListener(onClickListener);
		
		//取消上传后释放资源
		upDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							// After a successful post, cancelling closes the screen; during an
							// upload it shuts down the connection manager so the blocked request
							// ends.
							if (upload_status==1) {
								finish();
							}else if (httpclient != null) {
								httpclient.getConnectionManager().shutdown();
							}
						}
			});
	}

	private void initView() {
		gsId = getIntent().getIntExtra("gsId", 0);
		isBask = getIntent().getIntExtra("isBask", 0);
		
		mGridView = (ImgGridView) findViewById(R.id.gridView);
		img_good = (ImageView) findViewById(R.id.imageView1);
		txt_num = (TextView) findViewById(R.id.textView1);
		txt_name = (TextView) findViewById(R.id.textView2);
		txt_price = (TextView) findViewById(R.id.textView3);
		txt_size = (TextView) findViewById(R.id.txt_size);
		txt_color = (TextView) findViewById(R.id.txt_color);		
		txt_date = (TextView) findViewById(R.id.textView4);
		edtContent = (EditText) findViewById(R.id.editText1);
		bitmapList = new ArrayList<Bitmap>();
		pathBitmapList=new ArrayList<Bitmap>();
		
		// The plus icon's bitmap is pulled from a throwaway ImageView so it can sit in the same
		// Bitmap list as the thumbnails.
		ImageView myImgiew = new ImageView(context);
		myImgiew.setImageResource(R.drawable.photograph_pic_plus);
		bitmapList.add(((BitmapDrawable)myImgiew.getDrawable()).getBitmap());
		
		// Resets the shared cap flag so a limit reached in an earlier session does not hide the
		// plus tile.
		MainApp.getAppInstance().setMax(false);
		isfinish = false;
		
		showUploadDialog();
		localTempImgDir = "misscang";
		localTempImgFileName = "upload_img";
	}

	
	/**
	 * Requests the user's showcase goods for gsId with index 0; only responses whose result is "1"
	 * reach showData, which also hides the progress bar.
	 */
	private void singleList(){
		//商品列表
		StringBuilder url = new StringBuilder();
		url.append(JsonRequest.HOST)
				.append("m=bask_order")
				.append("&a=goods")
				.append("&user_id=")
				.append(MainApp.getAppInstance().getUser_id())
				.append("&goods_id=").append(String.valueOf(gsId))
				.append("&index=").append(0);
		String goodsUrl = url.toString();
		JsonRequest.get(ReleaseSingleActivity.this, goodsUrl, new FastJsonHttpResponseHandler<ReleaseSingleResponce>(this,ReleaseSingleResponce.class) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,ReleaseSingleResponce t) {
				if (t!=null && t.getResult().equals("1")) {
					showData(t);
				}
			}
		});
	}
	
	void showData(ReleaseSingleResponce t){
		findViewById(R.id.progressBar1).setVisibility(View.GONE);
		
		if(t != null){
			// A zero total hides the product header entirely.
			if(t.getData().getTotals() == 0){
				findViewById(R.id.layout_top).setVisibility(View.GONE);
			}else{
				
				findViewById(R.id.layout_top).setVisibility(View.VISIBLE);
				if(Integer.parseInt(t.getResult()) == 1){
					List<ReleaseSingleResponce.ReleaseSingleData.GoodsData>  goodsDataList= t.getData().getGoods();
					if(gsId>0){
						sinleFromOrderdetail(t.getData().getGoods(),gsId);
					}else{
						
						// Without a product id the first item is used, so a nonzero total is taken
						// to mean a non-empty goods list.
						good_id=goodsDataList.get(0).getGoodsId();
						spec_id=goodsDataList.get(0).getSpecId();
						APIManager.loadUrlImage( goodsDataList.get(0).getPic(), img_good);
						txt_name.setText(goodsDataList.get(0).getGoodsName());
						txt_price.setText(goodsDataList.get(0).getPrice()+getString(R.string.gs_yuan));
						// Joins color and size with two spaces, e.g. color "Red" and size "38"
						// give "Red  38" followed by the yard suffix string.
						String temp="";
						if(!Util.isEmpty(goodsDataList.get(0).getColor())){
							temp=goodsDataList.get(0).getColor();
						}
						if(!Util.isEmpty(goodsDataList.get(0).getSkusize())){
							temp=temp+"  "+goodsDataList.get(0).getSkusize()+ getString(R.string.gs_yard);
						}
						txt_size.setText(temp);
						txt_date.setText(Util.getDataTime(goodsDataList.get(0).getOrderTime()));
						
						MainApp.getAppInstance().setIsSelect(0);
					}
					//详细界面,不需要选择
					if(isBask==1){
						findViewById(R.id.img_right).setVisibility(View.GONE);
					}
				}
			}
		}
	}
	
	//从订单跳转到晒单
	void sinleFromOrderdetail(List<ReleaseSingleResponce.ReleaseSingleData.GoodsData> goodsListData,int gsId) {
		// Scans the whole list; every entry whose id equals gsId overwrites the header, so the
		// last match wins, and with no match the header stays unfilled. setIsSelect records the
		// matching index in MainApp.
		int goodsListSize = goodsListData.size();
		for (int i = 0; i < goodsListSize; i++) {
			if(gsId==goodsListData.get(i).getGoodsId()){
				good_id=goodsListData.get(i).getGoodsId();
				spec_id=goodsListData.get(i).getSpecId();
				APIManager.loadUrlImage( goodsListData.get(i).getPic(), img_good);
				txt_name.setText(goodsListData.get(i).getGoodsName());
				txt_price.setText(goodsListData.get(i).getPrice()+getString(R.string.gs_yuan));
				String temp="";
				if(!Util.isEmpty(goodsListData.get(i).getColor())){
					temp=goodsListData.get(i).getColor();
				}
				if(!Util.isEmpty(goodsListData.get(i).getSkusize())){
					temp=temp+"  "+goodsListData.get(i).getSkusize()+ getString(R.string.gs_yard);
				}
				txt_size.setText(temp);
				txt_color.setText(goodsListData.get(i).getColor());
				txt_date.setText(Util.getDataTime(goodsListData.get(i).getOrderTime()));
				MainApp.getAppInstance().setIsSelect(i);
			}
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getContentResolver();
		
		// Gallery result: the chosen paths come from the "photo_bundle" extra and are decoded on a
		// worker thread; a null intent throws inside the try and nothing is added.
		if (requestCode == 0) {//从相册选图返回
			try {
				photoList = data.getExtras().getStringArrayList("photo_bundle");
				Thread t = new Thread(new MyRunnable());
				t.start();
			} catch (Exception e) {

			}
		} else if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, data);
			try {
				if(mCurrentPhotoPath !=null){
					// Camera result: the saved file at mCurrentPhotoPath is decoded for upload and
					// as a 100x100 thumbnail placed first in the grid.
					myBitmap=getThumbBitmap(mCurrentPhotoPath,1080);
				}
				minBitmap = PictureUtil.getSmallBitmap(mCurrentPhotoPath, 100,100);
				bitmapList.add(0,minBitmap);
				// Enforces six cells: e.g. five photos plus the plus tile is 6; a new photo makes
				// 7, so the last cell (the plus tile) is dropped and the max flag set.
				if(bitmapList.size()>6){
					MainApp.getAppInstance().setMax(true);
					bitmapList.remove(bitmapList.size()-1);
				}
				mAdapter.notifyDataSetChanged();
				
				pathBitmapList.add(0, myBitmap);
			} catch (Exception e){

			}
			isfinish = true;
		}
		//从订单回来
		else if(requestCode==200 && resultCode==RESULT_OK){
			if (data == null) {
				return;
			}
			// Product picker result: the bundle carries goods_id, spec_id, pic, goods_name, price,
			// color, skusize and order_time, which replace the header and the ids sent on upload.
			Bundle bundle = data.getExtras();
			if(bundle != null){
				good_id=bundle.getInt("goods_id");
				spec_id=bundle.getString("spec_id");
				APIManager.loadUrlImage( bundle.getString("pic"), img_good);
				txt_name.setText(bundle.getString("goods_name"));
				txt_price.setText(bundle.getString("price"));
				String temp="";
				if(!Util.isEmpty(bundle.getString("color"))){
					temp=bundle.getString("color");
				}
				if(!Util.isEmpty(bundle.getString("skusize"))){
					temp=temp+"  "+bundle.getString("skusize")+ getString(R.string.gs_yard);
				}
				txt_size.setText(temp);
				txt_date.setText(bundle.getString("order_time"));
			}
		}
		
		// Publishes the current upload count to MainApp after every result and closes the upload
		// dialog if it was showing.
		MainApp.getAppInstance().setPhotoNum(pathBitmapList.size());
		
		if (upDlg!=null && upDlg.isShowing()) {
			upDlg.dismiss();
		}
		
	}
	
	/**
	 * Worker for gallery picks: decodes each path into a thumbnail and an upload bitmap, hands
	 * list changes to the UI thread, then sends 103. Both are queued on the main looper in that
	 * order, so the adapter refresh runs after the insert.
	 */
	public class MyRunnable implements Runnable {
		@Override
		public void run() {
			isfinish = false;
			for (int i = 0; i < photoList.size(); i++) {
				try {
					minBitmap = PictureUtil.getSmallBitmap(photoList.get(i),100,100);
					myBitmap=getResultBitmap(photoList.get(i));
					final Bitmap small = minBitmap, big = myBitmap;
					// 列表只在界面线程上改，图片适配器正用着它们
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// A null large bitmap (too narrow or unreadable, see getResultBitmap)
							// skips both inserts so the two lists stay paired.
							if(big!=null){
								bitmapList.add(0,small);
								pathBitmapList.add(0, big);
							}
							if(bitmapList.size()>6){
								MainApp.getAppInstance().setMax(true);
								bitmapList.remove(bitmapList.size()-1);
							}
						}
					});
					handler.sendEmptyMessage(103);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			isfinish=true;
		}
	}

	//宽度超过1080的图片按1080宽度重新解码
	private Bitmap getRealBitmap(Bitmap oldBitmap, String photoPath) {
		Bitmap resultBitmap = null;
		// Integer ratio of height to width; a result comes back only for widths above 1080 with a
		// ratio under 5, otherwise null.
		int scale = oldBitmap.getHeight() / oldBitmap.getWidth();
		if (oldBitmap.getWidth() > 640 && scale < 5) {
			if (oldBitmap.getWidth() > 1080) {
				try {
					resultBitmap = getThumbBitmap(photoPath, 1080);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} 
		} 

		return resultBitmap;
	}
	
	/**
	 * Reads only the dimensions first, then accepts images wider than 640 with an integer
	 * height/width ratio under 5. E.g. 3000x4000 gives ratio 1 and goes to the 1080 path; 720x1280
	 * is decoded at full size; 480 wide sends 102 and returns null. Any exception, including a
	 * zero width, also yields null.
	 */
	private Bitmap getResultBitmap(String photoPath) {
		Bitmap resultBitmap = null;
		try {
			FileInputStream fis = new FileInputStream(new File(photoPath));
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(fis, null, opts);
			int scale = opts.outHeight / opts.outWidth;
			if (opts.outWidth > 640 && scale < 5) {
				if (opts.outWidth > 1080) {				
						resultBitmap = getThumbBitmap(photoPath, 1080);		
				} else {
					resultBitmap = getThumbBitmap(photoPath, 0);
				}
			} else {
				handler.sendEmptyMessage(102);
			}
		} catch (Exception e) {

		}

		return resultBitmap;
	}
	
	 /**
	  * A positive width decodes with a fixed sample size; zero decodes at full size. Either way
	  * the result then passes through BitmapUtil.reviewPicRotate with the file path.
	  */
	 private Bitmap getThumbBitmap(String oldPath, int bitmapMaxWidth) throws Exception{
	        Bitmap bitmap = null;
	        if (bitmapMaxWidth > 0) {
	            BitmapFactory.Options options = new BitmapFactory.Options();
	            options.inJustDecodeBounds = true;
	            BitmapFactory.decodeFile(oldPath, options);

	            int height = options.outHeight;
	            int width = options.outWidth;
	            if (height != 0) {
	                int reqHeight = bitmapMaxWidth * height / width;
	            }

	            //这里一定要将其设置回false，因为之前我们将其设置成了true  
	            options.inJustDecodeBounds = false;
	            // Sample size 4 returns a quarter of each dimension, e.g. 4000x3000 decodes to
	            // 1000x750.
	            options.inSampleSize = 4;

	            FileInputStream fis = new FileInputStream(new File(oldPath));
	            bitmap = BitmapFactory.decodeStream(fis, null, options);
	        }
	        else {
	            FileInputStream fis = new FileInputStream(new File(oldPath));
	            bitmap = BitmapFactory.decodeStream(fis, null, null);
	        }
	        bitmap = BitmapUtil.reviewPicRotate(bitmap, oldPath);

	        return bitmap;
	    }

	// 设置图片的来源，相册选取还是相机拍摄
	private void showDialog() {
		// Item 1 launches the camera; every other item opens the in-app gallery picker, so the
		// meaning depends on the order in the camerae_choose array.
		CharSequence[] items = getResources().getStringArray(R.array.camerae_choose);
		Dialog dlg = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.sel_image))
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						if (item == 1) {
							try {
								// The path is saved before the camera starts because the
								// REQUEST_CAMERA branch of onActivityResult decodes from it;
								// EXTRA_OUTPUT makes the camera write there.
								File f = PictureUtil.createImageFile(localTempImgDir,localTempImgFileName);
								mCurrentPhotoPath = f.getAbsolutePath();
								Uri tempUri = Uri.fromFile(f);
								Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
								startActivityForResult(getImageByCamera,REQUEST_CAMERA);

							} catch (ActivityNotFoundException e) {
								Toast.makeText(ReleaseSingleActivity.this,getString(R.string.not_found_memory_dir),
												Toast.LENGTH_LONG).show();
							}
						} else {
							Intent getImage = new Intent(context,SelectPhotoActivity.class);

							startActivityForResult(getImage, 0);
						}
						// May swap in MainApp's shared list before publishing the count.
						if (MainApp.getAppInstance().getPathBitmapList() != null) {
							pathBitmapList = MainApp.getAppInstance().getPathBitmapList();
						}
						MainApp.getAppInstance().setPhotoNum(pathBitmapList.size());
					}
				}).create();
		dlg.show();
	}

	/**
	 * Runs on the AsyncTask background thread and reports only through handler messages. It
	 * returns early if the local list is empty, then sends each bitmap as a JPEG at quality 90,
	 * Base64-encoded, in form fields image1, image2 and so on.
	 */
	@SuppressLint("NewApi")
	void submit(){
		String uploadUrl=APIManager.HOST;
		if(pathBitmapList!=null && pathBitmapList.size()==0){
			return;
		}
		if(MainApp.getAppInstance().getPathBitmapList() != null){
			pathBitmapList =  MainApp.getAppInstance().getPathBitmapList();
		}
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(pathBitmapList.size());

		for (int i = 0; i < pathBitmapList.size(); i++) {
			Bitmap bitmapOrg = pathBitmapList.get(i);
			ByteArrayOutputStream bao = new ByteArrayOutputStream();
			bitmapOrg.compress(Bitmap.CompressFormat.JPEG, 90, bao);
			String ba = Base64.encode(bao.toByteArray());
			nameValuePairs.add(new BasicNameValuePair("image"+ (i + 1), ba));
		}	

		try {
			String dayurl = getString(R.string.single_url);
			MessageFormat mf = new MessageFormat(dayurl);
			// The single_url pattern is filled with good_id, spec_id, user id and the URL-encoded
			// trimmed text, in that order.
			String strUrl = mf.format(new Object[] { String.valueOf(good_id),spec_id,MainApp.getAppInstance().getUser_id(),URLEncoder.encode(edtContent.getText().toString().trim(), "UTF-8")});

			uploadUrl += strUrl + "&g="+ APIManager.getVersionParam() + "&os=android";
			httpclient = new DefaultHttpClient();
			// 20-second connect and read timeouts.
			httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20 * 1000);
			httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20 * 1000);
			httppost = new HttpPost(uploadUrl);

			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
					nameValuePairs, HTTP.UTF_8);
			entity.setChunked(true);
			httppost.setEntity(entity);

			HttpResponse response = httpclient.execute(httppost);

			if (response.getStatusLine().getStatusCode() == 200) {
				String resStr = EntityUtils.toString(response.getEntity());
				
				// The body is decrypted into JSON; result 1 carries the earned coin, otherwise the
				// server message, and both become a 200 message with result code 300 set for the
				// caller.
				JSONObject jsonObject = APIManager.decrypt(resStr);
				
				Message msg = null;
				
				if (jsonObject != null) {
					Bundle bundle = new Bundle();
					if(jsonObject.getInt("result")==1){
						JSONObject jsb = jsonObject.getJSONObject("data");
						bundle.putInt("result", jsonObject.getInt("result"));
						bundle.putString("coin", jsb.getString("coin"));
					}else{
						bundle.putInt("result", jsonObject.getInt("result"));
						bundle.putString("msg", jsonObject.getString("message"));
					}
					msg = new Message();
					msg.setData(bundle);
					msg.what=200;
					setResult(300, null);
				}
				handler.sendMessage(msg);
			} else {
				handler.sendEmptyMessage(202);
			}
		} catch (Exception e) {
			// Any exception sends 200 with no data, so result reads 0 in the handler and the
			// failure branch runs.
			handler.sendEmptyMessage(200);
		}

	}

	/**
	 * Becomes 1 after a successful post; the dialog cancel listener reads it to decide between
	 * closing the screen and aborting.
	 */
	private int upload_status;
	
	/**
	 * Built on the main thread with the activity, so it applies results on the UI: 102 image too
	 * small, 103 refresh grid, 200 upload result, 202 non-200 HTTP status.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 102:
				Toast.makeText(context, getString(R.string.img_leak), Toast.LENGTH_SHORT)
						.show();
				break;
			case 103:
				mAdapter.notifyDataSetChanged();
				break;
			case 200:
				int result = msg.getData().getInt("result");
				// Success turns the progress dialog into a confirmation, shows any coin reward,
				// empties the upload list and resets the photo count, then rebinds the button to
				// dismiss and finish.
				if (result == 1) {
					upload_status=1;
					// 发布成功
					linearLayout1.setVisibility(View.GONE);
					textView_msg.setText(getString(R.string.p_single_succ));
					textView_btn.setText(getString(R.string.sure));
					String coin  = msg.getData().getString("coin");					
					if(!Util.isEmpty(coin) &&  upDlg != null){
						LinearLayout layout_coin = (LinearLayout)upDlg.findViewById(R.id.layout_coin);
						layout_coin.setVisibility(View.VISIBLE);
						TextView tv_coin = (TextView) upDlg.findViewById(R.id.tv_coin);
						tv_coin.setText("+"+coin+ReleaseSingleActivity.this.getString(R.string.crazy_money));
					}
					if(pathBitmapList != null && pathBitmapList.size() > 0 ){
						pathBitmapList.clear();
					}
					MainApp.getAppInstance().setPhotoNum(0);
					MainApp.getAppInstance().getSingleList(0, null,null);
					textView_btn.setOnClickListener(new View.OnClickListener() {						
						@Override
						public void onClick(View v) {
							if(upDlg != null){
								upDlg.dismiss();
							}
							finish();
						}
					});
				} else {
					// Prefers the server's message and falls back to the generic failure text.
					if(!Util.isEmpty(msg.getData().getString("msg"))){
						Toast.makeText(context,msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(context,getString(R.string.submit_fail), Toast.LENGTH_SHORT).show();
					}
					if(upDlg != null){
						upDlg.dismiss();
					}
				}
				break;
			case 202:
				Toast.makeText(context,getString(R.string.p_single_fail), Toast.LENGTH_SHORT).show();
				if(upDlg != null){
					upDlg.dismiss();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);

		}
	};
	
	//提交
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Until a photo load has finished, publishing only shows the select-image prompt.
			if(isfinish){
				sumbitVoid();
			}else{
				Toast.makeText(context, getString(R.string.sel_image), Toast.LENGTH_SHORT).show();
			}
		}
	};

	//提交,发布前首先检查
	private void sumbitVoid() {
			//图晒
			if(pathBitmapList.size() > 0 || (MainApp.getAppInstance().getPathBitmapList() != null && MainApp.getAppInstance().getPathBitmapList().size() > 0)){
				// Uploads if either the local list or MainApp's shared list has a bitmap.
				new UploadFileTask().execute();
			}else{
				Toast.makeText(context, getString(R.string.sel_image), Toast.LENGTH_SHORT).show();
			}
		}
		
	//图片上传					
	public class UploadFileTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			// Shows the progress dialog on the UI thread before submit runs in doInBackground.
			if(upDlg != null){
				upDlg.show();
			}
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			submit();	
			return null;
		}
	}
	
	
	/**
	 * Builds the dialog only once; outside touches are ignored but back cancels it, reaching the
	 * listener set in onCreate. The initial button dismisses and aborts the post.
	 */
	void showUploadDialog() {
		
			if(upDlg == null){
				upDlg = new Dialog(ReleaseSingleActivity.this,R.style.GoodDetDialog);
				upDlg.setContentView(R.layout.upimg_dialog);
				upDlg.setCanceledOnTouchOutside(false);
				upDlg.setCancelable(true);
				
				WindowManager.LayoutParams lay = upDlg.getWindow().getAttributes();
				setParams(lay);	
				
				linearLayout1 = (LinearLayout)upDlg.findViewById(R.id.linearLayout1);
				textView_msg = (TextView)upDlg.findViewById(R.id.textView_msg);
				textView_btn= (TextView)upDlg.findViewById(R.id.textView_btn);
				textView_btn.setOnClickListener(new View.OnClickListener() {						
					@Override
					public void onClick(View v) {
						upDlg.dismiss();
						if(httpclient != null && httppost != null){
							httppost.abort();
							httpclient.getConnectionManager().shutdown();
						}
					}
				});
			}
	}
	
	/**
	 * Fills the screen below the status bar, e.g. a 1920-pixel display whose visible frame starts
	 * at 63 gives a height of 1857.
	 */
	private void setParams(WindowManager.LayoutParams lay) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Rect rect = new Rect();
		View view = ReleaseSingleActivity.this.getWindow().getDecorView();
		view.getWindowVisibleDisplayFrame(rect);
		lay.height = dm.heightPixels - rect.top;
		lay.width = dm.widthPixels;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Releases the image loader's memory cache whenever the screen is hidden.
		ImageLoader.getInstance().clearMemoryCache();
		System.gc();
		
	}

}
