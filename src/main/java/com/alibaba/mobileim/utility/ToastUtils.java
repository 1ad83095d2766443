/*
 * Shows short toasts from plain text or string resources on the main thread, only for a live
 * Activity or the Application context. Resource toasts for the network-unavailable message are
 * throttled to at most one every three seconds through a shared timestamp.
 */
package com.alibaba.mobileim.utility;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alibaba.sdk.android.AliwxResources;

public class ToastUtils {
	/**
	 * Bound to the main looper so toasts can be requested from any thread and still be shown on
	 * the UI thread.
	 */
	private static Handler mainHandler=new Handler(Looper.getMainLooper());
	/**
	 * Time in milliseconds when the network-unavailable toast was last shown; 0 means it has not
	 * been shown yet.
	 */
	private static long lastNetNullToastTime=0;
	public static void showToast(final String message, final Context context){
		showToastWithDuration(message,context,Toast.LENGTH_SHORT);
	}

	private static void showToastWithDuration(final String message, final Context context, final int toastDuration) {
		// Finishing activities and other context types, such as a Service, are ignored and no
		// toast is posted.
		if((context instanceof Activity && !((Activity)context).isFinishing()) || context instanceof Application) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, message, toastDuration).show();
				}
			});
			
		}
	}


    private static void showResToast(final int resId, final Context context, final int toastDuration) {
        if ((context instanceof Activity && !((Activity) context).isFinishing()) || context instanceof Application) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {//网络连接异常的提示3秒内只显示一次
                    // Example: shown at t=1000 ms, a request at 3500 is suppressed (2500 ≤ 3000)
                    // and one at 4100 is shown (3100 > 3000); the check runs on the main thread,
                    // so reads and writes of the timestamp never overlap.
                    if (AliwxResources.StringResources.aliwx_net_null != resId || lastNetNullToastTime == 0 || System.currentTimeMillis() - lastNetNullToastTime > 3000) {
                        if (AliwxResources.StringResources.aliwx_net_null == resId) {
                            lastNetNullToastTime = System.currentTimeMillis();
                        }
                        Toast.makeText(context, resId, toastDuration).show();
                    }
                }
            });
        }
    }

    /**
     * Uses the short duration, like showToast.
     */
    public static void showResToast(final int resId,final Context context) {
	    showResToast(resId, context, Toast.LENGTH_SHORT);
    }

}
