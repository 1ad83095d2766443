/*
 * Drives a grid of up to three chosen bitmaps plus a trailing add cell, for use inside a Fragment.
 * getView binds each cell with injectData, then injectListener. Delete removes the bitmap from the
 * caller's list and refreshes. Tapping the add cell opens the camera through CameraUtils with both
 * the activity and the fragment, and tapping a bitmap passes it through MyApplication to
 * UploadImageActivity. Once setVisibility has been called, removing the last bitmap hides the grid
 * and shows the camera text view.
 */
package com.example.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.chelezai.R;
import com.example.gallery.UploadImageActivity;
import com.example.global.MyApplication;
import com.example.utils.CameraUtils;

import java.util.ArrayList;

public class UploadImageFragmentAdapter extends BaseAdapter {
	private int mResourceId;
	private int mBgResourceId;
	private boolean mIsVisibility;
	private Activity mActivity;
	private Fragment mFragment;
	private TextView mTvCamera;
	private GridView mGvUpload;
	private UploadImageFragmentViewHolder holder;
	/**
	 * The list passed in is stored as is, so removals here are seen by the caller.
	 */
	private ArrayList<Bitmap> mCurBitmap;

	public UploadImageFragmentAdapter(Activity activity, ArrayList<Bitmap> curBitmap, int imagePreview, int defaultImageId, Fragment fragment) {
		mActivity = activity;
		mCurBitmap = curBitmap;
		mResourceId = imagePreview;
		mBgResourceId = defaultImageId;
		mFragment = fragment;
	}

	// One extra cell for adding a picture until three are chosen
	@Override
	public int getCount() {
		return mCurBitmap.size() == 3 ? 3 : mCurBitmap.size() + 1;
	}

	@Override
	public Bitmap getItem(int position) {
		// Valid only for positions below the bitmap count; the add cell has no bitmap.
		return mCurBitmap.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(mResourceId, null);
			holder = new UploadImageFragmentViewHolder();
			holder.previewView = (ImageView) convertView.findViewById(R.id.iv_preview);
			holder.deleteView = (TextView) convertView.findViewById(R.id.tv_delete);
			convertView.setTag(holder);
		} else {
			holder = (UploadImageFragmentViewHolder) convertView.getTag();
		}
		// Both helpers read the holder field, so they must run right after it is set for this row.
		injectData(position);
		injectListener(position);
		return convertView;
	}

	private void injectListener(final int position) {
		holder.deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the position captured at binding; the refresh that follows rebinds every
				// visible cell with current positions.
				mCurBitmap.remove(position);
				notifyDataSetChanged();
				if (mCurBitmap.size() == 0 && mIsVisibility) {
					mTvCamera.setVisibility(View.VISIBLE);
					mGvUpload.setVisibility(View.GONE);
				}
			}
		});
		holder.previewView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (position == mCurBitmap.size()) {
					// Passing the fragment along with the activity is what separates this
					// adapter's camera call from the plain activity one.
					CameraUtils.openCamera(mActivity, mFragment);
				} else {
					MyApplication.setBitmap(mCurBitmap.get(position));
					Intent intent = new Intent(mActivity, UploadImageActivity.class);
					mActivity.startActivity(intent);
				}
			}
		});
	}

	private static class UploadImageFragmentViewHolder {
		ImageView previewView;
		TextView deleteView;
	}

	public void setVisibility(TextView tvCamera, GridView gridView) {
		mIsVisibility = true;
		mTvCamera = tvCamera;
		mGvUpload = gridView;
	}

	private void injectData(int position) {
		// A recycled cell may still show an old bitmap and delete button, so both are reset before
		// the check below.
		holder.previewView.setImageResource(mBgResourceId);
		holder.deleteView.setVisibility(View.GONE);
		// Example: 1 bitmap gives a count of 2, so position 0 shows the bitmap and delete button,
		// and position 1 stays the placeholder add cell.
		if (mCurBitmap.size() == 3 || position != getCount() - 1) {
			holder.previewView.setImageBitmap(getItem(position));
			holder.deleteView.setVisibility(View.VISIBLE);
		}
	}
}
