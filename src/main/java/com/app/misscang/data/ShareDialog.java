/*
 * Shows a grid dialog of share targets and, when a cell is tapped, shares either a goods item or a
 * special-list item through ShareSDK platforms. The constructor fills lstImageItem, binds it to
 * the grid, shows the dialog and turns the tapped cell into a platform index for one of the two
 * clickMethod overloads. Those overloads derive the title, text and link into shared fields, then
 * start the chosen platform. Success listeners post to shareHandler for a toast and call
 * shareSuccess, which reports the share to the server using goods_id and item_type. Missing-client
 * errors go to isExsitHandler, and ShareDialogCallBack receives result, state and close
 * notifications.
 */
package com.app.misscang.data;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.app.misscang.R;
import com.app.misscang.bean.BaseResponce;
import com.app.misscang.main.MainApp;
import com.app.misscang.net.FastJsonHttpResponseHandler;
import com.app.misscang.net.JsonRequest;
import com.app.misscang.tool.Util;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;

public class ShareDialog {
	Context context;
	private DataGoods mDataGs;
	private DataSpeciallist mDataSp;
	ArrayList<HashMap<String, Object>> lstImageItem;
	
	/**
	 * Share text for goods shares. The goods overload of clickMethod sets it, and showShare and
	 * the SMS branch read it.
	 */
	private String content;
	
	/**
	 * Link for special-list shares. It is taken from the item's activeUrl or built from spId.
	 */
	private String activeUrl;
	private String share_content;
	/**
	 * Sent as goods_id by shareSuccess. For special-list shares it holds spId.
	 */
	private String goods_id;
	private String title;
	/**
	 * Set only by the special-list overload. A goods share therefore reports whatever value an
	 * earlier special share on this instance left, or the int default 0.
	 */
	private int item_type;

	/**
	 * Set for share types 1 and 2. It makes shareHandler show the pay-for-me toast instead of the
	 * per-platform toast.
	 */
	private boolean otherPay = false;
	Dialog shareDialog;
	private ShareDialogCallBack callBack;
	/**
	 * Filled only by getShowShares in wap mode, one entry per requested share code.
	 */
	private int[] imgs;
	private String[] strs;

