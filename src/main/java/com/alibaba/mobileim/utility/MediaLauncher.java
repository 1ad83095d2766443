/*
 * Starts the system camera or the video recorder for a result from an Activity or a Fragment, and
 * checks whether any activity can handle an Intent. Both launchers first require mounted external
 * storage and report failures with short toasts or log warnings.
 */
package com.alibaba.mobileim.utility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.alibaba.mobileim.channel.util.WxLogger;
import com.alibaba.sdk.android.AliwxResources;

import java.io.File;
import java.util.List;

public class MediaLauncher {
	/**
	 * 启动系统相机的方法
	 */
	public static void startCameraCapture(Activity activity, Fragment fragment, File outFile,int requestCode) {
		// Capture runs only with mounted storage and a non-null outFile; a null file shows the
		// start-camera error toast, and an unmounted card shows the camera-fail toast.
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED) && outFile != null) {
			try {
				Intent intent_camera = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// A MediaStore row whose DATA column is outFile's path is inserted, and its
				// content URI goes in EXTRA_OUTPUT so the camera writes the photo to that file.
				ContentValues values = new ContentValues(1);
				values.put(MediaStore.Images.Media.DATA,
						outFile.getAbsolutePath());
				ContentResolver resolver = activity.getContentResolver();
				Uri mediaUri = resolver.insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				intent_camera.putExtra(MediaStore.EXTRA_OUTPUT, mediaUri);
				// With a fragment the request goes through its host activity, so the result is
				// delivered to the activity's onActivityResult with requestCode.
				if(fragment != null){
					fragment.getActivity().startActivityForResult(intent_camera,
							requestCode);
				}else{
					activity.startActivityForResult(intent_camera,
							requestCode);
				}
			} catch (ActivityNotFoundException e) {
				// Launch failures here are only logged; no toast is shown.
				WxLogger.warn("IMMediaTools",
						"startCameraActivity", e);
			} catch (IllegalStateException e) {
				WxLogger.warn("IMMediaTools",
						"startCameraActivity", e);
			}

		} else {
			if(null == outFile){
				Toast.makeText(activity, AliwxResources.StringResources.aliwx_start_camera_error,
						Toast.LENGTH_SHORT).show();
			}else { 
				Toast.makeText(activity, AliwxResources.StringResources.aliwx_camera_fail,
					Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * 启动系统视频录制的方法
	 */
	public static void startVideoCapture(Activity activity, Fragment fragment, int requestCode) {
		// Recording is delegated to ShortVideoReplyHelper; a missing recorder or a
		// SecurityException shows the cannot-launch toast, and unmounted storage shows the
		// insert-SD-card toast.
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			try {
				ShortVideoReplyHelper.startVideoRecorder(activity, fragment, requestCode);
			} catch (ActivityNotFoundException e) {
				WxLogger.warn("IMMediaTools", e);
				Toast.makeText(
						activity,
						AliwxResources.StringResources.aliwx_cannot_launch_video,
						Toast.LENGTH_SHORT).show();

			} catch (SecurityException e) {
				e.printStackTrace();
				Toast.makeText(
						activity,
						AliwxResources.StringResources.aliwx_cannot_launch_video,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(activity, AliwxResources.StringResources.aliwx_insert_sdcard, Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 判断是否能成功跳转成功
	 */
	public static boolean isIntentResolvable(Context context, Intent intent) {
		// Check if there is an activity available to handle the returned
		// intent
		PackageManager mgr = context.getPackageManager();
		// True when at least one activity matches the intent with no query flags.
		List<ResolveInfo> list = mgr.queryIntentActivities(intent, 0);
		return list.size() > 0;
	}

}
