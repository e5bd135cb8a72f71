/*
 * Lists gold insurance purchase records in the same row layout the product list uses. The
 * constructor keeps the list and sets up the parse and display date formats. getView inflates a
 * row or reuses one through the ViewHolder tag, then writes the product name, formatted date,
 * insured amount and status text for the record at that position. getItem and getItemId return the
 * list element and its index.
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
import com.mz.chamberlain.bean.GoldInsuranceRecordBean;
import com.mz.chamberlain.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Uses the insurance product row layout for purchase records, so the views' layout ids don't
 * match their content. The name goes in nameTextView, status in stateTextView, amount in
 * moneyTextView and trade date in dateTextView.
 */
public class GoldInsuranceRecordAdapter extends BaseAdapter{
	private Context mContext;
	private List<GoldInsuranceRecordBean.GoldInsuranceRecord> list;
	private SimpleDateFormat oldFormat;
	private SimpleDateFormat dateFormat;
	private SimpleDateFormat timeFormat;
	private ListView listView;
	public GoldInsuranceRecordAdapter(Context context,List<GoldInsuranceRecordBean.GoldInsuranceRecord> list){
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		this.list = list;
		// Trade times must match this pattern, and getView shows only the date part of the parsed
		// value.
		oldFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		timeFormat = new SimpleDateFormat("HH:mm:ss");
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	private LayoutInflater mInflater = null;
	ViewHolder holder = null;
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.activity_gold_insurance_row,
				    null);
			holder = new ViewHolder();
			holder.nameTextView = (TextView) convertView.findViewById(R.id.gold_insurance_proName_textview);
			holder.stateTextView = (TextView) convertView.findViewById(R.id.gold_insurance_leastbuyNum_textview);
			holder.moneyTextView = (TextView) convertView.findViewById(R.id.gold_insurance_limitTime_textview);
			holder.dateTextView = (TextView) convertView.findViewById(R.id.gold_insurance_rate_textview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameTextView.setText(list.get(position).getProName());
		// Starts as null so a failed parse can be told apart from a good one below.
		Date date = null;
		try {
			date = oldFormat.parse(list.get(position).getTradeTime());
	    } catch (ParseException e) {
	    	e.printStackTrace();
	    }
		// On a parse failure the date view is not touched, so a recycled row keeps the date it
		// showed before.
		if (date != null) {
			holder.dateTextView.setText(dateFormat.format(date).toString());
		}
		holder.moneyTextView.setText(StringUtils.smallFormatDouble(list.get(position).getSafeMoney(),2));
		// getState() must be non-null; codes other than 1 to 3 leave the status view as it was,
		// including text from an earlier record on a recycled row.
		if (list.get(position).getState().equals("1")) {
			holder.stateTextView.setText("成功");
		} else if (list.get(position).getState().equals("2")) {
			holder.stateTextView.setText("失败");
		} else if (list.get(position).getState().equals("3")) {
			holder.stateTextView.setText("处理中");
		}
				
		return convertView;
	}
	
	class ViewHolder {
		public TextView nameTextView,stateTextView,moneyTextView,dateTextView;
    }

}
