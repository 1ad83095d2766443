/*
 * Fetches an OpenIM account from the server and logs into it. fetchUserAndLogin posts to the IM
 * user URL with the current token and parses the reply with a shared Gson. On status 200 it passes
 * the uid and password to loginIM; on 4001 it requests a token and calls itself again. loginIM
 * sets the kit on MyApplication at once, but stores the login service only when login succeeds.
 */
package com.example.utils;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.example.OpenIM.UserProfileSampleHelper;
import com.example.bean.IMUserBean;
import com.example.global.MyApplication;
import com.example.http.PerRequestContextHttpClient;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * 应用级的后台任务
 */
public class AppUtils {

    /**
     * One client and one Gson are shared by every call; the client gives each request its own
     * HttpContext.
     */
    private static AsyncHttpClient sClient = new PerRequestContextHttpClient();
    private static Gson sGson = new Gson();

    static {
        // A 6000 ms timeout, set once when the class loads.
        sClient.setTimeout(6000);
    }

    /**
     * 后台获取客服账号并登录OpenIM（同 OpenIMServiceActivity，但不打开聊天页面）。
     * 登录成功后 MyApplication.mIMKit / mLoginService 指向该账号；已登录时不再登录。
     * 须在主线程调用。
     */
    public static void fetchUserAndLogin() {
        if (MyApplication.isLoginOpenIM()) {
            return;
        }
        RequestParams params = new RequestParams();
        // 游客不带 user_id
        if (MyApplication.isLogin()) {
            params.add("user_id", UserInfoHelper.getUserId());
        }
        // The token is appended to the URL rather than sent as a parameter.
        sClient.post(ApiUrls.imUserUrl + MyApplication.getToken(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                IMUserBean imUserBean = sGson.fromJson(response.toString(), IMUserBean.class);
                // Any status other than "200" or "4001" ends the call with no action.
                if ("200".equals(imUserBean.getStatus())) {
                    loginIM(imUserBean.getData().getUid(), imUserBean.getData().getPwd());
                } else if ("4001".equals(imUserBean.getStatus())) {
                    // The retry reads getToken() again when it builds its URL.
                    MyApplication.getNetToken();
                    fetchUserAndLogin();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                // Failure is only logged; no retry happens on this path.
                AppLog.logWarn("获取OpenIM账号失败: " + throwable);
            }
        });
    }

    /** 登录openim，成功后才保存登录服务 */
    private static void loginIM(String uid, String pwd) {
        // mIMKit points at this account before the login result is known, while mLoginService
        // keeps its earlier value until onSuccess runs.
        YWIMKit imKit = YWAPI.getIMKitInstance(uid, "YOUR_APP_KEY");
        MyApplication.mIMKit = imKit;
        UserProfileSampleHelper.initContactCallbacks();
        final IYWLoginService loginService = imKit.getLoginService();
        loginService.login(YWLoginParam.createLoginParam(uid, pwd), new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                MyApplication.mLoginService = loginService;
            }

            @Override
            public void onError(int errCode, String desc) {
                AppLog.logWarn("OpenIM登录失败: " + desc);
            }

            @Override
            public void onProgress(int progress) {
            }
        });
    }
}
