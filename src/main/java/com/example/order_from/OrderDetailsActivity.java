/*
 * Shows the details of one order and sends the user on to payment, logistics or after-sale
 * screens. The order serial number comes from the launching Intent, getDataFromServer posts it
 * with the user id, and Gson maps the JSON reply into OrderDetailBean. A success reply stores the
 * order in mData and its products in mProductList, then loadServerData fills the labels, the
 * progress radio buttons and a product list. Click handlers and the list adapter all read those
 * two fields, so they only work after a successful reply. Each product row's button text decides
 * whether it opens an after-sale application or after-sale tracking.
 */
package com.example.order_from;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.administrator.chelezai.R;
import com.example.base.BaseSecondActivity;
import com.example.bean.OrderDetailBean;
import com.example.global.MyApplication;
import com.example.trading_manager.ApplyActivity;
import com.example.trading_manager.LogisticsDetailActivity;
import com.example.trading_manager.ReturnTrackingActivity;
import com.example.utils.ToastUtils;
import com.example.utils.ApiUrls;
import com.example.utils.UserInfoHelper;
import com.example.utils.ImageLoader2;
import com.example.utils.PriceFormatter;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 订单详情界面
 */
public class OrderDetailsActivity extends BaseSecondActivity {

	@ViewInject(R.id.sv_container)
	private ScrollView svContainer;

	@ViewInject(R.id.tv_msg)
	private TextView tvMsg;

	@ViewInject(R.id.tv_progress)
	private TextView tvProgress;

	@ViewInject(R.id.tv_order)
	private TextView tvOrder;

	@ViewInject(R.id.tv_num)
	private TextView tvNum;

	@ViewInject(R.id.tv_make_time)
	private TextView tvMakeTime;

	@ViewInject(R.id.tv_name)
	private TextView tvName;

	@ViewInject(R.id.tv_address)
	private TextView tvAddress;

	@ViewInject(R.id.tv_take_time)
	private TextView tvTakeTime;

	@ViewInject(R.id.tv_type)
	private TextView tvType;

	@ViewInject(R.id.lv_products)
	private ListView lvProducts;

	@ViewInject(R.id.tv_coupon)
	private TextView tvCoupon;

	@ViewInject(R.id.tv_service)
	private TextView tvService;
	@ViewInject(R.id.tv_freight)
	private TextView tvFreight;

	@ViewInject(R.id.tv_total)
	private TextView tvTotal;

	@ViewInject(R.id.tv_sum)
	private TextView tvSum;

	@ViewInject(R.id.rb_make)
	private RadioButton rbMake;

	@ViewInject(R.id.rb_ok)
	private RadioButton rbOk;

	@ViewInject(R.id.rb_delivery)
	private RadioButton rbDelivery;

	@ViewInject(R.id.rb_match)
	private RadioButton rbMatch;

	@ViewInject(R.id.rb_pay)
	private RadioButton rbPay;

	@ViewInject(R.id.btn_pay)
	private TextView btnPay;

	/**
	 * Set together with mData when a status-200 reply arrives; the adapter reads both and is
	 * created only after that.
	 */
	private ArrayList<OrderDetailBean.DataEntity.Product_infoEntity> mProductList;
	private OrderDetailBean.DataEntity mData;
	/**
	 * Order matters: loadServerData checks the first order_status entries, so status "3" checks
	 * make, pay and match.
	 */
	private ArrayList<RadioButton> mRbList = new ArrayList<RadioButton>();

