/*
 * Forwards objects to a LeakCanary RefWatcher that is held as a plain Object and called by
 * reflection, so this class compiles without that library. setRefWatcher must be called on the
 * shared instance, created on first getInstance, before watchLeak has any effect. Otherwise, or if
 * the class cannot be loaded or invoked, watchLeak only logs.
 */
package com.alibaba.mobileim.utility;

import com.alibaba.mobileim.channel.util.WxLogger;

public class LeakWatcher {
	private static LeakWatcher instance = null;
	
	public static LeakWatcher getInstance(){
		if(instance == null)
			instance = new LeakWatcher();
		return instance;
	}
	
	private Object refWatcher = null;

	/**
	 * 设置LeakCanary的RefWatcher
	 */
	public void setRefWatcher(Object refWatcher) {
		this.refWatcher = refWatcher;
	}
	
	public void watchLeak(Object watcher){
		WxLogger.d("myg", "start watch!");
		try {
            Class<?> refWatch = Class.forName("com.squareup.leakcanary.RefWatcher");
            if(refWatch == null){
                WxLogger.d("myg", "refWatch = null");
            }
            if(refWatcher == null){
                WxLogger.d("myg", "mRefWatcher = null");
            }
            if(refWatch == null || refWatcher == null){
                return;
            }
            refWatch.getMethod("watch", Object.class).invoke(refWatcher, watcher);
            WxLogger.d("myg", "LeakCanary is watching memory leak!");
        } catch (Exception e) {
            WxLogger.d("myg", e.getMessage());
        }
	}
}
