/*
 * Unwraps the reply to a common-command request. A single ImRspCommoncmd with a non-empty response
 * string reaches the wrapped callback as onSuccess with that one String. Every other result shape
 * becomes onError with code 0. The description, which CloudRequestSender fills with the request
 * parameter, is added to each error log to identify the failed request.
 */
package com.alibaba.mobileim.channel.cloud.request;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspCommoncmd;
import com.alibaba.mobileim.channel.util.WxLog;

/**
 * Tcp直连接收包回调处理，解析外层包
 * 
 */
public class CloudTcpChannelCallback implements IWxCallback {

	private IWxCallback callback;
	private String description;
	public CloudTcpChannelCallback(IWxCallback callback, String description) {
		this.callback = callback;
		this.description = description;
	}

	@Override
	public void onSuccess(Object... results) {
		if (null != results && results.length == 1) {
			if (null != results[0] && results[0] instanceof ImRspCommoncmd) {
				ImRspCommoncmd rsp = (ImRspCommoncmd) results[0];
				if (!TextUtils.isEmpty(rsp.getRsp())) {
					// A nonzero retcode is only logged. The response string is still delivered as
					// a success.
					if(rsp.getRetcode() != 0){
						WxLog.e("CloudTcpChannelCallback", "rsp retcode is "+rsp.getRetcode()+" " +description);
					}
					if (null != callback) {
						callback.onSuccess(rsp.getRsp());
					}
				} else {
					WxLog.e("CloudTcpChannelCallback", "rsp getRsp is empty:"+description);
					if (null != callback) {
						callback.onError(0, "rsp getRsp is empty");
					}
				}
			} else {
				WxLog.e("CloudTcpChannelCallback", "result type is err:"+description);
				if (null != callback) {
					callback.onError(0, "result type is err");
				}
			}
		} else {
			// Reached for null results or for any count other than exactly one.
			WxLog.e("CloudTcpChannelCallback", "result is err:"+description);
			if (null != callback) {
				callback.onError(0, "result error:" + description);
			}
		}
	}

	@Override
	public void onError(int errCode, String errInfo) {
		if(callback != null){
			callback.onError(errCode, errInfo);
		}
	}

	@Override
	public void onProgress(int progress) {
		if(callback != null){
			callback.onProgress(progress);
		}
	}

}
