/*
 * Exercises the feedback screen against the stub shop server: opening it from the settings,
 * refusing an empty commit, counting the characters left, taking a camera photo and sending text
 * plus image. Each test writes a picture to CameraUtils.getImagePath() before it delivers a camera
 * result whose data intent is null, so the activity can only find the picture at that path. A
 * second test opens a preview and destroys the screen before using the image viewer. A third
 * routes the feedback endpoint to fail once and checks that the retry sends the same image.
 */
package com.example.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.Backend;
import com.example.administrator.chelezai.R;
import com.example.gallery.UploadImageActivity;
import com.example.utils.CameraUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import apphost.AppTestRunner;
import stubserver.ShopServer;

@RunWith(AppTestRunner.class)
public class FeedBackActivityTest {

    // from the settings; empty feedback is refused; text and a photo reach the server
    @Test
    public void sendFeedbackWithPhoto() throws IOException {
        Backend.reset();
        Backend.login("1");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.rl_feedback).performClick();
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class,
                shadowOf(setting).getNextStartedActivity()).setup().get();
        activity.findViewById(R.id.btn_commit).performClick();
        assertEquals("亲，请输入反馈信息", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_feedback)).setText("发货很快，希望多些保养套餐");
        // The counter shows characters remaining, not typed: the 13-character text leaves 147, so
        // the limit is 160.
        assertEquals("147", ((TextView) activity.findViewById(R.id.tv_length)).getText().toString());
        activity.findViewById(R.id.tv_camera).performClick();
        // The camera is launched for a result; receiveResult needs this original request intent to
        // route the reply back to the activity.
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The server's image is copied to the path where the activity expects the camera shot.
        // REPLACE_EXISTING matters because other tests write to the same path.
        try (InputStream in = new URL(Backend.SERVER.url() + "/img/shot.png").openStream()) {
            Files.copy(in, new File(CameraUtils.getImagePath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        // Once a picture is in hand, the upload grid becomes visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gv_upload).getVisibility());

        activity.findViewById(R.id.btn_commit).performClick();
        // Sending is asynchronous; the screen finishing marks success.
        Backend.waitFor(activity::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // After the reset, the first recorded feedback is the one this test sent.
        JsonObject sent = Backend.SERVER.account.feedback.get(0);
        assertEquals("发货很快，希望多些保养套餐", sent.get("content").getAsString());
        // image_count 1 shows that the captured photo was attached.
        assertEquals(1, sent.get("image_count").getAsInt());
    }

    // a photo previewed here is let go on close, so a later viewer shows the picture it is given
    @Test
    public void closedScreenLeavesNoPhotoInViewer() throws IOException {
        Backend.reset();
        ActivityController<FeedBackActivity> feedback = Robolectric.buildActivity(FeedBackActivity.class).setup();
        try (FileOutputStream out = new FileOutputStream(CameraUtils.getImagePath())) {
            // A 40×30 PNG takes the place of a camera shot. Its width differs from the 120 px
            // asserted later, so a viewer still showing this shot would fail the test.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        feedback.get().findViewById(R.id.tv_camera).performClick();
        // The camera intent is taken with getNextStartedActivity and handed straight back as the
        // request being answered.
        shadowOf(feedback.get()).receiveResult(shadowOf(feedback.get()).getNextStartedActivity(), Activity.RESULT_OK, null);
        // The grid cell is looked up only after this settle, because child 0 must exist for the
        // preview click.
        Backend.settle(50);
        ((GridView) feedback.get().findViewById(R.id.gv_upload)).getChildAt(0).findViewById(R.id.iv_preview).performClick();
        // Destroying the feedback screen is the step under test: any preview it opened must be let
        // go here.
        feedback.destroy();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadImageActivity.class).putExtra("url", "/img/cert.png");
        ImageView view = Robolectric.buildActivity(UploadImageActivity.class, intent).setup().get().findViewById(R.id.iv_preview);
        Backend.waitFor(() -> view.getDrawable() instanceof BitmapDrawable);
        // A width of 120 px, not the shot's 40 px, proves the viewer shows the url it was given.
        assertEquals(120, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }

    // A commit that fails keeps the photo, so the next commit sends it
    @Test
    public void failedCommitKeepsThePhoto() throws IOException {
        Backend.reset();
        Backend.login("1");
        // A thread-safe list is used because the route handler and the test may read and write it
        // from different threads.
        List<String> images = new CopyOnWriteArrayList<>();
        Backend.SERVER.route("User/user_feedback", r -> {
            // Each call records its image field, empty when absent, before choosing a reply, so
            // both the failing and the succeeding attempt are captured.
            images.add(r.get("image", ""));
            // Only the first call fails: images.size() is 1 there and 2 on the retry.
            if (images.size() == 1) {
                throw Backend.jsonFailure();
            }
            return ShopServer.reply(200, "感谢您的反馈");
        });
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_feedback)).setText("发货很快");
        try (FileOutputStream out = new FileOutputStream(CameraUtils.getImagePath())) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.findViewById(R.id.tv_camera).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        activity.findViewById(R.id.btn_commit).performClick();
        Backend.waitFor(() -> "提交失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        // This comes before the repeated click on the same commit button; the shop test repeats
        // its map tap the same way.
        Backend.forgetLastTap();
        activity.findViewById(R.id.btn_commit).performClick();
        Backend.waitFor(activity::isFinishing);
        assertEquals(2, images.size());
        assertFalse(images.get(1).isEmpty());
        // Equal, non-empty image fields show that the kept photo was sent again unchanged after
        // the failure.
        assertEquals(images.get(0), images.get(1));
    }
}
