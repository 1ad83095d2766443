/*
 * Stand-in for com.alibaba.wxlib.util.ZipCompressor of the Alibaba OpenIM SDK (not served by any
 * registry): zips a file or folder (java.util.zip).
 */
package com.alibaba.wxlib.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * zip压缩。
 */
public class ZipCompressor {

    private final String zipPath;

    public ZipCompressor(String zipPath) {
        this.zipPath = zipPath;
    }

    /** Writes srcPath (a file, or a folder with its files under its name) into the zip. */
    public void compress(String srcPath) throws IOException {
        File src = new File(srcPath);
        if (!src.exists()) {
            throw new IOException("no such file: " + srcPath);
        }
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath))) {
            add(out, src, src.getName());
        }
    }

    private static void add(ZipOutputStream out, File file, String name) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            for (int i = 0; children != null && i < children.length; i++) {
                add(out, children[i], name + "/" + children[i].getName());
            }
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        Files.copy(file.toPath(), out);
        out.closeEntry();
    }
}
