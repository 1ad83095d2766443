/*
 * A ViewPager page transformer that shrinks and fades pages as they slide away from the centre.
 * Pages fully off-screen are made transparent. Pages within one page width are scaled toward 0.85,
 * nudged back toward the centre, and faded toward half opacity in proportion to their offset.
 */
package com.example.view;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    private static float MIN_SCALE = 0.85f;
    private static float MIN_ALPHA = 0.5f;


    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();

        // A position below -1 or above 1 means the page lies wholly off one side, so it is hidden
        // and its translation reset.
        if (position < -1) {
            view.setAlpha(0);
            view.setTranslationX(0);
        } else if (position <= 1) {
            // Modify the default slide transition to shrink the page as well
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
            // The scale is 1 - |position| floored at 0.85, so position 0.1 gives 0.9. The margins
            // are the space freed by shrinking: a 1000px-wide page at 0.9 gives horzMargin 50.
            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
            float horzMargin = pageWidth * (1 - scaleFactor) / 2;
            if (position < 0) {
                view.setTranslationX(horzMargin - vertMargin / 2);
            } else {
                view.setTranslationX(-horzMargin + vertMargin / 2);
            }

            // The fade below maps scale linearly from [0.85, 1] onto [0.5, 1]. For example, scale
            // 0.925 gives 0.5 + 0.5 * 0.5 = 0.75.
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);

            // Fade the page relative to its size
            view.setAlpha(MIN_ALPHA +
                    (scaleFactor- MIN_SCALE) /
                            (1 - MIN_SCALE) * (1 - MIN_ALPHA));

        } else {
            view.setAlpha(0);
            view.setTranslationX(0);
        }
    }
}
