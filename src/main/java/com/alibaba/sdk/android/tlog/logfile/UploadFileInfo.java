/*
 * Holds the path and biz code of a file handed to the uploader; LogFileUploader.upload fills it in
 * and returns it.
 */
package com.alibaba.sdk.android.tlog.logfile;

/**
 * 对上传的文件进行封装以方便使用
 * 
 */
public final class UploadFileInfo {
	private String filePath;
	private String bizCode;
	private String ownerNick;

	public final String getFilePath() {
		return filePath;
	}

	public final void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public final void setBizCode(String bizCode) {
		this.bizCode = bizCode;
	}

	@Override
	public final String toString() {
		// Builds a single readable line with all three fields for logging.
		StringBuilder builder = new StringBuilder();
		builder.append("UploadFileInfo [");
		builder.append("filePath=").append(filePath);
		builder.append(", bizCode=").append(bizCode);
		builder.append(", ownerNick=").append(ownerNick);
		builder.append("]");

		return builder.toString();
	}
}
