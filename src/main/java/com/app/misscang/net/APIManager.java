/*
 * A static entry point for encrypted API calls and image loading. A data call prefixes HOST to the
 * relative URL and wraps the caller's JSONObjectHandler in a LoadingJsonHandler, which may hold a
 * loading view, a GIF or a progress dialog. It shows those indicators, encrypts the full URL and
 * sends a GET through the shared JsonRequest client. On success the decrypted JSON goes through
 * the handler's setup, before and doing steps, then the indicators are hidden and after runs on
 * the main thread. On failure, fail runs and the loading view becomes a tap-to-retry area. Image
 * helpers choose among three cached option sets for Universal Image Loader.
 */
package com.app.misscang.net;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Movie;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.ant.liao.GifView;
import com.app.misscang.R;
import com.app.misscang.main.MainApp;
import com.app.misscang.ui.CustomDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 接口请求 / 图片加载
 */
public class APIManager {
	// 服务器地址，可由系统属性 misscang.host 指定
	public static final String HOST = System.getProperty("misscang.host", "http://app.shop.example");
	/**
	 * Copied from Decrypt once, when the class initializes.
	 */
	public static String preEncrypt = Decrypt.preEncrypt;
	/**
	 * True while the no-network dialog is open, so repeated HttpManager failures do not stack
	 * dialogs. It is cleared when the dialog is dismissed.
	 */
	static boolean isShow;

	/**
	 * Bound to the main looper, so posted indicator and dialog work runs on the UI thread whatever
	 * thread the response arrives on.
	 */
	private static Handler uiHandler = new Handler(Looper.getMainLooper());
	private static DataEncoder encoder = new DataEncoderImpl();

