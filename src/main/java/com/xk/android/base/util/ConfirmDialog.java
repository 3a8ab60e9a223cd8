/*
 * A yes/no question, shown as an alert dialog by XKBaseActivity.showConfirmDialog. The title is
 * left out when titleRes is -1; the yes button calls onConfirm and the no button onCancel.
 */
package com.xk.android.base.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class ConfirmDialog {
	private int titleRes;
	private int messageRes;
	private int yesRes;
	private int noRes;
	private OnConfirmListener listener;

	public ConfirmDialog(int titleRes, int messageRes, int yesRes, int noRes, OnConfirmListener listener) {
		this.titleRes = titleRes;
		this.messageRes = messageRes;
		this.yesRes = yesRes;
		this.noRes = noRes;
		this.listener = listener;
	}

	public void show(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (titleRes != -1) {
			builder.setTitle(titleRes);
		}
		builder.setMessage(messageRes);
		builder.setPositiveButton(yesRes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onConfirm();
			}
		});
		builder.setNegativeButton(noRes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onCancel();
			}
		});
		builder.show();
	}

	public interface OnConfirmListener {
		void onConfirm();

		void onCancel();
	}
}