	private String mOrderSn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showLoadingAnim();
		getDataFromServer();
	}

	@Override
	public View initView() {
		return getLayoutInflater().inflate(R.layout.activity__order_details,
				null);
	}

	/**
	 * 初始化标题栏
	 */
	@Override
	public void initTitleBar() {
		tbTitle.initListener(this);
	}

	@Override
	public void initData() {
		// getDataFromServer sends this value, so it must be read from the Intent before the
		// request is made; a missing extra leaves it null.
		mOrderSn = getIntent().getStringExtra("order_sn");
		boolean isBuy = getIntent().getBooleanExtra("is_buy", false);

		// is_buy can only reveal the pay button; loadServerData may hide it again when an amount
		// is not numeric.
		if (isBuy) {
			btnPay.setVisibility(View.VISIBLE);
		}

		mRbList.add(rbMake);
		mRbList.add(rbPay);
		mRbList.add(rbMatch);
		mRbList.add(rbDelivery);
		mRbList.add(rbOk);
	}

	// 查看详情
	@Event(R.id.btn_look_details)
	private void lookDetailClick(View v) {

		// Before the reply arrives mData is null, and the NullPointerException is caught, so the
		// click does nothing.
		try {

			// Status "1" (unpaid) and "3" (not yet shipped) only show a toast; every other status
			// opens the logistics screen for this order.
			switch (mData.getOrder_status()) {
			case "1":
				ToastUtils.showToast("您还未付款，尚未有物流信息！");
				break;
			case "3":
				ToastUtils.showToast("商家未发货，尚未有物流信息！");
				break;
			default:
				mIntent = new Intent(getApplicationContext(),
						LogisticsDetailActivity.class);
				mIntent.putExtra("order_sn", mData.getOrder_sn());
				startActivity(mIntent);
			}
		} catch (NullPointerException e) {

		}

	}

	// 去支付点击事件
	@Event(R.id.btn_pay)
	private void goPayClick(View v) {
		// Until the detail response has set mData there is no order to pay for.
		if (mData == null) {
			return;
		}
		mIntent = new Intent(getApplicationContext(),
				ClearingCenterActivity.class);
		mIntent.putExtra("order_sn", mData.getOrder_sn());
		startActivity(mIntent);
	}

	/**
	 * 获取订单详情
	 * 
	 * 参数：user_id 用户id，order_sn 订单编号
	 */
	@Override
	public void getDataFromServer() {
		RequestParams params = new RequestParams();
		params.put("user_id", UserInfoHelper.getUserId());
		params.put("order_sn", mOrderSn);

		// The token is appended to the URL rather than sent as a parameter.
		mHttpClienter.post(this, ApiUrls.orderDetailUrl
				+ MyApplication.getToken(), params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						OrderDetailBean orderBean = mGsonFormater.fromJson(response
								.toString(), OrderDetailBean.class);
						// Status 4001 fetches a new token and repeats the whole request, which
						// reads MyApplication.getToken() again when it builds the URL.
						switch (orderBean.getStatus()) {
						case 200:
							mProductList = orderBean.getData().getProduct_info();
							mData = orderBean.getData();
							loadServerData();

							break;
						case 4001:
							MyApplication.getNetToken();
							getDataFromServer();
							break;
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// Only the failure path and loadServerData hide the loading animation.
						hideLoadingAnim();
						ToastUtils.showToast("网络异常，请稍后重试");

					}
				});
	}

	// 请求到数据后进行页面初始化
	private void loadServerData() {
		String order_amount = mData.getOrder_amount();
		String product_amount = mData.getProduct_amount();
		// order_amount is formatted, but product_amount is only parsed to check it is numeric and
		// is shown as received, e.g. "30" gives "应付金额：30元". If either fails to parse, both are
		// shown raw without the unit and the pay button is hidden.
		try {
			// 订单总额
			String ord = PriceFormatter.formatDecimal(Double
					.parseDouble(order_amount));

			// 应付金额
			Double.parseDouble(product_amount);

			tvTotal.setText("订单总额：" + ord + "元");
			tvSum.setText("应付金额：" + product_amount + "元");

		} catch (NumberFormatException e) {// 不能转型成 Double 类型
			tvTotal.setText("订单总额：" + order_amount);
			tvSum.setText("应付金额：" + product_amount);

			// 隐藏支付按钮
			btnPay.setVisibility(View.GONE);
		}

		// 工时费
		String store_service_amount = mData.getStore_service_amount();
		// A non-numeric service fee is shown raw without the unit.
		try {
			String ss = PriceFormatter.formatDecimal(Double
					.parseDouble(store_service_amount));
			tvService.setText("工时费：" + ss + "元");
		} catch (NumberFormatException e) {
			tvService.setText("工时费：" + store_service_amount);
		}

		// 订单进度
		try {
			int order_status = Integer.parseInt(mData.getOrder_status());

			// Checks one radio button per status step, e.g. status "4" checks make, pay, match and
			// delivery in mRbList order.
			for (int i = 0; i < order_status; i++) {
				mRbList.get(i).setChecked(true);
			}

			// The pay button is shown only for unpaid orders whose total is numeric; this branch
			// never hides it.
			if (order_status == 1) {// 订单状态为待付款时 显示支付按钮
				try {
					Double.parseDouble(order_amount);
					btnPay.setVisibility(View.VISIBLE);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

			}

			// 设置页面显示
			tvMsg.setText("物流信息：" + mData.getShipping_name());
			tvOrder.setText("物流单号：" + mData.getShipping_code());
			tvNum.setText("订单编号：" + mData.getOrder_sn());
			tvMakeTime.setText("下货时间：" + mData.getAdd_time());
			tvName.setText("收货人名：" + mData.getConsignee());
			tvAddress.setText("收货地址：" + mData.getReceive_address());
			tvTakeTime.setText("送货时间：" + mData.getBest_time());
			tvType.setText("发票类型：" + mData.getInv_payee());
			// 设置优惠券
			String dis = PriceFormatter.formatDecimal(mData
					.getDiscount_money());

			tvCoupon.setText("优惠券：" + dis + "元");
			// 运费
			tvFreight.setText("运费：" + mData.getShipping_fee() + "元");

			// Called after the labels are filled.
			svContainer.smoothScrollTo(0, 1);
			// lvProducts 数据适配
			lvProducts.setAdapter(new ProductInfoAdapter());

			// Runs last, so if getShipping_info() is null the NullPointerException is caught after
			// every other field has been filled.
			tvProgress.setText(mData.getShipping_info().getContext());

		} catch (NumberFormatException e) {// 订单状态无法转型

			// A non-numeric order status puts "(null)" placeholders into every detail label,
			// including the progress text and service fee.
			tvMsg.setText("物流信息：(null)");
			tvOrder.setText("物流单号：(null)");
			tvProgress.setText("(null)");
			tvNum.setText("订单编号：(null)");
			tvMakeTime.setText("下货时间：(null)");
			tvName.setText("收货人名：(null)");
			tvAddress.setText("收货地址：(null)");
			tvTakeTime.setText("送货时间：(null)");
			tvType.setText("发票类型：(null)");
			tvCoupon.setText("优惠券：(null)");

			tvFreight.setText("运费：(null)");
			tvService.setText("工时费：(null)");

		} catch (NullPointerException e) {
		}

		// 隐藏加载动画
		hideLoadingAnim();

	}

	/**
	 * Binds mProductList to product rows; it also reads mData for the order serial number and
	 * status.
	 */
	private class ProductInfoAdapter extends BaseAdapter {

		/**
		 * One holder field shared by all calls: getView sets it first, and injectData and
		 * injectListener then write through it, so those helpers must run only after getView has
		 * set it.
		 */
		private ProductViewHolder holder = null;

		@Override
		public int getCount() {
			return mProductList.size();
		}

		@Override
		public OrderDetailBean.DataEntity.Product_infoEntity getItem(int position) {
			return mProductList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated and gets a holder stored in its tag; a recycled row takes its
			// holder back from the tag.
			if (convertView == null) {
				holder = new ProductViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.item__products, null);
				injectView(convertView);
			} else {
				holder = (ProductViewHolder) convertView.getTag();
			}
			injectData(position);
			// The listener is replaced on every bind because a recycled row may now show a
			// different position.
			injectListener(position);

			return convertView;
		}

		// 注入事件方法
		private void injectListener(final int position) {
			holder.stateButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// 按被点击按钮自身的文字判断
					switch (((Button) v).getText().toString()) {
					default:
						mIntent = new Intent(getApplicationContext(),
								ApplyActivity.class);
						mIntent.putExtra("order_sn", mData.getOrder_sn());
						mIntent.putExtra("order_product_id",
								getItem(position).getOrder_product_id());
						startActivity(mIntent);
						break;
					case "售后详情":
					case "退货中":
					case "维修中":
					case "换货中":
						// 获得 after_sale_id
						OrderDetailBean.DataEntity.Product_infoEntity bean = mProductList.get(position);

						mIntent = new Intent(getApplicationContext(),
								ReturnTrackingActivity.class);
						mIntent.putExtra("after_sale_id",
								bean.getAfter_sale_id());
						mIntent.putExtra("order_sn", mData.getOrder_sn());
						startActivity(mIntent);
						break;

					}

				}
			});
		}

		// 注入数据方法
		private void injectData(int position) {
			// 获取bean对象
			OrderDetailBean.DataEntity.Product_infoEntity bean = getItem(position);

			// 注入数据
			holder.productName.setText(bean.getProduct_name());
			// Prefixes the quantity, e.g. 2 becomes "x2".
			holder.productCount.setText("x" + bean.getProduct_number());
			String product_price = bean.getProduct_price();
			// The unit is appended only to a numeric price, e.g. "8.00" gives "8.00元".
			try {
				Double.parseDouble(product_price);

				holder.productPrice.setText(product_price + "元");
			} catch (NumberFormatException e) {
				holder.productPrice.setText(product_price);
			}
			ImageLoader2.display(holder.productImage,
					bean.getProduct_thumb(), true);
			
			
			// An empty status means no after-sale exists, so the button offers to apply for one.
			String after_sale_status = bean.getAfter_sale_status();

			// 没有售后状态时可申请售后
			if (TextUtils.isEmpty(after_sale_status)) {
				holder.stateButton.setText("申请售后");
			} else if (!TextUtils.isEmpty(after_sale_status)) {

				// 根据售后结果状态设置按钮
				switch (after_sale_status) {
				// These statuses show the details label; any other status falls back to the
				// after-sale type.
				case "3":
				case "6":
				case "7":
				case "8":
				case "10":
				case "11":
					holder.stateButton.setText("售后详情");
					break;

				default:
	
					// 根据售后类型设置按钮
					String after_sale_type = bean.getAfter_sale_type();
					if (!TextUtils.isEmpty(after_sale_type)) {
						// Type 1 is a return, 2 an exchange and 3 a repair; an empty or other type
						// sets no text.
						switch (after_sale_type) {
						case "1":
							holder.stateButton.setText("退货中");
							break;
						case "2":
							holder.stateButton.setText("换货中");
							break;
						case "3":
							holder.stateButton.setText("维修中");
							break;
						}

					}

					break;
				}

			}
			// Buttons are disabled for every order status except "5".
			if (!mData.getOrder_status().equals("5")) {
				holder.stateButton.setEnabled(false);
			}
		}

		// 注入view方法
		private void injectView(View convertView) {
			holder.productImage = (ImageView) convertView
					.findViewById(R.id.iv_preview);
			holder.productName = (TextView) convertView
					.findViewById(R.id.tv_name);
			holder.productPrice = (TextView) convertView
					.findViewById(R.id.tv_price);
			holder.productCount = (TextView) convertView
					.findViewById(R.id.tv_count);
			holder.stateButton = (Button) convertView
					.findViewById(R.id.btn_state);

			// Storing the holder in the tag lets getView reuse it for recycled rows without new
			// findViewById calls.
			convertView.setTag(holder);
		}

	}

	/**
	 * Holds a row's child views, filled by injectView and reused through the row's tag.
	 */
	private static class ProductViewHolder {

		ImageView productImage;

		TextView productName;

		TextView productCount;

		TextView productPrice;

		Button stateButton;

		public ProductViewHolder() {
		}
	}

}
