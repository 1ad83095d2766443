/*
 * Fills a grid with a fixed set of nine city names, one text cell each, reusing recycled cells
 * through a holder stored as the view tag.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.chelezai.R;

import java.util.ArrayList;
import java.util.List;

public class HotCityGridAdapter extends BaseAdapter {

    private List<String> mCityList;
    private Context mContext;

    /**
     * The list is built here and nothing in this class changes it afterwards, so counts and
     * positions stay stable.
     */
    public HotCityGridAdapter(Context context) {

        mContext = context;
        mCityList = new ArrayList<>();
        mCityList.add("北京");
        mCityList.add("上海");
        mCityList.add("广州");
        mCityList.add("深圳");
        mCityList.add("杭州");
        mCityList.add("南京");
        mCityList.add("天津");
        mCityList.add("武汉");
        mCityList.add("重庆");
 
    }

    @Override
    public int getCount() {
        return mCityList == null ? 0 : mCityList.size();
    }

    @Override
    public String getItem(int position) {
        return mCityList == null ? null : mCityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HotCityGridViewHolder holder;

        // A new cell is inflated against the parent for its layout params but not attached, and
        // its holder is stored as the tag; a recycled cell returns that holder and skips the
        // findViewById lookup.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item__hot_city, parent, false);
            holder = new HotCityGridViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);

            convertView.setTag(holder);
        } else {
            holder = (HotCityGridViewHolder) convertView.getTag();
        }

        // The text is always reset, since a recycled cell still shows its previous city.
        holder.nameText.setText(mCityList.get(position));

        return convertView;
    }

    private static class HotCityGridViewHolder {

        TextView nameText;

    }

}
