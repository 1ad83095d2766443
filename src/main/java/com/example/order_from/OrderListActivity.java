/*
 * Shows a paged list of the user's orders for the category in the integer "type" extra (0, 1 or
 * 2), and lets each row open payment, order details or logistics, or confirm receipt. onCreate
 * starts an auto refresh, whose listener clears mOrderList and requests page 1; pulling up
 * requests the next page until page equals page_count. Each successful response is stored in
 * mData, and loadServerData appends its orders, creating the adapter on page 1 and notifying it on
 * later pages. The adapter reads mOrderList and mType, and mType picks both the row layout and
 * which ViewHolder views are filled. A 4001 body status fetches a new token and repeats the same
 * request.
 */
package com.example.order_from;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.example.administrator.chelezai.R;
import com.example.base.BaseSecondActivity;
import com.example.bean.OrderBean;
import com.example.global.MyApplication;
import com.example.trading_manager.LogisticsDetailActivity;
import com.example.utils.ApiErrorHandler;
import com.example.utils.ApiUrls;
import com.example.utils.DialogUtils;
import com.example.utils.ImageLoader2;
import com.example.utils.ToastUtils;
import com.example.utils.UserInfoHelper;
import com.example.view.MaterialDesignDialog;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

/**
* 订单列表界面(包括:待付款,待收货)
*/
public class OrderListActivity extends BaseSecondActivity {

	@ViewInject(R.id.lv_order)
	private ListView lvOrder;

