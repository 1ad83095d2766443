/*
 * Runs at app start and decides which screen comes next. It clears stored user info, installs a
 * custom JPush notification layout, registers a message receiver, records the push registration ID
 * and then reads the saved credentials. With a name, a password and a network, it sends a login
 * request and polls MyApplication.isLogin() until the 200 response sets it, then opens
 * MainActivity. A failed request or no network falls back to the cached login response, and any
 * other login status opens LoginActivity. Without credentials it opens GuildActivity while
 * guild_state is false and MainActivity once it is true.
 */
package com.example.user_enter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.example.administrator.chelezai.MainActivity;
import com.example.administrator.chelezai.R;
import com.example.bean.UserMessageBean;
import com.example.cache.DbCacheHelper;
import com.example.global.MyApplication;
import com.example.http.PerRequestContextHttpClient;
import com.example.utils.ApiUrls;
import com.example.utils.AppUtils;
import com.example.utils.NetworkUtils;
import com.example.utils.SharedPrefsUtils;
import com.example.utils.TimerUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.PersistentCookieStore;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;
import org.xutils.x;

public class FlashActivity extends Activity {

	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";

	private MessageReceiver mMessageReceiver;
	private Intent mIntent;

	private String mUserName;
	private String mUserPassword;
	public Gson gson;
	public AsyncHttpClient client;
	private String mMsgType;
	private int mType;
	/**
	 * Set by the polling task the first time it sees a logged-in state. MainActivity is then
	 * started at most once, even if the timer fires again before cancelTimer takes effect.
	 */
	private boolean isLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		init();

		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// The receiver is registered in init on every start, so it is unregistered here to match.
		// The timer is cancelled in case delayOperation is still polling when the activity ends by
		// another path.
		unregisterReceiver(mMessageReceiver);
		TimerUtils.cancelTimer();
		super.onDestroy();
	}

	private void init() {
		x.view().inject(this);
		gson = new Gson();
		// Requests time out after 5000 ms, and cookies are kept across launches in a
		// PersistentCookieStore.
		client = new PerRequestContextHttpClient();
		client.setTimeout(5000);
		PersistentCookieStore mHttpsCertInterceptor = new PersistentCookieStore(this);
		client.setCookieStore(mHttpsCertInterceptor);

		SharedPrefsUtils.clearUserInfo();
		//推送设置图标
		CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(this, R.layout.item__jpush_notitfication, R.id.icon, R.id.title, R.id.text);
		builder.statusBarDrawable = R.mipmap.notify_logo;
		builder.layoutIconDrawable = R.mipmap.notify_logo;
		JPushInterface.setPushNotificationBuilder(1,builder);

		Calendar ca = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String nowtime = sdf.format(ca.getTime());
		// Kept so it can be forwarded to MainActivity on the polled-login path and the post-guide
		// path.
		mMsgType=getIntent().getStringExtra("msg_type");
		System.out.println("FlashActivity--->mMsgType="+mMsgType);
			// Runs before initData, so the JPush registration ID is already in MyApplication when
			// login() sends it as registration_id.
			registerMessageReceiver();
	}

	private void initData() {
		mUserName = SharedPrefsUtils.getString("userName", "");
		mUserPassword = SharedPrefsUtils.getString("userPassword", "");
		// Both saved values must be non-empty for an automatic login. FindPasswordActivity blanks
		// the stored password after a reset from a signed-in state, which sends the next start
		// down the else branch.
		if (!TextUtils.isEmpty(mUserName) && !TextUtils.isEmpty(mUserPassword)) {
			if (NetworkUtils.isNetworkAvailable(this)
					&& NetworkUtils.isNetworkConnected(this)) {
				// The polling task is started before the request. After a 200 response it is the
				// task, not the login callback, that opens MainActivity.
				delayOperation();
				login();
			} else {// 断网情况下，则使用缓存数据
				// Offline, the last login response cached under the login URL supplies the user
				// data. MainActivity opens even when nothing is cached, and sUserData is then left
				// unchanged.
				String content = DbCacheHelper.loadContent(ApiUrls.loginUrl);
				if (!TextUtils.isEmpty(content)) {
					MyApplication.sUserData = gson.fromJson(content,
							UserMessageBean.class).getData();
				}
				mIntent = new Intent(getApplicationContext(), MainActivity.class);
				startActivity(mIntent);
				finish();
			}
		} else {
			//未看过引导页则跳转到向导页
			boolean isFirst = SharedPrefsUtils.getBoolean("guild_state", false);
			// guild_state is false, which is also the default when it has never been written, so
			// the guide is shown.
			if (!isFirst) {
				mIntent = new Intent(this, GuildActivity.class);
			} else {
				mIntent=new Intent(this,MainActivity.class);
				if (mMsgType!=null) {
				mIntent.putExtra("msg_type",mMsgType);
			}
			AppUtils.fetchUserAndLogin();
			}
			startActivity(mIntent);
			finish();
		}
	}

	/** 延迟操作 */
	private void delayOperation() {
		TimerUtils.runOnUiThreadRepeated(FlashActivity.this, 100, 100,
				new Runnable() {
                    @Override
					public void run() {
						if (MyApplication.isLogin()) {
							TimerUtils.cancelTimer();
                            if (!isLogin) {
                                isLogin = true;
                                mIntent = new Intent(FlashActivity.this, MainActivity.class);
                                mIntent.putExtra("msg_type",mMsgType);
                                AppUtils.fetchUserAndLogin();
                                startActivity(mIntent);
                                finish();
                            }

						}
					}
				});
	}

	private void login() {
		RequestParams params = new RequestParams();
		params.put("user_name", mUserName);
		params.put("user_code", mUserPassword);
		params.put("registration_id", MyApplication.sRegistrationId);

		client.post(this, ApiUrls.loginUrl
				+ MyApplication.getToken(), params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
										JSONObject response) {
				UserMessageBean mUserMessageBean = gson.fromJson(
						response.toString(), UserMessageBean.class);
				switch (mUserMessageBean.getStatus()) {
					case 200:
						// On 200 the response data becomes the app's user data and the login flag
						// is set. The delayOperation task sees this on its next run.
						SharedPrefsUtils.clearUserInfo();
						// 赋值
						MyApplication.sUserData = mUserMessageBean.getData();
						// 设置登录状态
						MyApplication.setLogin(true);
						SharedPrefsUtils.saveUserInfo();
						break;
					case 4001:
						MyApplication.getNetToken();
						// Sends the same credentials again after requesting a new token.
						login();
						break;
					default:
						// Any other status skips the automatic login and sends the user to the
						// manual login screen.
						mIntent = new Intent(FlashActivity.this,
								LoginActivity.class);
						startActivity(mIntent);
						finish();
						break;
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
										Throwable throwable, JSONObject errorResponse) {
				// Same cache fallback as the offline branch in initData.
				String content = DbCacheHelper.loadContent(ApiUrls.loginUrl);
				if (!TextUtils.isEmpty(content)) {
					MyApplication.sUserData = gson.fromJson(content,
							UserMessageBean.class).getData();
				}
				mIntent = new Intent(getApplicationContext(), MainActivity.class);
				startActivity(mIntent);
				finish();
			}
		});
	}

	/** 注册消息广播接收器 */
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// Priority 1000 puts this receiver ahead of lower-priority receivers for ordered
		// broadcasts of this action.
		filter.setPriority(1000);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);

		String id = JPushInterface.getRegistrationID(this);
		if (!TextUtils.isEmpty(id)) {
			MyApplication.sRegistrationId = id;
		}
	}


	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				// Stores the KEY_EXTRAS int extra in mType, or 0 when the extra is absent.
				mType = intent.getIntExtra(KEY_EXTRAS, 0);
			}
		}
	}

}
