/*
 * Writes log text to a binary log file. Text is held in a memory buffer and stored as encrypted,
 * length-prefixed records after a file header. open must run first: it reads the size limit,
 * allocates the 50000-byte buffer and opens or recreates the file. writeLog fills the buffer, and
 * when a message would overflow it, it encrypts the pending bytes and passes them to writeBytes.
 * writeBytes also switches to a new file once the expiry time passes or the size limit is reached.
 * flushBuffer, flushBufferWhenBack and rollFile drain the buffer on demand, and rollFile also
 * renames the current file and queues it with UploadManager.
 */
package com.alibaba.sdk.android.tlog.logfile;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.tlog.collect.TLogConfig;
import com.alibaba.sdk.android.tlog.collect.TLogConstant;
import com.alibaba.sdk.android.tlog.util.FileUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * 日志文件操作类 这里负责对日志文件的操作
 * 
 */
public final class LogFileManager {
	/**
	 * Static, so the limit read by the most recent open call applies to every instance; writeBytes
	 * replaces the file once its length reaches this value.
	 */
	private static long maxFileLength;
	private File logFile;
	private FileChannel fileChannel;
	/**
	 * Plain text waiting to be encrypted; its capacity is 50000 bytes, and position() tells how
	 * many bytes are pending.
	 */
	private ByteBuffer buffer;
	private FileOutputStream outputStream;
	private String filePath;
	
	public LogFileManager(String path) {
		filePath = path;
	}

	/**
	 * 打开日志文件：文件不存在或文件头不正确时重新创建并写入文件头
	 */
	public final boolean open() {
		boolean isSuccess = false;
		if (TextUtils.isEmpty(filePath)) {
			return isSuccess;
		}

		try {
			maxFileLength = FileUtils.getMaxFileSize(TLogConfig.getContext());
			// A non-positive limit returns false before the buffer and channel exist; writeLog
			// needs both, so callers should write only after open returned true.
			if (maxFileLength <= 0) {
				return isSuccess;
			}

			buffer = ByteBuffer.allocate(50000);
			logFile = new File(filePath);
			if (!logFile.exists()) {
				createFile(logFile);
                String fileName = logFile.getName();
                if (!TextUtils.isEmpty(fileName)) {
                	// Registers the new file's name prefix with FileUtils, as writeBytes and
                	// rollFile also do whenever they create a file.
                	FileUtils.recordFile(FileUtils.getFilePrefix(fileName));
                }
                
                outputStream = new FileOutputStream(this.logFile, true);
    			fileChannel = this.outputStream.getChannel();
    			writeHeader(fileChannel);
			}
			else {
				// 日志文件头校验
				FileInputStream fileReader = new FileInputStream(logFile);
				BufferedInputStream reader = new BufferedInputStream(fileReader);
				// The first five bytes must be the four header constant bytes followed by 4, the
				// same sequence writeHeader writes; any mismatch deletes the file, content
				// included, and starts it again with a fresh header.
				byte[] header = new byte[5];
				reader.read(header);

				boolean needRecreate = false;
				for (int i = 0; i < 5; ++i)
				{
					if (i < 4)
					{
						if (TLogConstant.TLOG_FILE_HEADER[i] != header[i])
						{
							needRecreate = true;
							break;
						}
					}
					else if (header[i] != 0x04)
					{
						needRecreate = true;
						break;
					}
				}

				reader.close();
				fileReader.close();
				
				if (needRecreate) {
					this.logFile.delete();
					createFile(this.logFile);
					this.outputStream = new FileOutputStream(this.logFile, true);
					this.fileChannel = this.outputStream.getChannel();
					writeHeader(fileChannel);
				}
				else {
					// 打开之前保存的文件准备写入数据
					this.outputStream = new FileOutputStream(this.logFile, true);
					this.fileChannel = this.outputStream.getChannel();
				}
			}

			// Reached only once a channel is open; any IOException along the way leaves the result
			// false.
			isSuccess = true;
		} catch (IOException e) {
			e.printStackTrace();
		}

		return isSuccess;
	}

