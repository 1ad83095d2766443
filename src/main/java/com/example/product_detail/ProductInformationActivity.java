/*
 * Shows one product: a request for the product id fills a two-page snap layout, with info,
 * carousel, option groups, car and recommendations on top, and description, parameter and question
 * tabs below. The raw reply's option groups become rows of selectable tags. Once every group has a
 * choice, a second request returns the chosen option's price, stock and option id, and "add to
 * cart" and "buy now" require these. A static handler, task, index and ViewPager drive the
 * carousel autoplay and are shared by every instance, so destoryOperation and the mIsRecommend
 * flag control which instance stops it. A Timer polls the snap layout to switch the title text.
 */
package com.example.product_detail;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.OpenIM.OpenIMServiceActivity;
import com.example.adapter.SliderAdapter;
import com.example.administrator.chelezai.R;
import com.example.administrator.chelezai.ShoppingCartActivity;
import com.example.base.BaseSecondActivity;
import com.example.bean.AddToCartBean;
import com.example.bean.OptionInfoBean;
import com.example.bean.ProductInformationBean;
import com.example.car_manager.MyCarActivity;
import com.example.global.MyApplication;
import com.example.order_from.WriteOrderActivity;
import com.example.share.ShareActivity;
import com.example.user_enter.LoginActivity;
import com.example.utils.ApiErrorHandler;
import com.example.utils.ApiUrls;
import com.example.utils.DialogUtils;
import com.example.utils.ImageLoader2;
import com.example.utils.PriceFormatter;
import com.example.utils.ShareUtils;
import com.example.utils.ToastUtils;
import com.example.utils.UserInfoHelper;
import com.example.view.CircleIndicator;
import com.example.view.McoySnapPageLayout;
import com.example.view.ScrollViewSnapPage;
import com.example.view.TitleBar;
import com.example.view.ViewSnapPage;
import com.hhl.library.FlowTagLayout;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 商品详情
 */
public class ProductInformationActivity extends BaseSecondActivity {

    /**
     * Carousel adapter, rebuilt by initCarousel on each successful load.
     */
    private SliderAdapter mAdapter;
    /**
     * Bottom-page pager holding the three tab fragments of mFragmentList.
     */
    private ViewPager vpSlider;
    private CircleIndicator indicator;
    private TextView tvName;
    private ImageView ivLike;
    private ImageButton btnShare;
    private TextView tvIntroduce;
    private TextView tvPrice;
    private TextView tvMarketPrice;
    private LinearLayout llDiscount;
    private TextView tvDiscount;
    private RelativeLayout rlGift;
    private LinearLayout llGifts;
    /**
     * Horizontal strip of recommended products; each click reopens this screen for that product.
     */
    private RecyclerView lvRecommend;
    private RelativeLayout rlCar;
    private CheckBox cbCar;
    private Button btnOtherCar;
    private TextView tvMarket;
    private LinearLayout llInfoClass;
    private Button btnReduct;
    private TextView tvCount;
    private Button btnAdd;
    /**
     * Injected by annotation, unlike the top-page views found in initTopView. Its text keeps the
     * form "小计：<amount>元", which reduceProduct and addProduct strip back down.
     */
    @ViewInject(R.id.tv_sum)
    private TextView tvSum;
    private TextView tvCarName;

    private ImageView mIvTop;

    /**
     * Created in initData over mRecommendList and attached to lvRecommend only in loadServerData,
     * after the list is filled.
     */
    private RecommendAdapter mRecommendAdapter;
    /**
     * Appended on every successful product load and never cleared; item clicks index into it by
     * position.
     */
    private List<ProductInformationBean.DataBean.RecommendBean> mRecommendList = new ArrayList<>();
    /**
     * Read from the "product_id" extra in initData and sent with every request on this screen.
     */
    private String mProductId;
    /**
     * Picks the doLike action: true sends 0, false sends 1.
     */
    private boolean mIsLike;
    /**
     * Kept as a string: it starts as the product's market price and is replaced by the chosen
     * option's price. It may not parse as a number, so every use catches NumberFormatException.
     */
    private String mPrice;
    private ProductInformationBean.DataBean mData;
    /**
     * Static, so the static sTask can repost itself; every instance of this screen posts to and
     * removes from this one handler.
     */
    private static Handler sHandler = new Handler();
    /**
     * Set from the reply's my_car or from the car picker. When non-null, addToCar requires cbCar
     * to be checked and sends it.
     */
    private String mCarId;
    /**
     * Set by a drag on the carousel, so that ACTION_UP restarts autoplay only after a drag and not
     * after a plain tap.
     */
    private boolean mIsSelect;
    /**
     * Static, so it survives into onDestroy of the instance left through a recommendation; cleared
     * there or by sTask.
     */
    private static boolean mIsRecommend;
    /**
     * Option group label to chosen value. A HashMap keeps one entry per group, so re-selecting
     * overwrites, and judegeToGetInfo compares its size against mInfoMap.
     */
    private HashMap<String, String> mCurInfoMap = new HashMap<>();
    /**
     * Static carousel position: sTask pre-increments it, onPageSelected syncs it to the shown
     * page, and the image click takes it modulo the image count.
     */
    private static int sCurIndex;
    /**
     * Request codes for startActivityForResult; car selection and order results are handled in
     * onActivityResult.
     */
    private final int REQUEST_CAR_CODE = 1001;
    private final int REQUEST_WRITE_ORDER_CODE = 1002;
    private final int REQUEST_LOGIN_CODE = 1003;
    /**
     * Fixed order matters: index 0 is the description, 1 the parameters, 2 the questions, as the
     * tab listener and the top button assume.
     */
    private ArrayList<Fragment> mFragmentList = new ArrayList<>();
    private ScrollViewSnapPage mTopPage;
    private ViewSnapPage mBottomPage;

