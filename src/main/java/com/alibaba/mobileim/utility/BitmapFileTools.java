/*
 * Decodes bitmaps from files and byte arrays with retries, writes bitmaps to JPEG or PNG files,
 * creates uniquely named image and audio files, and deletes files or directory trees while
 * totalling the bytes removed. All three decode methods share one retry loop: each failure clears
 * every BitmapCache to free memory, and when options are present the sample size doubles after the
 * third failed attempt. readBitmap is the stream decoder behind the file paths; it swallows decode
 * errors and returns null. The byte-array file writer is inherited from ByteFileWriter.
 */
package com.alibaba.mobileim.utility;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.mobileim.appmonitor.tiptool.TooltipMgr;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.util.WxLogger;
import com.alibaba.wxlib.util.WXFileTools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件工具类
 */
@SuppressLint("NewApi")
public class BitmapFileTools extends ByteFileWriter {

	/**
	 * Decodes at full size; with no options, the retry loop never changes the sampling.
	 */
	public static Bitmap decodeFile(String filePath) {
		return decodeFile(filePath, null);
	}

	/**
	 * Changes the caller's options: after failures, inSampleSize is left at the last value tried.
	 * Returns null for an empty path, a path that is not a regular file, or when every attempt
	 * fails.
	 */
	public static Bitmap decodeFile(String filePath, BitmapFactory.Options options) {
		int tryCount = 0;
		Bitmap bitmap = null;
		if(!TextUtils.isEmpty(filePath) && new File(filePath).isFile()) {
			if (options != null && IMChannel.DEBUG) {
				WxLogger.debug("IMFileTools@OriginalPic", "解析图片时 压缩幅度inSampleSize为" + options.inSampleSize);
			}
			// Allows up to 9 attempts. Any null result counts as a failure, not only memory
			// errors, because readBitmap catches those itself and returns null. Starting from
			// inSampleSize 1, attempts 1 to 3 use 1, then 2, 4, 8, 16 and 32 are tried, and the
			// loop stops after the eighth attempt once 32 is reached.
			while (bitmap == null && tryCount < 9) {
				try {
					bitmap = readBitmap(filePath, options);
				} catch (OutOfMemoryError e) {
					WxLogger.error("IMFileTools@OriginalPic", "decodeBitmap", e);
					// Flushing all avatar caches frees heap before the next attempt.
					BitmapCache.clearAll();
				} catch (Throwable e) {
					WxLogger.error("IMFileTools@OriginalPic", "decodeBitmap", e);
					BitmapCache.clearAll();
				}
				tryCount++;
				if (options == null || tryCount < 3) {
					continue;
				}
				if (options.inSampleSize >= 32) {
					break;
				}
				// The cap at 32 means a starting value such as 24 jumps to 32 rather than 48.
				options.inSampleSize = Math.min(options.inSampleSize * 2, 32);
				if (IMChannel.DEBUG) {
					WxLogger.debug("IMFileTools@OriginalPic", "内存不足时 尝试压缩幅度inSampleSize为" + options.inSampleSize);
				}
			}
			if (bitmap != null && options != null && Build.VERSION.SDK_INT >= 12) {
				return bitmap;
			}
		} else {
			WxLogger.debug("IMFileTools", "file doesn't exist ! @" + filePath);
		}
		return bitmap;
	}
	
	/**
	 * Works like decodeFile, but picks the starting sample size itself from the image's dimensions
	 * and the screen size.
	 */
	public static Bitmap decodeFileSampled(String filePath) {
		int tryCount = 0;
		Bitmap bitmap = null;
		if(!TextUtils.isEmpty(filePath) && new File(filePath).isFile()) {
            BitmapFactory.Options opts = new BitmapFactory.Options();  
            // A bounds-only decode fills outWidth and outHeight without allocating pixels, so the
            // sample size can be computed first.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath,opts);  
            int srcWidth = opts.outWidth;  
            int srcHeight = opts.outHeight;  
            // This flag must be reset; otherwise readBitmap would again return only bounds and no
            // bitmap.
            opts.inJustDecodeBounds = false;  
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            opts.inSampleSize = SampleSizeCalculator.calculateInSampleSize(srcWidth, srcHeight, TooltipMgr.getInstance().getScreenWidth(), TooltipMgr.getInstance().getScreenHeight());
			if (opts != null && IMChannel.DEBUG) {
				WxLogger.debug("IMFileTools@OriginalPic", "解析图片时 压缩幅度inSampleSize为" + opts.inSampleSize);
			}
            
			while (bitmap == null && tryCount < 9) {
				try {
					bitmap = readBitmap(filePath, opts);
				} catch (OutOfMemoryError e) {
					WxLogger.error("IMFileTools@OriginalPic", "decodeBitmap", e);
					BitmapCache.clearAll();
				} catch (Throwable e) {
					WxLogger.error("IMFileTools@OriginalPic", "decodeBitmap", e);
					BitmapCache.clearAll();
				}
				tryCount++;
				if (opts == null || tryCount < 3) {
					continue;
				}
				if (opts.inSampleSize >= 32) {
					break;
				}
				opts.inSampleSize = Math.min(opts.inSampleSize * 2, 32);
				if (IMChannel.DEBUG) {
					WxLogger.debug("IMFileTools@OriginalPic", "内存不足时 尝试压缩幅度inSampleSize为" + opts.inSampleSize);
				}
			}
			if (bitmap != null && opts != null && Build.VERSION.SDK_INT >= 12) {
				return bitmap;
			}
		} else {
			WxLogger.debug("IMFileTools", "file doesn't exist ! @" + filePath);
		}
		return bitmap;
	}

