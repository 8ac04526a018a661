/*
 * A DialogFragment that shows a message in a custom-styled dialog; the message can be set before
 * or after the dialog's view exists.
 */
package com.fenbedex.eorderingfood.widget;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenbedex.eorderingfood.R;

/**
 * 加载框
 */
public class LoadingDialog extends DialogFragment {

	private String msg;// 提示信息
	private TextView tv_msg;

	/**
	 * Before onCreateDialog runs, tv_msg is null, so the text is only stored here and applied when
	 * the view is built.
	 */
	public void setMsg(String msg) {
		this.msg = msg;
		if (tv_msg != null) {
			tv_msg.setText(msg);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.dialog_loading, null);
		tv_msg = (TextView) view.findViewById(R.id.id_dialog_loading_msg);
		tv_msg.setText(msg);
		Dialog dialog = new Dialog(getActivity(), R.style.dialog);
		dialog.setContentView(view);
		return dialog;
	}

	/**
	 * 多在网络回调中关闭, 此时界面可能已保存状态或加载框从未显示, 故不抛异常
	 */
	@Override
	public void dismiss() {
		// getFragmentManager is null when the fragment was never added, so dismissing it then does
		// nothing.
		if (getFragmentManager() != null) {
			dismissAllowingStateLoss();
		}
	}
}
