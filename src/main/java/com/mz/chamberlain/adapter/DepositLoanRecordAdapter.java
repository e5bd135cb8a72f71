/*
 * Shows deposit and loan records as rows of product name, trade date, trade count and status
 * label. Rows are recycled through a ViewHolder stored in each view's tag. The trade time is
 * parsed with a full date-time pattern, and only its date part is displayed. Both date formats are
 * created once in the constructor and reused for every row.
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
import com.mz.chamberlain.bean.DepositLoanRecordBean;
import com.mz.chamberlain.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 租借记录列表适配器
 * 
 */
public class DepositLoanRecordAdapter extends BaseAdapter {

	/**
	 * Set again on every getView call, either to a new holder or to the one found in the view tag,
	 * before any of its fields are read.
	 */
	ViewHolder holder = null;
	private LayoutInflater mInflater = null;
	private List<DepositLoanRecordBean.DepositLoanRecord> list;

	private SimpleDateFormat oldFormat;
	private SimpleDateFormat dateFormat;

	public DepositLoanRecordAdapter(Context context,
			List<DepositLoanRecordBean.DepositLoanRecord> list,
			ListView listview) {
		mInflater = LayoutInflater.from(context);
		this.list = list;

		// Input pattern versus output pattern: "2020-01-05 14:30:00" is displayed as "2020-01-05".
		oldFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflation and view lookup happen only for new rows. A recycled row brings its holder
		// back through getTag.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.activity_depositloan_record_row, null);

			holder = new ViewHolder();
			holder.nameTextView = (TextView) convertView
					.findViewById(R.id.depositloan_record_row_name_textview);

			holder.numberTextView = (TextView) convertView
					.findViewById(R.id.depositloan_record_row_number_textview);

			holder.dateTextView = (TextView) convertView
					.findViewById(R.id.depositloan_record_row_date_textview);

			holder.stateTextView = (TextView) convertView
					.findViewById(R.id.depositloan_record_row_state_textview);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.nameTextView.setText(list.get(position).getProName());

		Date date = null;
		try {
			// If the trade time does not match the pattern, the exception is printed and the date
			// text keeps its previous value.
			date = oldFormat.parse(list.get(position).getTradeTime());
			
			holder.dateTextView.setText(dateFormat.format(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The trade count goes through StringUtils.smallFormatDouble with 4 as its second argument
		// before it is displayed.
		holder.numberTextView.setText(StringUtils.smallFormatDouble(
				list.get(position).getTradeCount(), 4));
		
		// States "1" to "5" map to success, failure, processing, returned successfully and return
		// failed. Any other code leaves the status text unchanged.
		if (list.get(position).getState().equals("1")) {
			holder.stateTextView.setText("成功");
		}else if (list.get(position).getState().equals("2")) {
			holder.stateTextView.setText("失败");
		}else if (list.get(position).getState().equals("3")) {
			holder.stateTextView.setText("处理中");
		}else if (list.get(position).getState().equals("4")) {
			holder.stateTextView.setText("归还成功");
		}else if (list.get(position).getState().equals("5")) {
			holder.stateTextView.setText("归还失败");
		}
		
		return convertView;
	}

	// 存放控件
	class ViewHolder {
		public TextView nameTextView;
		public TextView dateTextView;
		public TextView numberTextView;
		public TextView stateTextView;
	}
}
