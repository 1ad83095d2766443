/*
 * Base class for the settings callbacks. onSuccess expects a CascRspSiteApp as the first value and
 * reads the JSON "code" field from its response data. Code 0 hands the raw data to the subclass's
 * parseData; any other code goes to the caller as onError with the server's code and message.
 * Errors and progress are forwarded unchanged.
 */
package com.alibaba.mobileim.settings;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.CascRspSiteApp;

import org.json.JSONException;
import org.json.JSONObject;

public abstract  class ResponseCallback  implements IWxCallback {
    /**
     * Package-private, so subclasses call it directly; every use checks for null.
     */
    IWxCallback callback;
    public ResponseCallback(IWxCallback callback){
        this.callback=callback;
    }
    
    @Override
    public void onError(int errCode, String description) {
        if(callback!=null){
            callback.onError(errCode, description);
        }
    }

    @Override
    public void onProgress(int progress) {
        if(callback!=null){
            callback.onProgress(progress);
        }
    }

    @Override
    public void onSuccess(Object... data) {
        // A first value that is not a CascRspSiteApp is reported as onError(0, "").
        if (data != null && data[0] instanceof CascRspSiteApp) {
            CascRspSiteApp response = (CascRspSiteApp) data[0];
            JSONObject codeObj;
            try {
                codeObj = new JSONObject(response.getRspData());
            // A response without "code" is dropped: neither parseData nor any callback method
            // runs.
            if (codeObj.has("code")) {
                    int code = codeObj.getInt("code");
                    // "message" is read before the code is checked, so a missing message throws
                    // and ends as onError(0, "") even when the code is 0.
                    String msg = codeObj.getString("message");
                    if (code == 0) {
                        parseData(response.getRspData());
                } else {
                    if (callback != null) {
                        callback.onError(code, msg);
                    }
                }
            }
            } catch (JSONException e) {
                if(callback!=null)
                    callback.onError(0, "");
            }
        }else if(callback!=null){
            callback.onError(0, "");
        }
    }
    
    /**
     * 解析返回码为0的响应数据
     */
    public abstract void parseData(String data);

}
