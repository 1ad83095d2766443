/*
 * Lets the user find a car brand by name within a brand list that the caller passes in under
 * "brand_data", and opens CarBrandSeriesActivity for a brand whose name equals the typed or tapped
 * text. Typing filters the list rows through the adapter and enables the search button only when
 * there is text. Tapping a row or pressing the button compares the text with every brand name. The
 * caller's "vin" extra is passed on, and FLAG_ACTIVITY_FORWARD_RESULT together with finish() hands
 * this screen's pending result to the brand screen, so that screen answers whoever started this
 * one.
 */
package com.example.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.example.adapter.SearchCarAdapter;
import com.example.administrator.chelezai.R;
import com.example.base.BaseSecondActivity;
import com.example.bean.LoadDataCarBrandBean;
import com.example.car_manager.CarBrandSeriesActivity;
import com.example.utils.DialogUtils;
import com.example.utils.TimerUtils;
import com.example.utils.ToastUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;

/**
 * 搜索车型Activity
 */
public class SearchCarActivity extends BaseSecondActivity {

    @ViewInject(R.id.et_search)
    private EditText etSearch;
    @ViewInject(R.id.btn_search)
    private Button btnSearch;
    @ViewInject(R.id.lv_history)
    private ListView lvHistory;

    private SearchCarAdapter mAdapter;
    /**
     * Comes straight from the launching intent and is never replaced; both click handlers loop
     * over it, so it has to be non-null by the time a row is tapped or the button is pressed.
     */
    private ArrayList<LoadDataCarBrandBean.Data.Brand> mBrandList;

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
        // 品牌的数据
        mBrandList = getIntent().getParcelableArrayListExtra("brand_data");

        // The adapter gets the same brand list, so that performFiltering in the text watcher can
        // narrow the rows it shows.
        mAdapter = new SearchCarAdapter(this, -1, mBrandList);
        lvHistory.setAdapter(mAdapter);
    }

    @Override
    public void initListener() {
        // 历史记录Item指定监听
        lvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is read as a SearchKeywordItem, and its keyword is put into the search
                // box before the brand lookup, so the box shows what was tapped.
                SearchKeywordItem item = (SearchKeywordItem) mAdapter.getItem(position);

                etSearch.setText(item.getKeyword());

                // Names are compared with String.equals, so the match is exact and case-sensitive;
                // for example, keyword "Audi" opens only a brand named "Audi", not "audi" or "Audi
                // ".
                for (LoadDataCarBrandBean.Data.Brand brand : mBrandList) {
                    if (item.getKeyword().equals(brand.getName())) {
                        Intent intent = new Intent(SearchCarActivity.this, CarBrandSeriesActivity.class);
                        intent.putExtra("brand_id", brand.getCar_brand_id());
                        intent.putExtra("name", brand.getName());
                        intent.putExtra("logo_url", brand.getLogo());
                        intent.putExtra("vin", getIntent().getStringExtra("vin"));
                        // FLAG_ACTIVITY_FORWARD_RESULT moves this activity's result target to the
                        // started screen; with finish() right after, the result set there goes to
                        // this screen's caller.
                        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                        startActivity(intent);
                        finish();
                    }
                }

            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 没有输入内容时
                if (s.length() == 0) {
                    // Disabled on empty text, so the button's exact-name scan never runs on an
                    // empty box.
                    btnSearch.setEnabled(false);
                } else {
                    btnSearch.setEnabled(true);
                }

                // Runs on every change, including a deletion down to zero characters, so the list
                // always reflects the current text.
                mAdapter.performFiltering(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 搜索按钮
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed on both exits below: right before the brand screen starts
                // when a name matches, and one second later otherwise.
                DialogUtils.showLoading(SearchCarActivity.this);

                for (LoadDataCarBrandBean.Data.Brand brand : mBrandList) {
                    // The box text is not trimmed, so "Audi " with a trailing space matches no
                    // brand.
                    if (etSearch.getText().toString().equals(brand.getName())) {
                        Intent intent = new Intent(SearchCarActivity.this, CarBrandSeriesActivity.class);
                        intent.putExtra("brand_id", brand.getCar_brand_id());
                        intent.putExtra("name", brand.getName());
                        intent.putExtra("logo_url", brand.getLogo());
                        intent.putExtra("vin", getIntent().getStringExtra("vin"));
                        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                        DialogUtils.dismissLoading();
                        startActivity(intent);
                        finish();
                        // Ends the click at the first match, so the delayed "no result" toast
                        // below is never scheduled.
                        return;
                    }
                }

                // 延时
                TimerUtils.runOnUiThreadDelayed(SearchCarActivity.this, 1000L, new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dismissLoading();
                        ToastUtils.showToast("查询不到结果");
                    }
                });
            }
        });
    }
}
