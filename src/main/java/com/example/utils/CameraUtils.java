/*
 * Starts the camera, crop and single-image album screens for results, either on an Activity or on
 * a Fragment, so the result arrives in the matching onActivityResult. Camera and crop output go to
 * the fixed files photo.jpg and crop.jpg in the external cache directory, or in the internal one
 * when that is null, so each new capture or crop overwrites the last. Callers read them back
 * through getImagePath, getCameraUri and getCropUri.
 */
package com.example.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.cocosw.bottomsheet.BottomSheet;
import com.example.administrator.chelezai.R;
import com.example.global.MyApplication;

import java.io.File;

import me.nereo.multi_image_selector.MultiImageSelector;

/**
 * 拍照（请求码3001）、裁剪（3002）、相册（3003，结果在"select_result"中）。
 * 拍照与裁剪的结果写入缓存目录下的固定文件。
 */
public class CameraUtils {

    /**
     * Callers compare requestCode in onActivityResult against these values, so they must stay
     * distinct from other request codes on the same screen.
     */
    private static final int REQUEST_CAMERA = 3001;
    private static final int REQUEST_CROP = 3002;
    private static final int REQUEST_ALBUM = 3003;

    /** 拍照，结果返回给activity **/
    public static void openCamera(Activity activity) {
        activity.startActivityForResult(cameraIntent(), REQUEST_CAMERA);
    }

    /** 拍照，结果返回给fragment **/
    public static void openCamera(Activity activity, Fragment fragment) {
        // The request is started from the fragment so that the fragment's own onActivityResult
        // gets the result.
        fragment.startActivityForResult(cameraIntent(), REQUEST_CAMERA);
    }

    public static void takePhoto(Activity activity) {
        openCamera(activity);
    }

    /** 选择拍照或相册 **/
    public static void showChooser(Activity activity) {
        choosePhoto(activity, null);
    }

    /** 选择拍照或相册；fragment不为空时结果返回给fragment **/
    public static void choosePhoto(final Activity activity, final Fragment fragment) {
        new BottomSheet.Builder(activity).sheet(R.menu.menu__select_image).listener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The sheet is built from a menu resource, so which is the clicked item's id
                // rather than its position; any other item does nothing.
                if (which == R.id.camera) {
                    if (fragment == null) {
                        openCamera(activity);
                    } else {
                        openCamera(activity, fragment);
                    }
                } else if (which == R.id.album) {
                    // Single-image mode with the picker's own camera entry turned off.
                    MultiImageSelector selector = MultiImageSelector.create(activity).single().showCamera(false);
                    if (fragment == null) {
                        selector.start(activity, REQUEST_ALBUM);
                    } else {
                        selector.start(fragment, REQUEST_ALBUM);
                    }
                }
            }
        }).show();
    }

    /** 拍照保存的路径 **/
    public static String getImagePath() {
        return getPhotoFile().getAbsolutePath();
    }

    public static String getPhotoPath() {
        return getImagePath();
    }

    public static Uri getCameraUri() {
        return Uri.fromFile(getPhotoFile());
    }

    public static Uri getPhotoUri() {
        return getCameraUri();
    }

    /** 裁剪结果的Uri **/
    public static Uri getCropUri() {
        return Uri.fromFile(new File(getDir(), "crop.jpg"));
    }

    /** 裁剪为正方形（头像） **/
    public static void cropPhoto(Activity activity, Uri uri) {
        Intent intent = cropIntent(uri);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    /** 自由裁剪（背景图） **/
    public static void startCrop(Activity activity, Uri uri) {
        activity.startActivityForResult(cropIntent(uri), REQUEST_CROP);
    }

    private static Intent cameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write the full image into photo.jpg instead of returning a
        // thumbnail in the result Intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraUri());
        return intent;
    }

    private static Intent cropIntent(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        // With return-data false the cropped image is not put in the result extras; it is read
        // from getCropUri() instead.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getCropUri());
        intent.putExtra("outputFormat", "JPEG");
        // Lets the cropping app read the input Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    private static File getPhotoFile() {
        return new File(getDir(), "photo.jpg");
    }

    private static File getDir() {
        // getExternalCacheDir returns null when external storage is unavailable, hence the
        // fallback to the internal cache.
        File dir = MyApplication.sContext.getExternalCacheDir();
        return dir != null ? dir : MyApplication.sContext.getCacheDir();
    }
}
