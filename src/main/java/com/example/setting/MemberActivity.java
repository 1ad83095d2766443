/*
 * Shows the signed-in user's membership tier and progress. On creation it posts the user id to the
 * user-centre endpoint, with the current token appended to the URL, and parses the JSON reply into
 * a UserCenterBean. loadServerData copies the user's level, points and the five tier entries into
 * fields, then calls initData. initData finds the labels inside the LevelLinearLayout, fills in
 * the tier names and thresholds, sets the current-level icon and the message showing points still
 * needed, and passes the thresholds and points to that layout.
 */
package com.example.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.chelezai.R;
import com.example.base.BaseSecondActivity;
import com.example.bean.UserCenterBean;
import com.example.global.MyApplication;
import com.example.utils.ApiUrls;
import com.example.utils.UserInfoHelper;
import com.example.view.LevelLinearLayout;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class MemberActivity extends BaseSecondActivity {

    /**
     * Injected container; every label and icon that initData fills is looked up inside it rather
     * than in the whole window.
     */
    @ViewInject(R.id.ll_level)
    private LevelLinearLayout llLevel;

    private TextView mTv_rider_1;
    private TextView mTv_rider_2;
    private TextView mTv_rider_3;
    private TextView mTv_rider_4;
    private TextView mTv_rider_5;
    private TextView mTv_total1;
    private TextView mTv_total2;
    private TextView mTv_total3;
    private TextView mTv_total4;
    private TextView mTv_total5;
    private TextView mTv_now_level;
    private ImageView mIv_vipicon;


    /**
     * Most recent parsed reply; loadServerData reads only its data section.
     */
    private UserCenterBean mUserCenterBean;

    /**
     * Tier entries in server order, taken by position: index 0 is tier one and index 4 is tier
     * five.
     */
    private List<UserCenterBean.DataEntity.Level_infotEntity> mLevelList;

    /**
     * Point thresholds for tiers one to five, copied from list positions 0 to 4.
     */
    private int mLevel_points1;
    private int mLevel_points2;
    private int mLevel_points3;
    private int mLevel_points4;
    private int mLevel_points5;
    private String mRank_name1;
    private String mRank_name2;
    private String mRank_name3;
    private String mRank_name4;
    private String mRank_name5;
    private String mImage_url1;
    private String mImage_url2;
    private String mImage_url3;
    private String mImage_url4;
    private String mImage_url5;
    /**
     * The user's points are a float, so each threshold minus this value is a float and is printed
     * with a decimal part.
     */
    private float mIntegral;
    /**
     * Current tier number; initData sets an icon and message only for 1 to 5.
     */
    private int mUserLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The animation stays visible until a reply is handled; the 4001 branch sends a new
        // request instead of hiding it.
        showLoadingAnim();
        getDataFromServer();
    }

    @Override
    public View initView() {
        return this.getLayoutInflater().inflate(R.layout.activity__member, null);
    }

    @Override
    public void initTitleBar() {
        tbTitle.initListener(MemberActivity.this);
    }

    @Override
    public void getDataFromServer() {
        RequestParams params = new RequestParams();
        // The user id goes in the form body, while the token is part of the URL string built on
        // the next line.
        params.put("user_id",UserInfoHelper.getUserId());
        mHttpClienter.post(this, ApiUrls.userCentreUrl+ MyApplication.getToken(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Statuses other than 200 and 4001 only hide the loading animation.
                mUserCenterBean = mGsonFormater.fromJson(response.toString(),UserCenterBean.class);
                switch (mUserCenterBean.getStatus()) {
                    case 200:
                        loadServerData();
                        hideLoadingAnim();
                        break;
                    case 4001:
                        // token expired: refresh it and retry
                        MyApplication.getNetToken();
                        // Sends the same request again with whatever token getToken returns now,
                        // and the reply comes back through a new handler.
                        getDataFromServer();
                        break;
                    default:
                        hideLoadingAnim();
                        break;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A failure stops the request and hides the loading animation.
                hideLoadingAnim();
            }
        });
    }

    /**
     * Runs only for status 200. An empty tier list skips rendering, and the caller then hides the
     * loading animation, leaving the layout as inflated.
     */
    private void loadServerData() {
        mUserLevel = mUserCenterBean.getData().getUser_level();
        mIntegral = mUserCenterBean.getData().getExpense_accountge();
        mLevelList = mUserCenterBean.getData().getLevel_info();
        // A non-empty list is read at positions 0 through 4, so it must hold at least five tiers.
        if (mLevelList.size() != 0) {
            mLevel_points1 = mLevelList.get(0).getLevel_points();
            mLevel_points2 = mLevelList.get(1).getLevel_points();
            mLevel_points3 = mLevelList.get(2).getLevel_points();
            mLevel_points4 = mLevelList.get(3).getLevel_points();
            mLevel_points5 = mLevelList.get(4).getLevel_points();
            mRank_name1 = mLevelList.get(0).getRank_name();
            mRank_name2 = mLevelList.get(1).getRank_name();
            mRank_name3 = mLevelList.get(2).getRank_name();
            mRank_name4 = mLevelList.get(3).getRank_name();
            mRank_name5 = mLevelList.get(4).getRank_name();
            mImage_url1 = mLevelList.get(0).getImage();
            mImage_url2 = mLevelList.get(1).getImage();
            mImage_url3 = mLevelList.get(2).getImage();
            mImage_url4 = mLevelList.get(3).getImage();
            mImage_url5 = mLevelList.get(4).getImage();
            initData();
        }

    }

    @Override
    public void initData() {
        mTv_rider_1 = (TextView) llLevel.findViewById(R.id.tv_rider_1);
        mTv_rider_2 = (TextView) llLevel.findViewById(R.id.tv_rider_2);
        mTv_rider_3 = (TextView) llLevel.findViewById(R.id.tv_rider_3);
        mTv_rider_4 = (TextView) llLevel.findViewById(R.id.tv_rider_4);
        mTv_rider_5 = (TextView) llLevel.findViewById(R.id.tv_rider_5);
        mTv_total1 = (TextView) llLevel.findViewById(R.id.tv_total1);
        mTv_total2 = (TextView) llLevel.findViewById(R.id.tv_total2);
        mTv_total3 = (TextView) llLevel.findViewById(R.id.tv_total3);
        mTv_total4 = (TextView) llLevel.findViewById(R.id.tv_total4);
        mTv_total5 = (TextView) llLevel.findViewById(R.id.tv_total5);
        mTv_now_level = (TextView) llLevel.findViewById(R.id.tv_now_level);
        mIv_vipicon = (ImageView) llLevel.findViewById(R.id.iv_now_vipicon);
        // For tiers 1 to 4 the message names the next tier and shows its threshold minus
        // mIntegral. For example, at level 2 with a third threshold of 3000 and 1250 points, it
        // shows 1750.0. Level 5 shows the top-tier text, and any other level leaves the icon and
        // message as laid out.
        switch (mUserLevel) {
            case 1:
                mIv_vipicon.setImageResource(R.mipmap.vip1);
                mTv_now_level.setText("距离"+mRank_name2+"还需"+(mLevel_points2-mIntegral)+"油币");
                break;
            case 2:
                mIv_vipicon.setImageResource(R.mipmap.vip2);
                mTv_now_level.setText("距离"+mRank_name3+"还需"+(mLevel_points3-mIntegral)+"油币");
                break;
            case 3:
                mIv_vipicon.setImageResource(R.mipmap.vip3);
                mTv_now_level.setText("距离"+mRank_name4+"还需"+(mLevel_points4-mIntegral)+"油币");
                break;
            case 4:
                mIv_vipicon.setImageResource(R.mipmap.vip4);
                mTv_now_level.setText("距离"+mRank_name5+"还需"+(mLevel_points5-mIntegral)+"油币");
                break;
            case 5:
                mIv_vipicon.setImageResource(R.mipmap.vip5);
                mTv_now_level.setText("已经登顶成为车神了");
                break;
        }
        mTv_rider_1.setText(mRank_name1);
        mTv_rider_2.setText(mRank_name2);
        mTv_rider_3.setText(mRank_name3);
        mTv_rider_4.setText(mRank_name4);
        mTv_rider_5.setText(mRank_name5);
        mTv_total1.setText(mLevel_points1+"");
        mTv_total2.setText(mLevel_points2+"");
        mTv_total3.setText(mLevel_points3+"");
        mTv_total4.setText(mLevel_points4+"");
        mTv_total5.setText(mLevel_points5+"");
        // The list holds the thresholds in tier order, the same order the labels above use.
        ArrayList<Integer> levelList = new ArrayList<>();

        levelList.add(mLevel_points1);
        levelList.add(mLevel_points2);
        levelList.add(mLevel_points3);
        levelList.add(mLevel_points4);
        levelList.add(mLevel_points5);
        // The fifth threshold sets the maximum, so the whole scale runs up to the top tier.
        llLevel.setMax(mLevel_points5);
        llLevel.initSetProgress(levelList, mIntegral, mUserLevel);
    }
}
