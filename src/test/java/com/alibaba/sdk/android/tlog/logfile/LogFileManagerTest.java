package com.alibaba.sdk.android.tlog.logfile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.alibaba.sdk.android.tlog.collect.TLogConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import apphost.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class LogFileManagerTest {

    /** 测试用加密：字节倒序 */
    static final TLogConfig.Encryptor REVERSE = plain -> {
        byte[] out = new byte[plain.length];
        for (int i = 0; i < plain.length; i++) {
            out[i] = plain[plain.length - 1 - i];
        }
        return out;
    };
    /** 魔数、版本 4、uuPlat "u1" 的长度和字节、01 02 */
    static final byte[] HEADER = { 'T', 'L', 'O', 'G', 4, 2, 'u', '1', 1, 2 };

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Context context;
    private File file;
    private LogFileManager manager;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        TLogConfig.init(context, tmp.getRoot().getPath(), "u1", REVERSE);
        file = new File(tmp.getRoot(), "app.tlog");
        manager = new LogFileManager(file.getPath());
    }

    static byte[] record(String text) {
        byte[] enc = REVERSE.encrypt(text.getBytes());
        return ByteBuffer.allocate(4 + enc.length).putInt(enc.length).put(enc).array();
    }

    static byte[] bytes(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    static byte[] read(File f) throws IOException {
        return Files.readAllBytes(f.toPath());
    }

    static String text(char c, int n) {
        return String.join("", Collections.nCopies(n, String.valueOf(c)));
    }

    @Test
    public void writeLogBuffersTextAndWritesFullBlocks() throws IOException {
        assertTrue(manager.open());
        assertEquals("app.tlog", manager.getFileName());
        String a = text('a', 30000);
        String b = text('b', 30000);

        manager.writeLog(a);
        assertArrayEquals(HEADER, read(file));

        manager.writeLog(b);
        assertArrayEquals(bytes(HEADER, record(a)), read(file));
    }

    @Test
    public void flushWritesTheBufferedText() throws IOException {
        manager.open();
        manager.writeLog("one ");
        manager.writeLog("two");

        assertTrue(manager.flushBuffer());
        assertFalse(manager.flushBuffer());
        manager.writeLog("three");
        assertTrue(manager.flushBufferWhenBack());

        assertArrayEquals(bytes(HEADER, record("one two"), record("three")), read(file));
    }

    @Test
    public void rollFileQueuesTheRenamedCopyAndStartsAFreshFile() throws IOException {
        UploadManager uploads = new UploadManager(context, Looper.getMainLooper());
        UploadManager.instance = uploads;
        manager.open();
        manager.writeLog("before roll");

        manager.rollFile();
        manager.writeLog("after roll");
        manager.flushBuffer();
        shadowOf(Looper.getMainLooper()).idle();

        File[] rolled = tmp.getRoot().listFiles((dir, name) -> name.matches("app_\\d+\\.tlog"));
        assertEquals(1, rolled.length);
        assertArrayEquals(bytes(HEADER, record("before roll")), read(rolled[0]));
        assertArrayEquals(bytes(HEADER, record("after roll")), read(file));
        // 没有 Wi-Fi：留在队列里
        assertEquals(Collections.singletonList(rolled[0].getAbsolutePath()), uploads.fileList);
    }

    @Test
    public void openKeepsAValidFileAndRecreatesABadOne() throws IOException {
        assertFalse(new LogFileManager("").open());

        byte[] kept = bytes(HEADER, record("old"));
        Files.write(file.toPath(), kept);
        assertTrue(manager.open());
        manager.writeLog("new");
        manager.flushBuffer();
        assertArrayEquals(bytes(kept, record("new")), read(file));

        Files.write(file.toPath(), "TLOG\u0003 not a log".getBytes());
        assertTrue(new LogFileManager(file.getPath()).open());
        assertArrayEquals(HEADER, read(file));

        context.getSharedPreferences("tlog", 0).edit().putLong("max_file_size", 0).commit();
        assertFalse(new LogFileManager(file.getPath()).open());
    }

    @Test
    public void writeLogWritesOversizedTextAloneAndNeedsAnEncryptor() throws IOException {
        manager.open();
        TLogConfig.init(context, tmp.getRoot().getPath(), "u1", null);
        manager.writeLog("dropped");
        TLogConfig.init(context, tmp.getRoot().getPath(), "u1", REVERSE);
        assertFalse(manager.flushBuffer());

        String big = text('b', 60000);
        manager.writeLog("a");
        manager.writeLog(big);
        assertArrayEquals(bytes(HEADER, record("a"), record(big)), read(file));
    }

    @Test
    public void fullFileIsReplacedAndEachRecordStaysWhole() throws IOException {
        // 第一条记录后文件为 10+14 字节，第二条的长度写完会越过上限
        context.getSharedPreferences("tlog", 0).edit().putLong("max_file_size", 26).commit();
        manager.open();
        String x = text('x', 10);
        String y = text('y', 10);
        String z = text('z', 10);
        manager.writeLog(x);
        manager.flushBufferWhenBack();
        manager.writeLog(y);
        manager.flushBufferWhenBack();
        assertArrayEquals(bytes(HEADER, record(x), record(y)), read(file));

        manager.writeLog(z);
        manager.flushBufferWhenBack();
        assertFalse(file.exists());
        assertEquals("app_2.tlog", manager.getFileName());
        assertArrayEquals(bytes(HEADER, record(z)), read(new File(tmp.getRoot(), "app_2.tlog")));
    }

    @Test
    public void expiryMovesFlushWhenBackToANewFileButNotFlush() throws IOException {
        manager.open();
        TLogConfig.setExpireTime(0);
        manager.writeLog("a");
        manager.flushBuffer();
        assertEquals("app.tlog", manager.getFileName());

        manager.writeLog("b");
        manager.flushBufferWhenBack();
        assertEquals("app_2.tlog", manager.getFileName());
        assertArrayEquals(bytes(HEADER, record("a")), read(file));
        assertArrayEquals(bytes(HEADER, record("b")), read(new File(tmp.getRoot(), "app_2.tlog")));
        assertTrue(TLogConfig.getExpireTime() > System.currentTimeMillis());
    }
}
