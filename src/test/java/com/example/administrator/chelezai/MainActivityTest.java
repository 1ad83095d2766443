package com.example.administrator.chelezai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.example.Backend;
import com.example.adapter.SliderAdapter;
import com.example.cache.DbCacheHelper;
import com.example.utils.ApiUrls;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        Backend.reset();
    }

    private void open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // products, promo cards and slides come in three replies
        Backend.waitFor(() -> Backend.texts(activity).contains("无骨雨刮器 24/16寸") && Backend.texts(activity).contains("为爱车挑选配件")
                && ((ViewPager) activity.findViewById(R.id.vp_carousel)).getAdapter() != null);
        // the carousel may show cached slides first; the server's slides, which reset its static
        // index, and any reply to an earlier test's home screen land before a test goes on
        Backend.settle(300);
    }

    private String clicked(int id) {
        activity.findViewById(id).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next.getComponent().getShortClassName() + (next.getBooleanExtra("request_login", false) ? "+login" : "");
    }

    // the feed shows the server's products, promo cards and slides, and keeps them for the next start
    @Test
    public void feedShowsServerContentAndIsCached() {
        open();
        String screen = Backend.texts(activity);
        assertTrue(screen.contains("养车视频") && screen.contains("为爱车挑选配件"));
        android.support.v7.widget.RecyclerView list = activity.findViewById(R.id.lv_content);
        assertEquals(1 + 3, list.getAdapter().getItemCount());
        assertTrue(DbCacheHelper.loadContent(ApiUrls.mainProductsUrl).contains("无骨雨刮器"));
        // the next start fills the list from the cache before it asks the server again
        MainActivity again = Robolectric.buildActivity(MainActivity.class).create().get();
        list = again.findViewById(R.id.lv_content);
        assertEquals(1 + 3, list.getAdapter().getItemCount());
    }

    // a guest is sent to log in for the cart; the other taps open their screens
    @Test
    public void navigationOpensScreensAndSendsGuestsToLogin() {
        open();
        assertEquals("com.example.user_enter.LoginActivity+login", clicked(R.id.tv_shoping_car));
        assertEquals("com.example.classify.ClassifyActivity", clicked(R.id.tv_classify));
        assertEquals("com.example.person_center.PersonCenterActivity", clicked(R.id.tv_person_center));
        Backend.login("1");
        assertEquals(".ShoppingCartActivity", clicked(R.id.tv_shoping_car));
    }

    // the carousel loops through the server's slides every 4 s; a tap opens the slide's screen
    @Test
    public void carouselAdvancesAndOpensSlides() {
        open();
        ViewPager pager = activity.findViewById(R.id.vp_carousel);
        SliderAdapter slides = (SliderAdapter) pager.getAdapter();
        assertEquals(3, slides.mViewList.size());
        slides.mViewList.get(0).performClick();
        assertEquals("com.example.college.CollegeActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals(1, pager.getCurrentItem());
        slides.mViewList.get(1).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("request_login", false));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        slides.mViewList.get(2).performClick();
        assertEquals("101", shadowOf(activity).getNextStartedActivity().getStringExtra("product_id"));
    }

    // "exit" closes the home screen; "unNetWork" shows the network dialog; back needs two presses
    @Test
    public void eventsAndBackKey() {
        open();
        ShadowDialog.reset();
        EventBus.getDefault().post("unNetWork");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出 连奖", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        EventBus.getDefault().post("exit");
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }

    // a failed product request is not sent again at once
    @Test
    public void failedProductsAreNotResentAtOnce() {
        AtomicInteger calls = new AtomicInteger();
        Backend.SERVER.route("Main/getMainProducts", r -> {
            calls.incrementAndGet();
            throw Backend.jsonFailure();
        });
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        Backend.settle(500);
        assertEquals(1, calls.get());
        controller.pause().stop().destroy();
    }
}
