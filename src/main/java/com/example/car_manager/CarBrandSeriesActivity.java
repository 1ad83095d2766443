/*
 * Shows the car series of one brand, grouped, using the brand_id, name and logo_url extras from
 * the starting intent. getDataFromServer posts brand_id with the session token; on status 200 each
 * returned group is added to mDataList and the grouped adapter is set on lvContent, and on 4001
 * the token is refreshed and the request sent again. Each group row holds a nested ListView of its
 * series, and tapping one opens CarSeriesTypeActivity for a result. When that screen returns
 * RESULT_OK, this one also returns RESULT_OK and finishes, so the result passes back to whatever
 * started it. A failed request is retried on the next onResume.
 */
package com.example.car_manager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.chelezai.R;
import com.example.base.BaseSecondActivity;
import com.example.bean.CarBrandSeriesBean;
import com.example.global.MyApplication;
import com.example.utils.ApiUrls;
import com.example.utils.ImageLoader2;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

/**
 * Description 车辆品牌车系二级列表
 */
public class CarBrandSeriesActivity extends BaseSecondActivity {
    @ViewInject(R.id.iv_preview)
    private ImageView ivPreview;
    @ViewInject(R.id.tv_brand_series)
    private TextView tvBrandSeries;
    private String brandId;
    private String name;
    private String mLogoUrl;
    /**
     * Backing list shared by reference with mAdapter; responses append to it, so the adapter shows
     * whatever has been added.
     */
    private List<CarBrandSeriesBean.DataEntity> mDataList = new ArrayList<>();
    private CarSeriesAdapter mAdapter;
    /**
     * Tags the CarSeriesTypeActivity launch so onActivityResult can recognise its result.
     */
    private final int REQUEST_SERIES_TYPE_CODE = 1001;
    // Set when the series request fails; the request is sent again on the next resume.
    private boolean mSeriesLoadFailed;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request posts brandId, so initData must already have read the intent by this point,
        // during super.onCreate.
        getDataFromServer();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before resending, so a new failure sets it again and the next resume
        // retries once more.
        if (mSeriesLoadFailed) {
            mSeriesLoadFailed = false;
            getDataFromServer();
        }
    }
    @Override
    public View initView() {
        return getLayoutInflater().inflate(R.layout.activity__car_brand_series,null);
    }
    @Override
    public void initTitleBar() {
       tbTitle.initListener(this);
    }
    @Override
    public void initData() {
        brandId = getIntent().getStringExtra("brand_id");
        name = getIntent().getStringExtra("name");
        mLogoUrl = getIntent().getStringExtra("logo_url");
        tvBrandSeries.setText(name);
        ImageLoader2.display(ivPreview, mLogoUrl, false);
        // Created here but only attached to lvContent after the first successful response.
        mAdapter = new CarSeriesAdapter(R.layout.item__car_brand_series, mDataList);
    }
    @Override
    public void getDataFromServer() {
        RequestParams params = new RequestParams();
        params.add("brand_id",brandId);
        // The token is appended to the URL rather than sent as a parameter.
        mHttpClienter.post(ApiUrls.carBrandToSeriesUrl + MyApplication.getToken(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                CarBrandSeriesBean bean = mGsonFormater.fromJson(response.toString(), CarBrandSeriesBean.class);
                switch (bean.getStatus()) {
                    case 200:
                        // Groups are appended in server order, and each group keeps its own series
                        // list for the nested view.
                        for (CarBrandSeriesBean.DataEntity entity : bean.getData()) {
                            mDataList.add(entity);
                        }
                        lvContent.setAdapter(mAdapter);
                        break;
                    // 4001 is handled by calling getNetToken and then sending the same request
                    // again straight away; other statuses are ignored.
                    case 4001:
                        MyApplication.getNetToken();
                        getDataFromServer();
                        break;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // No message is shown; the retry waits for the next onResume.
                mSeriesLoadFailed = true;
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the series-type request is handled, and only RESULT_OK; a cancelled pick leaves
        // this screen open so another series can be chosen.
        switch (requestCode) {
            case REQUEST_SERIES_TYPE_CODE:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }
    /**
     * Cached in each child row's tag so recycled rows skip findViewById.
     */
    private static class ChildViewHolder {
        TextView tvName;
    }
    /**
     * Plain adapter for the series inside one group; item ids are simply list positions.
     */
    private class SeriesChildAdapter extends BaseAdapter {
        private List<CarBrandSeriesBean.DataEntity.SeriesEntity> childList;
        SeriesChildAdapter(List<CarBrandSeriesBean.DataEntity.SeriesEntity> list) {
            childList = list;
        }
        @Override
        public int getCount() {
            return childList.size();
        }
        @Override
        public CarBrandSeriesBean.DataEntity.SeriesEntity getItem(int position) {
            return childList.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChildViewHolder viewHolder;
            // A null convertView means a new row is inflated and its holder attached; otherwise
            // the recycled row's holder is reused.
            if (convertView == null) {
                convertView = View.inflate(CarBrandSeriesActivity.this, R.layout.item__series_child, null);
                viewHolder = new ChildViewHolder();
                viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ChildViewHolder) convertView.getTag();
            }
            CarBrandSeriesBean.DataEntity.SeriesEntity entity = childList.get(position);
            viewHolder.tvName.setText(entity.getName());
            return convertView;
        }
    }
    /**
     * Binds one row per group: the group label plus a nested ListView of that group's series.
     */
    private class CarSeriesAdapter extends BaseQuickAdapter<CarBrandSeriesBean.DataEntity> {
        public CarSeriesAdapter(int layoutResId, List<CarBrandSeriesBean.DataEntity> data) {
            super(layoutResId, data);
        }
        @Override
        protected void convert(BaseViewHolder holder, final CarBrandSeriesBean.DataEntity item) {
            holder.setText(R.id.tv_name, item.getGroup());
            ListView lvSeries = holder.getView(R.id.lv_series);
            // A new child adapter and click listener are set on every bind, because rows are
            // recycled across groups.
            lvSeries.setAdapter(new SeriesChildAdapter(item.getSeries()));
            lvSeries.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes the same list given to SeriesChildAdapter, so the
                    // tapped row and the entity match.
                    CarBrandSeriesBean.DataEntity.SeriesEntity entity = item.getSeries().get(position);
                    Intent intent = new Intent(CarBrandSeriesActivity.this, CarSeriesTypeActivity.class);
                    intent.putExtra("series_id", entity.getId());
                    intent.putExtra("logo_url", mLogoUrl);
                    intent.putExtra("name", name);
                    intent.putExtra("series_name", entity.getName());
                    // The vin extra is passed on unchanged from this activity's own intent and may
                    // be null.
                    intent.putExtra("vin", getIntent().getStringExtra("vin"));
                    startActivityForResult(intent, REQUEST_SERIES_TYPE_CODE);
                }
            });
        }
    }
}
