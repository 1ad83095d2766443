/*
 * Lets the user choose a paper-invoice title, personal or unit, and returns the choice through the
 * result code. initData reads the caller's "tai_tou" extra into mTaitou. Choosing personal fixes
 * the text and enables confirm. Choosing unit prefills the caller's title unless it is "个人", and
 * after that confirm is enabled only while the field is not empty.
 */
package com.example.order_from;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.administrator.chelezai.R;
import com.example.base.BaseSecondActivity;
import com.example.utils.KeyboardUtils;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
* 纸质发票的发票抬头对话框
*/
public class PaperInvoiceActivity extends BaseSecondActivity {
	@ViewInject(R.id.rg_invoice_type)
	private RadioGroup rgInvoiceType;
	@ViewInject(R.id.rb_personage)
	private RadioButton rbPersonage;
	@ViewInject(R.id.tv_invoice_type)
	private TextView tvInvoiceType;
	@ViewInject(R.id.et_invoice)
	private EditText etInvoice;
	@ViewInject(R.id.btn_commit)
	private Button btnCommit;

	/**
	 * Result codes for the caller. Only the unit code carries an Intent with "tai_tou".
	 */
	public static final int PERSONAGE_INVOICE = 2001; // 个人发票
	public static final int UNIT_INVOICE = 2002; // 单位发票

	/**
	 * Title passed in by the caller. unitOperation calls equals on it, so the caller must supply
	 * "tai_tou".
	 */
	private String mTaitou;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View initView() {
		View root = getLayoutInflater().inflate(
				R.layout.activity__paper_invoice, null);
		return root;
	}

	@Override
	public void initData() {
		// 获取intent数据
		mTaitou = getIntent().getStringExtra("tai_tou");
	}

	@Override
	public void initTitleBar() {
		tbTitle.initListener(this);
	}

	@Override
	public void initListener() {
		rgInvoiceType
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkId) {
						switch (checkId) {
						// 个人
						case R.id.rb_personage:
							personageOperation();
							break;

						// 单位
						case R.id.rb_unit:
							unitOperation();
							break;
						}
					}
				});

		/*
		 * 监听单位抬头的文本框变化
		 */
		etInvoice.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only in unit mode does typing toggle confirm, because personal mode sets the
				// fixed text itself.
				if (rgInvoiceType.getCheckedRadioButtonId() == R.id.rb_unit) {
					if (!TextUtils.isEmpty(s.toString())) {
						btnCommit.setEnabled(true);
					} else {
						btnCommit.setEnabled(false);
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	// 单位发票操作
	private void unitOperation() {
		tvInvoiceType.setText("单位名称：");
		etInvoice.setHint("请输入单位名称");
		// 如果传递过来的抬头不是"个人"
		if (!mTaitou.equals("个人")) {
			// A title other than "个人" is taken as an earlier unit name and reused, so confirm
			// starts enabled.
			etInvoice.setText(mTaitou);
			btnCommit.setEnabled(true);
		} else {
			etInvoice.setText("");
			btnCommit.setEnabled(false);
		}
		etInvoice.setEnabled(true);
		/*
		 * 隐藏输入法
		 */
		KeyboardUtils.hideKeyboard(etInvoice, this);
	}

	// 个人发票操作
	private void personageOperation() {
		tvInvoiceType.setText("发票抬头：");
		etInvoice.setText("个人");
		etInvoice.setEnabled(false);
		btnCommit.setEnabled(true);
		/*
		 * 隐藏输入法
		 */
		KeyboardUtils.hideKeyboard(etInvoice, this);
	}

	// 确认按钮点击事件
	@Event(value = R.id.btn_commit)
	private void commitClick(View v) {
		// Personal returns PERSONAGE_INVOICE with no data. Unit sends the trimmed field text back
		// as "tai_tou".
		if (rbPersonage.isChecked()) {
			setResult(PERSONAGE_INVOICE);
		} else {
			Intent intent = new Intent();
			mTaitou = etInvoice.getText().toString().trim();
			intent.putExtra("tai_tou", mTaitou);
			setResult(UNIT_INVOICE, intent);
		}
		finish();
	}

}
