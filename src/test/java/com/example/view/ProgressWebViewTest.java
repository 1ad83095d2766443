/*
 * Drives the app's ProgressWebView and NoScrollGridView directly inside a bare activity. Progress
 * is fed through the chrome client that Robolectric records on the web view. The grid is measured
 * inside a scroll view to check that it takes the height of all its rows.
 */
package com.example.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.Collections;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class ProgressWebViewTest {

    // the web view's bar follows the page's progress and hides when it is loaded; the
    // no-scroll grid shows all its rows inside a scroll view
    @Test
    public void progressBarAndFullHeightGrid() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProgressWebView web = new ProgressWebView(activity, null);
        ProgressBar bar = (ProgressBar) web.getChildAt(0);
        // Calls the installed chrome client as a loading page would: at 40 the bar shows that
        // value, and at 100 it is hidden.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(40, bar.getProgress());
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, bar.getVisibility());

        NoScrollGridView grid = new NoScrollGridView(activity, null);
        grid.setNumColumns(2);
        grid.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                Collections.nCopies(10, "行")));
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(grid);
        activity.setContentView(scroll);
        // A width of 320 over 2 columns gives 160-pixel cells; the 100-pixel height is far less
        // than 10 items need, so only a grid measured to its full height passes.
        scroll.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        View row = grid.getAdapter().getView(0, null, grid);
        row.measure(View.MeasureSpec.makeMeasureSpec(160, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        // 10 items in 2 columns make 5 rows, so the grid's height is five times one row measured
        // at the cell width.
        assertEquals(5 * row.getMeasuredHeight(), grid.getMeasuredHeight());
    }
}
