/*
 * Binds a list of trade records to the rows of an AdapterView. getCount sizes the list from the
 * records. getView inflates activity_transaction_records_row only when no recycled row is offered,
 * caches its five TextViews in a ViewHolder stored as the view's tag, then fills them from the
 * record at the given position. The state label and its color are chosen from the record's state
 * string.
 */
package com.mz.chamberlain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mz.chamberlain.R;
import com.mz.chamberlain.bean.TradeRecordBean;

import java.util.List;

public class TransactionRecordAdapter extends BaseAdapter {

	/**
	 * Shared across getView calls and overwritten on each one, so it points only at the holder of
	 * the row currently being bound.
	 */
	ViewHolder holder = null;
	private LayoutInflater mInflater = null;
	/**
	 * The adapter keeps the caller's reference rather than a copy, so changes to that list show up
	 * on the next getCount or getView; getCount throws if it is null.
	 */
	private List<TradeRecordBean.TradeRecord> list;
	
	public TransactionRecordAdapter(Context context,List<TradeRecordBean.TradeRecord> list) {
		mInflater = LayoutInflater.from(context);
		this.list=list;

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null; getView reads records straight from list instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	class ViewHolder {
		public TextView txtProductName;
		public TextView txtProductDate;
		public TextView txtNumber;
		public TextView txtTransactionDate;
		public TextView txtTransactionState;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means no recycled row exists, so the layout is inflated and its views
		// looked up once; a recycled row already carries its holder as a tag.
		if (convertView == null) {

			convertView = mInflater.inflate(
					R.layout.activity_transaction_records_row, null);
			holder = new ViewHolder();

			holder.txtProductName = (TextView) convertView
					.findViewById(R.id.txt_product_name);
			holder.txtProductDate = (TextView) convertView
					.findViewById(R.id.txt_product_date);
			holder.txtNumber = (TextView) convertView
					.findViewById(R.id.txt_transaction_number);
			holder.txtTransactionDate = (TextView) convertView
					.findViewById(R.id.txt_transaction_date);
			holder.txtTransactionState = (TextView) convertView
					.findViewById(R.id.txt_transaction_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.txtProductName.setText(list.get(position).getProductName());
		holder.txtProductDate.setText(list.get(position).getTradeTimeStr());
		holder.txtNumber.setText(list.get(position).getTradeAmount());
		holder.txtTransactionDate.setText(list.get(position).getDaoqiDate());
		// State "1" and state "2" each set their own label and color. Any other value matches
		// neither branch, so a recycled row keeps the label and color it last showed. The state
		// must not be null here, because equals is called on it.
		if(list.get(position).getState().equals("1")){
			holder.txtTransactionState.setText("持有中");
			holder.txtTransactionState.setTextColor(mInflater.getContext().getResources().getColor(R.color.orange));
		}
		if(list.get(position).getState().equals("2")){
			holder.txtTransactionState.setText("已到期");
			holder.txtTransactionState.setTextColor(mInflater.getContext().getResources().getColor(R.color.coffee_title));
		}
		
		return convertView;
	}
}
