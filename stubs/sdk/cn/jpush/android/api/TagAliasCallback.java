// 替身（stand-in）：代替极光推送（JPush）的 cn.jpush.android.api.TagAliasCallback。
// 应用调用 setAlias 时只传 null，所以这里没有回调方法。
package cn.jpush.android.api;

public interface TagAliasCallback {
}
