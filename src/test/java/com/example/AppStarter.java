package com.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.global.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import apphost.AppTestRunner;

/**
 * The start command (README): runs the app in Robolectric as Android would, against the backend
 * stand-in. The host creates MyApplication, then the manifest's launcher activity (or the activity
 * named by -Dactivity=...), and follows every activity the app starts until the screen settles.
 * -Dtaps=id1,id2 plays a user's taps on the views with those ids, one after the other, each on the
 * screen that is on top by then. It then writes a PNG of the screen (-Dscreen=..., default target/screen.png) and prints the texts
 * that are visible. Not a test: surefire runs it only when asked, with -Dtest=AppStarter.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStarter {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(HostMediaProvider.class, "media");
        System.out.println("backend stand-in: " + Backend.SERVER.url());
        String name = System.getProperty("activity");
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (name != null && !name.isEmpty()) {
            // a screen opened directly finds the token that the app fetched when it was used before
            intent = new Intent().setClassName(app, name);
            MyApplication.getNetToken();
            Backend.waitFor(() -> !MyApplication.getToken().isEmpty());
        }
        Activity top = follow(app, null, intent);
        String taps = System.getProperty("taps", "");
        for (String tap : taps.isEmpty() ? new String[0] : taps.split(",")) {
            System.out.println("tapping " + tap);
            Backend.forgetLastTap();
            top.findViewById(app.getResources().getIdentifier(tap.trim(), "id", app.getPackageName())).performClick();
            Backend.settle(Long.getLong("settle", 3000));
            top = follow(app, top, shadowOf(app).getNextStartedActivity());
        }
        View screen = top.getWindow().getDecorView();
        File file = new File(System.getProperty("screen", "target/screen.png"));
        file.getAbsoluteFile().getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()),
                Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen of " + top.getClass().getName() + " saved to " + file.getAbsolutePath());
        System.out.println("visible texts:");
        printTexts(screen);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog on top:");
            printTexts(dialog.getWindow().getDecorView());
        }
    }

    /** Opens each activity the app starts, as Android would, until none is started; returns the last. */
    private static Activity follow(Application app, Activity top, Intent intent) throws Exception {
        while (intent != null) {
            if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
                System.out.println("started outside the app: " + intent);
            } else {
                System.out.println("opening " + intent.getComponent().getClassName());
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                top = Robolectric.buildActivity(type, intent).setup().get();
                Backend.settle(Long.getLong("settle", 3000));
            }
            intent = shadowOf(app).getNextStartedActivity();
        }
        return top;
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
