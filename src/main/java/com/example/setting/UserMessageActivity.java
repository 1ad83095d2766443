/*
 * Shows the signed-in user's profile (nickname, sex, birthday, signature, masked phone and avatar)
 * from UserInfoHelper and lets each entry be changed. Nickname and signature are edited in
 * UserNameActivity and UserSignatureActivity, started for a result; on RESULT_OK the text is
 * re-read from UserInfoHelper. Sex and birthday are changed in place through a popup list and a
 * time picker, and then editMes posts the whole profile to the edit endpoint. A new avatar comes
 * from the camera or the gallery, passes through cropping in onActivityResult, and is sent by
 * uploadHead as base64. Both requests treat status 200 as success, 4001 as a token refresh
 * followed by a resend, and 3018 as a stop.
 */
package com.example.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.cocosw.bottomsheet.BottomSheet;
import com.example.administrator.chelezai.R;
import com.example.base.BaseSecondActivity;
import com.example.global.MyApplication;
import com.example.person_center.PersonCenterActivity;
import com.example.user_enter.EditPasswordActivity;
import com.example.utils.ApiUrls;
import com.example.utils.BitmapEncoder;
import com.example.utils.BitmapUtils;
import com.example.utils.CameraUtils;
import com.example.utils.DialogUtils;
import com.example.utils.ImageLoader2;
import com.example.utils.PermissionUtils;
import com.example.utils.PickerUtils;
import com.example.utils.PopupUtils;
import com.example.utils.SharedPrefsUtils;
import com.example.utils.ToastUtils;
import com.example.utils.UserInfoHelper;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import me.nereo.multi_image_selector.MultiImageSelector;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class UserMessageActivity extends BaseSecondActivity {

    @ViewInject(R.id.iv_head)
    private ImageView ivHead;
    @ViewInject(R.id.rl_head)
    private RelativeLayout rlHead;
    @ViewInject(R.id.tv_name)
    private TextView tvName;
    @ViewInject(R.id.rl_name)
    private RelativeLayout rlName;
    @ViewInject(R.id.tv_sex)
    private TextView tvSex;
    @ViewInject(R.id.rl_sex)
    private RelativeLayout rlSex;
    @ViewInject(R.id.tv_birth)
    private TextView tvBirth;
    @ViewInject(R.id.rl_birth)
    private RelativeLayout rlBirth;
    @ViewInject(R.id.rl_single)
    private RelativeLayout rlSingle;
    @ViewInject(R.id.tv_single)
    private TextView tvSingle;
    @ViewInject(R.id.rl_psw)
    private RelativeLayout rlPsw;
    @ViewInject(R.id.tv_phone)
    private TextView tvPhone;

    /**
     * Created on the first birthday edit and reused after that; onKeyDown checks it so Back is
     * swallowed while it is showing.
     */
    private TimePickerView mTimePicker;

    /**
     * Decor view of the window, captured in onCreate so chooseSex can center its popup over the
     * whole screen.
     */
    private View mParentView;

    /**
     * Request codes for the gallery picker, the nickname editor and the signature editor, matched
     * in onActivityResult.
     */
    private static final int REQUEST_GALLERY_CODE = 1003;
    private static final int REQUEST_NAME = 1001;
    private static final int REQUEST_SINGLE = 1002;

    /**
     * Server code for sex: "1" for 男, "2" for 女. It is loaded from UserInfoHelper in initData, set
     * again from tvSex's label in editMes, and written back to UserInfoHelper only after a 200
     * reply.
     */
    private String sexCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mParentView = getWindow().getDecorView();
    }

    @Override
    public View initView() {
        return getLayoutInflater().inflate(R.layout.activity__user_message,null);
    }

    @Override
    protected void registEventBus() {
        EventBus.getDefault().register(this);
    }

    @Override
    protected void unRegistEventBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread for String events; only the exact string "exit" closes this screen,
     * and any other string is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEnterExit(String message){
        if (TextUtils.equals(message, "exit")) {
            finish();
        }
    }

    @Override
    public void initTitleBar() {
        tbTitle.initListener(this);
    }

    @Override
    public void initData() {
        tvName.setText(UserInfoHelper.getNickname());
        sexCode = UserInfoHelper.getSex();
        tvSex.setText(returnSex(sexCode));
        tvBirth.setText(UserInfoHelper.getBirthday());
        tvSingle.setText(UserInfoHelper.getSignature());

        // Masks the middle four digits, e.g. "13812345678" becomes "138****5678";
        // phone.substring(7) needs at least seven characters.
        String phone = UserInfoHelper.getMobilePhone();
        if (!TextUtils.isEmpty(phone)) {
            String substring = phone.substring(3, 7);
            String s = phone.substring(0, 3) + "****" + phone.substring(7);
            tvPhone.setText(s);
        }

        ImageLoader2.display(ivHead,UserInfoHelper.getSelfPhoto(),true);
    }

    @Override
    public void initListener() {
        super.initListener();

        // One listener serves all seven clickable views and chooses the action by view id.
        MessageClickListener listener = new MessageClickListener();
        ivHead.setOnClickListener(listener);
        rlHead.setOnClickListener(listener);
        rlName.setOnClickListener(listener);
        rlSex.setOnClickListener(listener);
        rlBirth.setOnClickListener(listener);
        rlSingle.setOnClickListener(listener);
        rlPsw.setOnClickListener(listener);
    }

    private class MessageClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.iv_head:  //查看大头像
                    mIntent = new Intent(getApplicationContext(),HeadImageActivity.class);
                    startActivity(mIntent);
                    break;
                case R.id.rl_head:  //选头像
                    // The switch compares which with menu item ids from menu__select_image, not
                    // with list positions.
                    new BottomSheet.Builder(UserMessageActivity.this).sheet(R.menu.menu__select_image).listener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch(which){
                                case R.id.camera:
                                    CameraUtils.openCamera(UserMessageActivity.this);
                                    break;
                                case R.id.album:
                                    // Single selection without a camera tile; the chosen path
                                    // comes back to onActivityResult under REQUEST_GALLERY_CODE.
                                    MultiImageSelector.create(getApplicationContext())
                                            .single()
                                            .showCamera(false)
                                            .start(UserMessageActivity.this,REQUEST_GALLERY_CODE);
                                    break;
                            }
                        }
                    }).show();
                    break;
                case R.id.rl_name:  //改名
                    mIntent = new Intent(getApplicationContext(),UserNameActivity.class);
                    // The current nickname is passed so the editor opens pre-filled; the new one
                    // is read back from UserInfoHelper, not from a result Intent.
                    mIntent.putExtra("name",tvName.getText().toString());
                    startActivityForResult(mIntent,REQUEST_NAME);
                    break;
                case R.id.rl_sex:   //填写性别
                    chooseSex();
                    break;
                case R.id.rl_birth: //填写生日
                    showTimePicker();
                    break;
                case R.id.rl_single:    //填写个性签名
                    mIntent = new Intent(getApplicationContext(),UserSignatureActivity.class);
                    mIntent.putExtra("single",tvSingle.getText().toString());
                    startActivityForResult(mIntent,REQUEST_SINGLE);
                    break;
                case R.id.rl_psw:   //修改密码
                    mIntent = new Intent(getApplicationContext(),EditPasswordActivity.class);
                    mIntent.putExtra("previous","UserMessageActivity");
                    startActivity(mIntent);
                    break;
            }
        }
    }

    //生日选择器
    private void showTimePicker(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            // The placeholder "0000-00-00" is not parsed; the picker opens on today's date
            // instead.
            if (TextUtils.equals(UserInfoHelper.getBirthday(), "0000-00-00")) {
                date = new Date();
            }else{
                date = sdf.parse(UserInfoHelper.getBirthday());
            }
            // Built once; later calls only move the existing picker to the stored birthday.
            if (mTimePicker == null) {
                mTimePicker = PickerUtils.createTimePicker(this, date, true);
            }else{
                mTimePicker.setTime(date);
            }

            // The listener is replaced on every call, so only the latest one runs.
            mTimePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date) {
                    Calendar c = Calendar.getInstance();
                    c.setTime(date);
                    // Calendar.MONTH counts from 0, hence the + 1; fields are not zero-padded, so
                    // 5 March 1990 gives "1990-3-5", the text editMes then sends as the birthday.
                    String s = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
                    tvBirth.setText(s);

                    // The loading dialog is closed by editMes's response handler.
                    DialogUtils.showLoading(UserMessageActivity.this);
                    editMes();
                }
            });
            mTimePicker.show();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    //选择性别
    private void chooseSex(){
        // Label before the popup opens; onDismiss compares against it, so closing without a change
        // sends no request.
        final String beforeSex = tvSex.getText().toString();
        ArrayList<String> sexList = new ArrayList<>();
        sexList.add("男");
        sexList.add("女");
        // tvSex is handed to the popup, and its text is read back in onDismiss to decide whether
        // the sex changed.
        PopupWindow window = PopupUtils.createListPopup(this, "性别", sexList, tvSex, new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                PopupUtils.setWindowAlpha(UserMessageActivity.this,1.0f);
                if(!beforeSex.equals(tvSex.getText().toString())){
                    DialogUtils.showLoading(UserMessageActivity.this);
                    editMes();
                }
            }
        });
        window.showAtLocation(mParentView,Gravity.CENTER,0,0);
        // Dims the activity to 70% opacity while the popup is open; onDismiss restores full
        // opacity.
        PopupUtils.setWindowAlpha(this,0.7f);
    }

    //退回性别
    private String returnSex(String sexCode){
        // Codes other than "1" and "2" return null.
        String sex = null;
        switch (sexCode){
            case "1":
                sex = "男";
                break;
            case "2":
                sex = "女";
                break;
        }
        return sex;
    }

    /**
     * 编辑信息
     */
    public void editMes(){
        // The birthday comes from the label set by the picker, because UserInfoHelper is only
        // updated after the server accepts the change.
        String birth = tvBirth.getText().toString().trim();
        RequestParams params = new RequestParams();
        // Nickname and signature are resent unchanged from UserInfoHelper, so the edit call
        // carries the full profile.
        params.put("user_name", UserInfoHelper.getUserName());
        params.put("nickname", UserInfoHelper.getNickname());

        // If tvSex holds neither label, sexCode keeps its previous value, the stored code until a
        // label has been mapped once.
        switch (tvSex.getText().toString()){
            case "男":
                sexCode = "1";
                break;
            case "女":
                sexCode = "2";
                break;
        }

        params.put("birthday", birth);
        params.put("sex", sexCode);
        params.put("signature", UserInfoHelper.getSignature());

        mHttpClienter.post(this, ApiUrls.userEditUrl + MyApplication.getToken(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try{
                    // The outcome is read from the JSON "status" field, not the HTTP code; a body
                    // without it throws JSONException, which is caught below.
                    switch (response.getInt("status")) {
                        case 200:
                            // Stores the label text, e.g. "1990-3-5", together with the mapped sex
                            // code, then persists the profile.
                            UserInfoHelper.setBirthday(tvBirth.getText().toString());
                            UserInfoHelper.setSex(sexCode);

                            SharedPrefsUtils.saveUserInfo();
                            DialogUtils.dismissLoading();
                            break;
                        case 4001:
                            // The token is refreshed and the same edit is resent; the loading
                            // dialog stays up for the retry.
                            MyApplication.getNetToken();
                            editMes();
                            break;
                        case 3018:
                            // 3018 ends the request without storing anything.
                            DialogUtils.dismissLoading();
                            break;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A failed request is reported and not resent; the user can change the value again.
                DialogUtils.dismissLoading();
                ToastUtils.showToast("修改失败");
            }
        });
    }

    /**
     * 上传头像
     * @param bitmap
     */
    private void uploadHead(final Bitmap bitmap){
        // The bitmap is encoded by BitmapEncoder and sent as a string in the image_base64 field.
        String photo = BitmapEncoder.encodeBitmap(bitmap);
        RequestParams params = new RequestParams();
        params.put("user_name", UserInfoHelper.getUserName());
        params.put("image_base64", photo);
        mHttpClienter.post(this,ApiUrls.loadAvatarUrl + MyApplication.getToken(),params,new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // "data" is stored as the photo before the status is checked. A reply without
                    // it (4001) stores "" until the retry answers.
                    final String data = response.optString("data");
                    UserInfoHelper.setSelfPhoto(data);
                    switch (response.getInt("status")){
                        case 200:
                            DialogUtils.dismissLoading();
                            // The local bitmap is shown and cached instead of being reloaded from
                            // the returned "data".
                            ivHead.setImageBitmap(bitmap);
                            UserInfoHelper.setBitmapPhoto(bitmap);

                            SharedPrefsUtils.saveUserInfo();
                            // Result code 5001 reaches the activity that started this one when it
                            // finishes; a nickname change sets it too.
                            setResult(5001);
                            break;
                        case 4001:
                            MyApplication.getNetToken();
                            // The same bitmap is uploaded again after the token refresh, with the
                            // loading dialog still open.
                            uploadHead(bitmap);
                            break;
                        case 3018:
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
                ToastUtils.showToast("上传失败");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            // For 3001, a RESULT_OK crops the image at CameraUtils.getCameraUri(), but only when
            // camera permission is held.
            case 3001:
                switch (resultCode) {
                    case RESULT_OK:
                        if (PermissionUtils.hasCameraPermission()) {
                            CameraUtils.cropPhoto(this, CameraUtils.getCameraUri());
                        }
                        break;
                    default:
                        break;
                }
                break;
            // For 3002, the image at CameraUtils.getCropUri() is decoded; a null bitmap skips the
            // upload, so no loading dialog appears.
            case 3002:
                if (resultCode == RESULT_OK) {
                    Bitmap bitmap = BitmapUtils.loadBitmap(CameraUtils.getCropUri());
                    if (bitmap != null) {
                        DialogUtils.showLoading(this);
                        uploadHead(bitmap);
                    }
                }
                break;
            case REQUEST_GALLERY_CODE:  //返回的是从图库中选取的照片
                // -1 is the value of RESULT_OK.
                if(resultCode == -1){
                    ArrayList<String> strings = data.getStringArrayListExtra("select_result");
                    String s = "file://" +  strings.get(0);
                    CameraUtils.cropPhoto(UserMessageActivity.this, Uri.parse(s));
                }
                break;
            case REQUEST_NAME:  //返回名字
                switch (resultCode){
                    case RESULT_OK:
                        // UserNameActivity stores the new nickname in UserInfoHelper before
                        // returning RESULT_OK, so it is read from there.
                        tvName.setText(UserInfoHelper.getNickname());
                        setResult(5001);
                        break;
                }
                break;
            case REQUEST_SINGLE:    //返回签名
                switch (resultCode){
                    case RESULT_OK:
                        // UserSignatureActivity stores the signature in UserInfoHelper before
                        // returning RESULT_OK, so it is read from there.
                        tvSingle.setText(UserInfoHelper.getSignature());
                        break;
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes Back while the birthday picker is open.
            if (mTimePicker != null && mTimePicker.isShowing()) {
                return true;
            }

            // When MyApplication.sIsRegister is set, Back opens PersonCenterActivity and finishes
            // this screen; the event still goes on to super.onKeyDown.
            if (MyApplication.sIsRegister) {
                mIntent = new Intent(getApplicationContext(), PersonCenterActivity.class);
                startActivity(mIntent);
                finish();
            }
        }

        return super.onKeyDown(keyCode, event);
    }
}
