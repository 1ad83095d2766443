/*
 * Takes the user into the customer-service chat, logging into OpenIM first when needed. onCreate
 * shows a loading animation and either opens the chat directly or requests IM credentials from the
 * server. A 200 status stores the uid and password and calls loginIM, 4001 renews the token and
 * repeats the request, and any other status or a failed request closes the screen. loginIM creates
 * the kit, shares it through MyApplication, registers contact callbacks and logs in, and a
 * successful login leads to setChatting. Every ending hides the animation and finishes the
 * activity.
 */
package com.example.OpenIM;

import android.os.Bundle;
import android.view.View;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.EServiceContact;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.fundamental.widget.shortcutbadger.ShortcutBadger;
import com.alibaba.mobileim.YWLoginParam;
import com.example.administrator.chelezai.R;
import com.example.base.BaseSecondActivity;
import com.example.bean.IMUserBean;
import com.example.global.MyApplication;
import com.example.utils.ApiUrls;
import com.example.utils.ToastUtils;
import com.example.utils.UserInfoHelper;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class OpenIMServiceActivity extends BaseSecondActivity {
    private String mUid;
    private String mPwd;
    private YWIMKit mIMKit;
    private IYWLoginService mLoginService;
    private boolean mIsVisitor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showLoadingAnim();
        // setChatting reads MyApplication.mIMKit, so this shortcut relies on an earlier login
        // having stored the kit there.
        if(MyApplication.isLoginOpenIM()){
        	setChatting();
        }else{
            getIMUser();

        }
    }

	@Override
	public View initView() {
		return getLayoutInflater().inflate(R.layout.activity__openim_service, null);
	}

	@Override
	public void initData() {
		mIsVisitor=getIntent().getBooleanExtra("is_visitor", false);
		if(mIsVisitor){
			ToastUtils.showLongToast("你现在是游客身份噢");
		}
	}
	/**
	 * 获取OPenim账号密码
	 */
	public void getIMUser(){
		RequestParams params = new RequestParams();
		// Guests send only the token in the URL; signed-in users also send user_id.
		if(MyApplication.isLogin()){
			params.add("user_id", UserInfoHelper.getUserId());
		}
		mHttpClienter.post(ApiUrls.imUserUrl+
				MyApplication.getToken(), params, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						IMUserBean  imUserBean =mGsonFormater.fromJson(response.toString(), IMUserBean.class);;
						// Status is matched as a string, so only the exact values "200" and "4001"
						// reach those branches.
						switch (imUserBean.getStatus()) {
						case "200":
							mUid = imUserBean.getData().getUid();
	            	        mPwd = imUserBean.getData().getPwd();
							loginIM();
							break;
						case "4001":
							// Renews the token, then sends the same request again.
							MyApplication.getNetToken();
							getIMUser();
							break;
						default:
							hideLoadingAnim();
							finish();
							break;
						}			
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject response) {
						hideLoadingAnim();
						finish();
					}
				});
	}
	
	/**
	 * 登录openim
	 * */
	public void loginIM(){
    	/*初始化YWIMKit*/
        mIMKit = (YWIMKit) YWAPI.getIMKitInstance(mUid,
                "YOUR_APP_KEY");
    		// Stored globally because setChatting opens the chat through MyApplication.mIMKit, not
    		// this field.
    		MyApplication.mIMKit = mIMKit;
        //登录
        mLoginService = mIMKit.getLoginService();
        // initContactCallbacks gets the kit through MyApplication.getYWIMKit and registers nothing
        // when that is null.
        UserProfileSampleHelper.initContactCallbacks();
        YWLoginParam loginParam = YWLoginParam.createLoginParam(mUid, mPwd);

        //可以获取未读消息数
        mIMKit.getConversationService().getAllUnreadCount();

        UserProfileSampleHelper.initContactCallbacks();
        System.out.println("OPenActivity->UserProfileSampleHelper初始化了");
        mLoginService.login(loginParam, new IWxCallback() {
            @Override
            public void onSuccess(Object... arg0) {
            	// The login service is published only after a successful login.
            	MyApplication.mLoginService=mLoginService;
            	setChatting();     
            	
            }
            @Override
            public void onProgress(int progress) {
            	System.out.println("onProgress");
            }
            @Override
            public void onError(int errCode, String desc) {
            	System.out.println("onErrorerrCode="+desc);
            	hideLoadingAnim();
            	finish();
            }
        });
	}
	  
	public void setChatting(){
		System.out.println("setChatting走了");
	       EServiceContact contact = new EServiceContact("乐享小助手", 0);
	       // The chat targets the EServiceContact built above; UserProfileSampleHelper gives ids
	       // containing this name a local avatar.
	       mIntent = MyApplication.mIMKit.getChattingActivityIntent(contact);
	       // Clears the launcher icon's unread badge before the chat opens.
	       ShortcutBadger.removeCount(this);
	       System.out.println("清除了");
	       startActivity(mIntent);
	       hideLoadingAnim();
	       // Finishing keeps this loading screen out of the back stack, so leaving the chat
	       // returns to the previous screen.
	       finish();
	}
}
