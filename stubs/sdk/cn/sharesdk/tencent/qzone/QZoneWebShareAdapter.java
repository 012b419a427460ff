// 替身（stand-in）：代替 ShareSDK 的 cn.sharesdk.tencent.qzone.QZoneWebShareAdapter
// （定制 QQ 空间网页分享页面的入口）。分享直接完成，页面从不打开；成员与 AuthorizeAdapter 相同。
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.authorize.AuthorizeAdapter;

public class QZoneWebShareAdapter extends AuthorizeAdapter {
}
