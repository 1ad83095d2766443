/*
 * Static logging facade that sends each message to the app's own file log through LogHelper and
 * then to Android logcat, filtered by one process-wide level, and also bundles logs for upload.
 * Level methods feed both sinks, and the error methods can also record an error track. Upload
 * paths run on the shared thread pool: one zips the logcat folder and posts it, while the
 * uploadIMLog variants write a DumpCenter snapshot plus database copies into the log path before
 * handing a flag to LogUpload. The crash path is rate-limited through timestamps kept in
 * SimpleKVStore. initLogLevel and initBuildInfo set the shared state the other methods read.
 */
package com.alibaba.mobileim.channel.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.mobileim.channel.BuildInfo;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.TrackChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.service.InetIO;
import com.alibaba.tcms.utils.PushLog;
import com.alibaba.wxlib.config.StorageConstant;
import com.alibaba.wxlib.log.BaseLog;
import com.alibaba.wxlib.log.DumpCenter;
import com.alibaba.wxlib.log.LogHelper;
import com.alibaba.wxlib.log.LogUpload;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.SimpleKVStore;
import com.alibaba.wxlib.util.SysUtil;
import com.alibaba.wxlib.util.WXFileTools;
import com.alibaba.wxlib.util.ZipCompressor;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class WxLogger {

	public static final int DEBUG = 3;
	private static final String TAG = "WxLog";
	private static final int MAX_LOGAT_FILES = 10;
	public static final int SPECIAL_LEVEL = 255;
	/**
	 * Minimum priority that reaches logcat, compared against android.util.Log constants; it does
	 * not gate the LogHelper file log.
	 */
	private static int sLevel = Log.DEBUG;

	
	/**
	 * Stores the level and passes it on to BaseLog, and to PushLog only when bit 0 of the
	 * channel's inet mode config is set.
	 */
	public static void initLogLevel(int level){
		sLevel = level;
		if((InetIO.getInstance().getInetModeConfig() & 0x1) != 0){
			PushLog.initLogLevel(sLevel);
		}
		BaseLog.initLogLevel(sLevel);
	}

	/**
	 * The file log gets the message at any level; logcat only when sLevel allows it and msg is
	 * non-empty. For example, with sLevel 5 (Log.WARN), 3 <= 5 fails, so 0 is returned while
	 * LogHelper still records the line.
	 */
	public static int d(String tag, String msg) {
		LogHelper.d(tag, msg,false);
		return (sLevel <= Log.DEBUG) && (!TextUtils.isEmpty(msg)) ? Log
				.d(tag, msg) : 0;
	}

	public static int d(String tag, String msg, Throwable tr) {
		// The throwable's message is appended to the file-log text, and the full stack goes only
		// to logcat; tr must be non-null or this line throws.
		LogHelper.d(tag, msg+" "+tr.getMessage(),false);
		return (sLevel <= Log.DEBUG) && (!TextUtils.isEmpty(msg)) ? Log.d(tag,
				msg, tr) : 0;
	}

	public static int e(String tag, String msg) {
		LogHelper.e(tag, msg,false);
		// When SysUtil.UPLOAD_ERROR_LOG is on, errors are also tracked before the level check, so
		// they are recorded even if logcat output is suppressed.
		if(SysUtil.UPLOAD_ERROR_LOG)SysUtil.addErrorTrack(tag, msg, null);
		return (sLevel <= Log.ERROR) && (!TextUtils.isEmpty(msg)) ? Log.e(tag,
				msg) : 0;
	}

	public static int e(String tag, String msg, Throwable tr) {
		LogHelper.d(tag, msg+" "+tr.getMessage(),false);
		if(SysUtil.UPLOAD_ERROR_LOG)SysUtil.addErrorTrack(tag, msg, tr);
		return (sLevel <= Log.ERROR) && (!TextUtils.isEmpty(msg)) ? Log.e(tag,
				msg, tr) : 0;
	}
	
	/**
	 * The wtf variants skip the file log and track nothing; they reach logcat only when sLevel is
	 * at most Log.ASSERT.
	 */
	public static int wtf(String tag, String msg) {
		return (sLevel <= Log.ASSERT) && (!TextUtils.isEmpty(msg)) ? Log.wtf(tag,
				msg) : 0;
	}
	public static int wtf(String tag, Throwable tr) {
		return (sLevel <= Log.ASSERT) ? Log.wtf(tag,
				tr) : 0;
	}
	public static int wtf(String tag, String msg, Throwable tr) {
		return (sLevel <= Log.ASSERT) && (!TextUtils.isEmpty(msg)) ? Log.wtf(tag,
				msg, tr) : 0;
	}

	public static int i(String tag, String msg) {
		LogHelper.d(tag, msg,false);
		return (sLevel <= Log.INFO) && (!TextUtils.isEmpty(msg)) ? Log
				.i(tag, msg) : 0;
	}

	/**
	 * Verbose output goes to logcat only; LogHelper never sees it.
	 */
	public static int v(String tag, String msg) {
		return (sLevel <= Log.VERBOSE) && (!TextUtils.isEmpty(msg)) ? Log.v(
				tag, msg) : 0;
	}

	public static int w(String tag, String msg, Throwable tr) {
		LogHelper.d(tag, msg+" "+tr.getMessage(),false);
		return (sLevel <= Log.WARN) && (!TextUtils.isEmpty(msg)) ? Log.w(tag,
				msg, tr) : 0;
	}

	public static int w(String tag, String msg) {
		LogHelper.d(tag, msg,false);
		return (sLevel <= Log.WARN) && (!TextUtils.isEmpty(msg)) ? Log.w(tag,
				msg) : 0;
	}

	@Deprecated
	public static int w(String tag, Throwable tr) {
		LogHelper.d(tag, tr.getMessage(),false);
		return (sLevel <= Log.WARN) ? Log.w(tag, tr) : 0;
	}

	// 全名写法，与上面的简写相同
	public static int verbose(String tag, String msg) {
		return v(tag, msg);
	}

	public static int debug(String tag, String msg) {
		return d(tag, msg);
	}

	public static int info(String tag, String msg) {
		return i(tag, msg);
	}

	public static int warn(String tag, String msg) {
		return w(tag, msg);
	}

	public static int warn(String tag, Throwable tr) {
		return w(tag, tr);
	}

	public static int warn(String tag, String msg, Throwable tr) {
		return w(tag, msg, tr);
	}

	public static int error(String tag, String msg) {
		return e(tag, msg);
	}

	public static int error(String tag, String msg, Throwable tr) {
		return e(tag, msg, tr);
	}


	/**
	 * Writes logcat output into a timestamped file and returns {directory path, timestamp}, or
	 * null if starting or waiting on the process fails. With dumpAll false, only the last 10000
	 * lines are taken and the call blocks until logcat exits; with dumpAll true, it returns
	 * without waiting.
	 */
	private static String[] writeLogcat(Context context,boolean dumpAll) {
		String[] files=null;
		File logDir;
		
		String state = Environment.getExternalStorageState();
		
		// External storage is used only when mounted; otherwise the app-private files dir holds
		// the output.
		if (state != null && state.equals(Environment.MEDIA_MOUNTED)) {
			String sdcardPath = StorageConstant.getDebugLogcatPath();
			logDir = new File(sdcardPath);
			if (!logDir.exists()) {
				logDir.mkdirs();
			}
		} else {
			logDir = context.getFilesDir();
		}

		StringBuilder cmd = new StringBuilder();
		String cmdStr = "logcat ";
		
		if(!dumpAll){
			cmdStr = cmdStr+" -t 10000 ";
		}
		
		//首先记录输出文件
		String dateTimeStr = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date(System.currentTimeMillis()));
		if (logDir != null) {
			File rootFile = logDir;

			File[] logFiles = rootFile.listFiles();
			// Trims old output before writing: with 13 entries, diff is 3, and the three oldest
			// after sort are deleted, leaving 10 plus the new file.
			if (logFiles != null && logFiles.length > MAX_LOGAT_FILES) {
				sort(logFiles);
				int diff = logFiles.length - MAX_LOGAT_FILES;
				for (int i = 0; i < diff; ++i) {
					File logFile = logFiles[i];
					if (logFile != null) {
						logFile.delete();
					}
				}
			}

			// Builds e.g. "logcat  -t 10000 -f <dir>/<yyyyMMdd_HHmmss> -v threadtime  -s *:*"; the
			// timestamp is the file name and is returned to the caller.
			cmd.append(String
					.format(
							cmdStr+"-f "
									+ rootFile.getPath()
									+ System
											.getProperty("file.separator")
									+ "%s -v threadtime  -s *:*", dateTimeStr));
			
			if (IMChannel.DEBUG) {
				Log.i("DEBUG", "dumpLogcat:" +cmd.toString());
			}
		}
		try {
			// The shell process is started only when SysUtil allows logcat processes; otherwise no
			// file is written, but the path pair is still returned.
			if(SysUtil.isbEnableLogcatProcess()){
				ProcessBuilder processBuilder = new ProcessBuilder("sh", "-c", cmd.toString());
				Process lc = processBuilder.start();
				if (!dumpAll) {// 如果不是强制dump全部日志，则在此处，主动等待debug记录完成
					lc.waitFor();
				}
			}
		} catch (InterruptedException e) {
			e("WxException", e.getMessage(), e);
			return files;
		} catch (IOException e) {
			e("WxException", e.getMessage(), e);
			return files;
		}
		if(logDir != null){
			files = new String[2];
			files[0] = logDir.getPath();
			files[1] = dateTimeStr;
		}
		return files;
	}
	/**
	 * Optional; read by getExtraLogInfo, which appends the package time only once this is set.
	 */
	private static BuildInfo buildInfo;
	public static void initBuildInfo(BuildInfo info){
		buildInfo=info;
	}
	public static final String DUMPNAME = "crash_dump_name";
	public static final String NativeCrashTime = "NativeCrashTime";
	public static final String SIGNAL = "signalvalue";
	private static final String LastUpdateCrashTime = "LastUpdateCrashTime";
	/**
	 * 24 * 60 * 60 * 1000 ms is one day, the minimum gap between crash uploads.
	 */
	private static final long UploadInterval = 24 * 60 * 60 * 1000;
	public static void uploadCrashInfo(final Context context, final int signalValue) {
		WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
			@Override
			public void run() {
				uploadCrashInfoImpl(context, signalValue);
			}
		});
	}
	/**
	 * Uploads only when a native crash time is stored and it is at least one day after the last
	 * upload's crash time. For example, last 0 and crash 90000000 gives a gap of at least
	 * 86400000, so it uploads and records 90000000; a crash 3 hours later is then skipped.
	 */
	private static void uploadCrashInfoImpl(Context context, int signalValue) {
		long nativeCrashTime = SimpleKVStore.getLongPrefs(NativeCrashTime, 0l);
		if ( nativeCrashTime != 0)
		{
			long lastUpdateCrashTime = SimpleKVStore.getLongPrefs(LastUpdateCrashTime,
					0);
			if (nativeCrashTime - lastUpdateCrashTime >= UploadInterval) {
				String account = IMPrefsTools.getStringPrefs(context, "account");
				i(TAG, "lastUpdateCrashTime:" + lastUpdateCrashTime);
				i(TAG, "nativeCrashTime:" + nativeCrashTime);
				i(TAG, getExtraLogInfo());
				i(TAG, "report Exception from native signal:"
						+ SimpleKVStore.getLongPrefs(SIGNAL));
				// With a null second argument and a String third, this resolves to the flush-first
				// overload taking (flag, callback, account), so no callback is notified.
				uploadIMLog("crash_" + signalValue + "_" + account, null, account);
				SimpleKVStore.setLongPrefs(LastUpdateCrashTime, nativeCrashTime);
			}
		}
	}
	
	/**
	 * Runs on the thread pool and uses the application context, so callers need no Context; the
	 * result is only logged.
	 */
	public static void uploadLogcatFiles() {
		WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
			@Override
			public void run() {
				uploadAllLogImpl(SysUtil.sApp, new IWxCallback(){

					@Override
					public void onSuccess(Object... result) {
						WxLogger.d("debug", "upload logcat's log successfully.");
					}

					@Override
					public void onError(int errCode, String info) {
						WxLogger.d("debug", "upload logcat's log failed.");
					}

					@Override
					public void onProgress(int progress) {
						
					}});
			}
		});			
	}
	/**
	 * Zips the logcat subfolder of the debug directory, empties that folder, and posts the zip. It
	 * returns silently without calling the callback if the folder is missing or empty or zipping
	 * throws. Only a server reply with code 0 reaches the callback, as onSuccess; every other
	 * outcome just deletes the zip.
	 */
	private static void uploadAllLogImpl(Context context, final IWxCallback callback) {
		WxLogger.d(TAG, "dumpAllLogcat");
		String curAccounts = SimpleKVStore.getStringPrefs("degrade_currentAccount", "");
		if(TextUtils.isEmpty(curAccounts)){
			// An empty stored account is replaced by a random UUID-based name, so the zip name and
			// nick field are never empty.
			curAccounts="dumpAllLogcat"+ UUID.randomUUID().toString();
		}
		WxLogger.d(TAG,"currentAccount"+curAccounts);
		String dateTimeStr = new SimpleDateFormat("yyyyMMdd_HHmmss",Locale.getDefault()).format(System.currentTimeMillis());
		File logDir;
		String state = Environment.getExternalStorageState();
		
		if (state != null && state.equals(Environment.MEDIA_MOUNTED)) {
			String sdcardPath = StorageConstant.getDebugLogcatPath();
			logDir = new File(sdcardPath);
			if (!logDir.exists()) {
				logDir.mkdirs();
			}
		} else {
			logDir = context.getFilesDir();
		}
		
		final StringBuilder strBuilder = new StringBuilder();
		// Zip path: <dir>/<yyyyMMdd_HHmmss>_<appIdentifier>_<account>.zip.
		strBuilder.append(logDir.getPath()).append(File.separator)
		.append(dateTimeStr).append("_")
				.append(IMChannel.getAppIdentifier()).append("_").append(curAccounts)
				.append(".zip");
		try {
			ZipCompressor compress = null;
			{
				File logcatDir = new File(logDir.getPath() + File.separator
						+ "logcat");
				if (logcatDir.exists() && logcatDir.isDirectory() && logcatDir.list()!=null
						&& logcatDir.list().length > 0) {
					compress = new ZipCompressor(strBuilder.toString());
					compress.compress(logcatDir.getPath());
					//删除log文件夹中的文件
					File[] files = logcatDir.listFiles();
					for(File f : files){
						f.delete();
					}
				} else {
					return;
				}
			}
		} catch (Exception e) {
			e("WxException", e.getMessage(), e);
			return;
		}

		Map<String, String> params = new HashMap<String, String>();
		Map<String, String> files = new HashMap<String, String>();
		files.put("upfile", strBuilder.toString());
		params.put("nick", curAccounts);
		
		if (IMChannel.DEBUG) {
			WxLogger.d(TAG, "file length:" + new File(strBuilder.toString()).length());
		}
		TrackChannel.getInstance().upload(
				"https://openlog.example/upload/upload_service.do", params,
				files, new IWxCallback() {
					@Override
					public void onSuccess(Object... arg0) {
						try{
							
							// The first callback argument is parsed as JSON, and a missing "code"
							// reads as 0; a parse error is treated as failure.
							JSONObject jsonObject = new JSONObject(String.valueOf(arg0[0]));
							int code = jsonObject.optInt("code");
							if(code == 0){
								WxLogger.d(TAG, "uploadLog success");
								deleteFile(strBuilder.toString());
								if(callback!=null){
									callback.onSuccess(arg0);
								}
							}else{
								WxLogger.d(TAG, "uploadLog failed");
								deleteFile(strBuilder.toString());
							}
						}catch(Exception e){
							WxLogger.d(TAG, "uploadLog failed");
							deleteFile(strBuilder.toString());
						}
						
					}

					@Override
					public void onError(int errCode, String info) {
						WxLogger.d(TAG, "uploadLog failed");
						deleteFile(strBuilder.toString());
					}

					@Override
					public void onProgress(int progress) {

					}
				});
	}

	private static void deleteFile(String fileName) {
		if (!TextUtils.isEmpty(fileName)) {
			File localFile = new File(fileName);
			if (localFile.exists()) {
				localFile.delete();
			}
		}
	}

	
	/**
	 * Returns a one-line header with device brand, OS release and, if set, the build package time;
	 * used to tag crash uploads.
	 */
	public static String getExtraLogInfo(){
		final StringBuilder builder = new StringBuilder();
		builder.append("---------------------wxinfo")
		.append("----------------").append("brand=")
		.append(android.os.Build.BRAND).append(" ").append("osver=")
				.append(android.os.Build.VERSION.RELEASE);
		if(buildInfo!=null){
			builder.append(" ").append(buildInfo.getPackageTime());
		}
		return builder.toString();
	}
	
	// 按最后修改时间从旧到新排序
	private static void sort(File[] files) {
		for (int i = 0; i < files.length; ++i) {
			for (int j = files.length - 1; j > i; --j) {
				File tmp;
				if (files[j] != null
						&& files[j - 1] != null
						&& files[j].lastModified() < files[j - 1]
								.lastModified()) {
					tmp = files[j];
					files[j] = files[j - 1];
					files[j - 1] = tmp;
				}
			}
		}
	}
	
	/**
	 * 把本进程的日志dump到dumpfile，再上传至服务器
	 * @param flag 上传的logdebug文件名
	 * @param account 需要上传的用户的账号
	 */
	public static void uploadIMLog(String flag, String account, IWxCallback callback) {
		uploadIMLogImpl(flag, account, callback);
	}

	/**
	 * On a pool thread, copies the account's database when the account is non-empty, then the
	 * "allaccounts" one, into the log path. It then overwrites a <process>_<pid>_dump snapshot and
	 * uploads under flag. A failed dump is only printed, and the upload still runs.
	 */
	private static void uploadIMLogImpl(final String flag,
			final String account, final IWxCallback callback) {
		WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {

			@Override
			public void run() {
				if(!TextUtils.isEmpty(account))
					WXFileTools.copyDataBaseToDirImpl(SysUtil.sApp, account, SysUtil.getLogPath());
				WXFileTools.copyDataBaseToDirImpl(SysUtil.sApp, "allaccounts", SysUtil.getLogPath());
				String dumpfile=SysUtil.getLogPath()+SysUtil.getCurProcessName(SysUtil.sApp)+"_"+android.os.Process.myPid()+"_dump";
				try {
					PrintWriter writer=new PrintWriter(new FileWriter(dumpfile,false));
					DumpCenter.dumpToFile(writer);
					writer.flush();
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				boolean result = LogUpload
						.uploadLogFile(flag);
				if (callback != null) {
					if (result == true) {
						// The callback gets Boolean true on success, or error code 0 with an empty
						// message on failure.
						callback.onSuccess(true);
					} else {
						// "Upload failed."
						callback.onError(0, "");
					}
				}
			}
		});
	}
	/**
	 * 把本进程的日志dump到dumpfile，再上传至服务器
	 * @param flag 上传的logdebug文件名
	 */
	public static void uploadIMLog(String flag, IWxCallback callback) {
		uploadIMLogImpl(flag, null, callback);
	}
	
	/**
	 * Differs from uploadIMLogImpl: it forces LogHelper to flush its buffer to disk first so
	 * recent lines are included. It copies only the "allaccounts" database, and passes account to
	 * LogUpload instead of copying that account's database.
	 */
	public static void uploadIMLog(final String flag,final IWxCallback callback, final String account) {
		WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {

			@Override
			public void run() {
				//强制刷盘
				LogHelper.forceFlush();
				WXFileTools.copyDataBaseToDirImpl(SysUtil.sApp, "allaccounts", SysUtil.getLogPath());
				String dumpfile=SysUtil.getLogPath()+SysUtil.getCurProcessName(SysUtil.sApp)+"_"+android.os.Process.myPid()+"_dump";
				try {
					PrintWriter writer=new PrintWriter(new FileWriter(dumpfile,false));
					DumpCenter.dumpToFile(writer);
					writer.flush();
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				boolean result = LogUpload
						.uploadLogFile(flag,account);
				if (callback != null) {
					if (result == true) {
						callback.onSuccess(true);
					} else {
						callback.onError(0, "");
					}
				}
			}
		});
	}
}
