/*
 * Application object that sets up the third-party SDKs for each process and keeps app-wide state
 * in static fields. That state covers the application context, the logged-in user restored from
 * preferences, a bitmap and a string handed between screens, and the OpenIM handles.
 * attachBaseContext installs MultiDex before onCreate runs, and onCreate stores the context before
 * calling init. Tokens are fetched through one shared AsyncHttpClient by getNetToken, saved in
 * SharedPrefs under "m_token", and read back by getToken.
 */
package com.example.global;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.wxlib.util.SysUtil;
import com.baidu.mapapi.SDKInitializer;
import com.example.OpenIM.ChattingOperationCustomSample;
import com.example.OpenIM.CustomChatUi;
import com.example.OpenIM.NotificationInitSampleHelper;
import com.example.bean.AddressBean;
import com.example.bean.UserMessageBean;
import com.example.http.PerRequestContextHttpClient;
import com.example.utils.ApiUrls;
import com.example.utils.SharedPrefsUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONObject;
import org.xutils.x;

public class MyApplication extends MultiDexApplication {

    public static Context getContext() {
        return sContext;
    }

    public static Context sContext;
    private static Bitmap sBitmap;
    /**
     * Read from a JVM system property when one is set, otherwise the built-in default is used.
     */
    public static String SERVER_URL = System.getProperty("server.url", "http://www.server.example");
    private static boolean mIsLogin;
    public static final int SDK_VERSION = Build.VERSION.SDK_INT;
    /**
     * One client is shared by every token request; its timeout is set in init.
     */
    private static AsyncHttpClient sClient = new PerRequestContextHttpClient();
    /**
     * Guards getTokenFromServer so that a failed request is retried at most once per getNetToken
     * call.
     */
    private static boolean sTokenRetried;
    public static String sRegistrationId;
    public static UserMessageBean.DataEntity sUserData;
    private Gson mGson = new Gson();
    public static ArrayList<AddressBean.DataEntity> sAreaList;

    //缓存
    private static String sCache;

    //是否注册
    public static boolean sIsRegister;

    //IYWLoginService 该服务接口，负责登录、退出服务
    //用于存储openIM登录的对象
    public static IYWLoginService mLoginService;
    /**
     * 云旺服务的入口
     */
    public static YWIMKit mIMKit;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before init so that code run from init, and static helpers such as
        // getTokenFromServer that pass sContext to the client, have a context.
        sContext = getApplicationContext();
        init();
    }

    /**
     * 初始化OpenIM
     */
    private  void initOpenIM() {
        SysUtil.setApplication(this);
        // The TCMS service process gets no OpenIM setup at all; YWAPI.init runs only in the main
        // process, while the advice bindings below run in every other non-TCMS process too.
        if (!SysUtil.isTCMSServiceProcess(this)) {
            if (SysUtil.isMainProcess()) {
                System.out.println("YWAPI.init(this, APP_KEY);执行了111111");
                YWAPI.init(this, "YOUR_APP_KEY");
            }

            AdviceBinder.bindAdvice(PointCutEnum.NOTIFICATION_POINTCUT, NotificationInitSampleHelper.class);
            AdviceBinder.bindAdvice(PointCutEnum.CHATTING_FRAGMENT_POINTCUT, ChattingOperationCustomSample.class);
            AdviceBinder.bindAdvice(PointCutEnum.CHATTING_FRAGMENT_UI_POINTCUT, CustomChatUi.class);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files before onCreate, so classes outside the primary dex can
        // be loaded.
        MultiDex.install(this);
    }

    public void init() {
        // 从本地恢复已登录用户的信息
        if (sUserData == null) {
            String user = SharedPrefsUtils.getString("user_info", "");
            if (!TextUtils.isEmpty(user)) {
                // The stored value is the JSON form of the user entity, and restoring it also
                // marks the session as logged in.
                sUserData = mGson.fromJson(user, UserMessageBean.DataEntity.class);
                setLogin(true);
            }
        }
        // AsyncHttpClient timeouts are in milliseconds, so this is six seconds.
        sClient.setTimeout(6000);
        //初始化xutils3
        x.Ext.init(this);
        //初始化百度地图
        SDKInitializer.initialize(this);
        //初始化推送
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        //初始化openIM
        initOpenIM();

    }

    /**
     * 从网络获取最新的token
     */
    public static void getNetToken() {
        // Resets the retry guard first; otherwise an earlier failure-then-retry would leave no
        // retry for this new request.
        sTokenRetried = false;
        getTokenFromServer();
    }

    /**
     * 请求xutils3的网络请求时将token带过去
     *
     * @return 返回本地保存的token
     */
    public static String getToken() {
        // Returns an empty string when no token has been saved yet.
        String token = SharedPrefsUtils.getString("m_token", "");
        return token;
    }

    private static void getTokenFromServer() {
        sClient.get(sContext, ApiUrls.tokenUrl, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                try {
                    int status = jsonObject.getInt("status");
                    // The token is saved only when the body's status is 200; any other status
                    // leaves the saved token unchanged, and a missing field ends in the catch
                    // below with the same result.
                    if (status == 200) {
                        SharedPrefsUtils.putString("m_token",
                                jsonObject.getJSONObject("data").getString("token"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Example: the first request fails, so the flag goes from false to true and one
                // retry is sent; if that also fails the flag is already true and no more requests
                // are made. A success does not reset the flag; only getNetToken does.
                if (!sTokenRetried) {
                    sTokenRetried = true;
                    getTokenFromServer();
                }
            }
        });
    }

    public static YWIMKit getYWIMKit() {
        return mIMKit;
    }

    public static boolean isLogin() {
        return mIsLogin;
    }

    public static boolean isLoginOpenIM() {
        // Reports only whether the login service object has been assigned.
        return mLoginService != null;
    }

    public static void setLogin(boolean isLogin) {
        mIsLogin = isLogin;
    }

    public static Bitmap getBitmap() {
        return sBitmap;
    }

    public static void setBitmap(Bitmap bitmap) {
        // Shared handoff slot read by screens such as the image preview; the bitmap stays
        // referenced here until it is replaced or set to null.
        sBitmap = bitmap;
    }

    public static String getCache() {
        return sCache;
    }

    public static void setCache(String cache) {
        sCache = cache;
    }
}
