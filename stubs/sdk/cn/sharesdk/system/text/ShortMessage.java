// 替身（stand-in）：代替 ShareSDK 的短信平台 cn.sharesdk.system.text.ShortMessage（应用只用它的名字）。
package cn.sharesdk.system.text;

public class ShortMessage {
	public static final String NAME = "ShortMessage";
}
