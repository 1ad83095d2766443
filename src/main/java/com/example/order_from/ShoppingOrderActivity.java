/*
 * Lists the products being bought, one row per product, each showing an image, name, count, unit
 * price and subtotal. The products come from a Parcelable list in the launching Intent. initData
 * copies that list into mDataList and binds it through OrderAdapter to the base class's lvContent.
 */
package com.example.order_from;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.chelezai.R;
import com.example.base.BaseSecondActivity;
import com.example.bean.BuyPageBean;
import com.example.utils.ImageLoader2;
import com.example.utils.PriceFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物订单提交
 */

public class ShoppingOrderActivity extends BaseSecondActivity {

    private OrderAdapter mAdapter;
    private List<BuyPageBean.DataBean.ProductInfoBean> mDataList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View initView() {
        return getLayoutInflater().inflate(R.layout.activity__shopping_order, null);
    }

    @Override
    public void initTitleBar() {
        tbTitle.initListener(this);
    }

    @Override
    public void initData() {
        // The "product_data" extra must be present; the loop copies its items into the list the
        // adapter holds.
        List<BuyPageBean.DataBean.ProductInfoBean> list = getIntent().getParcelableArrayListExtra("product_data");
        for (BuyPageBean.DataBean.ProductInfoBean bean : list) {
            mDataList.add(bean);
        }
        mAdapter = new OrderAdapter(R.layout.item__shopping_order, mDataList);
        lvContent.setAdapter(mAdapter);
    }

    /**
     * 购买商品数据适配
     */
    private class OrderAdapter extends BaseQuickAdapter<BuyPageBean.DataBean.ProductInfoBean> {

        public OrderAdapter(int layoutResId, List<BuyPageBean.DataBean.ProductInfoBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, BuyPageBean.DataBean.ProductInfoBean dataBean) {
            //设置商品预览图片
            ImageView ivPreview1 = holder.getView(R.id.iv_preview);
            ImageLoader2.display(ivPreview1, dataBean.getImage(), true);
            //设置购买的商品的信息
            int number = Integer.parseInt(dataBean.getNumber());
            String price = dataBean.getPrice();
            holder.setText(R.id.tv_name, dataBean.getProduct_name());
            holder.setText(R.id.tv_count, "共" + number + "件");
            try {
                // For example, price "12.5" with number 3 gives a unit price of 12.5 and a
                // subtotal of 37.5, both formatted by PriceFormatter. Math.abs keeps the subtotal
                // non-negative, so "-2" with 3 gives 6.
                double v = Double.parseDouble(price);
                holder.setText(R.id.tv_price, "单价：" + PriceFormatter.formatDecimal(v) + "元");
                holder.setText(R.id.tv_sum, "小计：" + PriceFormatter.formatDecimal(Math.abs(v * number)) + "元");
            } catch (NumberFormatException e) {
                holder.setText(R.id.tv_price, "单价：" + price);
                holder.setText(R.id.tv_sum, "小计：" + price);
            }
        }
    }


}
