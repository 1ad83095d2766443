/*
 * Reads and writes string and boolean values in the single userInfo preference file, opened
 * through MyApplication.sContext, and commits each write synchronously. saveUserInfo stores
 * MyApplication.sUserData as Gson JSON under user_info and sets is_login to true. clearUserInfo
 * empties user_info and sets is_login to false.
 */
package com.example.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.global.MyApplication;
import com.google.gson.Gson;

/**SharedPrefs工具类**/
public class SharedPrefsUtils {

	/**从sharedPrefs中读取string数据**/
	public static String getString(String key, String default_value) {
		SharedPreferences sharedPref = MyApplication.sContext
				.getSharedPreferences("userInfo",
						Context.MODE_APPEND);
		return sharedPref.getString(key, default_value);
	}

	/**保存数据到sharedPrefs中**/
	public static void putString(String key, String value) {
		SharedPreferences sharedPref = MyApplication.sContext
				.getSharedPreferences("userInfo",
						Context.MODE_APPEND);
		// commit blocks until the value is written; its success flag is not checked.
		sharedPref.edit().putString(key, value).commit();
	}
	
	/**从sharedPrefs中读取boolean数据**/
	public static boolean getBoolean(String key, boolean defaultValue) {
		SharedPreferences sharedPref = MyApplication.sContext
				.getSharedPreferences("userInfo",
						Context.MODE_APPEND);
		return sharedPref.getBoolean(key, defaultValue);
	}
	
	/**保存数据到sharedPrefs中**/
	public static void putBoolean(String key, boolean value) {
		SharedPreferences sharedPref = MyApplication.sContext
				.getSharedPreferences("userInfo",
						Context.MODE_APPEND);
		sharedPref.edit().putBoolean(key, value).commit();
	}
	
	//清除用户信息
	public static void clearUserInfo(){
		// 保存的是用户信息
		putString("user_info", "");
		// Two separate commits, so a failure between them can leave user_info cleared while
		// is_login is still true.
		putBoolean("is_login", false);
	}

	private static Gson gson = new Gson();

	// 保存用户信息
	public static void saveUserInfo() {
		// 保存的是用户信息
		putString("user_info",
				gson.toJson(MyApplication.sUserData));
		// is_login is written only after the JSON, in its own commit.
		putBoolean("is_login", true);
	}
}
