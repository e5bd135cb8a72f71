/*
 * Builds rows for the gold exchange product list. Each row shows a stretched product picture, the
 * product name and its weight in grams. Rows are recycled through a ViewHolder in the view tag.
 * Picture addresses join HttpUrls.picUrlHost with each item's logo value and go to one
 * AbImageDownloader made in the constructor. getItem and getItemId return null and 0 at every
 * position, so the rows depend on goldList alone.
 */
package com.mz.chamberlain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.bitmap.AbImageDownloader;
import com.mz.chamberlain.R;
import com.mz.chamberlain.bean.GoldExchangeBean;
import com.mz.chamberlain.http.HttpUrls;
import com.mz.chamberlain.utils.StringUtils;

import java.util.List;

/**
 * 黄金兑换列表
 * 
 */
public class GoldExchangeAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<GoldExchangeBean.GoldExchangeList> goldList;

	private Context mContext;

	/**
	 * Image downloader created once per adapter and used for every row's picture.
	 */
	AbImageDownloader loadImg;

	public GoldExchangeAdapter(List<GoldExchangeBean.GoldExchangeList> goldList,
			Context context) {
		mContext = context;
		loadImg = new AbImageDownloader(mContext);
		inflater = LayoutInflater.from(context);
		this.goldList = goldList;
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
		// Inflates and caches the views only when the list has no row to recycle. Otherwise the
		// holder stored in the tag is reused.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_gold_exchange_row,
					null);

			viewHolder = new ViewHolder();
			viewHolder.goldExchangeImageView = (ImageView) convertView
					.findViewById(R.id.gold_exchange_picture_imageview);
			viewHolder.goldExchangeGoldnameTextview = (TextView) convertView
					.findViewById(R.id.gold_exchange_goldname_textview);
			viewHolder.goldExchangeGoldweightTextview = (TextView) convertView
					.findViewById(R.id.gold_exchange_goldweight_textview);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The image view is set to FIT_XY on every bind, so pictures fill the view whatever their
		// aspect ratio.
		viewHolder.goldExchangeImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// With a logo value of "bar.png", the requested address is HttpUrls.picUrlHost followed by
		// "bar.png".
		loadImg.display(viewHolder.goldExchangeImageView, HttpUrls.picUrlHost
				+ goldList.get(position).getLogo());
		viewHolder.goldExchangeGoldnameTextview.setText(goldList
				.get(position).getName());
		// The weight is passed to StringUtils.smallFormatDouble with 4 as its second argument, and
		// "克", meaning grams, follows it.
		viewHolder.goldExchangeGoldweightTextview.setText(StringUtils
				.smallFormatDouble(goldList.get(position).getWeight(), 4)
				+ "克");

		return convertView;
	}

	/**
	 * Caches the picture, name and weight views of one row.
	 */
	class ViewHolder {
		public ImageView goldExchangeImageView;
		public TextView goldExchangeGoldnameTextview;
		public TextView goldExchangeGoldweightTextview;
	}
}
