/*
 * Drives the personal center PersonCenterActivity against the Backend server. It covers the
 * logged-in header and order badges, the logged-out state that sends a tile tap to LoginActivity,
 * and changing the header background with an album or camera photo. Both photo paths end in
 * cropAndUpload, which writes the cropped picture where CameraUtils points, delivers the crop
 * result and waits for the server's user record to take a new background_image matching
 * UserInfoHelper's stored value. next consumes the queued started intent, so successive calls see
 * each screen in order.
 */
package com.example.person_center;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.example.Backend;
import com.example.administrator.chelezai.R;
import com.example.flash.FlashListActivity;
import com.example.shop.ShopActivity;
import com.example.user_enter.LoginActivity;
import com.example.utils.CameraUtils;
import com.example.utils.UserInfoHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.ArrayList;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class PersonCenterActivityTest {

    @Before
    public void setUp() {
        Backend.reset();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    // header and badges from the stand-in; the entries open their screens
    @Test
    public void showsUserBadgesAndOpensEntries() {
        Backend.SERVER.orders.orders.clear();
        // Five orders for user 1 replace the seeded ones. The two with status 1 match the unpaid
        // badge of 2.
        for (String status : new String[]{"1", "1", "3", "4", "5"}) {
            Backend.SERVER.orders.orders.add(JsonParser.parseString("{user_id:'1',order_status:'" + status + "'}").getAsJsonObject());
        }
        // With no after-sales records, the after-sales badge is expected to stay hidden.
        Backend.SERVER.service.after_sales.clear();
        // Login comes after the seeding and the activity loads when built, so the badges reflect
        // this data.
        Backend.login("1");
        PersonCenterActivity activity = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
        // Badges appear after the server reply, so the test waits for the unpaid badge before
        // reading any header text.
        Backend.waitFor(() -> activity.findViewById(R.id.tv_un_pay).getVisibility() == View.VISIBLE);
        assertEquals("老王", text(activity, R.id.tv_user_name));
        assertEquals("2", text(activity, R.id.tv_un_pay));
        assertEquals("2", text(activity, R.id.tv_un_take));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_un_after).getVisibility());
        assertEquals("2单进行中", text(activity, R.id.tv_flash_sum));
        activity.findViewById(R.id.rl_steward).performClick();
        assertEquals(ShopActivity.class.getName(), next(activity).getComponent().getClassName());
        Backend.settle(350); // xUtils' @Event ignores a tap within 300 ms of the last one
        activity.findViewById(R.id.tv_flash_sum).performClick();
        assertEquals(FlashListActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    // logged out, a tile asks for a login; a login fills the header
    @Test
    public void loggedOutTileOpensLogin() {
        // No login has been made, so the logged-out header rl_un_login shows.
        PersonCenterActivity activity = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_un_login).getVisibility());
        activity.findViewById(R.id.rl_like).performClick();
        Intent login = next(activity);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login is made on the server before LoginActivity is answered with 5001, so the
        // header refreshed on that result finds a user.
        Backend.login("1");
        shadowOf(activity).receiveResult(login, 5001, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_login).getVisibility());
        assertEquals("老王", text(activity, R.id.tv_user_name));
    }

    // a photo from the album, cropped, becomes the background on the stand-in
    @Test
    public void changesBackgroundWithAlbumPhoto() throws Exception {
        Backend.login("1");
        PersonCenterActivity activity = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
        // Tapping the logged-in header opens a bottom-sheet dialog. In its grid, item 1 is the
        // album and item 0 the camera.
        activity.findViewById(R.id.rl_login).performClick();
        AdapterView<?> sheet = ShadowDialog.getLatestDialog().findViewById(R.id.bottom_sheet_gridview);
        sheet.performItemClick(null, 1, 1);
        Intent album = next(activity);
        ArrayList<String> paths = new ArrayList<>();
        paths.add("/sdcard/bg.jpg");
        // The album returns the picked paths under select_result. The path is handed on to the
        // crop screen as a file URI.
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        Intent crop = next(activity);
        assertEquals("file:///sdcard/bg.jpg", crop.getData().toString());
        cropAndUpload(activity, crop);
    }

    // a photo from the camera (CAMERA granted at install), cropped, becomes the background on the stand-in
    @Test
    public void changesBackgroundWithCameraPhoto() throws Exception {
        Backend.login("1");
        PersonCenterActivity activity = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
        activity.findViewById(R.id.rl_login).performClick();
        AdapterView<?> sheet = ShadowDialog.getLatestDialog().findViewById(R.id.bottom_sheet_gridview);
        // The camera item starts its capture screen directly, as CAMERA is granted at install. It
        // is answered with no data, because the photo is expected at CameraUtils.getPhotoUri().
        sheet.performItemClick(null, 0, 0);
        shadowOf(activity).receiveResult(next(activity), Activity.RESULT_OK, null);
        Intent crop = next(activity);
        assertEquals(CameraUtils.getPhotoUri(), crop.getData());
        cropAndUpload(activity, crop);
    }

    /** The crop writes its picture and returns; the stand-in then holds the uploaded background. */
    private static void cropAndUpload(Activity activity, Intent crop) throws Exception {
        // A 40×20 JPEG is written to the crop output path before the crop result is delivered, so
        // the upload has a file to send.
        try (FileOutputStream out = new FileOutputStream(CameraUtils.getCropUri().getPath())) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
        JsonObject user = Backend.SERVER.account.byId("1");
        // The user record starts with /img/bg1.png, and the wait ends once the upload replaces it.
        Backend.waitFor(() -> !user.get("background_image").getAsString().equals("/img/bg1.png"));
        // The value kept by UserInfoHelper must end up equal to the server's new path.
        Backend.waitFor(() -> user.get("background_image").getAsString().equals(UserInfoHelper.getBackgroundImage()));
    }
}
