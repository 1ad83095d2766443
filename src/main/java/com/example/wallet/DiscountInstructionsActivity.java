/*
 * Shows the fixed discount instructions layout under a title bar wired to this activity; it loads
 * no data.
 */
package com.example.wallet;

import android.os.Bundle;
import android.view.View;

import com.example.administrator.chelezai.R;
import com.example.base.BaseSecondActivity;

public class DiscountInstructionsActivity extends BaseSecondActivity {


    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override public View initView() {
        return getLayoutInflater().inflate(R.layout.activity__discount_instructions, null);
    }

    @Override public void initData() {

    }

    @Override public void initTitleBar() {
        tbTitle.initListener(this);
    }
}
