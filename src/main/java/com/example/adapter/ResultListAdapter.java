/*
 * Shows a list of key-value results by their key text, one row per entry, with holder-based row
 * recycling; changeData swaps in new results and refreshes the list.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.chelezai.R;
import com.example.city.KeyValue;

import java.util.List;

public class ResultListAdapter extends BaseAdapter {
    private List<KeyValue> mCities;
    private Context mContext;
 
    public ResultListAdapter(Context context, List<KeyValue> data) {
        mCities = data;
        mContext = context;
    }

    /**
     * With no list yet, the given list is adopted as-is; otherwise the current list, which may be
     * the one passed to the constructor, is cleared and refilled in place, so whoever holds it
     * sees the new contents.
     */
    public void changeData(List<KeyValue> data) {
        if (mCities == null) {
            mCities = data;
        } else {
            mCities.clear();
            mCities.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCities == null ? 0 : mCities.size();
    }

    @Override
    public KeyValue getItem(int position) {
        return mCities == null ? null : mCities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ResultListViewHolder holder;

        // Inflated against the parent for its layout params without being attached; recycled rows
        // reuse the tagged holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item__search_result, parent, false);
            holder = new ResultListViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_item_result_listview_name);

            convertView.setTag(holder);
        } else {
            holder = (ResultListViewHolder) convertView.getTag();
        }

        holder.nameText.setText(mCities.get(position).getKey());

        return convertView;
    }

    public static class ResultListViewHolder {

        TextView nameText;

    }

}
