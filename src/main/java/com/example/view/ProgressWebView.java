/*
 * A WebView that places a thin horizontal progress bar over its own content and keeps it showing
 * page-load progress. The constructor adds the bar as a child and installs a chrome client; that
 * client drives the bar's progress and visibility. The scroll callback moves the bar so it stays
 * at the top of the visible area.
 */
package com.example.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.example.administrator.chelezai.R;
import com.example.utils.DensityUtils;

/***
 * <p>
 * webview进度条，利用{@link AbsoluteLayout}来将进度条帖在{@link WebView}上
 *
 */
public class ProgressWebView extends WebView
{
	private ProgressBar progressbar;

	public ProgressWebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		progressbar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleHorizontal);
		// WebView's LayoutParams take an x and a y position, so the bar starts at 0,0, is as wide
		// as the view and is 2dp high.
		progressbar.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 2.0F), 0, 0));
		progressbar.setProgressDrawable(context.getResources().getDrawable(
				R.drawable.layer__web_progress));
		addView(progressbar);
		setWebChromeClient(new ProgressChromeClient());
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		// x and y are the current scroll offsets, so a scroll down of 300px puts the bar at y=300,
		// the top edge of what is on screen.
		LayoutParams lp = (LayoutParams) progressbar.getLayoutParams();
		lp.x = l;
		lp.y = t;
		progressbar.setLayoutParams(lp);
		super.onScrollChanged(l, t, oldl, oldt);
	}

	private class ProgressChromeClient extends WebChromeClient
	{
		@Override
		public void onProgressChanged(WebView view, int newProgress)
		{
			// At 100 the bar is hidden; any lower value shows it again, so loading a new page
			// brings it back.
			if (newProgress == 100)
				progressbar.setVisibility(GONE);
			else
			{
				if (progressbar.getVisibility() == GONE)
					progressbar.setVisibility(VISIBLE);
				progressbar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}
	}
}
