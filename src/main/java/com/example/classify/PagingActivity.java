/*
 * Shows a paged grid of products or car parts fetched from the server and lets the user tick
 * items, see their summed price and add them to the cart. On create, judgeResult either shows a
 * search result passed in the intent or starts a pull-to-refresh, whose listener requests page 1.
 * getDataFromServer posts the page number and optional product name; on status 200 it stores the
 * page info in mData, and loadServerData appends the items. mMarkMap holds the checked state of
 * each grid position and must stay index-aligned with mProductsDataList, because the adapter,
 * countCheckSum and beforeCommit all read both by the same index. Status 4001 in any response
 * calls MyApplication.getNetToken and sends the same request again.
 */
package com.example.classify;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.example.OpenIM.OpenIMServiceActivity;
import com.example.administrator.chelezai.R;
import com.example.base.BaseSecondActivity;
import com.example.bean.AddToCartBean;
import com.example.bean.AllProductPartsBean;
import com.example.bean.AllProductPartsBean.DataEntity.ProductDataEntity;
import com.example.bean.CarListBean;
import com.example.camera.CameraActivity;
import com.example.car_manager.MyCarActivity;
import com.example.global.MyApplication;
import com.example.product_detail.ProductInformationActivity;
import com.example.search.SearchProductActivity;
import com.example.user_enter.LoginActivity;
import com.example.utils.ToastUtils;
import com.example.utils.ApiUrls;
import com.example.utils.UserInfoHelper;
import com.example.utils.ImageLoader2;
import com.example.utils.ApiErrorHandler;
import com.example.view.TitleBar.TitleBarClickListener;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 商品/配件的分页列表页面<br>
 * 根据跳转来源显示不同的标题和搜索接口，可选择商品加入购物车
 */

public class PagingActivity extends BaseSecondActivity {
    /**
     * Items in grid order; an item's index is its grid position and its key in mMarkMap.
     * loadServerData appends to it, a refresh clears it, and a search result replaces it.
     */
    private ArrayList<ProductDataEntity> mProductsDataList = new ArrayList<>();
    /**
     * Data of the last page received; its string pageNum and its totalPage decide what load-more
     * requests. It stays null until a page or a search result has been parsed.
     */
    private AllProductPartsBean.DataEntity mData;
    /**
     * Created again by loadServerData for every page 1, so its constructor can mark the freshly
     * loaded items unchecked.
     */
    private PagingAdapter mAdapter;
    /**
     * Checked state per grid position. Keys are added false by the adapter constructor for page 1,
     * by loadServerData for later pages and by the search result handler, and flipped by the
     * checkbox listener.
     */
    private HashMap<Integer, Boolean> mMarkMap = new HashMap<>();
    // 从哪个页面跳转过来也，便于改变文字
    private String mType;
    //额外的搜索接口
    private String mSearchUrl = ApiUrls.allPartProductUrl;
    //传入的搜索结果,判断有数据就不请求数据了
    private String mSearchResult;
    //搜索的商品名称
    private String mSearchProduct;

    /**
     * The views below are bound by xUtils from their ViewInject ids.
     */
    @ViewInject(R.id.gv_product)
    private GridView gvProduct;
    /**
     * Bottom bar holding the subtotal and the add-to-cart button; it is hidden unless the page was
     * opened in add-to-cart mode and without a type.
     */
    @ViewInject(R.id.ll_buttom)
    private LinearLayout llButtom;// 底部栏
    @ViewInject(R.id.tv_sum)
    private TextView tvSum;
    //默认车辆栏
    @ViewInject(R.id.ll_normal_car)
    private LinearLayout llNormalCar;
    //默认车辆名称
    @ViewInject(R.id.tv_car_name)
    private TextView tvCarName;
    /**
     * No-result banner; it is shown on an empty or unusable search result and hidden again once
     * the user scrolls.
     */
    @ViewInject(R.id.rl_no_result)
    private RelativeLayout rlNoResult;


