/*
 * Exercises the queue in UploadManager on the main looper. addTask queues a log path; the queue
 * then uploads each non-empty log over Wi-Fi, deletes empty ones and reports the outcome as a JSON
 * string to the result listener. setUp replaces the static UploadManager.instance and
 * TLogService.uploader, so each test observes only its own queue and uploaded files. The network
 * type is faked through the shadowed ConnectivityManager. Every step is followed by idle(), so
 * messages queued on the main looper have run before the assertions. A log that LogManager is
 * still writing is rolled first, and only the copy is uploaded.
 */
package com.alibaba.sdk.android.tlog.logfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.alibaba.sdk.android.tlog.collect.LogManager;
import com.alibaba.sdk.android.tlog.collect.TLogConfig;
import com.alibaba.sdk.android.tlog.service.TLogService;
import com.alibaba.sdk.android.upload.UploadRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import apphost.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class UploadHandlerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Context context;
    private UploadManager uploads;
    private final List<String> results = new ArrayList<>();
    private File log;

    @Before
    public void setUp() throws IOException {
        context = RuntimeEnvironment.getApplication();
        // An encryptor is supplied so that the LogManager in the last test can write records; the
        // log directory makes zips land in tmp under the temp root.
        TLogConfig.init(context, tmp.getRoot().getPath(), null, LogFileManagerTest.REVERSE);
        TLogService.uploader = new TLogService.Uploader();
        uploads = new UploadManager(context, Looper.getMainLooper());
        UploadManager.instance = uploads;
        // The listener collects each result string in order; tests read the last entry as the
        // end-of-pass report.
        uploads.setResultListener(results::add);
        log = tmp.newFile("a.tlog");
        Files.write(log.toPath(), "log".getBytes());
    }

    /**
     * Makes the given ConnectivityManager type the active, connected network; these tests upload
     * only while it is TYPE_WIFI.
     */
    private void network(int type) {
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                        NetworkInfo.State.CONNECTED));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the exact JSON the listener receives; for example, result(true, "x") gives
     * {"success":true,"message":"x"}.
     */
    private static String result(boolean success, String message) {
        return "{\"success\":" + success + ",\"message\":\"" + message + "\"}";
    }

    @Test
    public void queueUploadsEachLogDropsEmptyOnesAndReportsTheEnd() throws IOException {
        network(ConnectivityManager.TYPE_WIFI);
        File empty = tmp.newFile("e.tlog");

        uploads.addTask(empty.getPath());
        uploads.addTask(log.getPath());
        idle();

        // The zero-length log is deleted instead of uploaded, so only the zip of a.tlog reaches
        // the uploader and the queue ends empty.
        assertFalse(empty.exists());
        assertEquals(Collections.singletonList(new File(tmp.getRoot(), "tmp/a.tlog.log").getAbsolutePath()),
                TLogService.uploader.files);
        assertTrue(uploads.fileList.isEmpty());
        assertEquals(result(true, "日志文件已经上传！"), results.get(results.size() - 1));
    }

    @Test
    public void aQueueOfOnlyEmptyLogsEndsThePass() throws IOException {
        network(ConnectivityManager.TYPE_WIFI);
        uploads.addTask(tmp.newFile("e.tlog").getPath());
        idle();

        assertEquals(Collections.singletonList(result(true, "日志文件已经上传！")), results);
    }

    @Test
    public void queueWaitsForWifi() {
        // On mobile data the path stays queued, a failure result is reported and nothing is
        // uploaded.
        network(ConnectivityManager.TYPE_MOBILE);

        uploads.addTask(log.getPath());
        idle();

        assertTrue(TLogService.uploader.files.isEmpty());
        assertEquals(Collections.singletonList(log.getPath()), uploads.fileList);
        assertEquals(Collections.singletonList(result(false, "网路状态不符合上传条件！")), results);
    }

    @Test
    public void networkChangeCancelsTheUploadAndRequeuesTheLog() {
        network(ConnectivityManager.TYPE_WIFI);
        // This uploader records the path but never calls back, so the upload stays in progress
        // until the connectivity broadcast arrives.
        TLogService.uploader = new TLogService.Uploader() {
            @Override
            public void upload(UploadRequest req, String filePath, TLogService.UploadListener listener) {
                files.add(filePath);
            }
        };
        uploads.addTask(log.getPath());
        idle();

        network(ConnectivityManager.TYPE_MOBILE);
        // The broadcast after switching to mobile stops the running upload and puts the log back
        // into fileList.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(Collections.singletonList(log.getPath()), uploads.fileList);
        assertEquals(result(false, "网络状态变更，不符合上传日志条件停止上传！"), results.get(results.size() - 1));

        network(ConnectivityManager.TYPE_WIFI);
        // Sending what = 2 to the manager's handler once Wi-Fi is back leads to a second upload of
        // the requeued log, and the fresh zip must exist.
        uploads.handler.sendEmptyMessage(2);
        idle();
        assertEquals(2, TLogService.uploader.files.size());
        assertTrue(new File(TLogService.uploader.files.get(1)).exists());
    }

    @Test
    public void theLogBeingWrittenIsRolledAndItsCopyUploaded() throws IOException {
        network(ConnectivityManager.TYPE_WIFI);
        File live = new File(tmp.getRoot(), "live.tlog");
        // Opening the file through LogManager makes live.tlog the current write target and leaves
        // the text buffered in it.
        LogManager.getInstance().open(live.getPath()).writeLog("live text");

        uploads.addTask(live.getPath());
        idle();

        assertEquals(1, TLogService.uploader.files.size());
        assertTrue(TLogService.uploader.files.get(0).matches(".*/tmp/live_\\d+\\.tlog\\.log"));
        assertEquals("live.tlog", LogManager.getInstance().getFileName());
        // live.tlog keeps its name but holds only the file header, because the buffered text went
        // into the rolled copy.
        assertEquals(7, live.length()); // 只有文件头
    }
}
