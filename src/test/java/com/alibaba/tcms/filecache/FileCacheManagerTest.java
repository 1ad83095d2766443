/*
 * Writes two buffers under a cache directory that does not exist beforehand and reads them back by
 * full path. A non-empty buffer round-trips, and an empty one leaves nothing to read (null).
 * computeDigest gives a fixed 32-digit hex value for abc, and toHex prints two lowercase digits
 * per byte, 0xff included.
 */
package com.alibaba.tcms.filecache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;

public class FileCacheManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test // IM-TCMS-2
    public void aFileIsWrittenReadAndDigested() {
        FileCacheManager files = FileCacheManager.getInstance();
        String dir = new File(tmp.getRoot(), "cache").getPath();
        files.writeFile(dir, "a.bin", "abc".getBytes());
        files.writeFile(dir, "empty.bin", new byte[0]);
        assertArrayEquals("abc".getBytes(), files.readFile(dir + "/a.bin"));
        assertNull("an empty buffer is not written", files.readFile(dir + "/empty.bin"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", files.computeDigest("abc".getBytes()));
        assertEquals("00ff7f", FileCacheManager.toHex(new byte[]{0, (byte) 0xff, 0x7f}));
    }
}
