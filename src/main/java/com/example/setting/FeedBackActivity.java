/*
 * Collects feedback text and optional photos and posts them to the feedback endpoint. Photos come
 * back through onActivityResult, from the camera (3001) or a picker (3003). They are decoded into
 * bitmaps and added to mBitmapList, a list shared with the grid adapter. On commit the bitmaps are
 * encoded to strings on a worker thread, joined with commas on the UI thread, and sent as the
 * "image" parameter with the text and user id. The bitmaps are recycled in onDestroy.
 */
package com.example.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.example.adapter.UploadImageAdapter;
import com.example.administrator.chelezai.R;
import com.example.base.BaseSecondActivity;
import com.example.global.MyApplication;
import com.example.utils.ApiUrls;
import com.example.utils.BitmapEncoder;
import com.example.utils.BitmapUtils;
import com.example.utils.CameraUtils;
import com.example.utils.DialogUtils;
import com.example.utils.ToastUtils;
import com.example.utils.UserInfoHelper;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

/**
 * 意见反馈 Activity
 */
public class FeedBackActivity extends BaseSecondActivity {

    @ViewInject(R.id.et_feedback)
    private EditText eteedback;
    @ViewInject(R.id.gv_upload)
    private GridView gvUpload;
    @ViewInject(R.id.tv_camera)
    private TextView tvCamera;
    @ViewInject(R.id.btn_commit)
    private Button btnCommit;
    @ViewInject(R.id.tv_length)
    private TextView tvLenght;

