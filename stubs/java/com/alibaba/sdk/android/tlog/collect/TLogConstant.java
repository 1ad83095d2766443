/*
 * Stand-in for com.alibaba.sdk.android.tlog.collect.TLogConstant of the Alibaba TLog SDK (not
 * served by any registry): the magic number that starts every .tlog file.
 */
package com.alibaba.sdk.android.tlog.collect;

/**
 * 日志常量。
 */
public class TLogConstant {

    /** 日志文件头，4 字节 */
    public static final byte[] TLOG_FILE_HEADER = { 'T', 'L', 'O', 'G' };
}
