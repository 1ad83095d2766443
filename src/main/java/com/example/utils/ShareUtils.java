/*
 * Shares a link, title, text and a saved image to several social platforms through ShareSDK. Each
 * share method expects parList to hold the URL at index 0 and the title at 1, and every method
 * except the Weibo one also reads the text at 2. Each method stores the caller's Handler,
 * initializes the SDK, fills that platform's ShareParams and calls share. saveShareImage must run
 * first so that shareImagePath points at the image file; if saving fails, the path is null. The
 * shared listener toasts on success, forwards errors to the stored Handler and ignores cancels.
 */
package com.example.utils;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.example.global.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/** 分享 **/
public class ShareUtils {

	/**
	 * Overwritten by every share call, so an error from an earlier share reaches the Handler of
	 * the most recent call.
	 */
	private static Handler shareHandler;
	private static PlatformActionListener shareListener = new PlatformActionListener() {
		@Override
		public void onError(Platform platform, int action, Throwable throwable) {
			// Errors arrive as what=0 with the Throwable in obj.
			Message msg = shareHandler.obtainMessage();
			msg.what = 0;
			msg.obj = throwable;
			shareHandler.sendMessage(msg);
		}

		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> result) {
			ToastUtils.showToast("分享成功");
		}

		@Override
		public void onCancel(Platform platform, int action) {
		}
	};
	// 图片路径
	public static String shareImagePath;

	/** 分享到微信 **/
	public static void shareToWechat(ArrayList<String> parList, Handler saveHandler) {
		shareHandler = saveHandler;
		ShareSDK.initSDK(MyApplication.sContext);
		Wechat.ShareParams shareParams = new Wechat.ShareParams();
		shareParams.url = parList.get(0);// 分享网页的地址
		shareParams.title = parList.get(1);// 标题
		shareParams.text = parList.get(2);// 文本
		shareParams.shareType = 1;
		if (true) {
			shareParams.shareType = 4;
			shareParams.imagePath = shareImagePath;
		} 
		Platform sina = ShareSDK.getPlatform(MyApplication.sContext, Wechat.NAME);
		sina.setPlatformActionListener(shareListener); // 设置分享事件回调
		sina.share(shareParams);
	}

	/** 分享到朋友圈 **/
	public static void shareToWechatMoments(ArrayList<String> parList, Handler saveHandler) {
		shareHandler = saveHandler;
		ShareSDK.initSDK(MyApplication.sContext);
		Wechat.ShareParams shareParams = new Wechat.ShareParams();
		shareParams.url = parList.get(0);// 分享网页的地址
		shareParams.title = parList.get(1);// 标题
		shareParams.text = parList.get(2);// 文本
		shareParams.shareType = 1;
		if (true) {
			shareParams.shareType = 4;
			shareParams.imagePath = shareImagePath;
		} 
		Platform sina = ShareSDK.getPlatform(MyApplication.sContext,
				WechatMoments.NAME);
		sina.setPlatformActionListener(shareListener); // 设置分享事件回调
		sina.share(shareParams);
	}

	/** 分享到QQ **/
	public static void shareToQQ(ArrayList<String> parList, Handler saveHandler) {
		shareHandler = saveHandler;
		ShareSDK.initSDK(MyApplication.sContext);
		QQ.ShareParams shareParams = new QQ.ShareParams();
		// QQ gets the URL as titleUrl, the link attached to the title, rather than as url.
		shareParams.titleUrl = parList.get(0); // 标题的超链接
		shareParams.title = parList.get(1);// 标题
		shareParams.text = parList.get(2);// 文本
		shareParams.imagePath = shareImagePath;
		Platform sina = ShareSDK.getPlatform(MyApplication.sContext, QQ.NAME);
		sina.setPlatformActionListener(shareListener); // 设置分享事件回调
		sina.share(shareParams);
	}

	/** 分享到QQ空间 **/
	public static void shareToQZone(ArrayList<String> parList, Handler saveHandler) {
		shareHandler = saveHandler;
		ShareSDK.initSDK(MyApplication.sContext);
		QZone.ShareParams shareParams = new QZone.ShareParams();
		shareParams.titleUrl = parList.get(0); // 标题的超链接
		shareParams.title = parList.get(1);// 标题
		shareParams.text = parList.get(2);// 文本
		shareParams.imagePath = shareImagePath;
		// For QZone, the title doubles as the site name and the URL doubles as the site address.
		shareParams.site = parList.get(1);// 发布分享的网站名称
		shareParams.siteUrl = parList.get(0);// 发布分享网站的地址
		Platform sina = ShareSDK.getPlatform(MyApplication.sContext, QZone.NAME);
		sina.setPlatformActionListener(shareListener); // 设置分享事件回调
		sina.share(shareParams);
	}

	/** 分享到微博 **/
	public static void shareToWeibo(ArrayList<String> parList, Handler saveHandler) {
		shareHandler = saveHandler;
		ShareSDK.initSDK(MyApplication.sContext);
		SinaWeibo.ShareParams shareParams = new SinaWeibo.ShareParams();
		// Weibo gets no separate title or link field, so the text joins title and URL with two
		// spaces: title "News" and URL u give "News  u".
		shareParams.text = parList.get(1) + "  " + parList.get(0);// 文本
		shareParams.imagePath = shareImagePath;

		// Weibo and Email use the getPlatform overload without a context, unlike the other
		// methods.
		Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
		sina.setPlatformActionListener(shareListener); // 设置分享事件回调
		sina.share(shareParams);
	}

	/** 分享到email **/
	public static void shareToEmail(ArrayList<String> parList, Handler saveHandler) {
		shareHandler = saveHandler;
		ShareSDK.initSDK(MyApplication.sContext);
		Email.ShareParams shareParams = new Email.ShareParams();
		// The email subject is the title plus the URL and the body is the text plus the URL, each
		// joined with two spaces.
		shareParams.title = parList.get(1) + "  " + parList.get(0);// 文本
		shareParams.text = parList.get(2) + "  " + parList.get(0);// 文本
		shareParams.imagePath = shareImagePath;

		Platform sina = ShareSDK.getPlatform(Email.NAME);
		sina.setPlatformActionListener(shareListener); // 设置分享事件回调
		sina.share(shareParams);
	}

	/** 保存分享图片到本地，得到路径 **/
	public static void saveShareImage(Application application, String imageStr3) {
		try {
			String path = null;
			// 获取路径
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
					&& Environment.getExternalStorageDirectory().exists()) {
				path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/share_pic.jpg";
			} else {
				path = application.getFilesDir().getAbsolutePath() + "/share_pic.jpg";
			}
			// The path is set before writing, so if decoding or writing throws, the catch resets
			// it to null and later shares pass a null imagePath.
			shareImagePath = path;
			File f = new File(path);
			// createNewFile returns false if the file already exists; the FileOutputStream then
			// truncates it.
			f.createNewFile();
			Bitmap bitmap = BitmapUtils.decodeBitmap(imageStr3);
			FileOutputStream fOut = new FileOutputStream(f);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
				fOut.flush();
			} finally {
				// The stream is closed even if compress throws. A null bitmap throws there and is
				// handled by the outer catch.
				fOut.close();
			}
		} catch (Throwable e) {
			e.printStackTrace();
			shareImagePath = null;
		}

	}

}