	/**
	 * 创建日志文件
	 */
	private static boolean createFile(File file) {
		// Returns true only when the parent directory exists or was made and createNewFile made a
		// new file, so an already existing file gives false; callers ignore the result and open
		// the stream anyway.
		boolean isSuccess = false;
		if (file != null) {
			isSuccess = true;
			// Ensure that the parent directory exists
			File dir = file.getParentFile();
			if (!dir.exists()) {
				isSuccess = isSuccess & dir.mkdirs();
			}

			// Create the file
			if (isSuccess) {
				try {
					Log.i("TLog.LogFileManager", "createFile path is : "
							+ file.getAbsolutePath());
					isSuccess = isSuccess & file.createNewFile();
				} catch (IOException e) {
					isSuccess = false;
					e.printStackTrace();
				}
			}
		}

		return isSuccess;
	}

	/**
	 * 将日志写入到文件
	 */
	public final void writeLog(String logMsg) {
		if (!TextUtils.isEmpty(logMsg)) {
			// Messages collect in the buffer until the next one would pass 50000 bytes. Example:
			// with 49990 bytes pending, a 20-byte message causes those 49990 bytes to be encrypted
			// and written as one record, and the 20 bytes then start the emptied buffer.
			byte[] logMsgByte = logMsg.getBytes();
			// Without an encryptor the message is not stored at all; only an error is logged.
			if (TLogConfig.getEncryptor() != null) {
				if ((buffer.position() + logMsgByte.length) <= 50000) {
					buffer.put(logMsg.getBytes());
				}
				else {
					byte[] logMsgBytes = new byte[buffer.position()];
					System.arraycopy(buffer.array(), 0, logMsgBytes, 0, buffer.position());
					byte[] encByte = TLogConfig.getEncryptor().encrypt(logMsgBytes);
					if (encByte != null) {
						writeBytes(ByteBuffer.allocate(4 + encByte.length).put(encodeLength(encByte.length)).put(encByte).array());
					} else if (TLogConfig.isDebug()) {
						Log.e("TLog.LogFileManager", "日志加密失败");
					}
	
					// rewind sets position to 0, so the pending bytes count as handled even when
					// encryption returned null and nothing was written.
					buffer.rewind();
					if ((buffer.position() + logMsgByte.length)<= 50000) {
						try {
							buffer.put(logMsgByte);
						} catch (BufferOverflowException e){

						}
					}
			        else {
			        	// A single message over 50000 bytes bypasses the buffer and is encrypted
			        	// as a record of its own.
			        	encByte = TLogConfig.getEncryptor().encrypt(logMsgByte);
						if (encByte != null) {
							writeBytes(ByteBuffer.allocate(4 + encByte.length).put(encodeLength(encByte.length)).put(encByte).array());
						} else if (TLogConfig.isDebug()) {
							Log.e("TLog.LogFileManager", "日志加密失败");
						}

						Log.e("TLog.LogFileManager", "the log is too large and can not write to file");
					}
		        }
			} else {
				Log.e("TLog.LogFileManager", "The TLogControler can not be null!");
			}
		}
	}

