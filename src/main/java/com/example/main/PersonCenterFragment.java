/*
 * Runs the personal-center screen: the user's profile header, badge counts for orders and
 * notifications, and a sliding label that summarises flash-buy orders. initData fills the profile
 * through loginOperation, which sends two independent requests, getDataFromServer and
 * getNotification; their success handlers set the badges, and a 4001 status makes each request
 * refresh the token and ask again. Every tappable view shares one ClickHandler, which sends
 * logged-out users to login; screens started for a result lead onActivityResult to reload only the
 * part they affect. A repeating timer and the shared mIsHiddent flag slide the flash label mostly
 * out of view, and a tap brings it back. A background photo, picked or taken and then cropped, is
 * uploaded by postBg.
 */
package com.example.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.address.MyAddressActivity;
import com.example.administrator.chelezai.MainActivity;
import com.example.administrator.chelezai.R;
import com.example.base.BaseSecondFragment;
import com.example.bean.GetIsNewMsgBean;
import com.example.bean.NotificationBean;
import com.example.car_manager.MyCarActivity;
import com.example.flash.FlashListActivity;
import com.example.global.MyApplication;
import com.example.notification.NotificationActivity;
import com.example.order_from.OrderListActivity;
import com.example.person_center.BreakSearchActivity;
import com.example.person_center.MyLikeActivity;
import com.example.person_center.MyReservationActivity;
import com.example.setting.MemberActivity;
import com.example.setting.SettingActivity;
import com.example.setting.UserMessageActivity;
import com.example.shop.ShopActivity;
import com.example.trading_manager.AfterServeActivity;
import com.example.user_enter.LoginActivity;
import com.example.utils.ApiErrorHandler;
import com.example.utils.ApiUrls;
import com.example.utils.BitmapEncoder;
import com.example.utils.BitmapUtils;
import com.example.utils.CameraUtils;
import com.example.utils.DialogUtils;
import com.example.utils.ImageLoader2;
import com.example.utils.PermissionUtils;
import com.example.utils.SharedPrefsUtils;
import com.example.utils.TimerUtils;
import com.example.utils.UserInfoHelper;
import com.example.wallet.MyWalletActivity;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

/**
 * Inherits mHttpClienter, mGsonFormater and mIntent from BaseSecondFragment; every request and
 * navigation below goes through those shared members.
 */
public class PersonCenterFragment extends BaseSecondFragment {

    @ViewInject(R.id.iv_bg)
    private ImageView ivBg;
    @ViewInject(R.id.iv_un_back)
    private ImageView ivUnBack;
    @ViewInject(R.id.tv_un_break)
    private TextView tvUnBreak;
    @ViewInject(R.id.rl_login)
    private RelativeLayout rlLogin;
    @ViewInject(R.id.iv_back)
    private ImageView ivBack;
    @ViewInject(R.id.tv_break)
    private TextView tvBreak;
    @ViewInject(R.id.iv_user)
    private ImageView ivUser;
    @ViewInject(R.id.tv_user_name)
    private TextView tvUserName;
    @ViewInject(R.id.iv_level)
    private ImageView ivLevel;
    @ViewInject(R.id.tv_person_car)
    private TextView tvPersonCar;
    @ViewInject(R.id.rl_wallet)
    private RelativeLayout rlWallet;
    @ViewInject(R.id.iv_flash_enter)
    private ImageView ivFlashEnter;
    @ViewInject(R.id.sv_container)
    private ScrollView svContainer;
    @ViewInject(R.id.tv_flash_sum)
    private TextView tvFlashSum;
    @ViewInject(R.id.tv_un_pay)
    private TextView tvUnPay;
    @ViewInject(R.id.tv_un_take)
    private TextView tvUnTake;
    @ViewInject(R.id.tv_un_after)
    private TextView tvUnAfter;
    @ViewInject(R.id.tv_un_notification)
    private TextView tvUnNotification;
    @ViewInject(R.id.ll_all_order)
    private RelativeLayout llAllOrder;
    @ViewInject(R.id.ll_wait_pay)
    private RelativeLayout llWaitPay;
    @ViewInject(R.id.ll_wait_take)
    private RelativeLayout llWaitTake;
    @ViewInject(R.id.ll_after_server)
    private RelativeLayout llAfterServe;
    @ViewInject(R.id.rl_steward)
    private RelativeLayout rlSteward;
    @ViewInject(R.id.rl_take)
    private RelativeLayout rlTake;
    @ViewInject(R.id.rl_reservation)
    private RelativeLayout rlReservation;
    @ViewInject(R.id.rl_car)
    private RelativeLayout rlCar;
    @ViewInject(R.id.rl_notification)
    private RelativeLayout rlNotification;
    @ViewInject(R.id.rl_like)
    private RelativeLayout rlLike;
    @ViewInject(R.id.rl_setting)
    private RelativeLayout rlSetting;
    @ViewInject(R.id.rl_un_login)
    private RelativeLayout rlUnLogin;
    @ViewInject(R.id.tv_login)
    private TextView tvLogin;

