/*
 * Shows a list of gold insurance products, one per row, using a row layout inflated only when no
 * recycled view is given. getView reads the product at the position and writes its name, a minimum
 * purchase weight followed by 克起, a term and a price. These go into TextViews cached in a
 * ViewHolder on the row's tag. getItem and getItemId return the list element and its position.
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
import com.mz.chamberlain.bean.GoldInsuranceBean;
import com.mz.chamberlain.utils.StringUtils;

import java.util.List;

public class GoldInsuranceAdapter extends BaseAdapter{
	private Context mContext;
	private List<GoldInsuranceBean.GoldInsurance> list;
	private ListView listView;
	public GoldInsuranceAdapter(Context context,List<GoldInsuranceBean.GoldInsurance> list){
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		this.list = list;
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
			holder.numberTextView = (TextView) convertView.findViewById(R.id.gold_insurance_leastbuyNum_textview);
			holder.dateTextView = (TextView) convertView.findViewById(R.id.gold_insurance_limitTime_textview);
			holder.priceTextView = (TextView) convertView.findViewById(R.id.gold_insurance_rate_textview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameTextView.setText(list.get(position).getName());
		// StringUtils.smallFormatDouble is called with 4 for the weight here and with 2 for the
		// price below.
		holder.numberTextView.setText(StringUtils.smallFormatDouble(list.get(position).getStartCount(),4)+"克起");
		// Month terms get 个 between the number and the unit, so a limitTime of 3 with unit 月 reads
		// 3个月, while other units are appended directly; a null unit throws here.
		if (list.get(position).getLimitUnit().equals("月")) {
			holder.dateTextView.setText(list.get(position).getLimitTime()+"个"+list.get(position).getLimitUnit());
		} else {
			holder.dateTextView.setText(list.get(position).getLimitTime()+list.get(position).getLimitUnit());
		}
		holder.priceTextView.setText(StringUtils.smallFormatDouble(list.get(position).getPrice(),2));
		return convertView;
	}
	
	class ViewHolder {
		public TextView nameTextView,numberTextView,dateTextView,priceTextView;
    }

}
