package com.app.misscang.net;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Movie;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.ant.liao.GifView;
import com.app.misscang.R;
import com.app.misscang.main.MainApp;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * Used to intercept and handle the responses from requests made using
 * {@link com.loopj.android.http.AsyncHttpClient}, decrypting the response and parsing it into a FastJSON object.<br/>
 * Override {@link #onSuccess(int, Header[], Object)} to receive the parsed object.<br/>
 * While the request runs, an optional loading view or dialog is shown.
 */
public abstract class FastJsonHttpResponseHandler<T> extends TextHttpResponseHandler {
    /**
     * Fastjson constant
     */
    private final JSON fastJson = new JSON() {};
    /**
     * Bound to the looper of the thread that first loads this class, so that thread should be the
     * main thread.
     */
    private static Handler uiHandler = new Handler();
    private View view;
    private Dialog dialog;
    private GifView gifView;
    /**
     * Delay in ms before the loading view or dialog is hidden after success.
     */
    private int loadingTime = 200;

    private DataEncoder encoder;
    private Context context;
    /**
     * Class of the parsed response object.
     */
    private final Class<T> mClazz;

    /**
     * Basic constructor
     *
     * @param clazz class object
     */
    public FastJsonHttpResponseHandler(Context context, Class<T> clazz) {
        super();
        this.mClazz = clazz;
        this.context = context;

        encoder = new DataEncoderImpl();
    }

    public FastJsonHttpResponseHandler(Context context, Class<T> clazz, Dialog dialog){
        super();
        this.mClazz = clazz;
        this.dialog = dialog;
        this.context = context;

        encoder = new DataEncoderImpl();
    }

    public FastJsonHttpResponseHandler(Context context, Class<T> clazz, View view) {
        super();
        this.mClazz = clazz;
        this.view = view;
        this.context = context;

        encoder = new DataEncoderImpl();
    }

    /**
     * Sets how long the loading view stays after success;<br/>
     * Defaults 200 ms
     *
     * @param loadingTime
     */
    public void setLoadingTime(int loadingTime) {
        this.loadingTime = loadingTime;
    }

    /**
     * Called when request is started; shows the loading view or dialog.
     */
    @Override
    public void onStart() {
        // Hides any timeout image left by an earlier failure before showing the loading view.
        if (view != null) {
            ImageView timeoutView = (ImageView) (view.findViewById(R.id.text_Timeout));
            if (timeoutView != null)
                timeoutView.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
            gifView = (GifView) (view.findViewById(R.id.gif1));
            // The GIF movie is set only on API levels above 10.
            if (gifView != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                Movie movie = MainApp.getAppInstance().getMovie();
                gifView.setMovie(movie);
                gifView.setVisibility(View.VISIBLE);
            }

        }

        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Called when request is finished, after response has been parsed
     * in case of success (or runtime exception occurs and it gets caught)
     * or after response is rejected in case of failure
     */
    @Override
    public void onFinish() {

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // Runs 100 ms later on uiHandler's thread. Shows the timeout image, which calls
        // onFailureClick when tapped. The dialog is dismissed and dropped, but the view is kept so
        // a retry can reuse it.
        uiHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                    ImageView timeoutView = (ImageView) (view.findViewById(R.id.text_Timeout));
                    if (timeoutView != null) {
                        timeoutView.setVisibility(View.VISIBLE);
                        timeoutView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                FastJsonHttpResponseHandler.this.onFailureClick();
                            }
                        });
                    }
                    gifView = (GifView) (FastJsonHttpResponseHandler.this.view.findViewById(R.id.gif1));
                    if (gifView != null) {
                        gifView.setVisibility(View.GONE);
                    }
                }
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        }, 100);
    }

    /**
     * Returns when request succeeds
     *
     * @param statusCode http response status line
     * @param headers    response headers if any
     * @param response   parsed response if any
     */
    public abstract void onSuccess(int statusCode, Header[] headers, T response);

    @Override
    public void onSuccess(final int statusCode, final Header[] headers, final String responseStr) {

        T response = null;
        // Only a non-empty body with status 200 is parsed. Otherwise, or when parsing fails, the
        // typed onSuccess gets null.
        if (!TextUtils.isEmpty(responseStr) && statusCode == 200) {
            try {
				// Decrypts twice, once for the log and once for parsing.
				Log.e("--封装前数据--", encoder.decrypt(responseStr));
                response = fastJson.parseObject(encoder.decrypt(responseStr), mClazz);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The subclass callback runs before the loading view is hidden.
        onSuccess(statusCode, headers, response);
        uiHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (view != null) {
                    view.setVisibility(View.GONE);
                    // The view and dialog are dropped after success, so reusing this handler shows
                    // no loading UI.
                    view = null;
                }
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        }, loadingTime);
    }

    /**
     * Called when the timeout image is tapped. Does nothing by default.
     */
    public void onFailureClick() {

    }

}