    /**
     * Car id sent with every add-to-cart request; it comes from the default car returned by
     * getNormalCar or from the car picked in MyCarActivity, and stays null if neither has
     * happened.
     */
    private String mCarId;
    //是否要显示添加购物车栏，默认隐藏的，跳转到其他的显示，这是跳转到来源的标志
    private boolean mIsAddCar;

    /**
     * Request codes that onActivityResult uses to tell the login, search and car-selection results
     * apart.
     */
    private final int REQUEST_LOGIN_CODE = 1003;
    private static final int REQUEST_SEARCH_CODE = 1001;
    private static final int REQUEST_CAR_CODE = 1002;

    /**
     * The base class is set up first, then judgeResult decides between the passed search result
     * and a normal first load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 判断是否带有传入的搜索结果
        judgeResult();

    }

    /**
     * With no search_result extra the refresh layout is started, and its listener loads page 1.
     * With a result, its items are shown directly; if it has no items, or its data or product list
     * is null (which throws and is caught), the no-result banner is shown and the unfiltered page
     * 1 is requested instead.
     */
    private void judgeResult() {
        if (mSearchResult != null) {
            // Gson parses the passed JSON into the same bean that server pages use, so
            // loadServerData can handle both the same way.
            AllProductPartsBean tempdata = mGsonFormater.fromJson(mSearchResult, AllProductPartsBean.class);
            try {
                // 判断product里面的数据有没有
                mData = tempdata.getData();
                if (mData.getProductData().size() > 0) {
                    // The search term is stored before loading so that later load-more pages post
                    // the same product_name filter.
                    mSearchProduct = getIntent().getStringExtra("search_product");
                    // The passed result carries its own pageNum, and pageNum "1" makes
                    // loadServerData create the adapter for these items.
                    loadServerData();
                } else {
                    //传递过来的有问题
                    rlNoResult.setVisibility(View.VISIBLE);
                    // The search term is not set on this path, so page 1 is requested without a
                    // product_name filter.
                    getDataFromServer(1);
                }
            } catch (NullPointerException e) {
                // 产品中的data的集合是空
                rlNoResult.setVisibility(View.VISIBLE);
                // Reached when the parsed bean, its data or its product list is null; the fallback
                // is the same as for an empty list.
                getDataFromServer(1);
            }
        } else {
            // Starts the layout's refresh animation, whose listener clears the list and requests
            // page 1.
            mdContainer.autoRefresh();
        }
    }

