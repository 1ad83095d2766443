/*
 * Fetches one after-sale record and shows its progress history as a list of coloured bubbles, with
 * an action button and an optional cancel action in the title bar. getDataFromServer picks the
 * endpoint from the is_notification extra and, on a 200 reply, hands the parsed bean to
 * loadServerData. loadServerData copies the ids and status into fields, and those fields then
 * drive the button, the title-bar cancel action and the adapter's rows. The button opens either
 * WriteLogisticsActivity or ApplyActivity, and an OK result from either one finishes this screen
 * with RESULT_OK.
 */
package com.example.trading_manager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.chelezai.R;
import com.example.base.BaseSecondActivity;
import com.example.bean.AfterOrderTrackingBean;
import com.example.global.MyApplication;
import com.example.utils.ApiUrls;
import com.example.utils.DialogUtils;
import com.example.utils.ImageLoader2;
import com.example.utils.ToastUtils;
import com.example.utils.UserInfoHelper;
import com.example.view.MaterialDesignDialog;
import com.example.view.TitleBar;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 退货物流跟踪
 */

public class ReturnTrackingActivity extends BaseSecondActivity {

	@ViewInject(R.id.lv_return)
	private ListView lvReturn;

	@ViewInject(R.id.btn_apply)
	private Button btnApply;

	@ViewInject(R.id.rl_buttom)
	private RelativeLayout rlButtom;

