/*
 * Runs UploadManager's upload queue on the given looper. Message 2 uploads the next file, message
 * 3 cancels the current upload, and message 4 adds a path and sends message 2. The handler reads
 * and changes the owner's fileList, currentUploadFileInfo and uploadFilePath in place.
 */
package com.alibaba.sdk.android.tlog.logfile;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.sdk.android.tlog.collect.LogManager;
import com.alibaba.sdk.android.tlog.collect.Logger;
import com.alibaba.sdk.android.tlog.service.TLogService;

import java.io.File;

import org.json.JSONException;

/**
 * UploadManager 处理上传任务的Handler
 * 
 */
final class UploadHandler extends Handler {

	final UploadManager owner;

	UploadHandler(UploadManager uploadManager, Looper looper) {
		super(looper);
		this.owner = uploadManager;
	}

	@Override
	public final void handleMessage(Message message) {

		switch (message.what) {
		// 执行上传
		case 2:
			if (owner.isUploadAllowed()) {
				if (owner.fileList.size() > 0) {
					String zipFilePath = "";

					// Skips entries at the head of the list: the file still being written is
					// rolled through LogManager instead of uploaded, and empty files are deleted;
					// the first other file stops the loop.
					while (owner.fileList.size() > 0) {
						String filePath = owner.fileList.get(0);
						zipFilePath = filePath;

						File fileTmp = new File(filePath);

						if (fileTmp.getName().equals(LogManager.getInstance().getFileName())) {
							LogManager.getInstance().rollFile();
							owner.fileList.remove(0);
						} else if (fileTmp.length() == 0) {
							owner.fileList.remove(0);
							fileTmp.delete();
						} else {
							break;
						}
					}

					// Nothing left after the skips: the upload pass ends with the finished
					// notice.
					if (owner.fileList.size() == 0) {
						try {
							owner.notifyResult("日志文件已经上传！", true);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						UploadManager.onUploadFinished();
						break;
					}

					TLogService.uploadListener.setUploadFile(zipFilePath);

					// Only one file is uploaded per message 2. It leaves the list as soon as the
					// request starts, and its path is kept so that message 3 can put it back.
					owner.currentUploadFileInfo = LogFileUploader.upload(zipFilePath);
					owner.uploadFilePath = zipFilePath;
					owner.fileList.remove(0);

					Logger.log(UploadManager.TAG,
									"Current upload task has finished and to upload next -->  "
											+ zipFilePath);
				} else {
					try {
						owner.notifyResult("日志文件已经上传！", true);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					UploadManager.onUploadFinished();
				}
			} else {
				owner.stopUpload();

				try {
					owner.notifyResult("网路状态不符合上传条件！", false);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;

		// 取消当前上传
		case 3:
			if (owner.currentUploadFileInfo != null) {
				// The interrupted file goes to the end of the list, to be retried after the files
				// already queued.
				owner.fileList.add(owner.uploadFilePath);
				Logger.log(
						UploadManager.TAG,
						"Cancel :the current upload task and Re-add the "
								+ owner.uploadFilePath + "  to the list");
				owner.currentUploadFileInfo = null;
			} else {
				Logger.log(UploadManager.TAG,
						"Cancel : the mCurrentUploadFileInfo is null !");
			}

			owner.stopUpload();

			try {
				owner.notifyResult("网络状态变更，不符合上传日志条件停止上传！", false);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		// 添加上传任务
		case 4:
			String path = (String) message.obj;
			// Each added path starts a new upload pass at once by sending message 2.
			owner.fileList.add(path);

			owner.handler.sendEmptyMessage(2);
			break;

		default:
			break;
		}
	}
}
