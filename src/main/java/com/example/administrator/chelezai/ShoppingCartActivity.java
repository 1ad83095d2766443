/*
 * Shows the signed-in user's shopping cart as a checkable list, keeps a running total of the
 * checked items, and sends the checked cart ids to the order-writing screen. Each refresh, whether
 * started on load or by a pull, clears the list and marks, then reloads the cart from the server.
 * A new ProductsAdapter then seeds one false mark per row index in mMarkMap. Check, select-all,
 * quantity and delete actions update the marks and then recompute the total through countSum or
 * countCheckSum. Every server call that gets status 4001 fetches a new token and repeats itself
 * with the same arguments.
 */
package com.example.administrator.chelezai;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.example.base.BaseSecondActivity;
import com.example.bean.NewCartBean;
import com.example.enums.UpdateState;
import com.example.global.MyApplication;
import com.example.order_from.WriteOrderActivity;
import com.example.product_detail.ProductInformationActivity;
import com.example.utils.ApiErrorHandler;
import com.example.utils.ApiUrls;
import com.example.utils.DialogUtils;
import com.example.utils.ImageLoader2;
import com.example.utils.PriceFormatter;
import com.example.utils.ToastUtils;
import com.example.utils.UserInfoHelper;
import com.example.view.MaterialDesignDialog;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.rey.material.widget.Button;

import cz.msebera.android.httpclient.Header;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 商品列表
 */
public class ShoppingCartActivity extends BaseSecondActivity{
    @ViewInject(R.id.lv_products)
    private ListView lvProducts;
    @ViewInject(R.id.btn_commit)
    private Button btnCommit;             //提交订单按钮
    @ViewInject(R.id.tv_all)
    private TextView tvAll;               //全选框
    @ViewInject(R.id.tv_sum)
    private TextView tvSum;               //总金额

    private ProductsAdapter mAdapter;
    /**
     * Checked flag per row, keyed by list index 0..size-1; the keys must stay contiguous and
     * aligned with mCartList, which is why shuffleKey renumbers them on delete.
     */
    private HashMap<Integer,Boolean> mMarkMap = new HashMap<Integer,Boolean>();
    /**
     * Replaced wholesale by each successful cart load; the adapter reads this field directly, so
     * it always sees the current list.
     */
    private List<NewCartBean.DataBean.CartBean> mCartList;
    /**
     * True while the select-all icon is in its clicked state; it decides whether a single check
     * recomputes the total and how the icon is restored after a reload.
     */
    private boolean mIsAllCheck;
    /**
     * Request code for the order screen; onActivityResult matches on it to tell that screen's
     * result apart.
     */
    private static final int REQUEST_COMMIT_ORDER = 1001;  //提交订单

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View initView() {
        // Inflated with no parent, so the layout's root layout params are not applied against a
        // container.
        return getLayoutInflater().inflate(R.layout.activity__shopping_cart, null);
    }