	private void writeBytes(byte[] bytes) {
		if (bytes != null) {
			try {
				// Rotation by time comes first: past TLogConfig's expiry time a new file is opened
				// with a header and a new expiry time is stored; if FileUtils returns no path, the
				// method returns and this record is not written.
				long currTime = System.currentTimeMillis();
				if (TLogConfig.getExpireTime() < currTime) {
			    	this.fileChannel.close();
			    	this.outputStream.close();
			    
			    	String fileName = FileUtils.getFilePrefix(this.logFile.getName());
			    	String tmpPath = FileUtils.getNewFilePath(TLogConfig.getContext(), fileName);
			    	if (TextUtils.isEmpty(tmpPath)) {
			    		return;
			    	}
			    	this.logFile = new File(tmpPath);
			    	if (!this.logFile.exists()) {
			    		createFile(this.logFile);
			    	}
			    	
			    	FileUtils.recordFile(fileName);
			    	this.outputStream = new FileOutputStream(this.logFile, true);
					this.fileChannel = this.outputStream.getChannel();
					writeHeader(fileChannel);
					TLogConfig.setExpireTime(FileUtils.computeExpireTime());
				}
				
				// Rotation by size: the full file is deleted rather than kept, and the record goes
				// into the new file straight after its header; without a new path the record is
				// dropped.
				if ((logFile != null) && (logFile.length() >= maxFileLength)) {
					this.fileChannel.close();
					this.outputStream.close();

					this.logFile.delete();
					String filename = FileUtils.getFilePrefix(this.logFile.getName());
					String tmpPath = FileUtils.getNewFilePath(TLogConfig.getContext(), filename);
					if (TLogConfig.isDebug()) {
						Log.i("TLog.LogFileManager","Create new File and the new file name is : "+tmpPath);
					}

					if (!TextUtils.isEmpty(tmpPath)){
						this.logFile = new File(tmpPath);
						createFile(logFile);

						FileUtils.recordFile(filename);
						this.outputStream = new FileOutputStream(this.logFile, true);
                		this.fileChannel = this.outputStream.getChannel();
						writeHeader(fileChannel);
						int size = bytes.length;
                		// If the channel writes fewer bytes than the record holds, truncating to
                		// the saved offset removes the partial record, so the file stays a
                		// sequence of whole records.
                		long offset = fileChannel.position();
						if (size != fileChannel.write(ByteBuffer.wrap(bytes))) {
		                    fileChannel.truncate(offset);
		                }
					}
				}
				else {
					int size = bytes.length;
	                long offset = fileChannel.position();
					if (size != fileChannel.write(ByteBuffer.wrap(bytes))) {
	                    fileChannel.truncate(offset);
	                }
				}
	        } catch (IOException e) {
	            e.printStackTrace();
			}
		}
	}
	
	private static byte[] encodeLength(int value) {
		// Big-endian four-byte length prefix placed before each encrypted record; 300 gives 0, 0,
		// 1, 44.
		return new byte[] {
				(byte) ((value >> 24) & 0xFF),
				(byte) ((value >> 16) & 0xFF),
				(byte) ((value >> 8) & 0xFF),
				(byte) ((value) & 0xFF)
				};
	}

