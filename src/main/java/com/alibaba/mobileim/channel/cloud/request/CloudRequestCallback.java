/*
 * Base callback for cloud requests that first makes sure the account holds a usable cloud token,
 * then lets a subclass build and send its request, and finally turns the reply bytes into text.
 * request() checks the token and unique key stored on egoAccount and their expiry, and fetches a
 * fresh token through TokenResponseCallback when needed. In both cases it then calls
 * onRequestReady. The subclass passes its parameter to sendRequest, which sends it through
 * CloudRequestSender under getCmd(), with this object as the reply callback. decryptResponse
 * accepts plain JSON as is, tries EncodeUtil decoding plus AES with a key derived from the stored
 * token otherwise, and falls back to the raw bytes.
 */
package com.alibaba.mobileim.channel.cloud.request;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.ChannelContext;
import com.alibaba.mobileim.channel.ChannelService;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.service.IEgoAccount;
import com.alibaba.mobileim.channel.util.ChannelUtil;
import com.alibaba.mobileim.channel.util.EncodeUtil;
import com.alibaba.mobileim.channel.util.KeyUtil;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.wxlib.util.Base64Util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * 漫游请求回调基类，负责获取token、发送请求以及解密响应
 */
public abstract class CloudRequestCallback implements IWxCallback {

	protected ChannelContext account;
	protected IEgoAccount egoAccount;
	protected IWxCallback api;
	/**
	 * Read from CloudConfig when the object is built. When true, request() skips all token
	 * handling and decryptResponse reads the reply bytes directly as UTF-8.
	 */
	protected boolean skipEncryption = CloudConfig.skipEncryption;
	protected int cmd;
	protected int retryCount;
	protected CloudTimer timer;

	public CloudRequestCallback(ChannelContext account, int cmd, IWxCallback callback) {
		this.account = account;
		this.api = callback;
		// Token, unique key, token time and expiry are all read from and written to this account
		// object later on.
		this.egoAccount = account.getEgoAccount();
		this.cmd = cmd;
	}

	@Override
	public void onError(int errCode, String errInfo) {
		if (null != api) {
			api.onError(errCode, errInfo);
		}
	}

	@Override
	public void onProgress(int progress) {
		if (api != null) {
			api.onProgress(progress);
		}
	}

	/**
	 * No-op by default; subclasses may override it.
	 */
	public void onEncryptionSet(boolean skip) {

	}

	public boolean isSkipEncryption() {
		return skipEncryption;
	}

	protected abstract int getCmd();

	protected abstract void onRequestReady(boolean isRetry);

	/**
	 * On success TokenResponseCallback has already stored the new token fields on egoAccount, so
	 * onRequestReady(false) runs against fresh values. On failure the error code is kept, but the
	 * info text is replaced by an empty string.
	 */
	protected void requestToken() {
		TokenResponseCallback getTokenCb = new TokenResponseCallback(new IWxCallback() {

			@Override
			public void onSuccess(Object... result) {
				onRequestReady(false);
			}

			@Override
			public void onError(int errCode, String errInfo) {
				WxLog.i("CloudRequestCallback.api", "request token fail");
				CloudRequestCallback.this.onError(errCode, "");
			}

			@Override
			public void onProgress(int progress) {

			}
		}, egoAccount);
		ChannelService.getInstance().reqGetToken(account, getTokenCb, WXType.WXAppTokenType.cloudSync, 10, null);
	}

	private boolean isTokenExpired() {
		boolean result = true;
		try {
			// Token time is in milliseconds and expiry in seconds. Example: time 1,000,000 and
			// expiry 3600 give a token valid until 4,600,000 ms. If reading either value throws,
			// result stays true and the token counts as expired.
			if (System.currentTimeMillis() < egoAccount.getCloudTokenTime()
					+ egoAccount.getCloudExpire() * 1000L) {
				result = false;
			}
		} catch (Exception e) {
			WxLog.e("WxException", e.getMessage(), e);
		}
		return result;
	}

	public void request() {
		if (skipEncryption) {
			onRequestReady(false);
		} else {
			try {
				// A token is fetched when the unique key or token is empty, or when the token has
				// expired. Otherwise the request goes ahead with the cached token.
				if (TextUtils.isEmpty(egoAccount.getCloudUniqKey())
						|| TextUtils.isEmpty(egoAccount.getCloudToken()) || isTokenExpired()) {
					requestToken();
				} else {
					onRequestReady(false);
				}
			} catch (Exception e) {
				// Any exception from the account getters is treated like a missing token.
				requestToken();
				WxLog.w("CloudRequestCallback", "request", e);
			}
		}
	}

