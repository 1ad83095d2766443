/*
 * Lists maintenance or encyclopedia articles in a two-column grid, chosen by the type extra, with
 * pull-to-refresh, load-more and an empty-state image. A refresh clears mArticleList and requests
 * page 1. getDataFromServer sends the type and page, stores the response data in mData, and
 * loadServerData appends the articles and attaches or refreshes the adapter. Tapping an article
 * passes its HTML, title and a four-item share list to KnowledgeDeatilActivity, and an EventBus
 * string event can show the failure layout.
 */
package com.example.college;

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
import com.example.bean.EncyclopediaBean;
import com.example.global.MyApplication;
import com.example.utils.ApiUrls;
import com.example.utils.ImageLoader2;
import com.example.utils.ToastUtils;
import com.example.view.GridSpacingItemDecoration;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

/**
 * 保养知识和汽车百科
 */
public class KnowledgeListActivity extends BaseSecondActivity {

    @ViewInject(R.id.iv_no)
    private ImageView ivNo;
    private KnowLedgeAdapter mAdapter;
    /**
     * Shared with mAdapter, which renders this list; it grows page by page and is emptied only on
     * refresh.
     */
    private ArrayList<EncyclopediaBean.DataBean.ArticleListBean> mArticleList = new ArrayList<>();
    private String mType;
    /**
     * Data of the last received page, holding page as a string and pageCount as a number; it stays
     * null until a first successful response.
     */
    private EncyclopediaBean.DataBean mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Triggers the refresh listener from initListener, which requests page 1.
        mdContainer.autoRefresh();
    }

    @Override
    public View initView() {
        return getLayoutInflater().inflate(R.layout.activity__knowledge, null);
    }

    @Override
    protected void registEventBus() {
        // Overrides the base class hook so that this screen receives EventBus events while it is
        // registered; unRegistEventBus undoes the registration.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void unRegistEventBus() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(String event) {
        // Only the "unNetWork" string shows the failure layout; other strings are ignored, and
        // nothing here hides the layout again.
        if (event.equals("unNetWork")) {
            llFailure.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {
        //设置item的间距
        lvContent.addItemDecoration(new GridSpacingItemDecoration(2, 5, false));
        // The adapter exists from this point but is attached to the grid only when a page 1 with
        // articles arrives.
        mAdapter = new KnowLedgeAdapter(R.layout.item__knowledge, mArticleList);
    }

    @Override
    public void initTitleBar() {
        tbTitle.initListener(this);
        //判断是从保养还是百科进入的
        Intent intent = getIntent();
        mType = intent.getStringExtra("type");
        // Any value other than "1" is treated as encyclopedia, and the same string is sent as the
        // type request parameter.
        if (mType.equals("1")) {//保养
            tbTitle.setTitleText("保养");
            //设置暂无信息的图片
            ivNo.setImageResource(R.mipmap.no_maintenance);
        } else {//百科
            tbTitle.setTitleText("百科");
            ivNo.setImageResource(R.mipmap.no_encyclopedia);
        }
    }

    @Override
    public void initListener() {
        //知识列表的item点击事件
        mAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //传递html数据到下一个界面
                EncyclopediaBean.DataBean.ArticleListBean bean = mArticleList.get(position);
                String mHtml = bean.getContent();
                //将图片的相对路径转为绝对路径
                while (mHtml.contains("src=\"/")) {
                    mHtml = mHtml.replace("src=\"/", "src=\"" + MyApplication.SERVER_URL + "/");
                }
                mIntent = new Intent(getApplicationContext(), KnowledgeDeatilActivity.class);
                System.out.println("bean" + bean.getArticle_id());
                mIntent.putExtra("html", mHtml);
                //保存传递过来的数据，供分享使用
                ArrayList<String> mDataList = new ArrayList<>();
                mDataList.add(bean.getSource_url());
                mDataList.add(bean.getTitle());
                mDataList.add(bean.getContent());
                mDataList.add(bean.getImage());
                mIntent.putExtra("title", bean.getTitle());
                mIntent.putStringArrayListExtra("data", mDataList);
                startActivity(mIntent);
            }
        });
        //下拉刷新和上拉加载
        mdContainer.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // The list is cleared before page 1 so that loadServerData, which only appends,
                // starts from an empty list.
                mArticleList.clear();
                mAdapter.notifyDataSetChanged();
                getDataFromServer(1);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // page arrives as a string and pageCount as a number. For example, page "2" with
                // pageCount 4 requests 3, while page "4" shows the toast. Before the first page has
                // loaded, mData is null and the load-more just ends.
                if (mData == null) {
                    mdContainer.finishRefreshLoadMore();
                    return;
                }
                int nowPager = Integer.parseInt(mData.getPage());
                if (nowPager != mData.getPageCount()) {
                    getDataFromServer(nowPager + 1);
                } else {
                    ToastUtils.showToast("亲，没有更多了");
                    mdContainer.finishRefreshLoadMore();//结束加载
                }

            }
        });
    }

    @Override
    public void getDataFromServer(final int page) {
        RequestParams params = new RequestParams();
        // mType is read from the intent in initTitleBar, so that method must have run before the
        // first request.
        params.put("type", mType);
        params.put("page", page);

        mHttpClienter.get(ApiUrls.encyclopediaUrl + MyApplication.getToken(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                EncyclopediaBean mBean = mGsonFormater.fromJson(response.toString(), EncyclopediaBean.class);
                switch (mBean.getStatus()) {
                    case 200:
                        mData = mBean.getData();
                        System.out.println("response=" + response.toString());
                        // The same list as mData.getArticle_list(), taken from the response that
                        // was just stored.
                        ArrayList<EncyclopediaBean.DataBean.ArticleListBean> list = mBean.getData().getArticle_list();
                        loadServerData(list);//加载服务器数据
                        break;
                    // Requests a new token and resends the same page.
                    case 4001:
                        MyApplication.getNetToken();
                        getDataFromServer(page);
                        break;
                    // Other statuses stop both spinners without a message and leave the list as it
                    // was.
                    default:
                        mdContainer.finishRefresh();
                        mdContainer.finishRefreshLoadMore();
                        break;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

                // Any failure ends the refresh and load-more spinners.
                mdContainer.finishRefresh();
                mdContainer.finishRefreshLoadMore();
            }
        });
    }

    //加载服务器数据
    private void loadServerData(ArrayList<EncyclopediaBean.DataBean.ArticleListBean> list) {
        // Articles are appended after any already loaded, so the items of page 2 follow those of
        // page 1.
        for (EncyclopediaBean.DataBean.ArticleListBean bean : list) {
            mArticleList.add(bean);
        }
        //将知识显示到界面
        if (list.size() > 0) {
            // A page value of "1" parses to 1 and attaches the adapter; later pages only notify
            // it, since it already holds mArticleList.
            if (Integer.parseInt(mData.getPage()) == 1) {
                lvContent.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }
            //结束刷新
            mdContainer.finishRefresh();
            mdContainer.finishRefreshLoadMore();

        } else {
            llNo.setVisibility(View.VISIBLE);
            mdContainer.finishRefresh();
            mdContainer.finishRefreshLoadMore();
        }

    }

    /**
     * 自定义适配器
     */
    private class KnowLedgeAdapter extends BaseQuickAdapter<EncyclopediaBean.DataBean.ArticleListBean> {

        public KnowLedgeAdapter(int layoutResId, List<EncyclopediaBean.DataBean.ArticleListBean> data) {
            super(layoutResId, data);
        }

        /**
         * Binds the title and preview image for one article; the content is used only when the
         * item is tapped.
         */
        @Override
        protected void convert(BaseViewHolder helper, EncyclopediaBean.DataBean.ArticleListBean item) {
            //显示名称
            helper.setText(R.id.tv_title, item.getTitle());
            //显示图片
            ImageLoader2.display((ImageView) helper.getView(R.id.iv_preview), item.getImage(), false);
        }
    }

}
