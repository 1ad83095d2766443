/*
 * Lists the questions and answers about one product, a page at a time, inside a
 * ProductInformationActivity. getRequestionData posts the product id, the page and, when logged
 * in, the user id. A 200 reply with questions goes through loadServerData, which appends them to
 * mQuestionList and either attaches a new adapter on page 1 or refreshes the existing one. Pull to
 * refresh empties the list and asks for page 1, while load more asks for the page after the last
 * one received until page_count is reached.
 */
package com.example.product_detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.example.administrator.chelezai.R;
import com.example.base.BaseSecondFragment;
import com.example.bean.ProductRequstionBean;
import com.example.global.MyApplication;
import com.example.utils.ApiUrls;
import com.example.utils.ToastUtils;
import com.example.utils.UserInfoHelper;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class ProductQuestionFragment extends BaseSecondFragment {

	@ViewInject(R.id.lv_request)
	private ListView lvRequest;
	private String mProductId;
	/**
	 * The adapter reads rows straight from this list, so any change to it needs
	 * notifyDataSetChanged.
	 */
	public ArrayList<ProductRequstionBean.DataBean.QuestionListBean> mQuestionList = new ArrayList<ProductRequstionBean.DataBean.QuestionListBean>();
	/**
	 * Replaced on every 200 reply, including replies with an empty question list.
	 */
	private ProductRequstionBean.DataBean mData;
	private RequestionAdapter mAdapter;
	private ProductInformationActivity mActivity;

	/**
	 * The product id is fixed here and sent with every page request.
	 */
	public ProductQuestionFragment(String productId) {
		this.mProductId = productId;
	}

	@Override
	public View initView(LayoutInflater inflater) {
		return inflater
				.inflate(R.layout.fragment__product_question, null);
	}

	@Override
	public void initData() {
		mActivity = (ProductInformationActivity) getActivity();
		lvRequest.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Every scroll event asks the activity's msplContainer not to intercept, so drags
				// stay with the list.
				mActivity.msplContainer.requestDisallowInterceptTouchEvent(true);
			}
		});
	}

	@Override
	public void initNetWork() {
	}

	@Override
	public void initListener() {
		mdContainer.setMaterialRefreshListener(new MaterialRefreshListener() {
			@Override
			public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
				reloadQuestions();
			}

			@Override
			public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
				// The server sends page as a string and page_count as a number. mData holds the
				// last successful reply; nothing more is loaded before one has arrived.
				if (mData == null) {
					mdContainer.finishRefreshLoadMore();
					return;
				}
				int curPage = Integer.parseInt(mData.getPage());
				// For example, page "2" with page_count 3 asks for page 3, while page "3" shows
				// the no-more toast.
				if (curPage == mData.getPage_count()) {
					ToastUtils.showToast("亲，没有更多提问了");
					mdContainer.finishRefreshLoadMore();
				} else {
					getRequestionData(curPage + 1);
				}
			}
		});
	}

	/**
	 * Empties the shown list and asks for page 1 again.
	 */
	public void reloadQuestions() {
		// The adapter learns of the cleared list before the request goes out, so old rows vanish
		// at once.
		mQuestionList.clear();
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		getRequestionData(1);
	}

	/**
	 * 获取产品提问数据
	 */
	public void getRequestionData(final int page) {
		RequestParams requestParams = new RequestParams();
		if (MyApplication.isLogin()) {
			// user_id is added only for a logged-in user; product_id and page are always sent.
			requestParams.put("user_id", UserInfoHelper.getUserId());
		}
		requestParams.put("product_id", mProductId);
		requestParams.put("page", page);
		mHttpClienter.post(ApiUrls.productQuestionUrl + MyApplication.getToken(),
				requestParams, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						ProductRequstionBean bean = mGsonFormater.fromJson(
								response.toString(),
								ProductRequstionBean.class);
						switch (bean.getStatus()) {
							case 200:
								mData = bean.getData();
								if (mData.getQuestion_list().size() > 0) {
									loadServerData();
								} else {
									// An empty question list shows the llNo placeholder, leaves
									// mQuestionList unchanged and ends the refresh indicators.
									llNo.setVisibility(View.VISIBLE);
									mdContainer.finishRefresh();
									mdContainer.finishRefreshLoadMore();
								}
								break;
							// Status 4001 reissues the request for the same page and then asks
							// MyApplication for a new token; other statuses are ignored.
							case 4001:
								getRequestionData(page);
								MyApplication.getNetToken();
								break;
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// Ends the refresh indicators so the user can pull to try again.
						mdContainer.finishRefresh();
						mdContainer.finishRefreshLoadMore();
					}
				});
	}

	private void loadServerData() {
		int curPage = Integer.parseInt(mData.getPage());
		for (ProductRequstionBean.DataBean.QuestionListBean questionBean : mData.getQuestion_list()) {
			mQuestionList.add(questionBean);
		}
		// Page 1 gets a fresh adapter so the list starts from the top; later pages only notify the
		// adapter of appended rows, so page 1 must have created it first.
		if (curPage == 1) {
			mAdapter = new RequestionAdapter();
			lvRequest.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
		mdContainer.finishRefresh();
		mdContainer.finishRefreshLoadMore();
	}

	// 提问适配器
	private class RequestionAdapter extends BaseAdapter {
		private QuestionViewHolder holder;

		@Override
		public int getCount() {
			return mQuestionList.size();
		}

		@Override
		public ProductRequstionBean.DataBean.QuestionListBean getItem(int position) {
			return mQuestionList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// New rows keep their two text views in a holder on the tag; recycled rows reuse it.
			if (convertView == null) {
				convertView = mActivity.getLayoutInflater().inflate(
						R.layout.item__product_question, null);
				holder = new QuestionViewHolder();
				holder.questionView = (TextView) convertView
						.findViewById(R.id.tv_question);
				holder.answerView = (TextView) convertView
						.findViewById(R.id.tv_answer);
				convertView.setTag(holder);
			} else {
				holder = (QuestionViewHolder) convertView.getTag();
			}
			ProductRequstionBean.DataBean.QuestionListBean questionBean = getItem(position);
			// Each row prefixes the question with 问： and the answer with 答：.
			holder.questionView.setText("问：" + questionBean.getQuestion_title());
			holder.answerView.setText("答：" + questionBean.getAnswer_content());
			return convertView;
		}
	}

	private class QuestionViewHolder {
		TextView questionView;
		TextView answerView;
	}
}
