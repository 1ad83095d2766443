/*
 * Collects static helpers for the IM client: time and file-size formatting, one-line message
 * summaries, self/other markers appended to message text, process and thread checks, contact
 * validation, and a server fetch of app-key prefix rules. The session and chat time formatters
 * take day boundaries from getDayStartMillis, which works in fixed UTC+8 time. The date formatters
 * and the main-looper Handler are shared static state, and showToast posts through that Handler so
 * fetchAppPrefixMap can show debug toasts from any thread. buildEllipsizedDrawable relies on
 * captureView to render a configured TextView into a bitmap.
 */
package com.alibaba.mobileim.utility;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.AppContextHolder;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.TrackChannel;
import com.alibaba.mobileim.channel.message.profilecard.ProfileCardUnpacker;
import com.alibaba.mobileim.channel.message.share.ShareMessageUnpacker;
import com.alibaba.mobileim.channel.util.UserIdUtil;
import com.alibaba.mobileim.channel.util.WxLogger;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.lib.model.message.ProfileCardMessage;
import com.alibaba.mobileim.lib.model.message.ShareMessage;
import com.alibaba.mobileim.lib.model.message.TemplateMessage;
import com.alibaba.tcms.env.YWEnvManager;
import com.alibaba.tcms.env.YWEnvType;
import com.alibaba.wxlib.util.SysUtil;
import com.alibaba.wxlib.util.WXFileTools;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("rawtypes")
public class IMUtil {

