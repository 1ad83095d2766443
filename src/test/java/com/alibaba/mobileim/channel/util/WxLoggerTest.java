/*
 * Checks WxLogger: the level gate on logcat and the file log, the on-demand log upload with a
 * process dump, the once-a-day native crash report and zipping the logcat folder. setUp resets the
 * level to DEBUG and empties the log directory, so the dump check sees only files made by the
 * current test. Background work goes through the SDK pool, so tests call Recorder.drain before
 * asserting.
 */
package com.alibaba.mobileim.channel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;
import android.util.Log;

import com.alibaba.mobileim.channel.BuildInfo;
import com.alibaba.mobileim.channel.Recorder;
import com.alibaba.wxlib.config.StorageConstant;
import com.alibaba.wxlib.log.LogHelper;
import com.alibaba.wxlib.util.SimpleKVStore;
import com.alibaba.wxlib.util.SysUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import apphost.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class WxLoggerTest {

    private final Recorder cb = new Recorder();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SysUtil.setApplication(app);
        WxLogger.initLogLevel(Log.DEBUG);
        // Old files from earlier tests would make hasDump true before anything ran.
        for (File old : new File(SysUtil.getLogPath()).listFiles()) {
            old.delete();
        }
    }

    /**
     * A dump shows up as any file in the log directory whose name contains "_dump".
     */
    private boolean hasDump() {
        String[] files = new File(SysUtil.getLogPath()).list();
        return files != null && String.join(",", files).contains("_dump");
    }

    private List<String> messages(String tag) {
        List<String> texts = new java.util.ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            texts.add(item.msg);
        }
        return texts;
    }

    @Test // IM-LOG-1
    public void theLevelFiltersLogcatAndTheFileLog() throws Exception {
        // At WARN the debug line is dropped from logcat and from the file, and the error line
        // reaches both.
        WxLogger.initLogLevel(Log.WARN);
        WxLogger.debug("T", "quiet");
        WxLogger.error("T", "loud");
        assertEquals(Collections.singletonList("loud"), messages("T"));
        // Forces pending entries into the file so that the read below sees them.
        LogHelper.forceFlush();
        String fileLog = new String(Files.readAllBytes(new File(SysUtil.getLogPath(), "wxsdk.log").toPath()), "UTF-8");
        // File lines take the form "level/tag: message".
        assertTrue(fileLog.contains("E/T: loud"));
        assertFalse(fileLog.contains("quiet"));
        WxLogger.initBuildInfo(new BuildInfo("20240101"));
        assertTrue(WxLogger.getExtraLogInfo().endsWith(" 20240101"));
    }

    @Test // IM-LOG-2
    public void uploadIMLogDumpsTheProcessAndUploads() throws Exception {
        // The callback is expected to report true once the upload has run on the pool thread, and
        // a dump file must exist.
        WxLogger.uploadIMLog("userupload_1", "cnhhupanbob", cb);
        Recorder.drain();
        assertEquals(Collections.singletonList(true), cb.heard);
        assertTrue(hasDump());
    }

    @Test // IM-LOG-3
    public void aNativeCrashIsReportedAtMostOnceADay() throws Exception {
        long now = System.currentTimeMillis();
        // With no crash time stored the first call makes no dump.
        WxLogger.uploadCrashInfo(app, 11);
        Recorder.drain();
        // A crash time of now with the last report an hour earlier lies within a day, so no report
        // is expected.
        SimpleKVStore.setLongPrefs("NativeCrashTime", now);
        SimpleKVStore.setLongPrefs("LastUpdateCrashTime", now - 3600_000L);
        WxLogger.uploadCrashInfo(app, 11);
        Recorder.drain();
        Recorder.drain();
        assertFalse("no crash, then one reported an hour ago", hasDump());
        // With the last report 25 hours back a dump is made, and the last-report time is moved to
        // the stored crash time.
        SimpleKVStore.setLongPrefs("LastUpdateCrashTime", now - 25 * 3600_000L);
        WxLogger.uploadCrashInfo(app, 11);
        Recorder.drain();
        Recorder.drain();
        assertTrue(hasDump());
        assertEquals(now, SimpleKVStore.getLongPrefs("LastUpdateCrashTime", 0));
    }

    @Test // IM-LOG-4
    public void theLogcatFolderIsZippedAndUploaded() throws Exception {
        // The logcat folder sits under the debug logcat path while external storage is mounted,
        // and under the app's files directory otherwise.
        File base = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? new File(StorageConstant.getDebugLogcatPath()) : app.getFilesDir();
        File logcat = new File(base, "logcat");
        logcat.mkdirs();
        Files.write(new File(logcat, "20240101_000000").toPath(), "line".getBytes());
        WxLogger.uploadLogcatFiles();
        Recorder.drain();
        // After the upload the folder is emptied, success is logged, and the zip made for the
        // upload is removed.
        assertEquals(0, logcat.list().length);
        assertTrue(messages("WxLog").contains("uploadLog success"));
        assertFalse("the zip is gone", String.join(",", base.list()).contains(".zip"));
    }
}
