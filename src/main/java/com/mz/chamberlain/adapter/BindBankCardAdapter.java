/*
 * Turns a list of banks that can be bound into rows showing each bank's name and logo. Rows are
 * inflated once and then reused through a holder kept in the view tag. Each bind sets the name and
 * passes the item's logo value and the icon view to the ImageUtils instance created in the
 * constructor.
 */
package com.mz.chamberlain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.god.ldsjar.imageutils.ImageUtils;
import com.mz.chamberlain.R;
import com.mz.chamberlain.bean.BindBankNameBean;

import java.util.List;

/**
 * 绑定银行卡列表
 *
 */
public class BindBankCardAdapter extends BaseAdapter {
	private List<BindBankNameBean.BindBankList> beans;
	private Context context;

	/**
	 * One loader, created with the adapter and shared by every row it binds.
	 */
	private ImageUtils imageLoad;

	public BindBankCardAdapter(Context context,
			List<BindBankNameBean.BindBankList> beans) {
		this.context = context;
		this.beans = beans;
		imageLoad = new ImageUtils(context, false);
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
		final BindBankNameBean.BindBankList bean = beans.get(position);

		BindBankViewHolder viewHolder;
		// A row is inflated and its views are cached only when the list offers no recycled view.
		if (convertView == null) {
			viewHolder = new BindBankViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.bind_bank_list_item, null);

			viewHolder.iconIv = (ImageView) convertView
					.findViewById(R.id.bind_bank_item_icon_iv);

			viewHolder.nameTv = (TextView) convertView
					.findViewById(R.id.bind_bank_item_name_tv);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (BindBankViewHolder) convertView.getTag();
		}

		// The name is set on every bind, because a reused row still holds the previous bank's
		// text.
		viewHolder.nameTv.setText(bean.getName());
		// Runs on every bind, including reused rows, so the icon view is pointed at the current
		// bank's logo value.
		imageLoad.DisplayImage(bean.getLogo(), viewHolder.iconIv, false);
		return convertView;
	}

	class BindBankViewHolder {
		public ImageView iconIv;
		public TextView nameTv;
	}

}