    /**
     * Shared with UploadImageAdapter once that exists, so adding to it and calling
     * notifyDataSetChanged is enough to show a new photo.
     */
    private ArrayList<Bitmap> mBitmapList = new ArrayList<>();
    private UploadImageAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 界面打开时总是显示软键盘
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 回收内存
        if (mBitmapList.size() != 0) {
            for (Bitmap bitmap : mBitmapList) {
                bitmap.recycle();
            }
        }
        MyApplication.setBitmap(null);
    }

    @Override
    public View initView() {
        return getLayoutInflater().inflate(R.layout.activity__feed_back, null);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initTitleBar() {
        tbTitle.initListener(this);
    }

    @Override
    public void initListener() {
        FeedBackClickListener clickListener = new FeedBackClickListener();
        tvCamera.setOnClickListener(clickListener);
        btnCommit.setOnClickListener(clickListener);

        // 控制字数
        eteedback.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int length = eteedback.getText().toString().length();
                // Shows the characters left out of 160; for example, 25 typed characters give
                // "135". The + "" makes a String, because setText with an int would be taken as a
                // resource id.
                tvLenght.setText(160 - length + "");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 监听事件
     */
    private class FeedBackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // One listener serves both views; the id decides which action runs.
            switch (v.getId()) {
                // 打开摄像头
                case R.id.tv_camera:
                    CameraUtils.openCamera(FeedBackActivity.this);
                    break;
                case R.id.btn_commit:
                    // 上传数据
                    beforeCommit();
                    break;
            }
        }
    }

    /**
     * 提交前的操作
     */
    private void beforeCommit() {
        // 没有填写反馈信息提示
        if (TextUtils.isEmpty(eteedback.getText().toString())) {
            ToastUtils.showToast("亲，请输入反馈信息");
            eteedback.requestFocus();
        } else {
            // The dialog is dismissed later in commitFeedBack's response handlers, not on this
            // path.
            DialogUtils.showLoading(this);

            if (mBitmapList.size() > 0) {
                // The worker thread loops over a snapshot, so photos added during encoding do not
                // change the list it is reading.
                final ArrayList<Bitmap> bitmaps = new ArrayList<>(mBitmapList);
                new Thread() {
                    @Override
                    public void run() {
                        final ArrayList<String> photos = new ArrayList<>();

                        for (int i = 0; i < bitmaps.size(); i++) {
                            final Bitmap bitmap = bitmaps.get(i);
                            // Encoding runs off the UI thread; the request itself is started back
                            // on the UI thread below.
                            final String photo = BitmapEncoder.encodeBitmap(bitmap);
                            photos.add(photo);
                        }

                        FeedBackActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The photos stay until the screen closes (onDestroy recycles
                                // them), so a failed commit can be sent again with them.
                                StringBuilder buffer = new StringBuilder();

                                for (int i = 0; i < photos.size(); i++) {
                                    final String p = photos.get(i);
                                    // With exactly one photo, its string is sent alone, with no
                                    // comma, and the method returns before the join.
                                    if (photos.size() == 1) {
                                        // 提交反馈
                                        commitFeedBack(p);
                                        return;
                                    }

                                    // 转换为接口需要的逗号分隔格式
                                    if (i == photos.size() - 1) {
                                        buffer.append(p);
                                    } else {
                                        buffer.append(p + ",");
                                    }
                                }

                                // 清除集合
                                photos.clear();

                                commitFeedBack(buffer.toString());
                            }
                        });
                    }
                }.start();

            } else {
                // With no photos, the "image" parameter is sent as an empty string.
                commitFeedBack("");
            }
        }
    }

    /**
     * 意见反馈
     */
    private void commitFeedBack(final String image) {
        RequestParams params = new RequestParams();
        // The user id is sent without a login check, unlike the product search.
        params.put("user_id", UserInfoHelper.getUserId());
        params.put("content", eteedback.getText().toString());
        params.put("image", image);

        mHttpClienter.post(this, ApiUrls.userFeedbackUrl + MyApplication.getToken(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // The result is taken from the "status" field in the body; only 200 shows the
                    // server's message and closes the screen.
                    switch (response.getInt("status")) {
                        case 200:
                            ToastUtils.showToast(response.getString("message"));
                            DialogUtils.dismissLoading();

                            // 返回设置界面
                            finish();
                            break;
                        case 4001:
                            // token失效
                            MyApplication.getNetToken();
                            // After a token refresh, the same joined image string is sent again,
                            // so the photos are not encoded a second time.
                            commitFeedBack(image);
                            break;
                        default:
                            // Any other status only closes the dialog; no message is shown and the
                            // screen stays open.
                            DialogUtils.dismissLoading();
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                DialogUtils.dismissLoading();
                ToastUtils.showToast("提交失败，请稍后重试");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 3001: // 拍照返回
                if (resultCode == RESULT_OK) {
                    // 图片存储路径
                    final String imagePath = CameraUtils.getImagePath();
                    // 文件大小
                    long size = new File(imagePath).length();
                    // 格式化文件大小
                    Formatter.formatFileSize(this, size);

                    // The bitmap is decoded again from the camera path that CameraUtils reports.
                    resultOperation(BitmapUtils.decodeBitmap(CameraUtils.getImagePath()));
                }
                break;
            case 3003:
                if (resultCode == RESULT_OK) {
                    // Only the first selected path is used, even if the picker returns more than
                    // one.
                    final ArrayList<String> paths = data.getStringArrayListExtra("select_result");

                    resultOperation(BitmapUtils.decodeBitmap(paths.get(0)));
                }
                break;
        }
    }

    /**
     * 添加图片
     */
    private void resultOperation(Bitmap bitmap) {
        mBitmapList.add(bitmap);

        // The adapter is created on the first photo and given the camera label and the grid; from
        // then on the grid is shown, the label is hidden, and later photos only refresh the
        // adapter.
        if (mAdapter == null) {
            mAdapter = new UploadImageAdapter(this, mBitmapList,
                    R.layout.item__upload_img, R.mipmap.upload_image);
            mAdapter.setVisibility(tvCamera, gvUpload);
            gvUpload.setAdapter(mAdapter);
            gvUpload.setVisibility(View.VISIBLE);
            tvCamera.setVisibility(View.GONE);
        } else {
            gvUpload.setVisibility(View.VISIBLE);
            tvCamera.setVisibility(View.GONE);
            mAdapter.notifyDataSetChanged();
        }
    }
}
