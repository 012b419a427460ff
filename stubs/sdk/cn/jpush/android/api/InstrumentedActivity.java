// 替身（stand-in）：代替极光推送（JPush）的 cn.jpush.android.api.InstrumentedActivity。
// 推送服务不重建：它只是一个普通的 Activity。
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
