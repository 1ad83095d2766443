package com.example.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ImageView;

import com.example.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class ImageLoader2Test {

    // a server-relative image path is loaded from the server into the view, stretched or not
    @Test
    public void loadsServerImagesIntoViews() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView stretched = new ImageView(activity);
        ImageView kept = new ImageView(activity);
        ImageLoader2.display(stretched, "/img/product_101.png", true);
        ImageLoader2.display(kept, "/img/product_102.png", false);
        // while loading both show the placeholder; loaded, each takes its own scale type
        Backend.waitFor(() -> stretched.getScaleType() == ImageView.ScaleType.FIT_XY
                && kept.getScaleType() == ImageView.ScaleType.FIT_CENTER);
        assertEquals(true, stretched.getDrawable().getIntrinsicWidth() > 0);
    }
}
