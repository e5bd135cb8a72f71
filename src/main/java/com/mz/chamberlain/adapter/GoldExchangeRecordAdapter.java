/*
 * Binds a list of gold exchange records to list view rows, one record per row. The constructor
 * stores the list as given and builds three date formats. getCount reports the list's size, and
 * getView inflates or reuses a row, then fills in the product name, a status label, the trade
 * count, and a date and time split from the trade time. Each row's TextViews are cached in a
 * ViewHolder stored as the row's tag, so findViewById runs only when a new row is inflated.
 */
package com.mz.chamberlain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mz.chamberlain.R;
import com.mz.chamberlain.bean.GoldExchangeRecordBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class GoldExchangeRecordAdapter extends BaseAdapter{
	/**
	 * Kept as passed in, so its size drives getCount and each position indexes it directly in
	 * getView.
	 */
	private List<GoldExchangeRecordBean.GoldExchangeRecord> list;
	private SimpleDateFormat oldFormat;
	private SimpleDateFormat dateFormat;
	private SimpleDateFormat timeFormat;

	public GoldExchangeRecordAdapter(Context context,List<GoldExchangeRecordBean.GoldExchangeRecord> list){
		mInflater = LayoutInflater.from(context);
		this.list = list;
		// This is the parse pattern for tradeTime; dateFormat and timeFormat below each re-render
		// one half of the parsed Date.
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
	return null;
    }
    @Override
    public long getItemId(int position) {
	return 0;
    }
    private LayoutInflater mInflater = null;
	/**
	 * Reassigned on every getView call, so it only refers to the row being bound during that call.
	 */
	ViewHolder holder = null;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.activity_exchange_records_row,
				    null);
			holder = new ViewHolder();
			holder.txtProductName = (TextView) convertView.findViewById(R.id.txt_exchange_name);
			holder.txtState = (TextView) convertView.findViewById(R.id.txt_exchange_date);
			holder.txtNumber = (TextView) convertView.findViewById(R.id.txt_exchange_number);
			holder.txtTransactionDate = (TextView) convertView.findViewById(R.id.txt_exchange_time);
			holder.txtTransactionTime = (TextView) convertView.findViewById(R.id.txt_exchange_state);
			// Storing the holder as the tag lets a recycled convertView skip the lookups and take
			// the else branch.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.txtProductName.setText(list.get(position).getProductName());
		// getState() must not be null here. Codes outside "1" to "5" show no status text.
		if (list.get(position).getState().equals("1")) {
			holder.txtState.setText("成功");
		} else if (list.get(position).getState().equals("2")) {
			holder.txtState.setText("失败");
		} else if (list.get(position).getState().equals("3")) {
			holder.txtState.setText("处理中");
		} else if (list.get(position).getState().equals("4")) {
			holder.txtState.setText("已发货");
		} else if (list.get(position).getState().equals("5")) {
			holder.txtState.setText("已收货");
		} else {
			holder.txtState.setText("");
		}
		 holder.txtNumber.setText(list.get(position).getTradeCount());
		 try {
			 // A time in the form yyyy-MM-dd HH:mm:ss is split: the yyyy-MM-dd part goes to the
			 // date view and the HH:mm:ss part to txtTransactionTime. If parsing fails, both
			 // views are left as they were.
			 Date date = oldFormat.parse(list.get(position).getTradeTime());
			    holder.txtTransactionDate.setText(dateFormat.format(date).toString());
			    holder.txtTransactionTime.setText(timeFormat.format(date).toString());
		    } catch (ParseException e) {
		    	e.printStackTrace();
		    }
		return convertView;
    }
    
    class ViewHolder {
    	public TextView txtProductName, txtState, txtNumber, txtTransactionDate,txtTransactionTime;
    }
}
