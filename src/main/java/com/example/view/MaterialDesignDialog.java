/*
 * A two-button confirm dialog with a title and a message. Each button runs its optional callback
 * and then dismisses the dialog. setMsgMode hides the cancel button for a single-button notice.
 */
package com.example.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.example.administrator.chelezai.R;
import com.rey.material.widget.Button;

public class MaterialDesignDialog extends Dialog {
	private TextView tvTitle;
	private TextView tvMsg;
	private Button btnConfirm;
	private Button btnCancel;
	/**
	 * Either callback may stay null; its button still dismisses the dialog.
	 */
	private MateriaOption mConfirmOption;
	private MateriaOption mCancelOption;

	public MaterialDesignDialog(Context context, int res) {
		super(context, res);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(initView());
	}

	private View initView() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.view__md_dialog, null);

		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		tvMsg = (TextView) view.findViewById(R.id.tv_msg);
		btnConfirm = (Button) view.findViewById(R.id.btn_confirm);
		btnCancel = (Button) view.findViewById(R.id.btn_cancel);

		btnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mConfirmOption != null)
					mConfirmOption.action();
				dismiss();
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCancelOption != null)
					mCancelOption.action();
				dismiss();
			}
		});
		return view;
	}

	/**
	 * Overloads Dialog.setTitle with a String parameter and writes to the layout's own title view,
	 * since the window title is turned off.
	 */
	public void setTitle(String title) {
		tvTitle.setText(title);
	}

	public void setMsg(String msg) {
		tvMsg.setText(msg);
	}

	/**
	 * Null or empty text keeps the layout's default label.
	 */
	public void setConfirmText(String text) {
		if (!TextUtils.isEmpty(text))
			btnConfirm.setText(text);
	}

	public void setCancelText(String text) {
		if (!TextUtils.isEmpty(text))
			btnCancel.setText(text);
	}

	public void setOnConfirmListener(final MateriaOption option) {
		mConfirmOption = option;

	}

	/**
	 * This callback runs only for the cancel button. Unlike Dialog's own setOnCancelListener, it
	 * does not run when the dialog is cancelled by a back press.
	 */
	public void setOnCancelListener(final MateriaOption option) {
		mCancelOption = option;
	}

	public void setMsgMode(String title, String msg) {
		btnCancel.setVisibility(View.GONE);
		tvTitle.setText(title);
		tvMsg.setText(msg);
	}

	public interface MateriaOption {
		public abstract void action();
	}

}
