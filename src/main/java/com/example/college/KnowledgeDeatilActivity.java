/*
 * Shows one article as HTML in a web view and lets the user share it. There are two entry paths:
 * with an id extra it fetches the article from the server and fills the page in setroadcastBData,
 * and without one it renders the html extra directly and takes its share data from the data extra.
 * Both paths rewrite root-relative image sources to absolute server URLs, wrap the body in one
 * centered paragraph, and start saveImage to store the share image. The title bar's right button
 * passes the matching four-item list to ShareActivity.
 */
package com.example.college;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.example.administrator.chelezai.R;
import com.example.base.BaseSecondActivity;
import com.example.bean.EncyclopediaDetailBean;
import com.example.global.MyApplication;
import com.example.share.ShareActivity;
import com.example.utils.ApiUrls;
import com.example.utils.ShareUtils;
import com.example.utils.ToastUtils;
import com.example.utils.WebViewSettings;
import com.example.view.ProgressWebView;
import com.example.view.TitleBar;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class KnowledgeDeatilActivity extends BaseSecondActivity {

    @ViewInject(R.id.wv_container)
    private ProgressWebView wvContainer;
    private EncyclopediaDetailBean mBean;
    private String mTitle;
    private String mId;
    private String mImage;
    private String mContent;
    private String mSourceUrl;
    private String mTitle2;
    /**
     * Share data from the list screen, in the order source URL, title, content, image, so index 3
     * is the image path.
     */
    private ArrayList<String> mDataList1;
    /**
     * Share data built from the server response in the same four-slot order as mDataList1.
     */
    private ArrayList mDataList2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View initView() {
        return getLayoutInflater().inflate(R.layout.activity__webview, null);
    }

    @Override
    public void initData() {
        WebViewSettings.init(wvContainer);
        //传递过来的Id
        mId = getIntent().getStringExtra("id");
        //判断是否有id
        if (mId != null) {//属于广播消息
            getDataFromServer();
        } else {
            //直接将传递过来的html加载出来
            String html = getIntent().getStringExtra("html");
            //保存传递过来的数据，供分享使用
            mDataList1 = getIntent().getStringArrayListExtra("data");
            //将图片的相对路径转为绝对路径
            while (html.contains("src=\"/")) {
                html = html.replace("src=\"/", "src=\"" + MyApplication.SERVER_URL + "/");
            }
            // The existing centered paragraph tags are removed so that the whole body can be
            // wrapped in a single centered paragraph below without nesting.
            html = html.replace("<p style=\"text-align: center;\">", "").replace("</p>", "");
            // Using the server address as the base URL lets links that remain relative resolve
            // against the server.
            wvContainer.loadDataWithBaseURL(MyApplication.SERVER_URL, "<p style=\"text-align: center;\">" + html + "</p>", "text/html", "utf-8", null);
            //执行线程
            saveImage();
        }
    }

    //保存图片到本地
    private void saveImage() {
        // ShareUtils.saveShareImage is called on a new thread so it runs off the main thread.
        new Thread() {
            @Override
            public void run() {
                String image = null;
                String image2 = null;
                if (mDataList1 != null) {
                    // Index 3 is the image slot of the list that KnowledgeListActivity builds.
                    image = mDataList1.get(3);
                } else {
                    image2 = mImage;
                }

                // The path is chosen by mId, as in initData; with an id, the image comes from
                // mImage, which setroadcastBData fills before it calls this method.
                if (mId == null) {//从保养知识或者百科界面过来的
                    ShareUtils.saveShareImage(getApplication(), MyApplication.SERVER_URL + image);
                } else {//从广播过来的
                    ShareUtils.saveShareImage(getApplication(), MyApplication.SERVER_URL + image2);
                }

            }
        }.start();
    }

    @Override
    public void initTitleBar() {
        tbTitle.initListener(this);
        //获取标题
        mTitle = getIntent().getStringExtra("title");
        // The title extra is optional; on the server path the title is set later from the
        // response.
        if (mTitle != null) {
            tbTitle.setTitleText(mTitle);
        }
        //设置分享图片
        tbTitle.setRightRes(R.mipmap.college_share);
        tbTitle.setOnRightClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void action() {
                mIntent = new Intent(KnowledgeDeatilActivity.this, ShareActivity.class);
                // Chooses the share list by the same mId test; mDataList2 is only filled once the
                // server response has been handled.
                if (mId != null) {//从广播过来的
                    //传递分享数据源
                    mIntent.putStringArrayListExtra("data", mDataList2);
                } else {//从保养知识或者百科界面过来的
                    //传递分享数据源
                    mIntent.putStringArrayListExtra("data", mDataList1);
                }
                startActivity(mIntent);
                //取消动画
                overridePendingTransition(0, 0);
            }
        });
    }

    @Override
    public void getDataFromServer() {
        RequestParams params = new RequestParams();
        params.add("id", mId);
        mHttpClienter.get(ApiUrls.schoolDetailUrl + MyApplication.getToken(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                mBean = mGsonFormater.fromJson(response.toString(), EncyclopediaDetailBean.class);
                // Status 200 fills the page, 4001 fetches a new token and repeats the request, and
                // other statuses leave the page as it is.
                switch (mBean.getStatus()) {
                    case 200:
                        setroadcastBData();
                        break;
                    case 4001://token过期
                        MyApplication.getNetToken();
                        getDataFromServer();
                        break;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                ToastUtils.showToast("加载失败");
            }
        });
    }

    //设置广播的数据
    private void setroadcastBData() {
        // The image field is cast to String, so the parsed value must be a string or null.
        mImage = (String) mBean.getData().getImage();
        mContent = mBean.getData().getContent();
        mSourceUrl = mBean.getData().getSource_url();
        mTitle2 = mBean.getData().getTitle();
        String html = mBean.getData().getContent();
        System.out.println("广播的html=" + html);
        // A null content skips the rewriting of image paths and tags.
        if (html != null) {
            //将图片的相对路径转为绝对路径
            while (html.contains("src=\"/")) {
                html = html.replace("src=\"/", "src=\"" + MyApplication.SERVER_URL + "/");
            }
            html = html.replace("<p style=\"text-align: center;\">", "").replace("</p>", "");
        }
        wvContainer.loadDataWithBaseURL(MyApplication.SERVER_URL, "<p style=\"text-align: center;\">" + html + "</p>", "text/html", "utf-8", null);
        tbTitle.setTitleText(mTitle2);
        //保存传递过来的数据，供分享使用
        mDataList2 = new ArrayList();
        mDataList2.add(mSourceUrl);
        mDataList2.add(mTitle2);
        mDataList2.add(mContent);
        mDataList2.add(mImage);
        //保存图片
        saveImage();
    }
}
