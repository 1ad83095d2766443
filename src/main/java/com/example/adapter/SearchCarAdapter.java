/*
 * Turns a list of car brands into searchable keyword rows and narrows them as the user types. The
 * constructor builds the full keyword list and shows all of it. performFiltering replaces the
 * shown list with case-insensitive matches: an entry matches if its whole name, or any
 * space-separated word in it, starts with the query. Filtering stops once the cap in mMaxMatch is
 * reached.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.chelezai.R;
import com.example.bean.LoadDataCarBrandBean;
import com.example.search.SearchKeywordItem;

import java.util.ArrayList;

/**
 * 适用于BaseAdapter的ListView的搜索
 */
public class SearchCarAdapter extends BaseAdapter {

    /**
     * Activity context.
     */
    private Context mContext;

    /**
     * 所有item文字.
     */
    private ArrayList<SearchKeywordItem> listAllValue;

    /**
     * 过滤 item文字.
     */
    private ArrayList<SearchKeywordItem> listFilterValue;

    /**
     * 获取data数据 item文字.
     */
    private ArrayList<LoadDataCarBrandBean.Data.Brand> listData;
    /**
     * item最大显示 默认为无限大
     */
    private int mMaxMatch = -1;

    /**
     * A maxMatch of zero or below means no cap; initSearchData must run before the shown list is
     * pointed at the full one.
     */
    public SearchCarAdapter(Context context,int maxMatch ,ArrayList<LoadDataCarBrandBean.Data.Brand> listData) {
        mContext = context;
        mMaxMatch=maxMatch;
        this.listData=listData;
        //初始化
        initSearchData();
        // Both fields refer to the same list until a filter assigns a new one.
        listFilterValue=listAllValue;
    }

    @Override
    public int getCount() {
        return listFilterValue==null?0:listFilterValue.size();
    }

    @Override
    public Object getItem(int position) {
        return  listFilterValue==null?0:listFilterValue.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchCarViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item__search_history, parent, false);
            holder = new SearchCarViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.auto_content);

            convertView.setTag(holder);
        } else {
            holder = (SearchCarViewHolder) convertView.getTag();
        }

        SearchKeywordItem item =  listFilterValue.get(position);
        holder.nameText.setText(item.getKeyword());

        return convertView;
    }

    private class SearchCarViewHolder {

        TextView nameText;

    }

    /**
     * 初始化
     */
    public void initSearchData() {
        // With no brands the full list stays null, so getCount reports zero and any non-empty
        // query returns without changing anything.
        if (listData.size()==0) {
            return;
        }
        listAllValue=new ArrayList<>();
        for (LoadDataCarBrandBean.Data.Brand s : listData) {
            listAllValue.add(new SearchKeywordItem().setKeyword(s.getName()));
        }
    }
    /**
     * 搜索
     */
    public void performFiltering(CharSequence constraint) {
        // An empty or null query restores the full list rather than filtering.
        if (constraint == null || constraint.length() == 0) {
            synchronized (this) {
                listFilterValue=listAllValue;
            }
        } else {
              if (listAllValue==null){
                  return;
              }
            String prefixString = constraint.toString().toLowerCase();
            int count=listAllValue.size();
            ArrayList<SearchKeywordItem> newValues= new ArrayList<SearchKeywordItem>(count);
            for (int index = 0; index <count; index++) {
                String value = listAllValue.get(index).getKeyword();
                String valueText= value.toLowerCase();
                // First match against the whole non-splitted value

                if (valueText.contains(prefixString)) {

                }
                // A name of "Mercedes Benz" with the query "Be" fails this whole-name test on
                // "mercedes benz" but matches below through the word "benz".
                if (valueText.startsWith(prefixString)) {
                    String strippedValue = value ;
                    newValues.add(new SearchKeywordItem().setKeyword(strippedValue));
                } else {
                    final String[] words = valueText .split(" ");
                    final int wordCount = words.length;

                    for (int k = 0; k < wordCount; k++) {
                        if (words[k].startsWith(prefixString)) {
                            newValues.add(new SearchKeywordItem().setKeyword(value));
                            // Break so a name with several matching words is added only once.
                            break;
                        }
                    }
                }
                //集合获取对应数量的值
                if (mMaxMatch > 0) {
                    // With a cap of 3 the loop stops as soon as the third match is added.
                    if (newValues.size() > mMaxMatch - 1) {
                        break;
                    }
                }
            }
            // Matches keep the brand order of the full list.
            listFilterValue=newValues;
        }
        notifyDataSetChanged();
    }
}
