/*
 * Reads and writes fields of the in-memory user record MyApplication.sUserData, and logs the user
 * out. Every accessor dereferences sUserData directly, so after logout sets it to null, any of
 * them throws NullPointerException until the record is assigned again. The setters change only the
 * in-memory copy; nothing here writes them to preferences.
 */
package com.example.utils;

import android.graphics.Bitmap;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.example.global.MyApplication;

public class UserInfoHelper {


    ////下面是从本地获取的个人信息
    public static String getUserId(){
        return MyApplication.sUserData.getId();
    }
    public static String getAddressId(){
        return MyApplication.sUserData.getAddress_id();
    }
    public static void setAddressId(String addressId) {
        MyApplication.sUserData.setAddress_id(addressId);
    }

    public static String getUserName(){
        return MyApplication.sUserData.getName();
    }
    public static String getSelfPhoto() {
        return MyApplication.sUserData.getSelf_photo();
    }
    public static String getBackgroundImage() {
        return MyApplication.sUserData.getBackground_image();
    }
    public static String getNickname() {
        return MyApplication.sUserData.getNickname();
    }
    public static String getCarName() {
        return MyApplication.sUserData.getCar_name();
    }
    public static String getSex() {
        return MyApplication.sUserData.getSex();
    }
    public static String getBirthday() {
        return MyApplication.sUserData.getBirthday();
    }
    public static String getSignature() {
        return MyApplication.sUserData.getSignature();
    }
    public static String getMobilePhone() {
        return MyApplication.sUserData.getMobile_phone();
    }

    public static String getUserLevel() {
        return MyApplication.sUserData.getUser_level();
    }

    public static void setBirthday(String birthday) {
        MyApplication.sUserData.setBirthday(birthday);
    }

    public static void setSex(String sex) {
        MyApplication.sUserData.setSex(sex);
    }

    public static void setCarName(String carName) {
        MyApplication.sUserData.setCar_name(carName);
    }

    public static void setSelfPhoto(String url) {
        MyApplication.sUserData.setSelf_photo(url);
    }
    public static void setNickname(String nickname) {
        MyApplication.sUserData.setNickname(nickname);
    }
    public static void setSignature(String signature) {
        MyApplication.sUserData.setSignature(signature);
    }
    public static void setBitmapPhoto(Bitmap bitmap) {
        // Stores a decoded Bitmap on the record alongside the photo URL; this class has no getter
        // for it.
        MyApplication.sUserData.setBitmap_photo(bitmap);
    }
    public static void setBackgroundImage(String backgroundImage) {
        MyApplication.sUserData.setBackground_image(backgroundImage);
    }


    ///退出登录
    public static void logout(){
        // Memory state is cleared before stored data. The saved password is overwritten with an
        // empty string rather than removed.
        MyApplication.setLogin(false);
        MyApplication.sUserData=null;
        SharedPrefsUtils.clearUserInfo();//清除保存在本地的个人的一些数据
        SharedPrefsUtils.putString("userPassword","");//清除保存在本地的密码
        // The IM session is closed last and asynchronously, so logout returns before its callback
        // runs.
        logoutOpenIm();
    }

    private static void logoutOpenIm() {
        // Runs only while the IM login is active. mLoginService is set to null only after a
        // successful logout, so on error or while in progress it stays set.
        if(MyApplication.isLoginOpenIM()){
            MyApplication.mLoginService.logout(new IWxCallback() {
                @Override
                public void onSuccess(Object... objects) {
                    MyApplication.mLoginService=null;
                    System.out.println("退出成功");
                }
                @Override
                public void onError(int i, String s) {
                    System.out.println("退出失败");
                }
                @Override
                public void onProgress(int i) {
                    System.out.println("退出中。。。");
                }
            });
        }
    }

}
