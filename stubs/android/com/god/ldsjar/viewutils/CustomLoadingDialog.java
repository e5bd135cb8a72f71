/*
 * Stand-in for the ldsjar loading dialog: showDialog(Context) shows one shared dialog with a
 * spinner and "加载中..." (a second call while it shows on the same screen keeps it);
 * removeDialog() closes it and may be called when nothing is shown. Back closes it too.
 * Call both on the main thread.
 */
package com.god.ldsjar.viewutils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** 加载中对话框 */
public class CustomLoadingDialog extends Dialog {

	private static CustomLoadingDialog current;

	/** 显示它的界面 */
	private final Context owner;

	private CustomLoadingDialog(Context context) {
		super(context);
		owner = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.HORIZONTAL);
		root.setGravity(Gravity.CENTER_VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		root.setBackgroundColor(Color.WHITE);
		root.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText("加载中...");
		text.setTextColor(Color.BLACK);
		text.setPadding(pad, 0, 0, 0);
		root.addView(text);
		setContentView(root);
		if (getWindow() != null) {
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		setCancelable(true);
		setCanceledOnTouchOutside(false);
	}

	/** 显示加载框 */
	public static void showDialog(Context context) {
		if (context == null) {
			return;
		}
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		if (current != null && current.owner == context && current.isShowing()) {
			return;
		}
		removeDialog();
		try {
			CustomLoadingDialog dialog = new CustomLoadingDialog(context);
			dialog.show();
			current = dialog;
		} catch (RuntimeException e) {
			// The window can be gone already (screen closed); then nothing is shown.
			current = null;
		}
	}

	/** 关闭加载框 */
	public static void removeDialog() {
		CustomLoadingDialog dialog = current;
		current = null;
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (RuntimeException e) {
				// The screen that showed it is already gone.
			}
		}
	}
}
