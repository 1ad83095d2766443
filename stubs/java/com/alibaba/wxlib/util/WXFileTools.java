/*
 * Stand-in for com.alibaba.wxlib.util.WXFileTools of the Alibaba OpenIM SDK (not served by any
 * registry): file helpers.
 */
package com.alibaba.wxlib.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 文件工具。
 */
public class WXFileTools {

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Copies the app's database dbName into dir (same file name); false when there is no such
     * database or the copy fails.
     */
    public static boolean copyDataBaseToDirImpl(Context context, String dbName, String dir) {
        File db = context.getDatabasePath(dbName);
        if (!db.isFile()) {
            return false;
        }
        try {
            new File(dir).mkdirs();
            Files.copy(db.toPath(), new File(dir, dbName).toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** A stream of the file, or null when it cannot be opened. */
    public static InputStream readFile(String path) {
        try {
            return new FileInputStream(path);
        } catch (IOException e) {
            return null;
        }
    }
}
