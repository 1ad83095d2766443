/*
 * Opens the customer service page in a WebView once its address has been fetched. onCreate issues
 * the request; a 200 reply loads the returned URL, a 4001 reply refreshes the token and asks
 * again, and a failed request is retried once, guarded by mRetriedOnFailure.
 */
package com.example.product_detail;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.example.administrator.chelezai.R;
import com.example.base.BaseSecondActivity;
import com.example.global.MyApplication;
import com.example.utils.ApiUrls;
import com.example.utils.WebViewSettings;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class LjServiceActivity extends BaseSecondActivity {
	@ViewInject(R.id.wv_container)
	private WebView wvContainer;

	private boolean mRetriedOnFailure;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getDataFromServer();
	}

	@Override
	public View initView() {
		return getLayoutInflater().inflate(R.layout.activity__webview, null);
	}

	@Override
	public void initData() {
		wvContainer = WebViewSettings.configure(wvContainer);
	}

	@Override
	public void initTitleBar() {
		tbTitle.initListener(this);
		tbTitle.setTitleText("连奖客服");
	}

	@Override
	public void getDataFromServer() {
		// The token is appended straight onto the service URL and no request parameters are sent.
		mHttpClienter.get(ApiUrls.customerServiceUrl + MyApplication.getToken(), null,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							switch (response.getInt("status")) {
							case 200:
								String serverUrl = response.getJSONObject("data")
										.getString("service_url");
								// Backslashes are stripped from the returned address, so "a\/b"
								// becomes "a/b" before it is loaded.
								serverUrl = serverUrl.replace("\\", "");
								wvContainer.loadUrl(serverUrl);
								break;
							// Status 4001 refreshes the token and repeats the request; any other
							// status is ignored.
							case 4001:
								MyApplication.getNetToken();
								getDataFromServer();
								break;
							}
						} catch (JSONException e) {
							// A reply without status, data or data.service_url ends here and
							// nothing is loaded.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// The first failure reissues the same request once; later failures
						// are not retried.
						if (!mRetriedOnFailure) {
							mRetriedOnFailure = true;
							getDataFromServer();
						}
					}
				});
	}
}
