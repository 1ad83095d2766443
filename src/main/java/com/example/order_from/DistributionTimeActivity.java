/*
 * Lets the user pick one of three delivery-time options. On open it shows the check mark of the
 * current choice from the "delivery_type" extra ("1", "2" or "3"; any other value shows none).
 * Each row closes the screen with its own result code (2001, 2002 or 2003) and no data intent.
 */
package com.example.order_from;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.example.administrator.chelezai.R;
import com.example.base.BaseSecondActivity;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 配送时间切换  约车时间
 */
public class DistributionTimeActivity extends BaseSecondActivity {

  @ViewInject(R.id.iv_one)
  private ImageView ivOne;

  @ViewInject(R.id.iv_two)
  private ImageView ivTwo;

  @ViewInject(R.id.iv_three)
  private ImageView ivThree;
  /**
   * The caller tells the choice apart only by these result codes.
   */
  public static final int RESULT_NO_ASTRICT_TIME_CODE = 2001;
  public static final int RESULT_WORKDAY_DELIVER_GOOD_CODE = 2002;
  public static final int RESULT_RELASEDAY_ASTRICT_CODE = 2003;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override public View initView() {
    return getLayoutInflater().inflate(R.layout.activity__distribution_time, null);
  }

  @Override public void initTitleBar() {
    tbTitle.initListener(this);
  }

  @Override public void initData() {
    String deliver = getIntent().getStringExtra("delivery_type");
    // Switching on a String requires the "delivery_type" extra to be present, since a null value
    // throws NullPointerException.
    switch (deliver) {
      case "1":
        ivOne.setVisibility(View.VISIBLE);
        break;
      case "2":
        ivTwo.setVisibility(View.VISIBLE);
        break;
      case "3":
        ivThree.setVisibility(View.VISIBLE);
        break;
    }
  }

  @Event(R.id.ll_one) private void chooseOneClick(View view) {
    setResult(RESULT_NO_ASTRICT_TIME_CODE);
    finish();
  }

  @Event(R.id.ll_two) private void chooseTwoClick(View view) {
    setResult(RESULT_WORKDAY_DELIVER_GOOD_CODE);
    finish();
  }

  @Event(R.id.ll_three) private void chooseThreeClick(View view) {
    setResult(RESULT_RELASEDAY_ASTRICT_CODE);
    finish();
  }
}