	/**
	 * ctx must be an Activity, because it is cast for the inflater and window manager. In wap mode
	 * shareItems must be non-null, since getShowShares reads its length. showType 0 docks the
	 * dialog at the bottom with an animation; any other value centres it.
	 */
	public ShareDialog(Context ctx, boolean isWap, int showType,
			int[] shareItems, DataGoods dGoods, DataSpeciallist dSpecial,
			int shareType, ShareDialogCallBack callBack) {
		this.callBack = callBack;
		context = ctx;
		mDataGs = dGoods;
		mDataSp = dSpecial;
		lstImageItem = new ArrayList<HashMap<String, Object>>();
		shareDialog = new Dialog(context, R.style.dialog);

		if (isWap) {
			getShowShares(shareItems);
		} else {
			// These locals shadow the fields. The six icons follow the order of the share_types
			// array, so that array may hold at most six entries or imgs[i] goes out of range.
			String[] strs = context.getResources().getStringArray(R.array.share_types);
			int[] imgs = new int[] { R.drawable.sele_lg_icon_xl,
					R.drawable.sele_lg_icon_pyq, R.drawable.sele_lg_icon_qq,
					R.drawable.sele_lg_icon_qqzone, R.drawable.sele_lg_icon_weibo,
					R.drawable.sele_lg_icon_msg };
			for (int i = 0; i < strs.length; i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("ItemImage", imgs[i]);
				map.put("ItemText", strs[i]);
				lstImageItem.add(map);
			}
		}

		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		View popupView = inflater.inflate(R.layout.dlg_share, null);
		
		GridView gridView = (GridView) popupView.findViewById(R.id.gridView);
		TextView titleName = (TextView) popupView
				.findViewById(R.id.title_name_tv);

		// The column count follows the item count up to four. For example, 3 items give 3 columns
		// and 7 items give 4. With no shareItems, the layout's own setting stays.
		if (null != shareItems) {
			if (shareItems.length < 5) {
				gridView.setNumColumns(shareItems.length);
			} else {
				gridView.setNumColumns(4);
			}
		}

		// share types 1 and 2 send a pay-for-me request to a friend
		if (shareType == 1 
				|| shareType == 2) {
			otherPay = true;
			titleName.setText("发送给朋友");
		}

		// The adapter maps each map's "ItemImage" and "ItemText" keys onto the cell's imageView
		// and title views.
		SimpleAdapter saImageItems = new SimpleAdapter(context,
				lstImageItem, R.layout.dlg_share_item, new String[] {
						"ItemImage", "ItemText" }, new int[] {
						R.id.imageView, R.id.title });
		gridView.setAdapter(saImageItems);
		shareDialog.setContentView(popupView);

		Window dialogWindow = shareDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		if (!isWap) {
			// Only the non-wap dialog gets the slight transparency. The width below stretches the
			// dialog to the full display width.
			lp.alpha = 0.9f;
		}

		if (showType == 0) {
			dialogWindow.setWindowAnimations(R.style.anim_pop_bottombar);
			dialogWindow.setGravity(Gravity.BOTTOM);
		} else {
			dialogWindow.setGravity(Gravity.CENTER);
		}

		WindowManager m = ((Activity) context).getWindowManager();
		Display d = m.getDefaultDisplay();
		lp.width = d.getWidth();
		// The dialog was just created, so this branch runs, and the close button and grid
		// listeners are attached only once it is showing.
		if (shareDialog != null && !shareDialog.isShowing()) {
			shareDialog.show();

			shareDialog.findViewById(R.id.imageView1).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							closeDialog();
						}
					});

			// shareItems is copied into a final local so the anonymous listener can read it.
			final int[] items = shareItems;
			gridView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

						// Type 1 only reports a choice and never shares. The cell is turned into
						// the zero-based goods index through the share codes: with items {3,1},
						// tapping cell 0 gives 3-1=2 (QQ). The dialog then closes.
						if (shareType == 1 && callBack != null) {
							position = items[position]-1;
							callBack.onResult(position);
							closeDialog();
							return;
						}
						
						// Type 2 reports the choice and then goes on to share. position is already
						// translated here, which is why the goods branch below skips translating
						// it again for type 2.
						if (shareType == 2) {
							position = items[position]-1;
							callBack.onResult(position);
						}
						
						// Goods shares need the zero-based index. In wap mode it comes from the
						// codes: items {2,5} and cell 1 give 5-1=4 (Weibo). Otherwise the cell
						// order already matches the fixed six-item list.
						if (mDataGs != null) {
							if (isWap && shareType != 2) {
								position = items[position]-1;
							}
							clickMethod(context, position, mDataGs, mDataGs.gsDisplayType, shareType);
						} else if(mDataSp != null) {
							// Special-list shares use the one-based index. In wap mode that is the
							// share code itself; otherwise it is the cell position plus one.
							if (isWap) {
								clickMethod(context, items[position], mDataSp,
										mDataSp.type);
							} else {
								clickMethod(context, position + 1, mDataSp,
										mDataSp.type);
							}
						}
						closeDialog();
				}
			});
		}
	}

	/**
	 * Notifications the host receives. onResult gets the zero-based platform index. shareState
	 * receives 0 after a toast-confirmed success, 1 on error or cancel, and 3 after the SMS
	 * hand-off. closeDialog follows an actual dismissal.
	 */
	public interface ShareDialogCallBack {
		void onResult(int position);
		
		void closeDialog();
	
		void shareState(int state);
	}

	// index: 0 WeChat, 1 Moments, 2 QQ, 3 QZone, 4 Weibo, 5 SMS
	public void clickMethod(Context ctx, int index, DataGoods goods,
			int itemType, int shareType) {
		context = ctx;
		mDataGs = goods;
		goods_id = mDataGs.gsId;
		title = mDataGs.gsName + " " + context.getString(R.string.share_zt);

		// The whole concatenation is the false branch of the ternary. A zero low price gives just
		// the name; low price 99 gives "99" followed by the share_content string and the name.
		content = mDataGs.gsLowPrice == 0 ? mDataGs.gsName : mDataGs.gsLowPrice
				+ context.getString(R.string.share_content) + mDataGs.gsName;

		if (shareType == 1
				|| shareType == 2) {
			title = mDataGs.share_title;
			content = mDataGs.share_content;
		}

		// The order-result share replaces only the title and keeps the price text.
		if (shareType == 3) {
			title = context.getString(R.string.share_order_result);
		}

		// Pay-for-me shares link to proxyPayUrl. Otherwise a non-empty gsId is formatted into the
		// share_good_url pattern as {0}, and the stored shareUrl is the fallback.
		final String shareUrl;
		if (shareType == 1
				|| shareType == 2) {
			shareUrl = mDataGs.proxyPayUrl;
		} else {
			if (!Util.isEmpty(mDataGs.gsId)) {
				shareUrl = new MessageFormat(context.getString(
						R.string.share_good_url)).format(new Object[] { mDataGs.gsId });
			} else {
				shareUrl = mDataGs.shareUrl;
			}
		}

		switch (index) {
		case 0:
			Platform wx = ShareSDK.getPlatform(context.getApplicationContext(), Wechat.NAME);
			// On a missing WeChat client, the install prompt is shown except for type 1. Every
			// error and cancel still reports shareState(1).
			wx.setPlatformActionListener(new PlatformActionListener() {

				@Override
				public void onError(Platform platform, int action, Throwable tw) {
					final String expName = tw.getClass().getSimpleName();
					if ("WechatClientNotExistException".equals(expName)) {
						if (shareType != 1) {
							Message msg = new Message();
							msg.arg1 = 1;
							isExsitHandler.sendMessage(msg);
						}
					}
					if (callBack != null) {
						callBack.shareState(1);
					}
				}

				@Override
				public void onComplete(Platform platform, int action,
						HashMap<String, Object> result) {
					// Message 0 produces the WeChat or pay-for-me toast and shareState(0). Server
					// type 1 is then recorded.
					shareHandler.sendEmptyMessage(0);
					shareSuccess(1);
				}

				@Override
				public void onCancel(Platform platform, int action) {
					if (callBack != null) {
						callBack.shareState(1);
					}
				}
			});

			Platform.ShareParams spwx = new Platform.ShareParams();
			spwx.setTitle(title);
			spwx.setText(content);
			spwx.setImageUrl(mDataGs.gsImgSmallUrl);
			spwx.setUrl(shareUrl);
			spwx.setShareType(4);
			wx.share(spwx);

			break;
		case 1:
			Platform wxMoment = ShareSDK.getPlatform(context.getApplicationContext(), WechatMoments.NAME);
			wxMoment.setPlatformActionListener(new PlatformActionListener() {

				@Override
				public void onError(Platform platform, int action, Throwable tw) {
					final String expName = tw.getClass().getSimpleName();
					if ("WechatClientNotExistException".equals(expName)) {
						Message msg = new Message();
						msg.arg1 = 1;
						isExsitHandler.sendMessage(msg);
					}
					if (callBack != null) {
						callBack.shareState(1);
					}
				}

				@Override
				public void onComplete(Platform platform, int action,
						HashMap<String, Object> result) {
					shareHandler.sendEmptyMessage(1);
					shareSuccess(2);
				}

				@Override
				public void onCancel(Platform platform, int action) {
					if (callBack != null) {
						callBack.shareState(1);
					}
				}
			});

			Platform.ShareParams spmonent = new Platform.ShareParams();
			spmonent.setTitle(title);
			spmonent.setText(content);
			spmonent.setImageUrl(mDataGs.gsImgSmallUrl);
			spmonent.setUrl(shareUrl);
			spmonent.setShareType(4);
			wxMoment.share(spmonent);

			break;
		case 2:
			// If Util.checkApkExist fails, the QQ prompt (arg1 2) is shown, the failure is
			// reported and nothing is shared.
			if (!Util.checkApkExist(context)) {
				Message msg = new Message();
				msg.arg1 = 2;
				isExsitHandler.sendMessage(msg);
				if (callBack != null) {
					callBack.shareState(1);
				}
				break;
			}

			Platform.ShareParams spqq = new Platform.ShareParams();
			spqq.setTitle(title);
			spqq.setTitleUrl(shareUrl);
			spqq.setImageUrl(mDataGs.gsImgSmallUrl);
			spqq.setText(content);
			Platform qq = ShareSDK.getPlatform(context.getApplicationContext(), QQ.NAME);
			qq.setPlatformActionListener(new PlatformActionListener() {

				@Override
				public void onError(Platform platform, int action, Throwable tw) {
					tw.getClass().getSimpleName();
				}

				@Override
				public void onComplete(Platform platform, int action,
						HashMap<String, Object> result) {
					shareHandler.sendEmptyMessage(2);
					shareSuccess(3);
				}

				@Override
				public void onCancel(Platform platform, int action) {
					if (callBack != null) {
						callBack.shareState(1);
					}
				}
			});

			qq.share(spqq);

			break;
		case 3:
			// The QZone editor is shown inside showShare before this callback is attached. An
			// error reports state 1 and posts 404 for the error toast.
			final OnekeyShare share_qzone = showShare(false, "QZone",
					shareUrl, 1);
			share_qzone.setCallback(new PlatformActionListener() {

				@Override
				public void onError(Platform platform, int action, Throwable tw) {
					if (callBack != null) {
						callBack.shareState(1);
					}
					shareHandler.sendEmptyMessage(404);
				}

				@Override
				public void onComplete(Platform platform, int action,
						HashMap<String, Object> result) {
					shareHandler.sendEmptyMessage(3);
					shareSuccess(4);
				}

				@Override
				public void onCancel(Platform platform, int action) {
					if (callBack != null) {
						callBack.shareState(1);
					}
				}
			});
			break;
		case 4:
			// Weibo goes through the same OnekeyShare path as QZone, with success code 4 and
			// server type 5.
			final OnekeyShare share_sina = showShare(false, "SinaWeibo",
					shareUrl, 1);
			share_sina.setCallback(new PlatformActionListener() {

				@Override
				public void onError(Platform platform, int action,
						Throwable throwable) {
					if (callBack != null) {
						callBack.shareState(1);
					}
				}

				@Override
				public void onComplete(Platform platform, int action,
						HashMap<String, Object> result) {
					shareHandler.sendEmptyMessage(4);
					shareSuccess(5);
				}

				@Override
				public void onCancel(Platform platform, int action) {
					if (callBack != null) {
						callBack.shareState(1);
					}
				}
			});
			break;
		// SMS has no listener, so it counts as done right after the hand-off: message 5 shows no
		// toast, server type 6 is recorded and state 3 is reported.
		case 5:
			Platform.ShareParams spsms = new Platform.ShareParams();
			spsms.setText(content + " " + shareUrl.toString());
			Platform sms = ShareSDK.getPlatform(context.getApplicationContext(), ShortMessage.NAME);
			sms.share(spsms);
			shareHandler.sendEmptyMessage(5);
			shareSuccess(6);
			if (callBack != null) {
				callBack.shareState(3);
			}
			break;
		}
	}

	// index: 1 WeChat, 2 Moments, 3 QQ, 4 QZone, 5 Weibo, 6 SMS
	public void clickMethod(Context ctx, int index, DataSpeciallist special,
			int itemType) {
		context = ctx;
		mDataSp = special;
		item_type = itemType;
		goods_id = mDataSp.spId;
		
		// An empty list title falls back to share_title.
		if (TextUtils.isEmpty(mDataSp.spTitle)) {
			title = mDataSp.share_title;
		} else {
			title = mDataSp.spTitle;
		}
		
		share_content = mDataSp.share_content;
		// With no share_content, the text is the spec_content pattern with the title as {0}.
		if (Util.isEmpty(share_content)) {
			share_content = new MessageFormat(
					context.getString(R.string.spec_content))
					.format(new Object[] { title });
		}
		
		if (!TextUtils.isEmpty(mDataSp.activeUrl)) {
			activeUrl = mDataSp.activeUrl;
		} else {
			activeUrl = new MessageFormat(
					context.getString(R.string.share_special_url))
					.format(new Object[] { mDataSp.spId });
		}

		switch (index) {
		case 1:
			Platform wx = ShareSDK.getPlatform(context.getApplicationContext(), Wechat.NAME);
			wx.setPlatformActionListener(new PlatformActionListener() {

				@Override
				public void onError(Platform platform, int action, Throwable tw) {
					final String expName = tw.getClass().getSimpleName();
					if ("WechatClientNotExistException".equals(expName)) {
						Message msg = new Message();
						msg.arg1 = 1;
						isExsitHandler.sendMessage(msg);
					}
				}

				@Override
				public void onComplete(Platform platform, int action,
						HashMap<String, Object> result) {
					shareHandler.sendEmptyMessage(0);
					shareSuccess(1);
				}

				@Override
				public void onCancel(Platform platform, int action) {
				}
			});

			Platform.ShareParams spwx = new Platform.ShareParams();
			spwx.setTitle(title);
			// The link is appended to the text with no separator, and it is also set as the card
			// URL.
			spwx.setText(share_content + activeUrl);
			spwx.setImageUrl(mDataSp.imgUrl);
			spwx.setUrl(activeUrl);
			spwx.setShareType(4);
			wx.share(spwx);

			break;
		case 2:
			Platform wxMoment = ShareSDK.getPlatform(context.getApplicationContext(), WechatMoments.NAME);
			wxMoment.setPlatformActionListener(new PlatformActionListener() {

				@Override
				public void onError(Platform platform, int action, Throwable tw) {
					final String expName = tw.getClass().getSimpleName();
					if ("WechatClientNotExistException".equals(expName)) {
						Message msg = new Message();
						msg.arg1 = 1;
						isExsitHandler.sendMessage(msg);
					}
				}

				@Override
				public void onComplete(Platform platform, int action,
						HashMap<String, Object> result) {
					shareHandler.sendEmptyMessage(1);
					shareSuccess(2);
				}

				@Override
				public void onCancel(Platform platform, int action) {
				}
			});

			Platform.ShareParams spmonent = new Platform.ShareParams();
			spmonent.setTitle(title);
			spmonent.setText(share_content + activeUrl);
			spmonent.setImageUrl(mDataSp.imgUrl);
			spmonent.setUrl(activeUrl);
			spmonent.setShareType(4);
			wxMoment.share(spmonent);

			break;
		case 3:
			// Same missing-QQ check as the goods path, but without a callback notification.
			if (!Util.checkApkExist(context)) {
				Message msg = new Message();
				msg.arg1 = 2;
				isExsitHandler.sendMessage(msg);
				break;
			}

			Platform.ShareParams spqq = new Platform.ShareParams();
			spqq.setTitle(title);
			spqq.setTitleUrl(activeUrl);
			spqq.setImageUrl(mDataSp.imgUrl);
			spqq.setText(share_content + activeUrl);
			Platform qq = ShareSDK.getPlatform(context.getApplicationContext(), QQ.NAME);
			qq.setPlatformActionListener(new PlatformActionListener() {

				@Override
				public void onError(Platform platform, int action, Throwable tw) {
					final String expName = tw.getClass().getSimpleName();
					if ("QQClientNotExistException".equals(expName)) {
						Message msg = new Message();
						msg.arg1 = 2;
						isExsitHandler.sendMessage(msg);
					}
				}

				@Override
				public void onComplete(Platform platform, int action,
						HashMap<String, Object> result) {
					shareHandler.sendEmptyMessage(2);
					shareSuccess(3);
				}

				@Override
				public void onCancel(Platform platform, int action) {
				}
			});

			qq.share(spqq);

			break;
		case 4:
			// showSpShare shows the editor at once; an error here only posts the 404 toast.
			final OnekeyShare share_qzone = showSpShare(false, "QZone",activeUrl, 1);
			share_qzone.setCallback(new PlatformActionListener() {

				@Override
				public void onError(Platform platform, int action, Throwable tw) {
					shareHandler.sendEmptyMessage(404);
				}

				@Override
				public void onComplete(Platform platform, int action,
						HashMap<String, Object> result) {
					shareHandler.sendEmptyMessage(3);
					shareSuccess(4);
				}

				@Override
				public void onCancel(Platform platform, int action) {

				}
			});

			break;
		case 5:
			final OnekeyShare share_sina = showSpShare(false, "SinaWeibo",activeUrl, 1);
			share_sina.setCallback(new PlatformActionListener() {

				@Override
				public void onError(Platform platform, int action, Throwable throwable) {
					
				}

				@Override
				public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
					shareHandler.sendEmptyMessage(4);
					shareSuccess(5);
				}

				@Override
				public void onCancel(Platform platform, int action) {
					
				}
			});
			break;
		case 6:

			// The SMS body is the content plus the link, and it is counted as shared right after
			// the hand-off.
			Platform.ShareParams spsms = new Platform.ShareParams();
			spsms.setText(share_content + activeUrl);
			Platform sms = ShareSDK.getPlatform(context.getApplicationContext(), ShortMessage.NAME);
			sms.share(spsms);
			shareHandler.sendEmptyMessage(5);
			shareSuccess(6);

			break;
		}
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the dialog, so
	 * platform callbacks post here to show toasts on that thread. Codes 0 to 4 match the goods
	 * platform index; each shows a toast chosen by otherPay and then reports shareState(0).
	 */
	Handler shareHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (otherPay) {
					Toast.makeText(
							context.getApplicationContext(),
							context.getString(R.string.other_pay_success_toast),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context.getApplicationContext(),
							context.getString(R.string.share_wx),
							Toast.LENGTH_SHORT).show();
				}
				if (callBack != null) {
					callBack.shareState(0);
				}
				break;
			case 1:
				if (otherPay) {
					Toast.makeText(
							context.getApplicationContext(),
							context.getString(R.string.other_pay_success_toast),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context.getApplicationContext(),
							context.getString(R.string.share_wxMoments),
							Toast.LENGTH_SHORT).show();
				}

				if (callBack != null) {
					callBack.shareState(0);
				}

				break;
			case 2:
				if (otherPay) {
					Toast.makeText(
							context.getApplicationContext(),
							context.getString(R.string.other_pay_success_toast),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context.getApplicationContext(),
							context.getString(R.string.share_qq),
							Toast.LENGTH_SHORT).show();
				}
				if (callBack != null) {
					callBack.shareState(0);
				}
				break;
			case 3:
				if (otherPay) {
					Toast.makeText(
							context.getApplicationContext(),
							context.getString(R.string.other_pay_success_toast),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context.getApplicationContext(),
							context.getString(R.string.share_qzone),
							Toast.LENGTH_SHORT).show();
				}
				if (callBack != null) {
					callBack.shareState(0);
				}
				break;
			case 4:

				if (otherPay) {
					Toast.makeText(
							context.getApplicationContext(),
							context.getString(R.string.other_pay_success_toast),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context.getApplicationContext(),
							context.getString(R.string.share_weibo),
							Toast.LENGTH_SHORT).show();
				}
				if (callBack != null) {
					callBack.shareState(0);
				}
				break;
			// The SMS success message needs no toast.
			case 5:
				break;

			case 101:
				Util.isExistWxOrQQ(context, msg.arg1);
				break;
			case 102:
				Util.isExistWxOrQQ(context, msg.arg1);
				break;
			// Posted by the QZone error listeners.
			case 404:
				Toast.makeText(context.getApplicationContext(),
						context.getString(R.string.share_error),
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Records a share with a GET to HOST +
	 * "m=Other&a=share&user_id=...&goods_id=...&type=...&item_type=...". For example, a Moments
	 * share of goods 12 sends type=2 with goods_id=12. A result of "1" marks the app instance with
	 * setShareFromWap(1).
	 */
	private void shareSuccess(int type) {
		StringBuilder sb = new StringBuilder();
		sb.append(JsonRequest.HOST).append("m=Other").append("&a=share")
				.append("&user_id=")
				.append(MainApp.getAppInstance().getUser_id())
				.append("&goods_id=").append(goods_id).append("&type=")
				.append(type).append("&item_type=")
				.append(item_type);
		String url = sb.toString();
		JsonRequest.get(context, url,
				new FastJsonHttpResponseHandler<BaseResponce>(context,
						BaseResponce.class) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							BaseResponce response) {
						if (response != null
								&& response.getResult().equals("1")) {
							MainApp.getAppInstance().setShareFromWap(1);
						}

					}
				});

	}

	/**
	 * Every caller passes contentType 1, so the title field is used. Any other value formats
	 * share_title with the low and high price. addText serves as the title URL, the site URL and
	 * the tail of the text after two spaces. The editor is shown with the Activity context.
	 */
	private OnekeyShare showShare(boolean silent, String platform,
			String addText, int contentType) {
		final OnekeyShare oks = new OnekeyShare();
		if (contentType == 1) {
			oks.setTitle(title);
		} else {
			oks.setTitle(new MessageFormat(
					context.getString(R.string.share_title))
					.format(new Object[] { mDataGs.gsLowPrice,
							mDataGs.gsHighPrice }));
		}
		oks.setTitleUrl(addText);
		oks.setText(content + "  " + addText);

		oks.setImageUrl(mDataGs.gsImgSmallUrl);
		oks.setSite(context.getString(R.string.app_name));
		oks.setSiteUrl(addText);
		oks.setSilent(silent);
		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.disableSSOWhenAuthorize();

		oks.show(context);
		return oks;
	}

	/**
	 * Goods data wins over special-list data for the image, and contentType is not read. Unlike
	 * showShare, the editor is shown with the application context.
	 */
	private OnekeyShare showSpShare(boolean silent, String platform,
			String addText, int contentType) {
		String imgUrl = "";
		if (mDataGs != null) {
			imgUrl = mDataGs.gsImgSmallUrl;
		} else if (mDataSp != null) {
			imgUrl = mDataSp.imgUrl;
		}
		final OnekeyShare oks = new OnekeyShare();
		oks.setTitle(title);
		oks.setTitleUrl(addText);
		oks.setText(share_content + "  " + addText);
		oks.setImageUrl(imgUrl);

		oks.setSite(context.getString(R.string.app_name));
		oks.setSiteUrl(addText);
		oks.setSilent(silent);
		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.disableSSOWhenAuthorize();

		oks.show(context.getApplicationContext());
		return oks;
	}
	
	/**
	 * Turns each share code from 1 to 6 into its icon and label, keeping the order of shareItems.
	 * A code outside that range leaves imgs[i] 0 and strs[i] null in its cell.
	 */
	private void getShowShares(int[] shareItems) {
		imgs = new int[shareItems.length];
		strs = new String[shareItems.length];
		for (int i = 0; i < shareItems.length; i++) {
			switch (shareItems[i]) {
				case 1:
					imgs[i] = R.drawable.sele_lg_icon_xl;
					strs[i] = "微信好友";
					break;
				case 2:
					imgs[i] = R.drawable.sele_lg_icon_pyq;
					strs[i] = "微信朋友圈";
					break;
				case 3:
					imgs[i] = R.drawable.sele_lg_icon_qq;
					strs[i] = "QQ好友";
					break;
				case 4:
					imgs[i] = R.drawable.sele_lg_icon_qqzone;
					strs[i] = "QQ空间";
					break;
				case 5:
					imgs[i] = R.drawable.sele_lg_icon_weibo;
					strs[i] = "新浪微博";
					break;
				case 6:
					imgs[i] = R.drawable.sele_lg_icon_msg;
					strs[i] = "短信";
					break;
			}
		}
		
		for (int i = 0; i < shareItems.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", imgs[i]);
			map.put("ItemText", strs[i]);
			lstImageItem.add(map);
		}
	}
	
	
	 // arg1: 1 = WeChat client missing, 2 = QQ client missing
	 Handler isExsitHandler = new Handler() {
         @Override
         public void handleMessage(Message msg) {
                 // arg1 selects the prompt and is passed on as is. Values other than 1 and 2 are
                 // ignored.
                 switch (msg.arg1) {
                 case 1:
                         Util.isExistWxOrQQ(context, msg.arg1);
                         break;
                 case 2:
                         Util.isExistWxOrQQ(context, msg.arg1);
                         break;
                 }
                 super.handleMessage(msg);
         }
	 };
	
	/**
	 * The callback is notified only when a showing dialog is actually dismissed, so repeated calls
	 * notify at most once.
	 */
	private void closeDialog() {
		if (shareDialog != null && shareDialog.isShowing()) {
			shareDialog.dismiss();
			if (callBack != null) {
				callBack.closeDialog();
			}
		}
	}
}
