/*
 * Gives subclass fragments a shared Gson parser and an HTTP client with a 5000 ms timeout whose
 * cookies persist through PersistentCookieStore. init builds the store from getActivity(), which
 * is null until the fragment is attached, so it must be called after that.
 */
package com.example.base;

import android.support.v4.app.Fragment;

import com.example.http.PerRequestContextHttpClient;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;

public class BaseFragment extends Fragment {

	/**
	 * 获取数据成功
	 */
	public final int RESULT_SUCCEED = 5001;
	/**
	 * 获取数据失败
	 */
	public final int RESULT_FAILURE = 5002;

	public  Gson gson;
	public  AsyncHttpClient client;

	public void init() {
		gson = new Gson();
		client = new PerRequestContextHttpClient();
		client.setTimeout(5000);
		PersistentCookieStore handler = new PersistentCookieStore(getActivity());
		client.setCookieStore(handler);

	}

	public void getDataFromServer(int type) {

	}

	public void getDataFromServer() {

	}

	public void initListener() {

	}
}
