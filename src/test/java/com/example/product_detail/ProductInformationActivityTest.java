/*
 * Drives the product detail screen against the stub server, from loading through options, cart,
 * favourites, sharing, Q&A and the HTML detail pages. Each test opens a product through open(),
 * which waits for the stock text, then acts through clicks and gestures and reads results from
 * toasts, started intents and the server's cart, favourites and routes. The controller and
 * activity fields hold the screen currently open. Tests that open a second product pause the first
 * one before calling open() again, and tearDown pauses whatever is still alive.
 */
package com.example.product_detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.Backend;
import com.example.administrator.chelezai.R;
import com.example.classify.Gestures;
import com.example.global.MyApplication;
import com.example.order_from.WriteOrderActivity;
import com.example.share.ShareActivity;
import com.example.utils.ApiUrls;
import com.example.user_enter.LoginActivity;
import com.google.gson.JsonObject;

import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import apphost.AppTestRunner;
import stubserver.ShopServer;

@RunWith(AppTestRunner.class)
public class ProductInformationActivityTest {

    /**
     * Set by open() and by the leaving test; tearDown reads it, so every test must assign it.
     */
    private ActivityController<ProductInformationActivity> controller;
    /**
     * Reassigned after recreate(), because the recreated screen is a new instance.
     */
    private ProductInformationActivity activity;

    @Before
    public void setUp() {
        Backend.reset();
    }

    @After
    public void tearDown() {
        // The leaving test has already destroyed its activity, so it is not paused a second time.
        if (!controller.get().isDestroyed()) {
            controller.pause();
        }
    }

    /** Opens a product and waits until its first option has been picked and looked up. */
    private void open(String productId, String stock) {
        // The "position" value of 2 comes back in the result intent, as favouriteOnAndOff checks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductInformationActivity.class)
                .putExtra("product_id", productId).putExtra("position", 2);
        controller = Robolectric.buildActivity(ProductInformationActivity.class, intent).setup();
        activity = controller.get();
        Backend.waitFor(() -> text(R.id.tv_quantity).equals(stock));
        Backend.settle(1000); // the first option is picked once per binding of its tags: let every such reply land
    }

    /**
     * Returns "" for a missing view, so waitFor conditions can poll before the layout holds the
     * view.
     */
    private String text(int id) {
        TextView view = activity.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Taps the tv_color label inside the index-th child of the option grid; index 0 is the option
     * picked on open.
     */
    private void tag(int index) {
        ViewGroup tags = activity.findViewById(R.id.gv_info);
        tags.getChildAt(index).findViewById(R.id.tv_color).performClick();
    }

    /**
     * FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", which lets
     * the test find the WebView of a given tab page.
     */
    private WebView page(int index) {
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_slide + ":" + index).getView().findViewById(R.id.wv_container);
    }

