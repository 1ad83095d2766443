/*
 * Shows a share sheet for a list of strings taken from the launching Intent's "data" extra. Before
 * the first frame, four of the icons are pushed off screen; then all four slide back to their
 * laid-out positions. A tap on a share icon hands the list and mHandler to ShareUtils and at once
 * starts the exit animation. mHandler turns SHARE_FAIL messages into a toast. back() either
 * returns the icons while hiding tvCode, or flies them out and finishes the activity once the
 * animation ends.
 */
package com.example.share;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.tencent.qzone.QQClientNotExistException;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;
import cn.sharesdk.wechat.utils.WechatTimelineNotSupportedException;

import com.example.administrator.chelezai.R;
import com.example.base.BaseSecondActivity;
import com.example.utils.ShareUtils;
import com.example.utils.ToastUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;

/**
 *  分享界面
 */

public class ShareActivity extends BaseSecondActivity {

	/**
	 * The only Message.what value that mHandler acts on; messages with any other what value are
	 * ignored.
	 */
	private static final int SHARE_FAIL = 0; // 分享失败

	@ViewInject(R.id.tv_wx)
	private TextView tvWx;

	@ViewInject(R.id.tv_wxq)
	private TextView tvWxq;

	@ViewInject(R.id.tv_qq)
	private TextView tvQq;

	@ViewInject(R.id.tv_qqz)
	private TextView tvQqz;

	@ViewInject(R.id.tv_sina)
	private TextView tvSina;

	@ViewInject(R.id.tv_email)
	private TextView tvEmail;

	@ViewInject(R.id.ll_container)
	private LinearLayout llContainer;

	/**
	 * Holds whatever the "data" extra contained, and is null if the extra is absent. It is passed
	 * unchanged to every ShareUtils call.
	 */
	private ArrayList<String> mData;

	private TextView tvCode = null; // 二维码
	/**
	 * Zero means not yet measured; getScreenWidth fills it in once and returns the cached value
	 * after that.
	 */
	private int screenWidth = 0; // 屏幕宽
	/**
	 * A single instance is shared by both scale animators in moveOutAnim.
	 */
	private OvershootInterpolator overshootInterpolator = new OvershootInterpolator();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View initView() {
		View view = getLayoutInflater().inflate(R.layout.activity__share, null);
		return view;
	}

