/*
 * Sums and clears the files under both the internal and external cache directories, recursing into
 * subfolders; a null or missing external directory counts as empty.
 */
package com.example.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * 应用缓存（内部与外部缓存目录）
 */
public class CacheUtils {

    /** 缓存大小，如"1.2MB" **/
    public static String getCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        // Converts bytes to megabytes with one decimal, and Locale.US keeps the point as "."
        // (1258291 bytes gives "1.2MB").
        return String.format(Locale.US, "%.1fMB", size / 1024f / 1024f);
    }

    /** 清除缓存目录下的全部文件 **/
    public static void clearCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // A folder is emptied first because File.delete fails on a non-empty directory;
                // the two cache roots themselves are kept.
                deleteContents(child);
            }
            child.delete();
        }
    }
}
