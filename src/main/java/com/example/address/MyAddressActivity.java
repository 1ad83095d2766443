/*
 * Shows the user's saved delivery addresses in a pull-to-refresh list and keeps the default
 * address in the first slot. From the list the user can add, edit, delete or set a default
 * address. A refresh clears the list and fetches it again; on status 200 the entries are appended,
 * reordered so the stored default id is first, and bound to the adapter. Set-default and delete
 * requests change mDataList in place and notify the adapter, and a 4001 status in any request
 * fetches a new token and sends the same call again. When opened with is_select, tapping a row
 * returns that address to the caller.
 */
package com.example.address;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.example.administrator.chelezai.R;
import com.example.base.BaseSecondActivity;
import com.example.bean.PersonalAddressBean;
import com.example.global.MyApplication;
import com.example.shop.ShopActivity;
import com.example.utils.ToastUtils;
import com.example.utils.ApiUrls;
import com.example.utils.UserInfoHelper;
import com.example.utils.DialogUtils;
import com.example.view.MaterialDesignDialog;
import com.example.view.TitleBar;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;

public class MyAddressActivity extends BaseSecondActivity {
    private final static int REQUEST_OPERATION_CODE = 1001;
    private final static int REQUEST_SHOP_CODE      = 1002;
    /**
     * This is a result code returned to the caller after the default address changes, not a
     * request code.
     */
    private final static int RESULT_DEFAULT_ADDRESS = 1003;
    public AddMessageAdapter mAdapter;

    /**
     * Read from the "is_select" extra in initData. When true, rows become selectable and the flag
     * is passed on to the shop screen.
     */
    private boolean mIsSelect;//判断是否是选择

