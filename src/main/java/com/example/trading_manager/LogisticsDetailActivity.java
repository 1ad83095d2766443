/*
 * Shows the shipping details of one order: company logo and name, tracking number, and a list of
 * tracking records. initData reads order_sn from the intent and, if it is non-empty, shows the
 * loading animation and posts it to the shipping-info endpoint. A 200 reply stores the data and
 * calls loadServerData, which fills the header and attaches a list adapter. Status 9999 or a
 * failed request shows the no-data layout, and 4001 refreshes the token and retries. The adapter
 * reads the activity's mShippingList directly and highlights position 0 as the newest record.
 */
package com.example.trading_manager;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.chelezai.R;
import com.example.base.BaseSecondActivity;
import com.example.bean.LogisticsInfoBean;
import com.example.global.MyApplication;
import com.example.utils.ApiUrls;
import com.example.utils.ImageLoader2;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

/*
物流详情页面：显示物流公司、运单编号和物流跟踪记录。
*/
public class LogisticsDetailActivity extends BaseSecondActivity {
    /**
     * Header block with the company info; it is made visible only in loadServerData.
     */
    @ViewInject(R.id.rl_msg)
    private RelativeLayout rlMsg;

    @ViewInject(R.id.iv_logo)
    private ImageView ivLogo;
    //物流公司名字
    @ViewInject(R.id.tv_name)
    private TextView tvName;
    //运单编号
    @ViewInject(R.id.tv_order)
    private TextView tvOrder;

    //物流记录列表
    @ViewInject(R.id.lv_content)
    private ListView lvContent;

    /**
     * Order number from the intent; both the emptiness check and the request use it.
     */
    private String mOrderSn;

    /**
     * Shared with LogisticsAdapter, whose getCount and getItem read it directly.
     */
    private ArrayList<LogisticsInfoBean.ShippingInfo> mShippingList;
    private LogisticsInfoBean.LogisticsInfo mData;
    private LogisticsAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    //整个页面的加载
    @Override
    public View initView() {
        return getLayoutInflater().inflate(R.layout.activity__logistics_detail, null);
    }

    @Override
    public void initData() {
        // An empty or absent order number skips the request entirely.
        mOrderSn = getIntent().getStringExtra("order_sn");
        //有订单号时请求数据
        if (!TextUtils.isEmpty(mOrderSn)) {
            // The loading animation is hidden once the server replies with a handled status.
            showLoadingAnim();
            getDataFromServer();
        } else {
            //没有订单号时显示无数据布局
            llNo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initTitleBar() {
        tbTitle.initListener(this);
    }

    //从服务器请求物流数据
    @Override
    public void getDataFromServer() {
        RequestParams params = new RequestParams();
        params.put("order_sn", mOrderSn);
        mHttpClienter.post(this, ApiUrls.shippingInfoUrl + MyApplication.getToken(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject object) {
                // Parsed with the base class's Gson instance; the status field chooses the branch
                // below.
                LogisticsInfoBean logisticsInfoBean = mGsonFormater.fromJson(object.toString(), LogisticsInfoBean.class);
                //比对状态
                switch (logisticsInfoBean.getStatus()) {
                    case 200:
                        mData = logisticsInfoBean.getData();
                        loadServerData();
                        hideLoadingAnim();
                        break;
                    //没有物流信息
                    case 9999:
                        hideLoadingAnim();
                        llNo.setVisibility(View.VISIBLE);
                        break;
                    case 4001:
                        //当前token超时
                        MyApplication.getNetToken();
                        // The loading animation stays on through the retry and is hidden only by a
                        // later 200, 9999 or failure.
                        getDataFromServer();
                        break;
                }
            }

            //失败时显示无数据布局
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject object) {
                // A failed request hides the loading animation and shows the no-data layout.
                hideLoadingAnim();
                llNo.setVisibility(View.VISIBLE);
            }
        });
    }

    //显示物流数据
    private void loadServerData() {
        try {
            // A null record list throws on size() and lands in the catch, showing the no-data
            // layout. An empty list just leaves the list without an adapter. In both cases the
            // header below is still filled in.
            mShippingList = mData.getShipping_info();
            if (mShippingList.size() > 0) {
                mAdapter = new LogisticsAdapter();
                lvContent.setAdapter(mAdapter);
            }
            //没有物流记录
        } catch (NullPointerException e) {
            llNo.setVisibility(View.VISIBLE);
        }
        // The header is shown after the record list is handled, whether or not any records exist.
        rlMsg.setVisibility(View.VISIBLE);
        ImageLoader2.display(ivLogo, mData.getLogo(), true);
        tvName.setText("物流公司：" + mData.getShipping_name());
        tvOrder.setText("运单编号：" + mData.getShipping_code());
    }

    private class LogisticsAdapter extends BaseAdapter {
        /**
         * One holder field is reused across calls; getView sets it first, then injectView and
         * injectData read it.
         */
        private ViewHolder holder;

        @Override
        public int getCount() {
            return mShippingList.size();
        }

        @Override
        public LogisticsInfoBean.ShippingInfo getItem(int position) {
            return mShippingList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only a new row is inflated and has its views looked up; a recycled row gets its
            // holder back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item__logistics, null);
                injectView(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            //导入数据
            injectData(position);
            return convertView;
        }

        //查找条目中的控件
        private void injectView(View convertView) {
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.ivDot = (ImageView) convertView.findViewById(R.id.iv_dot);
            holder.vLine = convertView.findViewById(R.id.v_line);
            // Tagging the row with its holder lets the recycle branch of getView retrieve it.
            convertView.setTag(holder);
        }

        private void injectData(int position) {
            // Reset first because a recycled row may have been the last one. Example: with 5
            // records, only position 4 hides its line.
            holder.vLine.setVisibility(View.VISIBLE);
            //最后一条不显示连接线
            if (position == getCount() - 1) {
                holder.vLine.setVisibility(View.GONE);
            }

            // Record for this position, taken from mShippingList.
            LogisticsInfoBean.ShippingInfo shippingInfo = getItem(position);

            //第一条（最新记录）高亮显示
            if (position == 0) {
                // Position 0 is the newest record and gets orange text and a red dot; a recycled row
                // gets the plain look back.
                holder.tvContent.setTextColor(getResources().getColor(R.color.lj_t_orange));
                holder.tvTime.setTextColor(getResources().getColor(R.color.lj_t_orange));
                holder.ivDot.setImageResource(R.drawable.shape__red_dot);
            } else {
                // Non-first rows get gray text and the plain dot, undoing the highlight if the row
                // was recycled from position 0.
                holder.tvContent.setTextColor(getResources().getColor(R.color.lj_normal_gray));
                holder.tvTime.setTextColor(getResources().getColor(R.color.lj_normal_gray));
                holder.ivDot.setImageResource(R.drawable.shape__verify_btn_un_enable);
            }

            holder.tvContent.setText(shippingInfo.getContext());
            holder.tvTime.setText(shippingInfo.getFtime());
        }
    }

    /**
     * Static, so it holds no reference to the activity; it only caches a row's four views.
     */
    private static class ViewHolder {
        TextView tvContent;
        TextView tvTime;
        ImageView ivDot;
        View vLine;
    }
}
