/*
 * Lists the cities whose parent id matches the province passed in as p_data, then opens
 * AreaListActivity for the chosen city. The chosen city and the province are passed along as
 * c_data and p_data. When the area screen returns RESULT_OK, its intent, which carries p_data,
 * c_data and a_data, becomes this screen's own result and the screen closes. Any other result
 * keeps the list open for another choice.
 */
package com.example.address;

import android.content.Intent;
import android.os.Bundle;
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
 * 城市列表
 */
public class CityListActivity extends BaseSecondActivity {

    @ViewInject(R.id.lv_area)
    private ListView lvArea;

    /**
     * Matched in onActivityResult so that only the area screen's answer is forwarded.
     */
    private final int REQUEST_AREA_CODE = 1001;// 请求地区的请求码
    private AddressBean.DataEntity mPData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View initView() {
        View view = getLayoutInflater().inflate(R.layout.activity__area_list, null);
        return view;
    }

    @Override
    public void initTitleBar() {
        tbTitle.initListener(this);
        tbTitle.setTitleText("请选择城市");
    }

    @Override
    public void initData() {
        // Must be present, since its id drives the filter in initCityList.
        mPData = getIntent().getParcelableExtra("p_data");
        initCityList();
    }

    private void initCityList() {
        // 遍历得到一个全国的地址集合 索引和地址列表
        final ArrayList<AddressBean.DataEntity> cityDatas = new ArrayList<>();
        List<String> cityList = new ArrayList<>();
        // Requires sAreaList to be loaded; e.g. a province with id "1" keeps every entry whose
        // parent id is "1", in list order.
        for (AddressBean.DataEntity data : MyApplication.sAreaList) {
            // 判断列表中的每一个数据的父id是否与传过来的id一直
            if (data.getParentid().equals(mPData.getId())) {
                cityDatas.add(data);
                cityList.add(data.getAreaname());
            }
        }
        ArrayAdapter adapter = new ArrayAdapter(this,R.layout.item__area,R.id.tv_name,cityList);
        lvArea.setAdapter(adapter);
        lvArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mIntent = new Intent(CityListActivity.this,AreaListActivity.class);
                mIntent.putExtra("p_data",mPData);
                // position maps into cityDatas because the name list was built in step with it.
                mIntent.putExtra("c_data",cityDatas.get(position));
                startActivityForResult(mIntent,REQUEST_AREA_CODE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case REQUEST_AREA_CODE:
                switch (resultCode){
                    case RESULT_OK:
                        // Passing the same intent on lets the caller read all three extras as if
                        // the area screen had answered it directly.
                        setResult(RESULT_OK,data);
                        finish();
                        break;
                }
                break;
        }
    }
}