    @Override
    public View initView() {
        // Inflated with no parent, so the base activity places the returned view itself.
        return getLayoutInflater().inflate(R.layout.activity__paging, null);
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
     * Receives every String event on the main thread; only "unNetWork" is handled and shows the
     * failure view, and any other string is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(String from) {
        if (from.equals("unNetWork"))
            llFailure.setVisibility(View.VISIBLE);
    }

    @SuppressWarnings("static-access")
    @Override
    public void initData() {
        // The is_add_car extra marks add-to-cart mode: the default-car bar is shown, and the
        // default car is fetched only when the user is logged in, because the car list request
        // needs the user id.
        mIsAddCar = getIntent().getBooleanExtra("is_add_car", false);
        mSearchResult = getIntent().getStringExtra("search_result");
        // Outside add-to-cart mode the bottom bar is hidden, so nothing can be added to the cart
        // from this page.
        if (mIsAddCar) {//加入购物车
            llNormalCar.setVisibility(View.VISIBLE);
            if (MyApplication.isLogin())
                getNormalCar();
        } else
            llButtom.setVisibility(View.GONE);


    }

    @SuppressWarnings("static-access")
    @Override
    public void initTitleBar() {
        tbTitle.initListener(this);
        // A non-null type switches the request URL from the parts list to the product list and
        // hides the bottom bar; its value only picks the title.
        mType = getIntent().getStringExtra("type");
        //是从哪个页面跳转到这个类的，不同的页面不同的搜索接口，还有不同的标题
        if (mType != null) {
            mSearchUrl = ApiUrls.allProductListUrl;
            llButtom.setVisibility(View.GONE);
            // A type other than the three listed leaves the title text unchanged.
            switch (mType) {
                case "classify":
                    tbTitle.setTitleText("分类");
                    break;
                case "product_list":
                    tbTitle.setTitleText("产品列表");
                    break;
                case "car_parts":
                    tbTitle.setTitleText("原车配件");
                    break;
            }
        } else
            tbTitle.setTitleText("配件精选");
        // The right title button opens the camera page for a logged-in user; otherwise it opens
        // login for a result, and a successful login then loads the default car.
        tbTitle.setOnRightClickListener(new TitleBarClickListener() {

            @Override
            public void action() {
                if (MyApplication.isLogin()) {
                    mIntent = new Intent(getApplicationContext(), CameraActivity.class);
                    startActivity(mIntent);
                } else {
                    mIntent = new Intent(getApplicationContext(), LoginActivity.class);
                    mIntent.putExtra("request_login", true);
                    startActivityForResult(mIntent, REQUEST_LOGIN_CODE);
                }
            }
        });
    }

    // 上一次第一个可见项的下标，判断listView滚动方向
    private int lastVisibleItemPosition = 0;

    /**
     * Wires pull-to-refresh, load-more and the grid's scroll behaviour (the back-to-top button and
     * hiding the no-result banner).
     */
    @SuppressWarnings("static-access")
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void initListener() {
        mdContainer.setMaterialRefreshListener(new MaterialRefreshListener() {

            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {

                // The subtotal is reset because every check mark is cleared below.
                tvSum.setText("小计：0.00元");
                // The list and its marks must be emptied first because loadServerData appends.
                // Page 1 then rebuilds the adapter and marks its items unchecked.
                mProductsDataList.clear();
                mMarkMap.clear();
                if (mAdapter != null)
                    mAdapter.notifyDataSetChanged();
                getDataFromServer(1);

            }

            // Load-more works from the last stored page: with no page yet it just stops the
            // spinner. Otherwise the string pageNum is parsed and compared with totalPage, e.g.
            // pageNum "3" with totalPage 3 shows the no-more toast, while pageNum "1" with
            // totalPage 3 requests page 2.
            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                //加载更多
                if (mData == null)
                    mdContainer.finishRefreshLoadMore();
                else if (Integer.parseInt(mData.getPageNum()) == mData.getTotalPage()) {
                    if (mType != null)
                        ToastUtils.showToast("亲，没有更多汽车商品了");
                    else
                        ToastUtils.showToast("亲，没有更多汽车配件了");
                    mdContainer.finishRefreshLoadMore();
                } else
                    getDataFromServer(Integer.parseInt(mData.getPageNum()) + 1);
            }
        });

        // The no-result banner is hidden as soon as the user starts dragging, and the back-to-top
        // button tracks whether the first item is visible.
        gvProduct.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:// 滑动停止
                        if (gvProduct.getLastVisiblePosition() == gvProduct.getCount() - 1) {

                        }
                        // Checked only when scrolling stops, so the button appears once the grid
                        // rests away from the top and disappears back at position 0.
                        if (gvProduct.getFirstVisiblePosition() == 0) {
                            ivTop.setVisibility(View.GONE);
                        } else {
                            ivTop.setVisibility(View.VISIBLE);
                        }
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:// 手指触动滑动
                        if (rlNoResult.getVisibility() == View.VISIBLE)
                            rlNoResult.setVisibility(View.GONE);
                        break;
                }

            }

            @SuppressLint("InflateParams")
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Only a change of the first visible item counts. Moving down hides the no-result
                // banner, and the stored position is updated for both directions.
                if (firstVisibleItem > lastVisibleItemPosition) {
                    if (rlNoResult.getVisibility() == View.VISIBLE)
                        rlNoResult.setVisibility(View.GONE);
                } else if (firstVisibleItem < lastVisibleItemPosition) {

                } else {
                    // The same first item as last time means no real movement, so the stored
                    // position is left unchanged.
                    return;
                }
                lastVisibleItemPosition = firstVisibleItem;

            }
        });
    }

    // =====================================  监听事件 ===========================================================
    @Event(R.id.iv_top)
    private void toTop(View v) {
        // Scrolls smoothly back to the first item, with no offset, over 200 ms.
        gvProduct.smoothScrollToPositionFromTop(0, 0, 200);
    }

    /**
     * Opens the search page. In parts mode this page stays and receives the result in
     * onActivityResult.
     */
    @Event(R.id.ll_search)
    private void searchPartClick(View v) {
        mIntent = new Intent(this, SearchProductActivity.class);
        if (mType == null) {
            //配件精选的搜索
            mIntent.putExtra("is_paging", true);
            startActivityForResult(mIntent, REQUEST_SEARCH_CODE);
        } else {
            // In product mode the type is forwarded so the search page can use the matching list,
            // and this page is finished.
            mIntent.putExtra("is_paging", false);
            mIntent.putExtra("type", mType);
            startActivityForResult(mIntent, REQUEST_SEARCH_CODE);
            finish();
        }
    }

    @SuppressLint("InflateParams")
    @Event(R.id.ll_normal_car)
    private void changeCarClick(View v) {
        // Choosing a car needs a logged-in user; the picker is opened in select mode and returns
        // car_name and car_id.
        if (MyApplication.isLogin()) {
            mIntent = new Intent(this, MyCarActivity.class);
            mIntent.putExtra("is_select", true);
            mIntent.putExtra("get_type", true);
            startActivityForResult(mIntent, REQUEST_CAR_CODE);
        } else {
            mIntent = new Intent(getApplicationContext(), LoginActivity.class);
            mIntent.putExtra("request_login", true);
            startActivityForResult(mIntent, REQUEST_LOGIN_CODE);
        }
    }

    @Event(R.id.ll_service)
    private void serviceClick(View v) {
        // Opens customer service, marking the session as a visitor when nobody is logged in.
        mIntent = new Intent(getApplicationContext(), OpenIMServiceActivity.class);
        if (!MyApplication.isLogin())
            mIntent.putExtra("is_visitor", true);
        startActivity(mIntent);
    }

    /**
     * 添加商品到购物车的方法
     */
    @Event(R.id.ll_buy)
    private void addToCarClick(View v) {
        // Adding to the cart needs a logged-in user; otherwise login is opened for a result.
        if (!MyApplication.isLogin()) {
            mIntent = new Intent(getApplicationContext(), LoginActivity.class);
            mIntent.putExtra("request_login", true);
            startActivityForResult(mIntent, REQUEST_LOGIN_CODE);
        } else
            beforeCommit();
    }

    // ============================================== 请求网络 ===================================================================================== >>>>>>>>>>>>>>>>>>>
    @Override
    public void getDataFromServer(final int page) {
        // Posts pageNum and, only when a search term is set, product_name to the current list URL
        // with the token appended. Status 200 stores the page info and appends its items, and 4001
        // refreshes the token and asks again. Other statuses show an error for the status and stop
        // both spinners.
        RequestParams rp = new RequestParams();//分页的参数
        rp.put("pageNum", page);
        if (!TextUtils.isEmpty(mSearchProduct))
            rp.put("product_name", mSearchProduct);
        mHttpClienter.post(mSearchUrl +
                        MyApplication.getToken(), rp, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        AllProductPartsBean allProductPartsBean =
                                mGsonFormater.fromJson(response.toString(), AllProductPartsBean.class);
                        switch (allProductPartsBean.getStatus()) {
                            case 200:
                                mData = allProductPartsBean.getData();
                                loadServerData();
                                break;
                            // Status 4001 is handled by fetching a new token before the request is
                            // repeated.
                            case 4001:
                                MyApplication.getNetToken();
                                // After MyApplication.getNetToken() the request is sent again.
                                // With no page loaded yet it asks for page 1, otherwise for the
                                // page that was asked for.
                                if (mData == null)
                                    getDataFromServer(1);
                                else
                                    getDataFromServer(page);
                                break;
                            // Both spinners are stopped because it is not known here whether a
                            // refresh or a load-more was pending.
                            default:
                                ApiErrorHandler
                                        .showErrorMessage(allProductPartsBean.getStatus());
                                mdContainer.finishRefresh();
                                mdContainer.finishRefreshLoadMore();
                                break;
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        // A failure ends the pending refresh or load-more so the user can try again.
                        mdContainer.finishRefresh();
                        mdContainer.finishRefreshLoadMore();
                    }
                }
        );
    }

    /**
     * 获取默认的车辆
     */
    public void getNormalCar() {
        // Asks for the user's cars and shows the one flagged is_default "1" as "brand series
        // type", storing its id; if several are flagged, the last one in the list wins, and if
        // none is, the bar keeps its old text.
        RequestParams rp = new RequestParams();
        rp.put("user_id", UserInfoHelper.getUserId());
        mHttpClienter.post(ApiUrls.carListUrl
                        + MyApplication.getToken(), rp, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                     JSONObject response) {
                        CarListBean car = mGsonFormater.fromJson(response.toString(), CarListBean.class);
                        // Status 4001 refreshes the token and repeats the call; all other statuses
                        // change nothing.
                        switch (car.getStatus()) {
                            case 200:
                                List<CarListBean.DataEntity> carList = car.getData();
                                for (CarListBean.DataEntity c : carList) {
                                    String isDefault = c.getIs_default();
                                    // TextUtils.equals returns false for a null flag, so a car
                                    // without the flag is skipped rather than throwing.
                                    if (TextUtils.equals(isDefault, "1")) {
                                        tvCarName.setText(c.getBrand_name() + " " + c.getSeries_name() + " " + c.getType_name());
                                        mCarId = c.getCar_id();
                                    }
                                }
                                break;
                            case 4001:
                                MyApplication.getNetToken();
                                getNormalCar();
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        // A failure leaves the car as it is; the user can still pick one.
                    }
                }
        );

    }

    /**
     * 判断是否选择了产品，若无则提示选择，有则传递数据
     */
    private void beforeCommit() {
        String productId;// 产品id
        String productOptionId;//

        // Collects the product and option ids of every checked position; both lists are filled
        // together, so index i of each refers to the same item.
        Iterator<Entry<Integer, Boolean>> iterator = mMarkMap.entrySet().iterator();
        List<String> pIdList = new ArrayList<>();
        List<String> poIdList = new ArrayList<>();

        while (iterator.hasNext()) {
            Map.Entry<Integer, Boolean> entry = iterator.next();
            if (entry.getValue()) {
                ProductDataEntity product = mProductsDataList.get(entry.getKey());
                pIdList.add(product.getProduct_id());
                poIdList.add(product.getProduct_option_id());
            }
        }

        // With nothing checked the user is only asked to choose, and no request is sent.
        if (pIdList.size() == 0)
            ToastUtils.showToast("请选择您喜欢的产品");
        else {
            // Several items are sent as one request of comma-joined fields, e.g. ids A, B, C
            // become "A,B,C" with numbers "1,1,1", so every item is added with quantity 1.
            StringBuilder productIdBuild = new StringBuilder();
            StringBuilder productOptionIdBuild = new StringBuilder();
            StringBuilder productNumBuild = new StringBuilder();
            for (int i = 0; i < pIdList.size(); i++) {
                productId = pIdList.get(i);
                productOptionId = poIdList.get(i);
                // A single item is sent straight away with quantity "1" and the builders stay
                // empty.
                if (pIdList.size() == 1)
                    addToCar(productId, productOptionId, "1");
                else if (i == (pIdList.size() - 1)) {
                    productIdBuild.append(productId);
                    productOptionIdBuild.append(productOptionId);
                    productNumBuild.append("1");
                } else {
                    productIdBuild.append(productId + ",");
                    productOptionIdBuild.append(productOptionId + ",");
                    productNumBuild.append("1,");
                }
            }
            // Sent once the loop has built all the joined strings; a single item was already sent
            // inside the loop.
            if (pIdList.size() > 1)
                addToCar(productIdBuild.toString(), productOptionIdBuild.toString(), productNumBuild.toString());
        }
    }


    /**
     * Posts one add-to-cart request for the given ids and quantities (single values or
     * comma-joined lists) together with the user id and the chosen car.
     */
    private void addToCar(final String finalProductId, final String finalProductOptionId, final String finalNumber) {
        RequestParams rp = new RequestParams();
        rp.put("user_id", UserInfoHelper.getUserId());
        rp.put("product_id", finalProductId);
        rp.put("product_option_id", finalProductOptionId);
        rp.put("number", finalNumber);
        rp.put("car_id", mCarId);
        // Marks the request as a normal cart addition rather than a package or an immediate
        // purchase.
        rp.put("is_package", "0");
        rp.put("is_now_buy", 0);
        mHttpClienter.post(ApiUrls.addCartUrl
                + MyApplication.getToken(), rp, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                             JSONObject response) {
                AddToCartBean common = mGsonFormater.fromJson(response.toString(), AddToCartBean.class);
                // On status 4001 the token is refreshed and the same arguments are sent again;
                // other non-200 statuses are dropped without a message.
                switch (common.getStatus()) {
                    case 200:
                        ToastUtils.showRightToast("加入购物车");
                        break;
                    case 4001:
                        MyApplication.getNetToken();
                        addToCar(finalProductId, finalProductOptionId, finalNumber);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A network failure only shows a retry message; the check marks are kept so the
                // user can send again.
                ToastUtils.showToast("网络连接失败，请稍后重试");
            }
        });
    }


    /**
     * Appends the items of mData to the list. Page "1" builds a new adapter, whose constructor
     * marks every item unchecked; any later page only adds unchecked marks for the new positions
     * and refreshes the grid.
     */
    private void loadServerData() {
        for (ProductDataEntity p : mData.getProductData()) {
            mProductsDataList.add(p);
        }
        if (mData.getPageNum().equals("1")) {
            mAdapter = new PagingAdapter();
            gvProduct.setAdapter(mAdapter);
        } else {
            // The count of existing marks is where the new keys start, e.g. 20 marks and 40 items
            // give new keys 20 to 39.
            int sum = ((HashMap) mMarkMap.clone()).size();
            for (int i = sum; i < mProductsDataList.size(); i++) {
                mMarkMap.put(i, false);
            }
            mAdapter.notifyDataSetChanged();
        }
        // Both spinners are stopped because this runs after a refresh, a load-more or a passed
        // search result.
        mdContainer.finishRefresh();
        mdContainer.finishRefreshLoadMore();
    }

    // <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<< 网络加载===============================================================================

    @SuppressLint("InflateParams")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the three started flows: search results replace the list, a picked car replaces
        // the shown car, and a successful login loads the default car.
        switch (requestCode) {
            case REQUEST_SEARCH_CODE:
                if (resultCode == RESULT_OK) {
                    // The returned JSON is parsed like a server page; its data and product list
                    // are read without null checks.
                    String result = data.getStringExtra("search_result");
                    ArrayList<ProductDataEntity> temp
                            = mGsonFormater.fromJson(result, AllProductPartsBean.class).getData().getProductData();
                    // An empty result only shows the no-result banner and keeps the current list
                    // and marks.
                    if (temp.size() > 0) {
                        mProductsDataList.clear();
                        // The list is replaced by the search results and every index is reset to
                        // unchecked. The paging info (pageNum "1" and its totalPage) is taken from
                        // the search result, so the next load more requests page 2 filtered by the
                        // new mSearchProduct.
                        mProductsDataList = temp;
                        // 新的列表重新初始化选中标记
                        mMarkMap.clear();
                        for (int i = 0; i < mProductsDataList.size(); i++) {
                            mMarkMap.put(i, false);
                        }
                        if (mAdapter != null)
                            mAdapter.notifyDataSetChanged();
                        mSearchProduct = data.getStringExtra("search_product");
                        // mSearchProduct and mData are updated together so that load-more
                        // continues from the search result's page and keeps its name filter.
                        mData = mGsonFormater.fromJson(result, AllProductPartsBean.class).getData();
                    } else
                        rlNoResult.setVisibility(View.VISIBLE);
                }
                break;
            case REQUEST_CAR_CODE:
                if (resultCode == RESULT_OK) {
                    // The picked car replaces the default car for the next add-to-cart request.
                    String carName = data.getStringExtra("car_name");
                    mCarId = data.getStringExtra("car_id");
                    tvCarName.setText(carName);
                }
                break;
            case REQUEST_LOGIN_CODE:
                // Result code 5001 is the one treated as a successful login, after which the
                // default car is loaded for the now-known user.
                if (resultCode == 5001) {
                    System.out.println("登录成功了");
                    getNormalCar();
                } else
                    System.out.println("没有登录成功");
                break;
        }
    }

    // ------ - - - - - - - -  - - - - - - - - - - - - - - - - - - - - -  - - - - - - - - - - - - - - - - -- - - -

    /**
     * 分页适配器
     */
    private class PagingAdapter extends BaseAdapter {

        /**
         * Marks each item already in the list unchecked, so it must be built after the first page
         * has been appended, as loadServerData does.
         */
        PagingAdapter() {
            for (int i = 0; i < mProductsDataList.size(); i++) {
                mMarkMap.put(i, false);// 每个地方的是否被标记
            }
        }

        @Override
        public int getCount() {
            // The count is read live from the list, so appending and then calling
            // notifyDataSetChanged is enough to show new items.
            return mProductsDataList.size();
        }

        @Override
        public ProductDataEntity getItem(
                int position) {
            return mProductsDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id; ids are not stable, since a refresh or a search
            // reuses the same positions for other items.
            return position;
        }

        /**
         * Shared holder, reassigned at the start of each getView and then used by injectListener
         * and injectData in the same call.
         */
        private ViewHolder holder;

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {

            // A new row inflates the item layout and stores its holder as the tag; a recycled row
            // gets its holder back from the tag.
            if (convertView == null) {
                convertView = View.inflate(PagingActivity.this, R.layout.item__hotpart, null);
                holder = new ViewHolder();
                injectView(convertView, holder);
            } else
                holder = (ViewHolder) convertView.getTag();
            // The listeners are set again for this position before the checkbox state is set, so
            // the check-change callback fired by setChecked writes to this position and not to the
            // row's previous one.
            injectListener(convertView, position);
            // The box always reflects mMarkMap, because a recycled row may still show another
            // position's state.
            holder.checkBox.setChecked(mMarkMap.get(position));
            injectData(position);
            return convertView;
        }

        private void injectListener(View convertView, final int position) {
            // Checkbox clicks recompute the subtotal; CompoundButton toggles, and so updates
            // mMarkMap through the change listener, before it calls the click listener, so the sum
            // sees the new state.
            changeCbState(holder.checkBox, position);
            holder.checkBox
                    .setOnCheckedChangeListener(new OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            if (isChecked)
                                mMarkMap.put(new Integer(position), true);
                            else
                                mMarkMap.put(new Integer(position), false);

                        }
                    });

            // Tapping the row outside the checkbox opens the product detail for this position's
            // product id.
            convertView.setOnClickListener(new OnClickListener() {

                @SuppressLint("InflateParams")
                @Override
                public void onClick(View v) {
                    mIntent = new Intent(getApplicationContext(), ProductInformationActivity.class);
                    mIntent.putExtra("product_id", mProductsDataList.get(position).getProduct_id());
                    startActivity(mIntent);
                }
            });
        }

        // ---- 每个的选择按钮的点击事件,-----------------------------------------------------------------------------------------
        private void changeCbState(CheckBox cb, int position) {
            // Only user clicks trigger a recount; setChecked in getView changes state without a
            // click.
            cb.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    countCheckSum();

                }
            });
        }

        /**
         * 计算被选择的商品的总价
         */
        private void countCheckSum() {
            // Sums the prices of all checked positions, e.g. "12.5" and "30" give "小计：42.50元". A
            // price that does not parse is shown as it is, but only when no checked price parsed;
            // with nothing checked the text is 0.00元.
            int productSum = 0;// 未被选择的商品数
            boolean hasInt = false;// 判断是否可以转化成数字
            double totalPrice = 0;
            boolean isCantNumFlag = false;// 不能被转换成数值得
            String cantNumString = "";
            // 计算总价并显示到TextView
            for (Entry<Integer, Boolean> entry : mMarkMap.entrySet()) {
                // Every key in mMarkMap is a list index, because marks are added only for
                // positions that exist in the list.
                if (entry.getValue()) {
                    String price = mProductsDataList.get(entry.getKey())
                            .getPrice();
                    try {
                        totalPrice = totalPrice + Double.parseDouble(price);
                        hasInt = true;
                    } catch (NumberFormatException e) {
                        // 肯定是不能被转换成数字类型的
                        cantNumString = price;
                        // Each unparsable price overwrites the text, so with several of them the
                        // last one visited is shown.
                        tvSum.setText("小计：" + cantNumString);
                        isCantNumFlag = true;
                    }
                } else
                    productSum += 1;
            }
            // Any parsed price wins, and its formatted total replaces any raw text written in the
            // loop.
            if (hasInt) {
                // The "#.00" pattern keeps two decimals, e.g. 42.5 becomes "42.50".
                DecimalFormat df = new DecimalFormat("#.00");
                String moneyString = df.format(totalPrice);
                tvSum.setText("小计：" + moneyString + "元");
            } else if (!isCantNumFlag)
                tvSum.setText("小计：0.00元");

        }

        // -----------------------------------
        private void injectData(int position) {
            // Fills one row: the image is loaded through ImageLoader2, the name is shown, and a
            // numeric price gets the 元 suffix while any other text is shown unchanged.
            ProductDataEntity product = mProductsDataList.get(position);
            ImageLoader2.display(holder.previewImage, product.getOriginal_img(), false);
            holder.nameText.setText(product.getProduct_name());
            // The parsed value is not used; parsing only decides whether the unit is appended.
            String price = product.getPrice();
            try {
                double info = Double.parseDouble(price);
                holder.priceText.setText(price + "元");
            } catch (NumberFormatException e) {
                holder.priceText.setText(price);
            }
            //标记按钮是否隐藏
            if (!mIsAddCar && mType != null)
                holder.checkBox.setVisibility(View.GONE);
        }

        /**
         * 列表项的控件
         */
        private class ViewHolder {
            /**
             * Views of one grid row, found once in injectView and reused through the row's tag.
             */
            ImageView previewImage;
            TextView nameText;
            TextView priceText;
            CheckBox checkBox;
        }

        /**
         * Looks up the row's image, name, price and checkbox once per inflated row.
         */
        private void injectView(View convertView, ViewHolder holder) {
            // convertView的图片
            holder.previewImage = (ImageView) convertView
                    .findViewById(R.id.iv_preview);
            // name
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            // price
            holder.priceText = (TextView) convertView
                    .findViewById(R.id.tv_price);
            // checkBox
            holder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.cb_select);
            // Stored as the tag so getView can reuse the holder when the grid recycles this row.
            convertView.setTag(holder);
        }

    }

}
