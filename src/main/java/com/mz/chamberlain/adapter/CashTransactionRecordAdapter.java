/*
 * Renders cash transaction records as rows with date, time, operation label, a signed and coloured
 * amount, and status. The trade time string is parsed with a single date-time pattern and then
 * split into separate date and time texts. The trade type and state codes are strings and are
 * mapped to fixed labels by string comparison. The three SimpleDateFormat instances are built once
 * in the constructor and shared by every getView call.
 */
package com.mz.chamberlain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mz.chamberlain.R;
import com.mz.chamberlain.bean.CashRecordBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 交易记录
 *
 */
public class CashTransactionRecordAdapter extends BaseAdapter {
	private List<CashRecordBean.CashRecordList> beans;
	private Context context;

	/**
	 * Pattern of the incoming trade time, for example "2020-01-05 14:30:00".
	 */
	private SimpleDateFormat oldFormat;
	/**
	 * Output patterns: dateFormat keeps the day and timeFormat keeps the clock time of the parsed
	 * value.
	 */
	private SimpleDateFormat dateFormat;
	private SimpleDateFormat timeFormat;

	public CashTransactionRecordAdapter(Context context,
			List<CashRecordBean.CashRecordList> beans) {
		this.context = context;
		this.beans = beans;

		oldFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		timeFormat = new SimpleDateFormat("HH:mm:ss");
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CashRecordBean.CashRecordList bean = beans.get(position);

		CashRecordViewHolder viewHolder;
		// When convertView is null, a new row is inflated and its five text views are cached in
		// the tag. Otherwise the cached holder is taken back from the tag.
		if (convertView == null) {
			viewHolder = new CashRecordViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.cash_transaction_record_list_item, null);

			viewHolder.dateTv = (TextView) convertView
					.findViewById(R.id.cash_record_item_date_tv);

			viewHolder.moneyTv = (TextView) convertView
					.findViewById(R.id.cash_record_item_money_tv);

			viewHolder.operatingTv = (TextView) convertView
					.findViewById(R.id.cash_record_item_operating_tv);

			viewHolder.timeTv = (TextView) convertView
					.findViewById(R.id.cash_record_item_time_tv);

			viewHolder.stateTv = (TextView) convertView
					.findViewById(R.id.cash_record_item_state);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CashRecordViewHolder) convertView.getTag();
		}

		Date date = null;
		try {
			// "2020-01-05 14:30:00" parses and is shown as "2020-01-05" and "14:30:00". If parsing
			// throws, the stack trace is printed and neither text view is updated, so a reused row
			// keeps the date and time it showed before.
			date = oldFormat.parse(bean.getTradeTime());

			viewHolder.dateTv.setText(dateFormat.format(date));
			viewHolder.timeTv.setText(timeFormat.format(date));

		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Types "1" (top-up) and "4" (gold sold) add money: they get a "+" sign and the
		// orange_textview colour. Types "2" (withdrawal) and "3" (gold bought) take money out:
		// they get a "-" sign and the coffee_title colour. A type outside "1" to "4" changes none
		// of the label, amount or colour.
		if (bean.getTradeType().equals("1")) {
			viewHolder.operatingTv.setText("充值");
			viewHolder.moneyTv.setText("+" + bean.getTradeMoney());
			viewHolder.moneyTv.setTextColor(context.getResources().getColor(
					R.color.orange_textview));
		} else if (bean.getTradeType().equals("2")) {
			viewHolder.operatingTv.setText("提现");
			viewHolder.moneyTv.setText("-" + bean.getTradeMoney());
			viewHolder.moneyTv.setTextColor(context.getResources().getColor(
					R.color.coffee_title));
		} else if (bean.getTradeType().equals("3")) {
			viewHolder.operatingTv.setText("购买黄金");
			viewHolder.moneyTv.setText("-" + bean.getTradeMoney());
			viewHolder.moneyTv.setTextColor(context.getResources().getColor(
					R.color.coffee_title));
		} else if (bean.getTradeType().equals("4")) {
			viewHolder.operatingTv.setText("黄金卖出");
			viewHolder.moneyTv.setText("+" + bean.getTradeMoney());
			viewHolder.moneyTv.setTextColor(context.getResources().getColor(
					R.color.orange_textview));
		}
		
		// States "1", "2" and "3" map to success, failure and processing. Any other code leaves
		// the status text as the row last had it.
		if (bean.getState().equals("1")) {
			viewHolder.stateTv.setText("成功");
		}else if (bean.getState().equals("2")) {
			viewHolder.stateTv.setText("失败");
		}else if (bean.getState().equals("3")) {
			viewHolder.stateTv.setText("处理中");
		}
		return convertView;
	}

	/**
	 * Holds the five text views of one row so recycled rows skip findViewById.
	 */
	class CashRecordViewHolder {
		public TextView dateTv;
		public TextView moneyTv;
		public TextView operatingTv;
		public TextView timeTv;
		public TextView stateTv;
	}

}
