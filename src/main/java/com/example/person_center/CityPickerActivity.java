/*
 * Lets the user pick a city and returns its name and code to the caller. The scrolling list,
 * letter bar and keyword search read cities from a local CityDbHelper database. getCityData
 * fetches a name-to-code map over the network, and back only returns a city whose name is in that
 * map. LocationHelper runs between onStart and onStop, and three seconds after initListener the
 * located city name is pushed into the list adapter. An EventBus "unNetWork" string or a failed
 * city request shows the failure layout.
 */
package com.example.person_center;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.adapter.CityListAdapter;
import com.example.adapter.ResultListAdapter;
import com.example.administrator.chelezai.R;
import com.example.base.BaseSecondActivity;
import com.example.bean.BreakCityBan;
import com.example.cache.CityDbHelper;
import com.example.city.KeyValue;
import com.example.shop.LocationHelper;
import com.example.utils.ApiUrls;
import com.example.utils.EmojiUtils;
import com.example.utils.ToastUtils;
import com.example.view.EmojiDeleteEditText;
import com.example.view.SideLetterBar;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

/**
 * 选择城市
 */
public class CityPickerActivity extends BaseSecondActivity {

    /**
     * Rows from the local database that back the main list and its letter positions.
     */
    private ArrayList<KeyValue> mCityList;

    @ViewInject(R.id.lv_city)
    private ListView lvCity;

    @ViewInject(R.id.lv_result)
    private ListView lvResult;

    @ViewInject(R.id.et_search)
    private EmojiDeleteEditText etSearch;

    @ViewInject(R.id.tv_letter)
    private TextView tvLetter;

    @ViewInject(R.id.bar_letter)
    private SideLetterBar barLetter;

    private CityDbHelper dbManager;

