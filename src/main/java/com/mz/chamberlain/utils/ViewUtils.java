/*
 * View helpers: a dialog in the translucent no-title style that is shown at once, and sizing a
 * ListView to the full height of its content.
 */
package com.mz.chamberlain.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.mz.chamberlain.R;

public class ViewUtils {

	/**
	 * 显示自定义布局的对话框
	 */
	public static Dialog showDialog(Context context, View view) {
		Dialog dialog = new Dialog(context, R.style.Translucent_NoTitle);
		dialog.setContentView(view);
		dialog.show();
		return dialog;
	}

	/**
	 * 按子项高度之和设置 ListView 高度（嵌套在 ScrollView 中时使用）
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// measure(0, 0) is UNSPECIFIED in both directions, so each row reports its natural
			// height; rows are created with no convertView, which costs one new view per item.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows: 4 rows of 50 px with 2 px dividers give 200 + 2 * 3 =
		// 206, and an empty adapter gives 0.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}
}
