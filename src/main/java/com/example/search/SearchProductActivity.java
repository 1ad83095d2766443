/*
 * Searches products by name on the server and passes the JSON reply to PagingActivity. The
 * "is_paging" extra picks the endpoint and decides whether this screen starts PagingActivity
 * itself or only returns the result to its caller through setResult. Each button press first saves
 * the trimmed keyword at the front of a comma-separated history kept in shared preferences, then
 * sends the request. Tapping a history row fills the box and goes through the same button click.
 * The button is disabled while the text is empty or EmojiUtils reports invalid characters.
 */
package com.example.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.example.adapter.SearchProductAdapter;
import com.example.administrator.chelezai.R;
import com.example.base.BaseSecondActivity;
import com.example.bean.AllProductPartsBean;
import com.example.classify.PagingActivity;
import com.example.global.MyApplication;
import com.example.utils.ApiErrorHandler;
import com.example.utils.ApiUrls;
import com.example.utils.DialogUtils;
import com.example.utils.EmojiUtils;
import com.example.utils.SharedPrefsUtils;
import com.example.utils.UserInfoHelper;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

/**
 * 搜索产品名称
 */
public class SearchProductActivity extends BaseSecondActivity {

    @ViewInject(R.id.et_search)
    private EditText etSearch;
    @ViewInject(R.id.btn_search)
    private Button btnSearch;
    @ViewInject(R.id.lv_history)
    private ListView lvHistory;

