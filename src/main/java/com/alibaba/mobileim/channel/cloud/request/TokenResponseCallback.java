/*
 * Handles the reply to a cloud token request. The reply's token string is parsed as JSON carrying
 * uniqkey, token and expire. These values and the current time are stored on the IEgoAccount, and
 * then the wrapped callback gets onSuccess with no arguments. A missing, null or unparsable reply,
 * or one lacking any of the three keys, becomes onError(255, "").
 */
package com.alibaba.mobileim.channel.cloud.request;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspGetToken;
import com.alibaba.mobileim.channel.service.IEgoAccount;
import com.alibaba.mobileim.channel.util.WxLog;

import org.json.JSONException;
import org.json.JSONObject;

class TokenResponseCallback implements IWxCallback {

	private IWxCallback callback;
	private IEgoAccount account;

	TokenResponseCallback(IWxCallback callback, IEgoAccount account) {
		this.callback = callback;
		this.account = account;
	}

	@Override
	public void onSuccess(Object... results) {
		if (null == results || results.length != 1 || null == results[0]) {
			onError(255, "");
			return;
		}
		ImRspGetToken notify= (ImRspGetToken) results[0];
		if(null!=notify){
			WxLog.v("MyReqGetTokenNotify",
					"ReqGetToken retcode:" + notify.getRetcode() + " type:" + (int) notify.getType());
		}
		if(null==notify){
			onError(255, "");
			return;
		}
		String tokenStr = notify.getToken();
		try {
			if (!TextUtils.isEmpty(tokenStr)) {
				JSONObject json = new JSONObject(tokenStr);
				if (null != json) {
					String ukey = json.getString("uniqkey");
					String token = json.getString("token");
					// isTokenExpired treats this value as seconds.
					long expire = json.getLong("expire");
					if (account != null) {
						// Storage errors are only logged, and the callback is still told the token
						// request succeeded.
						try {
							account.setCloudUniqKey(ukey);
							account.setCloudExpire(expire);
							account.setCloudToken(token);
							// Stamped with local time at receipt; expiry is measured from this
							// moment.
							account.setCloudTokenTime(System.currentTimeMillis());
						} catch (Exception e) {
							WxLog.e("WxException", e.getMessage(), e);
						}
					}
					if (null != callback) {
						callback.onSuccess();
					}
					return;
				}
			}
		} catch (JSONException e) {

			WxLog.e("WxException", e.getMessage(),e);
		}
		// Reached when the token string is empty, or when JSON parsing or a key lookup throws.
		onError(255, "");
	}

	@Override
	public void onError(int errCode, String errInfo) {
		if (null != callback) {
			callback.onError(errCode, errInfo);
		}
	}

	@Override
	public void onProgress(int progress) {

	}
	
}
