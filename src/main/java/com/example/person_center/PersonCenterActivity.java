/*
 * Shows the user's personal center. When logged in, it fills in the name, car, avatar, background
 * and VIP badge, then asks the server for pending order counts and notifications to drive the red
 * badges. When logged out, it hides those badges and shows the logged-out panel. A single click
 * handler routes each entry to its screen, sending logged-out users to login first. A repeating
 * timer posts "hideFlash" on EventBus, and the main-thread subscriber slides the flash-purchase
 * label aside. Changing the background runs camera or album, then crop, decode and upload, across
 * onActivityResult.
 */
package com.example.person_center;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cocosw.bottomsheet.BottomSheet;
import com.example.address.MyAddressActivity;
import com.example.administrator.chelezai.MainActivity;
import com.example.administrator.chelezai.R;
import com.example.base.BaseSecondActivity;
import com.example.bean.GetIsNewMsgBean;
import com.example.bean.NotificationBean;
import com.example.car_manager.MyCarActivity;
import com.example.flash.FlashListActivity;
import com.example.global.MyApplication;
import com.example.notification.NotificationActivity;
import com.example.order_from.OrderListActivity;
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
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.nereo.multi_image_selector.MultiImageSelector;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Screen state is split between the injected views and a few fields. Server replies, timer events
 * and returned activities all update the same views on the main thread.
 */
public class PersonCenterActivity extends BaseSecondActivity {

    @ViewInject(R.id.sv_container)
    private ScrollView svContainer;

    @ViewInject(R.id.tv_break)
    private TextView tvBreak;

    @ViewInject(R.id.tv_un_break)
    private TextView tvUnBreak;

    @ViewInject(R.id.rl_wallet)
    private RelativeLayout rlWallet;

    @ViewInject(R.id.iv_bg)
    private ImageView ivBg;

    @ViewInject(R.id.iv_user)
    private ImageView ivUser;

    @ViewInject(R.id.rl_login)
    private RelativeLayout rlLogin;

    @ViewInject(R.id.rl_un_login)
    private RelativeLayout rlUnLogin;

    @ViewInject(R.id.tv_login)
    private TextView tvLogin;

    @ViewInject(R.id.tv_flash_sum)
    private TextView tvFlashSum;

    @ViewInject(R.id.tv_user_name)
    private TextView tvUserName;

    @ViewInject(R.id.tv_person_car)
    private TextView tvPersonCar;

    @ViewInject(R.id.ll_all_order)
    private RelativeLayout llAllOrder;

    @ViewInject(R.id.ll_wait_pay)
    private RelativeLayout llWaitPay;

    @ViewInject(R.id.ll_wait_take)
    private RelativeLayout llWaitTake;

    @ViewInject(R.id.ll_after_server)
    private RelativeLayout llAfterServe;

    @ViewInject(R.id.tv_un_pay)
    private TextView tvUnPay;

    @ViewInject(R.id.tv_un_take)
    private TextView tvUnTake;

    @ViewInject(R.id.tv_un_after)
    private TextView tvUnAfter;
    @ViewInject(R.id.tv_un_notification)
    private TextView tvUnNotification;

    @ViewInject(R.id.iv_back)
    private ImageView ivBack;

    @ViewInject(R.id.iv_un_back)
    private ImageView ivUnBack;

    @ViewInject(R.id.rl_steward)
    private RelativeLayout rlSteward;

    @ViewInject(R.id.rl_notification)
    private RelativeLayout rlNotification;//通知

    @ViewInject(R.id.rl_take)
    private RelativeLayout rlTake;

    @ViewInject(R.id.rl_car)
    private RelativeLayout rlCar;

    @ViewInject(R.id.rl_setting)
    private RelativeLayout rlSetting;

    @ViewInject(R.id.rl_reservation)
    private RelativeLayout rlReservation;//防冻液预约

    @ViewInject(R.id.iv_level)
    private ImageView ivLevel;

    @ViewInject(R.id.rl_like)
    private RelativeLayout rlLike;//我的收藏

    /**
     * Holds the last notification list from the server. The unread badge count is derived from it.
     */
    private ArrayList<NotificationBean.DataEntity> mNotificationList;//消息列表
    /**
     * Stays false once any unread item is seen. It is set back to true only when every item in a
     * later reply is read.
     */
    private boolean mIsRead = true;//判断是否已读
    /**
     * Counts read notifications in the current reply. It is reset to 0 at the start of each
     * getNotification call, so repeated loads do not add up.
     */
    private int mCount;//已读数量

