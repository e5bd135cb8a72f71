/*
 * Adapts a list of bank card entries into list rows. Each row shows the bank name, a masked card
 * number and a check mark that appears only on the selected row. getView reuses recycled rows
 * through a holder kept in the view tag. It decides whether to show the check mark by comparing
 * the row position with chooseIndex. setChooseIndex stores a new position and asks the list to
 * rebind, so every visible mark is decided again.
 */
package com.mz.chamberlain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mz.chamberlain.R;
import com.mz.chamberlain.bean.BankCardBean;

import java.util.List;

/**
 * 银行卡列表适配器
 *
 */
public class BankCardAdapter extends BaseAdapter {
	private List<BankCardBean.BankList> beans;
	private Context context;

	/**
	 * Position of the selected card. The starting value -1 matches no row position, so no check
	 * mark shows until setChooseIndex is called.
	 */
	private int chooseIndex = -1;

	public BankCardAdapter(Context context, List<BankCardBean.BankList> beans) {
		this.context = context;
		this.beans = beans;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final BankCardBean.BankList bean = beans.get(position);

		BankCardViewHolder viewHolder;
		// A null convertView means the list has no recycled row to give back, so a row is inflated
		// and its child views are looked up once and cached.
		if (convertView == null) {
			viewHolder = new BankCardViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.bank_card_list_item, null);

			viewHolder.iconImageView = (ImageView) convertView
					.findViewById(R.id.bank_card_item_icon_imageview);

			viewHolder.bankNameTextView = (TextView) convertView
					.findViewById(R.id.bank_card_item_name_textview);

			viewHolder.bankNoTextView = (TextView) convertView
					.findViewById(R.id.bank_card_item_no_textview);

			viewHolder.hookIv = (ImageView) convertView
					.findViewById(R.id.bank_card_item_hook_iv);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (BankCardViewHolder) convertView.getTag();
		}

		// Both branches set the visibility, because a recycled row may still show the mark from
		// the position it last displayed.
		if (position == chooseIndex) {
			viewHolder.hookIv.setVisibility(View.VISIBLE);
		} else {
			viewHolder.hookIv.setVisibility(View.INVISIBLE);
		}

		viewHolder.bankNameTextView.setText(bean.getBankName());
		// Numbers longer than four characters show as three asterisks plus the last four
		// characters, so "6222020200112233" becomes "***2233". A number of four characters or
		// fewer, such as "1234", is shown unchanged.
		viewHolder.bankNoTextView
				.setText(bean.getBankNo().length() > 4 ? "***"
						+ bean.getBankNo().substring(
								bean.getBankNo().length() - 4,
								bean.getBankNo().length()) : bean
						.getBankNo());

		return convertView;
	}

	/**
	 * 设置选中银行卡
	 * 
	 * @param choose
	 */
	public void setChooseIndex(int choose) {
		this.chooseIndex = choose;
		// Rebinding the visible rows moves the check mark to the new position.
		notifyDataSetChanged();
	}

	/**
	 * Caches the row's child views so that reused rows skip findViewById.
	 */
	class BankCardViewHolder {
		public ImageView iconImageView;
		public ImageView hookIv;
		public TextView bankNameTextView;
		public TextView bankNoTextView;
	}

}
