/*
 * Shows an after-sale application form for one ordered product and submits it with photos. On
 * start it posts the order and type ids. A 200 reply fills the product header and the reason list,
 * while 9999 shows the server message in a dialog that closes the page. The user picks a reason
 * from a popup, sets a quantity within the product's limit, adds images and ticks the agreement.
 * beforeCommit checks those inputs, encodes the bitmaps on a worker thread and joins them with
 * commas. It then returns to the UI thread to post the form, and success sets RESULT_OK and
 * finishes.
 */
package com.example.trading_manager;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.adapter.UploadImageAdapter;
import com.example.administrator.chelezai.R;
import com.example.base.BaseSecondActivity;
import com.example.bean.ApplyPageBean;
import com.example.global.MyApplication;
import com.example.setting.ContentActivity;
import com.example.utils.ApiErrorHandler;
import com.example.utils.ApiUrls;
import com.example.utils.BitmapEncoder;
import com.example.utils.BitmapUtils;
import com.example.utils.CameraUtils;
import com.example.utils.DialogUtils;
import com.example.utils.ImageLoader2;
import com.example.utils.PopupUtils;
import com.example.utils.ToastUtils;
import com.example.utils.UserInfoHelper;
import com.example.view.MaterialDesignDialog;
import com.example.view.NoScrollGridView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 填写申请售后
 */

public class WriteApplyActivity extends BaseSecondActivity {
	@ViewInject(R.id.iv_preview)
	private ImageView ivPreview;

	@ViewInject(R.id.tv_name)
	private TextView tvName;

	@ViewInject(R.id.tv_number)
	private TextView tvNumber;

	@ViewInject(R.id.tv_count)
	private TextView tvCount;

	@ViewInject(R.id.tv_agreement)
	private TextView tvAgreement;

	@ViewInject(R.id.btn_commit)
	private Button btnCommit;

	@ViewInject(R.id.rl_cause)
	private RelativeLayout rlCause;

	@ViewInject(R.id.tv_cause)
	private TextView tvCause;

	@ViewInject(R.id.ed_message)
	private EditText edMessage;

	@ViewInject(R.id.tv_cause_title)
	private TextView tvCauseTitle;

	@ViewInject(R.id.tv_message_title)
	private TextView tvMessageTitle;

	@ViewInject(R.id.cb_agree)
	private CheckBox cbAgree;

	@ViewInject(R.id.gv_upload)
	private NoScrollGridView gvUpload;

	@ViewInject(R.id.tv_upload)
	private TextView tvUpload;

	@ViewInject(R.id.fl_upload)
	private FrameLayout flUpload;

	/**
	 * The attached window root, set in onCreate and used only as the anchor view for the reason
	 * popup.
	 */
	private View mParentView;

	/**
	 * The same list object is handed to UploadImageAdapter, so adding a bitmap here and notifying
	 * the adapter updates the grid. onDestroy recycles every entry.
	 */
	private ArrayList<Bitmap> mBitmapList = new ArrayList<>();
	/**
	 * Stays null until a 200 reply arrives, and ClickHandler skips the reason popup while it is
	 * null.
	 */
	private ArrayList<ApplyPageBean.DataBean.ReasonsBean> mReasonList;
	private ApplyPageBean.DataBean mData;
	private UploadImageAdapter mAdapter;
	/**
	 * Display label taken from the intent. It is joined into the title, the two section headings
	 * and the validation toasts.
	 */
	private String mType;
	/**
	 * Numeric form of the type, sent to both endpoints. It is -1 when the intent has no type_value
	 * extra.
	 */
	private int mTypeValue;
	private String mOrderProductId;
	private String mOrderSn;

