/*
 * Shows the photo named by the "temp_path" extra, turned 90 degrees, and runs BitmapEncoder.encode
 * on it in a background thread, storing the result in mVinCode and the application cache. The
 * thread and onDestroy share the bitmap and coordinate through the activity's lock and the flags
 * mEncoding and mDestroyed, so whichever of them finishes last recycles it. Commit opens
 * ChooseCarTypeActivity, and its RESULT_OK is handed back to the caller.
 */
package com.example.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.example.administrator.chelezai.R;
import com.example.base.BaseSecondActivity;
import com.example.car_manager.ChooseCarTypeActivity;
import com.example.global.MyApplication;
import com.example.utils.BitmapEncoder;
import com.example.utils.BitmapUtils;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 显示车架号
 */
public class CarVinActivity extends BaseSecondActivity {

    @ViewInject(R.id.iv_preview)
    private ImageView ivPreview;

    private final int REQUEST_CAR_CODE = 1001;
    private Bitmap mBitmap;
    private String mVinCode;
    /**
     * True from thread start until encode returns; tells onDestroy that the thread still holds the
     * bitmap.
     */
    private boolean mEncoding;
    private boolean mDestroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View initView() {
        return getLayoutInflater().inflate(R.layout.activity__car_vin, null);
    }

    @Override
    public void initData() {
        loadTempFile(getIntent().getStringExtra("temp_path"));
    }

    @Override
    public void initTitleBar() {
        tbTitle.initListener(this);

    }

    @Event(R.id.btn_commit_vin)
    private void commitVinClick(View view) {
        mIntent = new Intent(getApplicationContext(), ChooseCarTypeActivity.class);
        startActivityForResult(mIntent, REQUEST_CAR_CODE);
    }


    /**
     * 加载暂时保存的文件
     */
    private void loadTempFile(String path) {
        mBitmap = BitmapUtils.loadBitmap(path);
        // Turned by 90 degrees, the same angle CameraActivity applies to its preview display.
        mBitmap = BitmapUtils.rotateBitmap(mBitmap, 90.0F);
        ivPreview.setImageBitmap(mBitmap);
        // The thread keeps its own reference because onDestroy sets mBitmap to null.
        final Bitmap bitmap = mBitmap;
        mEncoding = true;
        new Thread() {
            @Override
            public void run() {
                String code = BitmapEncoder.encode(bitmap);
                // Locking the activity makes the destroyed check and the storing of the result one
                // step with respect to onDestroy's block.
                synchronized (CarVinActivity.this) {
                    mEncoding = false;
                    if (mDestroyed) {
                        if (null != bitmap) {
                            bitmap.recycle();
                        }
                        return;
                    }
                    mVinCode = code;
                    MyApplication.setCache(mVinCode);
                }
            }
        }.start();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the bitmap's pixel memory (or leaves that to the encoding thread) and clears the
        // shared cache.
        synchronized (this) {
            mDestroyed = true;
            if(null != mBitmap) {
                if (!mEncoding) {
                    mBitmap.recycle();
                }
                mBitmap = null;
            }
            MyApplication.setCache(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

            // Passing RESULT_OK back lets CameraActivity close too.
            case REQUEST_CAR_CODE:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                    MyApplication.setCache(null);
                }
                break;
            default:
                break;
        }
    }
}
