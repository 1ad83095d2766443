/*
 * Shows a grid of provinces beside their one-character abbreviations and returns the tapped
 * abbreviation to the caller. PROVINCE and CODE are parallel arrays: the grid position indexes
 * both, the adapter draws the pair at that index, and the click listener sends back CODE at the
 * same index as the "code" extra with RESULT_OK before closing.
 */
package com.example.person_center;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.example.administrator.chelezai.R;
import com.example.base.BaseSecondActivity;

import java.util.Objects;

import org.xutils.view.annotation.ViewInject;

public class ProvinceCodeActivity extends BaseSecondActivity {
	/**
	 * Grid labels; each entry must sit at the same index as its abbreviation in CODE, and both
	 * arrays hold 32 entries, so position 2 shows 湖北 and returns 鄂.
	 */
	private final String[] PROVINCE = { "北京", "重庆", "湖北", "福建", "广东", "甘肃",
			"广西", "贵州", "海南", "黑龙江", "河南", "湖南", "吉林", "江苏", "辽宁", "宁夏",
			"青海", "山东", "上海", "陕西", "山西", "云南", "浙江", "台湾", "天津", "河北", "江西",
			"四川", "安徽", "内蒙古", "新疆", "西藏" };
	private final String[] CODE = { "京", "渝", "鄂", "闽", "粤", "甘", "桂", "贵",
			"琼", "黑", "豫", "湘", "吉", "苏", "辽", "宁", "青", "鲁", "沪", "陕", "晋",
			"云", "浙", "台", "津", "冀", "赣", "川", "皖", "蒙", "新", "藏" };
	@ViewInject(R.id.gv_code)
	private GridView gvCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		gvCode.setAdapter(new ProvinceCodeAdapter());
	}

	@Override
	public View initView() {
		return getLayoutInflater().inflate(R.layout.activity__province_code,
				null);
	}

	@Override
	public void initData() {

	}

	@Override
	public void initTitleBar() {
		tbTitle.initListener(this);
	}

	@Override
	public void initListener() {
		gvCode.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// The tapped position indexes CODE directly, which relies on the adapter drawing
				// items in array order.
				intent.putExtra("code", CODE[position]);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});

	}

	// 省份编码适配器
	private class ProvinceCodeAdapter extends BaseAdapter {
		private ProvinceViewHolder holder;

		@Override
		public int getCount() {
			// The row count comes from PROVINCE, so CODE needs at least as many entries for
			// getView and the click listener to stay inside it.
			return PROVINCE.length;
		}

		@Override
		public Objects getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated and its two text views kept in a holder on the view's tag; a
			// recycled row reads the holder back instead of finding the views again.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.item__province_code, null);
				holder = new ProvinceViewHolder();
				holder.codeView = (TextView) convertView
						.findViewById(R.id.tv_code);
				holder.provinceView = (TextView) convertView
						.findViewById(R.id.tv_province);
				convertView.setTag(holder);
			} else {
				holder = (ProvinceViewHolder) convertView.getTag();
			}
			holder.provinceView.setText(PROVINCE[position]);
			holder.codeView.setText(CODE[position]);
			return convertView;
		}
	}

	private class ProvinceViewHolder {
		TextView codeView;
		TextView provinceView;
	}
}