    /**
     * Two-screen snap container; getCurrentScreen() returning 1 means the bottom page is shown.
     */
    @ViewInject(R.id.mspl_container)
    public McoySnapPageLayout msplContainer;

    /**
     * Stock label of the first option row only; getOptionData writes the stock count here.
     */
    private TextView mTvQuantity;
    /**
     * Set by a reply from getOptionData; judegeOptionId refuses to go on while it is false.
     */
    private boolean mHavaStock;
    /**
     * Option id of the current choice; an empty string means no stock for that choice.
     */
    private String productOptionId;
    /**
     * Stock of the current choice; judegeOptionId rejects a count above it.
     */
    private int mQuantity;
    /**
     * Tab titles by pager position; three entries for the three fragments.
     */
    private final String[] INDICATOR_TITLE = {"详情描述","规格参数","商品提问"};
    /**
     * Option group JSON by index 0..n-1, in the key order of the reply's all_option object.
     */
    private HashMap<Integer, JSONObject> mInfoMap = new HashMap<>();
    /**
     * Static so the static sTask can reach it. Each new instance overwrites it in initTopView, and
     * getDataFromServer treats null as "this page is gone".
     */
    private static ViewPager vpCarousel;
    /**
     * Null before the first load and after destoryOperation. onResume, onPause and
     * getDataFromServer use it as the "images loaded" marker.
     */
    private ArrayList<ProductInformationBean.DataBean.ProductImageBean> productImage;
    /**
     * Path of the first carousel image; saved for sharing and passed to ShareActivity.
     */
    private String productImgUrl;
    /**
     * Title poll; cancelled in onPause and replaced by a new Timer in startPageCheck.
     */
    private Timer mPageTimer;

