/*
 * Static helpers over Apache HttpClient. Most calls build a new DefaultHttpClient with a 5 s
 * connect timeout and a 45 s read timeout; one overload takes a client from the caller instead.
 * The GET helper returns the raw body stream, convertStreamToString reads it to text, and the JSON
 * helpers parse that text. The POST helpers send URL-encoded UTF-8 forms and return the body text,
 * or "" on a protocol or I/O error. The image helpers copy a GET body into the app cache
 * directory, and getBitmap decodes the image from that file.
 */
package com.app.misscang.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.app.misscang.tool.MD5;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class HttpClientUtil {

	private static HttpParams getHttpParams() {
		int TIMEOUT_CONNECTION = 5000;
		int TIMEOUT_SOCKET = 45000;

		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_CONNECTION);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT_SOCKET);
		return params;
	}

	public static HttpClient getHttpClient() {
		return new DefaultHttpClient(getHttpParams());
	}

	// 用于下载大文件的
	public static HttpClient getDownloadHttpClient(Activity activity) {
		int TIMEOUT_CONNECTION = 5000;
		// The read timeout is 30000 × 15 = 450000 ms, that is 7.5 minutes, for large downloads.
		int TIMEOUT_SOCKET = 30000 * 15;

		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_CONNECTION);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT_SOCKET);
		return new DefaultHttpClient(params);
	}

	public static InputStream httpGetConnect(String url, Context context) throws ClientProtocolException, IOException {
		InputStream is = null;

		HttpClient httpclient = new DefaultHttpClient(getHttpParams());

		HttpGet httpget = new HttpGet(url);
		// A 30 s read timeout is set on the request itself; request parameters take precedence
		// over the client's 45 s value.
		httpget.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);
		HttpResponse response;

		response = httpclient.execute(httpget);
		HttpEntity entity = response.getEntity();

		is = entity.getContent();

		return is;
	}

	/**
	 * Returns null for a null stream. Otherwise it returns the lines read, each followed by "\n",
	 * and always closes the stream. An IOException part way through returns the text read so far.
	 */
	public static String convertStreamToString(InputStream is) {
		// 读取s内容
		if (is == null) {
			return null;
		}
		// No charset is given, so the platform default charset is used to decode the bytes.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * Posts a fixed apikey field and the given geolist. A ClientProtocolException or IOException
	 * is swallowed, and "" is returned.
	 */
	public static String getHttpPOSTInputStream(String url, String geoList) throws Exception {
		String result = "";

		HttpClient httpclient = new DefaultHttpClient(getHttpParams());

		HttpPost httppost = new HttpPost(url);

		HttpResponse response;
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("apikey", "YOUR_API_KEY"));
			nameValuePairs.add(new BasicNameValuePair("geolist", geoList));

			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();

			result = EntityUtils.toString(entity);

		} catch (ClientProtocolException e) {

		} catch (IOException e) {

		}

		return result;
	}

	/**
	 * Protocol and I/O errors are printed and "" is returned.
	 */
	public static String getHttpPOSTJSON(String url, List<NameValuePair> nameValuePairs, Context context) throws Exception {
		String result = "";

		HttpClient httpclient = new DefaultHttpClient(getHttpParams());

		HttpPost httppost = new HttpPost(url);

		HttpResponse response;
		try {

			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();

			result = EntityUtils.toString(entity);

		} catch (ClientProtocolException e) {
			System.out.println(e.getMessage());
		} catch (IOException e) {
			System.out.println(e.getMessage());

		}

		return result;
	}
	/**
	 * Reuses the caller's client, so its settings and any state it keeps, such as cookies, carry
	 * across calls.
	 */
	public static String getHttpPOSTJSON(String url, List<NameValuePair> nameValuePairs, HttpClient httpclient) throws Exception {
		String result = "";

		

		HttpPost httppost = new HttpPost(url);

		HttpResponse response;
		try {

			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();

			result = EntityUtils.toString(entity);

		} catch (ClientProtocolException e) {
			System.out.println(e.getMessage());
		} catch (IOException e) {
			System.out.println(e.getMessage());

		}

		return result;
	}

	/**
	 * Returns null on any failure, including a body that is not a JSON object.
	 */
	public static JSONObject getJSONObject(String url, Context context) {
		JSONObject json = null;
		try {
			InputStream is = HttpClientUtil.httpGetConnect(url, context);

			String result = HttpClientUtil.convertStreamToString(is);
			json = new JSONObject(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	public static JSONArray getJSONArray(String url, Context context) {
		JSONArray json = null;
		try {
			InputStream is = HttpClientUtil.httpGetConnect(url, context);
			String result = HttpClientUtil.convertStreamToString(is);
			json = new JSONArray(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * The cache file is named by the MD5 of the URL. A readable cached image is returned without
	 * any network access; otherwise the image is downloaded into that file and decoded. An
	 * exception returns null, and bytes that do not decode also give null.
	 */
	public static Bitmap getBitmap(String strUrl, Context context) {
		Bitmap bitmap = null;
		File cacheDir = context.getCacheDir();
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		InputStream is;
		OutputStream os;
		try {
			String filename = String.valueOf(MD5.Md5(strUrl));
			File f = new File(cacheDir, filename);
			bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
			// decodeFile returns null for a missing file, so the first call for a URL always
			// downloads.
			if(bitmap==null|| f.length()<=0){
				is = httpGetConnect(strUrl, context);
				os = new FileOutputStream(f);
				byte[] buffer = new byte[1024];
				long total = 0;
				while (true) {
					int n = is.read(buffer);
					if (-1 == n)
						break;
					os.write(buffer, 0, n);
					total += n;
				}
				os.flush();
				os.close();
				is.close();
				bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		return bitmap;
	}

	/**
	 * Makes one sequential request per URL; the list keeps the input order and holds null where an
	 * image failed.
	 */
	public static List<Bitmap> getMultiBitmap(String[] imgs, Context context) {
		List<Bitmap> bmps = new ArrayList<Bitmap>();
		for (String url : imgs) {
			bmps.add(HttpClientUtil.getBitmap(url, context));
		}

		return bmps;
	}

	public static void downloadImg(String strUrl, Context context) {
		InputStream is;
		OutputStream os;
		try {
			File cacheDir = context.getCacheDir();
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}

			// Here the file name is the URL's hashCode, which can be negative and can be the same
			// for two URLs. It does not match the MD5 name that getBitmap looks up.
			String filename = String.valueOf(strUrl.hashCode());
			File f = new File(cacheDir, filename);
			is = HttpClientUtil.httpGetConnect(strUrl, context);
			os = new FileOutputStream(f);
			byte[] buffer = new byte[1024];
			long total = 0;
			while (true) {
				int n = is.read(buffer);
				if (-1 == n)
					break;
				os.write(buffer, 0, n);
				total += n;
			}

			os.flush();
			os.close();
			is.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