    private SearchProductAdapter mAdapter;
    private String mSearchUrl;
    private Intent mIntent;
    /**
     * Read from the "is_paging" extra; when true, the result only goes back to the caller through
     * setResult, and "type" is not added.
     */
    private boolean mIsPagging;
    /**
     * Passed on to PagingActivity only on the path where this screen starts it, that is, when not
     * paging.
     */
    private String mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 界面打开时总是显示软键盘
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        );
    }

    @Override
    public View initView() {
        return getLayoutInflater().inflate(R.layout.activity__search, null);
    }

    @Override
    public void initData() {
        // The adapter is handed the list view itself as well as the context.
        mAdapter = new SearchProductAdapter(lvHistory, this, -1);
        lvHistory.setAdapter(mAdapter);

        mIsPagging = getIntent().getBooleanExtra("is_paging", false);

        // 子类型 轮胎、机油等
        mType = getIntent().getStringExtra("type");

        // The paging flag picks between two product endpoints; the chosen URL is used for every
        // search from this screen, including retries.
        if (mIsPagging) {
            mSearchUrl = ApiUrls.allPartProductUrl;
        } else {
            mSearchUrl = ApiUrls.allProductListUrl;
        }
    }

    @Override
    public void initListener() {
        // 历史记录
        lvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchKeywordItem item = (SearchKeywordItem) mAdapter.getItem(position);

                etSearch.setText(item.getKeyword());
                // Moves the cursor to the end of the filled-in keyword, so further typing appends
                // to it.
                etSearch.setSelection(etSearch.getText().length());

                // Reuses the button's click handler, so a history search also shows the loading
                // dialog and moves the keyword to the front of the history.
                btnSearch.performClick();
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs before validation, so the history list updates even when the text
                // contains characters that disable the button.
                mAdapter.performFiltering(s);
                if (EmojiUtils.containsInvalidChars(s.toString())) {
                    btnSearch.setEnabled(false);
                } else {
                    // 没有输入内容时
                    if (s.length() == 0) {
                        btnSearch.setEnabled(false);
                    } else {
                        btnSearch.setEnabled(true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 搜索按钮
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 搜索产品
                DialogUtils.showLoading(SearchProductActivity.this);

                // 保存历史记录
                saveSearchHistory();

                // History is saved before the request is sent, so the keyword is recorded whether
                // or not the search succeeds.
                searchProduct();
            }
        });
    }

    /**
     * 搜索产品
     */
    private void searchProduct() {
        RequestParams params = new RequestParams();

        // 登录使用
        if (MyApplication.isLogin()) {
            // user_id is sent only for a logged-in user; anonymous searches omit it.
            params.put("user_id", UserInfoHelper.getUserId());
        }

        // Every search asks for page 1; later pages are not requested here.
        params.put("pageNum", "1");
        // The untrimmed box text is sent, while the history and the "search_product" extra both
        // use the trimmed text.
        params.put("product_name", etSearch.getText().toString());

        // The token is appended to the endpoint URL rather than sent as a parameter.
        mHttpClienter.post(mSearchUrl + MyApplication.getToken(),
                params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        AllProductPartsBean parts = mGsonFormater.fromJson(response.toString(),
                                AllProductPartsBean.class);

                        // The status comes from the parsed body, not from the HTTP status code, so
                        // an HTTP success can still take the error branch.
                        switch (parts.getStatus()) {
                            case 200:
                                // 搜索名称
                                String name = etSearch.getText().toString().trim();
                                // The intent is built in both modes; in paging mode it is never
                                // started and only carries the result back to the caller.
                                mIntent = new Intent(getApplicationContext(), PagingActivity.class);
                                mIntent.putExtra("search_result", response.toString());
                                mIntent.putExtra("search_product", name);

                                if (!mIsPagging) {
                                    mIntent.putExtra("type", mType);
                                    startActivity(mIntent);
                                }

                                // Set in both modes, so the caller gets RESULT_OK with the raw
                                // JSON under "search_result" even when this screen has also
                                // started PagingActivity.
                                setResult(RESULT_OK, mIntent);
                                finish();

                                break;
                            // On status 4001 it requests a new token and sends the same search
                            // again, reading the box text once more.
                            case 4001:
                                // token失效
                                MyApplication.getNetToken();
                                searchProduct();
                                break;
                            default:
                                // 错误提示处理
                                ApiErrorHandler.showErrorMessage(parts.getStatus());
                                break;
                        }

                        // Runs after every status branch, including the retry branch.
                        DialogUtils.dismissLoading();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                        // 请求失败时关闭加载框
                        DialogUtils.dismissLoading();
                    }
                });
    }

    /**
     * 保存搜索记录
     */
    private void saveSearchHistory() {
        // Trimmed first, so whitespace-only input counts as empty and nothing is saved.
        String keyword = etSearch.getText().toString().trim();

        // 输入值不为空
        if (!TextUtils.isEmpty(keyword)) {
            // 拿到源数据并分割成字符串数组
            String[] strings = SharedPrefsUtils.getString("search_history", "")
                    .split(",");

            //  用数组构造一个集合
            ArrayList<String> histories = new ArrayList<>(Arrays.asList(strings));

            // 判断输入的值和集合中的元素是否重复 重复的话删除后添加到第0个位置
            if (histories.size() > 0) {
                // Only the first equal entry is removed, after which the loop stops; with ["a",
                // "b"] and keyword "b", index 1 is removed, leaving ["a"].
                for (int i = 0; i < histories.size(); i++) {
                    if (keyword.equals(histories.get(i))) {
                        histories.remove(i);
                        break;
                    }
                }

                // The keyword goes to index 0, so the newest search comes first; continuing the
                // example, the list becomes ["b", "a"].
                histories.add(0, keyword);
            }

            // 重新保存
            if (histories.size() > 0) {
                StringBuilder sb = new StringBuilder();

                for (int i = 0; i < histories.size(); i++) {
                    // Each entry gets a trailing comma, so ["b", "a"] is stored as "b,a,", which
                    // the next read splits back into two entries.
                    sb.append(histories.get(i) + ",");
                }

                SharedPrefsUtils.putString("search_history", sb.toString());

            } else {
                SharedPrefsUtils.putString("search_history", keyword + ",");
            }
        }
    }
}