    protected void onCreate(Bundle savedInstanceState) {
        // The pages' fragments are made anew each time (initButtomView), so none is restored.
        super.onCreate(null);
        // The loading animation stays up until loadServerData or the request's onFailure hides it.
        showLoadingAnim();
        // Depends on mProductId having been read from the intent in initData.
        getDataFromServer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Autoplay runs only with two or more images; this restarts the 4 s cycle that onPause
        // removed.
        if (productImage != null && productImage.size() > 1)
            sHandler.postDelayed(sTask, 4000);
        // A cancelled Timer cannot be scheduled again, so startPageCheck builds a new one.
        if (mPageTimer != null) {
            startPageCheck();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the title poll and carousel autoplay while the screen is not in front.
        if (mPageTimer != null) {
            mPageTimer.cancel();
        }
        if (productImage != null) {
            sHandler.removeCallbacks(sTask);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skips cleanup when this screen was left through a recommended product. That click
        // already ran destoryOperation, and the handler, task, index and carousel are static and
        // shared with the new instance, so cleaning up here would cancel the new instance's
        // autoplay and reset its index. The flag is cleared here or the next time sTask runs.
        if (!mIsRecommend)
            destoryOperation();
        else
            mIsRecommend = false;
        // Clears the static reference only if it still holds this instance's pager. A newer
        // instance opened from a recommendation may already have replaced it.
        if (vpCarousel != null && vpCarousel.getContext() == this)
            vpCarousel = null;
    }

    @Override
    public View initView() {
        // Content view handed back to the base class; the title bar and tvSum come from it.
        View view = getLayoutInflater().inflate(R.layout.activity__product_info, null);
        return view;
    }

    @Override
    public void initData() {
        // The list is still empty here; loadServerData attaches the adapter after the first reply
        // fills it.
        mRecommendAdapter = new RecommendAdapter(R.layout.item__recommend,mRecommendList);
        // Null if the extra is missing; it is then sent as is in every request.
        mProductId = getIntent().getStringExtra("product_id");
        // Builds both snap pages, finds the top-page views that initListener and loadServerData
        // use, and starts the title poll.
        initMcoySnapPage();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Recommended items scroll sideways.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        lvRecommend.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void initTitleBar() {
        // Right title button opens the cart; a logged-out user is sent to login instead.
        tbTitle.initListener(this);
        tbTitle.setOnRightClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void action() {
                if (!MyApplication.isLogin()) {
                    mIntent = new Intent(getApplicationContext(), LoginActivity.class);
                    mIntent.putExtra("request_login", true);
                    startActivityForResult(mIntent, REQUEST_LOGIN_CODE);
                    return;
                }
                mIntent = new Intent(getApplicationContext(), ShoppingCartActivity.class);
                startActivity(mIntent);
            }
        });
    }

    @Override
    public void initListener() {
        // One listener serves the like, share, car, count and top buttons, dispatching on view id.
        ButtonClickListener clickListener = new ButtonClickListener();
        ivLike.setOnClickListener(clickListener);
        btnShare.setOnClickListener(clickListener);
        btnOtherCar.setOnClickListener(clickListener);
        btnAdd.setOnClickListener(clickListener);
        btnReduct.setOnClickListener(clickListener);
        mIvTop.setOnClickListener(clickListener);
        mRecommendAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                // Opens the recommended product in a new instance of this screen and finishes this
                // one.
                mIntent = new Intent(ProductInformationActivity.this,ProductInformationActivity.class);
                mIntent.putExtra("product_id",mRecommendList.get(i).getProduct_id());
                mIsRecommend = true;
                // Stops autoplay and zeroes the static index before the new instance starts, since
                // the handler and index are shared.
                destoryOperation();
                startActivity(mIntent);
                finish();
            }
        });
    }

    @Event(R.id.ll_service)
    private void serviceClick(View view){
        mIntent = new Intent(getApplicationContext(), OpenIMServiceActivity.class);
        if(!MyApplication.isLogin()){
            mIntent.putExtra("is_visitor",true);
        }
        startActivity(mIntent);
    }

    @Event(type = View.OnClickListener.class,value = R.id.tv_add_car)
    private void addToCarClick(View view){
        if(MyApplication.isLogin()) {
            judegeOptionId(0);
        }else{
            mIntent = new Intent(this,LoginActivity.class);
            mIntent.putExtra("request_login",true);
            startActivity(mIntent);
        }
    }

    @Event(type = View.OnClickListener.class, value = R.id.tv_once_buy)
    private void onceBuyClick(View view) {
        if(MyApplication.isLogin()) {
            judegeOptionId(1);
        }else{
            mIntent = new Intent(this,LoginActivity.class);
            mIntent.putExtra("request_login",true);
            startActivity(mIntent);
        }
    }

    /**
     * Lays out one option group's values as tags in a FlowTagLayout and records choices under the
     * group label, named by type, in mCurInfoMap. tvCurInfo shows the current value. The
     * constructor attaches the adapter itself, so creating it is enough.
     */
    class InfoAdapter extends BaseAdapter {

        private ArrayList<String> dataList;
        private FlowTagLayout mGvInfo;
        private String type;
        /**
         * Shared field that getView sets just before injectListener reads it, so the two must run
         * in that order for each position.
         */
        private InfoViewHolder holder;
        private TextView tvCurInfo;

        public InfoAdapter(FlowTagLayout gvInfo, ArrayList dataList, String type, TextView tvCurInfo) {
            mGvInfo = gvInfo;
            this.type = type;
            this.dataList = dataList;
            this.tvCurInfo = tvCurInfo;
            // Only one tag per group can be checked at a time.
            mGvInfo.setTagCheckedMode(FlowTagLayout.FLOW_TAG_CHECKED_SINGLE);
            mGvInfo.setAdapter(this);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public String getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item__product_info, null);
                holder = new InfoViewHolder();
                holder.colorView = (TextView) convertView.findViewById(R.id.tv_color);
                convertView.setTag(holder);
            } else {
                holder = (InfoViewHolder) convertView.getTag();
            }

            // The first value is shown as the current choice before the user picks one.
            if (position == 0) {
                tvCurInfo.setText(getItem(position));
            }

            holder.colorView.setText(getItem(position));
            injectListener(position);
            return convertView;
        }

        private void injectListener(final int position) {
            final String label = getItem(position);
            // Selects the first value by default. It runs 600 ms later rather than inside getView,
            // when changeTextBg can walk the layout's children. Every getView for position 0
            // schedules it again.
            if (position == 0) {
                tvCurInfo.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        changeTextBg(mGvInfo, position);
                        mCurInfoMap.put(type, label);
                        judegeToGetInfo();
                    }
                }, 600);
            }
            // A tap shows the value, records it under the group label, may trigger the option
            // request, and moves the highlight.
            holder.colorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvCurInfo.setText(label);
                    mCurInfoMap.put(type, label);
                    judegeToGetInfo();
                    changeTextBg(mGvInfo, position);
                }
            });
        }
    }

    /**
     * Cancels any running poll so only one exists. The new one runs every 100 ms after a 1 s delay
     * on the Timer thread and hops to the UI thread to set the title: "图文详情" on the bottom screen,
     * "商品详情" on the top.
     */
    private void startPageCheck(){
        if (mPageTimer != null) {
            mPageTimer.cancel();
        }
        mPageTimer = new Timer();
        mPageTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(msplContainer.getCurrentScreen() == 1){
                            tbTitle.setTitleText("图文详情");
                        } else {
                            tbTitle.setTitleText("商品详情");
                        }
                    }
                });
            }
        },1000,100);
    }

    private void initMcoySnapPage(){
        //page1
        View top = getLayoutInflater().inflate(R.layout.layout__product_top,null);
        initTopView(top);
        mTopPage = new ScrollViewSnapPage(ProductInformationActivity.this,top);
        //page2
        View bottom = getLayoutInflater().inflate(R.layout.layout__buttom,null);
        initButtomView(bottom);
        mBottomPage = new ViewSnapPage(ProductInformationActivity.this,bottom);

        msplContainer.setSnapPages(mTopPage,mBottomPage);
        // The poll only reads msplContainer, so it needs the pages set first.
        startPageCheck();
    }

    /**
     * 初始化上视图
     *
     * @param layout
     */
    private void initTopView(View layout) {
        // Replaces the static pager, so sTask from now on moves this instance's carousel.
        vpCarousel = (ViewPager) layout.findViewById(R.id.vp_carousel);
        // A drag removes the pending autoplay step and release reposts it after 4 s. Returning
        // false lets the pager still handle the touch.
        vpCarousel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        mIsSelect = true;
                        sHandler.removeCallbacks(sTask);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (mIsSelect) {
                            sHandler.postDelayed(sTask, 4000);
                            mIsSelect = false;
                        }
                        break;
                }
                return false;
            }
        });
        indicator = (CircleIndicator) layout.findViewById(R.id.indicator);
        tvName = (TextView) layout.findViewById(R.id.tv_name);
        ivLike = (ImageView) layout.findViewById(R.id.iv_like);
        btnShare = (ImageButton) layout.findViewById(R.id.btn_share);
        tvIntroduce = (TextView) layout.findViewById(R.id.tv_introduce);
        tvPrice = (TextView) layout.findViewById(R.id.tv_price);
        tvMarket = (TextView) layout.findViewById(R.id.tv_market);
        tvMarketPrice = (TextView) layout.findViewById(R.id.tv_market_price);
        llDiscount = (LinearLayout) layout.findViewById(R.id.ll_discount);
        tvDiscount = (TextView) layout.findViewById(R.id.tv_discount);
        rlGift = (RelativeLayout) layout.findViewById(R.id.rl_gift);
        llGifts = (LinearLayout) layout.findViewById(R.id.ll_gifts);
        llInfoClass = (LinearLayout) layout.findViewById(R.id.ll_info_class);
        btnReduct = (Button) layout.findViewById(R.id.btn_reduct);
        btnAdd = (Button) layout.findViewById(R.id.btn_add);
        tvCount = (TextView) layout.findViewById(R.id.tv_count);

        lvRecommend = (RecyclerView) layout.findViewById(R.id.lv_recommend);

        rlCar = (RelativeLayout) layout.findViewById(R.id.rl_car);
        tvCarName = (TextView) layout.findViewById(R.id.tv_car_name);
        cbCar = (CheckBox) layout.findViewById(R.id.cb_car);
        btnOtherCar = (Button) layout.findViewById(R.id.btn_other_car);
    }

    /**
     * 初始化下视图(详情,参数,提问)
     *
     * @param layout
     */
    private void initButtomView(View layout) {
        vpSlider = (ViewPager) layout.findViewById(R.id.vp_slide);
        RadioGroup rgOption = (RadioGroup) layout.findViewById(R.id.rg_option);
        // Keeps pages within three of the current one alive, so with three pages none of the
        // fragments is destroyed when switching tabs.
        vpSlider.setOffscreenPageLimit(3);
        mIvTop = (ImageView) layout.findViewById(R.id.iv_top);

        mFragmentList.add(new ProductDetailFragment());
        mFragmentList.add(new ProductDetailFragment());
        // The question fragment gets the product id at construction, so mProductId must be set
        // before initButtomView runs.
        mFragmentList.add(new ProductQuestionFragment(mProductId));

        vpSlider.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
        rgOption.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each tab moves the pager and refreshes its page: the description and parameter
                // fragments load HTML from mData, so a tap needs a finished load; the question
                // fragment reloads.
                switch (checkedId) {
                    case R.id.rb_detail:
                        vpSlider.setCurrentItem(0);
                        ProductDetailFragment fragment0 = (ProductDetailFragment) mFragmentList.get(0);
                        fragment0.loadWebHtml(mData.getMobile_description());
                        break;
                    case R.id.rb_parame:
                        vpSlider.setCurrentItem(1);
                        ProductDetailFragment fragment1 = (ProductDetailFragment) mFragmentList.get(1);
                        fragment1.loadWebHtml(mData.getMobile_parameter());
                        break;
                    case R.id.rb_question:
                        vpSlider.setCurrentItem(2);
                        ProductQuestionFragment fragment2 = (ProductQuestionFragment) mFragmentList.get(2);
                        fragment2.reloadQuestions();
                        break;
                }
            }
        });
    }

    /**
     * Titles come from INDICATOR_TITLE by position; the count follows mFragmentList, so the array
     * needs at least as many entries.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return INDICATOR_TITLE[position];
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }
    }

    /**
     * 收藏请求
     *
     * @param action
     */
    private void doLike(final int action) {
        RequestParams params = new RequestParams();
        params.put("product_id", mProductId);
        params.put("user_id", UserInfoHelper.getUserId());
        params.put("action", action);

        // GET with the token appended to the URL; action 1 adds the favourite and 0 removes it, as
        // chosen in ButtonClickListener.
        mHttpClienter.get(ApiUrls.productCollectionUrl + MyApplication.getToken(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // 2011 marks the product liked and 2010 unliked; both set RESULT_OK, and the
                    // second also returns the caller's "position" extra (default -1). 4001
                    // refreshes the token and resends the same action; other statuses change
                    // nothing.
                    switch (response.getInt("status")) {
                        case 2011:
                            ToastUtils.showToast("收藏成功");
                            mIsLike = true;
                            ivLike.setImageResource(R.mipmap.like_click);
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            break;
                        case 2010:
                            ToastUtils.showToast("取消收藏成功");
                            mIsLike = false;
                            ivLike.setImageResource(R.mipmap.like);
                            DialogUtils.dismissLoading();
                            Intent intent1 = new Intent();
                            intent1.putExtra("position", getIntent().getIntExtra("position", -1));
                            setResult(RESULT_OK, intent1);
                            break;
                        case 4001:
                            MyApplication.getNetToken();
                            doLike(action);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                ToastUtils.showToast("网络连接失败，请稍后重试");
            }
        });
    }

    @Override
    public void getDataFromServer() {
        // 获取服务器数据
        RequestParams params = new RequestParams();
        // user_id is sent only for a logged-in user.
        params.add("product_id", mProductId);
        if (MyApplication.isLogin()) {
          params.add("user_id",UserInfoHelper.getUserId());
        }
        mHttpClienter.post(ApiUrls.productInformationUrl + MyApplication.getToken(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // onDestroy clears vpCarousel, so a reply that lands after this page is gone is
                // dropped.
                if (vpCarousel == null) {
                    return;
                }
                try {
                    int status = response.getInt("status");
                    switch (status) {
                        case 200:// 成功
                            // Option groups are read from the raw JSON before the Gson bean is
                            // built, since parseInfo walks all_option by its keys.
                            parseInfo(response);
                            // 解析json
                            ProductInformationBean bean = mGsonFormater.fromJson(response.toString(), ProductInformationBean.class);
                            mData = bean.getData();
                            // A second successful load stops autoplay and resets the index before
                            // the image list is replaced.
                            if (productImage != null)
                                destoryOperation();
                            productImage = mData.getProduct_image();
                            // Recommendations are appended, so each successful load adds to the
                            // list already shown.
                            for (ProductInformationBean.DataBean.RecommendBean recommendBean : mData.getRecommend()) {
                                mRecommendList.add(recommendBean);
                            }
                            // The displayed price starts from the market price until an option
                            // reply replaces it.
                            mPrice = mData.getMarket_price();
                            loadServerData();// 加载数据
                            break;
                        case 4001:
                            // Refreshes the token and repeats the whole request.
                            MyApplication.getNetToken();
                            getDataFromServer();
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                // A transport failure ends the loading state and reports the error.
                hideLoadingAnim();
                ToastUtils.showToast("网络连接失败，请稍后重试");
            }
        });
    }

    private void parseInfo(JSONObject json) {
        // Groups get indices in key iteration order, e.g. all_option {"a":{…},"b":{…}} gives
        // mInfoMap {0:a, 1:b}.
        int index = 0;
        try {
            JSONObject dataObj = json.getJSONObject("data");
            JSONObject allObj = dataObj.getJSONObject("all_option");
            Iterator<String> iterator = allObj.keys();
            while (iterator.hasNext()) {
                mInfoMap.put(index, allObj.getJSONObject(iterator.next()));
                index++;
            }
            // Builds one option row per group before the car section is read.
            loadInfoClass();

            // A missing all_option or is_match throws JSONException, which skips the car section;
            // groups added before the throw stay.
            int isMatch = dataObj.getInt("is_match");
            if (isMatch == 1) {
                // 加载车型
                JSONObject carObj = dataObj.getJSONObject("my_car");
                if (carObj != null) {
                    mCarId = carObj.getString("car_id");
                    rlCar.setVisibility(View.VISIBLE);
                    // Shown as brand, series and type joined by spaces.
                    tvCarName.setText(carObj.getString("brand_name") + " " + carObj.getString("series_name") + " " + carObj.getString("type_name"));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initCarousel() {
        // An empty image list leaves the carousel without adapter or listener.
        if (productImage.size() > 0) {
            productImgUrl = productImage.get(0).getImage();
            // Saves the first image for sharing on a separate thread so the UI thread does not
            // wait.
            new Thread() {
                @Override
                public void run() {
                    ShareUtils.saveShareImage(getApplication(),MyApplication.SERVER_URL + productImgUrl);
                }
            }.start();
            final ArrayList<String> imageUrls = new ArrayList<>();
            for (ProductInformationBean.DataBean.ProductImageBean productImageBean : productImage) {
                imageUrls.add(productImageBean.getImage());
            }
            // The last constructor argument is true only when there is more than one image, the
            // same condition that starts autoplay.
            if (productImage.size() > 1) {
                mAdapter = new SliderAdapter(this, imageUrls, false, true);
            } else {
                mAdapter = new SliderAdapter(this, imageUrls, false, false);// 适配器
            }
            mAdapter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mIntent = new Intent(getApplicationContext(), ProductImgActivity.class);
                    // The pager index can exceed the image count, so it is reduced modulo the
                    // count: index 7 with 3 images opens image 1.
                    mIntent.putExtra("cur_index", sCurIndex % imageUrls.size());
                    mIntent.putParcelableArrayListExtra("product_image", productImage);
                    startActivity(mIntent);
                }
            });
            vpCarousel.setAdapter(mAdapter);
            // The indicator is given the real image count, not the pager's page count.
            indicator.setViewPager(vpCarousel, imageUrls.size());
            vpCarousel.setOnPageChangeListener(new CarouselChangeListener());
        }
    }

    /**
     * Static task shared by every instance. It clears the recommend flag, moves the shared pager
     * one page ahead (index 2 goes to 3) and reposts itself every 4 s until removeCallbacks stops
     * it.
     */
    private static Runnable sTask = new Runnable() {
        @Override
        public void run() {
            mIsRecommend = false;
            vpCarousel.setCurrentItem(++sCurIndex);
            sHandler.postDelayed(sTask, 4000);
        }
    };

    /**
     * Keeps sCurIndex equal to the page actually shown, so after a swipe autoplay and the image
     * click continue from there.
     */
    private class CarouselChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            sCurIndex = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    private void loadServerData() {
        initCarousel();
        tvName.setText(mData.getProduct_name());
        try {
            // A numeric price is shown via Double's string form, e.g. "120" shows as "120.0元"; a
            // non-numeric one is shown raw without the unit.
            double price = Double.parseDouble(mPrice);
            tvPrice.setText(price + "元");
            tvSum.setText("小计：" + price + "元");
        } catch (NumberFormatException e) {
            tvPrice.setText(mPrice);
            tvSum.setText("小计：" + mPrice);
        }
        tvMarketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvIntroduce.setText(mData.getProduct_brief());
        // is_collect must be an integer string; a value above 0 shows the product as liked. A
        // non-number throws NumberFormatException here, which is not caught.
        if (Integer.parseInt(mData.getIs_collect()) > 0) {
            mIsLike = true;
            ivLike.setImageResource(R.mipmap.like_click);
        }
        // The gift row is set here from free_shipping, then hidden again below when there are no
        // gifts: free_shipping "1" with an empty gift list ends hidden.
        if (mData.getFree_shipping().equals("0"))
            rlGift.setVisibility(View.GONE);
        else
            rlGift.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(mData.getDiscount_info())) {
            llDiscount.setVisibility(View.GONE);
        } else {
            tvDiscount.setText(mData.getDiscount_info());
        }

        if (mData.getGift_product().size() == 0)
            rlGift.setVisibility(View.GONE);
        else {
            // One text line per gift, appended to any rows already there.
            for (String gift : mData.getGift_product()) {
                TextView giftView = new TextView(this);
                giftView.setText(gift);
                giftView.setTextSize(14);
                llGifts.addView(giftView);
            }
        }

        // Attached only now, after mRecommendList has been filled.
        lvRecommend.setAdapter(mRecommendAdapter);

        // The description tab is filled up front, since it is the page shown first.
        ProductDetailFragment fragment0 = (ProductDetailFragment) mFragmentList.get(0);
        fragment0.loadWebHtml(mData.getMobile_description());

        hideLoadingAnim();
        // Same rule as onResume: autoplay only with two or more images.
        if(productImage.size() > 1)
            sHandler.postDelayed(sTask, 4000);
        // Returns both the inner scroll and the snap container to the top.
        mTopPage.getRootView().scrollTo(0,0);
        msplContainer.scrollTo(0,0);
    }

    private class RecommendAdapter extends BaseQuickAdapter<ProductInformationBean.DataBean.RecommendBean>{

        public RecommendAdapter(int layoutResId, List<ProductInformationBean.DataBean.RecommendBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ProductInformationBean.DataBean.RecommendBean bean) {
            // Only the thumbnail is bound; the item's product id is read in the click listener.
            ImageLoader2.display((ImageView) helper.getView(R.id.iv_preview),bean.getProduct_thumb(),false);
        }
    }

    private void loadInfoClass() {
        // One row per group in index order. The first row's quantity view becomes the stock label,
        // and each row's adapter attaches itself.
        for (int i = 0; i < mInfoMap.size(); i++) {
            View layout = getLayoutInflater().inflate(R.layout.item__product_info_class, null);
            InfoViewHolder viewHolder = new InfoViewHolder();
            injectView(viewHolder, layout);
            if (i == 0) {
                mTvQuantity = viewHolder.quantityView;
            }
            injectData(viewHolder, i);
            llInfoClass.addView(layout);
        }
    }

    private void injectData(InfoViewHolder holder, int index) {
        // The group's type label becomes both the row title and the key in mCurInfoMap.
        JSONObject jsonObject = mInfoMap.get(index);
        try {
            String type = jsonObject.getString("type");
            holder.titleView.setText(type);

            JSONArray jsonArray = jsonObject.getJSONArray("option");
            ArrayList dataList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // Only each option's show_value is kept as a tag label.
                dataList.add(jsonArray.getJSONObject(i).getString("show_value"));
            }
            // Not stored: the adapter registers itself with the flow layout in its constructor.
            new InfoAdapter(holder.infoFlowLayout, dataList, type, holder.curInfoView);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void injectView(InfoViewHolder holder, View convertView) {
        holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
        holder.curInfoView = (TextView) convertView.findViewById(R.id.tv_cur_info);
        holder.quantityView = (TextView) convertView.findViewById(R.id.tv_quantity);
        holder.infoFlowLayout = (FlowTagLayout) convertView.findViewById(R.id.gv_info);
        convertView.setTag(holder);
    }

    /**
     * Shared holder: option rows use the title, current choice, quantity and flow fields, while
     * tag cells use only colorView.
     */
    private static class InfoViewHolder {
        TextView titleView;
        TextView colorView;
        TextView curInfoView;
        TextView quantityView;
        FlowTagLayout infoFlowLayout;
    }

    private void judegeToGetInfo() {
        // Runs only when every group has a choice; the size check works because mCurInfoMap has at
        // most one entry per label.
        if (mCurInfoMap.size() >= mInfoMap.size()) {
            Iterator<Map.Entry<String, String>> iterator = mCurInfoMap.entrySet().iterator();
            ArrayList<String> list = new ArrayList<String>();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                // Known labels map to fixed numeric keys and any other label is skipped. For
                // example, 颜色=红 and 尺寸=L give the pieces "13":"红" and "4":"L", in HashMap order.
                switch (entry.getKey()) {
                    case "颜色":
                        list.add("\"13\":\"" + entry.getValue() + "\"");
                        break;
                    case "尺寸":
                        list.add("\"4\":\"" + entry.getValue() + "\"");
                        break;
                    case "款式":
                        list.add("\"14\":\"" + entry.getValue() + "\"");
                        break;
                }
            }

            StringBuilder build = new StringBuilder();

            // One piece gets both braces; otherwise the first piece opens, the last closes and the
            // middle ones are comma-joined, e.g. {"13":"红","4":"L"}. With no matching label the
            // string is empty and is still sent.
            if (list.size() == 1) {
                build.append("{" + list.get(0)  + "}");
            } else {
                for (int i = 0; i < list.size(); i++) {
                    if (i == 0) {
                        build.append("{" + list.get(i) + ",");
                    } else if (i == (list.size() - 1)) {
                        build.append(list.get(i) + "}");
                    } else {
                        build.append(list.get(i) + ",");
                    }
                }
            }

            getOptionData(build.toString());
        }
    }

    private void getOptionData(final String typeOption) {
        RequestParams params = new RequestParams();
        if (MyApplication.isLogin()) {
            params.put("user_id", UserInfoHelper.getUserId());
        }
        params.put("product_id", mProductId);
        params.put("type_option", typeOption);
        // Sends the built selection string as type_option for this product.
        params.put("is_all_option", "1");
        mHttpClienter.post(ApiUrls.optionInfoUrl + MyApplication.getToken(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                OptionInfoBean optionInfoBean = mGsonFormater.fromJson(response.toString(), OptionInfoBean.class);
                switch (optionInfoBean.getStatus()) {

                    case 200:// 库存有
                        OptionInfoBean.DataEntity data = optionInfoBean.getData();
                        // The option price replaces mPrice, so later count changes use it.
                        mPrice = data.getPrice();

                        mTvQuantity.setText("库存" + data.getQuantity() + "件");
                        mQuantity = Integer.parseInt(data.getQuantity());
                        try {
                            // Subtotal is price × current count, e.g. "25.5" with count 2 gives
                            // formatDecimal(51.0). A non-numeric price falls back to raw text.
                            String sumPrice = PriceFormatter.formatDecimal(Double.parseDouble(mPrice)
                                    *Integer.parseInt(tvCount.getText().toString()));
                            tvSum.setText("小计：" + sumPrice + "元");
                            tvPrice.setText(mPrice + "元");
                        } catch (NumberFormatException e) {
                            tvPrice.setText(mPrice);
                            tvSum.setText("小计：" + mPrice);
                        }
                        // The market price row is shown only when the option has one.
                        if (!TextUtils.isEmpty(data.getMarket_price())) {
                            tvMarketPrice.setText(data.getMarket_price() + "元");
                            tvMarket.setVisibility(View.VISIBLE);
                        } else {
                            tvMarketPrice.setText("");
                            tvMarket.setVisibility(View.GONE);
                        }
                        // A non-empty id lets judegeOptionId go on to the stock check.
                        productOptionId = data.getProduct_option_id();
                        mHavaStock = true;
                        break;

                    case 4001:// token过期
                        // Refreshes the token and resends the same selection.
                        MyApplication.getNetToken();
                        getOptionData(typeOption);
                        break;

                    default:// 无库存
                        // Any other status shows zero stock and clears the option id, so the next
                        // cart or buy attempt reports no stock for this choice.
                        DialogUtils.dismissLoading();
                        mHavaStock = true;
                        productOptionId = "";
                        mTvQuantity.setText("库存0件");
                        break;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                DialogUtils.dismissLoading();
                ToastUtils.showToast("网络连接失败，请稍后重试");
            }
        });
    }

    private class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_like:
                    if (MyApplication.isLogin()) {
                        // A liked product sends 0 to remove it and an unliked one sends 1 to add
                        // it.
                        if (mIsLike) {
                            doLike(0);
                        } else {
                            doLike(1);
                        }
                    } else {
                        mIntent = new Intent(ProductInformationActivity.this, LoginActivity.class);
                        mIntent.putExtra("request_login", true);
                        startActivity(mIntent);
                    }
                    break;
                case R.id.btn_share:
                        // Share data goes to ShareActivity in this order: url, name, brief, image
                        // path.
                        ArrayList<String> data = new ArrayList<String>();
                        data.add(mData.getProduct_url());
                        data.add(mData.getProduct_name());
                        data.add(mData.getProduct_brief());
                        data.add(productImgUrl);
                        Intent intent = new Intent(ProductInformationActivity.this,ShareActivity.class);
                        intent.putExtra("data",data);
                        startActivity(intent);
                        // Zero animation resources turn off the transition into the share screen.
                        overridePendingTransition(0,0);
                    break;
                case R.id.btn_reduct:
                    reduceProduct();
                    break;
                case R.id.btn_add:
                    addProduct();
                    break;
                case R.id.btn_other_car:
                    if (MyApplication.isLogin()) {
                        mIntent = new Intent(ProductInformationActivity.this, MyCarActivity.class);
                        mIntent.putExtra("is_select", true);
                        startActivityForResult(mIntent, REQUEST_CAR_CODE);
                    } else {
                        mIntent = new Intent(ProductInformationActivity.this, LoginActivity.class);
                        mIntent.putExtra("request_login", true);
                        startActivity(mIntent);
                    }
                    break;
                case R.id.iv_top:
                    // Scrolls both pages to the top, snaps to the top screen and scrolls the
                    // description fragment up too.
                    mTopPage.getRootView().scrollTo(0,0);
                    msplContainer.scrollTo(0,0);
                    msplContainer.setCurrentScreen(0);
                    msplContainer.snapToCurrent();
                    ProductDetailFragment fragment0 = (ProductDetailFragment) mFragmentList.get(0);
                    fragment0.scrollToTop();
                    break;
            }
        }
    }

    /**
     * Finds tv_color in each child: the one at position gets the orange frame and color, all
     * others the gray frame.
     */
    private void changeTextBg(FlowTagLayout gvInfo, int position) {
        for (int i = 0; i < gvInfo.getChildCount(); i++) {
            TextView child = (TextView) gvInfo.getChildAt(i).findViewById(R.id.tv_color);
            if (i == position) {
                child.setTextColor(getResources().getColor(R.color.lj_t_orange));
                child.setBackgroundResource(R.drawable.shape__orange_frame);
            } else {
                child.setTextColor(getResources().getColor(R.color.lj_normal_drak_80));
                child.setBackgroundResource(R.drawable.shape__gray_frame);
            }
        }
    }

    private void reduceProduct() {
        // The parsed subtotal is not used; the new subtotal is recomputed from mPrice × count.
        String sumPrice = tvSum.getText().toString().replace("小计：", "").replace("元", "");
        // tvCount must hold an integer, or this throws.
        int count = Integer.parseInt(tvCount.getText().toString()) - 1;
        // The count stays at least 1: from 1 a tap shows a toast and keeps 1. From 3 with price
        // "10" it becomes 2 with subtotal formatDecimal(20.0).
        if (count < 1) {
            ToastUtils.showToast("至少选择一件商品噢");
            count = 1;
        } else {
            try {
                double sum = Double.parseDouble(sumPrice);
                String sum1 = PriceFormatter.formatDecimal(Double.parseDouble(mPrice) * count);
                tvSum.setText("小计：" + sum1 + "元");
            } catch (NumberFormatException e) {

            }
        }
        tvCount.setText(count + "");
    }

    private void addProduct() {
        String sumPrice = tvSum.getText().toString().replace("小计：", "").replace("元", "");
        int count = Integer.parseInt(tvCount.getText().toString()) + 1;
        if (count < 1)
            count = 1;
        tvCount.setText(count + "");

        try {
            double sum = Double.parseDouble(sumPrice);
            String sum1 = PriceFormatter.formatDecimal(Double.parseDouble(mPrice) * count);
            tvSum.setText("小计：" + sum1 + "元");
        } catch (NumberFormatException e) {

        }
    }

    /**
     * Checks in order: an option reply has arrived, the option id is non-empty, and the count is
     * within stock. With stock 2 and count 3 it shows a toast and sends nothing.
     */
    private void judegeOptionId(int type){
        if (mHavaStock) {
            if (!TextUtils.isEmpty(productOptionId)) {
                if (Integer.parseInt(tvCount.getText().toString()) > mQuantity) {
                    ToastUtils.showToast("当前选择的数量大于库存噢，请重新选择");
                } else {
                    addToCar(type);
                }
            } else {
                ToastUtils.showToast("该属性商品没有库存");
            }
        } else {
            ToastUtils.showToast("请选择商品属性");
        }
    }

    private void addToCar(final int type) {
        RequestParams params = new RequestParams();
        params.put("user_id", UserInfoHelper.getUserId());
        params.put("product_id", mProductId);
        params.put("product_option_id", productOptionId);
        params.put("number", tvCount.getText().toString());
        // 1 for buy now, 0 for add to cart, as passed from the click handlers.
        params.put("is_now_buy", type);
        params.add("is_package", "0");
        if (mCarId != null) {
            // With a known car the checkbox must be ticked; otherwise the request is dropped after
            // the params are built.
            if (!cbCar.isChecked()) {
                ToastUtils.showToast("请选择车型");
                return;
            }
            params.add("car_id", mCarId);
        }
        mHttpClienter.post(ApiUrls.addCartUrl + MyApplication.getToken(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                AddToCartBean addToCartBean = mGsonFormater.fromJson(response.toString(), AddToCartBean.class);
                switch (addToCartBean.getStatus()) {
                    case 200:
                        String cart_id = addToCartBean.getData().getCart_id();
                        // Buy now goes on to the order screen with the new cart id; add to cart
                        // just confirms.
                        if (type == 1)
                            orderInfo(cart_id);
                        else
                            ToastUtils.showRightToast("加入购物车");
                        break;
                    case 4001:
                        // Refreshes the token and resends the same cart request.
                        MyApplication.getNetToken();
                        addToCar(type);
                        break;
                    default:
                        // Other statuses are turned into a message by ApiErrorHandler.
                        ApiErrorHandler.showErrorMessage(addToCartBean.getStatus());
                        break;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                DialogUtils.dismissLoading();
                ToastUtils.showToast("网络连接失败，请稍后重试");
            }
        });
    }

    private void orderInfo(String cart_id) {
        // Marks the order as coming from a product page with the new cart id; the result is
        // checked in onActivityResult.
        mIntent = new Intent(this, WriteOrderActivity.class);
        mIntent.putExtra("source_type", "product");
        mIntent.putExtra("cart_id", cart_id);
        DialogUtils.dismissLoading();
        startActivityForResult(mIntent, REQUEST_WRITE_ORDER_CODE);
    }

    private void destoryOperation() {
        // Resets shared carousel state: the static index returns to 0, the image list is emptied
        // and dropped, and pending autoplay steps are removed.
        sCurIndex = 0;
        if (productImage != null) {
            productImage.clear();
            productImage = null;
        }
        sHandler.removeCallbacks(sTask);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CAR_CODE:
                // The car picker must return car_name and car_id with RESULT_OK; both replace what
                // the reply set.
                if(resultCode == RESULT_OK){
                    tvCarName.setText(data.getStringExtra("car_name"));
                    mCarId = data.getStringExtra("car_id");
                }
                break;
            case REQUEST_WRITE_ORDER_CODE:
                // Result code 5001 from the order screen closes this screen too, reporting
                // RESULT_CANCELED to its caller.
                if(resultCode == 5001){
                    setResult(RESULT_CANCELED);
                    finish();
                }
                break;
        }
    }
}