	public static Bitmap decodeByteArray(byte[] imageBuf) {
		return decodeByteArray(imageBuf, null);
	}

	/**
	 * imageBuf must be non-null. Only OutOfMemoryError is caught, so a null array throws
	 * NullPointerException at imageBuf.length. On failure this variant also requests garbage
	 * collection after clearing the caches, and it follows the same 9-attempt, double-after-three
	 * schedule.
	 */
	public static Bitmap decodeByteArray(byte[] imageBuf, BitmapFactory.Options options) {
        int tryCount = 0;
        Bitmap bitmap = null;
        if (options != null) {
            WxLogger.debug("IMFileTools", "解析图片时 压缩幅度inSampleSize为" + options.inSampleSize);
        }
        while (bitmap == null && tryCount < 9) {
            try {
                if (options == null) {
                    bitmap = BitmapFactory.decodeByteArray(imageBuf, 0, imageBuf.length);
                } else {
                    bitmap = BitmapFactory.decodeByteArray(imageBuf, 0, imageBuf.length, options);
                }
            } catch (OutOfMemoryError e) {
                WxLogger.error("IMFileTools", "decodeBitmap", e);
                BitmapCache.clearAll();
                System.gc();
            }
            tryCount++;
            if (options == null || tryCount < 3) {
                continue;
            }
            if (options.inSampleSize >= 32) {
                break;
            }
            options.inSampleSize = Math.min(options.inSampleSize * 2, 32);
            if (IMChannel.DEBUG) {
                WxLogger.debug("IMFileTools@OriginalPic", "内存不足时 尝试压缩幅度inSampleSize为" + options.inSampleSize);
            }
        }
        if (bitmap != null && options != null && Build.VERSION.SDK_INT >= 12) {
            return bitmap;
        }
        return bitmap;
    }

	/**
	 * Creates the directory if needed and returns a new empty file whose name starts with image_
	 * plus the current millis and ends in .jpg. File.createTempFile adds its own generated part,
	 * so calls within the same millisecond still get distinct names. Returns null when creation
	 * fails.
	 */
	public static File createImageFile(String dirstr) {
		File imageDir = new File(dirstr); //temp image dir
		
		File f = null;
		if (!imageDir.exists()) {
			imageDir.mkdirs();
		}
		try {
			f = File.createTempFile("image_" + System.currentTimeMillis(), ".jpg", imageDir);

		} catch (IOException e) {
			WxLogger.warn("IMFileTools", "createImageFile", e);
			f = null;
		}
		return f;
	}

	public static File createAudioFile(String dirstr) {
		File imageDir = new File(dirstr);
		
		File f = null;
		if (!imageDir.exists()) {
			imageDir.mkdirs();
		}
		try {
			// An empty suffix gives a file with no extension, whereas a null suffix would have
			// produced .tmp.
			f = File.createTempFile("record_" + System.currentTimeMillis(), "", imageDir);

		} catch (IOException e) {
			WxLogger.warn("IMFileTools", "createAudioFile", e);
			f = null;
		}
		return f;
	}

	public static Bitmap decodeBitmapFile(String path) {
		return readBitmap(path, null);
	}

