/*
 * Displays gold deposit records as rows of order id, product name, trade count, trade date and a
 * status label. Rows are reused through a ViewHolder kept in the view tag. The trade time string
 * is parsed with a date-time pattern and shown as a date only. The state code is matched against
 * fixed strings to choose a delivery or return label. getItem returns null and getItemId returns
 * 0, so goldList is the only source of row data.
 */
package com.mz.chamberlain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mz.chamberlain.R;
import com.mz.chamberlain.bean.GoldDepositRecordBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 黄金寄存记录列表
 * 
 */
public class GoldDepositRecordAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<GoldDepositRecordBean.GoldDepositRecord> goldList;

	/**
	 * Shared by every getView call: oldFormat reads values like "2020-01-05 14:30:00", and
	 * dateFormat turns them into "2020-01-05".
	 */
	private SimpleDateFormat oldFormat;
	private SimpleDateFormat dateFormat;

	private Context mContext;

	public GoldDepositRecordAdapter(
			List<GoldDepositRecordBean.GoldDepositRecord> goldList,
			Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		this.goldList = goldList;

		oldFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	}

	@Override
	public int getCount() {
		return goldList.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		// Only a new row is inflated and has its five text views looked up. A recycled row brings
		// its cached holder back through getTag.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.activity_gold_deposit_record_row, null);

			viewHolder = new ViewHolder();
			viewHolder.orderTextview = (TextView) convertView
					.findViewById(R.id.gold_deposit_record_orderid_textview);
			viewHolder.nameTextView = (TextView) convertView
					.findViewById(R.id.gold_deposit_record_name_textview);
			viewHolder.tradeCountTextView = (TextView) convertView
					.findViewById(R.id.gold_deposit_record_tradecount_textview);
			viewHolder.dateTextView = (TextView) convertView
					.findViewById(R.id.gold_deposit_record_date_textview);
			viewHolder.stateTextView = (TextView) convertView
					.findViewById(R.id.gold_deposit_record_state_textview);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Id, product name and trade count are put into their text views as returned by the
		// record, with no formatting.
		viewHolder.orderTextview.setText(goldList
				.get(position).getId());
		viewHolder.nameTextView.setText(goldList
				.get(position).getProName());
		viewHolder.tradeCountTextView.setText(goldList
				.get(position).getTradeCount());
		

		Date date = null;
		try {
			// On a ParseException the trace is printed and the date text is left as it was, which
			// on a reused row is the earlier record's date.
			date = oldFormat.parse(goldList
					.get(position).getTradeTime());
			viewHolder.dateTextView.setText(dateFormat.format(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// Codes "1", "2" and "3" cover shipping: awaiting shipment, shipped by the merchant and
		// received by the user. Codes "5" to "8" cover returns: return awaiting review, returned
		// successfully, returned early and sent back. Code "4", or any unlisted code, sets no
		// text, so the status view keeps its previous value.
		if (goldList
				.get(position).getState().equals("1")) {
			viewHolder.stateTextView.setText("待发货");
		}else if (goldList
				.get(position).getState().equals("2")) {
			viewHolder.stateTextView.setText("商家已发货");
		}else if (goldList
				.get(position).getState().equals("3")) {
			viewHolder.stateTextView.setText("用户已收货");
		}else if (goldList
				.get(position).getState().equals("5")) {
			viewHolder.stateTextView.setText("归还待审核");
		}else if (goldList
				.get(position).getState().equals("6")) {
			viewHolder.stateTextView.setText("归还成功");
		}else if (goldList
				.get(position).getState().equals("7")) {
			viewHolder.stateTextView.setText("提前归还");
		}else if (goldList
				.get(position).getState().equals("8")) {
			viewHolder.stateTextView.setText("已退回");
		}
		return convertView;
	}

	/**
	 * Caches the five text views of a record row.
	 */
	class ViewHolder {
		public TextView orderTextview;
		public TextView nameTextView;
		public TextView tradeCountTextView;
		public TextView dateTextView;
		public TextView stateTextView;
	}
}
