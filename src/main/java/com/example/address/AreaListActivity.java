/*
 * Lists the areas whose parent id matches the city passed in as c_data and returns the chosen one.
 * It filters the shared MyApplication.sAreaList, filling an entity list and a name list in step so
 * that a list position maps back to an entity. A tap sets RESULT_OK with the incoming p_data and
 * c_data plus the picked entity as a_data, then closes the screen.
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
 * 区域列表
 */
public class AreaListActivity extends BaseSecondActivity {

    @ViewInject(R.id.lv_area)
    private ListView lvArea;

    /**
     * Province and city chosen earlier; both are returned unchanged alongside the picked area.
     */
    private AddressBean.DataEntity mPData;
    private AddressBean.DataEntity mCData;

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
        tbTitle.setTitleText("请选择区域");
    }

    @Override
    public void initData() {
        // Both extras must be present and sAreaList loaded before initAreaList runs.
        mPData = getIntent().getParcelableExtra("p_data");
        mCData = getIntent().getParcelableExtra("c_data");
        initAreaList();
    }

    private void initAreaList() {
        // 遍历得到一个全国的地址集合 索引和地址列表
        final List<AddressBean.DataEntity> areaDatas = new ArrayList<>();
        List<String> areaList = new ArrayList<>();
        for (AddressBean.DataEntity data : MyApplication.sAreaList) {
            // 判断列表中的每一个数据的父id是否与传过来的id一直
            if (data.getParentid().equals(mCData.getId())) {
                areaDatas.add(data);
                areaList.add(data.getAreaname());
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this,R.layout.item__area,R.id.tv_name,areaList);
            lvArea.setAdapter(adapter);
            lvArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes areaDatas directly, because both lists were filled in the
                    // same order.
                    AddressBean.DataEntity a_data = areaDatas.get(position);
                    Intent intent = new Intent();
                    intent.putExtra("p_data",mPData);
                    intent.putExtra("c_data",mCData);
                    intent.putExtra("a_data",a_data);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            });
        }
    }
}
