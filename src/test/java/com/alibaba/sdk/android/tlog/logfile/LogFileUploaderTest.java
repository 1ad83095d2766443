/*
 * Checks that LogFileUploader.upload empties a tmp folder under the configured log directory, zips
 * the log into it and hands the zip to TLogService.uploader when an upload listener is set. setUp
 * replaces the static uploader and listener on TLogService, so each test sees only its own
 * uploads, and it records listener callbacks in reported. A missing log is reported through
 * onFailure. Without a log directory, upload returns the original path.
 */
package com.alibaba.sdk.android.tlog.logfile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.sdk.android.tlog.collect.TLogConfig;
import com.alibaba.sdk.android.tlog.service.TLogService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import apphost.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class LogFileUploaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File log;
    private final List<String> reported = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        // The log directory is the temp root, which decides where the tmp folder for zips is
        // created.
        TLogConfig.init(RuntimeEnvironment.getApplication(), tmp.getRoot().getPath(), null, null);
        TLogService.uploader = new TLogService.Uploader();
        TLogService.uploadListener = new TLogService.UploadListener() {
            @Override
            public void setUploadFile(String path) {
            }

            @Override
            public void onSuccess(String filePath) {
                reported.add("ok " + filePath);
            }

            @Override
            public void onFailure(String filePath, String reason) {
                reported.add("failed " + filePath);
            }
        };
        // The name app_1.tlog carries through: the zip entry keeps it, and the zip file appends
        // .log to it.
        log = tmp.newFile("app_1.tlog");
        Files.write(log.toPath(), "log bytes".getBytes());
    }

    @Test
    public void uploadZipsTheLogIntoAnEmptiedTmpAndHandsItToTheUploader() throws IOException {
        // A stale file is placed in tmp beforehand; upload empties that folder, so the file must
        // be gone afterwards.
        File stale = new File(tmp.newFolder("tmp"), "old.log");
        Files.write(stale.toPath(), new byte[] { 1 });

        UploadFileInfo info = LogFileUploader.upload(log.getPath());

        File zip = new File(tmp.getRoot(), "tmp/app_1.tlog.log");
        assertEquals(zip.getAbsolutePath(), info.getFilePath());
        assertFalse(stale.exists());
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry = in.getNextEntry();
            assertEquals("app_1.tlog", entry.getName());
            assertArrayEquals("log bytes".getBytes(), in.readAllBytes());
            assertNull(in.getNextEntry());
        }
        assertEquals(Collections.singletonList(zip.getAbsolutePath()), TLogService.uploader.files);
        // The request handed to the uploader carries this fixed business code.
        assertEquals("baichuan-SDKfdbk", TLogService.uploader.requests.get(0).getBizCode());
    }

    @Test
    public void uploadNeedsAListenerAndFallsBackToTheLogWithoutALogDir() {
        // With no listener the zip is still made, but nothing reaches the uploader.
        TLogService.uploadListener = null;
        assertTrue(LogFileUploader.upload(log.getPath()).getFilePath().endsWith("tmp/app_1.tlog.log"));
        assertTrue(TLogService.uploader.files.isEmpty());

        // With a null log directory there is no tmp folder to use, so the returned info points at
        // the log itself.
        TLogConfig.init(RuntimeEnvironment.getApplication(), null, null, null);
        assertEquals(log.getPath(), LogFileUploader.upload(log.getPath()).getFilePath());
    }

    @Test
    public void aMissingLogIsReportedAsAFailedUpload() {
        // This file is never created, so upload reports it as a failure with its path.
        String missing = new File(tmp.getRoot(), "gone.tlog").getPath();
        LogFileUploader.upload(missing);
        assertEquals(Collections.singletonList("failed " + missing), reported);
    }
}
