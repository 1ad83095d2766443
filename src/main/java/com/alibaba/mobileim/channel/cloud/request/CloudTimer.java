/*
 * Measures one request's wall-clock time: start() records the current time, and logElapsed() logs
 * and returns the milliseconds since then under a label ending in the transport.
 */
package com.alibaba.mobileim.channel.cloud.request;

import com.alibaba.mobileim.channel.util.WxLog;

public class CloudTimer {

	private String label;
	private long startTime;

	public CloudTimer(String label, boolean useTcp) {
		this.label = label;
		if (useTcp) {
			this.label += " use tcp";
		} else {
			this.label += " use http";
		}
	}

	public void start() {
		startTime = System.currentTimeMillis();
	}

	public long logElapsed() {
		// If start() was never called, startTime is 0 and the result is the full current epoch
		// time.
		long elapsed = System.currentTimeMillis() - startTime;
		WxLog.i("CloudPref", label + " time cost(ms):" + elapsed);
		return elapsed;
	}
}
