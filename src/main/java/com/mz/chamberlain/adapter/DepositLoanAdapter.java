/*
 * Adapter that shows deposit-loan products in a ListView, one row per DepositLoan. getView reuses
 * recycled rows through the ViewHolder kept in each row's tag. It fills in the name, the deposit
 * grams, the return grams and the introduction. The list is kept by reference without a copy, so
 * later changes to it appear once the adapter is notified.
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
import com.mz.chamberlain.bean.DepositLoanBean;

import java.util.List;

/**
 * 存金贷产品列表适配器
 * 
 */
public class DepositLoanAdapter extends BaseAdapter {

	/**
	 * The inflater is created once from the constructor's context and reused for every row.
	 */
	private LayoutInflater mInflater = null;
	private List<DepositLoanBean.DepositLoan> list;

	public DepositLoanAdapter(Context context,
			List<DepositLoanBean.DepositLoan> list, ListView listview) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list must not be null; it is neither checked nor copied.
		return list.size();
	}

	@Override
	public Object getItem(int pos) {
		return list.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// Row ids are positions, so they change when items move.
		return pos;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row is inflated and searched; a recycled row already carries its holder as
		// its tag.
		if (convertView == null) {
			// Inflating with a null root means the row layout's root layout parameters are not
			// applied by the parent.
			convertView = mInflater.inflate(R.layout.activity_depositloan_row,
					null);

			holder = new ViewHolder();
			holder.nameTextView = (TextView) convertView
					.findViewById(R.id.depositloan_row_name_textview);
			holder.investTextView = (TextView) convertView
					.findViewById(R.id.depositloan_row_invest_textview);
			holder.returnTextView = (TextView) convertView
					.findViewById(R.id.depositloan_row_return_textview);
			holder.introductionTextView = (TextView) convertView
					.findViewById(R.id.depositloan_row_introduction_textview);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DepositLoanBean.DepositLoan loan = list.get(position);
		holder.nameTextView.setText(loan.getName());
		// Null counts and introductions show as empty text.
		holder.investTextView.setText("存入" + textOf(loan.getInvestCount()) + "克");
		// Example: a return count of "10.5" gives 返还10.5克, and a null count gives 返还克.
		holder.returnTextView.setText("返还" + textOf(loan.getReturnCount()) + "克");
		holder.introductionTextView.setText(textOf(loan.getIntroduction()));

		return convertView;
	}

	/**
	 * Null becomes an empty string, because string concatenation would otherwise print the word
	 * null.
	 */
	private String textOf(String value) {
		return value == null ? "" : value;
	}

	// 存放控件
	class ViewHolder {
		public TextView nameTextView;
		public TextView investTextView;
		public TextView returnTextView;
		public TextView introductionTextView;
	}
}