	@Override
	public void initData() {
		// 获取屏幕的宽度
		screenWidth = getScreenWidth(this);

		// 获取分享的数据
		mData = getIntent().getStringArrayListExtra("data");

		// 微信
		tvWx.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// Each listener removes itself first, so its offset is applied only once.
				// Returning false cancels that frame, so the icon is never drawn at its laid-out
				// position.
				tvWx.getViewTreeObserver().removeOnPreDrawListener(this);

				// Uses integer division. For a 1080 px screen and a 100 px tall tvWx, this icon
				// starts at (-540, -200), up and to the left.
				tvWx.setTranslationX(-screenWidth / 2);
				tvWx.setTranslationY(-tvWx.getHeight() * 2);
				return false;
			}
		});

		// 微信圈
		tvWxq.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				tvWxq.getViewTreeObserver().removeOnPreDrawListener(this);

				tvWxq.setTranslationX(screenWidth / 2);
				// All four vertical offsets use tvWx's height, so every icon travels the same
				// distance.
				tvWxq.setTranslationY(-tvWx.getHeight() * 2);
				return false;
			}
		});

		// 新浪微博
		tvSina.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				tvSina.getViewTreeObserver().removeOnPreDrawListener(this);

				tvSina.setTranslationX(-screenWidth / 2);
				tvSina.setTranslationY(tvWx.getHeight() * 2);
				return false;
			}
		});

		// 邮箱
		tvEmail.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				tvEmail.getViewTreeObserver().removeOnPreDrawListener(this);

				tvEmail.setTranslationX(screenWidth / 2);
				tvEmail.setTranslationY(tvWx.getHeight() * 2);
				return false;
			}
		});

		// 进场动画
		tvWx.post(new Runnable() {
			@Override
			public void run() {
				// ofFloat with one value animates from the property's current value, so the slide
				// starts from whatever offset the pre-draw listeners set.
				moveInAnim(false);
			}
		});
	}

	@Override
	public void initListener() {
		// One listener serves every clickable view. tvQq and tvQqz are in none of the animators,
		// so they stay in place during entry and exit.
		ShareClickListener clickListener = new ShareClickListener();
		tvWx.setOnClickListener(clickListener);
		tvWxq.setOnClickListener(clickListener);
		tvQq.setOnClickListener(clickListener);
		tvQqz.setOnClickListener(clickListener);
		tvSina.setOnClickListener(clickListener);
		tvEmail.setOnClickListener(clickListener);
		llContainer.setOnClickListener(clickListener);
	}

	/**
	 * Created with no Looper argument, so it is bound to the thread that builds the activity.
	 * Failure messages are handled there, where the toast can be shown.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SHARE_FAIL:
					String text = "分享失败";
					// The branches are checked in order and the first match picks the text; an obj
					// that matches none keeps the default "分享失败".
					if (msg.obj instanceof WechatClientNotExistException) {
						// 微信客户端不存在
						text = "目前您的微信版本过低或未安装微信，需要安装微信才能使用";
					} else if (msg.obj instanceof WechatTimelineNotSupportedException) {
						// 微信版本不支持朋友圈
						text = "目前您的微信版本过低或未安装微信，需要安装微信才能使用";
					} else if (msg.obj instanceof QQClientNotExistException
							|| msg.obj instanceof QQClientNotExistException) {
						// QQ客户端未安装
						text = "QQ版本过低或者没有安装，需要升级或安装QQ才能使用！";
					}  else if (msg.obj instanceof Throwable
							&& msg.obj.toString() != null
							&& msg.obj.toString().contains("prevent duplicate publication")) {
						text = "请稍后发送";
					} else if (msg.obj.toString().contains("error")){
						text = "分享失败";
					}

					ToastUtils.showToast(text);
					break;
			}
		};
	};

	private class ShareClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Every share branch calls back() right after starting the share, without waiting for
			// the result. A later failure still reaches the user as a toast through mHandler.
			switch (v.getId()) {
				case R.id.tv_wx:
					ShareUtils.shareToWechat(mData, mHandler);
					back();
					break;
				case R.id.tv_wxq:
					ShareUtils.shareToWechatMoments(mData, mHandler);
					back();
					break;
				case R.id.tv_qq:
					ShareUtils.shareToQQ(mData, mHandler);
					back();
					break;
				case R.id.tv_qqz:
					ShareUtils.shareToQZone(mData, mHandler);
					back();
					break;
				case R.id.tv_sina:
					ShareUtils.shareToWeibo(mData, mHandler);
					back();
					break;
				case R.id.tv_email:
					ShareUtils.shareToEmail(mData, mHandler);
					back();
					break;
				// Tapping the container outside the icons just dismisses the sheet.
				case R.id.ll_container: // 点击遮罩层
					back();
					break;
				default:
					break;
			}
		}
	}

	/**
	 *  进场动画
	 */
	private void moveInAnim(boolean flag) {
		// 平移动画 -- x
		ObjectAnimator u1anim = ObjectAnimator.ofFloat(tvWx, "TranslationX", 0);
		ObjectAnimator u2anim = ObjectAnimator.ofFloat(tvWxq, "TranslationX", 0);
		ObjectAnimator u3anim = ObjectAnimator.ofFloat(tvSina, "TranslationX", 0);
		ObjectAnimator u4anim = ObjectAnimator.ofFloat(tvEmail, "TranslationX", 0);

		// 平移动画 -- y
		ObjectAnimator u5anim = ObjectAnimator.ofFloat(tvWx, "TranslationY", 0);
		ObjectAnimator u6anim = ObjectAnimator.ofFloat(tvWxq, "TranslationY", 0);
		ObjectAnimator u7anim = ObjectAnimator.ofFloat(tvSina, "TranslationY", 0);
		ObjectAnimator u8anim = ObjectAnimator.ofFloat(tvEmail, "TranslationY", 0);

		// A duration set on the AnimatorSet overrides each child's duration, so every animator in
		// the set runs for 500 ms together.
		AnimatorSet set = new AnimatorSet();
		set.setDuration(500);

		// 返回 -- 二维码消失，其余图标归位
		if (flag) {
			// 缩放动画
			ObjectAnimator u9anim = ObjectAnimator.ofFloat(tvCode, "ScaleX", 0.1f);
			ObjectAnimator u10anim = ObjectAnimator.ofFloat(tvCode, "ScaleY", 0.1f);

			set.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					tvCode.setVisibility(View.INVISIBLE);
				}
			});
			// This branch returns the icons to zero offset and hides tvCode when the set ends. It
			// does not finish the activity, so the sheet stays open.
			set.playTogether(u1anim, u5anim, u2anim, u6anim, u3anim, u7anim, u4anim, u8anim, u9anim, u10anim);
		} else { // 否则为进场动画
			// The interpolator is set only on entry, so the return path keeps the animators'
			// default timing.
			set.setInterpolator(new FastOutSlowInInterpolator());
			set.playTogether(u1anim, u5anim, u2anim, u6anim, u3anim, u7anim, u4anim, u8anim);
		}

		set.start();
	}

	/**
	 *  离场动画
	 */
	private void moveOutAnim(boolean isFinish, boolean isQRCode) {
		// 平移动画 -- x
		ObjectAnimator u1anim = ObjectAnimator.ofFloat(tvWx, "TranslationX", -screenWidth / 2);
		// The exit targets are the same offsets initData applied, so each icon leaves toward the
		// corner it came from.
		ObjectAnimator u2anim = ObjectAnimator.ofFloat(tvWxq, "TranslationX", screenWidth / 2);
		ObjectAnimator u3anim = ObjectAnimator.ofFloat(tvSina, "TranslationX", -screenWidth / 2);
		ObjectAnimator u4anim = ObjectAnimator.ofFloat(tvEmail, "TranslationX", screenWidth / 2);

		// 平移动画 -- y
		ObjectAnimator u5anim = ObjectAnimator.ofFloat(tvWx, "TranslationY", -tvWx.getHeight() * 2);
		ObjectAnimator u6anim = ObjectAnimator.ofFloat(tvWxq, "TranslationY", -tvWx.getHeight() * 2);
		ObjectAnimator u7anim = ObjectAnimator.ofFloat(tvSina, "TranslationY", tvWx.getHeight() * 2);
		ObjectAnimator u8anim = ObjectAnimator.ofFloat(tvEmail, "TranslationY", tvWx.getHeight() * 2);

		AnimatorSet set = new AnimatorSet();
		set.setDuration(500);

		// 飞出 -- 二维码出现，其余图标消失
		if (isQRCode) {
			// 缩放动画
			ObjectAnimator u9anim = ObjectAnimator.ofFloat(tvCode, "ScaleX", 1f);
			ObjectAnimator u10anim = ObjectAnimator.ofFloat(tvCode, "ScaleY", 1f);
			// Overshoot lets the scale go past 1 and settle back, giving a bounce.
			u9anim.setInterpolator(overshootInterpolator); 		// 回弹
			u10anim.setInterpolator(overshootInterpolator); 	// 回弹

			set.playTogether(u1anim, u5anim, u2anim, u6anim, u3anim, u7anim, u4anim, u8anim, u9anim, u10anim);
		} else {
			set.playTogether(u1anim, u5anim, u2anim, u6anim, u3anim, u7anim, u4anim, u8anim);
		}

		// finish runs only after the last animator ends, so the icons are seen leaving. The zero
		// transition then stops a window animation from playing on top.
		if (isFinish) {
			set.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					// 结束
					finish();
					overridePendingTransition(0, 0);
				}
			});
		}

		set.start();
	}

	private void back() {
		// A visible tvCode means only the icons are brought back. Otherwise, including when tvCode
		// is null, the icons fly out and the activity finishes.
		if (tvCode != null && tvCode.isShown()) {
			// 返回
			moveInAnim(true);
		} else {
			// 返回
			moveOutAnim(true, false);
		}
	}

	@Override
	public void onBackPressed() {
		// Routes the system back key through the same exit animation instead of closing at once.
		back();
	}

	/**
	 *  获取屏幕的宽
	 */
	private int getScreenWidth(Context context) {
		// Measured once; the result is the display size in pixels as reported by Display.getSize,
		// and size.x is the width.
		if (screenWidth == 0) {
			@SuppressWarnings("deprecation")
			Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			screenWidth = size.x;
		}
		return screenWidth;
	}
}