	/**
	 * Uses the default icon while loading, for an empty URI and on failure, and caches in memory
	 * and on disk.
	 */
	private static DisplayImageOptions iconOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_default).showImageForEmptyUri(R.drawable.ic_default)
			.showImageOnFail(R.drawable.ic_default).cacheInMemory(true).cacheOnDisk(true).build();
	/**
	 * Same as the icon options, plus a 300 ms fade-in.
	 */
	private static DisplayImageOptions fadeOptions = new DisplayImageOptions.Builder()
			.cloneFrom(iconOptions).displayer(new FadeInBitmapDisplayer(300)).build();
	/**
	 * No placeholders at all, only memory and disk caching.
	 */
	private static DisplayImageOptions noIconOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	public interface LoadEndCallBack {
		void callback();

		void onFail();
	}

	public interface LoadEndCallBackBitmap {
		void callback(Bitmap bitmap);
	}

	public interface OnLoadBitmap {
		void onLoadBitmapOk(Bitmap bmp);
	}

	public interface OnLoadBytes {
		void onLoadBytesOk(byte[] bmp);
	}

	public static JSONObject decrypt(String responseString) {
		return Decrypt.decrypt(responseString);
	}

	public static String decryptStr(String responseString) {
		return Decrypt.decryptStr(responseString);
	}

	public static String getVersionParam() {
		return DataEncoderImpl.getVersionParam();
	}

	public static void data(String url, Context context, JSONObjectHandler handler) {
		// The handler keeps the relative URL, so a retry can prefix HOST again and rebuild the
		// same request.
		urlData(HOST + url, context, new LoadingJsonHandler(url, context, handler));
	}

	public static void data(String url, Context context, JSONObjectHandler handler, CustomDialog progressDialog, String msg) {
		LoadingJsonHandler loadingHandler = new LoadingJsonHandler(url, context, handler);
		loadingHandler.progressDialog = progressDialog;
		// progressDialog must not be null. It is shown before the request starts and dismissed by
		// the handler when the request ends.
		progressDialog.setMessage(msg);
		progressDialog.show();
		urlData(HOST + url, context, loadingHandler);
	}

	public static void data(String url, Context context, JSONObjectHandler handler, View view, GifView gf) {
		LoadingJsonHandler loadingHandler = new LoadingJsonHandler(url, context, handler);
		loadingHandler.view = view;
		loadingHandler.gf = gf;
		urlData(HOST + url, context, loadingHandler);
	}

	static void urlData(String url, Context context, LoadingJsonHandler handler) {
		// Indicators are prepared before the request. A timeout marker left over from an earlier
		// failure is hidden again on retry.
		if (handler.view != null) {
			View timeoutView = handler.view.findViewById(R.id.text_Timeout);
			if (timeoutView != null)
				timeoutView.setVisibility(View.GONE);
			handler.view.setVisibility(View.VISIBLE);
		}
		if (handler.gf != null) {
			Movie movie = MainApp.getAppInstance().getMovie();
			handler.gf.setMovie(movie);
			handler.gf.setVisibility(View.VISIBLE);
		}
		// The complete URL, host included, goes through the encoder before the GET is sent.
		JsonRequest.getClient().get(context, encoder.encrypt(url), handler);
	}

	/**
	 * The flag is set before show, so a failure posted in the meantime sees the dialog as already
	 * open.
	 */
	static void showErrorDialog(Context context) {
		isShow = true;
		AlertDialog dialog = new AlertDialog.Builder(context).setMessage(R.string.no_network)
				.setPositiveButton(R.string.sure, null).create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				isShow = false;
			}
		});
		dialog.show();
	}

	public static void loadUrlImage(String url, ImageView imv) {
		ImageLoader.getInstance().displayImage(url, imv, iconOptions);
	}

	public static void loadUrlImage(String url, ImageView imv, boolean isFade) {
		ImageLoader.getInstance().displayImage(url, imv, isFade ? fadeOptions : iconOptions);
	}

	/**
	 * Loads with the same icon options as loadUrlImage.
	 */
	public static void loadUrlImage2(String url, ImageView imv) {
		loadUrlImage(url, imv);
	}

	public static void loadUrlImageNoIcon(String url, ImageView imv) {
		ImageLoader.getInstance().displayImage(url, imv, noIconOptions);
	}

	/**
	 * The callback gets the loaded bitmap on completion and null on failure.
	 */
	public static void urlImage(String url, ImageView imv, final LoadEndCallBackBitmap callBack) {
		ImageLoader.getInstance().displayImage(url, imv, iconOptions, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				callBack.callback(loadedImage);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				callBack.callback(null);
			}
		});
	}

	public static void urlImage3(String url, ImageView imv, final LoadEndCallBack callBack) {
		ImageLoader.getInstance().displayImage(url, imv, noIconOptions, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				callBack.callback();
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				callBack.onFail();
			}
		});
	}

	public static void loadUrlBytes(Context context, String url, OnLoadBytes onLoad) {
		new HttpManager(context).load(url, onLoad);
	}

	public static void loadUrlBitmap(Context context, String url, final OnLoadBitmap onLoad) {
		new HttpManager(context).load(url, new OnLoadBytes() {
			@Override
			public void onLoadBytesOk(byte[] bmp) {
				// BitmapFactory returns null for bytes it cannot decode, and that null is passed
				// on unchanged.
				onLoad.onLoadBitmapOk(BitmapFactory.decodeByteArray(bmp, 0, bmp.length));
			}
		});
	}

	// 下载网址内容
	public static class HttpManager {
		Context ctx;

		HttpManager(Context context) {
			ctx = context;
		}

		/**
		 * The URL is used exactly as given, with no HOST prefix and no encryption. Raw bytes go to
		 * onLoad on success. A failure never calls onLoad; it only shows the no-network dialog on
		 * the main thread, unless one is already open.
		 */
		void load(String url, final OnLoadBytes onLoad) {
			JsonRequest.getClient().get(ctx, url, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
					onLoad.onLoadBytesOk(bytes);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable error) {
					uiHandler.post(new Runnable() {
						public void run() {
							if(!APIManager.isShow) {
								APIManager.showErrorDialog(ctx);
							}

						}
					});
				}
			});
		}
	}

	// 接口数据：解密后交给 JSONObjectHandler，并控制加载提示
	public static class LoadingJsonHandler extends TextHttpResponseHandler {
		View view;
		GifView gf;
		Dialog progressDialog;
		JSONObjectHandler jsonObjectHandler;
		/**
		 * Set on failure and cleared when a tap starts a retry.
		 */
		boolean hasFail;
		String url;
		Context context;

		LoadingJsonHandler(String url, Context context, JSONObjectHandler jsonObjectHandler) {
			this.url = url;
			this.context = context;
			this.jsonObjectHandler = jsonObjectHandler;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			final LoadingJsonHandler handler = this;
			// setup gets the decrypted JSON. before and doing run on the response callback thread.
			// Their exceptions are only printed, so the indicators are still hidden afterwards.
			jsonObjectHandler.setup(context, decrypt(responseString));
			try {
				jsonObjectHandler.before();
				jsonObjectHandler.doing();
			} catch (Exception e) {
				e.printStackTrace();
			}
			uiHandler.post(new Runnable() {
				public void run() {
					if(handler.view != null) {
						handler.view.setVisibility(View.GONE);
					}

					if(handler.gf != null) {
						handler.gf.setVisibility(View.GONE);
					}

					if(handler.progressDialog != null) {
						try {
							handler.progressDialog.dismiss();
						} catch (Exception e) {
							// A dismiss that throws is reported to the handler as fail, and after
							// still runs below.
							handler.jsonObjectHandler.fail();
						}

						// Cleared so that a later success or failure on this reused handler does
						// not dismiss the same dialog again.
						handler.progressDialog = null;
					}

					try {
						handler.jsonObjectHandler.after();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			final LoadingJsonHandler handler = this;
			hasFail = true;
			// fail runs on the callback thread, before the UI updates are posted.
			jsonObjectHandler.fail();
			uiHandler.post(new Runnable() {
				public void run() {
					if(handler.gf != null) {
						handler.gf.setVisibility(View.GONE);
					}

					ImageView timeoutView = null;
					if(handler.view != null) {
						// The cast assumes text_Timeout inside the loading view is an ImageView.
						timeoutView = (ImageView)handler.view.findViewById(R.id.text_Timeout);
						handler.view.setVisibility(View.VISIBLE);
						// The whole loading view becomes the retry button. One tap clears hasFail
						// and sends the same request through the same handler, which shows the
						// indicators again. It then removes the listener so extra taps do nothing.
						handler.view.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								handler.hasFail = false;
								APIManager.urlData(APIManager.HOST + handler.url, handler.context, handler);
								handler.view.setOnClickListener(null);
							}
						});
					}

					if(timeoutView != null) {
						timeoutView.setVisibility(View.VISIBLE);
					}

					// Only dialog-based calls also show a no-network toast. Calls with a loading
					// view rely on the retry area instead.
					if(handler.progressDialog != null) {
						handler.progressDialog.dismiss();
						handler.progressDialog = null;

						try {
							Toast.makeText(handler.context, handler.context.getString(R.string.no_network), Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}
			});
		}
	}
}