	protected void sendRequest(String param) {
		WxLog.d("CloudRequestCallback", "param:" + param + " cmd:" + getCmd());
		CloudRequestSender.send(account, this, getCmd(), param);
	}

	protected String getEncodedUserId() {
		return Base64Util.fetchEcodeLongUserId(ChannelUtil.getLongUserId(account.getUserId()));
	}

	protected String decryptResponse(byte[] param) {
		String result = null;

		// A null reply returns null.
		if (param != null) {
			if (isSkipEncryption()) {
				// If UTF-8 were unsupported here, the code would fall through to the JSON and
				// decryption attempts below.
				try {
					return new String(param, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					WxLog.w("CloudRequestCallback", "decryptCloudResponse", e);
					WxLog.e("WxSdk", e.getMessage(), e);
				}
			}
			String key = null;
			try {
				try {
					// 服务端不加密，直接返回
					String dataEncodeByBase64 = new String(param);
					// The parse result is thrown away. A successful parse only shows that the
					// server sent plain JSON, so the text is returned unchanged.
					new JSONObject(dataEncodeByBase64);
					return dataEncodeByBase64;
				} catch (Exception e) {
					// 解密过程
					byte[] decodeData = EncodeUtil.decode(param, 0);
					// The AES key comes from the current cloud token, so the token must still be
					// the one the server used for this reply.
					key = KeyUtil.deriveKey(egoAccount.getCloudToken());
					byte[] reqBytes = aesDecrypt(decodeData, key);
					if (IMChannel.DEBUG) {
						WxLog.d("CloudRequestCallback", "decryptCloudResponse:" + new String(reqBytes, "UTF-8"));
					}
					// aesDecrypt returns null on bad padding, a bad key or a missing algorithm. In
					// that case, and after any exception caught below, the raw bytes are returned
					// as UTF-8 text.
					if (reqBytes != null) {
						return new String(reqBytes, "UTF-8");
					}
				}
			} catch (UnsupportedEncodingException e) {
				WxLog.e("WxException", e.getMessage(), e);
			} catch (IllegalBlockSizeException e) {
				// IllegalBlockSizeException is the only cipher error passed up from aesDecrypt,
				// and it is logged here with the undecoded input.
				WxLog.e("CloudRequestCallback", new String(param));
			} catch (Exception e) {
				WxLog.e("WxException", e.getMessage(), e);
			}
			// 解密失败时按原始内容返回
			try {
				result = new String(param, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				WxLog.e("WxException", e1.getMessage(), e1);
			}
		}
		return result;
	}

	/**
	 * AES方式解密
	 */
	private static byte[] aesDecrypt(byte[] data, final String pass)
			throws IllegalBlockSizeException {
		// AES in ECB mode with PKCS5 padding, so no IV is needed.
		SecretKeySpec skeySpec = buildAesKey(pass);
		Cipher cipher;
		try {
			cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec);
			return cipher.doFinal(data);
		} catch (NoSuchAlgorithmException e) {
			WxLog.e("WxException", e.getMessage(), e);
		} catch (NoSuchPaddingException e) {
			WxLog.e("WxException", e.getMessage(), e);
		} catch (BadPaddingException e) {
			WxLog.e("WxException", e.getMessage(), e);
		} catch (InvalidKeyException e) {
			WxLog.e("WxException", e.getMessage(), e);
		}
		return null;
	}

	/**
	 * aes方式生成密钥
	 */
	private static SecretKeySpec buildAesKey(String pass) {
		byte[] raw = null;
		if (pass == null)
			pass = "";
		// The pass is right-padded with '0' or cut to 32 characters. Example: a 20-character token
		// gets 12 zeros, and null gives 32 zeros. ASCII input gives a 32-byte (256-bit) key, while
		// non-ASCII characters produce more bytes, which cipher.init rejects with
		// InvalidKeyException.
		final int AES_KEY_MAX_LEN = 32;// 256bit
		StringBuffer buffer = new StringBuffer(AES_KEY_MAX_LEN);
		buffer.append(pass);
		while (buffer.length() < AES_KEY_MAX_LEN)
			buffer.append("0");
		if (buffer.length() > AES_KEY_MAX_LEN)
			buffer.setLength(AES_KEY_MAX_LEN);
		try {
			raw = buffer.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			WxLog.e("WxException", e.getMessage(), e);
		}
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		return skeySpec;
	}


}