	// 展示Toast时会用到
	private static Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * These formatters use the device's default time zone, whereas the hour and minute arithmetic
	 * in formatChatTime is fixed to UTC+8.
	 */
	private static SimpleDateFormat dateFormatMonthDay = new SimpleDateFormat(
			"MM月dd日", Locale.getDefault());
	private static SimpleDateFormat dateFormatYearMonthDay = new SimpleDateFormat(
			"yyyy年MM月dd日", Locale.getDefault());
	private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm",
			Locale.getDefault());
	private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
			"MM-dd HH:mm", Locale.getDefault());
	
	/**
	 * Posting to the main-looper Handler lets callers on background threads show a toast; the
	 * toast uses the application context from AppContextHolder.
	 */
	private static void showToast(final String text) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(AppContextHolder.getContext(), text,
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Session时间显示格式
	 */
	public static String formatSessionTime(long aMillis, long now) {
		String result = "";
		if (aMillis > 0) {
			final Date targetDate = new Date(aMillis);
			// Zero or negative timestamps return an empty string. timePoor is how far aMillis lies
			// before the start of now's day: zero or less means today, up to 86400000 ms
			// yesterday, and up to 172800000 ms the day before. Older times, or times a full day
			// or more past today's start, use the month-day time form. Example: one hour before
			// today's midnight gives timePoor 3600000, so the result is the yesterday prefix plus
			// HH:mm.
			long timePoor = getDayStartMillis(now) - aMillis;
			if (timePoor > 172800000 || timePoor <= -86400000) {
				result = dateTimeFormat.format(new Date(aMillis));
			} else {
				result = timeFormat.format(targetDate);
				if (timePoor <= 0) {
					result = "今天" + result;
				} else if (timePoor <= 86400000) {
					result = "昨天" + result;
				} else { // timePoor <= 172800000
					result = "前天" + result;
				}
			}
		}
		return result;
	}

	// 聊天界面显示消息时间的格式化
	public static String formatChatTime(long aMillis, long now) {
		String result = "";
		if (aMillis > 0) {
			// Uses the same today, yesterday and day-before windows as formatSessionTime, but
			// older or future times show a date without the time.
			long timePoor = getDayStartMillis(now) - aMillis;
			if (timePoor > 172800000 || timePoor <= -86400000) {
				final Calendar calendar = Calendar
						.getInstance(TimeZone.getTimeZone("GMT"));
				if (calendar != null) {
					// With a lenient calendar, day 0 of month 0 rolls back to 31 December of the
					// previous year at the current time of day. aMillis after that cutoff gets
					// month and day only; earlier times also get the year.
					calendar.set(Calendar.DAY_OF_MONTH, 0);
					calendar.set(Calendar.MONTH, 0);
					now = calendar.getTimeInMillis();
				}
				final Date targetDate = new Date(aMillis);
				long space = now - aMillis;
				if (space < 0) {
					result = dateFormatMonthDay.format(targetDate);
				} else {
					result = dateFormatYearMonthDay.format(targetDate);
				}

			} else {
				// Hour and minute come from aMillis shifted to UTC+8, not from timeFormat, so they
				// ignore the device zone. The hour is not zero-padded, so 09:05 in UTC+8 becomes
				// 9:05, while minutes below 10 get a leading 0.
				long hour = ((aMillis + 8 * 60 * 60 * 1000) % (24 * 60 * 60 * 1000))
						/ (60 * 60 * 1000);
				long minute = ((aMillis + 8 * 60 * 60 * 1000) % (60 * 60 * 1000))
						/ (60 * 1000);
				StringBuilder sb = new StringBuilder();
				sb.append(hour).append(":");
				if (minute < 10) {
					sb.append("0").append(minute);
				} else {
					sb.append(minute);
				}
				result = sb.toString();
				if (timePoor <= 0) {
					// 今天的消息只显示时间
				} else if (timePoor <= 86400000) {
					result = "昨天" + result;
				} else { // timePoor <= 172800000
					result = "前天" + result;
				}
			}
		}
		return result;
	}

	/**
	 * 计算给定时间所在当天（东八区）零点的毫秒值
	 */
	private static long getDayStartMillis(long aMillis) {
		// Shifts by eight hours, subtracts the shifted time's hours, minutes, seconds and
		// milliseconds, then shifts back. This equals aMillis minus ((aMillis + 8h) mod 24h).
		// Example: a time reading 10:30:15.250 in UTC+8 loses 37815250 ms.
		long hours = ((aMillis + 8 * 60 * 60 * 1000) % (24 * 60 * 60 * 1000))
				/ (60 * 60 * 1000);
		long minutes = ((aMillis + 8 * 60 * 60 * 1000) % (60 * 60 * 1000))
				/ (60 * 1000);
		long secodes = ((aMillis + 8 * 60 * 60 * 1000) % (60 * 1000)) / 1000;
		return aMillis + 8 * 60 * 60 * 1000
				- hours * (60 * 60 * 1000) - minutes * (60 * 1000) - secodes
				* 1000 - ((aMillis + 8 * 60 * 60 * 1000) % 1000)
				- 8 * 60 * 60 * 1000;
	}

	/**
	 * 若set元素总数大于size,则去掉前面的元素，只保留后面size个元素
	 */
	@SuppressWarnings("unchecked")
	public static void retainLastEntries(Set set, int size) {
		if (set == null || set.size() <= size) {
			return;
		}
		// Despite its name, retainedNum counts the entries to drop: the first set.size() - size in
		// iteration order. Example: five entries with size 3 removes the first two the iterator
		// returns, so which entries go depends on the set's ordering.
		int retainedNum = set.size() - size; // 去除的条数
		Object[] arrs = new Object[retainedNum];
		Iterator itr = set.iterator();
		int count = 0;
		while (itr.hasNext() && count < retainedNum) {
			arrs[count] = itr.next();
			count++;
		}
		// Entries are collected first and removed only after iteration ends. Removing inside the
		// iterating loop would make standard collections throw ConcurrentModificationException.
		for (Object o : arrs) {
			set.remove(o);
		}
	}

	public static String getMessageSummary(YWMessage message, String appKey, YWConversationType conversationType) {
		String summary = "";
		if (message != null) {
			// A null message yields an empty string. Some sub-types reuse the body's own summary,
			// several map to fixed bracketed placeholders, and the remaining cases build text from
			// the message content. Unknown sub-types get the upgrade notice.
			int type = message.getSubType();
			switch (type) {
				case 0:
				case -1:
				case 66:
				case 17:
					summary = message.getMessageBody().getSummary();
					break;
				case 1:
				case 6:
				case 4:
					summary = "[图片]";
					break;
				case 2:
					summary = "[语音]";
					break;
				case 3:
					summary = VideoMessageHelper.getVideoPlaceholderText();
					break;
				case 8:
					summary = "[位置]";
					break;
				case 9:
					summary = "[宝贝信息]";
					break;
				case 56:
					summary = "[订单信息]";
					break;
				case 20:
					summary = "[贺卡]";
					break;
				case 65:
					// 取summary
					if (message instanceof TemplateMessage) {
						TemplateMessage tplMsg = (TemplateMessage) message;
						summary = tplMsg.getSummary();
						if (TextUtils.isEmpty(summary)) {
							// 取title
							String title = tplMsg.getTitle();
							if (!TextUtils.isEmpty(title)) {
								summary = title;
							}
						}
					}
					break;
				case 52:
					//增加个人名片类型
					ProfileCardMessage profileCardMsg = new ProfileCardMessage();
					// When the message is not already a ProfileCardMessage, the fresh instance is
					// filled by unpacking the body content, so the fields below can be read either
					// way.
					if (message instanceof ProfileCardMessage) {
						profileCardMsg = (ProfileCardMessage) message;
					} else {
						profileCardMsg.setContent(message.getMessageBody().getContent());
						ProfileCardUnpacker profileCardUnpacker = new ProfileCardUnpacker(profileCardMsg);
						profileCardUnpacker.unpackData(message.getMessageBody().getContent());
					}
					String showName;
					// Profile type 1 uses the card's show name; any other type uses the short form
					// of the card's user id.
					if(profileCardMsg.getProfileType() == 1)
						showName = profileCardMsg.getProfileCardShowName();
					else	
						showName = UserIdUtil.getShortUserId(profileCardMsg.getProfileCardUserId());
					// The author id is compared with the appKey argument to choose the sender
					// phrasing. On a match, a Tribe conversation names only the recommended user,
					// and other conversations also name the conversation's short id. For other
					// authors the author name is used, or appKey when that name is empty.
					if (TextUtils.equals(message.getAuthorUserId(), appKey)) {
						if (conversationType == YWConversationType.Tribe) {
							showName = UserIdUtil.getShortUserId(profileCardMsg.getProfileCardUserId());
							summary = String.format("你向该群推荐了%1$s", showName);
						}else{
							String conId = UserIdUtil.getShortUserId(message.getConversationId());
							summary = String.format("你向%1$s推荐了%2$s",conId, showName);
						}
					} else {
						String authorName = message.getAuthorUserName();
						if(TextUtils.isEmpty(authorName))
							authorName = appKey;
						summary = String.format("%1$s向你推荐了%2$s",authorName, showName);
					}
					break;
				case 55:
					//增加分享消息类型
					ShareMessage shareMessage = new ShareMessage();
					shareMessage.setSubType(55);
					if (message instanceof ShareMessage) {
						shareMessage = (ShareMessage) message;
					} else {
						shareMessage.setContent(message.getMessageBody().getContent());
						ShareMessageUnpacker shareMessageUnpacker = new ShareMessageUnpacker(shareMessage);
						shareMessageUnpacker.unpackData(message.getMessageBody().getContent());
					}
					long snsid = shareMessage.getSnsId();
					long feedid = shareMessage.getFeedId();
					String tf;
					// The bracketed tag is prefixed only when both snsId and feedId are non-zero.
					if(snsid != 0 && feedid != 0){
						tf = "[微淘]";
					}else{
						tf = "";
					}
					String summaryTemp;
					// Share sub-type 9 shows the text, and 10 and 11 show the title. Any other
					// share sub-type gets the same upgrade notice as unknown message types.
					switch (shareMessage.getShareMsgSubtype()) {
						case 9:
							summaryTemp = shareMessage.getText();
							summary = tf + summaryTemp;
							break;
						case 10:
							summaryTemp = shareMessage.getTitle();
							summary = tf + summaryTemp;
							break;
						case 11:
							summaryTemp = shareMessage.getTitle();
							summary = tf + summaryTemp;
							break;
						default:
							summary = "您的软件版本较老，不支持对方发送的消息，请升级后查看该消息。";
							break;
					}
					break;
				case -4:
					// 优惠券消息
					final String content = message.getMessageBody().getContent();
					StringBuilder contentBuilder = new StringBuilder();
					try {
						// The body is read as JSON with drawed_num and has_drawable_ticket, and
						// the four branches cover each combination. For example, 2 and true give
						// the claimed-count text followed by the new-coupon text. Missing keys or
						// invalid JSON are logged and leave the summary empty.
						JSONObject obj = new JSONObject(content);
						Integer drawedNum = obj.getInt("drawed_num");
						boolean hasDrawableTicket = obj.getBoolean("has_drawable_ticket");
						if (drawedNum > 0 && hasDrawableTicket) {
							contentBuilder.append(String.format("已领%d张优惠券", drawedNum)).append(",").append("有新优惠券可领").append("!");
						} else if (drawedNum <= 0 && hasDrawableTicket) {
							contentBuilder.append("有新优惠券可领");
						} else if (drawedNum > 0 && !hasDrawableTicket) {
							contentBuilder.append(String.format("已领%d张优惠券", drawedNum));
						} else {
							contentBuilder.append("当前无优惠券信息");
						}
					} catch (JSONException e) {
						WxLogger.w("IMUtil", e);
					}
					summary = contentBuilder.toString();
					break;
				case -3:
					summary = message.getContent();
					break;
				default:
					summary = "您的软件版本较老，不支持对方发送的消息，请升级后查看该消息。";
					break;
			}
		}

		return summary;
	}

	/**
	 * 不能在其他进程调用
	 */
	public static void ensureMainProcess() {
		// Checks only when IMChannel.DEBUG is on and returns at once otherwise. Secondary Android
		// processes carry a colon in their name, so the call throws there.
		if(!IMChannel.DEBUG){
			return;
		}
		String processName = SysUtil.getCurProcessName(SysUtil.sApp);
		if (processName != null && processName.contains(":")) {
			throw new RuntimeException("不能在其他进程调用:" + processName);
		}
	}

	/**
	 * 判断当前线程是否为主线程
	 */
	public static boolean isMainThread() {
		if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
			return true;
		}
		return false;
	}

	/**
	 * 获取sdcard可用空间
	 *
	 * @return M为单位
	 */
	public static long getAvailableSdCardSpace() {
		long freeSpace = 0;
		// Returns 0 when no SD card is available. Otherwise it multiplies available blocks by
		// block size and integer-divides to whole megabytes; for example, 1000 blocks of 4096
		// bytes give 3.
		if (WXFileTools.isSdCardAvailable()) {
			File pathFile = Environment.getExternalStorageDirectory();
			android.os.StatFs statfs = new android.os.StatFs(pathFile.getPath());
			// 获取SDCard上每个block的SIZE
			long nBlocSize = statfs.getBlockSize();
			// 获取可供程序使用的Block的数量
			long nAvailaBlock = statfs.getAvailableBlocks();
			// 可用空间 M为单位
			freeSpace = (nAvailaBlock * nBlocSize) / 1024 / 1024;
		}
		return freeSpace;
	}

	/**
	 * 标记是否自己收到的消息
	 */
	public static String appendSelfFlag(String msgContent, boolean selfFlag) {
		String ret = "";
		if (TextUtils.isEmpty(msgContent)) {
			return ret;
		}
		// Existing markers are stripped first, so the result carries exactly one marker, and
		// re-marking replaces the old marker instead of stacking a second one.
		msgContent = stripSelfFlag(msgContent);
		return selfFlag ? msgContent + "&!@#wxSelfFlag_SELF"
				: msgContent + "&!@#wxSelfFlag_OTHER";
	}

	/**
	 * 剥离掉拼接的标记
	 */
	private static String stripSelfFlag(String msgDesc) {
		if (TextUtils.isEmpty(msgDesc)) {
			return "";
		}
		msgDesc = msgDesc.replace("&!@#wxSelfFlag_SELF", "").replace(
				"&!@#wxSelfFlag_OTHER", "");
		return msgDesc;
	}

	/**
	 * 信息是否自己发出的
	 */
	public static boolean hasSelfFlag(String msgDesc) {
		if (TextUtils.isEmpty(msgDesc)) {
			return false;
		}

		// Only the self marker counts; text with the other-party marker or no marker returns
		// false.
		return msgDesc.indexOf("&!@#wxSelfFlag_SELF") != -1;
	}

	/**
	 * 从服务端获取appKey对应的前缀、appid及其他appKey的前缀规则
	 */
	public static Map<String, String> fetchAppPrefixMap(String appKey) {
		// The base URL depends on the environment from YWEnvManager, with a default for any
		// environment not listed. The app key is then appended as the appkey query parameter.
		YWEnvType envType = YWEnvManager.getEnv(AppContextHolder.getContext());
		
		String url ="http://tcms.example/";
		if (envType == YWEnvType.DAILY) {
			url = "http://10.125.198.31:7011/";
		} else if (envType == YWEnvType.PRE) {
			url = "http://tcms.example/";
		} else if (envType == YWEnvType.SANDBOX) {
			url = "http://203.0.113.94/";
		} else if(envType == YWEnvType.TEST){
			url = "http://10.125.58.107:7011/";
		}
		
		url += "getapprule?";
		url += "appkey=" + appKey;
		WxLogger.i("IMUtil", "start getPrefix appkey=" + appKey + " url=" + url);
		byte[] resultData = TrackChannel.getInstance().httpGet(url, null);

		// The result maps app keys to prefixes, plus the server app id under APPID_FROM_SRV. A
		// failed request returns an empty map and shows a toast when debug is on.
		Map<String, String> prefixMap = new HashMap<String, String>();
		try {
			if (resultData == null) {
				WxLogger.e(
						"IMUtil",
						"get prefix http fail " + url
								+ " ---请确认网络是否正常，比如有无设置代理");
				if(IMChannel.DEBUG){
					showToast("获取前缀失败" + url);
				}
				return prefixMap;
			}

			JSONObject jsonObj = null;
			String prefix = "";
			JSONArray prefixArray = null;
			jsonObj = new JSONObject(new String(resultData, "utf-8"));
			if (jsonObj.has("prefix")) {
				prefix = jsonObj.getString("prefix");
			}
			if (!TextUtils.isEmpty(prefix))
				prefixMap.put(appKey, prefix);
			if (jsonObj.has("appid")) {
				prefixMap.put("APPID_FROM_SRV", jsonObj.getString("appid"));
			}else{
				WxLogger.e("IMUtil", "get appid http fail " + url);
				if(IMChannel.DEBUG){
					showToast("获取appid失败" + url);
				}
			}

			// getString requires the rules key, so a missing key throws here. The catch blocks
			// then let the method return whatever entries were put before the failure.
			String t = jsonObj.getString("rules");
			// A JSON null comes back from getString as the text null, so null and empty text both
			// mean there are no rules.
			if (TextUtils.isEmpty(t) || t.equals("null")) {
				prefixArray = null;

			} else {
				prefixArray = jsonObj.getJSONArray("rules");
			}

			if (prefixArray != null && prefixArray.length() > 0) {
				for (int i = 0; i < prefixArray.length(); i++) {
					JSONObject json = prefixArray.getJSONObject(i);
					// Each rule maps its appkey to its prefix. A later entry with the same key,
					// including the requesting appKey, overwrites the earlier value.
					if (json != null && json.getString("appkey") != null)
						prefixMap.put(json.getString("appkey"),
								json.getString("prefix"));
				}
			}

			WxLogger.i("IMUtil", " end getPrefix prefix=" + prefix);
			return prefixMap;

		} catch (UnsupportedEncodingException e) {
			WxLogger.w("IMUtil", e);
		} catch (JSONException e) {
			WxLogger.w("IMUtil", e);
		} finally {
			// Runs on every exit, including the early return for a failed request.
			WxLogger.i("IMUtil", " end getPrefix appKey=" + appKey);
		}

		WxLogger.w("IMUtil", "prefix is emptry :" + url);
		return prefixMap;
	}

	public static final boolean isAsciiLetter(char c) {
		return ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'));
	}

	/**
	 * Measures with unspecified specs so the view takes its natural size, lays it out at that size
	 * and returns the view's own drawing-cache bitmap.
	 */
	public static Bitmap captureView(View view, int textLen) {
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		view.measure(widthMeasureSpec, heightMeasureSpec);
		int width = 40 * textLen;

		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		return bitmap;
	}

	/**
	 * 根据最大长度计算文本，在加上IM的图标，得到新的 Drawable
	 */
	public static Drawable buildEllipsizedDrawable(String IMicon, String addtional, String origText, TextView textView, int maxWidth) {
		// The text is IMicon, then origText, then addtional. The TextView is set to a single line,
		// capped at maxWidth, with a middle ellipsis before captureView measures and renders it
		// into the returned drawable.
		int width = origText.length();
		StringBuilder sb = new StringBuilder(IMicon);
		sb.append(origText).append(addtional);
		String text = sb.toString();
		textView.setText(text);
		textView.setMaxWidth(maxWidth);
		textView.setSingleLine(true);
		textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
		Bitmap bitmap = IMUtil.captureView(textView, width);
		Drawable d = new BitmapDrawable(bitmap);

		return d;
	}

	/*
	 *将文件大小转化为人性化的大小
	 */
	public static String formatFileSize(long fileSize) {
		String finalValue;
		BigDecimal big = new BigDecimal(fileSize);
		// Sizes above 1 MB, at two decimals rounded up, show in M, and anything else shows in K.
		// Example: 1572864 bytes gives 1.5M, while exactly 1048576 gives 1.00, which is not above
		// 1, so the result is 1024.0K.
		float value = big.divide(new BigDecimal(1024 * 1024), 2, BigDecimal.ROUND_UP).floatValue();
		if (value > 1)
			finalValue = value + "M";
		else
			finalValue = big.divide(new BigDecimal(1024), 2, BigDecimal.ROUND_UP).floatValue() + "K";

		return finalValue;
	}

	public static String formatFileSizeWithScale(long fileSize, int megaScale, int kbScale) {
		String finalValue;
		BigDecimal big = new BigDecimal(fileSize);
		// Uses the same threshold as formatFileSize but rounds down to the caller's scales and
		// uses MB and KB units. Example: 1572864 bytes with megaScale 1 gives 1.5MB.
		float value = big.divide(new BigDecimal(1024 * 1024), megaScale, BigDecimal.ROUND_DOWN).floatValue();
		if (value > 1)
			finalValue = value + "MB";
		else {
			finalValue = big.divide(new BigDecimal(1024), kbScale, BigDecimal.ROUND_DOWN).floatValue() + "KB";
		}

		return finalValue;
	}

	public static int dipToPx(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive results to the nearest pixel: 10.3 dp at
		// density 2.0 is 20.6, which gives 21.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 获得页面名称（类名），当前还用在Activity与Fragment
	 *
	 * @param activity
	 */
	public static String getPageName(Activity activity) {
		String pageName = null;
		if (activity == null) {
			return pageName;
		}

		pageName = activity.getClass().getSimpleName();
		// Removes a trailing activity suffix in any letter case, 8 being its length, so
		// ChatActivity becomes Chat. A null activity gives null.
		if (pageName != null && pageName.toLowerCase().endsWith("activity")) {
			pageName = pageName.substring(0, pageName.length() - 8);
		}
		return pageName;
	}

	/**
	 * 判断IYWContact是否包含userId
	 *
	 * @param contact
	 * @return true 包含 false 不包含
	 */
	public static boolean hasUserId(IYWContact contact) {
		return contact != null && !TextUtils.isEmpty(contact.getUserId());
	}

	/**
	 * 判断IYWContact是否包含appKey
	 *
	 * @param contact
	 * @return true 包含 false 不包含
	 */
	public static boolean hasAppKey(IYWContact contact) {
		return contact != null && !TextUtils.isEmpty(contact.getAppKey());
	}

	/**
	 * 判断IYWContact的两项（userId和appKey）是否有效，IYWContact是SDK提供给用户使用，所以要校验IYWContact是否还有业务不能容忍的地方
	 * 现在的逻辑是userId和appKey两个都不能为空
	 *
	 * @param contact
	 * @return true 有效 false 无效
	 */
	public static boolean checkContact(IYWContact contact) {
		// userId is checked first, so a contact missing both values reports only the userId
		// problem. When debug is on the check throws; otherwise it logs with the call stack and
		// returns false.
		boolean isValid = false;
		if (!hasUserId(contact)) {
			if (SysUtil.isDebug()) {
				throw new RuntimeException("contact.userid can't be empty !");
			} else {
				WxLogger.w("IMUtil",
						"contact.userid can't be empty !" + SysUtil.getCallStack(1, "android."));
			}
		} else if (!hasAppKey(contact)) {
			if (SysUtil.isDebug()) {
				throw new RuntimeException("contact.appkey can't be empty !");
			} else {
				WxLogger.w("IMUtil",
						"contact.appkey can't be empty !" + SysUtil.getCallStack(1, "android."));
			}
		} else {
			isValid = true;
		}
		return isValid;
	}
}
