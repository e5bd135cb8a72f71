/*
 * Binds chart points to rows that each show a date, a formatted rate and a progress bar scaled
 * against maxEarnings. getView reuses rows through a YieldsViewHolder tag and gives the first row
 * a different progress drawable. The type passed to the constructor decides whether a percent sign
 * follows the rate.
 */
package com.mz.chamberlain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mz.chamberlain.R;
import com.mz.chamberlain.bean.GoldChartsBean;
import com.mz.chamberlain.utils.StringUtils;

import java.util.List;

public class YieldsListAdapter extends BaseAdapter {
	private List<GoldChartsBean.GoldCharts> beans;
	private Context context;
	/**
	 * Divisor for every row's bar; a row whose rate equals this value gets progress 100.
	 */
	private double maxEarnings;
	/**
	 * Only the value 5 changes the output, by appending "%" to the rate text.
	 */
	private int type;

	public YieldsListAdapter(Context context,double maxEarnings ,List<GoldChartsBean.GoldCharts> beans ,int type){
		this.beans = beans;
		this.maxEarnings = maxEarnings;
		this.context = context;
		this.type = type;
	}
	
	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		YieldsViewHolder viewHolder;
		GoldChartsBean.GoldCharts bean = beans.get(position);
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.yields_list_item, null);
			viewHolder = new YieldsViewHolder();
			viewHolder.dateTextView = (TextView) convertView.findViewById(R.id.yields_item_date_textview);
			viewHolder.earningsTextView = (TextView) convertView.findViewById(R.id.yields_item_earnings_textview);
			viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.yields_item_progressbar);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (YieldsViewHolder) convertView.getTag();
		}
		// Both branches set the drawable on every bind because rows are recycled; without the
		// else, a row reused from position 0 would keep the yellow background.
		if(position==0){
			viewHolder.progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.yellow_progress_bg));
		}else{
			viewHolder.progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.gray_progress_bg));
		}
		// Progress is the rate as a share of maxEarnings, times 100, truncated by the cast. For
		// example, rate 3.2 with maxEarnings 4.0 gives 80, and rate 1.99 with 4.0 gives 49 (49.75
		// truncated). With maxEarnings 0, a positive rate divides to Infinity, which the int cast
		// turns into Integer.MAX_VALUE.
		viewHolder.progressBar.setProgress((int) ((bean.getRate()  / maxEarnings ) * 100));
		viewHolder.dateTextView.setText(bean.getDate());
		// Both branches pass the rate through smallFormatDouble with 2 as its second argument;
		// only type 5 gets "%" appended.
		if(type ==5){
			viewHolder.earningsTextView.setText(StringUtils.smallFormatDouble(String.valueOf(bean.getRate()), 2)+"%");
		}else
			viewHolder.earningsTextView.setText(StringUtils.smallFormatDouble(String.valueOf(bean.getRate()), 2));
		return convertView;
	}

	class YieldsViewHolder{
		public TextView dateTextView;
		public TextView earningsTextView;
		public ProgressBar progressBar;
	}
}