    /**
     * The codes 1001 to 1006 stay distinct from 3001 (camera) and 3002 (crop), which share the
     * same onActivityResult switch.
     */
    private final int REQUEST_USER_MSG_CODE = 1001;//进入用户信息请求码
    private final int REQUEST_UNREAD_CODE = 1002;//未读请求码
    private final int REQUEST_GALLERY_CODE = 1003;//选择图片请求码
    private final int REQUEST_LOGIN_CODE = 1004;//登录请求码
    private final int REQUEST_MY_CAR_CODE = 1005;//我的车请求码
    private final int REQUEST_UNREAD_NOTIFICATION_CODE = 1006;//我的通知请求码

    /**
     * Created anew in every onStart and cancelled in onStop, so only one timer runs while the
     * screen is visible.
     */
    private Timer mFlshEnterTimer;//秒杀弹窗定时器
    /**
     * Shared by the timer thread, the event handler and the label click. When true, the timer
     * stops posting and the next label tap slides the label back in.
     */
    boolean mIsHiddent;//判断当前飞闪标志是否隐藏

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        // The logged-out reset runs on every start, so a logout done on another screen is
        // reflected when the user comes back here.
        super.onStart();
        if (!MyApplication.isLogin()) {
            tvUnTake.setVisibility(View.GONE);
            tvUnPay.setVisibility(View.GONE);
            tvUnAfter.setVisibility(View.GONE);
            tvUnNotification.setVisibility(View.GONE);
            tvFlashSum.setText("请登录后查看");
            rlLogin.setVisibility(View.GONE);
            rlUnLogin.setVisibility(View.VISIBLE);
            // Scrolls to the top, because the logged-in and logged-out panels differ in height.
            svContainer.scrollTo(0, 0);
        }
        // The timer is restarted on each start because onStop cancels it, and a cancelled Timer
        // cannot be scheduled again.
        initTimer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mFlshEnterTimer != null) {
            mFlshEnterTimer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the shared TimerUtils timer. This is separate from mFlshEnterTimer, which onStop
        // already handles.
        TimerUtils.cancelTimer();
    }

    @Override
    protected void registEventBus() {
        EventBus.getDefault().register(this);
    }

    @Override
    protected void unRegistEventBus() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initData() {
        // Logged-out users get no profile or server data. onStart has already set up the
        // logged-out panel for them.
        if (MyApplication.isLogin()) {
            loginOperation();
        }
    }

    /**
     * Runs on the main thread, so the "hideFlash" post from the Timer thread can safely animate
     * views. Strings other than the three listed are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(String str) {
        switch (str) {
            case "exit":
                finish();
                break;
            case "hideFlash":
                hiddenFlashEnter();
                // The flag is set after the animation so the timer stops posting until the user
                // brings the label back.
                mIsHiddent = true;
                break;
            case "unNetWork":
                showNetWorkDialog();
                break;
        }
    }

    @Override
    public View initView() {
        View mRootView = getLayoutInflater().inflate(R.layout.activity__person_center, null);
        return mRootView;
    }

    /**
     * 初始化定时器，定时隐藏云闪购
     */
    private void initTimer() {
        mFlshEnterTimer = new Timer();
        mFlshEnterTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!mIsHiddent) {
                    EventBus.getDefault().post("hideFlash");
                }
            }
        }, 3000, 3000);
    }

    private void loginOperation() {
        // Fills the profile from the values cached in UserInfoHelper, then starts the two server
        // requests for the badges.
        tvUserName.setText(UserInfoHelper.getNickname());
        tvPersonCar.setText(UserInfoHelper.getCarName());
        ImageLoader2.displayCircle(ivUser, UserInfoHelper.getSelfPhoto());
        // Keeps the layout's default background when no custom image has been stored.
        if (UserInfoHelper.getBackgroundImage() != null) {
            ImageLoader2.display(ivBg, UserInfoHelper.getBackgroundImage(), true);
        }
        // Levels "1" to "5" map to vip1 to vip5. Any other value leaves the badge image as it was.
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

        getDataFromServer();//获取订单待处理数据
        getNotification();//获取消息
    }

    /**
     * 获取通知列表
     */
    private void getNotification() {
        // Resetting here matters because a 4001 retry or a refresh after returning from the
        // notification screen calls this method again.
        mCount = 0;
        RequestParams params = new RequestParams();
        // When logged out, no user_id is sent, and the request goes out with only the token in the
        // URL.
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
                        // Example: 5 items with 2 unread gives mCount 3 and mIsRead false, so the
                        // badge shows 2.
                        for (int i = 0; i < mNotificationList.size(); i++) {
                            if (mNotificationList.get(i).getIs_read() == 0) {
                                mIsRead = false;
                            } else {
                                mCount += 1;
                            }
                        }
                        // For an empty list, mCount 0 equals size 0, which sets mIsRead true and
                        // hides the badge.
                        if (mCount == mNotificationList.size()) {
                            mIsRead = true;
                        }

                        setNotification();//设置是否已读消息
                        break;
                    // Status 4001 makes it call MyApplication.getNetToken() and send the same
                    // request again. Each further 4001 reply repeats this.
                    case 4001:
                        MyApplication.getNetToken();
                        getNotification();//回调
                        break;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                // The badge stays as it is; the next load asks the server again.
            }
        });
    }

    /**
     * 设置是否已读消息
     */
    private void setNotification() {
        // The unread number is the list size minus the read count, shown as text. With 5 items and
        // 3 read it shows "2".
        if (mIsRead) {
            tvUnNotification.setVisibility(View.GONE);
        } else {
            tvUnNotification.setVisibility(View.VISIBLE);
            tvUnNotification.setText(mNotificationList.size() - mCount + "");
        }
    }

    @Override
    public void initListener() {
        // One handler instance serves every view. It tells them apart by view id and applies the
        // login check first.
        ClickHandler mClickHandler = new ClickHandler();
        tvLogin.setOnClickListener(mClickHandler);
        rlLogin.setOnClickListener(mClickHandler);
        tvBreak.setOnClickListener(mClickHandler);
        tvUnBreak.setOnClickListener(mClickHandler);
        rlWallet.setOnClickListener(mClickHandler);
        ivUser.setOnClickListener(mClickHandler);
        llAllOrder.setOnClickListener(mClickHandler);
        llWaitPay.setOnClickListener(mClickHandler);
        llWaitTake.setOnClickListener(mClickHandler);
        llAfterServe.setOnClickListener(mClickHandler);
        ivBack.setOnClickListener(mClickHandler);
        ivUnBack.setOnClickListener(mClickHandler);
        rlSteward.setOnClickListener(mClickHandler);
        rlNotification.setOnClickListener(mClickHandler);
        rlTake.setOnClickListener(mClickHandler);
        rlCar.setOnClickListener(mClickHandler);
        rlSetting.setOnClickListener(mClickHandler);
        rlReservation.setOnClickListener(mClickHandler);
        ivLevel.setOnClickListener(mClickHandler);
        rlLike.setOnClickListener(mClickHandler);
    }

    @Override
    public void getDataFromServer() {
        RequestParams params = new RequestParams();
        // Same user_id rule as getNotification: without a login, only the token travels in the
        // URL.
        if (MyApplication.isLogin()) {
            params.add("user_id", UserInfoHelper.getUserId());
        }
        mHttpClienter.get(ApiUrls.isNewMsgUrl + MyApplication.getToken(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                GetIsNewMsgBean bean = mGsonFormater.fromJson(response.toString(), GetIsNewMsgBean.class);
                switch (bean.getStatus()) {
                    case 200:
                        loadServerData(bean);
                        break;
                    // On 4001 it calls MyApplication.getNetToken() and sends the request again, as
                    // getNotification does.
                    case 4001:
                        MyApplication.getNetToken();
                        getDataFromServer();//回调网络请求
                        break;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                // The badges stay as they are; the next load asks the server again.
            }
        });

    }

    /**
     * 更新订单界面未读消息
     *
     * @param bean 订单待处理数据
     */
    private void loadServerData(GetIsNewMsgBean bean) {
        // Each count shows its badge only when greater than zero. Zero or negative hides it, so
        // stale numbers from an earlier load disappear.
        GetIsNewMsgBean.DataBean data = bean.getData();
        int mUnPayCount = data.getPending_payment_count();
        int mUnTakeCount = data.getPending_receive_count();
        int mUnAfterCount = data.getAfter_sale_count();
        // Fast-buy text from the server followed by the suffix. This replaces the "please log in"
        // text that onStart set.
        tvFlashSum.setText(data.getFastBuyMsg() + "单进行中");

        if (mUnPayCount > 0) {
            tvUnPay.setVisibility(View.VISIBLE);
            tvUnPay.setText(mUnPayCount + "");
        } else {
            tvUnPay.setVisibility(View.GONE);
        }
        if (mUnTakeCount > 0) {
            tvUnTake.setVisibility(View.VISIBLE);
            tvUnTake.setText(mUnTakeCount + "");

        } else {
            tvUnTake.setVisibility(View.GONE);
        }
        if (mUnAfterCount > 0) {
            tvUnAfter.setVisibility(View.VISIBLE);
            tvUnAfter.setText(mUnAfterCount + "");
        } else {
            tvUnAfter.setVisibility(View.GONE);
        }
    }

    @Event(R.id.tv_flash_sum)
    private void flashEnterClick(View view) {
        // The first tap on a hidden label only slides it back and clears the flag. Only a tap on
        // the visible label navigates.
        if (mIsHiddent) {//如果云闪购已经隐藏
            displayFlashEnter();
            mIsHiddent = false;
        } else {
            //判断是否登录
            if (MyApplication.isLogin()) {
                mIntent = new Intent(this, FlashListActivity.class);
                startActivity(mIntent);
            } else {
                // The request_login extra and REQUEST_LOGIN_CODE let onActivityResult switch to
                // the logged-in panel when login returns 5001.
                mIntent = new Intent(getApplicationContext(), LoginActivity.class);
                mIntent.putExtra("request_login", true);
                startActivityForResult(mIntent, REQUEST_LOGIN_CODE);
            }
        }
    }

    /**
     * Uploads the cropped image as a string produced by BitmapEncoder. The caller has already
     * shown the loading dialog, which each reply path below dismisses, except the 4001 retry,
     * which leaves it up for the repeated request.
     */
    private void postBg(final Bitmap bitmap) {
        String mAvatar = BitmapEncoder.encode(bitmap);
        RequestParams params = new RequestParams();
        params.put("user_id", UserInfoHelper.getUserId());
        params.put("background_img", mAvatar);
        mHttpClienter.post(this, ApiUrls.uploadBackgroundImageUrl + MyApplication.getToken(),
                params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            int mStatus = response.getInt("status");
                            switch (mStatus) {
                                case 200:
                                    // Stores the server's image reference and persists the user
                                    // info, then shows the local bitmap right away instead of
                                    // loading it again from the server.
                                    UserInfoHelper.setBackgroundImage(response.getJSONObject("data").getString("background_img"));
                                    SharedPrefsUtils.saveUserInfo();
                                    ivBg.setImageBitmap(bitmap);
                                    DialogUtils.dismissLoading();
                                    break;
                                case 4001:
                                    MyApplication.getNetToken();
                                    // Retries with the same bitmap after calling getNetToken. The
                                    // loading dialog stays open across the retry.
                                    postBg(bitmap);//回调
                                    break;
                                default:
                                    // Other statuses show an ApiErrorHandler message for the code
                                    // and close the dialog.
                                    ApiErrorHandler.showErrorMessage(mStatus);
                                    DialogUtils.dismissLoading();
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                        DialogUtils.dismissLoading();
                    }
                });
    }


    private final class ClickHandler implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // When logged out, every view except the logged-out back arrow and the flash label
            // goes to login. So logged-out taps never reach the switch below.
            if (!MyApplication.isLogin() && v.getId() != R.id.iv_un_back
                    && v.getId() != R.id.tv_flash_sum) {
                mIntent = new Intent(getApplicationContext(), LoginActivity.class);
                mIntent.putExtra("request_login", true);
                startActivityForResult(mIntent, REQUEST_LOGIN_CODE);
                return;
            }
            switch (v.getId()) {
                case R.id.iv_un_back:
                case R.id.iv_back://返回
                    // Clearing sIsRegister here matches onKeyDown, so the hardware back and the
                    // on-screen back leave the same app state.
                    if (MyApplication.sIsRegister) {
                        MyApplication.sIsRegister = false;
                    }
                    //跳转主页
                    mIntent = new Intent(PersonCenterActivity.this, MainActivity.class);
                    startActivity(mIntent);
                    finish();

                    break;
                case R.id.tv_break:
                case R.id.tv_un_break://故障查询
                    mIntent = new Intent(getApplicationContext(), BreakSearchActivity.class);
                    startActivity(mIntent);
                    break;
                case R.id.rl_login://登录
                    // On the logged-in header, the tap opens a bottom sheet to pick a new
                    // background image, not a login screen.
                    new BottomSheet.Builder(PersonCenterActivity.this).sheet(R.menu.menu__select_image)
                            .listener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case R.id.camera:
                                            // The camera result comes back under request code 3001
                                            // in onActivityResult.
                                            CameraUtils.takePhoto(PersonCenterActivity.this);
                                            break;
                                        case R.id.album:
                                            // Single-image selection with the in-picker camera
                                            // off. The chosen path comes back under
                                            // REQUEST_GALLERY_CODE as the "select_result" list.
                                            MultiImageSelector.create(getApplicationContext())
                                                    .single()
                                                    .showCamera(false)
                                                    .start(PersonCenterActivity.this, REQUEST_GALLERY_CODE);
                                            break;
                                    }
                                }
                            }).show();
                    break;
                case R.id.iv_user://个人信息
                    mIntent = new Intent(getApplicationContext(), UserMessageActivity.class);
                    // When this screen returns 5001, loginOperation reloads the profile views with
                    // any edited values.
                    startActivityForResult(mIntent, REQUEST_USER_MSG_CODE);
                    break;
                case R.id.iv_level://会员中心
                    mIntent = new Intent(getApplicationContext(), MemberActivity.class);
                    startActivity(mIntent);
                    break;
                case R.id.ll_all_order://全部
                    mIntent = new Intent(getApplicationContext(), OrderListActivity.class);
                    // The type extra picks the order tab: 0 for all, 1 for waiting payment, 2 for
                    // waiting receipt.
                    mIntent.putExtra("type", 0);
                    startActivity(mIntent);
                    break;
                case R.id.ll_wait_pay://代付款
                    mIntent = new Intent(getApplicationContext(), OrderListActivity.class);
                    mIntent.putExtra("type", 1);
                    // Opened for a result so that a 5001 return reloads the order badge counts.
                    startActivityForResult(mIntent, REQUEST_UNREAD_CODE);
                    break;
                case R.id.ll_wait_take://带收货
                    mIntent = new Intent(getApplicationContext(), OrderListActivity.class);
                    mIntent.putExtra("type", 2);
                    startActivityForResult(mIntent, REQUEST_UNREAD_CODE);
                    break;
                case R.id.ll_after_server://售后服务列表
                    mIntent = new Intent(getApplicationContext(), AfterServeActivity.class);
                    startActivityForResult(mIntent, REQUEST_UNREAD_CODE);
                    break;
                case R.id.rl_steward://汽车管家
                    mIntent = new Intent(getApplicationContext(), ShopActivity.class);
                    startActivity(mIntent);
                    break;
                case R.id.rl_reservation://防冻液预约
                    mIntent = new Intent(getApplicationContext(), MyReservationActivity.class);
                    startActivity(mIntent);
                    break;
                case R.id.rl_car://我的车
                    mIntent = new Intent(getApplicationContext(), MyCarActivity.class);
                    // The car name is reread on return whatever the result code, because the car
                    // may have been changed.
                    startActivityForResult(mIntent, REQUEST_MY_CAR_CODE);
                    break;
                case R.id.rl_take://收货地址
                    mIntent = new Intent(getApplicationContext(), MyAddressActivity.class);
                    startActivity(mIntent);
                    break;
                case R.id.rl_wallet://我的钱包
                    mIntent = new Intent(getApplicationContext(), MyWalletActivity.class);
                    startActivity(mIntent);
                    break;
                case R.id.rl_like://我的收藏
                    mIntent = new Intent(getApplicationContext(), MyLikeActivity.class);
                    startActivity(mIntent);
                    break;
                case R.id.rl_notification://通知
                    mIntent = new Intent(getApplicationContext(), NotificationActivity.class);
                    // A 5001 return reloads the notification list to refresh the unread badge.
                    startActivityForResult(mIntent, REQUEST_UNREAD_NOTIFICATION_CODE);
                    break;
                case R.id.rl_setting://设置
                    mIntent = new Intent(getApplicationContext(), SettingActivity.class);
                    startActivity(mIntent);
                    break;
            }
        }
    }


    /**
     * 展示隐藏云闪购按钮动画
     */
    private void hiddenFlashEnter() {
        // Slides the label right by 70% of its own width over 500 ms, with vertical movement zero.
        // For a 200 px wide label, that is 140 px. fillAfter keeps it at the end position.
        AnimationSet set = new AnimationSet(true);
        TranslateAnimation mAnim = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.7f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f);
        mAnim.setDuration(500);
        set.addAnimation(mAnim);
        set.setFillAfter(true);
        tvFlashSum.startAnimation(set);
        // The text is made transparent so the part still on screen shows no text.
        // displayFlashEnter restores the color.
        tvFlashSum.setTextColor(Color.TRANSPARENT);//设置文字颜色透明
    }

    /**
     * 展示显示云闪购按钮动画
     */
    private void displayFlashEnter() {
        AnimationSet set = new AnimationSet(true);
        // Mirrors hiddenFlashEnter: it slides back from 70% of the width to the original position
        // and restores the dark text color.
        TranslateAnimation mAnim = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.7f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f);
        mAnim.setDuration(500);
        set.addAnimation(mAnim);
        set.setFillAfter(true);
        tvFlashSum.startAnimation(set);
        tvFlashSum.setTextColor(getResources().getColor(R.color.lj_normal_drak_80));//设置文字颜色黑色
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only after a registration does back go to MainActivity first. The call still falls
        // through to super, so normal back handling also runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && MyApplication.sIsRegister) {
            MyApplication.sIsRegister = false;
            mIntent = new Intent(PersonCenterActivity.this, MainActivity.class);
            startActivity(mIntent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Camera result: cropping starts only if PermissionUtils reports permission. The crop
            // result comes back as 3002.
            case 3001://拍照返回
                if (resultCode == RESULT_OK) {
                    if (PermissionUtils.hasPermission()) {
                        CameraUtils.startCrop(this, CameraUtils.getPhotoUri());
                    }
                }
                break;
            case REQUEST_USER_MSG_CODE://用户信息返回
                // A 5001 reply with the user still logged in refreshes the header. A logout done
                // there leaves the header for onStart to reset.
                if (resultCode == 5001 && MyApplication.isLogin()) {
                    loginOperation();
                }
                break;
            case REQUEST_UNREAD_CODE://未读请求码返回
                if (resultCode == 5001) {
                    getDataFromServer();
                }
                break;
            case REQUEST_GALLERY_CODE://选择图片返回的请求码
                if (resultCode == RESULT_OK) {
                    List<String> mPathList = data.getStringArrayListExtra("select_result");
                    CameraUtils.startCrop(this, Uri.parse("file://" + mPathList.get(0)));
                }
                break;
            case REQUEST_LOGIN_CODE://登录请求码
                if (resultCode == 5001) {
                    // Swaps to the logged-in panel, scrolls to the top, and loads the profile and
                    // badges, which mirrors what onStart does for the logged-out case.
                    rlLogin.setVisibility(View.VISIBLE);
                    rlUnLogin.setVisibility(View.GONE);
                    svContainer.scrollTo(0, 0);
                    loginOperation();
                }
                break;
            case REQUEST_MY_CAR_CODE://我的车请求码
                tvPersonCar.setText(UserInfoHelper.getCarName());
                break;
            case REQUEST_UNREAD_NOTIFICATION_CODE://我的通知请求码
                if (resultCode == 5001) {
                    getNotification();//请求通知状态
                }
                break;
            case 3002://裁剪返回
                if (resultCode == RESULT_OK) {
                    // Decodes the cropped file from CameraUtils' crop URI. A null bitmap skips the
                    // upload, so no loading dialog is left open.
                    Bitmap bitmap = BitmapUtils.decode(CameraUtils.getCropUri());
                    if (bitmap != null) {
                        // The loading dialog shown here is the one that postBg's reply handlers
                        // dismiss.
                        DialogUtils.showLoading(this);
                        postBg(bitmap);
                    }
                }
                break;
        }
    }
}