	/**
	 * Page info from the most recent successful response, and null until then. Load-more reads its
	 * page and page_count, and injectData compares them to decide on the last row's divider.
	 */
	private OrderBean.OrderInfos mData;
	private OrderFormAdapter mAdapter;
	/**
	 * Orders from every page loaded since the last pull-down refresh. It is cleared on refresh,
	 * appended to by loadServerData, and is the adapter's only data source.
	 */
	private ArrayList<OrderBean.Orders> mOrderList = new ArrayList<OrderBean.Orders>();
	/**
	 * Category from the "type" extra, or -1 when absent. It is sent to the server and fixes the
	 * row layout for the whole list.
	 */
	private int mType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 显示服务器数据
		mdContainer.autoRefresh();
	}

	@Override
	public View initView() {
		View root = getLayoutInflater().inflate(R.layout.activity__order_list,
				null);
		return root;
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
	public void onMainEvent(String event) {
		// Only the "unNetWork" string shows the failure view and other strings are ignored.
		// ThreadMode.MAIN delivers this on the UI thread, so views can be touched here.
		if (event.equals("unNetWork")) {
			/*
			 * 显示无网络提示信息
			 */
			llFailure.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void initData() {

	}

	@Override
	public void initTitleBar() {
		tbTitle.initListener(this);
		/*
		 * 获取分类类型
		 */
		mType = getIntent().getIntExtra("type", -1);
		/*
		 * 根据分类, 初始化标题
		 */
		switch (mType) {
		// A type other than 0, 1 or 2, including the -1 default, leaves the title unchanged.
		case 0:
			tbTitle.setTitleText("全部订单");
			break;

		case 1:
			tbTitle.setTitleText("待付款");
			break;

		case 2:
			tbTitle.setTitleText("待收货");
			break;
		}
	}

	@Override
	public void initListener() {
		/*
		 * 界面刷新
		 */
		mdContainer
				.setMaterialRefreshListener(new MaterialRefreshListener() {
					@Override
					public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
						// 重新刷新时, 清空原来集合数据
						mOrderList.clear();
						// The adapter stays null until a first page of orders has been shown.
						// Notifying right after clear stops the list from drawing rows that are
						// gone.
						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						}
						getDataFromServer(1);
					}

					@Override
					public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
						// 处理上拉加载
						if (mData == null) {
							// Until a page has loaded there is no page count to compare with, so
							// the spinner is only stopped.
							mdContainer.finishRefreshLoadMore();
							return;
						}
						int page = mData.getPage();
						// Example: with page 3 of 3 loaded, no request is made and a toast is
						// shown; with page 2 of 3, page 3 is requested.
						if (page == mData.getPage_count()) {
							ToastUtils.showToast("亲，没有更多订单了");
							mdContainer.finishRefreshLoadMore();
						} else {
							getDataFromServer(page + 1);
						}
					}
				});

		/*
		 * 监听 ListView 滚动状态
		 */
		lvOrder.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// This is checked only when scrolling stops. A first visible position of 9 or more
				// shows ivTop, and 8 or less hides it.
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// 如果当前第一个展示条目角标值大于8, 显示回到顶端按钮
					if (lvOrder.getFirstVisiblePosition() > 8) {
						ivTop.setVisibility(View.VISIBLE);
					} else {
						ivTop.setVisibility(View.GONE);
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		/*
		 * 回到顶端
		 */
		ivTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Jumps straight to the first row, and the button is hidden at once.
				lvOrder.setSelection(0);
				ivTop.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void getDataFromServer(final int page) {
		/*
		 * 准备请求参数
		 */
		RequestParams params = new RequestParams();
		// A pull-down refresh always sends page 1. Load-more sends the next 1-based page.
		params.put("user_id", UserInfoHelper.getUserId());
		params.put("type", mType);
		params.put("page", page);
		mHttpClienter.post(this, ApiUrls.ordersUrl + MyApplication.getToken(),
				params, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						// 一级数据解析
						OrderBean orderBean = mGsonFormater.fromJson(
								response.toString(), OrderBean.class);
						// The switch is on the status field inside the JSON body, not on the HTTP
						// status code.
						switch (orderBean.getStatus()) {
						case 200:
							// Result 5001 tells the starting activity that a load succeeded. It is
							// only delivered when this screen finishes.
							setResult(5001);

							// 二级数据解析
							mData = orderBean.getData();
							// 显示服务器数据
							loadServerData();
							break;

						// The same page is requested again after MyApplication.getNetToken(), and
						// the URL is rebuilt with MyApplication.getToken(). Each further 4001
						// repeats this with no count.
						case 4001:
							// 获取新Token
							MyApplication.getNetToken();
							/*
							 * 重新请求当前访问
							 */
							getDataFromServer(page);
							break;
						// Both spinners are stopped, because this request may have come from
						// either a refresh or a load-more.
						default:
							ApiErrorHandler.showErrorMessage(orderBean.getStatus());
							mdContainer.finishRefresh();
							mdContainer.finishRefreshLoadMore();
							break;
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// 请求失败, 结束刷新
						ToastUtils.showToast("网络请求失败，请稍后重试");
						mdContainer.finishRefresh();
						mdContainer.finishRefreshLoadMore();
					}
				});

	}

	// 确认订单
	private void sureOrder(final String orderSn) {
		/*
		 * 请求服务器
		 */
		// 准备请求参数
		RequestParams params = new RequestParams();
		params.put("user_id", UserInfoHelper.getUserId());
		params.put("order_sn", orderSn);
		// Confirms receipt of a single order, identified by order_sn, for the current user.
		mHttpClienter.post(this, ApiUrls.sureOrderUrl + MyApplication.getToken(),
				params, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							// 200 closes this screen after the toast. 4001 gets a new token and
							// confirms again. Any other body status goes to ApiErrorHandler.
							switch (response.getInt("status")) {
							case 200:
								ToastUtils.showToast("确认成功！");
								finish();
								break;

							case 4001:
								// 获取新Token
								MyApplication.getNetToken();
								/*
								 * 重新请求当前访问
								 */
								sureOrder(orderSn);
								break;
							default:
								ApiErrorHandler.showErrorMessage(response.getInt("status"));
								break;
							}
						} catch (JSONException e) {
							// A body with no integer "status" lands here, and the user sees
							// nothing.
							e.printStackTrace();
						}
					}

					// A network failure only shows a toast and is not retried.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// 请求失败, 提示用户
						ToastUtils.showToast("网络请求失败，请稍后重试");
					}
				});
	}

	// 显示服务器数据
	private void loadServerData() {

		// A non-empty page is appended to mOrderList. An empty page shows the no-data view.
		if (mData.getOrders().size() > 0) {
			/*
			 * 添加订单集合到列表集合中
			 */
			for (OrderBean.Orders orders : mData.getOrders()) {
				mOrderList.add(orders);
			}
			// Page 1 gets a new adapter set on the list, and later pages only notify the existing
			// one.
			if (mData.getPage() == 1) {
				mAdapter = new OrderFormAdapter();
				lvOrder.setAdapter(mAdapter);
			} else {
				mAdapter.notifyDataSetChanged();
			}
			llNo.setVisibility(View.GONE);
			// 结束刷新
			mdContainer.finishRefresh();
			mdContainer.finishRefreshLoadMore();
		} else {
			// The empty view is shown and the spinners stop. Rows already in mOrderList stay as
			// they are.
			llNo.setVisibility(View.VISIBLE);
			mdContainer.finishRefresh();
			mdContainer.finishRefreshLoadMore();
		}
	}

	/**
	 * 订单列表
	 */
	private class OrderFormAdapter extends BaseAdapter {

		/**
		 * Shared by getView and its helpers. getView points it at the current row's holder before
		 * injectData, injectListener and showStatus read it, so those helpers only work when
		 * called from getView.
		 */
		private ViewHolder holder;

		@Override
		public int getCount() {
			return mOrderList.size();
		}

		@Override
		public OrderBean.Orders getItem(int position) {
			return mOrderList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			if (convertView == null) {
				holder = new ViewHolder();
				// 注入视图
				if (mType == 2) {
					view = getLayoutInflater().inflate(R.layout.item__wait_order,
							null);
				} else {
					view = getLayoutInflater().inflate(R.layout.item__order, null);
				}
				// Fills holder and stores it as the view's tag, so a recycled view gives it back
				// through getTag.
				injectView(view);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}

			// 注入数据
			injectData(position);

			// 注入监听
			injectListener(position);

			return view;
		}

		// 注入事件
		private void injectListener(int position) {
			// The listeners capture this row's order. They are set again on every bind, so a
			// recycled view never acts on its old row.
			final OrderBean.Orders orders = getItem(position);

			// Types 0 and 1 wire pay and order, and type 2 wires detail and commit. These are the
			// only holder views injectView fills for each type.
			switch (mType) {
			// 全部 | 待付款
			case 0:
			case 1:
				// 支付事件
				holder.pay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mIntent = new Intent(getApplicationContext(),
								ClearingCenterActivity.class);
						mIntent.putExtra("order_sn", orders.getOrder_sn());
						startActivity(mIntent);
					}
				});

				// 订单详情事件
				holder.order.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mIntent = new Intent(getApplicationContext(),
								OrderDetailsActivity.class);
						mIntent.putExtra("order_sn", orders.getOrder_sn());
						startActivity(mIntent);
					}
				});
				break;

			// 待收货
			case 2:
				// 物流跟踪事件
				holder.detail.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mIntent = new Intent(getApplicationContext(),
								LogisticsDetailActivity.class);
						mIntent.putExtra("order_sn", orders.getOrder_sn());
						startActivity(mIntent);
					}
				});

				// 确认订单事件
				holder.commit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 弹出对话框
						DialogUtils.showConfirmDialog(OrderListActivity.this,
								"您确定货已经收到了？", null,
								new MaterialDesignDialog.MateriaOption() {
									// After the user agrees, the dialog runs sureOrder, which
									// closes this screen on success.
									@Override
									public void action() {
										sureOrder(orders.getOrder_sn());
									}
								});
					}
				});
				break;
			}

			// 条目事件
			holder.container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mIntent = new Intent(getApplicationContext(),
							OrderDetailsActivity.class);
					mIntent.putExtra("order_sn", orders.getOrder_sn());
					// 未付款订单
					if (TextUtils.equals(orders.getOrder_status(), "1")) {
						// Status "1" marks an unpaid order, so the details screen also gets is_buy
						// set to true.
						mIntent.putExtra("is_buy", true);
					}
					startActivity(mIntent);
				}
			});
		}

		// 注入数据
		private void injectData(int position) {
			/*
			 * 如果是最后一个条目, 并且页码为总页码, 隐藏底部下划线
			 */
			if (position == getCount() - 1
					&& mData.getPage() == mData.getPage_count()) {
				// Example: with 25 orders and page 3 of 3 loaded, row 24 hides its divider. With
				// page 2 of 3 loaded, it keeps the divider because more rows can follow.
				holder.line.setVisibility(View.INVISIBLE);
			} else {
				holder.line.setVisibility(View.VISIBLE);
			}
			// 条目
			OrderBean.Orders orders = getItem(position);
			// Only the layouts for types other than 2 have the order-number view.
			if (mType != 2) {
				holder.order.setText("订单编号：" + orders.getOrder_sn());
			}
			// 订单金额
			String orderAmount = orders.getOrder_amount();
			try {
				/*
				 * 金额是数字时才加上单位"元"
				 */
				Double.parseDouble(orderAmount);
				// The amount is parsed only as a check. "12.5" shows with the 元 unit, and text
				// that is not a number is shown without it.
				holder.price.setText("订单金额：" + orderAmount + "元");
			} catch (NumberFormatException e) {
				holder.price.setText("订单金额：" + orderAmount);
			}
			holder.sum.setText("共" + orders.getProduct_count() + "件商品");
			// 根据订单状态更改显示
			holder.state.setText(showStatus(orders.getOrder_status()));
			// 加载预览图
			ImageLoader2.display(holder.preview, orders.getProduct_thumb(), true);

			if (mType == 2) {
				// "已支付"的不能再点确认订单
				if (TextUtils.equals(orders.getOrder_status(), "3")) {
					// Recycled rows need commit set both ways. Status "3" disables it and any
					// other status enables it.
					holder.commit.setEnabled(false);
				} else {
					holder.commit.setEnabled(true);
				}
			}
			// 日期
			holder.date.setText(orders.getDate());
			// A date is hidden when it matches the previous row's date, so each date shows once
			// over a run of orders. Example: dates A, A, B show on rows 0 and 2 only.
			if (position > 0) {
				if (TextUtils.equals(getItem(position - 1).getDate(), getItem(
						position).getDate()))
					holder.date.setVisibility(View.GONE);
				else
					holder.date.setVisibility(View.VISIBLE);
			} else {
				holder.date.setVisibility(View.VISIBLE);
			}

		}

		/**
		 * Maps a status code to its label and returns null for unknown codes. In type 0 it also
		 * swaps buttons: "1" shows pay and hides order, and every other code does the opposite
		 * through showOrder.
		 */
		private String showStatus(String status) {
			String statusStr = null;
			switch (status) {
			case "1":
				statusStr = "未付款";
				// 待付款
				if (mType == 0) {
					holder.pay.setVisibility(View.VISIBLE);
					holder.order.setVisibility(View.GONE);
				}
				break;

			case "2":
				statusStr = "已取消";
				showOrder();
				break;

			case "3":
				statusStr = "已支付";
				showOrder();
				break;

			case "4":
				statusStr = "已发货";
				showOrder();
				break;

			case "5":
				statusStr = "已完成";
				showOrder();
				break;

			default:
				showOrder();
				break;
			}

			return statusStr;
		}

		/**
		 * Only type 0 changes visibility here. In type 1 both views keep the visibility they were
		 * inflated with.
		 */
		private void showOrder() {
			// 全部
			if (mType == 0) {
				holder.pay.setVisibility(View.GONE);
				holder.order.setVisibility(View.VISIBLE);
			}
		}

		// 注入视图
		private void injectView(View view) {
			// Fields not looked up for the current type stay null in holder.
			if (mType != 2) {
				holder.pay = (TextView) view.findViewById(R.id.tv_pay);
				holder.order = (TextView) view.findViewById(R.id.tv_order);
			}
			holder.container = (RelativeLayout) view
					.findViewById(R.id.rl_container);
			holder.date = (TextView) view.findViewById(R.id.tv_date);
			holder.price = (TextView) view.findViewById(R.id.tv_price);
			holder.sum = (TextView) view.findViewById(R.id.tv_sum);
			holder.state = (TextView) view.findViewById(R.id.tv_state);
			holder.preview = (ImageView) view.findViewById(R.id.iv_preview);
			holder.line = view.findViewById(R.id.v_line);
			if (mType == 2) {
				holder.detail = (Button) view.findViewById(R.id.btn_detail);
				holder.commit = (Button) view.findViewById(R.id.btn_commit);
			}

			view.setTag(holder);
		}
	}

	/**
	 * Which fields are set depends on mType. Type 2 holders have no pay or order, and the others
	 * have no detail or commit.
	 */
	private static class ViewHolder {
		TextView pay;
		TextView order;
		TextView date;
		RelativeLayout container;
		TextView price;
		TextView sum;
		TextView state;
		ImageView preview;
		View line;
		Button detail;
		Button commit;
	}

}
