/*
 * Sets up the optional WantuService media SDK and keeps a singleton set of path keys.
 * isAvailable() checks once, by loading the SDK class by name, whether the SDK exists and caches
 * the answer in static flags. init() turns on HTTP DNS, sets the logging and reporting switches,
 * and stores the service and account statically. It then posts the SDK's asyncInit to the main
 * thread. getWantuService() calls init() when no service is stored, and preGetUploadToken() relies
 * on the stored account. logWantuError() logs Chinese guidance for known error codes and message
 * keywords.
 */
package com.alibaba.mobileim.channel.wantu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.ChannelContext;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.sdk.android.media.WantuService;
import com.alibaba.util.ShortVideoProtocalProcesser;
import com.alibaba.wxlib.util.SysUtil;

import java.util.HashSet;
import java.util.Set;

public class WantuManager {
	/**
	 * Set only by init(), and only when the SDK class is present; otherwise it stays null.
	 */
	public static WantuService wantuService;
	/**
	 * Holds the account from the latest init() call; preGetUploadToken() uses it.
	 */
	public static ChannelContext egoAccount;
	private static String tag = "WantuManager";
	private static Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * volatile so the double-checked locking in getInstance() publishes a fully built instance.
	 */
	public static volatile WantuManager instance = null;
	public static boolean available = false;//WantuService sdk是否存在
	public static boolean checked = false;//当前是否已经checked
	/**
	 * Path keys matched by exact string through addKey, hasKey and removeKey.
	 */
	private Set<String> keys = new HashSet<String>();

	public static WantuService getWantuService(Context context,ChannelContext egoAccount){
		// When the SDK is absent, init() sets nothing and this returns null after the sleep.
		// Otherwise the service object is returned, but its asyncInit runs later on the main
		// thread. When the caller is itself the main thread, that init cannot start during the 100
		// ms sleep.
		if (WantuManager.wantuService==null) {
			init(context, egoAccount);
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Logged whenever the service was null on entry, even if init() has just set it.
			if(IMChannel.DEBUG){
				WxLog.d(tag+"@sv", "wantuService null while getWantuService");
			}
		}
		return WantuManager.wantuService;
	}


	private WantuManager(){}

	public boolean hasKey(String path){
		return keys.contains(path);
	}
	public boolean removeKey(String path) {
		return keys.remove(path);
	}
	public void addKey(String path){
		keys.add(path);
	}


