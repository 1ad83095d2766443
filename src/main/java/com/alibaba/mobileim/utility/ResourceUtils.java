/*
 * Looks up app resources by type and name through AppEnvironment, and reads styleable int arrays
 * by reflecting over the generated R$styleable class of the app package.
 */
package com.alibaba.mobileim.utility;

import android.content.Context;
import android.content.res.Resources;

import com.alibaba.mobileim.AppEnvironment;

import java.lang.reflect.Field;

/**
 * 资源获取
 * 
 */
public class ResourceUtils {

	/**
	 * 获取应用指定资源id
	 * @param context 上下文
	 * @param resType 资源类型
	 * @param resName 资源名称
	 * @return 资源id
	 */
	public static int getResourceId(Context context, String resType,
			String resName) {
		// The context argument is not used; both overloads resolve through the same AppEnvironment
		// lookup.
		return AppEnvironment.getResourceId(resType, resName);
	}
	
	/**
	 * 获取应用指定资源id
	 * @param resType  资源类型
	 * @param resName  资源名称
	 * @return 资源id
	 */
	public static int getResourceId(String resType, String resName) {
		return AppEnvironment.getResourceId(resType, resName);
	}

	/**
	 * 获取字符串资源
	 * @param resName
	 * 			资源名称
	 */
	public static String getStringResource( String resName){
		Resources resources = AppEnvironment.getResources();
		// The string id is resolved by name first, then the text is read from AppEnvironment's
		// Resources.
		return resources.getString(AppEnvironment.getResourceId("string",  resName));  
	}
	
	/**
	 * 获取Styleable资源
	 */
	public static final int[] getStyleableArray(Context context, String name) {
		int[] ret = null;

		try {
			Class<?> cls;
			// A matching static field's array is returned directly. If the class loads but no
			// field matches, the result is null and the fallback below is not tried.
			cls = Class.forName(AppEnvironment.getPackageName() + ".R$styleable");
			Field[] fields = cls.getFields();
			for (Field f : fields) {
				String curName = f.getName();
				if (curName.equals(name)) {
					return (int[]) f.get(null);
				}
			}
		} catch (Exception e) {
			// Reached only when reflection throws, for example when the class is absent; an id of
			// 0 leaves the result null.
			Resources resources = AppEnvironment.getResources();
			int id = getResourceId("styleable", name);
			if (id != 0) {
				ret = resources.getIntArray(id);
			}
		}

		return ret;
	}
}
