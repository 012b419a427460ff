// 替身（stand-in）：代替 ShareSDK 的 QQ 平台 cn.sharesdk.tencent.qq.QQ（应用只用它的名字）。
package cn.sharesdk.tencent.qq;

public class QQ {
	public static final String NAME = "QQ";
}