    private CityListAdapter mCityAdapter;
    private ResultListAdapter mResultAdapter;
    private LocationHelper mLocationUtils;
    /**
     * Name-to-code map built by injectCityData from the network response. back looks names up
     * here, so the map exists only after getCityData has succeeded.
     */
    private HashMap<String, String> mAllCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loading animation is hidden only after a "200" city response has been loaded.
        showLoadingAnim();
        getCityData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // mLocationUtils is created in initData, so that must have run before onStart. Starting
        // and stopping here ties location updates to the screen being visible.
        mLocationUtils.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        mLocationUtils.stop();
    }

    @Override
    public View initView() {
        return getLayoutInflater().inflate(R.layout.activity_city_list, null);
    }

    /**
     * eventbus注册
     */
    @Override
    protected void registEventBus() {
        EventBus.getDefault().register(this);
    }

    /**
     * eventbus 注销
     */
    @Override
    protected void unRegistEventBus() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(String string) {
        // Only the exact string "unNetWork" shows the failure layout. Every other posted string is
        // ignored.
        if (string.equals("unNetWork")) {
            llFailure.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {
        mLocationUtils = new LocationHelper(this);
        dbManager = new CityDbHelper(this);
        dbManager.init();
        mCityList = dbManager.getAllCities();
        mCityAdapter = new CityListAdapter(this, mCityList);
        // The search adapter starts with no data. afterTextChanged fills it through changeData
        // when a keyword matches.
        mResultAdapter = new ResultListAdapter(this, null);
        lvResult.setAdapter(mResultAdapter);
        lvCity.setAdapter(mCityAdapter);
        // The letter bar shows the touched letter in tvLetter.
        barLetter.setOverlay(tvLetter);
    }

    @Override
    public void initTitleBar() {
        tbTitle.initListener(this);
    }

    @Override
    public void initListener() {
        mCityAdapter.setOnCityClickListener(new CityListAdapter.OnCityClickListener() {
            @Override
            public void onCityClick(String cityName) {
                back(cityName);
            }

            /*
             * 重新定位
             */
            @Override
            public void onLocateClick() {
                // Asks the adapter to relocate by passing state 111 with no city name. The timer
                // below passes 888 with the located name.
                mCityAdapter.updateLocateState(111,null);
            }
        });

        // After 3 seconds, the located city name is pushed to the adapter with every "市" removed,
        // e.g. "深圳市" becomes "深圳". timer.cancel() then stops the Timer and its thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCityAdapter.updateLocateState(888, mLocationUtils.cityName == null ? null : mLocationUtils.cityName.replace("市", ""));
                        timer.cancel();
                    }
                });
            }
        }, 3000);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The keyword is trimmed, so spaces alone count as empty. An empty keyword hides
                // both the result list and the no-match view.
                String keyword = s.toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    llNo.setVisibility(View.GONE);
                    lvResult.setVisibility(View.GONE);
                } else {
                    lvResult.setVisibility(View.VISIBLE);
                    List<KeyValue> result = dbManager.searchCity(keyword);
                    // With no match, a keyword that EmojiUtils reports as containing invalid
                    // characters hides both views. Any other keyword shows the no-match view.
                    if (result == null || result.size() == 0) {
                        if (EmojiUtils.containsInvalidChars(keyword)) {
                            llNo.setVisibility(View.GONE);
                            lvResult.setVisibility(View.GONE);
                        } else {
                            llNo.setVisibility(View.VISIBLE);
                        }
                    } else {
                        llNo.setVisibility(View.GONE);
                        mResultAdapter.changeData(result);
                    }
                }
            }
        });

        lvResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The result row's key is passed to back as a city name, so it has to match a name
                // in mAllCity for the pick to succeed.
                back(mResultAdapter.getItem(position).getKey());
            }
        });

        barLetter.setOnLetterChangedListener(new SideLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                // Jumps the main list to the position the adapter reports for the touched letter.
                int position = mCityAdapter.getLetterPosition(letter);
                lvCity.setSelection(position);
            }
        });
    }

    /**
     * 获取全国城市数据
     */
    private void getCityData() {
        RequestParams params = new RequestParams();
        params.add("key", "YOUR_JUHE_APP_KEY");
        mHttpClienter.get(ApiUrls.juheCitysUrl, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                BreakCityBan breakCityBan = mGsonFormater.fromJson(response.toString(), BreakCityBan.class);
                // Only "200" fills mAllCity and hides the loading animation. Any other resultcode
                // leaves the animation on and mAllCity unset.
                switch (breakCityBan.getResultcode()) {
                    case "200":
                        injectCityData(response);
                        hideLoadingAnim();
                        break;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                llFailure.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 初始化全部城市
     */
    private void injectCityData(JSONObject object) {
        // Expects result to be an object of groups, each holding a citys array. For example,
        // {"A":{"citys":[{"city_name":"X","city_code":"Y"}]}} adds X mapped to Y. A later
        // duplicate name replaces the earlier code, and a JSONException stops the walk but keeps
        // the entries already added.
        mAllCity = new HashMap<>();
        try {
            JSONObject res = object.getJSONObject("result");
            Iterator<String> iterator = res.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                JSONArray citys = res.getJSONObject(key).getJSONArray("citys");
                for (int i = 0; i < citys.length(); i++) {
                    JSONObject cityObj = citys.getJSONObject(i);
                    String name = cityObj.getString("city_name");
                    String code = cityObj.getString("city_code");
                    mAllCity.put(name, code);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 返回操作
     */
    private void back(String cityName) {
        // Returns only names found in mAllCity. The city_name and city_code extras are the ones
        // BreakSearchActivity's onActivityResult reads, and an unknown name keeps the picker open
        // with a toast.
        String cityCode = mAllCity.get(cityName);
        if (!TextUtils.isEmpty(cityCode)) {
            Intent data = new Intent();
            data.putExtra("city_name", cityName);
            data.putExtra("city_code", cityCode);
            setResult(RESULT_OK, data);
            finish();
        } else {
            ToastUtils.showToast("抱歉，该城市暂不支持");
        }
    }
}
