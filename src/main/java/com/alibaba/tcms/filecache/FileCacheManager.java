/*
 * Keeps a single shared instance that writes byte arrays to files, reads files back into byte
 * arrays, reports SD card availability and turns data into an MD5 hex string. writeFile creates
 * the directory if needed and replaces any existing file of the same name. readFile returns null
 * for an empty path, a missing file or any read error. Errors in these methods are logged or
 * swallowed rather than thrown, so callers must check for null or missing results.
 */
package com.alibaba.tcms.filecache;

import android.text.TextUtils;

import com.alibaba.tcms.utils.PushLog;
import com.alibaba.wxlib.util.WXFileTools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileCacheManager {

	private  static final FileCacheManager instance = new FileCacheManager();
	  /**
	   * Maps a 4-bit value from 0 to 15 to its lowercase hex character, indexed by toHex.
	   */
	  private static final char[] hexDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};  

	private FileCacheManager() {}
	
	public static FileCacheManager getInstance() {
		return instance;
	}

	
	
	/**
	 * 写文件
	 * @param srcPath 缓存文件路径
	 * @param fileName 文件名称
	 * @param buffer 需要缓存的数据
	 */
	public void writeFile(String srcPath, String fileName, byte[] buffer) {
		// A null or empty buffer writes nothing, so any existing file is left as it was.
		if (null == buffer || buffer.length <= 0)
			return;

		File fileDir = new File(srcPath);
		if (!fileDir.exists())
			fileDir.mkdirs();

		File file = new File(srcPath, fileName);
		// Any existing file is deleted first, so the new file holds only this buffer.
		if (file.exists())
			file.delete();

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			fos.write(buffer);
			fos.flush();
		} catch (FileNotFoundException ffnE) {
			// 记录日志
			PushLog.w("FileCacheManager", "save", ffnE);
		} catch (IOException e) {
			// 记录日志
			PushLog.w("FileCacheManager", "save", e);
		} finally {
			try {
				if (null != fos)
					fos.close();
			} catch (IOException ei) {
				ei.printStackTrace();
			}
		}

	}

	/**
	 * sd卡是否存在
	 */
	public boolean isSdCardAvailable() {
		return WXFileTools.isSdCardAvailable();
	}

	/**
	 * 读取文件
	 */
	public byte[] readFile(String srcPath) {
		byte[] buffer = null;
		if (TextUtils.isEmpty(srcPath))
			return buffer;

		File file = new File(srcPath);
		if (!file.exists())
			return buffer;

		FileInputStream fis = null;
		ByteArrayOutputStream output = null;
		try {
			fis = new FileInputStream(file);
			output = new ByteArrayOutputStream();
			byte[] tmpBuffer = new byte[1024];
			int len = 0;
			// Only the len bytes actually read are appended, so a short final chunk adds no stale
			// bytes from the previous read.
			while ((len = fis.read(tmpBuffer)) != -1) {
				output.write(tmpBuffer, 0, len);
			}

			// If any exception occurs before this point, buffer stays null and null is returned.
			buffer = output.toByteArray();
		} catch (Exception e2) {
		} finally {
			if (null != fis) {
				try {
					fis.close();
				} catch (IOException ie) {
				}
			}

			if (null != output) {
				try {
					output.close();
				} catch (IOException ip) {

				}
			}
		}

		return buffer;
	}

	/**
	 * 将字节数组转换成16进制的字符串形式
	 */
	public  static String toHex(byte[] bytes) {

		StringBuilder hexSb = new StringBuilder(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++) {
			// Masking before the unsigned shift keeps negative bytes in range; for 0xA7 (-89), the
			// high nibble is 10, giving 'a', and the low nibble is 7, giving '7', so the pair is
			// "a7".
			hexSb.append(hexDigits[(bytes[i] & 0x000000f0) >>> 4]);
			hexSb.append(hexDigits[bytes[i] & 0x0000000f]);
		}

		return hexSb.toString();
	}

	/**
	 * 取得文件的信息摘要
	 */
	public  String computeDigest(byte[] data) {
		InputStream inputStream = null;
		String digest = null;
		try {
			inputStream = new ByteArrayInputStream(data);
			byte[] buffer = new byte[1024];
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			int numRead = 0;
			while ((numRead = inputStream.read(buffer)) > 0) {
				md5.update(buffer, 0, numRead);
			}

			// MD5 gives 16 bytes, so the result is 32 lowercase hex characters; if MD5 is
			// unavailable, digest stays null.
			digest = toHex(md5.digest());
		} catch (FileNotFoundException fnt) {
			// 记录日志
			PushLog.w("FileCacheManager", "", fnt);
		} catch (IOException ioE) {
			// 记录日志
			PushLog.w("FileCacheManager", "", ioE);
		} catch (NoSuchAlgorithmException notE) {
			// 记录日志 不支持的签名算法
			PushLog.w("FileCacheManager", "", notE);
			notE.printStackTrace();
		} finally {
			if (null != inputStream) {
				try {
					inputStream.close();
				} catch (IOException ie) {

				}
			}

			if (null != inputStream) {
				try {
					inputStream.close();
				} catch (IOException ee) {
					ee.printStackTrace();
				}
			}
		}

		return digest;
	}

}