	/**
	 * A null path, an unopenable file or a decode error all give null, and errors are printed only
	 * in debug builds. The stream is closed after decoding, whether or not decoding succeeded.
	 */
	public static Bitmap readBitmap(String filePath, BitmapFactory.Options options) {
		Bitmap bm = null;
		if (filePath != null) {
			InputStream in = WXFileTools.readFile(filePath);
			if (in != null) {
				try {
					bm = BitmapFactory.decodeStream(in, null, options);
				} catch (OutOfMemoryError e) {
					if (IMChannel.DEBUG) {
						e.printStackTrace();
					}
				} catch (Throwable e) {
					if (IMChannel.DEBUG) {
						e.printStackTrace();
					}
				}
				try {
					in.close();
				} catch (IOException e) {
					WxLogger.warn("IMFileTools", "readBitmap", e);
				}

			}

		}
		return bm;

	}

	/**
	 * Only the exact string "PNG" selects PNG; anything else, including null or "png", gives JPEG.
	 * Quality is always 100, and any file already at the target path is deleted before writing.
	 */
	public static void saveBitmap(String path, String fileName, Bitmap bm,
			String format) {
		if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(fileName)
				&& bm != null) {
			Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
			if ("PNG".equals(format)) {
				compressFormat = Bitmap.CompressFormat.PNG;
			}
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(path, fileName);
			if (file.exists()) {
				file.delete();
			}
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(file);
				bm.compress(compressFormat, 100, out);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				try {
					if (out != null) {
						out.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The format follows the name: only a lower-case .png ending selects PNG, otherwise JPEG, and
	 * PNG encoding ignores quality. A new file is written directly. For an existing one, a stale
	 * filename.tmp is deleted, the bitmap is written there, and the result is renamed over the
	 * original. For example, an existing a.jpg is written via a.jpg.tmp.
	 */
	public static void saveBitmapCompressed(String filename, Bitmap fBitmap,
			int quality) {
		boolean flag = true;
		if (fBitmap != null && filename != null) {
			boolean isPng = false;
			if (filename.endsWith(".png")) {
				isPng = true;
			}

			File dir = new File(filename);
			if (dir.exists()) {
				// flag is false only in this branch, which marks the .tmp path that must be
				// renamed afterwards.
				flag = false;
				dir = new File(filename + ".tmp");
				dir.delete();
			} else {
				flag = true;
			}
			FileOutputStream fw = null;
			// the temporary file only replaces the original after a successful write
			boolean written = false;
			try {
				fw = new FileOutputStream(dir);
				if (isPng) {
					written = fBitmap.compress(Bitmap.CompressFormat.PNG, quality, fw);
				} else {
					written = fBitmap.compress(Bitmap.CompressFormat.JPEG, quality, fw);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} catch (Throwable t) {
				t.printStackTrace();
			} finally {
				try {
					if (null != fw) {
						fw.close();
						if (written && !flag) {
							dir.renameTo(new File(filename));
						}
					}

				} catch (IOException e) {
				}
				;
			}

		}
	}

	/**
	 * Returns the bytes removed, or 0 if deletion throws, even when some files were already
	 * deleted.
	 */
	static long deleteFileSize(String filePath) {
		long size = 0;
		try {
			size = deleteFileByPath(filePath);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return size;
	}

	/**
	 * 根据路径删除文件或文件夹，返回删除的文件大小
	 */
	private static long deleteFileByPath(String filePath) {
		return deleteRecursively(new File(filePath));
	}

	/**
	 * Sizes come from length(), read before each delete(). A path that is neither a file nor a
	 * listable directory, such as a missing one, yields 0 after a delete attempt. Children are
	 * removed depth-first and the directory last, because File.delete removes only empty
	 * directories.
	 */
	private static long deleteRecursively(File f) {
		long file_size = 0;
		if (f != null) {
			if (f.isFile()) {
				file_size = f.length();
				f.delete();
			} else {
				File[] files = f.listFiles();
				if (files == null) {
					f.delete();
				} else {
					for (int i = 0; i < files.length; i++) {
						if (files[i].isDirectory()) {
							file_size += deleteRecursively(files[i]);
						} else {
							file_size += files[i].length();
							files[i].delete();
						}
					}
					f.delete();
				}

			}
		}
		return file_size;
	}

	/**
	 * Returns the text after the last '/', so "/dir/b.jpg" gives "b.jpg". A path with no '/' or
	 * ending in '/' gives "".
	 */
	public static String getFileName(String path) {
		if (!TextUtils.isEmpty(path)) {
			int index = path.lastIndexOf('/');
			if (index != -1 && index + 1 < path.length()) {
				return path.substring(index + 1);
			}
		}
		return "";
	}

}
