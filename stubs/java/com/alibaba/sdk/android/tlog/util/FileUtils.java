/*
 * Stand-in for com.alibaba.sdk.android.tlog.util.FileUtils of the Alibaba TLog SDK (not served by
 * any registry): names, counts and cleans the log files.
 */
package com.alibaba.sdk.android.tlog.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.sdk.android.tlog.collect.TLogConfig;

import java.io.File;
import java.util.Calendar;

/**
 * 日志文件工具。
 */
public class FileUtils {

    /** 单个日志文件的默认大小上限 */
    private static final long DEFAULT_MAX_FILE_SIZE = 5 * 1024 * 1024;

    /**
     * 日志文件大小上限，可由配置写入 SharedPreferences "tlog" 的 "max_file_size"。
     */
    public static long getMaxFileSize(Context context) {
        return context.getSharedPreferences("tlog", Context.MODE_PRIVATE)
                .getLong("max_file_size", DEFAULT_MAX_FILE_SIZE);
    }

    /**
     * 文件名去掉扩展名和 "_序号" 后缀，例如 "app_3.tlog" 得到 "app"。
     */
    public static String getFilePrefix(String fileName) {
        return fileName.replaceFirst("(_\\d+)?\\.[^.]*$", "");
    }

    /**
     * 记下又建了一个此前缀的文件（序号接着往后排）。
     */
    public static void recordFile(String prefix) {
        SharedPreferences sp = files(TLogConfig.getContext());
        sp.edit().putInt(prefix, sp.getInt(prefix, 0) + 1).apply();
    }

    /**
     * 日志目录下此前缀的下一个未用文件名 "prefix_序号.tlog"；没有日志目录时返回 null。
     */
    public static String getNewFilePath(Context context, String prefix) {
        String dir = TLogConfig.getLogDir();
        if (dir == null) {
            return null;
        }
        int n = files(context).getInt(prefix, 0);
        File file;
        do {
            file = new File(dir, prefix + "_" + (++n) + ".tlog");
        } while (file.exists());
        return file.getAbsolutePath();
    }

    /**
     * 下一个零点：日志文件按天滚动。
     */
    public static long computeExpireTime() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, 1);
        return c.getTimeInMillis();
    }

    /**
     * 删除目录里的所有文件和子目录，目录本身保留。
     */
    public static void cleanDirectory(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                cleanDirectory(child);
            }
            child.delete();
        }
    }

    private static SharedPreferences files(Context context) {
        return context.getSharedPreferences("tlog_files", Context.MODE_PRIVATE);
    }
}