    /**
     * Set in initData; ClickHandler and the photo flow use it as the Context for intents and
     * dialogs, so clicks before initData would pass null.
     */
    private FragmentActivity mActivity;

    /**
     * Request codes for startActivityForResult that onActivityResult matches on; they must stay
     * distinct from each other and from the photo codes 3001 to 3003 handled there.
     */
    private final int REQUEST_USER_MSG_CODE = 1001;
    private final int REQUEST_UNREAD_CODE = 1002;
    private final int REQUEST_LOGIN_CODE = 1003;
    private final int REQUEST_MY_CAR_CODE = 1004;
    private final int REQUEST_UNREAD_NOTIFICATION_CODE = 1005;

    /**
     * Last notification list the server returned; setNotification needs its size to compute the
     * unread badge.
     */
    private ArrayList<NotificationBean.DataEntity> mNotificationList;
    /**
     * Number of read entries (is_read not 0) in mNotificationList, reset to 0 at the start of
     * every getNotification.
     */
    private int mCount;
    /**
     * True when no unread notification exists; an empty list also counts as all read, because
     * mCount 0 equals size 0.
     */
    private boolean mIsRead = true;

    /**
     * Timer ticks since the label was last shown; it is static, so every instance of this fragment
     * shares one counter.
     */
    static int tickCount = 0;
    /**
     * True while the flash label is slid out; it guards hidden() so the slide-out animation never
     * runs twice in a row.
     */
    boolean mIsHiddent;

    @Override
    public View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity__person_center, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Slides the flash label away on each start if it is showing, so the screen always opens
        // with it tucked aside.
        if (!mIsHiddent) {
            hidden();
            mIsHiddent = true;
        }

