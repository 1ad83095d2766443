/*
 * Shows a paged list of videos of one type, fetched from the server and displayed through a quick
 * adapter. A refresh clears the list and requests page 1, while a load-more pull requests the page
 * after the one last received, until that page equals the page count. Each successful response is
 * stored in mData and its videos are appended to mVideoList, the same list the adapter was built
 * on, so that list is only cleared and appended to, never replaced. Tapping a row opens
 * VideoDetailActivity with that row's video.
 */
package com.example.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.example.administrator.chelezai.R;
import com.example.base.BaseSecondActivity;
import com.example.bean.VideoListBean;
import com.example.global.MyApplication;
import com.example.utils.ToastUtils;
import com.example.utils.ApiUrls;
import com.example.utils.ImageLoader2;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 视频列表Activity
 */
public class VideoListActivity extends BaseSecondActivity {

    /**
     * Backing list shared with mAdapter; it is cleared on refresh and grown on each page, and
     * keeping the same instance is what lets the adapter see the new rows.
     */
    private List<VideoListBean.DataEntity.Video_listEntity> mVideoList = new ArrayList<>();
    private VideoAdapter mAdapter;
    /**
     * Data of the most recent successful page; its page number and page count decide whether
     * load-more asks for another page, and it stays null until the first page arrives.
     */
    private VideoListBean.DataEntity mData;
    private String mVideoType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts a refresh right after creation, so page 1 is requested without a pull gesture.
        mdContainer.autoRefresh();
    }

    @Override
    public View initView() {
        View view = getLayoutInflater().inflate(R.layout.activity__video_list, null);

        return view;
    }

    //注册事件总线
    @Override
    protected void registEventBus() {
        EventBus.getDefault().register(this);
    }

    //注销事件总线
    @Override
    protected void unRegistEventBus() {
        EventBus.getDefault().unregister(this);
    }

    //订阅总线方法
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(String event) {
        // Only the exact string "unNetWork" reveals the failure view; any other string event is
        // ignored.
        if (event.equals("unNetWork")) {
            llFailure.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {
        // The type extra is sent unchanged as the "type" request parameter for every page.
        mVideoType = getIntent().getStringExtra("video_type");
        mAdapter = new VideoAdapter(R.layout.item__video, mVideoList);
    }

    @Override
    public void initListener() {
        mdContainer.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Old rows are dropped and the adapter told before the request, so stale rows do
                // not stay on screen while page 1 loads.
                mVideoList.clear();
                mAdapter.notifyDataSetChanged();
                getDataFromServer(1);

            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // Before any page has loaded there is no page number to continue from, so the
                // load-more indicator is simply closed.
                if (mData == null) {
                    mdContainer.finishRefreshLoadMore();
                    return;
                }
                // The page number arrives as a string and is parsed: with page "2" of 5 the next
                // request is for page 3, while with page "5" of 5 a toast is shown and no request
                // is made.
                int page = Integer.parseInt(mData.getPage());
                if (page == mData.getPageCount()) {
                    ToastUtils.showToast("\u6ca1\u6709\u66f4\u591a\u7cbe\u5f69\u89c6\u9891\u4e86\u5662");
                    mdContainer.finishRefreshLoadMore();
                } else {
                    getDataFromServer((page + 1));
                }
            }
        });

        mAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The position indexes mVideoList directly, which holds because the adapter
                // renders that same list.
                VideoListBean.DataEntity.Video_listEntity video = mVideoList.get(position);
                mIntent = new Intent(getApplicationContext(), VideoDetailActivity.class);
                mIntent.putExtra("video_data", video);
                startActivity(mIntent);
            }
        });
    }

    @Override
    public void initTitleBar() {
        tbTitle.initListener(this);
    }

    @Override
    public void getDataFromServer(int page) {
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("type", mVideoType);
        // The token is appended to the URL itself, while page and type travel as request
        // parameters.
        mHttpClienter.get(ApiUrls.videoListUrl + MyApplication.getToken(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                VideoListBean data = mGsonFormater.fromJson(response.toString(), VideoListBean.class);
                switch (data.getStatus()) {
                    case 200:
                        // mData is replaced before the rows are appended, so a later load-more
                        // reads this page's number and page count.
                        mData = data.getData();
                        try {
                            loadServerData();
                        } catch (NullPointerException e) {
                            llNo.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 4001:
                        // For 4001, a new token is fetched and the same page is requested again.
                        MyApplication.getNetToken();
                        getDataFromServer(page);
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject response) {
                // A failed request closes both indicators so neither spinner keeps running.
                mdContainer.finishRefresh();
                mdContainer.finishRefreshLoadMore();
            }


        });
    }

    private void loadServerData() {
        for (VideoListBean.DataEntity.Video_listEntity video : mData.getVideo_list()) {
            mVideoList.add(video);
        }

        // Page 1 attaches the adapter to the list view; later pages only notify, since the adapter
        // is already attached and the new rows are already in mVideoList.
        if (mData.getPage().equals("1")) {
            lvContent.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        mdContainer.finishRefresh();
        mdContainer.finishRefreshLoadMore();
    }

    private class VideoAdapter extends BaseQuickAdapter<VideoListBean.DataEntity.Video_listEntity> {

        public VideoAdapter(int layoutResId, List<VideoListBean.DataEntity.Video_listEntity> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder viewHolder, VideoListBean.DataEntity.Video_listEntity item) {
            viewHolder.setText(R.id.tv_video, item.getTitle());
            // Backslashes are stripped from the image URL, so "a\/b.jpg" becomes "a/b.jpg" before
            // it is loaded.
            String url = item.getImageurl().replace("\\", "");
            ImageLoader2.display((ImageView) viewHolder.getView(R.id.iv_video), url, true);
        }
    }
}