    //数据源
    private LinkedList<PersonalAddressBean.DataEntity> mDataList = new LinkedList<PersonalAddressBean.DataEntity>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the first load through the refresh listener set in initListener. That listener
        // clears the list before fetching, and the callbacks end the spinner with finishRefresh.
        mdContainer.autoRefresh();

    }

    @Override
    public View initView() {
        return getLayoutInflater().inflate(R.layout.activity__address_manager, null);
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
    public void onMainEvent(String str) {
        // Only the "unNetWork" event shows the failure view; any other string is ignored.
        if (str.equals("unNetWork")) {
            llFailure.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void initData() {
        // The adapter wraps mDataList itself rather than a copy, so later edits to the list are
        // rendered after notifyDataSetChanged or notifyItemRemoved.
        mAdapter = new AddMessageAdapter(R.layout.item__address_manager, mDataList);
        mIsSelect = getIntent().getBooleanExtra("is_select", false);
    }

    @Override
    public void initTitleBar() {
        tbTitle.initListener(this);
        tbTitle.setOnRightClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void action() {
                // The right title button opens the shop screen in the same select mode; a
                // RESULT_OK from it is relayed to this screen's caller in onActivityResult.
                mIntent = new Intent(getApplicationContext(), ShopActivity.class);
                mIntent.putExtra("is_select", mIsSelect);
                startActivityForResult(mIntent, REQUEST_SHOP_CODE);
            }
        });
    }

    @Override
    public void initListener() {
        mAdapter.setOnRecyclerViewItemChildClickListener(new BaseQuickAdapter.OnRecyclerViewItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                switch (view.getId()) {
                    case R.id.ll_default:
                        // Position 0 always holds the default address, so tapping its default
                        // button only shows a toast.
                        if (position == 0) {
                            ToastUtils.showToast("已经是默认地址");
                        } else {
                            // This loading dialog is dismissed by setDefaultAddress's callbacks.
                            // On status 4001 it stays up while the request is retried.
                            DialogUtils.showLoading(MyAddressActivity.this);
                            setDefaultAddress(position);
                        }
                        break;
                    case R.id.ll_edit:
                        mIntent = new Intent(MyAddressActivity.this, AddAddressActivity.class);
                        mIntent.putExtra("state", "edit");
                        mIntent.putExtra("is_one", true);
                        // The entry is cast to Parcelable, so the data class must implement it or
                        // the cast throws ClassCastException.
                        mIntent.putExtra("data", (Parcelable) mDataList.get(position));
                        startActivityForResult(mIntent, REQUEST_OPERATION_CODE);
                        break;
                    case R.id.ll_delete:
                        // Deletion runs only after the user confirms the dialog, using the
                        // position captured when the button was tapped.
                        DialogUtils.showDialog(MyAddressActivity.this, "您确定删除该地址吗？", null, new MaterialDesignDialog.MateriaOption() {
                            @Override
                            public void action() {
                                deleteAddresss(position);
                            }
                        });
                        break;
                }
            }
        });

        // The row click listener is installed only in select mode; otherwise rows respond only to
        // their child buttons.
        if (mIsSelect) {
            mAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(View view, int i) {
                    PersonalAddressBean.DataEntity data = mDataList.get(i);

                    Intent intent = new Intent();
                    intent.putExtra("name", data.getTrue_name());
                    intent.putExtra("phone", data.getMob_phone());
                    intent.putExtra("id", data.getId());
                    // The area and detail strings are joined with no separator, matching how the
                    // adapter displays the address.
                    intent.putExtra("address", data.getArea_info() + data.getDetail());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }

        //下拉刷新
        mdContainer.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout mdlView) {
                // getDataFromServer appends to mDataList, so the list must be cleared first or
                // every refresh would duplicate the entries.
                mDataList.clear();
                mAdapter.notifyDataSetChanged();
                getDataFromServer();
            }
        });
    }

    /**
     * 添加地址的点击事件
     */
    @Event(R.id.ll_add)
    private void addAddressClick(View view) {
        mIntent = new Intent(MyAddressActivity.this, AddAddressActivity.class);
        mIntent.putExtra("state", "add");
        // is_one is sent as true only when no addresses are loaded yet.
        if (mDataList.size() == 0) {
            mIntent.putExtra("is_one", true);
        }
        startActivityForResult(mIntent, REQUEST_OPERATION_CODE);
    }

    @Event(R.id.ll_new_add_address)
    private void newAddAddressClick(View view) {
        // Both add buttons share the same path into the add screen.
        addAddressClick(view);
    }

    @Override
    public void getDataFromServer() {
        RequestParams params = new RequestParams();
        params.put("user_name", UserInfoHelper.getUserName());
        // The token is appended to the URL, and the user name goes in as a query parameter.
        mHttpClienter.get(ApiUrls.userAddressUrl + MyApplication.getToken(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                PersonalAddressBean mAddressBean = mGsonFormater.fromJson(response.toString(), PersonalAddressBean.class);
                // The branch is chosen by the status field in the JSON body, not by the HTTP
                // status code.
                switch (mAddressBean.getStatus()) {
                    case 200:
                        for (PersonalAddressBean.DataEntity data : mAddressBean.getData()
                                ) {
                            mDataList.add(data);
                        }
                        if (mDataList.size() > 0) {
                            loadServerData();
                        } else {
                            // With no entries, only the empty view is shown and loadServerData
                            // does not run, so the adapter is not attached on this pass.
                            llNo.setVisibility(View.VISIBLE);
                        }
                        mdContainer.finishRefresh();
                        break;
                    case 4001:
                        // A new token is fetched and the whole request is sent again; the refresh
                        // spinner keeps running until that retry finishes.
                        MyApplication.getNetToken();
                        getDataFromServer();
                        break;
                    default:
                        // Any other status ends the refresh and leaves the cleared list empty.
                        mdContainer.finishRefresh();
                        break;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                mdContainer.finishRefresh();
            }
        });
    }

    private void loadServerData() {
        // A lone address is always sent to the server as the default.
        if (mDataList.size() == 1) {
            setDefaultAddress(0);
        } else {
            // Swaps the entry matching the stored default id into slot 0. For example, [A,B,C]
            // with C as the default becomes [C,B,A]; at i=2 the loop then finds A, which does not
            // match.
            for (int i = 0; i < mDataList.size(); i++) {
                if (mDataList.get(i).getId().equals(UserInfoHelper.getAddressId())) {
                    PersonalAddressBean.DataEntity newDefauleData = mDataList.get(i);
                    PersonalAddressBean.DataEntity oldDefauleData = mDataList.getFirst();
                    mDataList.set(0, newDefauleData);
                    mDataList.set(i, oldDefauleData);
                }
            }
        }
        // The adapter is attached on each successful load, so the list is rebound after every
        // refresh.
        lvContent.setAdapter(mAdapter);
    }

    private void setDefaultAddress(final int position) {
        // The id is captured before the request, so the callback stores the id of the address that
        // was actually tapped.
        final String addressId = mDataList.get(position).getId();
        RequestParams params = new RequestParams();
        params.add("address_id", addressId);
        params.add("user_name", UserInfoHelper.getUserName());
        mHttpClienter.get(ApiUrls.setDefaultAddressUrl + MyApplication.getToken(), params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    switch (response.getInt("status")) {
                        case 200:
                            DialogUtils.dismissLoading();
                            // Swaps rather than shifts. Setting position 2 of [A,B,C] gives
                            // [C,B,A], so the previous default moves into the tapped slot.
                            PersonalAddressBean.DataEntity newData = mDataList.get(position);
                            PersonalAddressBean.DataEntity oldData = mDataList.getFirst();
                            mDataList.set(0, newData);
                            mDataList.set(position, oldData);
                            // Stored locally so the next loadServerData places this address first.
                            UserInfoHelper.setAddressId(addressId);
                            // This lets the caller know the default changed even if the user
                            // leaves with the back button.
                            setResult(RESULT_DEFAULT_ADDRESS);
                            mAdapter.notifyDataSetChanged();
                            break;
                        case 4001:
                            MyApplication.getNetToken();
                            // The same position is retried after the token refresh, and the
                            // loading dialog stays open until that call ends.
                            setDefaultAddress(position);
                            break;
                        default:
                            DialogUtils.dismissLoading();
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogUtils.dismissLoading();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errResponse) {
                DialogUtils.dismissLoading();
            }
        });
    }

    private void deleteAddresss(final int position) {
        final String id = mDataList.get(position).getId();
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("user_name", UserInfoHelper.getUserName());
        mHttpClienter.get(ApiUrls.deleteReceiverAddressUrl + MyApplication.getToken(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    switch (response.getInt("status")) {
                        case 200:
                            // Removes the entry first, then fixes the default. Deleting position 0
                            // of [A,B,C] leaves [B,C], and B is then sent to the server as the new
                            // default.
                            mDataList.remove(position);
                            mAdapter.notifyItemRemoved(position);
                            if (mDataList.size() == 0) {
                                llNo.setVisibility(View.VISIBLE);
                            } else if (position == 0) {
                                setDefaultAddress(0);
                            }
                            break;
                        case 4001:
                            MyApplication.getNetToken();
                            // The retry reuses the captured position, so it targets whatever entry
                            // sits there by the time it runs.
                            deleteAddresss(position);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errResponse) {
                ToastUtils.showToast("删除失败");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_OPERATION_CODE:
                // After an add or edit returns OK, the empty view is hidden and the whole list
                // reloads from the server.
                if (resultCode == RESULT_OK) {
                    llNo.setVisibility(View.GONE);
                    mdContainer.autoRefresh();
                }
                break;
            case REQUEST_SHOP_CODE:
                if (resultCode == RESULT_OK) {
                    // The shop screen's result extras go back to this screen's caller with is_shop
                    // set to true, and this screen closes.
                    data.putExtra("is_shop", true);
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
        }
    }

    /**
     * Binds each address row. The default marker depends on the row's adapter position, not on any
     * field of the entry.
     */
    private class AddMessageAdapter extends BaseQuickAdapter<PersonalAddressBean.DataEntity> {
        public AddMessageAdapter(int layoutResId, List<PersonalAddressBean.DataEntity> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, PersonalAddressBean.DataEntity item) {
            helper.setText(R.id.tv_name, item.getTrue_name());
            helper.setText(R.id.tv_phone, item.getMob_phone());
            helper.setText(R.id.tv_address, item.getArea_info() + item.getDetail());
            ImageView ivDefault = (ImageView) helper.getView(R.id.iv_default);
            // Row 0 gets the selected image because index 0 holds the default address.
            if (helper.getAdapterPosition() == 0) {
                ivDefault.setImageResource(R.mipmap.round_button_click);
                // If no default id is stored yet, binding row 0 sends a set-default request for
                // it. That request can fire again whenever row 0 is rebound before it succeeds.
                if (TextUtils.isEmpty(UserInfoHelper.getAddressId())) {
                    setDefaultAddress(0);
                }
            } else {
                ivDefault.setImageResource(R.mipmap.round_button_normal);
            }
            // Hides the divider under the last row only.
            if (helper.getAdapterPosition() == mDataList.size()-1) {

                helper.getView(R.id.v_line).setVisibility(View.GONE);
            }else{
                helper.getView(R.id.v_line).setVisibility(View.VISIBLE);

            }

            // Registers the three buttons so their taps reach the child click listener installed
            // in initListener.
            helper.setOnClickListener(R.id.ll_edit, new BaseQuickAdapter.OnItemChildClickListener())
                    .setOnClickListener(R.id.ll_delete, new BaseQuickAdapter.OnItemChildClickListener())
                    .setOnClickListener(R.id.ll_default, new BaseQuickAdapter.OnItemChildClickListener());
        }
    }
}
