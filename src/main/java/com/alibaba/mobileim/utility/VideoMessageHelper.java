/*
 * Builds the SDK Message for short videos, either from local recording data or by copying the
 * fields of a channel-layer IVideoMsg. It also supplies the text shown in place of a video.
 */
package com.alibaba.mobileim.utility;

import com.alibaba.mobileim.channel.message.IVideoMsg;
import com.alibaba.mobileim.channel.util.UrlKeys;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.presenter.message.MessageConverter;
import com.alibaba.util.ShortVideoProtocalProcesser;

public class VideoMessageHelper extends ShortVideoProtocalProcesser {

    /**
     * 短视频的content字段：本地视频路径
     * @param videoLocalPath  视频本地存储路径
     * @param videoFramePicPath  视频首帧图像本地路径
     * @param playTime  视频时长
     * @param fileSize  视频文件大小
     * @param width   视频宽
     * @param height  视频高
     * @return  短视频消息
     */
    public static YWMessage buildVideoMessage(String videoLocalPath, String videoFramePicPath,
                                              int playTime, int fileSize, int width, int height) {

        // Each call takes a fresh id from UrlKeys.generateMsgId and fixes subtype 3 and mime type
        // mp4. The content holds the local video path and pic holds the frame picture path.
        Message aliyunMessage = new Message();
        long msgId = UrlKeys.generateMsgId();
        aliyunMessage.setMsgId(msgId);
        aliyunMessage.setSubType(3);
        aliyunMessage.setContent(videoLocalPath);
        aliyunMessage.setPic(videoFramePicPath);
        aliyunMessage.setFileSize(fileSize);
        aliyunMessage.setMimeType("mp4");
        aliyunMessage.setPlayTime(playTime);
        aliyunMessage.setWidth(width);
        aliyunMessage.setHeight(height);
        return aliyunMessage;
    }

    /**
     * 将服务端反馈的短视频消息类，转换为SDK需要的短视频消息类
     */
    public static Message convertVideoMessage(IVideoMsg videoMsg
            , String msgId, MessageConverter messageConverter) {
        Message aliyunMsg = new Message();
        // fillBaseInfo runs first, so the shared message fields are set before the video-specific
        // fields are copied below.
        messageConverter.fillBaseInfo(aliyunMsg, videoMsg, msgId);
        aliyunMsg.setPic(videoMsg.getPic());
        aliyunMsg.setSize(videoMsg.getSize());
        aliyunMsg.setResource(videoMsg.getResource());
        aliyunMsg.setPicW(videoMsg.getPicW());
        aliyunMsg.setPicH(videoMsg.getPicH());
        aliyunMsg.setDuration(videoMsg.getDuration());
        aliyunMsg.setService(videoMsg.getService());
        aliyunMsg.setDegrade_text(videoMsg.getDegrade_text());
        return aliyunMsg;
    }

    /**
     * Fixed placeholder label that does not depend on any message.
     */
    public static String getVideoPlaceholderText(){
        return "[视频]";
    }

}
