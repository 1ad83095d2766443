/*
 * Shows a live camera preview, lets the user tap to focus and take a JPEG photo, and passes the
 * saved file's path to CarVinActivity; the title bar's right action opens WriteCarVinActivity for
 * manual entry instead. The inner PreviewView runs the camera's life through its surface
 * callbacks: it opens the camera when the surface is created, sets it up and starts the preview
 * when the surface changes, and releases it when the surface is destroyed. It keeps the handle in
 * the outer field mCamera, which the click handlers also use. A capture calls takePicture, whose
 * JPEG callback writes the bytes to a fixed file and starts the next screen. A RESULT_OK returned
 * under request code 1001 closes this screen as well.
 */
package com.example.camera;

import android.content.Context;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.example.administrator.chelezai.R;
import com.example.base.BaseSecondActivity;
import com.example.global.MyApplication;
import com.example.utils.ToastUtils;
import com.example.view.TitleBar;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 相机界面
 */
public class CameraActivity extends BaseSecondActivity {

    /**
     * Used for every screen launched from here; onActivityResult closes this activity only for
     * results that come back under this code.
     */
    private final int REQUEST_CAR_CODE = 1001;
    /**
     * Set by onPictureTaken and null until the first capture, so before that surePhotoClick starts
     * CarVinActivity with no "temp_path" extra.
     */
    private File mSavaFile;

    @ViewInject(R.id.fl_preview)
    private FrameLayout flPreview;
    @ViewInject(R.id.btn_capture)
    private ImageButton btnCapture;
    @ViewInject(R.id.rl_option)
    private RelativeLayout rlOption;

    private PreviewView mPreView;
    /**
     * Opened and released by PreviewView's surface callbacks; null before the surface is created
     * and after it is destroyed.
     */
    private Camera mCamera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes null to the shared application cache when this screen goes away, as the other
        // camera screens also do.
        MyApplication.setCache(null);
    }

    @Override
    public View initView() {
        return getLayoutInflater().inflate(R.layout.activity__camera, null);
    }

    @Override
    public void initData() {
        // The preview view is built in code, and its surface callbacks only start once it is
        // attached to flPreview.
        mPreView = new PreviewView(this);
        flPreview.addView(mPreView);
    }


    @Override
    public void initTitleBar() {
        tbTitle.initListener(this);
        // Manual entry uses the same request code, so a successful manual entry also closes this
        // screen.
        tbTitle.setOnRightClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void action() {
                mIntent = new Intent(getApplicationContext(), WriteCarVinActivity.class);
                startActivityForResult(mIntent, REQUEST_CAR_CODE);
            }
        });
    }

    @Override
    public void initListener() {

        // The focus result is ignored by the empty callback, and returning false leaves the touch
        // event unconsumed.
        mPreView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //用户点击屏幕，对焦一次。
                mCamera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {

                    }
                });
                return false;
            }
        });
    }

    /**
     * Only starts the capture; the rest of the flow continues later in onPictureTaken. Exceptions,
     * for example when no camera is open, are only logged.
     */
    @Event(R.id.btn_capture)
    private void takePhotoClick(View view) {
        try {
            mPreView.takePicture();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the last saved photo on, then returns to capture mode so the preview is running again
     * if the user comes back.
     */
    @Event(R.id.btn_sure)
    private void surePhotoClick(View view) {
        mIntent = new Intent(this, CarVinActivity.class);
        if (null != mSavaFile){
            mIntent.putExtra("temp_path", mSavaFile.getAbsolutePath());
        }
        startActivityForResult(mIntent, REQUEST_CAR_CODE);
        hide();
    }


    @Event(value = R.id.btn_cancel, type = View.OnClickListener.class)
    private void cancelPhotoClick(View view) {
        hide();
    }

    /**
     * The camera stops its preview after taking a picture, so restarting it here is needed before
     * another capture.
     */
    private void hide() {
        rlOption.setVisibility(View.GONE);
        btnCapture.setVisibility(View.VISIBLE);
        mCamera.startPreview();
    }


    /**
     * 创建预览视图类
     */
    private class PreviewView extends SurfaceView implements Camera.PictureCallback, SurfaceHolder.Callback {

        private SurfaceHolder holder;

        public PreviewView(Context context) {
            super(context);

            holder = getHolder();
            holder.addCallback(this);
        }


        /**
         * 创建SurfaceView
         */
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // If opening fails, for example because the permission is denied or the camera is
            // busy, both capture and tap-to-focus are disabled.
            try {
                mCamera = Camera.open();
                mCamera.setPreviewDisplay(holder);
                btnCapture.setEnabled(true);
                mPreView.setEnabled(true);
            } catch (Exception e) {
                btnCapture.setEnabled(false);
                mPreView.setEnabled(false);
                e.printStackTrace();
                ToastUtils.showToast("请打开相机权限");
            }

        }


        /**
         * SurfaceView的格式或大小被改变时的触发动作
         */
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Runs after surfaceCreated and again on every size change. Errors, including a null
            // mCamera after a failed open, are only logged.
            try {
                //设置照片格式
                Camera.Parameters mParams = mCamera.getParameters();
                mParams.setPictureFormat(ImageFormat.JPEG);

                //旋转方向90度
                mCamera.setDisplayOrientation(90);

                mCamera.setParameters(mParams);
                //启动预览
                mCamera.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 当SurfaceView被销毁时触发，如当程序退到后台时
         */
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // The guard is needed because mCamera stays null when opening failed.
            if (mCamera != null) {
                //如果相机不为null ,释放相机
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
            }
        }


        /**
         * 保存照片并打开车架号界面
         *
         * @param data the raw image data
         * @param camera The camera service object
         */
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {

            // Each capture reuses one fixed file name in internal storage, so only the latest
            // photo is kept.
            mSavaFile = new File(getFilesDir(), "lj_mCamera.jpg");
            try {
                if (!mSavaFile.exists()) {
                    mSavaFile.createNewFile();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            BufferedOutputStream bos = null;

            try {
                // FileOutputStream replaces the old contents. CarVinActivity is only started after
                // the write and flush succeed, so an IOException leaves the user on this screen.
                bos = new BufferedOutputStream(new FileOutputStream(mSavaFile));
                bos.write(data);
                bos.flush();

                mIntent = new Intent(CameraActivity.this, CarVinActivity.class);
                if (null != mSavaFile){
                    mIntent.putExtra("temp_path", mSavaFile.getAbsolutePath());
                }
                CameraActivity.this.startActivityForResult(mIntent, REQUEST_CAR_CODE);

            } catch (IOException e) {


                e.printStackTrace();
            } finally {
                // Closing in finally releases the stream whether or not the write succeeded.
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (null != null) {
                    try {
                        ((FileInputStream) null).close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }


        }

        /**
         * 拍照
         */
        public void takePicture() throws Exception {
            // Only the fourth callback, the JPEG one, is registered; the shutter, raw and postview
            // callbacks are null.
            mCamera.takePicture(null, null, null, this);

        }
    }


    /**
     * Any other result, such as the user pressing back on the next screen, leaves this screen open
     * for another try.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

            case REQUEST_CAR_CODE:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
            default:
                break;
        }
    }
}
