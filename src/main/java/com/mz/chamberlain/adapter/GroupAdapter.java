/*
 * Adapter for the filter popup list, where each row is one text item inflated from
 * group_item_view. A ViewHolder stored in the tag lets recycled rows skip the view lookup. The
 * string list is kept by reference and must not be null.
 */
package com.mz.chamberlain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mz.chamberlain.R;

import java.util.List;

/**
 * 筛选弹出框列表适配器：每行一个选项文字
 */
public class GroupAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	private List<String> list;

	public GroupAdapter(Context context, List<String> list) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int pos) {
		return list.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The position doubles as the id, so ids are not stable if the list changes.
		return pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Only new rows are inflated; a recycled convertView keeps its holder.
			convertView = mInflater.inflate(R.layout.group_item_view, null);
			holder = new ViewHolder();
			holder.groupTextView = (TextView) convertView
					.findViewById(R.id.group_item_textview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null entry shows as an empty row, since TextView treats null text as empty.
		holder.groupTextView.setText(list.get(position));
		return convertView;
	}

	// 存放控件
	class ViewHolder {
		public TextView groupTextView;
	}
}
