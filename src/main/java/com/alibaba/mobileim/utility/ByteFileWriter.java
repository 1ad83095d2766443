/*
 * Writes a byte array to a named file in the given directory, creating the directory when absent
 * and replacing any existing file of that name.
 */
package com.alibaba.mobileim.utility;

import com.alibaba.mobileim.channel.util.WxLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ByteFileWriter {
    private static String TAG = ByteFileWriter.class.getSimpleName();

    public static void writeBytes(String tempFileDir, String fileName, byte[] buffer) {
        // A null or empty buffer writes nothing and leaves any existing file untouched.
        if (buffer != null && buffer.length > 0) {
            File dir = new File(tempFileDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(tempFileDir, fileName);
            if (file.exists())
                file.delete();

            FileOutputStream out = null;
            // Open and write failures are logged and swallowed, so callers get no signal that the
            // file is missing or partial; the stream is still closed in finally.
            try {
                out = new FileOutputStream(file);
                out.write(buffer);
                out.flush();
            } catch (FileNotFoundException e) {
                WxLogger.warn(TAG, e);
                e.printStackTrace();
            } catch (IOException e) {
                WxLogger.warn(TAG, e);
                e.printStackTrace();
            } finally {
            	if(out != null){
            		try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
            	}
            }
        }
    }
}
