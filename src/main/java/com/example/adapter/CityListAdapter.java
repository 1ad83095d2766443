/*
 * Feeds a ListView with two fixed header rows followed by one row per city: row 0 shows the
 * located city, row 1 holds a grid of hot cities, and from row 2 on each row shows mCities at
 * index position - 2. updateLocateState changes the shared locate fields and redraws, so the text
 * and click behavior of row 0 follow the latest state. All taps, from any row, go to the one
 * OnCityClickListener. getLetterPosition lets a side letter bar find the row of the first city
 * whose pinyin starts with a given letter.
 */
package com.example.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.example.administrator.chelezai.R;
import com.example.city.KeyValue;

import java.util.ArrayList;

/**
 * 城市列表：第0行定位城市，第1行热门城市，之后是按拼音首字母分组的全部城市
 */
public class CityListAdapter extends BaseAdapter {

    /** 定位中 **/
    private static final int LOCATING = 111;
    /** 定位完成 **/
    private static final int LOCATED = 888;

    /**
     * The view types equal the positions of the two header rows, which is why getItemViewType can
     * return the position itself for rows 0 and 1.
     */
    private static final int TYPE_LOCATE = 0;
    private static final int TYPE_HOT = 1;
    private static final int TYPE_CITY = 2;

    private Context mContext;
    private ArrayList<KeyValue> mCities;
    /**
     * Starts as locating, so the first bind of row 0 shows the locating text until
     * updateLocateState is called.
     */
    private int mLocateState = LOCATING;
    private String mLocatedCity;
    private OnCityClickListener mListener;

    public CityListAdapter(Context context, ArrayList<KeyValue> cities) {
        mContext = context;
        mCities = cities;
    }

    public void setOnCityClickListener(OnCityClickListener listener) {
        mListener = listener;
    }

    /** state：111定位中，888定位完成（city为空表示定位失败） **/
    public void updateLocateState(int state, String city) {
        mLocateState = state;
        mLocatedCity = city;
        // The redraw makes getView rebind row 0 with the new text and click behavior.
        notifyDataSetChanged();
    }

    /** 侧边字母对应的行，没有该字母时返回-1 **/
    public int getLetterPosition(String letter) {
        if ("定位".equals(letter)) {
            return 0;
        }
        if ("热门".equals(letter)) {
            return 1;
        }
        // A linear scan returns the first city whose letter matches, plus 2 for the header rows;
        // the match is case-sensitive against the upper-cased letter, e.g. cities with pinyin
        // beijing, changsha give 3 for "C" and -1 for "c".
        for (int i = 0; i < mCities.size(); i++) {
            if (getLetter(mCities.get(i)).equals(letter)) {
                return i + 2;
            }
        }
        return -1;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns, since ListView keeps
        // one recycle pool per type and only hands getView a convertView of the same type.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        return position < 2 ? position : TYPE_CITY;
    }

    @Override
    public int getCount() {
        // The header rows are counted even with a null list, so rows 0 and 1 still show.
        return mCities == null ? 2 : mCities.size() + 2;
    }

    @Override
    public KeyValue getItem(int position) {
        // Header rows have no city, so callers get null for positions 0 and 1.
        return position < 2 ? null : mCities.get(position - 2);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case TYPE_LOCATE:
                return getLocateView(convertView, parent);
            case TYPE_HOT:
                return getHotView(convertView, parent);
            default:
                return getCityView(position, convertView, parent);
        }
    }

    private View getLocateView(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item__city_list_locate, parent, false);
        }
        TextView tvCity = (TextView) convertView.findViewById(R.id.tv_located_city);
        // Located with a name shows the name; located with an empty or null name means failure;
        // any other state counts as locating.
        if (mLocateState == LOCATED && !TextUtils.isEmpty(mLocatedCity)) {
            tvCity.setText(mLocatedCity);
        } else if (mLocateState == LOCATED) {
            tvCity.setText("定位失败，点击重试");
        } else {
            tvCity.setText("正在定位...");
        }
        // The listener is set again on every bind because a recycled view may carry one from an
        // older state; a tap while locating matches neither branch and does nothing.
        tvCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener == null) {
                    return;
                }
                if (mLocateState == LOCATED && !TextUtils.isEmpty(mLocatedCity)) {
                    mListener.onCityClick(mLocatedCity);
                } else if (mLocateState == LOCATED) {
                    mListener.onLocateClick();
                }
            }
        });
        return convertView;
    }

    private View getHotView(View convertView, ViewGroup parent) {
        // The grid adapter and its click listener are built only when the row is first inflated; a
        // recycled hot row keeps them, so rebinds do not rebuild the grid.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item__city_list_hot, parent, false);
            final HotCityGridAdapter hotAdapter = new HotCityGridAdapter(mContext);
            GridView gvHot = (GridView) convertView.findViewById(R.id.gv_hot_city);
            gvHot.setAdapter(hotAdapter);
            gvHot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // mListener is read at click time, so a listener set after the grid is built
                    // still gets the tap.
                    if (mListener != null) {
                        mListener.onCityClick(hotAdapter.getItem(position));
                    }
                }
            });
        }
        return convertView;
    }

    private View getCityView(int position, View convertView, ViewGroup parent) {
        CityViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item__city_list, parent, false);
            holder = new CityViewHolder();
            holder.tvLetter = (TextView) convertView.findViewById(R.id.tv_letter);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (CityViewHolder) convertView.getTag();
        }
        final KeyValue city = getItem(position);
        String letter = getLetter(city);
        // 每组的第一个城市上方显示字母
        if (position == 2 || !letter.equals(getLetter(getItem(position - 1)))) {
            holder.tvLetter.setVisibility(View.VISIBLE);
            holder.tvLetter.setText(letter);
        } else {
            // Recycled rows may have shown a letter before, so the else branch must hide it; GONE
            // also removes its space.
            holder.tvLetter.setVisibility(View.GONE);
        }
        holder.tvName.setText(city.getKey());
        // The listener captures this row's city and is replaced on every bind, so a recycled row
        // reports the city it now shows.
        holder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCityClick(city.getKey());
                }
            }
        });
        return convertView;
    }

    /** 拼音首字母（大写） **/
    private static String getLetter(KeyValue city) {
        String pinyin = city.getValue();
        // Null or empty pinyin groups the city under "#"; otherwise the first character is
        // upper-cased, e.g. "beijing" gives "B". city must be non-null.
        return TextUtils.isEmpty(pinyin) ? "#" : pinyin.substring(0, 1).toUpperCase();
    }

    /**
     * Kept in the row view's tag, so findViewById runs only when a city row is inflated.
     */
    private static class CityViewHolder {
        TextView tvLetter;
        TextView tvName;
    }

    public interface OnCityClickListener {
        void onCityClick(String cityName);

        void onLocateClick();
    }
}