	// 原因键值对
	private HashMap<String, String> mCauseMap = new HashMap<>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mParentView = getWindow().getDecorView();
		showLoadingAnim();
		getDataFromServer();
	}

	@Override
	public View initView() {
		return getLayoutInflater().inflate(R.layout.activity__write_apply, null);
	}

	@Override
	public void initTitleBar() {
		tbTitle.initListener(this);
		mType = getIntent().getStringExtra("type");
		tbTitle.setTitleText(mType + "申请");
		tvCauseTitle.setText(mType + "原因");
		tvMessageTitle.setText(mType + "说明");

	}

	@Override
	public void initData() {
		mOrderSn = getIntent().getStringExtra("order_sn");
		mOrderProductId = getIntent().getStringExtra("order_product_id");
		mTypeValue = getIntent().getIntExtra("type_value", -1);
	}

	@Override
	public void initListener() {
		ClickHandler clickHandler = new ClickHandler();
		rlCause.setOnClickListener(clickHandler);
		flUpload.setOnClickListener(clickHandler);
		btnCommit.setOnClickListener(clickHandler);
		tvAgreement.setOnClickListener(clickHandler);
	}


	@Event(R.id.tv_subtract)
	private void subtractClick(View view) {
		// The displayed text is the only store of the chosen quantity, so it is parsed on every
		// tap.
		int currentCount = Integer.parseInt(tvCount.getText().toString().trim());
		if (currentCount == 1) {
			ToastUtils.showToast("亲，最少选择一件噢");
		} else {
			tvCount.setText(currentCount - 1 + "");
		}
	}

	@Event(R.id.tv_add)
	private void addClick(View view) {
		// The upper bound is the product_number from the reply. With a limit of 3 and a count of
		// 3, the tap does nothing, and with a count of 2 it becomes 3.
		int totalCount = Integer.parseInt(mData.getProduct_info().getProduct_number());
		int currentCount = Integer.parseInt(tvCount.getText().toString().trim());
		if (totalCount != currentCount) {
			tvCount.setText(currentCount + 1 + "");
		}

	}


	@Override
	public void getDataFromServer() {
		RequestParams params = new RequestParams();
		params.put("order_sn", mOrderSn);
		// These values come from initData, so that must run before this request is built.
		params.put("type", mTypeValue);
		params.put("user_id", UserInfoHelper.getUserId());
		params.put("order_product_id", mOrderProductId);
		mHttpClienter.post(this, ApiUrls.applyPageUrl + MyApplication.getToken(), params,
			new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					ApplyPageBean bean = mGsonFormater.fromJson(response.toString(),
						ApplyPageBean.class);
					// Statuses other than 200, 9999 and 4001 are not handled and leave the page
					// loading.
					switch (bean.getStatus()) {
					case 200:
						mData = bean.getData();
						loadServerData();
						break;
					case 9999:
						DialogUtils.showMsgDialog(WriteApplyActivity.this, "申请售后信息", bean.getMessage(), new MaterialDesignDialog.MateriaOption() {
							@Override
							public void action() {
								finish();
							}
						}, false);
						break;
					case 4001:
						// Calls getNetToken, then posts the same request again through a fresh
						// getDataFromServer call.
						MyApplication.getNetToken();
						getDataFromServer();
						break;
					}
				}


				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
					// A transport failure ends loading, shows a toast and closes the page.
					hideLoadingAnim();
					ToastUtils.showToast("网络连接失败，请稍后重试");
					finish();
				}
			});
	}


	private void loadServerData() {
		mReasonList = mData.getReasons();
		ApplyPageBean.DataBean.ProductInfoBean productInfo = mData.getProduct_info();
		// Replaces the intent's product id with the server's, and that value is what
		// prepareCommitData later sends as order_product_ids.
		mOrderProductId = productInfo.getOrder_product_id();
		tvName.setText(productInfo.getProduct_name());
		tvNumber.setText("最多可选" + productInfo.getProduct_number() + "件");
		ImageLoader2.display(ivPreview, productInfo.getProduct_thumb(), true);
		hideLoadingAnim();
	}


	/**
	 * 选择原因
	 */
	private void chooseCause() {
		// Rebuilds the display names on every opening and refills mCauseMap from name to
		// return_reason_id. If two reasons share a name, the later id wins.
		ArrayList<String> nameList = new ArrayList<>();
		for (ApplyPageBean.DataBean.ReasonsBean reasonsBean : mReasonList) {
			nameList.add(reasonsBean.getName());
			mCauseMap.put(reasonsBean.getName(), reasonsBean.getReturn_reason_id());
		}
		// tvCause is handed to the popup, and beforeCommit later reads its text as the chosen
		// reason name.
		PopupUtils.createListPopup(this, mType, nameList, tvCause, new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				PopupUtils.setWindowAlpha(WriteApplyActivity.this, 1f);
			}
		}).showAtLocation(mParentView, Gravity.CENTER, 0, 0);
		// Dims the window to 0.7 while the popup is up. The dismiss listener restores it to full
		// opacity.
		PopupUtils.setWindowAlpha(this, 0.7f);
	}


	/**
	 * 提交数据
	 */
	private void beforeCommit() {
		final String message = edMessage.getText().toString();
		final String causeName = tvCause.getText().toString();
		// Checks run in order: message, reason, agreement, then at least one image. The first
		// failure shows its toast and nothing is sent.
		if (TextUtils.isEmpty(message)) {
			ToastUtils.showToast("亲，请输入" + mType + "说明");
			edMessage.requestFocus();
		} else if (TextUtils.isEmpty(causeName)) {
			ToastUtils.showToast("亲，请选择" + mType + "原因");
		} else if (!cbAgree.isChecked()) {
			ToastUtils.showToast("请勾选同意售后协议");
		} else if (mBitmapList.size() == 0) {
			ToastUtils.showToast("请上传图片哦");
		} else {
			// The loading dialog is dismissed on a failure or a non-200 reply; on 200 the page
			// finishes instead.
			DialogUtils.showLoading(this);
			if (mBitmapList.size() > 0) {
				new Thread() {
					@Override
					public void run() {
						// The encoding runs on this thread. Only the request is posted to the UI
						// thread.
						ArrayList<String> strBitmapList = new ArrayList<>();
						for (Bitmap bitmap : mBitmapList) {
							strBitmapList.add(BitmapEncoder.encode(bitmap));
						}
						StringBuilder sb = new StringBuilder();
						for (int i = 0; i < strBitmapList.size(); i++) {
							String s = strBitmapList.get(i);
							// A single image is posted as-is without a separator. Three images a,
							// b and c become "a,b,c", with no trailing comma.
							if (strBitmapList.size() == 1) {
								postCommitData(s, message, causeName);
								return;
							}
							if (i == strBitmapList.size() - 1) {
								sb.append(s);
							} else {
								sb.append(s + ",");
							}
						}
						strBitmapList.clear();
						postCommitData(sb.toString(), message, causeName);
					}
				}.start();
			} else {
				prepareCommitData("", message, causeName);
			}
		}
	}

	/**
	 * Routes the call back to the UI thread, because prepareCommitData reads tvCount and starts
	 * the request.
	 */
	private void postCommitData(final String photos, final String message, final String causeName) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				prepareCommitData(photos, message, causeName);
			}
		});
	}

	private void prepareCommitData(String photos, String message, String causeName) {
		// The quantity is taken from the counter text at send time, not from any stored field.
		String number = tvCount.getText().toString().trim();
		RequestParams params = new RequestParams();
		params.put("user_id", UserInfoHelper.getUserId());
		params.put("type", mTypeValue);
		params.put("order_product_ids", mOrderProductId);
		params.put("receive_number", number);
		// Looks up the id by the reason's display name, so the text in tvCause must match a name
		// added in chooseCause.
		params.put("reason", mCauseMap.get(causeName));
		params.put("photos", photos);
		params.put("message", message);
		params.put("order_sn", mOrderSn);
		applyAfter(params);
	}

	private void applyAfter(final RequestParams params) {
		mHttpClienter.post(this, ApiUrls.applyAfterSaleUrl + MyApplication.getToken(), params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					int status = response.getInt("status");
					// On 200 the result is set before finish so the caller receives RESULT_OK. A
					// 4001 calls getNetToken and re-posts the same params, and any other status
					// passes its code to ApiErrorHandler.
					switch (status) {
					case 200:
						setResult(RESULT_OK);
						ToastUtils.showToast("申请成功！");
						finish();
						break;
					case 4001:
						MyApplication.getNetToken();
						applyAfter(params);
						break;
					default:
						DialogUtils.dismissLoading();
						ApiErrorHandler.showErrorMessage(status);
						break;

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
				// A transport failure closes loading and asks the user to try again.
				DialogUtils.dismissLoading();
				ToastUtils.showToast("网络连接失败，请稍后重试");
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Decodes the full image from the path CameraUtils recorded, then adds it like a picked
		// image.
		case 3001:
			if (resultCode == RESULT_OK) {
				// 拿到原图
				Bitmap b = BitmapUtils.decodeBitmap(CameraUtils.getImagePath());
				// 相机拍照
				resultOperation(b);
			}
			break;
		case 3003:
			if (resultCode == RESULT_OK) {
				// 取到所选图片的本地路径
				ArrayList<String> select = data.getStringArrayListExtra("select_result");
				// Only the first selected path is used, so each pick adds one bitmap.
				Bitmap b = BitmapUtils.decodeBitmap(select.get(0));
				resultOperation(b);
			}
			break;
		}
	}

	/**
	 * The first image creates the adapter around mBitmapList and swaps the placeholder text for
	 * the grid. Later images only refresh it.
	 */
	private void resultOperation(Bitmap b) {
		mBitmapList.add(b);
		if (mAdapter == null) {
			mAdapter = new UploadImageAdapter(this, mBitmapList, R.layout.item__order_upload_img, R.mipmap.order_add_photo);
			mAdapter.setVisibility(tvUpload, gvUpload);
			gvUpload.setAdapter(mAdapter);
			gvUpload.setVisibility(View.VISIBLE);
			tvUpload.setVisibility(View.GONE);
		} else {
			gvUpload.setVisibility(View.VISIBLE);
			tvUpload.setVisibility(View.GONE);
			mAdapter.notifyDataSetChanged();
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees every bitmap once the screen is destroyed, so none of them may be drawn after this
		// point.
		for (Bitmap bitmap : mBitmapList) {
			bitmap.recycle();
		}
		// Also clears the bitmap held by MyApplication.
		MyApplication.setBitmap(null);
	}


	private class ClickHandler implements View.OnClickListener {

		@TargetApi(Build.VERSION_CODES.LOLLIPOP)
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.rl_cause:
				if (mReasonList != null) {
					chooseCause();
				}
				break;
			case R.id.fl_upload:
				CameraUtils.openCamera(WriteApplyActivity.this);
				break;
			case R.id.btn_commit:
				beforeCommit();
				break;
			case R.id.tv_agreement:
				// Opens the agreement text in ContentActivity with type "after". Ticking cbAgree
				// is still checked separately before commit.
				mIntent = new Intent(getApplicationContext(), ContentActivity.class);
				mIntent.putExtra("type", "after");
				startActivity(mIntent);
				break;
			}
		}
	}

}
