/*
 * Shows the current user's saved stores in a list fetched from the server, and lets the user add,
 * delete, navigate to or call a store. Loading starts in onCreate with getDataFromServer, whose
 * success path stores the rows in mStoreList and hands them to loadServerData, which builds the
 * adapter or shows the empty view. The adapter, the delete request and the popup handlers all read
 * and change that same mStoreList by row position. When opened with the is_select extra, tapping a
 * row returns that store's details to the caller instead of opening the popup. A LocationHelper,
 * started in onStart and stopped in onStop, supplies the user's position for adding stores and for
 * navigation.
 */
package com.example.shop;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.chelezai.R;
import com.example.base.BaseSecondActivity;
import com.example.bean.MyCollectStoreBean;
import com.example.global.MyApplication;
import com.example.utils.ToastUtils;
import com.example.utils.ApiUrls;
import com.example.utils.UserInfoHelper;
import com.example.utils.ImageLoader2;
import com.example.utils.LoadingAnimUtils;
import com.example.utils.DialogUtils;
import com.example.utils.MapNavigationUtils;
import com.example.utils.PopupUtils;
import com.example.utils.ApiErrorHandler;
import com.example.utils.AppVersionUtils;
import com.example.view.MaterialDesignDialog;
import com.example.view.TitleBar;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

/**
 * 店铺列表界面
 */
public class ShopActivity extends BaseSecondActivity {

    @ViewInject(R.id.lv_shop)
    private ListView lvShop;
    @ViewInject(R.id.btn_add)
    private Button btnAdd;

    /**
     * Store rows from the last successful fetch. They are replaced on each reload and shrunk in
     * place by delete. The adapter holds this same list object, not a copy.
     */
    private ArrayList<MyCollectStoreBean.DataEntity> mStoreList;
    private StoreFormAdapter mAdapter;
    /**
     * Request code used when launching AddShopActivity; onActivityResult reloads the list only for
     * this code together with RESULT_OK.
     */
    private final int REQUEST_ADD_SHOP_CODE = 1001;

    /**
     * Screen size, read once in initData; each row's width and height are derived from its width.
     */
    private DisplayMetrics mMetric;
    private PopupWindow mLocationWindow;
    private LocationHelper mLocationUtils;

    /**
     * Start point for navigation, copied from the location helper at the moment the address in the
     * popup is tapped.
     */
    private double mSLng;
    private double mSLat;
    private String mSAddress;

