/*
 * Shows the vehicle types of one car series and lets the user pick one. initData reads brand name,
 * series name, logo and series id from the intent. getDataFromServer posts the series id, fills
 * mDataList from the reply and attaches the adapter to the base list. Tapping a row opens
 * CarMessageActivity with the chosen entry, and an OK result from it is passed back up while this
 * screen closes.
 */
package com.example.car_manager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.chelezai.R;
import com.example.base.BaseSecondActivity;
import com.example.bean.CarSeriesTypeBean;
import com.example.bean.CarSeriesTypeBean.DataEntity;
import com.example.global.MyApplication;
import com.example.utils.ApiUrls;
import com.example.utils.ImageLoader2;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class CarSeriesTypeActivity extends BaseSecondActivity{

	private String seriesId;

	private String logoUrl;

	/**
	 * Backing list shared by mAdapter and the click listener; a tapped row's position indexes it
	 * directly, so the adapter must be built over this same instance.
	 */
	private List<DataEntity> mDataList = new ArrayList<CarSeriesTypeBean.DataEntity>();
	
	private CarSeriesTypeAdapter mAdapter;

	private String name;

	private String seriesName;
	
	@ViewInject(R.id.tv_brand_series)
	private TextView tvBrandSeries;
	
	@ViewInject(R.id.iv_preview)
	private ImageView ivPreview;
	
	private final int REQUEST_MESSAGE_CODE = 1001;

	// Set when the type list request fails; the request is sent again on the next resume.
	private boolean mTypeLoadFailed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getDataFromServer();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before resending, so a second failure sets it again and gives one
		// more try on the following resume, not a loop.
		if (mTypeLoadFailed) {
			mTypeLoadFailed = false;
			getDataFromServer();
		}
	}

	@Override
	public View initView() {
		return getLayoutInflater().inflate(R.layout.activity__car_series_type, null);
	}

	@Override
	public void initTitleBar() {
		tbTitle.initListener(this);
	}

	@Override
	public void initData() {
		seriesId = getIntent().getStringExtra("series_id");
		name = getIntent().getStringExtra("name");
		seriesName = getIntent().getStringExtra("series_name");
		
		// A missing extra shows as the text null, e.g. name X with no series_name displays X-null.
		tvBrandSeries.setText(name + "-" + seriesName);
		
		logoUrl = getIntent().getStringExtra("logo_url");
		
		ImageLoader2.display(ivPreview, logoUrl, false);
		
		mAdapter = new CarSeriesTypeAdapter(R.layout.item__series_child, mDataList);
	}

	@Override
	public void initListener() {
		mAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				DataEntity dataEntity = mDataList.get(position);
				mIntent = new Intent(CarSeriesTypeActivity.this, CarMessageActivity.class);
				mIntent.putExtra("logo_url", logoUrl);
				mIntent.putExtra("vehicle_name", dataEntity.getName());
				mIntent.putExtra("data_entity", dataEntity);
				mIntent.putExtra("series_id", seriesId);
				// is_one and vin are not used here; they are forwarded unchanged from the intent
				// that opened this screen.
				mIntent.putExtra("is_one", getIntent().getBooleanExtra("is_one", false));
				mIntent.putExtra("vin", getIntent().getStringExtra("vin"));
				startActivityForResult(mIntent, REQUEST_MESSAGE_CODE);
			}
		});
	}

	@Override
	public void getDataFromServer() {
		
		RequestParams params = new RequestParams();
		params.add("series_id", seriesId);
		// seriesId must already hold the series_id extra from initData; the token goes into the
		// URL, not into the posted parameters.
		mHttpClienter.post(ApiUrls.carSeriesToTypeUrl + MyApplication.getToken(), params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				CarSeriesTypeBean carSeriesTypeBean = mGsonFormater.fromJson(response.toString(), CarSeriesTypeBean.class);
				
				switch (carSeriesTypeBean.getStatus()) {
				case 200:
					// Entries are appended to whatever mDataList already holds, and the adapter is
					// attached only once data has arrived.
					for(DataEntity dataEntity : carSeriesTypeBean.getData()){
						mDataList.add(dataEntity);
					}
					lvContent.setAdapter(mAdapter);
					break;
				// Status 4001 asks for a new token and sends the same request again; any other
				// status is not handled.
				case 4001:
					MyApplication.getNetToken();
					getDataFromServer();
					break;
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// Only the flag is set here; the request is sent again from the next onResume.
				mTypeLoadFailed = true;
			}
		});
	}
	
	private class CarSeriesTypeAdapter extends BaseQuickAdapter<DataEntity> {
		
		public CarSeriesTypeAdapter(int layoutResId, List<DataEntity> data) {
			super(layoutResId, data);
		}

		@Override
		protected void convert(BaseViewHolder helper, DataEntity item) {
			// Each row shows only the type name; the full entry is read from mDataList on click.
			helper.setText(R.id.tv_name, item.getName());
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_MESSAGE_CODE:
			// An OK result means a type was chosen further down the chain, so it is relayed to
			// this screen's caller and this screen closes; any other result keeps the user here.
			if (resultCode == RESULT_OK){
				setResult(RESULT_OK);
				finish();
			}
			break;
		}
	}
}
