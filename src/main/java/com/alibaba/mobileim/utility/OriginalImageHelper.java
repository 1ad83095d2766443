/*
 * Finds where the original-resolution copy of an image lives on local storage, and keeps marker
 * files whose presence stops the show-original prompt. Lookups first try the given path as a local
 * file. For an http URL they then search the StorageConstant file directory, first for a file
 * named after the URL and then for a marker named image key plus hasOriginal. createOriginalTag
 * writes that marker and shouldShowOriginal tests for it; lookups return null whenever the SD card
 * is reported unavailable.
 */
package com.alibaba.mobileim.utility;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.YWEnum;
import com.alibaba.mobileim.channel.util.WxLogger;
import com.alibaba.mobileim.conversation.YWImageMessageBody;
import com.alibaba.util.OriginalImageRelatedBasicProcesser;
import com.alibaba.wxlib.config.StorageConstant;
import com.alibaba.wxlib.util.WXFileTools;

import java.io.File;

public class OriginalImageHelper  extends OriginalImageRelatedBasicProcesser {
    private static String logTag = "OriginalImageRelatedProcesser";
    /**
     * 判断原图是否存在，存在时返回其本地路径
     */
    public static String getOriginalImagePath(YWImageMessageBody msgBody) {
        // Reads the path stored for the ORIGINAL_IMAGE resolution; a null content or an
        // unavailable SD card returns null without touching the file system.
        String localPath = msgBody
                .getContent(YWEnum.ShowImageResolutionType.ORIGINAL_IMAGE);
        if (localPath != null && WXFileTools.isSdCardAvailable()) {
            final String fileName = com.alibaba.mobileim.channel.util.UrlKeys.getFileName(localPath);
            //这里为了方便组织逻辑，称该tag文件为imageKey
            String imageKey = com.alibaba.mobileim.channel.util.UrlKeys.getImageKey(localPath);
            String tagFileName = new StringBuilder(imageKey).append("hasOriginal").toString();
            File f = new File(localPath);
            // Order matters: an existing local file wins, then the downloaded file named after the
            // URL, then the marker. A non-http path that is not an existing file yields null.
            if (f.exists() && f.isFile()) {
                return localPath;
            } else if (localPath.startsWith("http")) {
                String fullFIlePath = StorageConstant.getFilePath();
                File realFile = new File(fullFIlePath, fileName);
                if (realFile.exists() && realFile.isFile()) {
                    return realFile.getAbsolutePath();
                }
                File tagFile = new File(fullFIlePath, tagFileName);
                if (tagFile.exists() && tagFile.isFile()) {
                    // The marker's own path is returned, so a caller gets a path even when only
                    // the marker exists.
                    return tagFile.getAbsolutePath();
                }
            }
        }
        return null;
    }

    /**
     * Same lookup as getOriginalImagePath but for any path string. Null or empty input returns
     * null, as does every case where no candidate file exists.
     */
    public static String resolveLocalPath(String localPathSurface) {
        String localPath = null;
        if (TextUtils.isEmpty(localPathSurface)) {
            return localPath;
        }
        localPath = localPathSurface;
        if (WXFileTools.isSdCardAvailable()) {
            final String fileName = com.alibaba.mobileim.channel.util.UrlKeys.getFileName(localPath);
            //这里为了方便组织逻辑，称该tag文件为imageKey
            String imageKey = com.alibaba.mobileim.channel.util.UrlKeys.getImageKey(localPath);
            File f = new File(localPath);
            if (f.exists() && f.isFile()) {
                return localPath;
            } else if (localPath.startsWith("http")) {
                String fullFIlePath = StorageConstant.getFilePath();
                File realFile = new File(fullFIlePath, fileName);
                // The marker is consulted only when no regular file with the URL's name exists,
                // matching the order used above.
                if (!realFile.exists() || !realFile.isFile()) {
                    File tagFile = new File(fullFIlePath, imageKey + "hasOriginal");
                    if (tagFile.exists() && tagFile.isFile()) {
                        localPath = tagFile.getAbsolutePath();
                        return localPath;
                    }
                } else {
                    localPath = realFile.getAbsolutePath();
                    return localPath;
                }

            }
        }
        localPath = null;
        return localPath;
    }

    /**
     * 用文本文件标识文件状态.
     * */
    public static  void createOriginalTag(String imgUrl){
        // Creates the marker only if it is absent, so repeated calls for one URL leave a single
        // file. Its content is one byte, and this file only ever checks whether the marker exists.
        String imageKey = com.alibaba.mobileim.channel.util.UrlKeys.getImageKey(imgUrl);
        String tagFileName = new StringBuilder(imageKey).append("hasOriginal").toString();

        File f = new File(StorageConstant.getFilePath(),
                tagFileName);
        if (!f.exists()){
            if (IMChannel.DEBUG)
            {
                WxLogger.debug(logTag+"@OriginalPic", "生成了TAG文件（tag不显示下载原图）,URL : " + imgUrl + " , 文件名: " + tagFileName);
            }
            ByteFileWriter.writeBytes(StorageConstant.getFilePath(),tagFileName,"a".getBytes());
        }else {
            if (IMChannel.DEBUG)
            {
                WxLogger.debug(logTag+"@OriginalPic", "TAG文件已存在（tag不显示下载原图）,URL : " + imgUrl + " , 文件名: " + tagFileName);
            }
        }
    }
    /**
     * Returns true only when localPath passes the inherited isURLAndMeansWantToShowOriginal check
     * and neither the marker nor a regular file at localPath exists; a null localPath returns
     * false. For the marker any existing entry counts, while localPath must be a regular file.
     */
    public static boolean shouldShowOriginal(String hasOriginalPictureKey,String localPath) {
        String tagFileName = new StringBuilder(hasOriginalPictureKey).append("hasOriginal").toString();
        if(tagFileName!=null&&localPath!=null){
            File f_tag =new File(StorageConstant.getFilePath(), tagFileName);
            File f_loc = new File(localPath);
            boolean isOriginalLocalFileExist = f_tag.exists()||(f_loc.exists() && f_loc.isFile());
            return isURLAndMeansWantToShowOriginal(localPath) && !isOriginalLocalFileExist;
        }
        return  false;
    }
}
