/*
 * Shows the top-level product categories in a grid and routes a tap either to the car-parts screen
 * or to a product list. onCreate shows a loading animation and requests the categories with
 * is_part 0. A 200 response stores the data and the id of the parts category, and loadServerData
 * then builds the adapter. Each row's click listener compares the tapped category_id with that
 * stored id to pick the target activity. A "unNetWork" event from the default EventBus shows the
 * failure layout.
 */
package com.example.classify;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.chelezai.R;
import com.example.base.BaseSecondActivity;
import com.example.bean.GetFatherClassify;
import com.example.global.MyApplication;
import com.example.search.SearchProductActivity;
import com.example.utils.ApiErrorHandler;
import com.example.utils.ApiUrls;
import com.example.utils.ImageLoader2;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ClassifyActivity extends BaseSecondActivity {

    @ViewInject(R.id.gv_container)
    private GridView gvContainer;
    private ClassifyAdapter mAdapter;
    /**
     * Stays null until the first successful response, which is why getCount and getItem check for
     * null.
     */
    private List<GetFatherClassify.DataBean.AllClassifyBean> mClassifyList;
    private GetFatherClassify.DataBean mData;
    /**
     * Assigned before the adapter is set in loadServerData, so it is already known by the time any
     * row can be clicked.
     */
    private String mPartClassifyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loading animation stays up until the request succeeds, returns an error status or
        // fails.
        showLoadingAnim();
        getDataFromServer();
    }

    @Override
    public View initView() {
        return getLayoutInflater().inflate(R.layout.activity__classify, null);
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
     * Subscribes to every String posted on the bus and handles it on the main thread; any string
     * other than "unNetWork" is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(String event) {
        if (event.equals("unNetWork")){
            llFailure.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initTitleBar() {
        tbTitle.initListener(this);
        tbTitle.setTitleText("分类");
    }

    @Event(R.id.iv_search_product)
    private void searchProductClick(View view) {
        mIntent = new Intent(this, SearchProductActivity.class);
        mIntent.putExtra("type", "classify");
        mIntent.putExtra("is_part", false);
        startActivity(mIntent);
    }

    @Override
    public void getDataFromServer() {

        RequestParams params = new RequestParams();
        // Sent as the number 0, while CarPartsActivity posts whatever string it received in its
        // "is_part" extra.
        params.put("is_part", 0);
        mHttpClienter.post(ApiUrls.fatherClassifyUrl + MyApplication.getToken(), params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                GetFatherClassify getFatherClassify =
                        mGsonFormater.fromJson(response.toString(), GetFatherClassify.class);

                switch (getFatherClassify.getStatus()) {
                    case 200:
                        // Kept in a field so that loadServerData can read the category list from
                        // it.
                        mData = getFatherClassify.getData();
                        mPartClassifyId = mData.getPartClassifyId();
                        loadServerData();
                        break;
                    // The loading animation stays visible during the retry and is hidden only when
                    // a later response or failure reaches another branch.
                    case 4001:
                        // fetch a new token and retry
                        MyApplication.getNetToken();
                        getDataFromServer();
                        break;
                    default:
                        ApiErrorHandler.showErrorMessage(getFatherClassify.getStatus());
                        hideLoadingAnim();
                        break;
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                          JSONObject errorResponse) {
                hideLoadingAnim();
                llFailure.setVisibility(View.VISIBLE);
            }
        });
    }

    private void loadServerData() {
        // Replaces the list with the one from the response, and a new adapter is created each time
        // data arrives.
        mClassifyList = mData.getAllClassify();
        mAdapter = new ClassifyAdapter();
        gvContainer.setAdapter(mAdapter);
        hideLoadingAnim();
    }

    /**
     * Caches a row's two child views; it is stored as the row's tag, so recycled rows skip the
     * view lookups.
     */
    private static class ItemHolder {
        ImageView image;
        TextView name;
    }

    private class ClassifyAdapter extends BaseAdapter {
        /**
         * Shared across getView calls, so injectData, which reads this field, must run after
         * getView has assigned the holder for the current row.
         */
        private ItemHolder holder;
        /**
         * Reused for every click and overwritten each time, so it only ever holds the most recent
         * target.
         */
        private Intent intent = null;

        @Override
        public int getCount() {
            // Reports zero rows before data has loaded, so a grid attached early would show
            // nothing.
            return mClassifyList == null ? 0 : mClassifyList.size();
        }

        @Override
        public Object getItem(int position) {
            return mClassifyList == null ? null : mClassifyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no separate ids, so the position is used as the id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;

            // A new row is inflated and tagged with a fresh holder, while a recycled row gets back
            // the holder that injectView stored as its tag.
            if (convertView == null) {
                view = View.inflate(ClassifyActivity.this, R.layout.item__classify, null);
                holder = new ItemHolder();
                injectView(view, holder);
            } else {
                view = convertView;
                holder = (ItemHolder) view.getTag();
            }
            // The listener is installed on every bind, because a recycled row may previously have
            // shown a different position and the listener captures the position.
            injectListener(view, position);
            injectData(position);
            return view;
        }

        private void injectData(int position) {
            GetFatherClassify.DataBean.AllClassifyBean allClassifyBean =
                    mClassifyList.get(position);
            ImageLoader2.display(holder.image, allClassifyBean.getImage(), false);
            holder.name.setText(allClassifyBean.getName());
        }

        private void injectListener(View view, final int position) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For example, if the parts category id is "5" and the tapped item's
                    // category_id is "5", CarPartsActivity opens with is_part "1", and any other
                    // id opens ProductListActivity.
                    if (mPartClassifyId.equals(mClassifyList.get(position).getCategory_id())) {
                        intent = new Intent(getApplicationContext(), CarPartsActivity.class);
                        intent.putExtra("is_part", "1");
                    } else {
                        intent = new Intent(getApplicationContext(), ProductListActivity.class);
                    }
                    // Both branches get the tapped category_id, and only the car-parts branch also
                    // gets is_part.
                    intent.putExtra("category_id", mClassifyList.get(position).getCategory_id());
                    startActivity(intent);
                }
            });
        }

        /**
         * The tag set here is what the recycled-view branch of getView casts back to ItemHolder.
         */
        private void injectView(View view, ItemHolder holder) {
            holder.image = (ImageView) view.findViewById(R.id.iv_preview);
            holder.name = (TextView) view.findViewById(R.id.tv_classify);
            view.setTag(holder);
        }
    }
}
