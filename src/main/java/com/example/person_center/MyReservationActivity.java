/*
 * Lists the user's appointments in a paged ListView inside a MaterialRefreshLayout. onCreate wires
 * the refresh listener and starts an automatic refresh, which clears the list and loads page 1.
 * Load-more asks for the next page until the page number reported in mData equals its page count.
 * Each row's time or edit button opens one shared date picker. The picked date is posted as a
 * submission (edit type 1) or a change (edit type 2), and on success the row is updated in place.
 * The call icon asks for confirmation, then dials the store's phone number when a SIM card is
 * present.
 */
package com.example.person_center;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.example.administrator.chelezai.R;
import com.example.base.BaseSecondActivity;
import com.example.bean.MyBookListBean;
import com.example.global.MyApplication;
import com.example.utils.AppVersionUtils;
import com.example.utils.ApiUrls;
import com.example.utils.DialogUtils;
import com.example.utils.PickerUtils;
import com.example.utils.ToastUtils;
import com.example.utils.UserInfoHelper;
import com.example.view.MaterialDesignDialog;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的预约
 */
public class MyReservationActivity extends BaseSecondActivity {
    /**
     * Filled in by xUtils view injection from R.id.lv_reservation. It receives a new
     * AppointmentAdapter each time page 1 arrives.
     */
    @ViewInject(R.id.lv_reservation)
    private ListView lvReservation;

    /**
     * Created on the first showTimePicker call, then reused for every row with a new date and a
     * new listener.
     */
    private TimePickerView mTimePicker;

    /**
     * Collects the appointments of every page loaded since the last refresh. The adapter reads its
     * rows straight from this list.
     */
    private ArrayList<MyBookListBean.DataBean.AppointmentBean> mAppointmentList = new ArrayList<>();

    /**
     * Holds the data of the most recently loaded page, including its page string and page count.
     * It stays null until a page with status 200 arrives.
     */
    private MyBookListBean.DataBean mData;