    /**
     * True when the caller opened this screen with the is_select extra to pick a store; false when
     * the extra is absent.
     */
    private boolean mIsSelect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loading animation is stopped later by loadServerData on success or by onFailure.
        showLoadingAnim();
        getDataFromServer();
    }

    @Override
    public void onStart() {
        super.onStart();
        // mLocationUtils is created in initData, so it must already exist by the time the activity
        // starts.
        mLocationUtils.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        mLocationUtils.stop();
    }

    @Override
    public View initView() {
        return getLayoutInflater().inflate(R.layout.activity__shop, null);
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
     * Receives string events posted on the EventBus, delivered on the main thread after
     * registEventBus has run. Only "unNetWork" is acted on, by showing the failure layout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(String str) {
        if (str.equals("unNetWork")) {
            llFailure.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {
        mMetric = new DisplayMetrics();
        // Read before the list loads, so row clicks know whether to return a result or open the
        // popup.
        mIsSelect = getIntent().getBooleanExtra("is_select", false);
        getWindowManager().getDefaultDisplay().getMetrics(mMetric);
        mLocationUtils = new LocationHelper(this);
    }


    @Override
    public void initTitleBar() {
        tbTitle.initListener(this);
        tbTitle.setOnRightClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void action() {
                //添加店铺
                mIntent = new Intent(ShopActivity.this, AddShopActivity.class);
                // Passes the last known coordinates to the add screen; the outcome comes back
                // through onActivityResult with REQUEST_ADD_SHOP_CODE.
                mIntent.putExtra("lng", mLocationUtils.longitude);
                mIntent.putExtra("lat", mLocationUtils.latitude);
                startActivityForResult(mIntent, REQUEST_ADD_SHOP_CODE);
                LoadingAnimUtils.stopLoadingAnim(ivRun);
            }
        });
    }

    @Override
    public void initListener() {
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //添加店铺
                mIntent = new Intent(ShopActivity.this, AddShopActivity.class);
                // Same action as the title bar's right button, so both entry points open the add
                // screen with the current coordinates.
                mIntent.putExtra("lng", mLocationUtils.longitude);
                mIntent.putExtra("lat", mLocationUtils.latitude);
                startActivityForResult(mIntent, REQUEST_ADD_SHOP_CODE);
                LoadingAnimUtils.stopLoadingAnim(ivRun);
            }
        });
        ivTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps back to the first row and hides the button until a later idle scroll
                // leaves the list past row 4 again.
                lvShop.setSelection(0);
                ivTop.setVisibility(View.GONE);
            }
        });
        lvShop.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // Checked only when scrolling stops. First visible position 5 shows the
                        // back-to-top button, while position 4 hides it.
                        if (lvShop.getFirstVisiblePosition()>4){
                            ivTop.setVisibility(View.VISIBLE);
                        }else {
                            ivTop.setVisibility(View.GONE);
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

    }

    @Override
    public void getDataFromServer() {
        RequestParams params = new RequestParams();
        params.put("user_id", UserInfoHelper.getUserId());
        // The session token is appended to the URL rather than sent as a parameter.
        mHttpClienter.post(this, ApiUrls.myCollectStoreUrl + MyApplication.getToken(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                MyCollectStoreBean bean = mGsonFormater.fromJson(response.toString(), MyCollectStoreBean.class);
                // Only statuses 200 and 4001 lead to an action here; any other status changes
                // nothing on screen.
                switch (bean.getStatus()) {
                    case 200:
                        mStoreList = bean.getData();
                        loadServerData();
                        break;
                    // 4001 is handled as an expired token: a new token is requested and the same
                    // fetch is sent again.
                    case 4001:
                        MyApplication.getNetToken();
                        getDataFromServer();
                        break;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                LoadingAnimUtils.stopLoadingAnim(ivRun);
                DialogUtils.dismissLoading();
                llFailure.setVisibility(View.VISIBLE);
            }
        });
    }

    private void loadServerData() {
        // An empty list shows the llNo view instead of setting an adapter. In both cases the
        // loading animation and dialog are stopped here.
        if (mStoreList.size() > 0) {
            // The adapter keeps a reference to mStoreList itself, so removals made in delete
            // appear after notifyDataSetChanged.
            mAdapter = new StoreFormAdapter(mStoreList);
            lvShop.setAdapter(mAdapter);
        } else {
            llNo.setVisibility(View.VISIBLE);
        }
        LoadingAnimUtils.stopLoadingAnim(ivRun);
        DialogUtils.dismissLoading();
    }


    /**
     * 适配器
     */
    private class StoreFormAdapter extends BaseAdapter {
        private ArrayList<MyCollectStoreBean.DataEntity> mStoreFormList;
        /**
         * Holder of the row currently being bound. getView sets it before calling injectData and
         * injectListener, which both read it, so those two are only meaningful when called from
         * getView.
         */
        private ViewHolder holder = null;
        private ViewGroup.LayoutParams lp;

        public StoreFormAdapter(ArrayList<MyCollectStoreBean.DataEntity> mStoreFormList) {
            this.mStoreFormList = mStoreFormList;
        }

        @Override
        public int getCount() {
            return mStoreFormList.size();
        }

        @Override
        public MyCollectStoreBean.DataEntity getItem(int position) {
            return mStoreFormList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row has its views looked up and sized once in injectView, while a recycled row
            // reuses the holder kept in its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item__my_stroe, null);
                injectView(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            injectData(position);
            injectListener(position);
            return convertView;
        }

        private void injectData(int position) {
            MyCollectStoreBean.DataEntity item = getItem(position);
            ImageLoader2.display(holder.storeImage, item.getImages(), true);
            holder.name.setText(item.getName());
            holder.address.setText(item.getAddress());
            holder.phone.setText(item.getTel_phone());
        }

        private void injectView(View view) {
            holder.storeImage = (ImageView) view.findViewById(R.id.iv_store_image);
            holder.name = (TextView) view.findViewById(R.id.tv_name);
            holder.address = (TextView) view.findViewById(R.id.tv_address);
            holder.phone = (TextView) view.findViewById(R.id.tv_phone);
            holder.storeItem = (RelativeLayout) view.findViewById(R.id.rl_store_item);
            lp = holder.storeItem.getLayoutParams();
            lp.width = mMetric.widthPixels;
            // Row height is a quarter of the screen width, computed with integer math by
            // multiplying before dividing: a 1080-pixel-wide screen gives 270-pixel rows.
            lp.height = mMetric.widthPixels * 1 / 4;
            holder.storeItem.setLayoutParams(lp);
            // Tagging the row with its holder lets getView skip the lookups when the row is
            // recycled.
            view.setTag(holder);
        }

        private void injectListener(final int position) {
            // Listeners are set again on every bind, because a recycled row would otherwise keep
            // closures for the position it showed before.
            final MyCollectStoreBean.DataEntity entity = getItem(position);
            holder.storeItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In select mode the row's address, phone, name, id and image go back to the
                    // caller as the result, and this screen closes.
                    if (mIsSelect) {
                        Intent intent = new Intent();
                        intent.putExtra("address", entity.getAddress());
                        intent.putExtra("phone", entity.getTel_phone());
                        intent.putExtra("name", entity.getName());
                        intent.putExtra("store_id", entity.getStore_id());
                        intent.putExtra("image", entity.getImages());
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        //弹窗定位或打电话
                        chooseLocationOrTel(entity.getAddress(), entity.getTel_phone(), position);
                    }
                }
            });
            holder.storeItem.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Deletion needs confirmation. The confirm action looks up the store id at the
                    // bound position, sends the request and shows a loading dialog, which the
                    // delete callbacks close.
                    DialogUtils.showDialog(ShopActivity.this, "您确认删除此店吗", null, new MaterialDesignDialog.MateriaOption() {
                        @Override
                        public void action() {
                            String store_id = mStoreList.get(position).getStore_id();
                            delete(store_id, position);
                            DialogUtils.showLoading(ShopActivity.this, true);
                        }
                    });
                    // Returning true consumes the long press, so the row's click listener does not
                    // also fire.
                    return true;
                }
            });
        }
    }

    /**
     * 删除商铺
     */
    private void delete(final String storeId, final int position) {
        // Sends both the user id and the store id. On success the row at position is removed from
        // the shared list, which shifts every later row down by one index.
        RequestParams params = new RequestParams();
        params.put("user_id", UserInfoHelper.getUserId());
        params.put("store_id", storeId);
        mHttpClienter.post(this, ApiUrls.deleteStoreUrl + MyApplication.getToken(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    int status = response.getInt("status");
                    switch (status) {
                        case 200:
                            DialogUtils.dismissLoading();
                            // Removing by index works for both the list and the adapter because
                            // they hold the same list object.
                            mStoreList.remove(position);
                            if (mStoreList.size() == 0) {
                                llNo.setVisibility(View.VISIBLE);
                            }
                            mAdapter.notifyDataSetChanged();
                            break;
                        // Expired token: a new one is requested and the same delete is resent with
                        // the same id and position.
                        case 4001:
                            MyApplication.getNetToken();
                            delete(storeId, position);
                            break;
                        // Any other status is passed to ApiErrorHandler to show its message, and
                        // the loading dialog is closed.
                        default:
                            ApiErrorHandler.showErrorMessage(status);
                            DialogUtils.dismissLoading();
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                DialogUtils.dismissLoading();
            }
        });
    }

    /**
     * Views of one row, stored in the row's tag so that recycled rows skip findViewById.
     */
    private static class ViewHolder {
        private ImageView storeImage;
        private TextView name;
        private TextView address;
        private TextView phone;
        private RelativeLayout storeItem;
    }

    /**
     * Opens a popup centered over the list, with the window alpha set to 0.7 through PopupUtils,
     * showing the store's address and phone. Tapping the address starts navigation, and tapping
     * the phone starts a call.
     */
    private void chooseLocationOrTel(final String addressText, final String phoneNumber,
                                     final int position) {
        View inflate = getLayoutInflater().inflate(R.layout.popup__maporcall, null);
        TextView navigation = (TextView) inflate.findViewById(R.id.tv_navigation);
        TextView phone = (TextView) inflate.findViewById(R.id.tv_phone);
        mLocationWindow = PopupUtils.createPopup(this, inflate);
        mLocationWindow.showAtLocation(lvShop, Gravity.CENTER, 0, 0);
        PopupUtils.setWindowAlpha(this, 0.7f);
        navigation.setText(addressText);
        phone.setText(phoneNumber);
        navigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //去定位
                final String lng = mStoreList.get(position).getLng();
                final String lat = mStoreList.get(position).getLat();
                final String address = mStoreList.get(position).getAddress();
                // Snapshots the user's current position as the start point; the doubles are turned
                // into strings for the navigation sheet.
                mSLng = mLocationUtils.longitude;
                mSLat = mLocationUtils.latitude;
                mSAddress = mLocationUtils.addressText;
                MapNavigationUtils.showNavigationSheet(ShopActivity.this, mLocationUtils.cityName,
                        mSLat + "", mSLng + "",
                        mSAddress, lat, lng, address);
                mLocationWindow.dismiss();
            }
        });
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打电话
                if (AppVersionUtils.hasSimCard()) {
                    mLocationWindow.dismiss();
                    DialogUtils.showConfirmDialog(ShopActivity.this,
                            phoneNumber, null, "呼叫", null, true,
                            new MaterialDesignDialog.MateriaOption() {
                                @Override
                                public void action() {
                                    // ACTION_CALL dials the number directly rather than opening
                                    // the dialer, and it runs only after the user confirms in the
                                    // dialog.
                                    Intent intent = new Intent(Intent.ACTION_CALL,
                                            Uri.parse("tel:" + phoneNumber));
                                    startActivity(intent);
                                }
                            }, null);
                } else {
                    ToastUtils.showToast("请检查SIM卡是否插入");
                    mLocationWindow.dismiss();
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_ADD_SHOP_CODE:
                // A successful add hides the empty view and reloads the whole list from the
                // server, and loadServerData then builds a new adapter.
                if (resultCode == RESULT_OK) {
                    if (llNo.getVisibility() == View.VISIBLE) {
                        llNo.setVisibility(View.GONE);
                    }
                    DialogUtils.showLoading(this);
                    getDataFromServer();
                }
                break;
        }
    }

}
