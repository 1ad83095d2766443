/*
 * True for null or a zero-length string; whitespace counts as content.
 */
package com.example.utils;

/**
 * 字符串工具
 */
public class StringUtils {

    /** null或空串 **/
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