    /**
     * Stays null until page 1 has loaded. Because of this, onRefresh checks it before notifying.
     */
    private AppointmentAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The refresh listener is installed here so that it already exists when autoRefresh fires
        // on the next line.
        initListener();
        //开始刷新数据
        mdContainer.autoRefresh();
    }


    @Override
    public View initView() {
        View view = getLayoutInflater().inflate(R.layout.activity__my_reservation, null);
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
    public void onMainEvent(String data) {
        if (data.equals("unNetWork")) {
            llFailure.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void initData() {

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
                // Clearing the list and notifying the adapter before the request removes stale
                // rows from view while page 1 loads.
                mAppointmentList.clear();
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }

                getDataFromServer(1);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // mData is set by a successful load; without one nothing more is requested. The
                // page arrives as a string.
                // For example, page "2" with a page count of 3 requests page 3; page "3" stops
                // with a toast.
                if (mData == null) {
                    mdContainer.finishRefreshLoadMore();
                    return;
                }
                // getPage() is a string and getPageCount() is an int, so the page is parsed before
                // the two are compared.
                int page = Integer.parseInt(mData.getPage());

                if (page == mData.getPageCount()) {
                    ToastUtils.showToast("亲，没有更多数据了");
                    mdContainer.finishRefreshLoadMore();
                } else {
                    getDataFromServer(page + 1);
                }
            }
        });
    }

    @Override
    public void getDataFromServer(final int index) {
        RequestParams params = new RequestParams();

        params.put("user_id", UserInfoHelper.getUserId());

        // The requested page number is sent as "page". A token retry resends the same index.
        params.put("page", index);

        mHttpClienter.get(ApiUrls.myBookListUrl + MyApplication.getToken(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                MyBookListBean bookListBean = mGsonFormater.fromJson(response.toString(), MyBookListBean.class);

                // Only status 200 updates mData. Status 4001 retries, and any other status leaves
                // the list and the refresh indicators as they are.
                switch (bookListBean.getStatus()) {
                    case 200://查询成功
                        mData = bookListBean.getData();

                        loadServerData();

                        break;
                    case 4001://可能token过期
                        MyApplication.getNetToken();

                        getDataFromServer(index);
                        break;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Both indicators are stopped, because this callback does not know whether a
                // refresh or a load-more was running.
                mdContainer.finishRefresh();
                mdContainer.finishRefreshLoadMore();
            }
        });
    }

    /**
     * Appends the current page's appointments, then either attaches a new adapter (page 1) or
     * notifies the existing one. For example, page "1" with 5 items gives a new adapter over 5
     * rows, and page "2" with 5 more notifies it to show 10.
     */
    private void loadServerData() {
        try {
            int page = Integer.parseInt(mData.getPage());

            // When the page has no appointment list, iterating it throws NullPointerException. The
            // catch treats this as the empty case: llNo is shown and both indicators stop.
            for (MyBookListBean.DataBean.AppointmentBean appointmentBean : mData.getAppointment()) {
                mAppointmentList.add(appointmentBean);
            }

            if (page == 1) {
                mAdapter = new AppointmentAdapter();
                lvReservation.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }

            //刷新完成之后,还原状态
            mdContainer.finishRefresh();
            mdContainer.finishRefreshLoadMore();
        } catch (NullPointerException e) {
            llNo.setVisibility(View.VISIBLE);
            mdContainer.finishRefresh();
            mdContainer.finishRefreshLoadMore();
        }
    }

    /**
     * 编辑预约时间
     *
     * @param position 预约在列表中的位置
     */
    private void showTimePicker(int position) {
        // The row is fetched again by position, so the picker always edits the row that is
        // currently at that index.
        final MyBookListBean.DataBean.AppointmentBean appointment = mAppointmentList.get(position);

        // The stored time must match this pattern to be parsed. Otherwise, ParseException skips
        // the picker.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        try {
            Date date;

            //尚未选择时间时以当前日期为初始值
            if (TextUtils.isEmpty(appointment.getAppointment_time())
                    || TextUtils.equals(appointment.getAppointment_time(), "0000-00-00")) {
                // When no time is stored, or the stored time is "0000-00-00", the picker opens on
                // the current date.
                date = new Date();
            } else {
                date = format.parse(appointment.getAppointment_time());
            }



            if (mTimePicker == null) {
                mTimePicker = PickerUtils.createTimePicker(this, date, true, 1);
            } else {
                // An existing picker only has its date reset. The select listener is still
                // replaced below, so it follows the current row.
                mTimePicker.setTime(date);
            }

            final int finalPosition = position;

            mTimePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    // Calendar months count from 0, so 1 is added. For example, month index 2 is
                    // sent as 3. Month and day are not zero-padded.
                    String time = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE);

                    // An empty stored time is sent as edit type 1. Any other value, "0000-00-00"
                    // included, is sent as edit type 2.
                    if (TextUtils.isEmpty(appointment.getAppointment_time())) {//提交预约时间
                        DialogUtils.showLoading(MyReservationActivity.this);

                        editTime(appointment.getAppointment_id(), 1, time, finalPosition);
                    } else { //修改预约时间
                        DialogUtils.showLoading(MyReservationActivity.this);

                        editTime(appointment.getAppointment_id(), 2, time, finalPosition);
                    }
                }
            });

            mTimePicker.show();

        } catch (ParseException e) {
            // On a parse failure only the stack trace is printed, and the picker is not shown.
            e.printStackTrace();
        }


    }

    /**
     * 编辑预约时间
     */
    public void editTime(final String appointmentId, final int editType, final String appointmentTime, final int position) {
        // The loading dialog opened by showTimePicker is closed here on status 200, 9999 or an
        // HTTP failure. It stays open while a 4001 retry runs.
        RequestParams params = new RequestParams();

        params.put("appointment_id", appointmentId);

        params.put("edit_type", editType);

        params.put("appointment_date", appointmentTime);


        mHttpClienter.post(ApiUrls.editBookInfoUrl + MyApplication.getToken(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    switch (response.getInt("status")) {
                        case 200://修改成功
                            DialogUtils.dismissLoading();

                            ToastUtils.showToast("修改成功");

                            // The row keeps the exact string that was sent. After notify,
                            // injectData shows it in dark text and makes the edit button visible.
                            mAppointmentList.get(position).setAppointment_time(appointmentTime);

                            mAdapter.notifyDataSetChanged();

                            break;
                        case 4001://token过期
                            MyApplication.getNetToken();

                            // The retry passes all four arguments unchanged.
                            editTime(appointmentId, editType, appointmentTime, position);
                            break;
                        // Status 9999 closes the loading dialog and leaves the row unchanged. No
                        // message is shown.
                        case 9999://修改失败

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
     * 监听系统back键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When the picker exists and isShowing(), the back key is consumed and the
            // activity stays open.
            if (mTimePicker != null && mTimePicker.isShowing()) {
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Adapter over mAppointmentList. The holder field is reassigned in each getView call, and
     * injectData and injectListener read it, so they must run after it is set in that same call.
     */
    private class AppointmentAdapter extends BaseAdapter {
        private AppointmentHolder holder;

        @Override
        public int getCount() {
            return mAppointmentList.size();
        }

        @Override
        public MyBookListBean.DataBean.AppointmentBean getItem(int i) {
            return mAppointmentList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the item id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                // A new row view gets its child views looked up once, and injectView stores them
                // in its tag.
                view = getLayoutInflater().inflate(R.layout.item__resevation, null);

                //注入View对象
                injectView(view);
            } else {
                // A recycled row reuses the holder that was stored in its tag when it was first
                // inflated.
                holder = (AppointmentHolder) view.getTag();
            }

            //注入数据
            injectData(i);

            //注册监听
            injectListener(i);

            return view;
        }

        /**
         * Listeners are set again on every bind, so a recycled row always acts on its current
         * position and not on the one it was first built for.
         */
        private void injectListener(final int position) {
            holder.editView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTimePicker(position);
                }
            });

            holder.timeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTimePicker(position);
                }
            });

            holder.callView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String tel_phone = getItem(position).getTel_phone();

                    // Without a SIM card, no dialog appears and only a toast is shown.
                    if (AppVersionUtils.hasSimCard()) {

                        //提示拨打店家电话
                        DialogUtils.showConfirmDialog(MyReservationActivity.this, tel_phone, null, "呼叫", null, true, new MaterialDesignDialog.MateriaOption() {
                            @Override
                            public void action() {
                                // ACTION_CALL places the call directly rather than opening the
                                // dialer. Android allows this only when the app holds the
                                // CALL_PHONE permission.
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel_phone));

                                startActivity(intent);
                            }
                        }, null);

                    } else {
                        ToastUtils.showToast("请检查SIM卡是否插入");
                    }

                }
            });
        }


        /**
         * Writes the store name, order number and time into the holder's views.
         */
        private void injectData(int position) {
            MyBookListBean.DataBean.AppointmentBean appointment = getItem(position);

            holder.nameView.setText("门店名：" + appointment.getName());
            holder.orderView.setText("订单号：" + appointment.getOrder_sn());

            String time = appointment.getAppointment_time();

            // Both branches set color, text and edit-button visibility, because a recycled row may
            // still show another appointment's values.
            if (TextUtils.isEmpty(time)) {
                holder.timeView.setTextColor(getResources().getColor(R.color.lj_normal_gray));

                holder.timeView.setText("请选择时间");

                holder.editView.setVisibility(View.GONE);
            } else {
                holder.timeView.setTextColor(getResources().getColor(R.color.lj_normal_drak));

                holder.timeView.setText(time);

                holder.editView.setVisibility(View.VISIBLE);
            }
        }


        /**
         * Creates a holder, caches the five child views and stores the holder in the view's tag
         * for later recycling.
         */
        private void injectView(View view) {
            holder = new AppointmentHolder();

            holder.nameView = (TextView) view.findViewById(R.id.tv_name);
            holder.orderView = (TextView) view.findViewById(R.id.tv_order);
            holder.timeView = (TextView) view.findViewById(R.id.tv_time);
            holder.callView = (ImageView) view.findViewById(R.id.iv_call);
            holder.editView = (Button) view.findViewById(R.id.btn_edit);

            view.setTag(holder);
        }
    }

    /**
     * Caches one row's views so that getView does not need to call findViewById again for recycled
     * rows.
     */
    private class AppointmentHolder {
        TextView nameView;
        TextView orderView;
        TextView timeView;
        ImageView callView;
        Button editView;
    }
}
