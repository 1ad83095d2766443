/*
 * Shows saved search keywords in a ListView and narrows them as the user types. The constructor
 * loads the comma-separated string stored under "search_history" into listAllValue.
 * performFiltering points listFilterValue either at that full list or at a fresh list of matches,
 * then refreshes the view. A footer for clearing history is attached only while the full,
 * non-empty list is shown; confirming its dialog empties the stored string and both lists.
 */
package com.example.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.chelezai.R;
import com.example.search.SearchKeywordItem;
import com.example.utils.DialogUtils;
import com.example.utils.SharedPrefsUtils;
import com.example.view.MaterialDesignDialog;

import java.util.ArrayList;
import java.util.List;

public class SearchProductAdapter extends BaseAdapter {
	private Context mContext;
	private ListView mLvHistory;
	private ViewHolder mHolder;
	/**
	 * Caps how many matches performFiltering keeps; zero or negative, including the default -1,
	 * means no cap.
	 */
	private int mMaxMatch = -1;
	/**
	 * Rows are read from this list. While no filter text is set it is the same object as
	 * listAllValue, so clearing one clears the other.
	 */
	public List<SearchKeywordItem> listFilterValue;
	private ArrayList<SearchKeywordItem> listAllValue = new ArrayList<SearchKeywordItem>();
	private View mClearView;

	@Override
	public int getCount() {
		return listFilterValue == null ? 0 : listFilterValue.size();
	}

	@Override
	public Object getItem(int position) {
		return listFilterValue == null ? 0 : listFilterValue.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its holder in its tag, so the child lookup runs only once
		// per inflated row.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item__search_history, parent, false);
			mHolder = new ViewHolder();
			mHolder.contentView = (TextView) convertView.findViewById(R.id.auto_content);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		SearchKeywordItem data = listFilterValue.get(position);
		mHolder.contentView.setText(data.getKeyword());
		return convertView;
	}

	public SearchProductAdapter(ListView lv, final Context context, int maxMatch) {
		mLvHistory = lv;
		mContext = context;
		mMaxMatch = maxMatch;
		// History must be loaded before listFilterValue is aimed at listAllValue and before the
		// footer check below, which depends on its size.
		initSearchHistory();
		listFilterValue = listAllValue;

		mClearView = View.inflate(mContext, R.layout.layout__clear_history, null);
		mClearView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nothing stored, a tap on the footer does nothing.
				if (listAllValue.size() > 0) {
					DialogUtils.showDialog(context, "您确定要清除所有搜索记录吗？", null, new MaterialDesignDialog.MateriaOption() {
						@Override
						public void action() {
							// An empty string makes initSearchHistory load no keywords next time.
							SharedPrefsUtils.putString("search_history", "");
							listAllValue.clear();
							// listFilterValue may be the same list as listAllValue or a separate
							// filtered list; clearing both covers either case.
							listFilterValue.clear();
							mLvHistory.removeFooterView(mClearView);
							notifyDataSetChanged();
						}
					});
				}
			}
		});
		if (listAllValue.size() > 0) {
			mLvHistory.addFooterView(mClearView);
		}
	}

	public void initSearchHistory() {
		String searchhistory = SharedPrefsUtils.getString("search_history", "");
		if (!TextUtils.isEmpty(searchhistory)) {
			// Keywords are kept as one comma-joined string, so "a,b c" yields the two items "a"
			// and "b c".
			String[] searchKeyWords = searchhistory.split(",");
			if (searchKeyWords.length != 0) {
				for (int i = 0; i < searchKeyWords.length; i++) {
					listAllValue.add(new SearchKeywordItem().setKeyword(searchKeyWords[i]));
				}
			}
		}
	}

	public void performFiltering(CharSequence prefix) {
		// A null or empty prefix restores the full history list.
		if (prefix == null || prefix.length() == 0) {
			// 列表还原
			synchronized (this) {
				if (listAllValue.size() > 0) {
					// Removing before adding keeps only one footer when the prefix is cleared
					// repeatedly.
					mLvHistory.removeFooterView(mClearView);
					mLvHistory.addFooterView(mClearView);
				}
				listFilterValue = listAllValue;
			}
		} else {
			// The clear footer is hidden while a filter is active.
			mLvHistory.removeFooterView(mClearView);
			if (listAllValue == null)
				return;
			String prefixString = prefix.toString();
			// Matching ignores case because both the prefix and each keyword are lowercased.
			prefixString = prefixString.toLowerCase();

			final int count = listAllValue.size();
			final ArrayList<SearchKeywordItem> newValues = new ArrayList<SearchKeywordItem>(count);
			String valueText;
			String valueText2;

			for (int i = 0; i < count; i++) {
				valueText2 = listAllValue.get(i).getKeyword();
				valueText = valueText2.toLowerCase();

				// Both a whole-keyword match and a word match below keep the keyword's original
				// case.
				if (valueText.startsWith(prefixString)) {
					newValues.add(new SearchKeywordItem().setKeyword(valueText2));

				} else {
					// Otherwise each space-separated word is tried, so "ph" matches "red phone"
					// through its second word. The break stops one keyword from being added twice.
					final String[] words = valueText.split(" ");
					for (String word : words) {
						if (word.startsWith(prefixString)) {
							newValues.add(new SearchKeywordItem().setKeyword(valueText2));
							break;
						}
					}
				}
				// With mMaxMatch 5, the loop stops as soon as newValues holds 5 items.
				if (mMaxMatch > 0) {
					if (newValues.size() > mMaxMatch - 1) {
						break;
					}
				}
			}
			// A new list is assigned here, so listAllValue is left untouched while filtered.
			listFilterValue = newValues;
		}
		notifyDataSetChanged();
	}

	private static class ViewHolder {
		TextView contentView;
	}
}
