/*
 * Prepares a log file for upload by zipping it into the log directory's tmp folder and handing the
 * result to TLogService's uploader. upload falls back to the original file when compression fails.
 * It returns the chosen path with the fixed biz code whether or not a request was sent.
 */
package com.alibaba.sdk.android.tlog.logfile;

import android.util.Log;

import com.alibaba.sdk.android.tlog.collect.TLogConfig;
import com.alibaba.sdk.android.tlog.service.TLogService;
import com.alibaba.sdk.android.tlog.util.FileUtils;
import com.alibaba.sdk.android.upload.UploadRequest;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class LogFileUploader {

	private final static String BIZ_CODE_NAME = "baichuan-SDKfdbk";

	public static UploadFileInfo upload(String path) {
		UploadFileInfo fileInfo = new UploadFileInfo();
		
		// 先在本地tmp 文件夹中对该文件进行ZIP压缩
		String filePath = compressFile(path);
		
		if (filePath != null) {
			fileInfo.setFilePath(filePath);
		} else {
			fileInfo.setFilePath(path);// 压缩失败就去读取原始文件
		}

		fileInfo.setBizCode(BIZ_CODE_NAME);

		Log.i("TLog.LogFileUploader",
				"the file " + fileInfo.getFilePath() + " is addTask to the uploader thread!");

		UploadRequest req = new UploadRequest();
		req.setBizCode(BIZ_CODE_NAME);
		// The request is sent only when a listener is registered; otherwise the returned info is
		// the only result.
		if (TLogService.uploadListener != null) {
			TLogService.uploader.upload(req, fileInfo.getFilePath(), TLogService.uploadListener);
		}

		return fileInfo;
	}
	
	/**
	 * 将日志文件压缩到临时文件夹tmp中以便上传
	 */
	private static String compressFile(String path) {
		// Returns the zip path, or null when no log directory is set or an IOException occurs.
		String resultPath = null;
		File originalFile = new File(path);
		
		try {
			if (TLogConfig.getLogDir() != null) {
				String logTmpPath = TLogConfig.getLogDir() + File.separator
						+ "tmp";
				File file = new File(logTmpPath);
				if (!file.exists()) {
					file.mkdirs();
				}
				
				// The tmp folder is emptied first, so each call leaves only the newest compressed
				// copy; for a.tlog that copy is tmp/a.tlog.log, holding one entry named a.tlog.
				FileUtils.cleanDirectory(file);
				
				File compressedFile = new File(file.getAbsolutePath() + File.separator
						+ originalFile.getName() + ".log");
				FileInputStream fInputStream = new FileInputStream(originalFile);
				BufferedInputStream inStream = new BufferedInputStream(fInputStream);
				byte[] buffer = new byte[1024];
				int length;

				FileOutputStream fOutputStream = null;
				ZipOutputStream zipStream = null;
				try {
				fOutputStream = new FileOutputStream(compressedFile);
				BufferedOutputStream outStream = new BufferedOutputStream(fOutputStream);

				zipStream = new ZipOutputStream(outStream);
				ZipEntry zipEntry = new ZipEntry(originalFile.getName());

				zipStream.putNextEntry(zipEntry);
				while ((length = inStream.read(buffer)) != -1) {
					zipStream.write(buffer, 0, length);
					zipStream.flush();
				}

				// 关闭
				inStream.close();
				// Closing the zip stream writes the end of the archive, so resultPath is set only
				// after that succeeds; the finally block closes everything again quietly for paths
				// that threw.
				zipStream.close();

				resultPath = compressedFile.getAbsolutePath();
				} finally {
					closeQuietly(inStream);
					closeQuietly(zipStream);
					closeQuietly(fOutputStream);
				}
			}
		} catch (IOException e){
			e.printStackTrace();
		}
		
		return resultPath;
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}
}
