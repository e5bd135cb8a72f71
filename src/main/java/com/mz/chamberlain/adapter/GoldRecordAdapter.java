/*
 * Lists gold records, one per row, each showing a status label picked from the record's type code,
 * its order number, a gold amount and a creation time. getView inflates a row when no recycled
 * view is given, caches its four TextViews in a ViewHolder tag, then fills them from the record at
 * that position. The list passed to the constructor is read directly by getCount, getItem and
 * getView.
 */
package com.mz.chamberlain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mz.chamberlain.R;
import com.mz.chamberlain.bean.LineOfGoldRecordBean;
import com.mz.chamberlain.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class GoldRecordAdapter extends BaseAdapter {
	private List<LineOfGoldRecordBean.LineOfGoldRecord> list;
	private ListView listView;
	public GoldRecordAdapter(Context context, List<LineOfGoldRecordBean.LineOfGoldRecord> list,ListView listView) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
		this.listView = listView;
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
		return pos;
	}

	private LayoutInflater mInflater = null;
	ViewHolder holder = null;

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.activity_goldrecord_row,
				    null);
			holder = new ViewHolder();
			holder.txtState = (TextView) convertView.findViewById(R.id.txt_goldrecord_state);
			holder.txtId = (TextView) convertView.findViewById(R.id.txt_goldrecord_id);
			holder.txtAcount = (TextView) convertView.findViewById(R.id.txt_goldrecord_acount);
			holder.txtTime = (TextView) convertView.findViewById(R.id.txt_goldrecord_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// getType() must be non-null; types outside 1 to 5 leave txtState unchanged, so a recycled
		// row keeps its old label.
		if (list.get(position).getType().equals("1")) {
			holder.txtState.setText("处理中");
		} else if (list.get(position).getType().equals("2")) {
			holder.txtState.setText("审核通过");
		} else if (list.get(position).getType().equals("3")) {
			holder.txtState.setText("审核未通过");
		} else if (list.get(position).getType().equals("4")) {
			holder.txtState.setText("已返还");
		} else if (list.get(position).getType().equals("5")) {
			holder.txtState.setText("用户已发货");
		}
		holder.txtId.setText("订单号:"+list.get(position).getOrderNo());
		holder.txtAcount.setText(StringUtils.smallFormatDouble(list.get(position).getGoldWear(),4));
		// Built anew on each bind. Parsing and formatting with the same pattern shows the time in
		// a normalized yyyy-MM-dd HH:mm:ss form, and a parse failure leaves txtTime as it was.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    try {
			Date date = sdf.parse(list.get(position).getCreateTime());
			holder.txtTime.setText(sdf.format(date).toString());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return convertView;
	}

	class ViewHolder {
		public TextView txtState, txtId, txtAcount, txtTime;
	}

}
