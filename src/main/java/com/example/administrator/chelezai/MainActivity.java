/*
 * Builds the app's home screen: a product list headed by an auto-scrolling image carousel and a
 * card holding two featured entries, plus entry points to other screens, most of which send a
 * logged-out user to LoginActivity first. Cached JSON for the products, the carousel and the two
 * cards is shown at once, and then a pull-to-refresh fetches all three again from the server. Each
 * successful reply is saved back to the cache. The carousel pager, its position, its slides and
 * its timer are static, so they are shared by every instance of this screen, and the lifecycle
 * methods start and stop the timer. A back press exits only if it comes within two seconds of the
 * previous one.
 */
package com.example.administrator.chelezai;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.example.OpenIM.OpenIMServiceActivity;
import com.example.adapter.SliderAdapter;
import com.example.base.BaseSecondActivity;
import com.example.bean.MainOtherSlidesBean;
import com.example.bean.MainProductsBean;
import com.example.bean.MainSlidesBean;
import com.example.cache.DbCacheHelper;
import com.example.camera.CameraActivity;
import com.example.classify.ClassifyActivity;
import com.example.classify.PagingActivity;
import com.example.college.CollegeActivity;
import com.example.flash.FlashShopActivity;
import com.example.global.MyApplication;
import com.example.listener.OnRecScrollListener;
import com.example.notification.NotificationActivity;
import com.example.person_center.PersonCenterActivity;
import com.example.product_detail.ProductInformationActivity;
import com.example.shop.LocationHelper;
import com.example.shop.ServiceStoreActivity;
import com.example.user_enter.LoginActivity;
import com.example.utils.ApiUrls;
import com.example.utils.AppLog;
import com.example.utils.AppUpdater;
import com.example.utils.ImageLoader2;
import com.example.utils.ToastUtils;
import com.example.video.VideoListActivity;
import com.example.view.CircleIndicator;
import com.example.view.TitleBar;
import com.example.wallet.CouponActivity;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class MainActivity extends BaseSecondActivity {
    @ViewInject(R.id.tv_classify)
    private TextView tvClassify;
    @ViewInject(R.id.tv_shop)
    private TextView tvShop;
    @ViewInject(R.id.tv_flash_shop)
    private TextView tvFlashShop;
    @ViewInject(R.id.tv_person_center)
    private TextView tvPersonCenter;
    @ViewInject(R.id.tv_shoping_car)
    private TextView tvShopingCar;
    /**
     * Static, so onDestroy clears it only when it still belongs to this instance, and
     * getMainSlidesData treats null as a closed screen.
     */
    private static ViewPager vpCarousel;
    private CircleIndicator indicator;
    private ImageView ivLeftClass;
    private ImageView ivRightClass;
    private TextView tvLeftTitle;
    private TextView tvRightTitle;
    private TextView tvLeftContent;
    private TextView tvRightContent;
    private List<MainProductsBean.DataEntity> mMainDataList = new ArrayList<>();
    private ProductsAdapter mAdapter;
    /**
     * Grows past the slide count with every tick or swipe; readers take it modulo
     * sSliderDataList.size().
     */
    private static int sCurIndex;//标志轮播当前位置
    private static Handler sHandler = new Handler();
    private static ArrayList<MainSlidesBean.Data> sSliderDataList;
    /**
     * Moves the pager one page forward, then reposts itself for 4000 ms later. One post keeps it
     * running until removeCallbacks(sTask) is called, so each start path removes or pauses it
     * before posting again.
     */
    private static Runnable sTask = new Runnable() {
        public void run() {
            vpCarousel.setCurrentItem(++sCurIndex);
            sHandler.postDelayed(sTask, 4000);
        }
    };
    /**
     * Set by a drag on the carousel, so lifting the finger restarts the timer only after a real
     * swipe and not after a plain tap.
     */
    private boolean mIsSelect;
    private LocationHelper mLocationUtils = new LocationHelper(this);
    /**
     * Request code for the login started from a notification launch; onActivityResult matches it.
     */
    private final int REQUEST_LOGIN_CODE = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppLog.logWarn("连奖初始化...");
        super.onCreate(savedInstanceState);
        // Shows cached data before any network reply arrives. It needs mAdapter and the header
        // views that initHeadView creates.
        judgeCache();
        // Starts a pull-to-refresh, whose listener in initListener clears the list and requests
        // products, card data and slides.
        mdContainer.autoRefresh();
        AppUpdater.checkUpdate(this, mHttpClienter, mGsonFormater);
    }

    @Override
    public void onStart() {
        super.onStart();
        //启动定位
        mLocationUtils.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the timer only when there is more than one slide, so a single image never
        // scrolls.
        if (sSliderDataList != null && sSliderDataList.size() > 1) {
            sHandler.postDelayed(sTask, 4000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the timer while the screen is hidden, so the static handler does not move a pager
        // that is not visible.
        if (sSliderDataList != null) {
            sHandler.removeCallbacks(sTask);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        //停止定位
        mLocationUtils.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Logs out of the OpenIM service when this screen is destroyed. Only a successful logout
        // clears the shared login service; errors and progress are ignored.
        if (MyApplication.isLoginOpenIM()) {
            MyApplication.mLoginService.logout(new IWxCallback() {

                @Override
                public void onSuccess(Object... objects) {
                    MyApplication.mLoginService = null;
                }

                @Override
                public void onError(int i, String s) {

                }

                @Override
                public void onProgress(int i) {

                }
            });
        }
        // A newer instance may have replaced the static pager. The timer and pager are cleared
        // only when the pager was inflated by this instance, so the other instance's carousel
        // keeps running.
        if (vpCarousel != null && vpCarousel.getContext() == this) {
            sHandler.removeCallbacks(sTask);
            vpCarousel = null;
        }
    }

    @Override
    public View initView() {
        return getLayoutInflater().inflate(R.layout.activity__main, null);
    }

    @Override
    protected void registEventBus() {
        EventBus.getDefault().register(this);
    }

    @Override
    protected void unRegistEventBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives plain string events on the main thread: "exit" closes the screen, "unNetWork" shows
     * the network dialog, and any other string does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(String event) {
        switch (event) {
            case "exit":
                finish();
                break;
            case "unNetWork":
                showNetWorkDialog();
                break;
        }
    }

    /**
     * Each cache entry is keyed by the bare API URL, without the token, which matches what the
     * fetch methods save. An empty result skips that section.
     */
    public void judgeCache() {
        //商品缓存
        String productsCache = DbCacheHelper.loadContent(ApiUrls.mainProductsUrl);
        if (!TextUtils.isEmpty(productsCache)) {
            MainProductsBean bean = mGsonFormater.fromJson(productsCache, MainProductsBean.class);
            for (MainProductsBean.DataEntity beans : bean.getData()) {
                mMainDataList.add(beans);
            }
            // Attaches the adapter, now filled with cached products. The same call is repeated
            // after each successful fetch.
            lvContent.setAdapter(mAdapter);
        }

        //主要轮播缓存
        String mainSlidesCache = DbCacheHelper.loadContent(ApiUrls.mainSlidesUrl);
        if (!TextUtils.isEmpty(mainSlidesCache)) {
            MainSlidesBean bean = mGsonFormater.fromJson(mainSlidesCache, MainSlidesBean.class);
            sSliderDataList = bean.getData();
            initCarousel();
            // initCarousel has just posted the timer. Removing it here means that, on the first
            // launch, autoplay starts from the single post in onResume rather than from two posts.
            sHandler.removeCallbacks(sTask);
        }

        //其他轮播缓存
        String otherSlidesCache = DbCacheHelper.loadContent(ApiUrls.mainOtherSlidesUrl);
        if (!TextUtils.isEmpty(otherSlidesCache)) {
            MainOtherSlidesBean bean = mGsonFormater.fromJson(otherSlidesCache, MainOtherSlidesBean.class);
            List<MainOtherSlidesBean.DataBean> otherSlidesDataList = bean.getData();
            // Fills the two feature cards from the cached list, with the same call that a fresh
            // reply uses.
            loadOtherSlider(otherSlidesDataList);
        }
    }

    /**
     * Inflates the two list headers and keeps their views in fields. Both headers are added to the
     * adapter, so product rows start at adapter position 2.
     */
    private void initHeadView() {
        View head = getLayoutInflater().inflate(R.layout.item__main_head1, null);
        vpCarousel = (ViewPager) head.findViewById(R.id.vp_carousel);
        indicator = (CircleIndicator) head.findViewById(R.id.indicator);
        View headTow = getLayoutInflater().inflate(R.layout.item__main_head2, null);
        ivLeftClass = (ImageView) headTow.findViewById(R.id.iv_left_class);
        ivRightClass = (ImageView) headTow.findViewById(R.id.iv_right_class);
        tvLeftTitle = (TextView) headTow.findViewById(R.id.tv_left_title);
        tvRightTitle = (TextView) headTow.findViewById(R.id.tv_right_title);
        tvLeftContent = (TextView) headTow.findViewById(R.id.tv_left_content);
        tvRightContent = (TextView) headTow.findViewById(R.id.tv_right_content);
        // The adapter wraps mMainDataList directly, so clearing or appending to that list changes
        // what it shows once notified or reattached.
        mAdapter = new ProductsAdapter(R.layout.item__product, mMainDataList);
        mAdapter.addHeaderView(head);
        mAdapter.addHeaderView(headTow);
    }

    @Override
    public void initData() {

        initHeadView();

        String msgType = getIntent().getStringExtra("msg_type");
        // A launch with msg_type "1" goes to the notification screen. A logged-in user goes
        // straight there and this screen closes. Otherwise login is started for a result, and
        // onActivityResult finishes the trip.
        if (!TextUtils.isEmpty(msgType) && msgType.equals("1")) {
            if (MyApplication.isLogin()) {
                //跳转消息中心
                mIntent = new Intent(MainActivity.this, NotificationActivity.class);
                startActivity(mIntent);
                finish();
            } else {
                mIntent = new Intent(getApplicationContext(), LoginActivity.class);
                mIntent.putExtra("request_login", true);
                // Started for a result, unlike the other login prompts on this screen, so that a
                // completed login can continue to NotificationActivity.
                startActivityForResult(mIntent, REQUEST_LOGIN_CODE);
            }
        }
    }

    @Override
    public void initTitleBar() {
        // Left button opens the camera for a logged-in user and the login screen otherwise. Right
        // button always opens the OpenIM service screen and marks a logged-out user as a visitor.
        tbTitle.setOnLeftClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void action() {
                if (MyApplication.isLogin()) {
                    //跳转摄像
                    mIntent = new Intent(getApplicationContext(), CameraActivity.class);
                    startActivity(mIntent);
                } else {
                    mIntent = new Intent(getApplicationContext(), LoginActivity.class);
                    mIntent.putExtra("request_login", true);
                    startActivity(mIntent);
                }
            }
        });
        tbTitle.setOnRightClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void action() {
                mIntent = new Intent(getApplicationContext(), OpenIMServiceActivity.class);
                if (!MyApplication.isLogin()) {
                    mIntent.putExtra("is_visitor", true);
                }
                startActivity(mIntent);
            }
        });
    }

    @Override
    public void initListener() {
        //产品item点击事件
        mAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                mIntent = new Intent(MainActivity.this, ProductInformationActivity.class);
                // Looks up the clicked product in mMainDataList by the position the adapter passes
                // and sends its product_id to the detail screen.
                mIntent.putExtra("product_id", mMainDataList.get(position).getProduct_id());
                startActivity(mIntent);
            }
        });
        //下拉刷新
        mdContainer.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Clearing first means that the products fetched next replace the cached ones
                // instead of being appended after them.
                mMainDataList.clear();
                mAdapter.notifyDataSetChanged();
                // The three requests run independently. Only the product and slide replies end the
                // refresh animation; the card request never does.
                getDataFromServer();
                getMainOtherSlidesData();
                getMainSlidesData();
            }
        });

        // Shows the back-to-top button when the list reports reaching the bottom and hides it at
        // the top, changing visibility only when it differs.
        lvContent.setOnScrollListener(new OnRecScrollListener(4) {
            @Override
            public void onTop() {
                //隐藏回顶部的iv
                if (ivTop.getVisibility() == View.VISIBLE) {
                    ivTop.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onButtom() {
                //显示回顶部的iv
                if (ivTop.getVisibility() == View.INVISIBLE) {
                    ivTop.setVisibility(View.VISIBLE);
                }
            }
        });

        vpCarousel.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:// 手指移动
                        mIsSelect = true;
                        // Dragging stops autoplay so the timer does not move the page under the
                        // user's finger.
                        sHandler.removeCallbacks(sTask);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Restarts the 4000 ms timer only when this gesture included a move.
                        if (mIsSelect) {
                            sHandler.postDelayed(sTask, 4000);
                            mIsSelect = false;
                        }
                        break;
                    default:
                        break;
                }
                // Returns false so the ViewPager still receives the event and performs the swipe.
                return false;
            }
        });

        ViewClickListener listener = new ViewClickListener();
        tvPersonCenter.setOnClickListener(listener);
        tvShopingCar.setOnClickListener(listener);
        ivLeftClass.setOnClickListener(listener);
        ivRightClass.setOnClickListener(listener);
        tvClassify.setOnClickListener(listener);
        tvShop.setOnClickListener(listener);
        tvFlashShop.setOnClickListener(listener);
    }

    /**
     * One click handler for the bottom tabs and the two feature cards, chosen by view id. Shopping
     * cart and flash sale require login; without it they open LoginActivity with request_login
     * set, as an ordinary start.
     */
    private class ViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_person_center:
                    mIntent = new Intent(MainActivity.this, PersonCenterActivity.class);
                    startActivity(mIntent);
                    break;
                case R.id.tv_shoping_car:
                    if (MyApplication.isLogin()) {
                        mIntent = new Intent(MainActivity.this, ShoppingCartActivity.class);
                    } else {
                        mIntent = new Intent(getApplicationContext(), LoginActivity.class);
                        mIntent.putExtra("request_login", true);
                    }
                    startActivity(mIntent);
                    break;
                case R.id.iv_left_class:
                    mIntent = new Intent(getApplicationContext(), VideoListActivity.class);
                    mIntent.putExtra("video_type", "1");
                    startActivity(mIntent);
                    break;
                case R.id.iv_right_class:
                    mIntent = new Intent(MainActivity.this, PagingActivity.class);
                    mIntent.putExtra("is_add_car", true);
                    startActivity(mIntent);
                    break;
                case R.id.tv_classify://商品分类
                    mIntent = new Intent(MainActivity.this, ClassifyActivity.class);
                    startActivity(mIntent);
                    break;
                case R.id.tv_shop://服务门店
                    mIntent = new Intent(MainActivity.this, ServiceStoreActivity.class);
                    // Passes whatever coordinates LocationHelper holds at the moment of the click.
                    // Location runs between onStart and onStop.
                    mIntent.putExtra("lng", mLocationUtils.longitude);
                    mIntent.putExtra("lat", mLocationUtils.latitude);
                    startActivity(mIntent);
                    break;
                case R.id.tv_flash_shop://闪购
                    if (MyApplication.isLogin()) {
                        mIntent = new Intent(MainActivity.this, FlashShopActivity.class);
                    } else {
                        mIntent = new Intent(getApplicationContext(), LoginActivity.class);
                        mIntent.putExtra("request_login", true);
                    }
                    startActivity(mIntent);
                    break;
            }
        }
    }

    //获取数据
    @Override
    public void getDataFromServer() {

        // The token is appended to the URL. Products from a 200 reply are added to mMainDataList,
        // and the adapter is set again to show them.
        mHttpClienter.get(ApiUrls.mainProductsUrl + MyApplication.getToken(), null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                MainProductsBean mainProductsBean = mGsonFormater.fromJson(response.toString(), MainProductsBean.class);
                switch (mainProductsBean.getStatus()) {
                    case 200:
                        // Stores the raw reply under the URL without the token, which is the key
                        // judgeCache reads at the next launch.
                        DbCacheHelper.saveContent(ApiUrls.mainProductsUrl, response.toString(), new Date());
                        for (MainProductsBean.DataEntity entity : mainProductsBean.getData()) {
                            mMainDataList.add(entity);
                        }
                        lvContent.setAdapter(mAdapter);
                        mdContainer.finishRefresh();
                        break;
                    // Status 4001 asks the application for a new token and sends the same request
                    // again. Other statuses neither change the list nor end the refresh.
                    case 4001:
                        //刷新token
                        MyApplication.getNetToken();
                        getDataFromServer();
                        break;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Ends the refresh animation so a failed request does not leave it spinning.
                mdContainer.finishRefresh();
            }
        });
    }

    /**
     * Binds one product row: preview image, product name and meta title.
     */
    private class ProductsAdapter extends BaseQuickAdapter<MainProductsBean.DataEntity> {

        public ProductsAdapter(int layoutResId, List<MainProductsBean.DataEntity> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, MainProductsBean.DataEntity entity) {
            ImageLoader2.display((ImageView) holder.getView(R.id.iv_preview), entity.getOriginal_img(), true);
            holder.setText(R.id.tv_title, entity.getProduct_name());
            holder.setText(R.id.tv_detail, entity.getMeta_title());
            // Hides the divider when the row's adapter position equals the product count and shows
            // it otherwise. Both branches are needed because recycled holders keep the visibility
            // last set.
            if (holder.getAdapterPosition() == mMainDataList.size()) {
                holder.getView(R.id.v_line).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.v_line).setVisibility(View.VISIBLE);
            }
        }
    }

    private void getMainSlidesData() {
        mHttpClienter.get(ApiUrls.mainSlidesUrl + MyApplication.getToken(), null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // onDestroy clears vpCarousel, so a reply that lands after this screen is gone is
                // dropped.
                if (vpCarousel == null) {
                    return;
                }
                MainSlidesBean mainSlidesBean = mGsonFormater.fromJson(response.toString(), MainSlidesBean.class);
                switch (mainSlidesBean.getStatus()) {
                    case 200:
                        // Ends the refresh one second after the slides arrive, while the carousel
                        // is rebuilt right away.
                        mdContainer.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mdContainer.finishRefresh();
                            }
                        }, 1000);
                        // Saves the reply before updating the static slide list, so the next
                        // launch shows the same slides from the cache.
                        DbCacheHelper.saveContent(ApiUrls.mainSlidesUrl, response.toString(), new Date());
                        sSliderDataList = mainSlidesBean.getData();
                        initCarousel();
                        break;
                    case 4001:
                        //刷新token
                        MyApplication.getNetToken();
                        getMainSlidesData();
                        break;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                mdContainer.finishRefresh();
            }
        });
    }

    private void getMainOtherSlidesData() {
        mHttpClienter.get(ApiUrls.mainOtherSlidesUrl + MyApplication.getToken(), null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                MainOtherSlidesBean bean = mGsonFormater.fromJson(response.toString(), MainOtherSlidesBean.class);
                switch (bean.getStatus()) {
                    case 200:
                        DbCacheHelper.saveContent(ApiUrls.mainOtherSlidesUrl, response.toString(), new Date());

                        List<MainOtherSlidesBean.DataBean> otherSlidesDataList = bean.getData();
                        loadOtherSlider(otherSlidesDataList);
                        break;
                    case 4001:
                        //刷新token
                        MyApplication.getNetToken();
                        getMainOtherSlidesData();
                        break;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Not resent at once; a pull to refresh asks again.
            }
        });
    }

    private void loadOtherSlider(List<MainOtherSlidesBean.DataBean> otherSlidesDataList) {
        // Expects at least two entries. Entry 0 fills the left card and entry 1 the right card;
        // any further entries are not shown.
        MainOtherSlidesBean.DataBean dataBean1 = otherSlidesDataList.get(0);
        tvLeftTitle.setText(dataBean1.getName());
        tvLeftContent.setText(dataBean1.getDescription());
        ImageLoader2.display(ivLeftClass, dataBean1.getSlide_ori(), true);

        MainOtherSlidesBean.DataBean dataBean2 = otherSlidesDataList.get(1);
        tvRightTitle.setText(dataBean2.getName());
        tvRightContent.setText(dataBean2.getDescription());
        ImageLoader2.display(ivRightClass, dataBean2.getSlide_ori(), true);
    }

    //监听轮播切换事件
    private class CarouselChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the shared index on the page the user swiped to, so the next timer tick and
            // the click mapping continue from there.
            sCurIndex = position;
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    }

    /**
     * Rebuilds the carousel from sSliderDataList: it resets the index to 0, builds the image URL
     * list, sets the adapter, the indicator and the page listener, then starts the timer.
     */
    private void initCarousel() {
        sCurIndex = 0;
        final ArrayList<String> slides = new ArrayList<>();
        for (MainSlidesBean.Data dataBean : sSliderDataList) {
            // Removes every backslash character from each image URL before it is handed to the
            // adapter.
            slides.add(dataBean.getSlide_ori().replace("\\", ""));
        }
        SliderAdapter adapter = new SliderAdapter(this, slides, false, true);
        adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maps the ever-growing index back to a slide. With 3 slides and sCurIndex 7, 7 %
                // 3 = 1, which opens the coupon center, or the login screen when logged out. Slide
                // 0 opens the college screen, and any index of 2 or more opens a product.
                int index = sCurIndex % sSliderDataList.size();
                switch (index) {
                    case 0:
                        mIntent = new Intent(getApplicationContext(), CollegeActivity.class);
                        startActivity(mIntent);
                        break;
                    case 1:
                        if (MyApplication.isLogin()) {
                            mIntent = new Intent(getApplicationContext(), CouponActivity.class);
                            mIntent.putExtra("coupon_type", "center");
                        } else {
                            mIntent = new Intent(getApplicationContext(), LoginActivity.class);
                            mIntent.putExtra("request_login", true);
                        }
                        startActivity(mIntent);
                        break;
                    default:
                        mIntent = new Intent(getApplicationContext(), ProductInformationActivity.class);
                        // For product slides, the slide's link field is sent as the product id.
                        mIntent.putExtra("product_id", sSliderDataList.get(index).getLink());
                        startActivity(mIntent);
                }
            }
        });
        vpCarousel.setAdapter(adapter);
        // The indicator gets the real slide count rather than the adapter's, so its dots match the
        // images.
        indicator.setViewPager(vpCarousel, slides.size());
        vpCarousel.setOnPageChangeListener(new MainActivity.CarouselChangeListener());
        //启动轮播
        sHandler.removeCallbacks(sTask);
        // Removing the callback before posting keeps a single timer chain, even when initCarousel
        // runs again on a refresh.
        sHandler.postDelayed(sTask, 4000);
    }

    /**
     * Window in milliseconds within which a second back press exits. touchTime begins at 0, so the
     * first press always shows the toast.
     */
    private long waitTime = 2000;
    private long touchTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long currentTime = System.currentTimeMillis();
            // A press 2000 ms or more after the last one shows the toast, records the time and
            // consumes the key. For example, with presses at t and t+1500, the second press gives
            // 1500 < 2000 and goes to super, which handles back normally.
            if ((currentTime - touchTime) >= waitTime) {
                ToastUtils.showToast("再按一次退出 连奖");
                touchTime = currentTime;
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_LOGIN_CODE:
                // Only result code 5001 from the login started in initData opens
                // NotificationActivity and closes this screen. Any other result leaves the home
                // screen open.
                if (resultCode == 5001) {
                    //登录成功
                    System.out.println("登录成功");
                    startActivity(new Intent(MainActivity.this, NotificationActivity.class));
                    finish();
                }
                break;
        }
    }
}
