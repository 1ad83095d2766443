/*
 * Whole-string regex checks: passwords need one or more ASCII letters or digits; phones need 11
 * digits starting with 1 then 3–9, so "13812345678" passes and "12812345678" fails.
 */
package com.example.utils;

import android.text.TextUtils;

/**
 * 输入校验
 */
public class InputValidator {

    /** 密码只能由字母和数字组成 **/
    public static boolean isValidPassword(String password) {
        return !TextUtils.isEmpty(password) && password.matches("[A-Za-z0-9]+");
    }

    /** 11位手机号码 **/
    public static boolean isValidPhone(String phone) {
        return !TextUtils.isEmpty(phone) && phone.matches("1[3-9][0-9]{9}");
    }

    public static boolean isPhoneNumber(String phone) {
        return isValidPhone(phone);
    }
}