    @Override
    protected void registEventBus() {
        // Registration is what lets onMainEvent receive posted String events; it is paired with
        // the unregister below.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void unRegistEventBus() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(String eventMessage){
        // Only the exact string "unNetWork" reacts; any other string event is ignored, and a null
        // message would throw here.
        if (eventMessage.equals("unNetWork")){
            llFailure.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {
        // Starts the refresh layout, whose listener from initListener clears state and loads the
        // cart, so the first load and a pull go through the same path.
        mdContainer.autoRefresh();
    }

    @Override
    public void initListener() {
        //下拉刷新
        mdContainer.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Commit is disabled and the total zeroed before loading because every mark is
                // about to be discarded.
                btnCommit.setEnabled(false);
                tvSum.setText("0.00元");
                if (mCartList != null){
                    // The list and marks are cleared together so no stale index survives into the
                    // new data; the new adapter re-seeds the marks.
                    mCartList.clear();
                    mMarkMap.clear();
                    if (mAdapter != null) mAdapter.notifyDataSetChanged();
                }
                // Reset so the reload restores the select-all icon to its normal state.
                mIsAllCheck = false;
                getDataFromServer();
            }
        });
    }

    @Override
    public void initTitleBar() {
        tbTitle.initListener(this);
    }

    /**
     * 全部选中
     */
    @Event(R.id.tv_all)
    private void allCheckClick(View view){
        // The new state is written only at the end, so every call here passes the negation of the
        // current flag. Commit is enabled exactly when switching to select-all.
        btnCommit.setEnabled(!mIsAllCheck);
        // Only rows whose is_effective is 1 change their mark; unavailable rows keep theirs.
        allCheckOpertaion(!mIsAllCheck);
        countSum(!mIsAllCheck);
        mIsAllCheck = !mIsAllCheck;
        if (mIsAllCheck){
            changeAllState(R.mipmap.round_button_click);
        }else {
            changeAllState(R.mipmap.round_button_normal);
        }
    }

    /**
     * 提交订单
     */
    @Event(R.id.btn_commit)
    private void clearOrdersClick(View view){
        // Gathers the bean for each true mark by looking up its index key in mCartList.
        List<NewCartBean.DataBean.CartBean> checkedList = new ArrayList<NewCartBean.DataBean.CartBean>();
        for (Map.Entry<Integer,Boolean> entry : mMarkMap.entrySet()){
            if (entry.getValue()){
                checkedList.add(mCartList.get(entry.getKey()));
            }
        }
        mIntent = new Intent(getApplicationContext(), WriteOrderActivity.class);
        //去购物车请求标识
        mIntent.putExtra("source_type","shopping");
        //拼所选参数
        StringBuilder sbParams = new StringBuilder();
        // Joins the cart ids with commas and no trailing comma; for ids "7" and "9" the loop
        // builds "7,9". With nothing checked it yields an empty string.
        for (int i = 0 ; i < checkedList.size(); i++){
            String cartId = checkedList.get(i).getCart_id();
            if (i == checkedList.size() - 1){
                sbParams.append(cartId);     //不添加逗号
            }else {
                sbParams.append(cartId + ",");
            }
        }
        mIntent.putExtra("cart_id", sbParams.toString());
        // Started for a result so onActivityResult can reload or close this screen afterwards.
        startActivityForResult(mIntent, REQUEST_COMMIT_ORDER);
    }

    @Event(R.id.tv_fast_go)
    private void fastGoClick(View view){
        finish();
    }

    @Override
    public void getDataFromServer() {
        RequestParams params = new RequestParams();
        // The token goes in the URL and the user id in the query parameters.
        params.add("user_id", UserInfoHelper.getUserId());
        mHttpClienter.get(ApiUrls.cartUrl + MyApplication.getToken(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                NewCartBean newCartBean = mGsonFormater.fromJson(response.toString(), NewCartBean.class);
                switch (newCartBean.getStatus()){
                    case 200:
                        mCartList = newCartBean.getData().getCart();
                        // A fresh adapter is built only for a non-empty list; its constructor
                        // seeds a false mark for each index.
                        if (mCartList.size() != 0){
                            llNo.setVisibility(View.GONE);
                            mAdapter = new ProductsAdapter();
                            lvProducts.setAdapter(mAdapter);
                        }else {
                            llNo.setVisibility(View.VISIBLE);
                        }
                        // Select-all can only be tapped when there is at least one row.
                        tvAll.setEnabled(mCartList.size() != 0);
                        //关闭刷新
                        mdContainer.finishRefresh();
                        mdContainer.finishRefreshLoadMore();
                        // Reapplies the icon from the flag, which a pull has reset to false.
                        if (mIsAllCheck){
                            changeAllState(R.mipmap.round_button_click);
                        }else {
                            changeAllState(R.mipmap.round_button_normal);
                        }
                        break;
                    case 4001:
                        //token失效
                        MyApplication.getNetToken();
                        getDataFromServer();
                        break;
                    default:
                        // Any other status shows the server's error and stops the spinner, leaving
                        // the cleared list empty.
                        ApiErrorHandler.showErrorMessage(newCartBean.getStatus());
                        mdContainer.finishRefresh();
                        mdContainer.finishRefreshLoadMore();
                        break;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // On transport failure only the spinner stops; the list stays as the pull cleared
                // it.
                mdContainer.finishRefresh();
                mdContainer.finishRefreshLoadMore();
            }
        });
    }


    /**
     * 数量增减
     */
    private class QuantityClickListener implements View.OnClickListener{
        /**
         * Row index captured when the row was bound; it is used to look up the bean at click time.
         */
        private int position;

        QuantityClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            NewCartBean.DataBean.CartBean cartBean = null;
            //数量默认为-1
            int quantity = -1;
            // The quantity stays -1 only when the list is empty; otherwise it is parsed from the
            // bean's number string.
            if (mCartList.size() != 0){
                cartBean = mCartList.get(position);
                quantity = Integer.parseInt(cartBean.getNumber());
            }
            switch (v.getId()){
                case R.id.tv_subtract:
                    // Reducing is refused at exactly 1, so the count never drops below one through
                    // this button.
                    if (quantity == 1){
                        ToastUtils.showToast("至少选择一件商品噢");
                        return;
                    }
                    // The loading dialog stays up until editProductNum gets a 200, another status,
                    // or a failure.
                    DialogUtils.showLoading(ShoppingCartActivity.this);
                    //请求服务器
                    editProductNum(cartBean.getCart_id(),cartBean, UpdateState.REDUCE);
                    break;
                case R.id.tv_add:
                    DialogUtils.showLoading(ShoppingCartActivity.this);
                    editProductNum(cartBean.getCart_id(), cartBean, UpdateState.ADD);
                    break;
            }
        }
    }

    /**
     * 当前商品已选、价格等
     */
    private static class ViewHolder{
        ImageView ivFailure;
        ImageView ivPreview;
        CheckBox cbClick;
        TextView tvName;
        TextView tvValues;
        TextView tvPrice;
        TextView tvCount;
        TextView tvSubtract;
        TextView tvAdd;
        LinearLayout llGifts;
        LinearLayout llGift;
    }

    /**
     * 所有商品操作相关
     */
    private class ProductsAdapter extends BaseAdapter{
        /**
         * Shared by getView and its helpers: getView assigns it before injectView and
         * injectListener run, because both read this field rather than a parameter.
         */
        private ViewHolder holder;

        ProductsAdapter(){
            //创建一个集合集合，存储商品是否被点击及对应的结果，确定商品是否被选中
            for (int i = 0;i < mCartList.size(); i++){
                mMarkMap.put(i,false);
            }
        }


        @Override
        public int getCount() {
            return mCartList.size();
        }

        @Override
        public NewCartBean.DataBean.CartBean getItem(int position) {
            return mCartList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null){
                convertView = getLayoutInflater().inflate(R.layout.item__shoping_car, null);
                holder = new ViewHolder();
                //初始化视图
                injectView(convertView);
                // The holder is stored on the row so a recycled row skips the findViewById
                // lookups.
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            injectData(holder, position);
            // Listeners are rebuilt on every bind so a recycled row acts on its new position and
            // not the one it showed before.
            injectListener(convertView,position);
            //控制状态
            holder.cbClick.setChecked(mMarkMap.get(position));
            return convertView;
        }

        /**
         * 添加数据，含礼品显示隐藏
         */
        private void injectData(ViewHolder holder, int position) {
            NewCartBean.DataBean.CartBean cartBean = mCartList.get(position);
            //控制下架相关
            if (cartBean.getIs_effective() == 0){
                holder.ivFailure.setVisibility(View.VISIBLE);
                holder.tvName.setTextColor(getResources().getColor(R.color.lj_normal_gray));
                holder.tvPrice.setTextColor(getResources().getColor(R.color.lj_normal_gray));
                holder.tvCount.setTextColor(getResources().getColor(R.color.lj_normal_gray));
                holder.cbClick.setVisibility(View.INVISIBLE);
            }else {
                holder.ivFailure.setVisibility(View.GONE);
                holder.tvName.setTextColor(getResources().getColor(R.color.lj_normal_drak));
                holder.tvPrice.setTextColor(getResources().getColor(R.color.lj_t_orange));
                holder.tvCount.setTextColor(getResources().getColor(R.color.lj_normal_drak));
                holder.cbClick.setVisibility(View.VISIBLE);
            }
            ImageLoader2.display(holder.ivPreview,cartBean.getImage(),false);
            holder.tvName.setText(cartBean.getProduct_name());
            holder.tvValues.setText(cartBean.getProduct_option_values());
            String price = cartBean.getPrice();
            try {
                // A numeric price such as "12.5" is formatted and shown with 元. Non-numeric text
                // falls to the catch and is shown unchanged.
                double parsePrice = Double.parseDouble(price);
                String result = PriceFormatter.formatDecimal(parsePrice);
                holder.tvPrice.setText(result + "元");
            }catch (NumberFormatException e){
                holder.tvPrice.setText(price);
            }
            holder.tvCount.setText(cartBean.getNumber());
            //礼品显示
            holder.llGifts.setVisibility(cartBean.getGift_product() != null && cartBean.getGift_product().size() > 0 ? View.VISIBLE : View.GONE);
            if (cartBean.getGift_product() != null){
                // Old gift views are removed first, because a recycled row would otherwise keep
                // the previous item's gifts.
                holder.llGift.removeAllViews();
                for (NewCartBean.Gifts gifts : cartBean.getGift_product()){
                    TextView tvGift = new TextView(ShoppingCartActivity.this);
                    tvGift.setText(gifts.getProduct_name());
                    tvGift.setTextSize(15);
                    holder.llGift.addView(tvGift);
                }
            }
            //控制按钮可点击性
            if (cartBean.getIs_effective() != 1){
                holder.tvAdd.setEnabled(false);
                holder.tvSubtract.setEnabled(false);
            }else {
                holder.tvAdd.setEnabled(true);
                holder.tvSubtract.setEnabled(true);
            }
        }

        private void injectView(View convertView) {
            holder.ivFailure = (ImageView) convertView.findViewById(R.id.iv_failure);
            holder.cbClick = (CheckBox) convertView.findViewById(R.id.cb_click);
            holder.ivPreview = (ImageView) convertView.findViewById(R.id.iv_preview);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvValues = (TextView) convertView.findViewById(R.id.tv_values);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tvCount = (TextView) convertView.findViewById(R.id.tv_count);
            holder.tvSubtract = (TextView) convertView.findViewById(R.id.tv_subtract);
            holder.tvAdd = (TextView) convertView.findViewById(R.id.tv_add);
            holder.llGifts = (LinearLayout) convertView.findViewById(R.id.ll_gifts);
            holder.llGift = (LinearLayout) convertView.findViewById(R.id.ll_gift);
        }

        /**
         * 装载监听器
         */
        private void injectListener(View convertView, final int position){
            // Captured for the click and long-click closures below; position is final for the same
            // reason.
            final NewCartBean.DataBean.CartBean cartBean = getItem(position);
            //数量加减监听
            holder.tvSubtract.setOnClickListener(new QuantityClickListener(position));
            holder.tvAdd.setOnClickListener(new QuantityClickListener(position));
            //控制状态
            holder.cbClick.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking stores the mark, then recomputes the total only outside select-all
                    // mode; in select-all mode countSum has already filled in the total.
                    if (isChecked){
                        //缓存改变的position
                        mMarkMap.put(position,true);
                        //单个选中状态下才执行计算价格
                        if (!mIsAllCheck){
                            countCheckSum();
                        }
                    }else {
                        //单个反选
                        if (mIsAllCheck){
                            //全选状态下才执行
                            changeAllState(R.mipmap.round_button_normal);
                            mIsAllCheck = false;
                        }
                        mMarkMap.put(position,false);
                        countCheckSum();
                    }
                    // Redraws every row so the checkboxes follow the marks.
                    mAdapter.notifyDataSetChanged();
                }
            });
            //详细设置
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //拿到当前点击商品id，并跳转到相应商品页面
                    mIntent = new Intent(getApplicationContext(), ProductInformationActivity.class);
                    mIntent.putExtra("product_id",cartBean.getProduct_id());
                    startActivity(mIntent);
                }
            });
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    DialogUtils.showDialog(ShoppingCartActivity.this,
                            "您确定要删除此商品吗？",
                            null,
                            new MaterialDesignDialog.MateriaOption() {
                                @Override
                                public void action() {
                                    // Deletion runs only after the user confirms the dialog.
                                    deleteProduct(cartBean.getCart_id(),position);
                                }
                            }
                    );
                    // Returning true consumes the long press, so the ordinary click that opens the
                    // product page does not also fire.
                    return true;
                }
            });
        }
    }

    /**
     * 删除购物车数据
     */
    private void deleteProduct(final String cartId,final int position) {
        RequestParams params = new RequestParams();
        params.add("cart_id",cartId);
        mHttpClienter.get(ApiUrls.deleteCartUrl + MyApplication.getToken(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    switch (response.getInt("status")){
                        case 200:
                            //移动标志位置
                            shuffleKey(position);
                            mCartList.remove(position);
                            //判断是否移除完全部
                            if (mCartList.size() == 0){
                                llNo.setVisibility(View.VISIBLE);
                            }
                            // Recomputed because the deleted row may have been checked, and the
                            // select-all state depends on the remaining rows.
                            countCheckSum();
                            mAdapter.notifyDataSetChanged();
                            break;
                        // Retries with the same cart id and position; any status other than 200 or
                        // 4001 is ignored.
                        case 4001:
                            //token失效
                            MyApplication.getNetToken();
                            deleteProduct(cartId,position);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // On transport failure the whole cart is reloaded instead of guessing what the
                // server kept.
                getDataFromServer();
            }
        });
    }

    /**
     * 集合位移
     */
    private void shuffleKey(int position) {
        // Bubbles the mark at position to the last index by swapping neighbours, then drops the
        // last key. With {0:a,1:b,2:c} and position 1: i=1 swaps to {0:a,1:c,2:b}, i=2 is the last
        // index and is skipped, and removal gives {0:a,1:c}.
        for (int i = 0;i < mMarkMap.size();i++){
            if (i >= position && i != mMarkMap.size() - 1){
                Boolean tmp = mMarkMap.get(i+1);
                mMarkMap.put(i+1,mMarkMap.get(i));
                mMarkMap.put(i,tmp);
            }
        }
        //移除最后一个数据
        mMarkMap.remove(mMarkMap.size()-1);
    }


    /**
     * 全选操作
     */
    private void allCheckOpertaion(boolean isCheck) {
        for (Map.Entry<Integer,Boolean> entry : mMarkMap.entrySet()){
            if (mCartList.get(entry.getKey()).getIs_effective() == 1){
                entry.setValue(isCheck);
            }
        }
        // Redraws the rows so the checkboxes show the new marks.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 计算总额
     */
    private void countSum(boolean isCheck) {
        // The select-all total adds number × price over every item with is_effective 1, whether or
        // not its mark was set. Items 2 × 10.5 and 1 × 3 give 24.0.
        if (isCheck){
            //选中
            int sumProductNum = 0;
            boolean flag = false;
            boolean isAlert = false;
            double sumPrice = 0;
            for (NewCartBean.DataBean.CartBean cartBean : mCartList){
                if (cartBean.getIs_effective() == 1){
                    int count = Integer.parseInt(cartBean.getNumber());
                    String price = cartBean.getPrice();
                    //价格可能为文字，解析失败时直接显示该文字
                    try {
                        double parsePrice = Double.parseDouble(price);
                    }catch (NumberFormatException e){
                        // A non-numeric price is shown as the total instead, and isAlert stops the
                        // numeric sum from overwriting it later. When several prices are text, the
                        // last one wins.
                        tvSum.setText(price);
                        isAlert = true;
                        continue;
                    }
                    double parsePrice = Double.parseDouble(price);
                    sumPrice = sumPrice + count * parsePrice;
                    flag = true;
                }else {
                    // Counts unavailable items, to detect a cart in which nothing can be selected.
                    sumProductNum++;
                }
            }
            //所有商品均为无效商品
            if (mCartList.size() == sumProductNum){
                btnCommit.setEnabled(false);
                mIsAllCheck = true;
            }
            // The total is written only if at least one numeric effective price was summed and no
            // price was text.
            if (flag && !isAlert){
                tvSum.setText(PriceFormatter.formatDecimal(sumPrice) + "元");
            }

        }else {
            //未选中
            tvSum.setText("0.00元");
        }
    }

    /**
     * 更变商品数量
     */
    private void editProductNum(final String cartId,final NewCartBean.DataBean.CartBean cartBean,final UpdateState state) {
        // The new quantity is worked out locally, such as 3 to 4 for ADD, and sent as the number
        // parameter. The bean changes only after the server accepts it.
        int quantity = Integer.parseInt(cartBean.getNumber());
        switch (state){
            case ADD:
                quantity++;
                break;
            case REDUCE:
                quantity--;
                break;
        }
        final String numberText = quantity + "";
        RequestParams params = new RequestParams();
        params.add("user_id", UserInfoHelper.getUserId());
        params.add("cart_id",cartId);
        params.add("number",numberText);
        mHttpClienter.get(ApiUrls.updateCartNumberUrl + MyApplication.getToken(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    switch (response.getInt("status")){
                        case 200:
                            DialogUtils.dismissLoading();
                            switch (state){
                                case ADD:
                                    // Both states store the same precomputed text, so the row
                                    // shows the quantity the server confirmed.
                                    cartBean.setNumber(numberText);
                                    break;
                                case REDUCE:
                                    cartBean.setNumber(numberText);
                                    break;
                            }

                            // Recomputed only when some row is checked, since the total covers
                            // only checked items. With nothing checked, the total and the commit
                            // state are left alone.
                            if (judgemMarkMap()){
                                countCheckSum();
                            }
                            mAdapter.notifyDataSetChanged();
                            break;
                        case 4001:
                            //token失效
                            MyApplication.getNetToken();
                            // The retry resends the same new quantity; the loading dialog stays up
                            // across it.
                            editProductNum(cartId,cartBean,state);
                            break;
                        default:
                            DialogUtils.dismissLoading();
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                DialogUtils.dismissLoading();
            }
        });
    }

    /**
     * 遍历标志位，判定是否存在选中状态
     */
    private boolean judgemMarkMap() {
        // Returns at the first true mark. An empty map or all-false marks give false.
        for (Map.Entry<Integer,Boolean> entry : mMarkMap.entrySet()){
            if (entry.getValue()){
                return true;
            }
        }
        return false;
    }

    /**
     * 核对选中数量
     */
    private void countCheckSum() {
        // The total and commit are reset first; later steps overwrite them when something is
        // checked or disable commit when nothing is.
        tvSum.setText("0.00元");
        btnCommit.setEnabled(true);
        double checkSum = 0;
        boolean isChecked = false;
        int plateNum = 0;
        int toalNum = 0;
        boolean isPlatFormNotMatch = false;
        // Sums number × price over checked rows; a non-numeric price is shown as the total and
        // suppresses the numeric figure, as in countSum.
        for (Map.Entry<Integer,Boolean> entry : mMarkMap.entrySet()){
            if (entry.getValue()){
                plateNum++;
                NewCartBean.DataBean.CartBean cartBean = mCartList.get(entry.getKey());
                String price = cartBean.getPrice();
                try {
                    double parsePrice = Double.parseDouble(price);
                }catch (NumberFormatException e){
                    tvSum.setText(price);
                    isPlatFormNotMatch = true;
                    continue;
                }
                double parsePrice = Double.parseDouble(price);
                checkSum = checkSum + Integer.parseInt(cartBean.getNumber()) * parsePrice;
                isChecked = true;
            }else {
                // Counts unchecked rows; when it equals the map size, nothing is checked.
                toalNum++;
            }
        }
        if (isChecked && !isPlatFormNotMatch){
            // The "#.00" pattern always keeps two decimals but drops a leading zero: a checked
            // item 3 × 8.5 gives "25.50元", while 0.5 would give ".50元".
            DecimalFormat df = new DecimalFormat("#.00");
            String result = df.format(checkSum);
            tvSum.setText(result + "元");
        }
        // All effective rows checked turns select-all on. This compares counts, so it assumes only
        // effective rows can be checked, which the hidden checkboxes and allCheckOpertaion ensure.
        if (plateNum == getValidCount()){
            changeAllState(R.mipmap.round_button_click);
            mIsAllCheck = true;
            btnCommit.setEnabled(true);
        }
        //如果遍历结束后未包含选中count
        if (toalNum == mMarkMap.size()){
            changeAllState(R.mipmap.round_button_normal);
            mIsAllCheck = false;
            btnCommit.setEnabled(false);
        }

    }

    /**
     * 遍历购物车数据，剔除无效商品
     */
    private int getValidCount() {
        int validCount = 0;
        // Counts rows with is_effective 1 over the mark keys, which match the list indices.
        for (Map.Entry<Integer,Boolean> entry : mMarkMap.entrySet()){
            if (mCartList.get(entry.getKey()).getIs_effective() == 1){
                validCount++;
            }
        }
        return validCount;
    }

    /**
     * 全选图标更变
     */
    private void changeAllState(int id) {
        Drawable drawable = getResources().getDrawable(id);
        // Bounds must be set by hand, because setCompoundDrawables draws with the drawable's
        // current bounds and not its intrinsic size.
        drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
        tvAll.setCompoundDrawables(drawable,null,null,null);
    }

    /**
     * 返回接收
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from the order screen are handled; any other request code or result code is
        // ignored.
        switch (requestCode) {
            case REQUEST_COMMIT_ORDER:
                switch (resultCode) {
                    // On this result, the list and marks are cleared and the cart reloads as on a pull
                    // (total zero, commit off), so the new adapter seeds a fresh mark for each new index.
                    case 0x1389:
                        if (mCartList != null) {
                            mCartList.clear();
                        }
                        if (mMarkMap != null) {
                            mMarkMap.clear();
                        }
                        if (mAdapter != null) mAdapter.notifyDataSetChanged();
                        changeAllState(R.mipmap.round_button_normal);
                        mdContainer.autoRefresh();
                        break;
                    // On this result the cart screen closes itself instead of reloading.
                    case 0x138a:
                        finish();
                        break;
                }
                break;
        }


    }


}