	public static WantuManager getInstance() {
		if (instance == null) {
			synchronized (WantuManager.class) {
				if (instance == null) {
					instance = new WantuManager();
				}
			}
		}
		return instance;
	}
	/**
	 * Each call repeats the setup and posts another asyncInit; nothing guards against repeated
	 * calls.
	 */
	public static void init(final Context context, final ChannelContext egoAccount){
		if (isAvailable()) {
			// 允许使用 HTTPDNS 提供的域名解析功能

			WantuService.enableHttpDNS();
			// In channel mode 2, the SDK's media UT initialisation is switched off before the
			// instance is fetched.
			if(IMChannel.getChannelMode()==2){
				WantuService.turnOffMediaUTInitial();
				WxLog.d(tag + "@offCheck", " WantuService MediaUTInitial off !");
			}else{
				WxLog.d(tag + "@offCheck", " WantuService MediaUTInitial on !");
			}
			if (SysUtil.isDebug()) {
				WantuService.enableLog();
				WxLog.d(tag + "@offCheck", " WantuService Debug on !");
			}else {
				WxLog.d(tag + "@offCheck", " WantuService Debug off !");
			}
			wantuService = WantuService.getInstance();
			WantuManager.egoAccount = egoAccount;
			// asyncInit needs the main looper here, so init() returns before the SDK has finished
			// initialising.
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					wantuService.asyncInit(context);
				}
			});
		}
	}

	public static boolean isAvailable(){
		// The class lookup runs only on the first call; later calls return the cached flag.
		// Throwable is caught so that linkage errors as well as ClassNotFoundException count as
		// absent.
		if (!checked) {
			try {
				Class.forName("com.alibaba.sdk.android.media.WantuService");
				available = true;
			} catch (Throwable e) {
				WxLog.i(tag,"WantuService not found e="+e.getMessage());
				available = false;
			}
			checked = true;
			return available;
		}
		return available;
	}

	//预获取上传token
	public void preGetUploadToken(){
		// Needs init() to have stored an account; without one it only writes a debug log.
		if(isAvailable()){
			if(null!=egoAccount){
				ShortVideoProtocalProcesser.preGetWantuToken(egoAccount);
			}else{
				if(IMChannel.DEBUG){
					WxLog.d(tag+"@sv", " mEgoAccount is null when preGetWantuUploadToken");
				}
			}
		}
	}


	public static void logWantuError(int code, String msg){
		// Logs only for the listed code and keyword pairs. Other codes, unmatched messages and a
		// null msg log nothing.
		switch (code) {
			case 200:
				if (null!=msg&&msg.contains("CallbackError")) {
					WxLog.e(tag,"上传成功，\t200\t但回调失败（包括业务服务器异常、tae服务器异常以及tae服务器间的网络异常），" +
							"重试或加入1234567890旺旺群咨询问题，或通过百川官网多媒体服务指引联系小二");
				}
				break;
			case 400:
				if (null!=msg&&msg.contains("ServiceStop")) {
					WxLog.e(tag,"服务被暂停\t400\t看是否有欠费，若无欠费记录，加入1234567890旺旺群咨询问题，" +
							"或通过百川官网多媒体服务指引联系小二");
				}else if (null!=msg&&msg.contains("LimitExceeded")) {
					WxLog.e(tag,"文件大小超过限制\t400\t单次上传文件大小不能超过10M " +
							"也不能超过上传策略中大小限制，加入1234567890旺旺群咨询问题，或通过百川官网多媒体服务指引联系小二");
				}else if (null!=msg&&msg.contains("NonEmpty")) {
					WxLog.e(tag,"非空目录不能删除\t400\t先删除子目录或文件，加入1234567890旺旺群咨询问题，" +
							"或通过百川官网多媒体服务指引联系小二");
				}else if (null!=msg&&msg.contains("InvalidNamespace")) {
					WxLog.e(tag,"Namespace非法\t400\t检查namespace是否正确，是否是控制台里的namespace，" +
							"加入1234567890旺旺群咨询问题，或通过百川官网多媒体服务指引联系小二");
				}
				break;
			case 401:
				if (null!=msg&&msg.contains("Unauthorized")) {
					WxLog.e(tag,"授权失败\t401\t检查key和secret是否正确，加入1234567890旺旺群咨询问题，" +
							"或通过百川官网多媒体服务指引联系小二");
				}
				break;
			case 403:
				// NotAllowedFileType is tested before NotAllowed because the shorter word is
				// contained in it. For example, "NotAllowedFileType" would otherwise match the
				// general not-allowed message.
				if (null!=msg&&msg.contains("NotAllowedFileType")) {
					WxLog.e(tag,"\t403\t不允许的文件类型，一般是因为用户被限制，" +
							"加入1234567890旺旺群咨询问题，或通过百川官网多媒体服务指引联系小二");
				}
				else if (null!=msg&&msg.contains("NotAllowed")) {
					WxLog.e(tag,"\t403\t不允许的调用，有可能因为用户非白名单，" +
							"加入1234567890旺旺群咨询问题，或通过百川官网多媒体服务指引联系小二");
				}
				break;
			case 404:
				if (null!=msg&&msg.contains("ResourceNotFound")) {
					WxLog.e(tag,"文件或目录不存在\t404\t控制台检查文件或目录是否存在，" +
							"加入1234567890旺旺群咨询问题，或通过百川官网多媒体服务指引联系小二");
				}
				break;
			case 429:
				if (null!=msg&&msg.contains("RequestThrottled")) {
					WxLog.e(tag,"服务被限流\t429\t降低访问频率，重试或加入1234567890旺旺群咨询问题，" +
							"或通过百川官网多媒体服务指引联系小二");
				}
				break;
			case 500:
				if (null!=msg&&msg.contains("InternalError")) {
					WxLog.e(tag,"\t500\t服务端内部错误，" +
							"加入1234567890旺旺群咨询问题，或通过百川官网多媒体服务指引联系小二");
				}
				break;
			case 504:
				if (null!=msg&&msg.contains("Timeout")) {
					WxLog.e(tag,"请求超时，\t504\t服务端超时，重试或加入1234567890旺旺群咨询问题，" +
							"或通过百川官网多媒体服务指引联系小二");
				}
				break;
			default:
				break;
		}
	}

}