        // For a logged-out user, hides all four badges, shows the logged-out header and scrolls to
        // the top; the logged-in header comes back only through the login result in
        // onActivityResult.
        if (!MyApplication.isLogin()) {
            tvUnTake.setVisibility(View.GONE);
            tvUnPay.setVisibility(View.GONE);
            tvUnAfter.setVisibility(View.GONE);
            tvUnNotification.setVisibility(View.GONE);
            tvFlashSum.setText("请登录查看噢");
            rlLogin.setVisibility(View.GONE);
            rlUnLogin.setVisibility(View.VISIBLE);
            svContainer.scrollTo(0, 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the repeating task that initTimer scheduled through TimerUtils, so its runnable no
        // longer touches this fragment's views.
        TimerUtils.cancelTimer();
    }

    private void initTimer() {
        // TimerUtils is given 0 and 1000 and runs the runnable repeatedly on the UI thread, which
        // allows the view calls inside it.
        TimerUtils.runOnUiThreadRepeated(getActivity(), 0, 1000, new Runnable() {
            @Override
            public void run() {
                tickCount++;
                // The test is == 5, not >= 5, so it fires once per reset: the count keeps climbing
                // with no further effect until a tap on the label sets it back to 0.
                if (tickCount == 5 && !mIsHiddent) {
                    hidden();
                    mIsHiddent = true;
                }
            }
        });
    }

    @Override
    public void initData() {
        // initData runs again when the user-info screen returns 5001, and each run calls initTimer
        // once more.
        mActivity = getActivity();
        initTimer();
        if (!mIsHiddent) {
            hidden();
            mIsHiddent = true;
        }
        // A logged-in user gets the profile and both badge requests; otherwise only the
        // placeholder prompt is put on the flash label.
        if (MyApplication.isLogin()) {
            loginOperation();
        } else {
            tvFlashSum.setText("请登录查看噢");
        }
    }

    /**
     * Left empty because loading starts from loginOperation, which runs only for a logged-in user.
     */
    @Override
    public void initNetWork() {

    }

    private void loginOperation() {
        // Used both on first load and after a successful login, so it must re-read every profile
        // field from UserInfoHelper.
        tvUserName.setText(UserInfoHelper.getNickname());
        tvPersonCar.setText(UserInfoHelper.getCarName());
        ImageLoader2.displayCircle(ivUser, UserInfoHelper.getSelfPhoto());
        // The background image is shown only when one is stored; otherwise the layout's default
        // image stays.
        if (UserInfoHelper.getBackgroundImage() != null) {
            ImageLoader2.display(ivBg, UserInfoHelper.getBackgroundImage(), true);
        }

        // Levels "1" to "5" map to the five VIP icons; any other value leaves the icon unchanged.
        switch (UserInfoHelper.getUserLevel()) {
            case "1":
                ivLevel.setImageResource(R.mipmap.vip1);
                break;
            case "2":
                ivLevel.setImageResource(R.mipmap.vip2);
                break;
            case "3":
                ivLevel.setImageResource(R.mipmap.vip3);
                break;
            case "4":
                ivLevel.setImageResource(R.mipmap.vip4);
                break;
            case "5":
                ivLevel.setImageResource(R.mipmap.vip5);
                break;
        }

        // The two requests run independently and each updates its own badges, so they may finish
        // in either order.
        getDataFromServer();

        getNotification();
    }

    private void getNotification() {
        // Cleared before the request so that counts from an earlier response do not add to this
        // one.
        mCount = 0;
        RequestParams params = new RequestParams();
        // user_id is sent only when logged in; the token is always appended to the URL.
        if (MyApplication.isLogin()) {
            params.add("user_id", UserInfoHelper.getUserId());
        }
        mHttpClienter.post(ApiUrls.notifyListUrl + MyApplication.getToken(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                NotificationBean bean = mGsonFormater.fromJson(response.toString(), NotificationBean.class);
                switch (bean.getStatus()) {
                    case 200:
                        mNotificationList = bean.getData();

                        // Example: is_read values 1,0,1,1,0 give mCount 3 and mIsRead false, and
                        // the badge shows 5 - 3 = 2.
                        for (int i = 0; i < mNotificationList.size(); i++) {
                            if (mNotificationList.get(i).getIs_read() == 0) {
                                mIsRead = false;
                            } else {
                                mCount = mCount + 1;
                            }
                        }

                        // This is the only place that sets mIsRead back to true; for example, 4
                        // read out of 4 gives mCount 4, which equals the size, and the badge is
                        // hidden.
                        if (mCount == mNotificationList.size()) {
                            mIsRead = true;
                        }

                        setNotification();
                        break;

                    // 4001 triggers MyApplication.getNetToken() and then the same request again;
                    // each further 4001 response leads to one more request, and any other status
                    // leaves the badge as it was.
                    case 4001:
                        MyApplication.getNetToken();
                        getNotification();
                        break;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // The badge stays as it is; the next load asks the server again.
            }
        });
    }

    private void setNotification() {
        if (mIsRead) {
            tvUnNotification.setVisibility(View.GONE);
        } else {
            tvUnNotification.setVisibility(View.VISIBLE);
            // The unread count is the list size minus the read entries counted in mCount.
            tvUnNotification.setText((mNotificationList.size() - mCount) + "");
        }
    }

    @Override
    public void initListener() {
        // One handler serves all 22 views and branches on the view id; tvLogin and ivFlashEnter
        // have no case of their own, so they act only through the logged-out redirect to login.
        ClickHandler clickHandler = new ClickHandler();
        tvLogin.setOnClickListener(clickHandler);
        rlLogin.setOnClickListener(clickHandler);
        tvBreak.setOnClickListener(clickHandler);
        tvUnBreak.setOnClickListener(clickHandler);
        rlWallet.setOnClickListener(clickHandler);
        ivUser.setOnClickListener(clickHandler);
        llAllOrder.setOnClickListener(clickHandler);
        llWaitPay.setOnClickListener(clickHandler);
        llWaitTake.setOnClickListener(clickHandler);
        llAfterServe.setOnClickListener(clickHandler);
        ivBack.setOnClickListener(clickHandler);
        ivUnBack.setOnClickListener(clickHandler);
        rlSteward.setOnClickListener(clickHandler);
        rlNotification.setOnClickListener(clickHandler);
        rlTake.setOnClickListener(clickHandler);
        rlCar.setOnClickListener(clickHandler);
        rlSetting.setOnClickListener(clickHandler);
        rlReservation.setOnClickListener(clickHandler);
        ivLevel.setOnClickListener(clickHandler);
        rlLike.setOnClickListener(clickHandler);
        ivFlashEnter.setOnClickListener(clickHandler);
        tvFlashSum.setOnClickListener(clickHandler);
    }

    private class ClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Logged out, every view except the back icon iv_un_back and the flash label opens
            // LoginActivity for a result; the flash label has its own login branch further down.
            if (!MyApplication.isLogin() && v.getId() != R.id.iv_un_back && v.getId() != R.id.tv_flash_sum) {
                mIntent = new Intent(mActivity, LoginActivity.class);
                mIntent.putExtra("request_login", true);
                startActivityForResult(mIntent, REQUEST_LOGIN_CODE);
                return;
            }

            switch (v.getId()) {
                case R.id.iv_un_back:
                case R.id.iv_back:
                    // Clears the sIsRegister flag before returning to MainActivity from either
                    // header's back icon.
                    if (MyApplication.sIsRegister) {
                        MyApplication.sIsRegister = false;
                    }
                    mIntent = new Intent(mActivity, MainActivity.class);
                    startActivity(mIntent);
                    break;

                case R.id.tv_un_break:
                case R.id.tv_break:
                    mIntent = new Intent(mActivity, BreakSearchActivity.class);
                    startActivity(mIntent);
                    break;

                case R.id.rl_login:
                    // Passes this fragment along with the activity; the photo results come back
                    // through cases 3001 to 3003 in onActivityResult.
                    CameraUtils.showAvatarDialog(mActivity, PersonCenterFragment.this);
                    break;

                case R.id.iv_user:
                    mIntent = new Intent(mActivity, UserMessageActivity.class);
                    startActivityForResult(mIntent, REQUEST_USER_MSG_CODE);
                    break;

                case R.id.iv_level:
                    mIntent = new Intent(mActivity, MemberActivity.class);
                    startActivity(mIntent);
                    break;

                case R.id.ll_all_order:
                    mIntent = new Intent(mActivity, OrderListActivity.class);
                    // type 0 lists all orders and is started without a result, so returning from
                    // it never refreshes the badges.
                    mIntent.putExtra("type", 0);
                    startActivity(mIntent);
                    break;

                case R.id.ll_wait_pay:
                    mIntent = new Intent(mActivity, OrderListActivity.class);
                    // type 1 and type 2 (below), like after-sale, use REQUEST_UNREAD_CODE, so a
                    // 5001 result reloads the order badge counts.
                    mIntent.putExtra("type", 1);
                    startActivityForResult(mIntent, REQUEST_UNREAD_CODE);
                    break;

                case R.id.ll_wait_take:
                    mIntent = new Intent(mActivity, OrderListActivity.class);
                    mIntent.putExtra("type", 2);
                    startActivityForResult(mIntent, REQUEST_UNREAD_CODE);
                    break;

                case R.id.ll_after_server:
                    mIntent = new Intent(mActivity, AfterServeActivity.class);
                    startActivityForResult(mIntent, REQUEST_UNREAD_CODE);
                    break;

                case R.id.rl_steward:
                    mIntent = new Intent(mActivity, ShopActivity.class);
                    startActivity(mIntent);
                    break;

                case R.id.rl_reservation:
                    mIntent = new Intent(mActivity, MyReservationActivity.class);
                    startActivity(mIntent);
                    break;

                case R.id.rl_car:
                    mIntent = new Intent(mActivity, MyCarActivity.class);
                    // Started for a result because onActivityResult re-reads the car name whatever
                    // result code comes back.
                    startActivityForResult(mIntent, REQUEST_MY_CAR_CODE);
                    break;

                case R.id.rl_take:
                    mIntent = new Intent(mActivity, MyAddressActivity.class);
                    startActivity(mIntent);
                    break;

                case R.id.rl_wallet:
                    mIntent = new Intent(mActivity, MyWalletActivity.class);
                    startActivity(mIntent);
                    break;

                case R.id.rl_like:
                    mIntent = new Intent(mActivity, MyLikeActivity.class);
                    startActivity(mIntent);
                    break;

                case R.id.rl_notification:
                    mIntent = new Intent(mActivity, NotificationActivity.class);
                    // A 5001 result from the notification screen reruns getNotification to recount
                    // the unread entries.
                    startActivityForResult(mIntent, REQUEST_UNREAD_NOTIFICATION_CODE);
                    break;

                case R.id.rl_setting:
                    mIntent = new Intent(mActivity, SettingActivity.class);
                    startActivity(mIntent);
                    break;

                case R.id.tv_flash_sum:
                    // A tap while the label is hidden slides it back and resets tickCount, so the
                    // timer hides it again on its fifth tick after that.
                    if (mIsHiddent) {
                        display();
                        mIsHiddent = false;
                        tickCount = 0;
                    } else {
                        // Once the label is visible, a second tap opens the flash-buy list, or
                        // login for a logged-out user.
                        if (MyApplication.isLogin()) {
                            mIntent = new Intent(mActivity, FlashListActivity.class);
                            startActivity(mIntent);
                        } else {
                            mIntent = new Intent(mActivity, LoginActivity.class);
                            mIntent.putExtra("request_login", true);
                            startActivityForResult(mIntent, REQUEST_LOGIN_CODE);
                        }
                    }

                    break;
            }
        }
    }

    @Override
    public void getDataFromServer() {
        RequestParams params = new RequestParams();
        if (MyApplication.isLogin()) {
            params.add("user_id", UserInfoHelper.getUserId());
        }
        // Sends a GET with the token in the URL; status 200 fills the badges, 4001 refreshes the
        // token and retries, and any other status changes nothing.
        mHttpClienter.get(ApiUrls.isNewMsgUrl + MyApplication.getToken(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                GetIsNewMsgBean bean = mGsonFormater.fromJson(response.toString(), GetIsNewMsgBean.class);
                switch (bean.getStatus()) {
                    case 200:
                        loadServerData(bean);
                        break;

                    case 4001:
                        MyApplication.getNetToken();
                        getDataFromServer();
                        break;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // The badges stay as they are; the next load asks the server again.
            }
        });
    }

    private void loadServerData(GetIsNewMsgBean bean) {
        GetIsNewMsgBean.DataBean data = bean.getData();
        int pendingPayment = data.getPending_payment_count();
        int pendingReceive = data.getPending_receive_count();
        int afterSaleCount = data.getAfter_sale_count();
        // The flash label shows the server's flash-buy value followed by the suffix, for example 3
        // becomes "3单进行中".
        tvFlashSum.setText(data.getFastBuyMsg() + "单进行中");
        // Each badge is shown only for a count above 0: a pending_payment_count of 2 shows "2",
        // while 0 or a negative count hides it.
        if (pendingPayment > 0) {
            tvUnPay.setVisibility(View.VISIBLE);
            tvUnPay.setText(pendingPayment + "");
        } else {
            tvUnPay.setVisibility(View.GONE);
        }

        if (pendingReceive > 0) {
            tvUnTake.setVisibility(View.VISIBLE);
            tvUnTake.setText(pendingReceive + "");
        } else {
            tvUnTake.setVisibility(View.GONE);
        }

        if (afterSaleCount > 0) {
            tvUnAfter.setVisibility(View.VISIBLE);
            tvUnAfter.setText(afterSaleCount + "");
        } else {
            tvUnAfter.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The app's own screens report success with result code 5001, while the photo steps use
        // Activity.RESULT_OK.
        switch (requestCode) {
            case REQUEST_LOGIN_CODE:
                // A successful login swaps in the logged-in header, scrolls to the top and loads
                // the profile; onStart only ever switches to the logged-out state.
                if (resultCode == 5001) {
                    rlLogin.setVisibility(View.VISIBLE);
                    rlUnLogin.setVisibility(View.GONE);
                    svContainer.scrollTo(0, 0);
                    loginOperation();
                }
                break;

            case REQUEST_UNREAD_CODE:
                if (resultCode == 5001) {
                    getDataFromServer();
                }
                break;

            case REQUEST_USER_MSG_CODE:
                if (resultCode == 5001) {
                    // After the user-info screen reports a change, initData reloads the whole
                    // profile and both badge requests.
                    initData();
                }
                break;

            case REQUEST_UNREAD_NOTIFICATION_CODE:
                if (resultCode == 5001) {
                    getNotification();
                }
                break;

            case REQUEST_MY_CAR_CODE:
                // The car name is re-read whatever the result code, so even a cancelled return
                // refreshes it.
                tvPersonCar.setText(UserInfoHelper.getCarName());
                break;

            case 3003:
                // 选择照片后回调
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<String> result = data.getStringArrayListExtra("select_result");
                    Uri uri = Uri.parse("file://" + result.get(0));
                    CameraUtils.startCrop(PersonCenterFragment.this, uri);
                }
                break;

            case 3001:
                // 拍照后回调
                if (resultCode == Activity.RESULT_OK && PermissionUtils.hasCameraPermission()) {
                    Uri uri = CameraUtils.createTempUri();
                    CameraUtils.startCrop(PersonCenterFragment.this, uri);
                }
                break;

            case 3002:
                // 裁剪完成后回调
                if (resultCode == Activity.RESULT_OK) {
                    // The crop result is read back from CameraUtils.getTempUri(); if it cannot be
                    // decoded, no loading dialog is shown and nothing is uploaded.
                    Uri uri = CameraUtils.getTempUri();
                    Bitmap bitmap = BitmapUtils.decodeUri(uri);
                    if (bitmap != null) {
                        // The loading dialog opens before the upload, and postBg closes it on
                        // success, on other error statuses and on network failure.
                        DialogUtils.showLoading(mActivity);
                        postBg(bitmap);
                    }
                }
                break;
        }
    }

    /**
     * 上传背景图片
     */
    private void postBg(final Bitmap bitmap) {
        // Encodes the bitmap with BitmapEncoder and posts it with the user id, with the token
        // appended to the upload URL.
        String base64 = BitmapEncoder.encodeBitmap(bitmap);
        RequestParams params = new RequestParams();
        params.put("user_id", UserInfoHelper.getUserId());
        params.put("background_img", base64);
        mHttpClienter.post(mActivity, ApiUrls.uploadBackgroundImageUrl + MyApplication.getToken(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    int status = response.getInt("status");
                    switch (status) {
                        case 200:
                            JSONObject dataObject = response.getJSONObject("data");
                            // Stores the server's value for the image and saves the user info, but
                            // shows the local bitmap directly instead of loading the image again
                            // from the server.
                            UserInfoHelper.setBackgroundImage(dataObject.getString("background_img"));
                            SharedPrefsUtils.saveUserInfo();
                            ivBg.setImageBitmap(bitmap);
                            DialogUtils.dismissLoading();
                            break;

                        // A 4001 response refreshes the token and posts the same bitmap again,
                        // with the loading dialog still open.
                        case 4001:
                            MyApplication.getNetToken();
                            postBg(bitmap);
                            break;

                        default:
                            ApiErrorHandler.showErrorMessage(status);
                            DialogUtils.dismissLoading();
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                DialogUtils.dismissLoading();
            }
        });
    }

    private void hidden() {
        AnimationSet set = new AnimationSet(true);
        // Moves the label along X from its own position to 0.7 of its own width over 500 ms;
        // setFillAfter(true) holds it at the end position.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0.7f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(500);
        set.addAnimation(animation);
        set.setFillAfter(true);
        // A view animation moves only the drawing, so taps still reach the label where its layout
        // puts it, which lets a tap on the hidden label bring it back.
        tvFlashSum.startAnimation(set);
        // Colour 0 is fully transparent, so the shifted label shows no text while hidden.
        tvFlashSum.setTextColor(0);
    }

    private void display() {
        AnimationSet set = new AnimationSet(true);
        // Reverses hidden(): slides from 0.7 of the label's width back to 0 over 500 ms and
        // restores a visible text colour.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.7f,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(500);
        set.addAnimation(animation);
        set.setFillAfter(true);
        tvFlashSum.startAnimation(set);
        tvFlashSum.setTextColor(getResources().getColor(R.color.lj_normal_drak_80));
    }
}
