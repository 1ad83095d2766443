/*
 * Checks the full-screen picture pager: given the image list and a start index, it opens on that
 * image, pages through ZoomImageView children and shows "current/total" in the title.
 */
package com.example.product_detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.example.Backend;
import com.example.administrator.chelezai.R;
import com.example.bean.ProductInformationBean.DataBean.ProductImageBean;
import com.example.view.ZoomImageView;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class ProductImgActivityTest {

    @Before
    public void setUp() {
        Backend.reset();
    }

    /**
     * Fills in the target class on a caller-built intent, so each test only adds its extras.
     */
    private ProductImgActivity open(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), ProductImgActivity.class);
        return Robolectric.buildActivity(ProductImgActivity.class, intent).setup().get();
    }

    private static String title(ProductImgActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_title_text)).getText().toString();
    }

    // the product's pictures full screen and zoomable, from the one tapped; the title counts round
    @Test
    public void showsPicturesFromTheTappedOne() {
        ArrayList<ProductImageBean> images = new ArrayList<>();
        for (String path : new String[] {"/img/a.png", "/img/b.png"}) {
            // Gson's fromJson parses leniently, so single-quoted, unquoted-key JSON builds each
            // image bean from just its path.
            images.add(new Gson().fromJson("{image:'" + path + "'}", ProductImageBean.class));
        }
        ProductImgActivity activity = open(new Intent().putExtra("cur_index", 1).putParcelableArrayListExtra("product_image", images));
        ViewPager pager = activity.findViewById(R.id.vp_carousel);
        // cur_index 1 is the second of two images, so the title reads index + 1 over the count,
        // "2/2".
        assertEquals("2/2", title(activity));
        assertEquals(1, pager.getCurrentItem());
        assertTrue(pager.getChildAt(0) instanceof ZoomImageView);
        // Position 2 is past the last of two images, yet the title reads "1/2": 2 wraps to image
        // 0, so the pager's positions run round the list.
        pager.setCurrentItem(2);
        assertEquals("1/2", title(activity));
    }
}
