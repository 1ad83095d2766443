/*
 * Scans each char and returns true at the first emoji-related one: U+1F600 is stored as a
 * surrogate pair and U+2600 falls in the first range; null or empty text returns false.
 */
package com.example.utils;

/**
 * 表情等非法字符检查
 */
public class EmojiUtils {

    /** 含有表情（代理对、符号区、变体选择符）时返回true **/
    public static boolean containsInvalidChars(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isSurrogate(c)
                    || (c >= 0x2600 && c <= 0x27BF)
                    || (c >= 0x2B00 && c <= 0x2BFF)
                    || c == 0x200D || c == 0xFE0F || c == 0x20E3) {
                return true;
            }
        }
        return false;
    }
}
