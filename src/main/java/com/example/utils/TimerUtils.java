/*
 * Runs a Runnable on an Activity's UI thread, either once after a delay or repeatedly. The
 * one-shot form makes its own Timer per call and cancels it after the single run. The repeating
 * form keeps one static daemon Timer, replaced on each call, which cancelTimer stops.
 */
package com.example.utils;

import android.app.Activity;

import java.util.Timer;
import java.util.TimerTask;

/** Timer工具类 **/
public class TimerUtils {
	private static Timer timer;

	// 执行定时任务
	public static void runOnUiThreadDelayed(final Activity activity, long delayMillis, final Runnable task) {
		final Timer delayTimer = new Timer();
		delayTimer.schedule(new TimerTask() {
			public void run() {
				activity.runOnUiThread(task);
				// Cancelling both the task and its Timer ends that Timer's thread after the single
				// run.
				cancel();
				delayTimer.cancel();
			}
		}, delayMillis);
	}

	// 循环执行定时任务
	public static void runOnUiThreadRepeated(final Activity activity, long delayMillis, long period,final Runnable task) {
		// A second call replaces the reference without cancelling the earlier Timer, so
		// cancelTimer stops only the latest one.
		timer = new Timer(true);
		timer.schedule(new TimerTask() {
			public void run() {
				if(activity!=null)
					activity.runOnUiThread(task);
			}
		}, delayMillis, period);
	}

	// 结束定时任务
	public static void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
