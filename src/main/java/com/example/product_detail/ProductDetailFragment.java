/*
 * Shows product detail HTML in a WebView inside a ProductInformationActivity and shares touch
 * handling with that activity's msplContainer. loadWebHtml turns relative image paths into server
 * addresses and centres the content, while the touch listener lets the parent take drags only
 * while the page sits at its top.
 */
package com.example.product_detail;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.example.administrator.chelezai.R;
import com.example.base.BaseSecondFragment;
import com.example.global.MyApplication;
import com.example.utils.WebViewSettings;

import org.xutils.view.annotation.ViewInject;

public class ProductDetailFragment extends BaseSecondFragment {

	@ViewInject(R.id.wv_container)
	private WebView wvContainer;
	private ProductInformationActivity mActivity;

	@Override
	public View initView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.activity__webview_notitle, null);
	}

	@Override
	public void initData() {
		// The host must be a ProductInformationActivity, since the touch listener reaches its
		// msplContainer.
		mActivity = (ProductInformationActivity) getActivity();
		initWebViewSetting();
	}

	@Override
	public void initNetWork() {

	}

	private void initWebViewSetting() {
		wvContainer = WebViewSettings.configure(wvContainer);
		wvContainer.scrollTo(0, 1);
		wvContainer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Away from the top the WebView keeps the gesture; at scrollY 0 the parent may
				// intercept again. Returning false still lets the WebView handle the event itself.
				if (v.getScrollY() != 0) {
					mActivity.msplContainer
							.requestDisallowInterceptTouchEvent(true);
				} else {
					mActivity.msplContainer
							.requestDisallowInterceptTouchEvent(false);
				}
				return false;
			}
		});
	}

	/**
	 * 将图片相对路径补全为服务器地址后加载 HTML
	 * 
	 * @param htmlString
	 */
	public void loadWebHtml(String htmlString) {
		String serverUrl = MyApplication.SERVER_URL;
		// Each src="/path" becomes src="SERVER_URL/path", so relative images resolve against the
		// server.
		while (htmlString.contains("src=\"/")) {
			htmlString = htmlString
					.replace("src=\"/", "src=\"" + serverUrl + "/");
		}
		// Centred paragraph openings and every closing p tag are removed so the whole body can be
		// wrapped in one centred paragraph.
		htmlString = htmlString.replace("<p style=\"text-align: center\">", "");
		htmlString = htmlString.replace("</p>", "");
		String mimeType = "text/html";
		String centeredHtml = "<p style=\"text-align: center;\">" + htmlString + "</p>";
		wvContainer.loadDataWithBaseURL(serverUrl, centeredHtml, mimeType,
				"utf-8", null);
	}

	public void scrollToTop() {
		wvContainer.setScrollY(0);
	}

}
