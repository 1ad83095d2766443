/*
 * Lists the province-level entries from the shared MyApplication.sAreaList and opens the city
 * picker for the tapped province. When the city picker returns RESULT_OK, its result is passed
 * back unchanged and this screen closes, so the final pick travels back through each screen.
 */
package com.example.address;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.administrator.chelezai.R;
import com.example.base.BaseSecondActivity;
import com.example.bean.AddressBean;
import com.example.global.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 选择省份
 */
public class ProvinceListActivity extends BaseSecondActivity {
    @ViewInject(R.id.lv_area)
    private ListView lvArea;//省列表

    /**
     * This value equals a request code in MyAddressActivity, but request codes only need to be
     * unique within this activity's own results.
     */
    private final int REQUEST_CITY_CODE = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is built once in onCreate from the data already held in memory; no network call
        // is made here.
        injectProviceData();
    }

    @Override
    public View initView() {
        return getLayoutInflater().inflate(R.layout.activity__area_list,null);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initTitleBar() {
        tbTitle.initListener(this);
        tbTitle.setTitleText("选择省份");
    }

    private void injectProviceData() {
        // The names list feeds the ArrayAdapter and the entities list serves taps; both are filled
        // together, so index N in one matches index N in the other.
        List<String> proviceData = new ArrayList<String>();
        final List<AddressBean.DataEntity> provinceDatas = new ArrayList<>();
        for (AddressBean.DataEntity itemData : MyApplication.sAreaList
                ) {
            // Only entries whose level is exactly "省" are kept.
            if (itemData.getLevel().equals("省")) {
                provinceDatas.add(itemData);
                proviceData.add(itemData.getAreaname());
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ProvinceListActivity.this, R.layout.item__area, R.id.tv_name, proviceData);
        lvArea.setAdapter(adapter);
        lvArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mIntent = new Intent(getApplicationContext(), CityListActivity.class);
                // The tapped province entity is passed as a Parcelable under "p_data".
                mIntent.putExtra("p_data", (Parcelable) provinceDatas.get(position));
                startActivityForResult(mIntent, REQUEST_CITY_CODE);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case REQUEST_CITY_CODE:
                // Results other than OK leave this screen open so the user can pick another
                // province.
                if (resultCode == RESULT_OK) {

                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
        }

    }
}