    // the product's carousel, texts, gifts and recommendations; the carousel and a recommendation open their screens
    @Test
    public void showsTheProduct() {
        open("101", "库存120件");
        String screen = Backend.texts(activity);
        assertTrue(screen.startsWith("商品详情\n购物车\n无骨雨刮器 24/16寸\n静音刮拭 一年质保\n"));
        assertTrue(screen.contains("满200减20\n赠品：\n玻璃水 1瓶\n尺寸\n24/16寸\n库存120件\n24/16寸\n26/18寸\n"));
        ViewPager carousel = activity.findViewById(R.id.vp_carousel);
        // An adapter count of Integer.MAX_VALUE makes the carousel endless; the two images repeat
        // along it.
        assertEquals(Integer.MAX_VALUE, carousel.getAdapter().getCount());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.lv_recommend)).getAdapter().getItemCount());

        carousel.getChildAt(0).performClick();
        Intent images = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductImgActivity.class.getName(), images.getComponent().getClassName());
        assertEquals(2, images.getParcelableArrayListExtra("product_image").size());
        ((RecyclerView) activity.findViewById(R.id.lv_recommend)).getChildAt(1).performClick();
        // Opening a recommended product starts a new detail screen for product 109 and finishes
        // this one.
        assertEquals("109", shadowOf(activity).getNextStartedActivity().getStringExtra("product_id"));
        assertTrue(activity.isFinishing());
    }

    // the first option is picked; another option shows its price and stock; the count sets the subtotal
    @Test
    public void optionsShowPriceStockAndSubtotal() {
        open("101", "库存120件");
        assertEquals("89.00元", text(R.id.tv_price));
        assertEquals("128.00元", text(R.id.tv_market_price));
        // Option 1 of product 101 reports 80 in stock and costs 99.00, so the test waits for its
        // stock text before reading the price.
        tag(1);
        Backend.waitFor(() -> text(R.id.tv_quantity).equals("库存80件"));
        assertEquals("26/18寸", text(R.id.tv_cur_info));
        assertEquals("99.00元", text(R.id.tv_price));
        // Count 1 becomes 2, so the subtotal is 2 × 99.00 = 198.00.
        click(R.id.btn_add);
        assertEquals("小计：198.00元", text(R.id.tv_sum));
        click(R.id.btn_reduct);
        // The first reduce takes 2 back to 1. The second would drop below one, so it shows the
        // toast and the count stays 1, with a subtotal of 99.00.
        click(R.id.btn_reduct);
        assertEquals("至少选择一件商品噢", ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(R.id.tv_count));
        assertEquals("小计：99.00元", text(R.id.tv_sum));
    }

    // an option out of stock, or more than the stock, cannot go to the cart
    @Test
    public void stockLimitsTheCart() {
        Backend.login("1");
        open("102", "库存60件");
        tag(1);
        Backend.waitFor(() -> text(R.id.tv_quantity).equals("库存0件"));
        click(R.id.tv_add_car);
        assertEquals("该属性商品没有库存", ShadowToast.getTextOfLatestToast());
        // Pauses the first screen before open() replaces the controller and activity fields.
        controller.pause();
        // Option 1031 normally has 40 in stock, as the other tests on product 103 show. Setting it
        // to 1 makes a count of 2 exceed the stock.
        Backend.SERVER.catalog.option("103", "1031").addProperty("quantity", "1");
        open("103", "库存1件");
        click(R.id.btn_add);
        Backend.settle(300); // xUtils drops a second click within 300 ms
        click(R.id.tv_add_car);
        assertEquals("当前选择的数量大于库存噢，请重新选择", ShadowToast.getTextOfLatestToast());
        // Expects the server cart to hold 3 lines after both refused adds.
        assertEquals(3, Backend.SERVER.orders.cart.size());
    }

    // the heart adds the product to the user's favourites and takes it out again
    @Test
    public void favouriteOnAndOff() {
        Backend.login("1");
        open("103", "库存40件");
        // The live server list is kept, so entries can be read after each reply lands.
        List<JsonObject> favourites = Backend.SERVER.stores.favourites;
        click(R.id.iv_like);
        Backend.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("103", favourites.get(favourites.size() - 1).get("product_id").getAsString());
        click(R.id.iv_like);
        Backend.waitFor(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShopServer.find(favourites, "product_id", "103"));
        // The result intent carries back the position extra given on open.
        assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("position", -1));
        // Once logged out, the heart opens the login screen instead of calling the server.
        MyApplication.setLogin(false);
        click(R.id.iv_like);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    // add to cart, then buy now opens the order form with the new cart line; a paid order closes the page
    @Test
    public void addToCartAndBuyNow() {
        Backend.login("1");
        open("103", "库存40件");
        click(R.id.tv_add_car);
        List<JsonObject> cart = Backend.SERVER.orders.cart;
        Backend.waitFor(() -> ShopServer.find(cart, "product_option_id", "1031") != null);
        // Lets the next click through after the add-to-cart click, as in stockLimitsTheCart.
        Backend.settle(300);
        click(R.id.btn_add);
        click(R.id.tv_once_buy);
        // The peek leaves the started intent in place, so the next line can still take it.
        Backend.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent order = shadowOf(activity).getNextStartedActivity();
        assertEquals(WriteOrderActivity.class.getName(), order.getComponent().getClassName());
        // The order form gets the cart_id of the buy-now line. With one extra, that line has
        // number 2 and is marked as bought now.
        JsonObject line = ShopServer.find(cart, "cart_id", order.getStringExtra("cart_id"));
        assertEquals("2", line.get("number").getAsString());
        assertEquals(1, line.get("is_now_buy").getAsInt());
        // A result with request code 5001 from the order form finishes the detail screen.
        shadowOf(activity).receiveResult(order, 5001, null);
        assertTrue(activity.isFinishing());
    }

    // a part that fits the user's default car goes to the cart only with the car ticked
    @Test
    public void partForTheCarNeedsTheCarTicked() {
        Backend.login("1");
        open("101", "库存120件");
        // The logged-in user's default car shows on the page, because product 101 is a part for
        // it.
        assertEquals("速行 三厢 2016款 1.4T", text(R.id.tv_car_name));
        click(R.id.tv_add_car);
        assertEquals("请选择车型", ShadowToast.getTextOfLatestToast());
        click(R.id.cb_car);
        Backend.settle(300);
        click(R.id.tv_add_car);
        JsonObject line = ShopServer.find(Backend.SERVER.orders.cart, "product_option_id", "1011");
        // The line is looked up before the add lands, so the wait passes only when the server
        // updates that same object's number to "3".
        Backend.waitFor(() -> line.get("number").getAsString().equals("3"));
    }

    // the share button opens the share panel with the product's link, name, brief and picture
    @Test
    public void shareOpensThePanel() {
        open("102", "库存60件");
        click(R.id.btn_share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The share data is ordered as product link, name, brief and picture path.
        assertEquals(Arrays.asList(Backend.SERVER.url() + "/product/102", "全合成机油 5W-40 4L", "动力强劲 持久保护",
                "/img/product_102.png"), share.getStringArrayListExtra("data"));
    }

    // the Q&A tab pages through the product's questions
    @Test
    public void questionsTabPages() {
        open("101", "库存120件");
        click(R.id.rb_question);
        // The Q&A tab is position 2 of the vp_slide pager.
        View qa = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_slide + ":2").getView();
        ListView list = qa.findViewById(R.id.lv_request);
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("问：冬天会不会变硬？", ((TextView) row.findViewById(R.id.tv_question)).getText().toString());
        assertEquals("答：采用耐寒橡胶，零下二十度依然柔软。", ((TextView) row.findViewById(R.id.tv_answer)).getText().toString());
        // Pulling up loads the next page of questions, taking the list from 3 rows to 4.
        Gestures.pullUp(qa.findViewById(R.id.md_container));
        Backend.waitFor(() -> list.getAdapter().getCount() == 4);
        // Once all questions are loaded, a further pull up only shows the no-more toast.
        Gestures.pullUp(qa.findViewById(R.id.md_container));
        assertEquals("亲，没有更多提问了", ShadowToast.getTextOfLatestToast());
        controller.pause();
        // Product 103 has no questions, so its Q&A tab shows the ll_no placeholder.
        open("103", "库存40件");
        click(R.id.rb_question);
        View empty = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_slide + ":2").getView();
        Backend.waitFor(() -> empty.findViewById(R.id.ll_no).getVisibility() == View.VISIBLE);
        // a refresh that finds no questions either ends its spinner
        ViewGroup refresh = empty.findViewById(R.id.md_container);
        Gestures.pullDown(refresh);
        // The spinner is taken as the refresh layout's last child.
        View spinner = refresh.getChildAt(refresh.getChildCount() - 1);
        Backend.waitFor(() -> spinner.getVisibility() == View.GONE);
    }

    // turning the phone makes the page anew: it loads again and its tabs work
    @Test
    public void recreatedPageLoadsAgain() {
        open("101", "库存120件");
        // recreate() builds a new activity that loads everything again, so the field is refreshed
        // before polling.
        controller.recreate();
        activity = controller.get();
        Backend.waitFor(() -> text(R.id.tv_quantity).equals("库存120件"));
        click(R.id.rb_question);
        View qa = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_slide + ":2").getView();
        ListView list = qa.findViewById(R.id.lv_request);
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
    }

    // the description and the parameters load as centred HTML with the pictures on the server
    @Test
    public void descriptionAndParameters() {
        open("101", "库存120件");
        String html = shadowOf(page(0)).getLastLoadDataWithBaseURL().data;
        // The relative image path in the description comes out prefixed with
        // MyApplication.SERVER_URL, and the content is wrapped in a centred paragraph.
        assertEquals("<p style=\"text-align: center;\"><img src=\"" + MyApplication.SERVER_URL + "/img/desc_101.png\"/>"
                + "<p>胶条贴合 刮拭干净</p>", html);
        click(R.id.rb_parame);
        assertTrue(shadowOf(page(1)).getLastLoadDataWithBaseURL().data.contains("材质：天然橡胶"));
        // Tapping the parameters tab also turns the slide pager to page 1.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.vp_slide)).getCurrentItem());
        // pulling up past the end of the product's page turns to the details page, the top button turns back
        activity.findViewById(R.id.msv_scroll).scrollTo(0, 100000);
        View pages = activity.findViewById(R.id.mspl_container);
        // The drag starts at 80% of the height, moves up 60 px, then to the top edge and lifts,
        // with events spaced 20 ms apart.
        float x = pages.getWidth() / 2f;
        float y = pages.getHeight() * 0.8f;
        long t = SystemClock.uptimeMillis();
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y - 60, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x, 0, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, 0, 0));
        Backend.waitFor(() -> text(R.id.tv_title_text).equals("图文详情"));
        click(R.id.iv_top);
        Backend.waitFor(() -> text(R.id.tv_title_text).equals("商品详情"));
    }

    // Leaving the page before its reply lands: the late reply is dropped, the app goes on
    @Test
    public void leavingBeforeTheReplyKeepsTheAppAlive() throws Exception {
        // The reply URL embeds the token, so the test fetches one and waits for it first.
        MyApplication.getNetToken();
        Backend.waitFor(() -> !MyApplication.getToken().isEmpty());
        // Fetches the real reply up front, so the blocked route can hand it back later.
        byte[] reply = new URL(ApiUrls.productInformationUrl + MyApplication.getToken() + "?product_id=101")
                .openStream().readAllBytes();
        CountDownLatch left = new CountDownLatch(1);
        // Holds the detail request on the server until the latch opens, which is after the screen
        // is gone.
        Backend.SERVER.route("Product/new_get_product_information_1_1", r -> {
            left.await();
            return reply;
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductInformationActivity.class)
                .putExtra("product_id", "101");
        controller = Robolectric.buildActivity(ProductInformationActivity.class, intent).setup();
        // Destroys the screen while its request is still held.
        controller.pause().stop().destroy();
        left.countDown();
        // Gives the late reply time to arrive; the test passes if nothing throws while it is
        // handled.
        Backend.settle(1000);
    }
}
