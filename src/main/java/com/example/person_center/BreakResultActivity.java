/*
 * Shows the records from a query response. initData parses the JSON string passed in the "result"
 * extra with the base class's Gson instance, puts the hphm value in tvNum and attaches
 * ResultAdapter to the lists entries. When that list is empty it shows a message dialog instead,
 * and the dialog's action finishes the activity. ResultAdapter reads rows straight from mBreakList
 * and recycles row views through ViewHolder, so mBreakList must be set before the adapter is
 * attached.
 */
package com.example.person_center;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.chelezai.R;
import com.example.base.BaseSecondActivity;
import com.example.bean.BreakQueryBean;
import com.example.utils.DialogUtils;
import com.example.view.MaterialDesignDialog;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 违章查询结果
 */

public class BreakResultActivity extends BaseSecondActivity {

    @ViewInject(R.id.tv_num)
    private TextView tvNum;

    @ViewInject(R.id.lv_resutl)
    private ListView lvResutl;

    private List<BreakQueryBean.ResultBean.ListsBean> mBreakList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View initView() {
        return getLayoutInflater().inflate(R.layout.activity__break_result, null);
    }

    @Override
    public void initTitleBar() {
        tbTitle.initListener(this);
    }

    @Override
    public void initData() {
        // The extra holds the raw response body, which BreakSearchActivity forwards only when
        // resultcode is "200", so result and lists are expected to be present here.
        String json = getIntent().getStringExtra("result");
        BreakQueryBean breakQueryBean = mGsonFormater.fromJson(json, BreakQueryBean.class);
        BreakQueryBean.ResultBean resultBean = breakQueryBean.getResult();
        tvNum.setText(resultBean.getHphm());
        mBreakList = resultBean.getLists();
        // An empty list gets no adapter at all, and the dialog's action closes this screen, so the
        // user goes back to the search form.
        if (mBreakList.size() > 0) {
            lvResutl.setAdapter(new ResultAdapter());
        } else {
            DialogUtils.showMsgDialog(this, "温馨提示", "查询不到结果", new MaterialDesignDialog.MateriaOption() {
                @Override
                public void action() {
                    finish();
                }
            }, false);
        }
    }

    private class ResultAdapter extends BaseAdapter {

        /**
         * Holds the holder of the row being bound. getView assigns it before calling injectView
         * and injectData, and both helpers read this field, so they work only when called from
         * getView in that order.
         */
        private ViewHolder holder;

        @Override
        public int getCount() {
            return mBreakList.size();
        }

        @Override
        public BreakQueryBean.ResultBean.ListsBean getItem(int position) {
            return mBreakList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row inflates its layout and looks up its six TextViews once, then stores the
            // holder in the view's tag. A recycled row takes its holder back from that tag, which
            // skips the findViewById calls.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item__break_result, null);
                holder = new ViewHolder();
                injectView(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            injectData(position);
            return convertView;
        }

        private void injectData(int position) {
            BreakQueryBean.ResultBean.ListsBean listsBean = mBreakList.get(position);
            holder.date.setText(listsBean.getDate());
            holder.address.setText(listsBean.getArea());
            holder.cause.setText(listsBean.getAct());
            // Points and fine are shown with a fixed label in front, e.g. a fen of 3 becomes
            // "扣分：3".
            holder.fen.setText("扣分：" + listsBean.getFen());
            holder.fine.setText("罚款：" + listsBean.getMoney());
            // handled is compared as a string: "0" shows 未处理, "1" shows 已处理, and any other value,
            // such as "2", shows 未知.
            switch (listsBean.getHandled()) {
                case "0":
                    holder.state.setText("未处理");
                    break;
                case "1":
                    holder.state.setText("已处理");
                    break;
                default:
                    holder.state.setText("未知");
                    break;
            }
        }

        private void injectView(View convertView) {
            holder.date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.address = (TextView) convertView.findViewById(R.id.tv_address);
            holder.cause = (TextView) convertView.findViewById(R.id.tv_cause);
            holder.fen = (TextView) convertView.findViewById(R.id.tv_fen);
            holder.fine = (TextView) convertView.findViewById(R.id.tv_fine);
            holder.state = (TextView) convertView.findViewById(R.id.tv_state);
        }
    }

    private static class ViewHolder {
        TextView date;
        TextView address;
        TextView cause;
        TextView fen;
        TextView fine;
        TextView state;
    }
}