	private String mRequestUrl;
	/**
	 * Set from the reply before loadServerData runs, and read again by the adapter for every row,
	 * so it must not be null while the list is shown.
	 */
	private AfterOrderTrackingBean.DataEntity mData;
	private ArrayList<AfterOrderTrackingBean.DataEntity.MemoryEntity> mMemoryList;
	private String mOrderProductId;
	/**
	 * Kept as the server's string code. loadServerData both switches on it as text and parses it
	 * as a number.
	 */
	private String mAfterStatus;
	/**
	 * Starts as the intent extra, then loadServerData overwrites it with the server's id, so any
	 * later cancel or logistics launch uses the server value.
	 */
	private String mAfterSaleId;
	/**
	 * One request code serves both launches in anewApplyClick, so onActivityResult treats a result
	 * from either screen the same way.
	 */
	private final int REQUEST_APPLY_CODE = 1001;
	private String mOrderSn;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The loading animation is hidden in loadServerData, or when the request fails, so it
		// stays up until a request returns status 200 or fails.
		showLoadingAnim();
		getDataFromServer();
	}

	@Override
	public View initView() {
		return getLayoutInflater().inflate(R.layout.activity__return_tracking, null);
	}

	@Override
	public void initTitleBar() {
		tbTitle.initListener(this);
	}

	@Override
	public void initData() {
		mOrderSn = getIntent().getStringExtra("order_sn");
		mAfterSaleId = getIntent().getStringExtra("after_sale_id");
	}


	@Event(R.id.btn_apply)
	private void anewApplyClick(View view) {
		// TextUtils.equals tolerates a null status. A tap before data has loaded therefore takes
		// the else branch, with a null order_product_id.
		if (TextUtils.equals(mAfterStatus, "4")) {
			mIntent = new Intent(this.getApplicationContext(), WriteLogisticsActivity.class);
			mIntent.putExtra("after_sale_id", mAfterSaleId);
			startActivityForResult(mIntent, REQUEST_APPLY_CODE);
		} else {
			mIntent = new Intent(this.getApplicationContext(), ApplyActivity.class);
			mIntent.putExtra("order_sn", mOrderSn);
			mIntent.putExtra("order_product_id", mOrderProductId);
			startActivityForResult(mIntent, REQUEST_APPLY_CODE);
		}
	}


	@Override
	public void getDataFromServer() {
		// Defaults to false when the extra is absent, which selects the afterDetailUrl branch that
		// depends on mAfterSaleId from initData.
		boolean isNotification = getIntent()
			.getBooleanExtra("is_notification", false);
		RequestParams params = new RequestParams();
		if (isNotification) {
			mRequestUrl = ApiUrls.exchangeScheduleUrl;
			params.put("order_sn", getIntent().getStringExtra("order_sn"));
		}else {
			mRequestUrl = ApiUrls.afterDetailUrl;
			params.put("user_id", UserInfoHelper.getUserId());
			params.put("after_sale_id", mAfterSaleId);
		}
		// The token is appended straight onto the URL string, and params are sent as the GET
		// query.
		mHttpClienter.get(this, mRequestUrl + MyApplication.getToken(), params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				AfterOrderTrackingBean bean = mGsonFormater.fromJson(response.toString(),
					AfterOrderTrackingBean.class);
				// Any status other than 200 or 4001 changes nothing on screen.
				switch (bean.getStatus()) {
				case 200:
					mData = bean.getData();
					loadServerData(bean);
					break;
				// Calls MyApplication.getNetToken, then issues the same request again through a
				// fresh getDataFromServer call.
				case 4001:
					MyApplication.getNetToken();
					getDataFromServer();
					break;
				default:
					break;
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
				// A transport failure stops the loading animation and tells the user.
				hideLoadingAnim();
				ToastUtils.showToast("网络异常");

			}
		});
	}


	private void loadServerData(AfterOrderTrackingBean bean) {
		mOrderProductId = mData.getOrder_product_id();
		mAfterStatus = mData.getAfter_status();
		mAfterSaleId = mData.getAfter_sale_id();

		// Status "4" relabels the button. The listed statuses keep the bottom bar with its default
		// label, and every other value hides the bar. For example, "6" keeps the bar and "5"
		// removes it.
		switch (mAfterStatus) {
		case "4":
			btnApply.setText("填写物流");
			break;
		case "3":
		case "6":
		case "7":
		case "8":
		case "10":
		case "11":
			break;
		default:
			rlButtom.setVisibility(View.GONE);
			break;

		}
		// Parsed numerically, so "4" gets both the relabelled button and the cancel action, "3"
		// gets cancel only, and "10" gets neither because it is not below 5.
		if (Integer.parseInt(mAfterStatus) < 5) {
			tbTitle.setRightText("撤销申请");
			tbTitle.setOnRightClickListener(new TitleBar.TitleBarClickListener() {
				@Override
				public void action() {
					// Cancelling needs a second confirmation in the dialog; only its positive
					// action calls cancelAfterSale.
					DialogUtils.showDialog(ReturnTrackingActivity.this, "您确定要撤销申请吗？", null, new MaterialDesignDialog.MateriaOption() {
						@Override
						public void action() {
							cancelAfterSale();
						}
					});
				}
			});
		}


		// Assigned before the adapter is attached, because getCount reads this list as soon as the
		// ListView asks for rows.
		mMemoryList = bean.getData().getMemory();
		lvReturn.setAdapter(new ReturnTrackAdapter());
		hideLoadingAnim();
	}

	private void cancelAfterSale() {
		RequestParams params = new RequestParams();
		params.put("after_sale_id", mAfterSaleId);
		mHttpClienter.post(this, ApiUrls.cancelAfterSaleUrl + MyApplication.getToken(), params,
			new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

					try {
						// Both 200 and 9999 close the screen after their own toast. A 4001 calls
						// getNetToken and re-posts the cancel, and any other status does nothing.
						switch (response.getInt("status")) {
						case 200:
							ToastUtils.showToast("撤销成功");
							finish();
							break;
						case 9999:
							ToastUtils.showToast("撤销失败");
							finish();
							break;
						case 4001:
							MyApplication.getNetToken();
							cancelAfterSale();
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
					// Failure tells the user the cancel did not go through.
					ToastUtils.showToast("撤销失败");
				}
			});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_APPLY_CODE:
			if (resultCode == RESULT_OK) {
				// Passes the child screen's success on to whoever started this one, then closes,
				// so the caller can refresh.
				setResult(RESULT_OK);
				finish();
			}

			break;
		}
	}

	private class ReturnTrackAdapter extends BaseAdapter {

		/**
		 * Shared by all rows and reassigned on each getView call, so it only ever holds the row
		 * currently being bound.
		 */
		private ItemHolder holder;

		@Override
		public int getCount() {
			return mMemoryList.size();
		}

		@Override
		public AfterOrderTrackingBean.DataEntity.MemoryEntity getItem(int position) {
			return mMemoryList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// New rows get a holder stored as the view tag by injectView. Recycled rows read that
			// holder back instead of calling findViewById again.
			if (convertView == null) {
				holder = new ItemHolder();
				convertView = getLayoutInflater().inflate(R.layout.item__return_tracking, null);
				injectView(convertView, holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}

			injectData(holder, position);
			return convertView;
		}


		@SuppressWarnings("all")
		private void injectData(ItemHolder itemHolder, int position) {
			AfterOrderTrackingBean.DataEntity.MemoryEntity item = getItem(position);
			// Type 1 rows use a white bubble with dark and gray text. Every other type gets a red
			// bubble with white text and a white divider.
			if (item.getType() == 1) {
				itemHolder.bubble.setBackgroundResource(R.drawable.white_bubble);
				itemHolder.tvAction.setTextColor(getResources().getColor(R.color.lj_normal_drak));
				itemHolder.tvContent.setTextColor(getResources().getColor(R.color.lj_normal_gray));
				itemHolder.lineView.setBackgroundColor(getResources().getColor(R.color.lj_m_white));
			} else {
				itemHolder.bubble.setBackgroundResource(R.drawable.red_bubble);
				itemHolder.tvAction.setTextColor(getResources().getColor(R.color.lj_all_white));
				itemHolder.tvContent.setTextColor(getResources().getColor(R.color.lj_all_white));
				itemHolder.lineView.setBackgroundColor(getResources().getColor(R.color.lj_all_white));
			}


			// Only the last row is marked, and only while the status is "4". With five entries,
			// just position 4 shows tvValid.
			if (TextUtils.equals(mData.getAfter_status(), "4") && position == getCount() - 1) {
				itemHolder.tvValid.setVisibility(View.VISIBLE);
			} else {
				itemHolder.tvValid.setVisibility(View.GONE);
			}

			itemHolder.tvAction.setText(item.getTitle());
			itemHolder.tvDate.setText(item.getTime());
			// The caret is escaped because replaceAll takes a regex. "a^b" becomes "a" and "b" on
			// two lines.
			String message = item.getMessage().replaceAll("\\^", "\n");
			itemHolder.tvContent.setText(message);


			ArrayList<ImageView> imgViewList = new ArrayList<>();
			imgViewList.add(itemHolder.ivProve1);
			imgViewList.add(itemHolder.ivProve2);
			imgViewList.add(itemHolder.ivProve3);
			// A null pics list hides all three slots; slots past pics.size() are hidden too, since
			// rows are recycled.
			if (item.getPics() != null) {
				for (ImageView imgView : imgViewList) {
					imgView.setVisibility(View.GONE);
				}
				// Picture i fills slot i. With two pictures, slots one and two are shown and slot
				// three stays hidden from the loop above.
				for (int i = 0; i < item.getPics().size(); i++) {
					ImageView imgView = imgViewList.get(i);
					imgView.setVisibility(View.VISIBLE);
					ImageLoader2.display(imgView, item.getPics().get(i), false);
				}

			} else {
				for (ImageView imgView : imgViewList) {
					imgView.setVisibility(View.GONE);
				}
			}


		}

		private void injectView(View view, ItemHolder itemHolder) {
			itemHolder.tvValid = (TextView) view.findViewById(R.id.tv_valid);
			itemHolder.bubble = (RelativeLayout) view.findViewById(R.id.rl_bg);
			itemHolder.tvDate = (TextView) view.findViewById(R.id.tv_date);
			itemHolder.tvAction = (TextView) view.findViewById(R.id.tv_action);
			itemHolder.tvContent = (TextView) view.findViewById(R.id.tv_content);
			itemHolder.lineView = view.findViewById(R.id.v_line);
			itemHolder.ivProve1 = (ImageView) view.findViewById(R.id.iv_prove1);
			itemHolder.ivProve2 = (ImageView) view.findViewById(R.id.iv_prove2);
			itemHolder.ivProve3 = (ImageView) view.findViewById(R.id.iv_prove3);
			view.setTag(itemHolder);
		}

	}


	private static class ItemHolder {
		RelativeLayout bubble;
		TextView tvDate;
		TextView tvAction;
		TextView tvContent;
		TextView tvValid;
		View lineView;
		ImageView ivProve1, ivProve2, ivProve3;
	}


}
