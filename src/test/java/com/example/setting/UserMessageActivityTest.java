/*
 * Exercises the profile screen of user 1: the displayed name, sex and masked phone, changing the
 * sex from a popup list, changing the birthday through a dialog of three number pickers, and
 * replacing the avatar with an album photo that goes through a crop step. setUp resets the
 * backend, logs in, keeps the server's JSON record for the user and builds the activity. Tests can
 * then compare what the screen saved with what the server holds. Saves are asynchronous, so server
 * and in-app user data are checked through waits.
 */
package com.example.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.Backend;
import com.example.administrator.chelezai.R;
import com.example.global.MyApplication;
import com.example.utils.CameraUtils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class UserMessageActivityTest {

    /**
     * One test rebuilds this after it changes the local user data, so the new screen reads the
     * changed value.
     */
    private UserMessageActivity activity;
    /**
     * The server's record for user 1; tests wait on its fields to see each save arrive.
     */
    private JsonObject user;

    @Before
    public void setUp() {
        Backend.reset();
        Backend.login("1");
        user = Backend.SERVER.account.byId("1");
        activity = Robolectric.buildActivity(UserMessageActivity.class).setup().get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // the profile as saved; sex and birthday changed here are saved by the server at once
    @Test
    public void showsProfileAndSavesSexAndBirthday() {
        assertEquals("老王", text(R.id.tv_name));
        assertEquals("男", text(R.id.tv_sex));
        // The phone is masked to its first three and last four digits: 13800000001 becomes
        // 138****0001.
        assertEquals("138****0001", text(R.id.tv_phone));

        activity.findViewById(R.id.rl_sex).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.lv_list);
        // Position 1 of the sex list is stored as sex "2"; the first wait checks the server, the
        // second the app's cached user data.
        list.performItemClick(null, 1, 1);
        Backend.waitFor(() -> "2".equals(user.get("sex").getAsString()));
        Backend.waitFor(() -> "2".equals(MyApplication.sUserData.getSex()));

        pickBirthday();
        // Saving the birthday must leave the sex chosen above unchanged on the server.
        assertEquals("2", user.get("sex").getAsString());
    }

    private void pickBirthday() {
        activity.findViewById(R.id.rl_birth).performClick();
        // The picker dialog's views are reached by position: child 0 of the content is the root,
        // whose child 0 is a button row and child 1 the row of pickers.
        ViewGroup root = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        // Columns 0, 1 and 2 take year, month and day. Month 3 and day 2 give 1990-3-2 with no
        // zero padding, and clicking the first row's third child applies the choice.
        ViewGroup columns = (ViewGroup) root.getChildAt(1);
        ((NumberPicker) columns.getChildAt(0)).setValue(1990);
        ((NumberPicker) columns.getChildAt(1)).setValue(3);
        ((NumberPicker) columns.getChildAt(2)).setValue(2);
        ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick();
        // The label updates before the server answers; the wait below covers the saved value.
        assertEquals("1990-3-2", text(R.id.tv_birth));
        Backend.waitFor(() -> "1990-3-2".equals(user.get("birthday").getAsString()));
    }

    // a user who never set a sex changes the birthday alone: the sex stays unset and the screen opens again
    @Test
    public void birthdayAloneKeepsAnUnsetSex() {
        // Sex "0" is set before the rebuild so the new screen reads it, and it shows as an empty
        // label.
        MyApplication.sUserData.setSex("0");
        activity = Robolectric.buildActivity(UserMessageActivity.class).setup().get();
        assertEquals("", text(R.id.tv_sex));
        pickBirthday();
        assertEquals("0", user.get("sex").getAsString());
        Backend.waitFor(() -> "0".equals(MyApplication.sUserData.getSex()));
        // Opening the screen again with sex still "0" must not throw.
        Robolectric.buildActivity(UserMessageActivity.class).setup();
    }

    // an album photo, cropped, becomes the avatar on the server; the caller is told (5001)
    @Test
    public void avatarFromAlbumIsUploaded() throws IOException {
        // The album photo is placed in the cache directory, and its path is handed back as the
        // picker's result.
        File photo = new File(MyApplication.sContext.getCacheDir(), "pick.png");
        try (InputStream in = new URL(Backend.SERVER.url() + "/img/pick.png").openStream()) {
            Files.copy(in, photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        activity.findViewById(R.id.rl_head).performClick();
        AdapterView<?> sheet = ShadowDialog.getLatestDialog().findViewById(com.cocosw.bottomsheet.R.id.bottom_sheet_gridview);
        // Item 1, with id R.id.album, chooses the album in the bottom sheet.
        sheet.performItemClick(null, 1, R.id.album);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(photo.getAbsolutePath());
        // The picker answers with a list of chosen paths under select_result.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));

        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The picked photo goes to the crop action, whose output the activity reads from
        // CameraUtils.getCropUri(); the test writes a 40×20 JPEG there itself before answering.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        try (FileOutputStream out = new FileOutputStream(CameraUtils.getCropUri().getPath())) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
        // The wait ends once self_photo differs from the initial /img/avatar1.png, meaning the
        // upload replaced it; the new path must then reach the cached user data too.
        Backend.waitFor(() -> !"/img/avatar1.png".equals(user.get("self_photo").getAsString()));
        String path = user.get("self_photo").getAsString();
        Backend.waitFor(() -> path.equals(MyApplication.sUserData.getSelf_photo()));
        // The nickname test expects the profile to report this same code after an edit.
        assertEquals(5001, shadowOf(activity).getResultCode());
        // the big avatar shows the uploaded picture (40 px wide), not a placeholder (120 px)
        activity.findViewById(R.id.iv_head).performClick();
        ImageView head = Robolectric.buildActivity(HeadImageActivity.class, shadowOf(activity).getNextStartedActivity())
                .setup().get().findViewById(R.id.iv_head);
        Backend.waitFor(() -> head.getDrawable() != null && head.getDrawable().getIntrinsicWidth() == 40);
    }
}
