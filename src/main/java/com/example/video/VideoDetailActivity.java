/*
 * Shows one video's preview image, blurred background, title and description, and opens a share
 * screen or a player for it. initData picks the data source: with an "id" extra it loads the
 * details from the server and fills them in initVideoData, and otherwise it reads a serialized
 * list item and fills them in initVideoDetail. Each path writes its own set of fields, and onClick
 * chooses between the two sets by whether mId is null. saveImage downloads the share image on a
 * background thread from whichever image URL that set holds.
 */
package com.example.video;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.chelezai.R;
import com.example.base.BaseSecondActivity;
import com.example.bean.VideoDetailBean;
import com.example.bean.VideoListBean;
import com.example.global.MyApplication;
import com.example.share.ShareActivity;
import com.example.utils.ApiUrls;
import com.example.utils.BitmapBlur;
import com.example.utils.ImageLoader2;
import com.example.utils.ShareUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONObject;
import org.xutils.common.Callback.CacheCallback;
import org.xutils.common.Callback.CancelledException;
import org.xutils.view.annotation.ViewInject;

/**
 * 视频详情界面
 */
public class VideoDetailActivity extends BaseSecondActivity implements
		View.OnClickListener {

	@ViewInject(R.id.iv_preview)
	private ImageView ivPreview;
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.tv_detail)
	private TextView tvDetail;
	@ViewInject(R.id.iv_bg)
	private ImageView ivBg;
	@ViewInject(R.id.iv_share)
	private ImageView ivShare;

	/**
	 * Filled only on the list path from the "video_data" extra; it stays null when the activity
	 * was opened with an id.
	 */
	private VideoListBean.DataEntity.Video_listEntity mVideoList;

	/**
	 * Written by both paths, so play and share read it whichever source was used.
	 */
	private String mVideoUrl;
	private String mTitle;
	private String mContent;
	private String mImageUrl;
	/**
	 * A non-null value selects the server path for the whole activity, including which fields
	 * saveImage and the share list read.
	 */
	private String mId;
	/**
	 * These four hold the server-path values and stay null until a status 200 response is parsed.
	 */
	private VideoDetailBean.DataBean mVideoList2;
	private String mImageUrl2;
	private String mTitle2;
	private String mContent2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View initView() {
		View view = getLayoutInflater()
				.inflate(R.layout.activity__video_detail, null);
		return view;
	}

	@Override
	public void initData() {
		// The id is a string extra. If it is absent, the serialized list item must be present,
		// because initVideoDetail dereferences it without a null check.
		mId = getIntent().getStringExtra("id");
		if (mId != null) {
			getDataFromServer();// 从服务器获取数据

		} else {
			mVideoList = (VideoListBean.DataEntity.Video_listEntity) getIntent()
					.getSerializableExtra("video_data");
			initVideoDetail();
		}
		// On the server path this runs before the asynchronous response arrives, so mImageUrl2 may
		// still be null here. initVideoData calls saveImage again once the URL is known.
		saveImage();

	}

	@Override
	public void initTitleBar() {
		tbTitle.initListener(this);
	}

	private void saveImage() {
		new Thread() {
			@Override
			public void run() {
				// Reads the field when the thread runs, not when it was started, and chooses the
				// list-path or server-path URL by mId.
				String imageUrl = mId == null ? mImageUrl : mImageUrl2;
				// The relative image URL is appended to MyApplication.SERVER_URL to form the
				// download address.
				ShareUtils.saveShareImage(VideoDetailActivity.this
						.getApplication(), MyApplication.SERVER_URL + imageUrl);
			}
		}.start();

	}

	@Override
	public void getDataFromServer() {
		RequestParams params = new RequestParams();
		params.add("id", mId);
		// The token is appended to the URL itself, while the id is sent as a query parameter.
		mHttpClienter.get(ApiUrls.videoDetailUrl + MyApplication.getToken(),
				params, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {

						// The JSON object is turned back into a string so that Gson can bind it to
						// VideoDetailBean.
						VideoDetailBean videoDetailBean = mGsonFormater.fromJson(
								response.toString(), VideoDetailBean.class);

						switch (videoDetailBean.getStatus()) {
						case 200:
							mVideoList2 = videoDetailBean.getData();
							initVideoData(mVideoList2);
							break;

						case 4001:
							// 重新获取token后再次请求
							MyApplication.getNetToken();
							getDataFromServer();
							break;

						default:
							break;
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// No immediate resend, which would loop without end while offline.
					}
				});
	}

	@Override
	public void initListener() {
		ivPreview.setOnClickListener(this);
		ivShare.setOnClickListener(this);
		findViewById(R.id.iv_play).setOnClickListener(this);
	}

	private void initVideoData(VideoDetailBean.DataBean data2) {
		// Backslashes are removed, so an escaped path such as a\/b.jpg becomes a/b.jpg before it
		// is used as a URL.
		mImageUrl2 = data2.getImageurl().replace("\\", "");

		saveImage();
		// 显示预览图，并用处理后的图片作为背景图
		ImageLoader2.displayWithCallback(ivPreview, mImageUrl2,
				new CacheCallback<Drawable>() {

					@Override
					public void onSuccess(Drawable result) {

					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
					}

					@Override
					public void onCancelled(CancelledException cex) {
					}

					@Override
					public void onFinished() {
					}

					@Override
					public boolean onCache(Drawable result) {

						// The background is blurred only from the drawable delivered through
						// onCache, and the cast assumes that drawable is a BitmapDrawable.
						if (result != null) {
							Bitmap bitmap = ((BitmapDrawable) result)
									.getBitmap();
							Bitmap afterBlur = BitmapBlur.blurDownscaled(
									bitmap, 10, 10);
							ivBg.setImageBitmap(afterBlur); // 设置到背景ImageView
						}

						return false;
					}
				});
		mTitle2 = data2.getTitle();
		tvTitle.setText(mTitle2);
		
		mContent2 = data2.getContent();
		tvDetail.setText(mContent2);
		
		// The video URL gets the same backslash stripping as the image URL.
		mVideoUrl = data2.getUrlstr().replace("\\", "");
	}

	private void initVideoDetail() {
		// Same steps as initVideoData but taken from the list item, writing the fields without the
		// 2 suffix.
		mImageUrl = mVideoList.getImageurl().replace("\\", "");

		// 显示预览图，并用处理后的图片作为背景图
		ImageLoader2.displayWithCallback(ivPreview, mImageUrl,
				new CacheCallback<Drawable>() {

					@Override
					public void onSuccess(Drawable result) {

					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
					}

					@Override
					public void onCancelled(CancelledException cex) {
					}

					@Override
					public void onFinished() {
					}

					@Override
					public boolean onCache(Drawable result) {

						if (result != null) {
							Bitmap bitmap = ((BitmapDrawable) result)
									.getBitmap();
							Bitmap afterBlur = BitmapBlur.blurDownscaled(
									bitmap, 10, 10);
							ivBg.setImageBitmap(afterBlur); // 设置到背景ImageView
						}

						return false;
					}
				});

		mTitle = mVideoList.getTitle();
		tvTitle.setText(mTitle);
		
		mContent = mVideoList.getContent();
		tvDetail.setText(mContent);
		
		mVideoUrl = mVideoList.getUrlstr().replace("\\", "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_share:
			// Both branches add four strings in the same order: video URL, title, content, image
			// URL.
			ArrayList<String> list = new ArrayList<String>();
			if (mId != null) {
				list.add(mVideoUrl);
				list.add(mTitle2);
				list.add(mContent2);
				list.add(mImageUrl2);
			} else {
				list.add(mVideoUrl);
				list.add(mTitle);
				list.add(mContent);
				list.add(mImageUrl);
			}

			Intent intent = new Intent(this, ShareActivity.class);
			intent.putExtra("data", list);
			startActivity(intent);
			// Passing 0 for both animations shows the share screen without a transition.
			overridePendingTransition(0, 0);
			break;

		case R.id.iv_preview:
		case R.id.iv_play:
			// 跳转到VideoPlayActivity进行播放
			mIntent = new Intent(getApplicationContext(),
					VideoPlayActivity.class);
			mIntent.putExtra("video_url", mVideoUrl);
			if (mVideoList != null) {// 有列表数据时取mVideoList里的标题
				mIntent.putExtra("video_title", mVideoList.getTitle());
			} else if (mVideoList2 != null) {// 否则取详情数据mVideoList2里的标题
				mIntent.putExtra("video_title", mVideoList2.getTitle());
			} else {
				// mVideoList2 is null until a 200 response arrives; before that there is nothing
				// to play, so the tap is ignored.
				break;
			}
			startActivity(mIntent);
			break;

		default:
			break;
		}
	}
}
