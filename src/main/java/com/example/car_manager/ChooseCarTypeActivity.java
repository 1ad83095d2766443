/*
 * Lets the user pick a car brand from an alphabetical list topped by a grid of hot brands, then
 * hands off to series selection. Loading runs as a fixed chain: getDataFromServer fetches the hot
 * brands into hotData, only then getCarBrandData fetches the grouped brands, and loadServerData
 * flattens the groups into listBrand and attaches CarTypeAdapter. Row 0 of the list is the hot
 * grid, so list row p maps to listBrand index p - 1 in the adapter, the index bar and the click
 * handler alike. A brand chosen from the list, the grid or the search screen opens another screen,
 * and an OK result is passed back to this screen's caller.
 */
package com.example.car_manager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.chelezai.R;
import com.example.base.BaseSecondActivity;
import com.example.bean.HotCarBrandBean;
import com.example.bean.HotCarBrandBean.DataEntity;
import com.example.bean.LoadDataCarBrandBean;
import com.example.bean.LoadDataCarBrandBean.Data.Brand;
import com.example.global.MyApplication;
import com.example.search.SearchCarActivity;
import com.example.utils.ApiUrls;
import com.example.utils.ImageLoader2;
import com.example.view.NoScrollGridView;
import com.example.view.QuickIndexBar;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class ChooseCarTypeActivity extends BaseSecondActivity {

	@ViewInject(R.id.lv_car_type)
	private ListView lvCarType;

	@ViewInject(R.id.qb_index)
	private QuickIndexBar qbIndex;

	@ViewInject(R.id.tv_cur_letter)
	private TextView tvCurLetter;

	@ViewInject(R.id.ll_search)
	private LinearLayout llSearch;

	/**
	 * Brand groups as returned by the server; only loadServerData reads them, to build listBrand.
	 */
	private ArrayList<LoadDataCarBrandBean.Data> data;

	/**
	 * Flat brand list in server order; adjacent entries sharing a data_tab form one letter
	 * section. It stays empty until both requests succeed.
	 */
	private ArrayList<Brand> listBrand = new ArrayList<Brand>();

	/**
	 * Hot brands from the first request; null until that request returns 200, and read by both the
	 * grid adapter and its click listener.
	 */
	private List<HotCarBrandBean.DataEntity> hotData;

	/**
	 * Shared by the brand list, the hot grid and the search screen, so onActivityResult treats all
	 * their results alike.
	 */
	private final int REQUEST_SERIES_CODE = 1001;

	/**
	 * Main-thread handler used only to hide the letter overlay; showLetter clears all of its
	 * pending callbacks.
	 */
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The loading animation is hidden in loadServerData, which runs after both the hot
		// brand and full brand requests succeed, or when either request fails.
		showLoadingAnim();
		getDataFromServer();
	}

	@Override
	public View initView() {
		return getLayoutInflater().inflate(R.layout.activity__other_car_type, null);
	}

	@Override
	protected void registEventBus() {
		EventBus.getDefault().register(this);
	}

	@Override
	protected void unRegistEventBus() {
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMainEvent(String msg) {
		// Any other string event is ignored; this only reveals the failure view and does not stop
		// or restart loading.
		if (msg.equals("unNetWork")) {
			llFailure.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void initTitleBar() {
		tbTitle.initListener(this);
	}

	@Override
	public void initData() {
	}

	@Override
	public void initListener() {

		// 监听字母导航栏
		qbIndex.setOnLetterUpdateListener(new QuickIndexBar.OnLetterUpdateListener() {

			@Override
			public void onLetterUpdate(String letter) {
				showLetter(letter);
				// Row 0 is the hot-brand grid, so the 热门 entry of the index bar jumps there.
				if (TextUtils.equals(letter, "热门")) {
					lvCarType.setSelection(0);
				} else {
					// Linear search for the first brand of the letter's section; row i + 1 skips
					// the grid row. With data_tabs A, A, B, letter B matches i = 2 and selects row
					// 3. A letter with no brands leaves the list where it is.
					for (int i = 0; i < listBrand.size(); i++) {
						if (TextUtils.equals(listBrand.get(i).getData_tab(), letter)) {
							lvCarType.setSelection(i + 1);
							return;
						}
					}
				}
			}
		});
		// 监听汽车类型的点击事件
		lvCarType.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps on the grid row itself do nothing; its cells have their own listener.
				if (position == 0) {
					return;
				} else {
					Brand carType = listBrand.get(position - 1);
					mIntent = new Intent(ChooseCarTypeActivity.this, CarBrandSeriesActivity.class);
					mIntent.putExtra("brand_id", carType.getCar_brand_id());
					mIntent.putExtra("name", carType.getName());
					mIntent.putExtra("logo_url", carType.getLogo());
					mIntent.putExtra("vin", getIntent().getStringExtra("vin"));
					startActivityForResult(mIntent, REQUEST_SERIES_CODE);
				}
			}
		});

		llSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mIntent = new Intent(getApplicationContext(), SearchCarActivity.class);
				// The search screen gets the whole flat list, which is still empty if loading has
				// not finished; Brand must be Parcelable for this extra.
				mIntent.putParcelableArrayListExtra("brand_data", listBrand);
				mIntent.putExtra("vin", getIntent().getStringExtra("vin"));
				startActivityForResult(mIntent, REQUEST_SERIES_CODE);
			}
		});
	}

	// 显示当前字母
	private void showLetter(String letter) {
		tvCurLetter.setVisibility(View.VISIBLE);
		tvCurLetter.setText(letter);
		// Dropping the pending hide restarts the 2000 ms timer, so the overlay stays up while
		// letters keep changing and hides 2 s after the last one.
		mHandler.removeCallbacksAndMessages(null);
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				tvCurLetter.setVisibility(View.GONE);
			}
		}, 2000);
	}

	// 获取网络数据
	@Override
	public void getDataFromServer() {
		// Hot brands are fetched first so that hotData is set before CarTypeAdapter builds the
		// grid in row 0.
		mHttpClienter.get(ApiUrls.hotCarBrandUrl + MyApplication.getToken(), null, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				HotCarBrandBean hotCarBrandBean = mGsonFormater.fromJson(response.toString(), HotCarBrandBean.class);
				switch (hotCarBrandBean.getStatus()) {
				case 200:
					hotData = hotCarBrandBean.getData();
					getCarBrandData();
					break;
				// 4001 asks for a new token and resends this request; any other status is not
				// handled.
				case 4001:
					MyApplication.getNetToken();
					getDataFromServer();
					break;
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// Either request failing hides the animation and shows the failure view; nothing
				// retries automatically.
				hideLoadingAnim();
				llFailure.setVisibility(View.VISIBLE);
			}
		});
	}

	private void getCarBrandData() {
		mHttpClienter.get(ApiUrls.carBrandDataUrl + MyApplication.getToken(), null, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				LoadDataCarBrandBean carBrandBean = mGsonFormater.fromJson(response.toString(), LoadDataCarBrandBean.class);
				switch (carBrandBean.getStatus()) {
				case 200:
					data = carBrandBean.getData();
					loadServerData(); // 下载好汽车品牌型号数据后, 加载数据
					break;
				case 4001:
					MyApplication.getNetToken();
					// The retry restarts from the hot-brand request, so both lists are fetched
					// again with the new token.
					getDataFromServer();
					break;
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				hideLoadingAnim();
				llFailure.setVisibility(View.VISIBLE);
			}
		});
	}

	private void loadServerData() {
		// Groups are flattened in order and appended to listBrand, so section order and letter
		// headers follow the server's group order.
		for (int i = 0; i < data.size(); i++) {
			ArrayList<Brand> brands = data.get(i).getBrand();
			for (int j = 0; j < brands.size(); j++) {
				listBrand.add(brands.get(j));
			}
		}
		CarTypeAdapter carTypeAdapter = new CarTypeAdapter();
		// The adapter is created only now, once hotData and listBrand are both filled.
		lvCarType.setAdapter(carTypeAdapter);
		hideLoadingAnim();
	}

	/**
	 * Two-type list: row 0 is the hot grid and rows 1 to n are brands from listBrand; getItem(0)
	 * would read index -1, and nothing here asks for it.
	 */
	private class CarTypeAdapter extends BaseAdapter {

		private final int TITLE_TYPE = 0;
		private final int CONTENT_TYPE = 1;

		// 返回多少种类型的条目
		@Override
		public int getViewTypeCount() {
			return 2;
		}

		// 返回当前条目是什么类型
		@Override
		public int getItemViewType(int position) {
			return position == 0 ? TITLE_TYPE : CONTENT_TYPE;
		}

		@Override
		public int getCount() {
			// One extra row for the grid; with 3 brands the list has 4 rows.
			return listBrand.size() + 1;
		}

		@Override
		public Brand getItem(int position) {
			return listBrand.get(position - 1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CarTypeViewHolder holder = null;
			switch (getItemViewType(position)) {
			// The grid row is inflated anew on each call and never tagged, so its convertView is
			// not reused; its grid adapter reads hotData.
			case TITLE_TYPE:
				holder = new CarTypeViewHolder();
				convertView = View.inflate(ChooseCarTypeActivity.this, R.layout.layout__hot_car_type, null);
				holder.gvHot = (NoScrollGridView) convertView.findViewById(R.id.gv_hot);
				holder.gvHot.setAdapter(new HotCarTypeAdapter());
				holder.gvHot.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// 补位的空格子没有品牌
						if (position >= hotData.size()) return;
						DataEntity dataEntity = hotData.get(position);
						mIntent = new Intent(ChooseCarTypeActivity.this, CarBrandSeriesActivity.class);
						mIntent.putExtra("brand_id", dataEntity.getCar_brand_id());
						mIntent.putExtra("name", dataEntity.getName());
						mIntent.putExtra("logo_url", dataEntity.getLogo());
						mIntent.putExtra("vin", getIntent().getStringExtra("vin"));
						startActivityForResult(mIntent, REQUEST_SERIES_CODE);
					}
				});
				break;
			case CONTENT_TYPE:
				// Brand rows reuse convertView through the holder tag; the ListView only passes
				// back views of the same type, so the cast holds.
				if (convertView == null) {
					holder = new CarTypeViewHolder();
					convertView = View.inflate(ChooseCarTypeActivity.this, R.layout.item__car_type, null);
					holder.tvLetter = (TextView) convertView.findViewById(R.id.tv_letter);
					holder.ivPreview = (ImageView) convertView.findViewById(R.id.iv_preview);
					holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
					convertView.setTag(holder);
				} else {
					holder = (CarTypeViewHolder) convertView.getTag();
				}
				break;
			default:
				break;
			}

			switch (getItemViewType(position)) {
			case CONTENT_TYPE:
				Brand brand = getItem(position);
				String preLetter = null;
				// Both branches below set preLetter to the current letter; only whether it is null
				// matters. With data_tabs A, B, B at rows 1 to 3, rows 1 and 2 show their letter
				// and row 3 hides it.
				String curLetter = brand.getData_tab();
				// 第一项或首字母与上一项不同时显示字母标题
				if (position == 1) {
					preLetter = getItem(position).getData_tab();
				} else if (!TextUtils.equals(getItem(position - 1).getData_tab(), curLetter)) {
					preLetter = curLetter;
				}
				// Visibility is set on every bind because a recycled row may still carry a shown
				// header from another brand.
				holder.tvLetter.setVisibility(preLetter == null ? View.GONE : View.VISIBLE);
				if (preLetter != null) {
					holder.tvLetter.setText(brand.getData_tab());
				}
				ImageLoader2.display(holder.ivPreview, brand.getLogo(), false);
				holder.tvName.setText(brand.getName());
				break;

			default:
				break;
			}
			return convertView;
		}
	}

	/**
	 * Shared holder: list rows use tvLetter, ivPreview and tvName, grid cells use ivPreview and
	 * tvName, and only the grid row sets gvHot.
	 */
	private static class CarTypeViewHolder {
		TextView tvLetter;
		ImageView ivPreview;
		TextView tvName;
		NoScrollGridView gvHot;
	}

	private class HotCarTypeAdapter extends BaseAdapter {

		// 补足为5的倍数, 使网格最后一行占满
		@Override
		public int getCount() {
			// 7 hot brands give (7 / 5 + 1) * 5 = 10 cells, 10 give 10 and none give 0.
			return hotData.size() % 5 == 0 ? hotData.size() : (hotData.size() / 5 + 1) * 5;
		}

		@Override
		public DataEntity getItem(int position) {
			// Valid only below hotData.size(); padding positions must not reach here, which
			// getView and the grid click listener both guard.
			return hotData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CarTypeViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(ChooseCarTypeActivity.this, R.layout.item__hot_car_type, null);
				holder = new CarTypeViewHolder();
				holder.ivPreview = (ImageView) convertView.findViewById(R.id.iv_car_type);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);

				convertView.setTag(holder);
			} else {
				holder = (CarTypeViewHolder) convertView.getTag();
			}

			// Padding positions beyond the data get no logo or name here.
			if (position >= 0 && position < hotData.size()) {
				DataEntity hotCarType = getItem(position);
				ImageLoader2.display(holder.ivPreview, hotCarType.getLogo(), false);
				holder.tvName.setText(hotCarType.getName());
			}
			return convertView;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_SERIES_CODE:
			// An OK result from series selection or search is relayed to this screen's caller and
			// this screen closes; other results keep the user here.
			if (resultCode == RESULT_OK) { 
				// 将结果传回上个界面
				setResult(RESULT_OK);
				finish();
			}
			break;
		}
	}
}