	@Override
	protected final void finalize() {
		// Closes the channel and stream if they are still set when the object is collected; errors
		// are only printed.
		try {
			if (this.fileChannel != null) {
				this.fileChannel.close();
			}

			if (this.outputStream != null) {
				this.outputStream.close();
			}
			super.finalize();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 只将ByteBuffer中position之前的数据加密后写入文件 并强制同步到磁盘
	 */
	public final boolean flushBuffer() {
		// Returns true only when bytes were pending and their record was written; an empty buffer,
		// a missing channel or encryptor, a null encryption result or an IOException all give
		// false. It writes straight to the channel, so no expiry or size rotation happens here.
		boolean isSuccess = false;
		try {
			if ((fileChannel != null) && (TLogConfig.getEncryptor() != null)) {
				if (TLogConfig.isDebug()) {
					Log.i("TLog.LogFileManager","flushBuffer and the length of bytebuffer is : "+buffer.position());
				}
				
				if (buffer.position() > 0) {
					isSuccess = true;

					byte[] logMsgBuffer = new byte[buffer.position()];
					System.arraycopy(buffer.array(), 0, logMsgBuffer, 0, buffer.position());
					byte[] encByte = TLogConfig.getEncryptor().encrypt(logMsgBuffer);
					if (encByte != null) {
						byte[] lenByte = encodeLength(encByte.length);
						fileChannel.write(ByteBuffer.wrap(lenByte));
						fileChannel.write(ByteBuffer.wrap(encByte));
						fileChannel.force(true);

						// The buffer is emptied only after a successful write, so after a failure
						// the pending bytes remain for the next flush.
						buffer.rewind();
					}
					else {
						isSuccess = false;

						if (TLogConfig.isDebug()) {
							Log.i("TLog.LogFileManager", "日志加密失败");
						}
					}
				}
			}
		} catch (IOException e) {
			isSuccess = false;
			e.printStackTrace();
		}

		return isSuccess;
	}
	
	/**
	 * 将缓存数据加密后通过writeBytes写入文件 不强制同步到磁盘
	 */
	public final boolean flushBufferWhenBack() {
		// Goes through writeBytes, so rotation may happen before the record lands, and the buffer
		// is emptied even when writeBytes dropped the record or failed to write it.
		boolean isSuccess = false;

		if ((fileChannel != null) && (TLogConfig.getEncryptor() != null)) {
			if (TLogConfig.isDebug()) {
				Log.i("TLog.LogFileManager","flushBufferWhenBack and the length of bytebuffer is : "+buffer.position());
			}

			if (buffer.position() > 0) {
				isSuccess = true;
				byte[] logMsgBuffer = new byte[buffer.position()];
				System.arraycopy(buffer.array(), 0, logMsgBuffer, 0,
						buffer.position());
				byte[] encByte = TLogConfig.getEncryptor().encrypt(logMsgBuffer);
				if (encByte != null) {
					writeBytes(ByteBuffer.allocate(4 + encByte.length).put(encodeLength(encByte.length)).put(encByte).array());

					buffer.rewind();
				} else {
					isSuccess = false;
					if (TLogConfig.isDebug()) {
						Log.i("TLog.LogFileManager", "日志加密失败");
					}
				}
			}
		}

		return isSuccess;
	}

	/**
	 * 获取当前日志文件的文件名
	 */
	public final String getFileName() {
		// Null until open has set the file.
		if (logFile != null) {
			return logFile.getName();
		}

		return null;
	}

	/**
	 * 将当前文件的名字更改，并新new一个和之前名字相同的文件供以写入日志
	 */
	public final void rollFile() {
		// The path must contain .tlog, since otherwise lastIndexOf gives -1 and substring throws.
		// Example: a.tlog is renamed to a_<current millis>.tlog.
		String path = this.logFile.getAbsolutePath();
		String newPath = path.substring(0, path.lastIndexOf(".tlog"))
				+ "_" + System.currentTimeMillis()
				+ ".tlog";

		File newFile = new File(newPath);
		logFile.renameTo(newFile);

		try {
			if (fileChannel != null) {
				// The open channel still refers to the renamed file, so the pending buffer bytes
				// are flushed into the copy that is then queued for upload.
				flushBuffer();
				fileChannel.close();
			}
			
			if (this.outputStream != null) {
				this.outputStream.close();
			}
		} catch (IOException e1) {
			Log.i("TLog.LogFileManager", "Close the outputStream failed!");
		}

		try {
			// logFile still holds the original path, which the rename has freed, so a fresh file
			// with a header is created under the same name before the renamed copy is queued.
			if (!this.logFile.exists()) {
				createFile(this.logFile);
				String filename = FileUtils.getFilePrefix(logFile.getName());
                FileUtils.recordFile(filename);
				this.outputStream = new FileOutputStream(this.logFile, true);
		        this.fileChannel = this.outputStream.getChannel();
		        // Any bytes left after a failed flush are discarded, so the new file starts with
		        // an empty buffer.
		        if (buffer.position() != 0) {
		        	buffer.rewind();
		        }
				writeHeader(fileChannel);
				
				UploadManager.getInstance(TLogConfig.getContext()).addTask(newPath);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// If the new file cannot be opened, the renamed copy is still queued.
			UploadManager.getInstance(TLogConfig.getContext()).addTask(newPath);
		}
	}

	/**
	 * Writes the header constant, the byte 4, then, when uuPlat is set, a one-byte length and the
	 * uuPlat bytes, and finally the bytes 1 and 2; open checks only the first five of these.
	 */
	private static void writeHeader(FileChannel fileChannel) {
		try {
			fileChannel.write(ByteBuffer.wrap(TLogConstant.TLOG_FILE_HEADER));
			fileChannel.write(ByteBuffer.wrap(new byte[] { 4 })); 

			String uuPlat = TLogConfig.getUuPlat();
			if (uuPlat != null) {
				byte uupLen = (byte) uuPlat.getBytes().length;
				byte[] uuPlatByte = uuPlat.getBytes();
				fileChannel.write(ByteBuffer.wrap(new byte[] { uupLen }));
				fileChannel.write(ByteBuffer.wrap(uuPlatByte));
			}

			fileChannel.write(ByteBuffer.wrap(new byte[] { 0x01, 0x02 }));
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}
}
