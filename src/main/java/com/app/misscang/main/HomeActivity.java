/*
 * Starts the home screen: it records the screen density, checks login, opens the shared user
 * preferences, asks the server for version data, and resets the order list for the stored user.
 * The version reply is turned into a VersionInfo that is stored app-wide and, for a newer version
 * that is not type 1, shown in an update dialog.
 */
package com.app.misscang.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;

import cn.jpush.android.api.JPushInterface;

import com.app.misscang.bean.VersionInfoResponce;
import com.app.misscang.data.VersionInfo;
import com.app.misscang.main.frame.MainActivity;
import com.app.misscang.net.FastJsonHttpResponseHandler;
import com.app.misscang.net.JsonRequest;
import com.app.misscang.tool.Util;
import com.app.misscang.util.VersionManage;

import org.apache.http.Header;

public class HomeActivity extends MainActivity {

    Context context;
    private SharedPreferences settings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Density is stored app-wide for later size conversions.
        MainApp.getAppInstance().density = dm.density;
        Util.getLoginStatus(context);

        // MODE_MULTI_PROCESS is used above API 10 so other processes' writes to these settings are
        // reread.
        settings = context.getSharedPreferences("com.app.misscang.user", Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 ?
                Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
        getVersionInfo();

        // With no stored user, null is passed on to resetOrderList.
        String user_id = settings.getString("user_id", null);
        MainApp.getAppInstance().resetOrderList(user_id);
        MainApp.getAppInstance().getSingleList(0, null, null);
        MainApp.getAppInstance().clearAllActivity(this);
    }

    private void getVersionInfo() {
        /**获取用户的Registration Id**/
        JPushInterface.getRegistrationID(this);

        StringBuilder sb = new StringBuilder();
        sb.append(JsonRequest.HOST).append("m=Other").append("&a=version").append("&app=").append("android")
                .append("&version=")
                .append(MainApp.getVersion()).append("&user_id=").append(MainApp.getAppInstance().getUser_id());

        String url = sb.toString();
        JsonRequest.get(HomeActivity.this, url,
                new FastJsonHttpResponseHandler<VersionInfoResponce>(HomeActivity.this, VersionInfoResponce.class) {

                    @Override
                    public void
                    onSuccess(int statusCode, Header[] headers,
                              VersionInfoResponce response) {
                        if ((response != null) && (response.getResult().equals("1"))) {
                            // Stored version info is cleared first, so it stays null unless the
                            // reply has a nonzero type.
                            MainApp.getAppInstance().setVersionInfo(null);
                            String now = response.getData().getNow();

                            if (!Util.isEmpty(now)) {
                                if (!now.equalsIgnoreCase(Util.getVersionName(HomeActivity.this.context))) {
                                    String remark = "";
                                    String[] arr = response.getData().getRemark();
                                    // Joins the remark lines with "<p>" between them: ["a", "b",
                                    // "c"] becomes "a<p>b<p>c".
                                    for (int i = 0; i < arr.length; i++) {
                                        if (i == arr.length - 1) {
                                            remark += arr[i];
                                        } else {
                                            remark += arr[i] + "<p>";
                                        }

                                    }

                                    String title = response.getData().getTitle();
                                    String addressUrl = response.getData().getAddress();
                                    int type = 0;// 更新类型
                                    if (response.getData().getType() != 0) {
                                        type = response.getData().getType();
                                    }

                                    VersionInfo vInfo = new VersionInfo();
                                    vInfo.setNow(now);
                                    vInfo.setType(type);
                                    vInfo.setTitle(title);
                                    vInfo.setRemark(remark);
                                    vInfo.setAddress(addressUrl);
                                    // 保存版本信息
                                    if (type != 0) {
                                        MainApp.getAppInstance().setVersionInfo(vInfo);
                                        // When isAttetion is 1, the dialog is only reached if
                                        // compare_version(now, the saved "version") is true;
                                        // otherwise it stops here.
                                        if (settings.getInt("isAttetion", 0) == 1) {
                                            if (!Util.compare_version(now, settings.getString("version", ""))) {
                                                return;
                                            }
                                        }
                                        if (Util.compare_version(now,
                                                MainApp.getVersion())) {
                                            // Type 1 stores the info but shows no dialog; other
                                            // nonzero types open the update dialog.
                                            if (type == 1) {
                                                return;
                                            }
                                            VersionManage vManage = new VersionManage(HomeActivity.this);
                                            vManage.showDialogMethod(HomeActivity.this, vInfo);
                                        }

                                    }

                                }
                            }

                        }
                    }
                });
    }
}
