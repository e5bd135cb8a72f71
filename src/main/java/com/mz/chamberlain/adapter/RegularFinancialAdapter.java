/*
 * Shows regular financial products as rows: name with term, the term in days or years, and a
 * RoundProgressBar filled to receivesMoneyRate out of a shared max. The first bind of a position
 * animates the bar through MyProgressBarThread, and later binds set the value directly.
 * animatedPositions tracks which positions have animated, clearPosition lets them animate again,
 * and setMax changes the bound for all bars and redraws.
 */
package com.mz.chamberlain.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mz.chamberlain.R;
import com.mz.chamberlain.bean.RegularFinancialBean.Financial;
import com.mz.chamberlain.views.RoundProgressBar;

import java.util.ArrayList;
import java.util.List;

public class RegularFinancialAdapter extends BaseAdapter {
	private List<Financial> list;

	/**
	 * A field rather than a local, reassigned on each getView call. This is safe only because
	 * getView runs on one thread.
	 */
	ViewHolder holder = null;
	private LayoutInflater mInflater = null;

	private int[] colors = { R.color.white, R.color.fleshcolor };

	public RegularFinancialAdapter(Context context, List<Financial> list,
			float max) {
		mInflater = LayoutInflater.from(context);
		animatedPositions = new ArrayList<Integer>();
		this.list = list;
		this.max = max;
	}

	/**
	 * Upper bound applied to every row's bar.
	 */
	private float max;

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

	/**
	 * Positions that have already started their animation.
	 */
	List<Integer> animatedPositions;

	// 将已经执行的动画position清掉
	public void clearPosition() {
		animatedPositions.clear();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.activity_regularfinancial_row, null);
			holder = new ViewHolder();
			holder.txtType = (TextView) convertView
					.findViewById(R.id.txt_financial_type);
			holder.txtTime = (TextView) convertView
					.findViewById(R.id.txt_financial_time);
			holder.bar = (RoundProgressBar) convertView
					.findViewById(R.id.roundProgressBar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// For months the measure word 个 is inserted, e.g. term "3" with unit 月 gives name+"3个月".
		// Other units are appended directly.
		if (list.get(position).getLimitUnit().equals("月")) {
			holder.txtType.setText(list.get(position).getProductName()
					+ list.get(position).getLimitTime() + "个"
					+ list.get(position).getLimitUnit());
		} else {
			holder.txtType.setText(list.get(position).getProductName()
					+ list.get(position).getLimitTime()
					+ list.get(position).getLimitUnit());
		}

		doubleToInt(list.get(position).getBuyNum());

		if (list.get(position).getLimitUnit().equals("天")) {
			holder.txtTime.setText(list.get(position).getLimitTime() + "天"
					);
		} else if (list.get(position).getLimitUnit().equals("月")) {
			// Months are converted at 30 days each, e.g. "6" gives "180天". A term that isn't an
			// integer throws a NumberFormatException.
			holder.txtTime.setText(Integer.valueOf(list.get(position)
					.getLimitTime()) * 30 + "天"
					);
		} else if (list.get(position).getLimitUnit().equals("年")) {
			holder.txtTime.setText(Integer.valueOf(list.get(position)
					.getLimitTime())
					+ "年"
					);
		}
		// Float.valueOf throws a NumberFormatException if the rate isn't numeric.
		float progress = Float.valueOf(list.get(position).getReceivesMoneyRate());
		Log.v("progress", progress + "");
		// A recycled row view may still run the animation of the row it showed before.
		if (holder.progressThread != null) {
			// Interrupting sets the thread's stopped flag, so its queued steps no longer draw on
			// this reused bar.
			holder.progressThread.interrupt();
		}
		// The position is recorded when its animation starts, so scrolling back shows the final
		// value at once instead of replaying it.
		if (!animatedPositions.contains(position)) {
			MyProgressBarThread progressThread = new MyProgressBarThread(holder.bar,
					progress, max);
			progressThread.start();
			holder.progressThread = progressThread;
			animatedPositions.add(position);
		} else {
			holder.bar.setMax(max);
			holder.bar.setProgress(progress);
		}

		return convertView;
	}

	/**
	 * Removes the first "." and parses the rest, so "12.50" gives 1250. Input without "." is parsed
	 * as it is.
	 */
	private int doubleToInt(String rate) {
		// The number of digits after the point changes the result: "12.5" gives 125 and "12.50"
		// gives 1250. "1.2.3" becomes "12.3", which throws a NumberFormatException.
		String digits = rate.replaceFirst("\\.", "");
		return Integer.parseInt(digits);
	}

	/**
	 * Bars animated earlier are redrawn against the new max only through the direct setProgress
	 * branch.
	 */
	public void setMax(float max) {
		this.max = max;
		notifyDataSetChanged();
	}

	class ViewHolder {
		public TextView txtType;
		public TextView txtTime;
		public RoundProgressBar bar;
		public MyProgressBarThread progressThread;
	}

}
