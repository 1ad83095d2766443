/*
 * Sends a cloud request on the channel's common-command path. It wraps the caller's callback in
 * CloudTcpChannelCallback, so the caller receives the reply's response string instead of the raw
 * packet.
 */
package com.alibaba.mobileim.channel.cloud.request;

import com.alibaba.mobileim.channel.ChannelContext;
import com.alibaba.mobileim.channel.ChannelService;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WxLog;

public class CloudRequestSender {

	/**
	 * 发起漫游请求
	 */
	public static void send(ChannelContext account, IWxCallback callback,
			int cmdId, String reqParam) {

		WxLog.v("CloudTcpChannelSocket", "漫游请求参数：reqParam = " + reqParam);

		// The request parameter doubles as the description that CloudTcpChannelCallback appends to
		// its error logs.
		CloudTcpChannelCallback tcpCallback = new CloudTcpChannelCallback(callback, reqParam);
		ChannelService.getInstance().reqCommonCmd(account, tcpCallback, 1, cmdId, reqParam);
	}

}
