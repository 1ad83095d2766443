/*
 * Throws an Error in debug builds when the given version is not "2.0.0", and checks nothing in
 * release builds.
 */
package com.alibaba.mobileim.utility;

import com.alibaba.wxlib.util.SysUtil;

public final class VersionChecker {

	public static final void checkVersion(String version){
		if (SysUtil.isDebug()&&!"2.0.0".equals(version))
			throw new Error("错误提示: IMCore.jar 版本不匹配,当前版本为:2.0.0, 请获取目标版本:"
							+ version);
	}

}
