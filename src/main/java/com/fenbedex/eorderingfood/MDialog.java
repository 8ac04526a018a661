/*
 * Shows a message-only AlertDialog: the left label and listener go to the negative slot and the
 * right ones to the positive slot, and cancelable decides whether back or outside touches close
 * it.
 */
package com.fenbedex.eorderingfood;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 无标题的确认对话框
 */
public class MDialog {
	// 左按钮(如"确定")与右按钮(如"取消")
	public static void showNoTitleDialog(Context ctx, int msgResId, int leftBtnResId, int rightBtnResId,
			DialogInterface.OnClickListener leftListener, DialogInterface.OnClickListener rightListener,
			boolean cancelable) {
		new AlertDialog.Builder(ctx).setMessage(msgResId)
				.setNegativeButton(leftBtnResId, leftListener)
				.setPositiveButton(rightBtnResId, rightListener)
				.setCancelable(cancelable).show();
	}
}
