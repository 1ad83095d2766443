/*
 * Shows one store fetched from the server: an auto-rotating image carousel, name, address, phone,
 * a tag list, a grid of service types, and a favourite toggle, with map navigation and phone-call
 * actions. onCreate shows the loading animation and sends the detail request; the request sends
 * store_id, which initData reads from the intent, so it relies on initData having run first. The
 * carousel state (page index, image list, ViewPager, handler and rotation task) is static, so it
 * is shared by every instance of this screen. mCollect holds the favourite state from the server;
 * a tap flips the icon at once, sends like or unLike, and a failed request puts the icon back.
 */
package com.example.shop;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.adapter.SliderAdapter;
import com.example.administrator.chelezai.R;
import com.example.base.BaseSecondActivity;
import com.example.bean.StoreDetailBean;
import com.example.global.MyApplication;
import com.example.product_detail.ProductImgActivity;
import com.example.user_enter.LoginActivity;
import com.example.utils.ApiUrls;
import com.example.utils.AppVersionUtils;
import com.example.utils.DialogUtils;
import com.example.utils.ImageLoader2;
import com.example.utils.MapNavigationUtils;
import com.example.utils.ShareUtils;
import com.example.utils.ToastUtils;
import com.example.utils.UserInfoHelper;
import com.example.view.CircleIndicator;
import com.example.view.MaterialDesignDialog;
import com.hhl.library.FlowTagLayout;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class StoreDetailActivity extends BaseSecondActivity {
    @ViewInject(R.id.gv_service)
    private GridView gvService;
    @ViewInject(R.id.gv_tags)
    private FlowTagLayout gvTags;
    @ViewInject(R.id.tv_name)
    private TextView tvName;
    @ViewInject(R.id.tv_address)
    private TextView tvAddress;
    @ViewInject(R.id.tv_phone)
    private TextView tvPhone;
    @ViewInject(R.id.rl_phone)
    private RelativeLayout rlPhone;
    @ViewInject(R.id.iv_collect)
    private ImageView ivCollect;
    @ViewInject(R.id.indicator)
    private CircleIndicator indicator;
    @ViewInject(R.id.btn_navigation)
    private Button btnNavigation;

    private List<StoreDetailBean.DataBean.ServiceTypesBean> mServiceList;
    private List<String> mTags;
    /**
     * Null until a 200 response arrives; loadServerData and the phone dialog read it.
     */
    private StoreDetailBean.DataBean mData;

    /**
     * mIsCollect is recomputed from mCollect before use; mIsSelect marks that a drag moved the
     * carousel, so only a finished drag restarts rotation.
     */
    private boolean mIsCollect, mIsSelect;
    /**
     * Index of the selected carousel page, written by CarouselChangeListener and advanced by
     * sTask; reset to 0 in onDestroy.
     */
    private static int curIndex;
    // 轮播图处理
    private static ArrayList<String> sImageList;
    /**
     * Besides holding the pager, a null value tells the detail response handler that no screen is
     * ready for the data.
     */
    private static ViewPager vpCarousel;
    private static Handler sHandler = new Handler();
    /**
     * 0 means not a favourite, any other value means a favourite; set from the server data and
     * then by the like and unLike responses.
     */
    private int mCollect;
    //百度坐标:经度
    private String mLng;
    //百度坐标:纬度
    private String mLat;
    //百度地图地点描述
    private String mAddress;
    //百度地图地点描述
    private String mSAddress;

    //百度地图当前位置:经度
    private Double mSLng;
    //百度地图当前位置:维度
    private Double mSLat;
    //店铺 id
    private String store_id;
    private String productImgUrl;
    //城市名称
    private String mCityName;
    /**
     * Moves the carousel one page forward and posts itself again after 4000 ms, so rotation
     * continues until removeCallbacks(sTask) is called; for example curIndex 2 becomes 3 and page
     * 3 is selected.
     */
    private static Runnable sTask = new Runnable() {
        @Override
        public void run() {
            vpCarousel.setCurrentItem(++curIndex);
            sHandler.postDelayed(sTask, 4000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The animation is hidden again in loadServerData after a 200 response or in onFailure.
        showLoadingAnim();
        getDataFromServer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rotation restarts only when more than one image exists; a single image stays still.
        if (sImageList != null && sImageList.size() > 1) {
            sHandler.postDelayed(sTask, 4000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (sImageList != null) {
            // Removes the pending rotation so the pager does not advance while the screen is
            // paused.
            sHandler.removeCallbacks(sTask);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        curIndex = 0;
        // Clears the shared pager and task only if the pager belongs to this instance, so
        // destroying an older instance does not stop the carousel of a newer one.
        if (vpCarousel != null && vpCarousel.getContext() == this) {
            sHandler.removeCallbacks(sTask);
            vpCarousel = null;
        }
        if (sImageList != null) {
            // sImageList holds the same list object as the response data, so clearing it also
            // empties that data's image list.
            sImageList.clear();
            sImageList = null;
        }
    }

    @Override
    public View initView() {
        return getLayoutInflater().inflate(R.layout.activity__store_detail, null);
    }

    @Override
    public void initData() {
        // The static pager is set here, which lets the detail response handler pass its null
        // check.
        vpCarousel = (ViewPager) findViewById(R.id.vp_carousel);
        //判断是否滑动了Viewpager
        vpCarousel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A move stops auto-rotation; the later ACTION_UP restarts it only if a move
                // happened, so a plain tap posts no extra task.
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
                // Returning false leaves the touch to the ViewPager, so swiping still works.
                return false;
            }
        });

        store_id = getIntent().getStringExtra("store_id");
        mAddress = getIntent().getStringExtra("address");
        mLng = getIntent().getStringExtra("lng");
        mLat = getIntent().getStringExtra("lat");
        // When the extras are missing, the start point falls back to fixed coordinates; both
        // values are boxed into Double fields.
        mSLng = getIntent().getDoubleExtra("sLng", 112.57);
        mSLat = getIntent().getDoubleExtra("sLat", 23.117);
        mSAddress = getIntent().getStringExtra("sAddress");
        mCityName = getIntent().getStringExtra("city_name");
    }

    @Override
    public void initTitleBar() {
        tbTitle.initListener(this);
    }

    @Override
    public void initListener() {
        ClickHandler clickListener = new ClickHandler();

        btnNavigation.setOnClickListener(clickListener);
        rlPhone.setOnClickListener(clickListener);
        ivCollect.setOnClickListener(clickListener);
    }

    @Override
    public void getDataFromServer() {
        RequestParams params = new RequestParams();
        params.put("store_id", store_id);
        // Guests send only the store id; logged-in users also send their user id.
        if (MyApplication.isLogin()) {
            params.put("user_id", UserInfoHelper.getUserId());
        }
        mHttpClienter.get(ApiUrls.storeDetailUrl + MyApplication.getToken(), params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                        // If onDestroy already cleared the pager, the response is dropped and no
                        // views are touched.
                        if (vpCarousel == null) {
                            return;
                        }
                        StoreDetailBean storeDetailBean = mGsonFormater.fromJson(response.toString(), StoreDetailBean.class);

                        // Statuses other than 200 and 4001 are ignored by this switch.
                        switch (storeDetailBean.getStatus()) {
                            case 200:
                                mData = storeDetailBean.getData();
                                // The cast keeps the same list object as mData, so the static list
                                // and the response data share their contents.
                                sImageList = (ArrayList) mData.getImages();
                                loadServerData();
                                break;
                            case 4001:
                                // 4001 refreshes the token before the request goes out again.
                                MyApplication.getNetToken();
                                StoreDetailActivity.this.getDataFromServer();
                                break;
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        // A transport failure ends loading and tells the user.
                        hideLoadingAnim();
                        ToastUtils.showToast("网络连接失败");
                    }
                }
        );
    }

    private void loadServerData() {

        initCarousel();

        // A non-zero is_collect value marks the store as a favourite, and the icon below shows
        // that state.
        mCollect = mData.getIs_collect();
        mIsCollect = mCollect != 0;
        tvName.setText(mData.getName());
        tvAddress.setText(mData.getAddress_detail());
        tvPhone.setText(mData.getTel_phone());

        if (mIsCollect) {
            ivCollect.setImageResource(R.mipmap.like_click);
        } else {
            ivCollect.setImageResource(R.mipmap.like);
        }

        initTags();
        initService();

        // The loading animation is hidden only after carousel, text, tags and services are filled.
        hideLoadingAnim();
    }

    /**
     * Sets the adapter, then sums the height of one measured cell per row of four (indices 0, 4,
     * 8, …) and gives the grid that height so all rows show without scrolling. For example, 9
     * services measure cells 0, 4 and 8, giving three row heights.
     */
    private void initService() {
        mServiceList = mData.getService_types();
        gvService.setAdapter(new ServiceAdapter());

        ViewGroup.LayoutParams params = gvService.getLayoutParams();
        int height = 0;
        ListAdapter adapter = gvService.getAdapter();

        for (int i = 0; i < adapter.getCount(); i += 4) {
            View child = adapter.getView(i, null, gvService);
            // measure(0, 0) passes UNSPECIFIED specs, so each cell reports its natural height.
            child.measure(0, 0);
            height += child.getMeasuredHeight();
        }
        params.height = height;
        gvService.setLayoutParams(params);
    }

    private void initTags() {
        ArrayList<String> optionList = new ArrayList<>();
        // mTags comes straight from the data; its items are copied into a new list for the
        // adapter.
        mTags = mData.getTags();
        for (int i = 0; i < mTags.size(); i++) {
            optionList.add(mTags.get(i));
        }
        // The constructor attaches the adapter to the layout itself, so no reference is kept here.
        new TagAdapter(gvTags, optionList);
    }

    private void initCarousel() {

        // With an empty list nothing is set up: no adapter, no share image and no rotation.
        if (sImageList.size() > 0) {
            //轮播图分享的图片
            productImgUrl = sImageList.get(0);
            // The first image, prefixed with the server URL, is saved for sharing on a background
            // thread so the UI thread is not blocked.
            new Thread() {
                @Override
                public void run() {
                    ShareUtils.saveShareImage(getApplication(), MyApplication.SERVER_URL + productImgUrl);
                }
            }.start();
            // The adapter and image viewer get their own copy, which stays filled when onDestroy
            // clears the static list.
            ArrayList<String> imageList = new ArrayList<>();
            for (int i = 0; i < sImageList.size(); i++) {
                imageList.add(sImageList.get(i));
            }

            SliderAdapter adapter;
            // The last constructor flag is true only when there is more than one image.
            if (imageList.size() > 1) {
                adapter = new SliderAdapter(StoreDetailActivity.this, imageList, false, true);
            } else {
                adapter = new SliderAdapter(StoreDetailActivity.this, imageList, false, false);
            }
            adapter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mIntent = new Intent(getApplicationContext(), ProductImgActivity.class);
                    // The page index is reduced modulo the image count; for example curIndex 7
                    // with 3 images opens image 1.
                    mIntent.putExtra("cur_index", curIndex % imageList.size());
                    mIntent.putExtra("store_image", imageList);
                    startActivity(mIntent);
                }
            });
            vpCarousel.setAdapter(adapter);
            // The indicator gets the real image count, so it shows one dot per image.
            indicator.setViewPager(vpCarousel, imageList.size());
            vpCarousel.setOnPageChangeListener(new CarouselChangeListener());
            if (sImageList.size() > 1) {
                // The first rotation is posted only for more than one image; sTask then keeps
                // posting itself.
                sHandler.postDelayed(sTask, 4000);
            }
        }
    }

    /**
     * Sends the add-favourite request. Status 200 sets mCollect to 1 so the next tap unfavourites;
     * 2011 only dismisses the loading dialog; 4001 refreshes the token and sends again; 9999 with
     * an already-added message also counts as a favourite.
     */
    private void like() {
        RequestParams params = new RequestParams();
        params.add("store_id", store_id);
        params.add("user_id", UserInfoHelper.getUserId());

        mHttpClienter.post(ApiUrls.addStoreUrl + MyApplication.getToken(), params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            switch (response.getInt("status")) {
                                case 200:
                                    ToastUtils.showToast("收藏成功");
                                    mCollect = 1;
                                    break;
                                case 2011:
                                    DialogUtils.dismissLoading();
                                    break;
                                case 4001:
                                    MyApplication.getNetToken();
                                    // After a token refresh the same request is sent again.
                                    StoreDetailActivity.this.like();
                                    break;
                                case 9999:
                                    String message = response.getString("message");
                                    if (message != null && message.contains("已添加过")) {
                                        mCollect = 1;
                                    }
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        // The icon was switched to liked before the request, so a failed request
                        // switches it back; mCollect is unchanged, so the next tap tries like
                        // again.
                        ivCollect.setImageResource(R.mipmap.like);
                        ToastUtils.showToast("网络连接失败");
                    }
                }
        );
    }

    /**
     * Sends the remove-favourite request. Status 200 sets mCollect to 0; 4001 refreshes the token
     * and sends again; 9999 whose message contains the given delete text also sets mCollect to 0.
     */
    private void unLike() {
        RequestParams params = new RequestParams();
        params.add("store_id", store_id);
        params.add("user_id", UserInfoHelper.getUserId());

        mHttpClienter.post(ApiUrls.deleteStoreUrl + MyApplication.getToken(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    switch (response.getInt("status")) {
                        case 200:
                            ToastUtils.showToast("取消收藏成功");
                            mCollect = 0;
                            break;
                        case 4001:
                            MyApplication.getNetToken();
                            StoreDetailActivity.this.unLike();
                            break;
                        case 9999:
                            String message = response.getString("message");
                            if (message != null && message.contains("删除失败")) {
                                mCollect = 0;
                            }
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // The icon was switched to not-liked before the request, so a failed request puts
                // back the liked icon.
                ivCollect.setImageResource(R.mipmap.like_click);
                ToastUtils.showToast("网络连接失败");
            }
        });
    }

    /**
     * Fills the service grid from mServiceList. getView keeps the current row's holder in a field,
     * and injectData reads that field, so the holder must be set before injectData is called.
     */
    private class ServiceAdapter extends BaseAdapter {

        private ViewHolder holder;

        @Override
        public int getCount() {
            return mServiceList.size();
        }

        @Override
        public Object getItem(int position) {
            return mServiceList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                // A new cell gets a fresh holder stored in its tag; a recycled cell gets its
                // holder back from the tag.
                view = getLayoutInflater().inflate(R.layout.item__support_service, null);
                holder = new ViewHolder();
                injectView(view, holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            injectData(position);

            return view;
        }

        private void injectData(int position) {
            ImageLoader2.display(
                    holder.icon, mServiceList.get(position).getImage(), true);
            holder.label.setText(mServiceList.get(position).getName());
        }

        private void injectView(View view, ViewHolder holder) {
            holder.icon = (ImageView) view.findViewById(R.id.iv_service);
            holder.label = (TextView) view.findViewById(R.id.tv_service);
            view.setTag(holder);
        }
    }

    /**
     * Feeds tag strings to the FlowTagLayout, and the constructor attaches the adapter to that
     * layout.
     */
    private class TagAdapter extends BaseAdapter {

        private ViewHolder holder;
        private ArrayList<String> optionList;

        public TagAdapter(FlowTagLayout tagLayout, ArrayList<String> optionList) {
            this.optionList = optionList;

            tagLayout.setTagCheckedMode(1);
            tagLayout.setAdapter(this);
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return optionList.size();
        }

        @Override
        public String getItem(int position) {
            return optionList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.item__tags, null);
                holder = new ViewHolder();
                holder.tagLabel = (TextView) view.findViewById(R.id.tv_color);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Each tag cell shows the string at its position.
            holder.tagLabel.setText(getItem(position));

            return view;
        }
    }

    /**
     * Used by both adapters: service cells fill icon and label, tag cells fill only tagLabel.
     */
    private static class ViewHolder {
        ImageView icon;
        TextView label;
        TextView tagLabel;
    }

    private class ClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                //导航
                case R.id.btn_navigation: {

                    // The start point is the current position from the intent, turned into text
                    // (for example 23.117 becomes "23.117"); the destination is the store's lat,
                    // lng and address strings from the intent.
                    MapNavigationUtils.showNavigationSheet(StoreDetailActivity.this, mCityName, mSLat + "",
                            mSLng + "", mSAddress, mLat, mLng, mAddress);
                    break;
                }
                //打电话给商户
                case R.id.rl_phone:
                    // Calling needs a SIM card; the confirm dialog shows the number, and its
                    // action starts ACTION_CALL.
                    if (AppVersionUtils.hasSimCard()) {
                        DialogUtils.showConfirmDialog(StoreDetailActivity.this, mData.getTel_phone(), null, "呼叫",
                                null, true, new MaterialDesignDialog.MateriaOption() {
                                    @Override
                                    public void action() {
                                        Intent intent = new Intent(Intent.ACTION_CALL,
                                                Uri.parse("tel:" + mData.getTel_phone()));
                                        startActivity(intent);
                                    }
                                }, null);
                    } else {
                        ToastUtils.showToast("请检查SIM卡是否插入");
                    }
                    break;
                //收藏商家
                case R.id.iv_collect:
                    if (MyApplication.isLogin()) {
                        // mCollect is reread on each tap because the like and unLike responses
                        // change it.
                        mIsCollect = mCollect != 0;

                        if (mIsCollect) {
                            // The icon flips before the request, so the tap shows at once;
                            // onFailure puts it back.
                            ivCollect.setImageResource(R.mipmap.like);
                            unLike();
                        } else {
                            ivCollect.setImageResource(R.mipmap.like_click);
                            like();
                        }
                    } else {
                        //跳转到登录页,请求登录
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        // Guests are sent to the login screen with request_login set instead of
                        // sending a favourite request.
                        intent.putExtra("request_login", true);
                        startActivity(intent);
                    }
                    break;
            }
        }
    }

    private class CarouselChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeping the selected page here makes sTask continue from the page the user swiped to
            // and gives the image viewer the right start index.
            curIndex = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
