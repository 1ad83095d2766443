/*
 * Lists options in a popup as rows with a checkbox, pre-checking the row whose text equals the
 * current text of a given TextView. Tapping a row's checkbox writes that option into the TextView
 * and dismisses the popup. getView first points the shared holder field at the current row's
 * holder, and the inject helpers read that field, so they must run after that assignment.
 */
package com.example.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.administrator.chelezai.R;

import java.util.ArrayList;

public class PopupChooseAdapter extends BaseAdapter {
    private Activity mActivity;
    private ArrayList<String> mData;
    private PopupWindow mPopupWindow;
    private TextView mTvMsg;
    private PopupChooseViewHolder holder;

    public PopupChooseAdapter(Activity activity, ArrayList<String> data, PopupWindow popupWindow, TextView tvMsg) {
        mActivity = activity;
        mData = data;
        mPopupWindow = popupWindow;
        mTvMsg = tvMsg;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public String getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            // Inflated without a parent, so layout params on the row's root element are ignored.
            view = mActivity.getLayoutInflater().inflate(R.layout.item__popup_choose, null);
            holder = new PopupChooseViewHolder();
            injectView(view);
        } else {
            holder = (PopupChooseViewHolder) view.getTag();
        }
        injectData(position);
        injectListener(position);
        return view;
    }

    private void injectListener(final int position) {
        // Replaces any listener left from a recycled row; each listener captures its own position.
        holder.chooseBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvMsg.setText(mData.get(position));
                mPopupWindow.dismiss();
            }
        });
    }

    /**
     * Recycled rows keep their old checked state, so the box is cleared first and rechecked only
     * on an exact text match, leaving at most one checked row when the options differ.
     */
    private void injectData(int position) {
        // 到这里 要把是否选择的状态恢复成true or false
        holder.chooseBox.setChecked(false);
        // 再判断设置默认选中项
        if (mData.get(position).equals(mTvMsg.getText().toString())) {
            holder.chooseBox.setChecked(true);
        }
        holder.msgText.setText(mData.get(position));
    }

    private void injectView(View view) {
        holder.msgText = (TextView) view.findViewById(R.id.tv_msg);
        holder.chooseBox = (CheckBox) view.findViewById(R.id.cb_choose);
        holder.layoutBg = (LinearLayout) view.findViewById(R.id.ll_bg);
        view.setTag(holder);
    }

    private static class PopupChooseViewHolder {

        TextView msgText;
        CheckBox chooseBox;
        LinearLayout layoutBg;


    }
}
