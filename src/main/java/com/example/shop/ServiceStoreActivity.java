/*
 * Shows a paged list of stores near a latitude and longitude passed in the launching Intent,
 * filtered by a city name sent with each request. A refresh clears the list and posts a page-1
 * request, each successful response is appended to mStoreList and drawn by StoreFormAdapter, and
 * load-more asks for the next page. Alongside this, the city list is fetched and the city is then
 * taken from the location helper's address. Picking a city in the grid popup sets mFinalCity, sets
 * mCityChosen so later location results are ignored, and reloads from page 1.
 */
package com.example.shop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.example.administrator.chelezai.R;
import com.example.base.BaseSecondActivity;
import com.example.bean.NewNearbyStoreBean;
import com.example.bean.StoreCityBean;
import com.example.global.MyApplication;
import com.example.utils.ApiUrls;
import com.example.utils.ImageLoader2;
import com.example.utils.PopupUtils;
import com.example.utils.ToastUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class ServiceStoreActivity extends BaseSecondActivity {

    @ViewInject(R.id.lv_shop)
    private ListView lvShop;
    /**
     * Stores from every page loaded so far, in order. Refresh and city selection clear it before
     * asking for page 1, so old stores are not kept alongside the new first page.
     */
    private ArrayList<NewNearbyStoreBean.DataBean.StoreListBean> mStoreList = new ArrayList<>();
    private LocationHelper mLocationUtils;
    private double mLng;
    private double mLat;
    /**
     * Data of the latest successful page response. Its page and pageCount drive load-more, and it
     * stays null until a first page has arrived.
     */
    private NewNearbyStoreBean.DataBean mData;
    private StoreFormAdapter mAdapter;
    /**
     * City text read from the header when the popup opens. CityAdapter highlights the grid cell
     * whose name equals it.
     */
    private String mTvText;
    /**
     * City names from the city-list response, in the order the server sent them. These are the
     * grid's contents.
     */
    private ArrayList<String> mCityList = new ArrayList<>();
    private Animation ivClickAnim;
    private Animation ivReleaseAnim;
    private TextView popCity;
    /**
     * City name sent as city_name with each store request and shown in both the header and the
     * popup label.
     */
    private String mFinalCity;
    /**
     * Set once the user picks a city in the grid. From then on showCity returns early, so a
     * located address cannot overwrite the choice.
     */
    private boolean mCityChosen;
    private View popCitysView;
    private CityAdapter mCityAdapter;
    private GridView gvCitys;
    private PopupWindow mPopupWindow;
    /**
     * Screen size, filled in initData. Store rows take their width and height from its width.
     */
    private DisplayMetrics mMetric;
    @ViewInject(R.id.tv_current_city)
    private TextView tvCurrentCity;
    @ViewInject(R.id.iv_lacation)
    private ImageView ivLacation;
    @ViewInject(R.id.ll_current_city)
    private LinearLayout llCurrentCity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mdContainer.autoRefresh();
        //初始化动画
        initAnim();
        // Both callbacks of the city-list request, success and failure, go on to resolve the
        // current city.
        getCityData();
    }

    @Override
    public void onStart() {
        super.onStart();
        //定位
        mLocationUtils.start();

    }

    @Override
    public void onStop() {
        super.onStop();
        //停止定位
        mLocationUtils.stop();

    }

    @Override
    public View initView() {
        View view = getLayoutInflater().inflate(R.layout.activity__service_store, null);
        return view;
    }

    @Override
    protected void registEventBus() {
        EventBus.getDefault().register(this);
    }

    @Override
    protected void unRegistEventBus() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(String painting) {
        // Any String posted on the default EventBus arrives here on the main thread. Only
        // "unNetWork" has an effect: it makes the failure layout visible.
        if (painting.equals("unNetWork")) {
            llFailure.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {
        mMetric = new DisplayMetrics();
        // Reads the display size before any store row is built, because StoreFormAdapter sizes
        // rows from mMetric.
        getWindowManager().getDefaultDisplay().getMetrics(mMetric);
        //实例化定位
        mLocationUtils = new LocationHelper(this);

        //获取经纬度
        mLng = getIntent().getDoubleExtra("lng", 0);
        // A missing extra defaults to 0, so in that case 0 is sent as lng or lat.
        mLat = getIntent().getDoubleExtra("lat", 0);

        mCityAdapter = new CityAdapter();

        // Inflates the popup content once. chooseCity wraps this same view in each PopupWindow it
        // creates.
        initPopAdapter();
    }

    //初始化动画
    private void initAnim() {
        ivClickAnim = AnimationUtils.loadAnimation(this, R.anim.anim__city_click);
        // Both animations last 500 ms and keep their end state. The location icon therefore stays
        // in its pressed pose until the release animation plays on dismiss.
        ivClickAnim.setDuration(500);
        ivClickAnim.setFillAfter(true);
        ivReleaseAnim = AnimationUtils.loadAnimation(this, R.anim.anim__city_release);
        ivReleaseAnim.setDuration(500);
        ivReleaseAnim.setFillAfter(true);
    }


    private Handler handler = new Handler();
    /**
     * Copies mFinalCity into the header and the popup label. It touches views, so it has to run on
     * the main thread.
     */
    private Runnable updateCity = new Runnable() {
        @Override
        public void run() {
            tvCurrentCity.setText(mFinalCity);
            popCity.setText(mFinalCity);
        }
    };

    /**
     * Shows the address's city, unless the user has already chosen one. It takes the two
     * characters before the first 市 plus 市 itself; for example, in "广东省广州市天河区" 市 is at
     * index 5, so substring(3, 6) gives "广州市". An address without such a 市 gives 广州市.
     */
    private void showCity(String address) {
        if (mCityChosen) {
            return;
        }
        int i = address.indexOf("市");
        mFinalCity = i >= 2 ? address.substring(i - 2, i + 1) : "广州市";
        updateCity.run();
    }

    private void initLocationAddress() {
        // Until the location resolves, mFinalCity holds 广州市, so any store request made
        // meanwhile sends that as city_name.
        mFinalCity = "广州市";
        if (mLocationUtils.addressText != null) {
            showCity(mLocationUtils.addressText);
            return;
        }
        new Thread(new Runnable() {
            private String currentAddress;

            @Override
            public void run() {
                // Polls until the location helper has an address, then posts the city once. The
                // views and mFinalCity are only touched through the handler. It was created when
                // the activity was constructed, so the Runnable runs on the main thread.
                do {
                    currentAddress = mLocationUtils.addressText;
                    System.out.println("initLocationAddress2——>run走了");
                } while (currentAddress == null);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showCity(currentAddress);
                    }
                });
            }
        }).start();
    }

    private void initPopAdapter() {
        popCitysView = getLayoutInflater().inflate(R.layout.popup__citys, null);
        popCity = (TextView) popCitysView.findViewById(R.id.tv_pop_city);
        gvCitys = (GridView) popCitysView.findViewById(R.id.gv_citys);
        popCity.setText(mFinalCity);
    }

    @Override
    public void initTitleBar() {
        tbTitle.initListener(this);
    }

    @Override
    public void initListener() {
        mdContainer.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Emptying the list and notifying first clears the screen at once. It also means
                // page 1 starts from an empty list, because loadServerData only appends.
                mStoreList.clear();
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                getDataFromServer(1);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // Nothing more is loaded until mData holds a loaded page. page arrives as a string
                // and pageCount as a number. Loading stops once they are equal.
                if (mData == null) {
                    mdContainer.finishRefreshLoadMore();
                } else if (Integer.parseInt(mData.getPage()) == mData.getPageCount()) {
                    ToastUtils.showToast("亲，没有更多门店了");
                    mdContainer.finishRefreshLoadMore();
                } else {
                    getDataFromServer(Integer.parseInt(mData.getPage()) + 1);
                }
            }
        });
        llCurrentCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseCity();
                // Opening the popup plays the press animation on the location icon. The popup's
                // dismiss listener plays the release animation.
                ivLacation.startAnimation(ivClickAnim);
            }
        });
        //门店列表滑动监听
        lvShop.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                switch (i) {
                    //停止滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // The back-to-top button appears only when scrolling stops with the first
                        // visible row past index 4. For example, position 5 shows it, while
                        // positions 0 to 4 hide it.
                        if (lvShop.getFirstVisiblePosition() > 4) {
                            ivTop.setVisibility(View.VISIBLE);
                        } else {
                            ivTop.setVisibility(View.GONE);
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
        //回到顶部
        ivTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps straight to the first row and hides the button, since the list is now at
                // the top.
                lvShop.setSelection(0);
                ivTop.setVisibility(View.GONE);
            }
        });

    }

    private void chooseCity() {

        // Takes a snapshot of the header city for highlighting. Later grid clicks restyle cells
        // through changeTextBg instead.
        mTvText = (String) tvCurrentCity.getText();
        // Setting the adapter on every open rebinds all cells, so the highlight follows the
        // freshly captured mTvText.
        gvCitys.setAdapter(mCityAdapter);
        // A new PopupWindow is built on each open around the same popCitysView. mPopupWindow keeps
        // the latest one so a grid click can dismiss it.
        mPopupWindow = PopupUtils.createCityPopup(this, popCitysView);
        mPopupWindow.setFocusable(true);
        mPopupWindow.showAsDropDown(llCurrentCity);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ivLacation.startAnimation(ivReleaseAnim);
                PopupUtils.setWindowAlpha(ServiceStoreActivity.this, 1.0f);
            }
        });

        // Dims the activity window to 0.7 alpha while the popup is open. The dismiss listener
        // restores it to 1.0.
        PopupUtils.setWindowAlpha(ServiceStoreActivity.this, 0.7f);

    }

    /**
     * Grid adapter over mCityList. holder is a single shared field: getView sets it for the cell
     * being bound, and injectListener and injectData then act on it. Both therefore must run after
     * it is set, within the same getView call.
     */
    private class CityAdapter extends BaseAdapter {
        private CityHolder holder;

        @Override
        public int getCount() {
            return mCityList == null ? 0 : mCityList.size();
        }

        @Override
        public Object getItem(int position) {
            return mCityList == null ? null : mCityList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item__citys, null);
                holder = new CityHolder();

                injectView(convertView, holder);

            } else {
                holder = (CityHolder) convertView.getTag();
            }
            injectListener(convertView, position);

            injectData(position);

            return convertView;
        }

        private void injectListener(View convertView, final int position) {
            holder.cityText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String mCityText = mCityList.get(position);
                    //切换门店
                    changeTextBg(gvCitys, position);
                    tvCurrentCity.setText(getItem(position) + "");
                    popCity.setText(getItem(position) + "");
                    mFinalCity = (String) getItem(position);
                    // Locks in the chosen city, so a location result arriving later leaves
                    // mFinalCity alone.
                    mCityChosen = true;
                    mStoreList.clear();
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    // Requests page 1 for the new city once the old stores have been cleared.
                    getDataFromServer(1);
                    mPopupWindow.dismiss();
                }
            });
        }

        private void injectData(int position) {
            //高亮当前选中的城市
            if (mCityList.get(position).equals(mTvText)) {
                holder.cityText.setTextColor(getResources().getColor(R.color.lj_t_orange));
                holder.cityText.setBackgroundResource(R.drawable.shape__orange_frame);
            } else {
                holder.cityText.setTextColor(getResources().getColor(R.color.lj_normal_drak_80));
                holder.cityText.setBackgroundResource(R.color.lj_all_white);
            }
            holder.cityText.setText(mCityList.get(position));
        }

        private void injectView(View convertView, CityHolder holder) {
            holder.cityText = (TextView) convertView.findViewById(R.id.tv_city);
            // Keeping the holder in the view's tag lets getView reuse it when the cell is recycled
            // as convertView.
            convertView.setTag(holder);
        }
    }

    private static class CityHolder {
        TextView cityText;
    }

    /**
     * Child index j is offset by the grid's first visible position so it is compared with adapter
     * position i.
     */
    private void changeTextBg(GridView gv_citys, int i) {
        // Only cells currently on screen are children of the grid. Cells scrolled off are restyled
        // by injectData when they are bound again.
        for (int j = 0; j < gv_citys.getChildCount(); j++) {
            View view = gv_citys.getChildAt(j);
            TextView tv_city = (TextView) view.findViewById(R.id.tv_city);
            if (j + gv_citys.getFirstVisiblePosition() == i) {
                tv_city.setTextColor(getResources().
                        getColor(R.color.lj_t_orange));
                tv_city.setBackgroundResource(R.drawable.shape__orange_frame);
            } else {
                tv_city.setTextColor(getResources().
                        getColor(R.color.lj_normal_drak_80));
                tv_city.setBackgroundResource(R.color.lj_all_white);
            }
        }
    }

    /**
     * 获取数据
     */
    @Override
    public void getDataFromServer(int page) {
        // Every request carries the launch coordinates, the current mFinalCity and the page
        // number. The token goes on the end of the URL, not in the parameters.
        RequestParams params = new RequestParams();
        params.put("lng", mLng);
        params.put("lat", mLat);
        params.put("city_name", mFinalCity);
        params.put("page", page);
        mHttpClienter.post(this, ApiUrls.nearbyStoreUrl + MyApplication.getToken(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                System.out.println("jsonObject=" + jsonObject.toString());
                NewNearbyStoreBean newNearbyStoreBean = mGsonFormater.fromJson(jsonObject.toString(), NewNearbyStoreBean.class);
                // A status of 200 carries a page of stores, and 4001 means the token has expired.
                switch (newNearbyStoreBean.getStatus()) {
                    case 200:
                        // mData is replaced before loadServerData reads it, so load-more continues
                        // from the page just received.
                        mData = newNearbyStoreBean.getData();
                        loadServerData();
                        break;
                    case 4001:
                        //token过期
                        MyApplication.getNetToken();
                        // After refreshing the token, this asks for the same page again.
                        if (mData == null) {
                            getDataFromServer(1);
                        } else {
                            getDataFromServer(page);
                        }

                        break;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Ends the refresh indicators so the user can pull to try again.
                mdContainer.finishRefresh();
                mdContainer.finishRefreshLoadMore();
            }
        });
    }

    /**
     * 获取城市列表的数据
     */
    private void getCityData() {
        mHttpClienter.post(this, ApiUrls.storeCityUrl + MyApplication.getToken(), null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                StoreCityBean storeCityBean = mGsonFormater.fromJson(jsonObject.toString(), StoreCityBean.class);
                for (int i = 0; i < storeCityBean.getData().size(); i++) {
                    mCityList.add(storeCityBean.getData().get(i).getCity_name());
                }
                //获取当前城市
                initLocationAddress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // The city list stays empty; the current city is still looked up.
                initLocationAddress();
            }
        });
    }

    /**
     * 加载服务器数据
     */
    private void loadServerData() {
        //装载数据
        for (NewNearbyStoreBean.DataBean.StoreListBean storeListBean : mData.getStore_list()) {
            // Appends rather than replaces, so pages accumulate. Callers clear mStoreList before
            // asking for page 1.
            mStoreList.add(storeListBean);
        }
        // page arrives as a string. Page "1" gets a fresh adapter set on the list. Page "2" or
        // later only notifies the adapter created for page 1.
        if (Integer.parseInt(mData.getPage()) == 1) {
            mAdapter = new StoreFormAdapter();
            lvShop.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        // Ends both indicators because this method serves both the refresh and the load-more path.
        mdContainer.finishRefresh();
        mdContainer.finishRefreshLoadMore();
    }

    /**
     * 门店的adapter
     */
    private class StoreFormAdapter extends BaseAdapter {

        /**
         * Shared holder, as in CityAdapter. getView sets it before injectListener reads its
         * itemLayout.
         */
        private StoreHolder holder = null;
        private ViewGroup.LayoutParams lp;
        private String mSubstring;

        @Override
        public int getCount() {
            return mStoreList.size();
        }

        @Override
        public NewNearbyStoreBean.DataBean.StoreListBean getItem(int i) {
            return mStoreList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {

            if (view == null) {
                holder = new StoreHolder();
                view = getLayoutInflater().inflate(R.layout.item__stroe, null);
                holder.imageView = (ImageView) view.findViewById(R.id.iv_store_image);
                holder.nameText = (TextView) view.findViewById(R.id.tv_store_name);
                holder.addressText = (TextView) view.findViewById(R.id.tv_store_address);
                holder.itemLayout = (RelativeLayout) view.findViewById(R.id.rl_store_item);
                // Makes the row as wide as the screen and a quarter of that high, for example 1080
                // px wide gives 270 px. This is set only when a row is inflated, and recycled rows
                // keep it.
                lp = holder.itemLayout.getLayoutParams();
                lp.width = mMetric.widthPixels;
                lp.height = mMetric.widthPixels * 1 / 4;
                holder.itemLayout.setLayoutParams(lp);
                view.setTag(holder);
            } else {
                holder = (StoreHolder) view.getTag();
            }
            ImageLoader2.display(holder.imageView, getItem(position).getImages(), true);
            //判断是否有市字
            int index = getItem(position).getName().indexOf("市");
            if (index != -1) {
                mSubstring = getItem(position).getName().substring(index + 1);
            } else {
                mSubstring = getItem(position).getName();
            }
            holder.nameText.setText(mSubstring);
            holder.addressText.setText(getItem(position).getAddress());

            injectListener(position);

            return view;
        }

        private void injectListener(int position) {
            // The store is captured when the row is bound. The listener is set again on every
            // bind, so a recycled row opens the store it currently shows.
            final NewNearbyStoreBean.DataBean.StoreListBean storeItem = getItem(position);
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mIntent = new Intent(ServiceStoreActivity.this, StoreDetailActivity.class);
                    mIntent.putExtra("store_id", storeItem.getStore_id());
                    mIntent.putExtra("address", storeItem.getAddress());
                    mIntent.putExtra("phone", storeItem.getTel_phone());
                    mIntent.putExtra("lng", storeItem.getLng());
                    mIntent.putExtra("lat", storeItem.getLat());
                    // Besides the store's own details, the helper's current longitude, latitude,
                    // address and city name are read at click time and passed along.
                    mIntent.putExtra("sLng", mLocationUtils.longitude);
                    mIntent.putExtra("sLat", mLocationUtils.latitude);
                    mIntent.putExtra("sAddress", mLocationUtils.addressText);
                    mIntent.putExtra("city_name", mLocationUtils.cityName);
                    mIntent.putExtra("name", storeItem.getName());
                    startActivity(mIntent);
                }
            });
        }
    }

    /**
     * Views of one store row, cached in the row's tag so recycled rows skip findViewById.
     */
    private static class StoreHolder {
        ImageView imageView;
        TextView nameText;
        TextView addressText;
        RelativeLayout itemLayout;
    }
}
