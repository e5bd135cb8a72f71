/*
 * Shows gold items for exchange as rows with a picture, a name and a total weight in grams. The
 * constructor creates one AbImageDownloader shared by all rows, and getView uses it to load each
 * item's picture from a URL built on HttpUrls.picUrlHost. Rows are recycled through a ViewHolder
 * kept as the view's tag, so the three child views are looked up only when a row is inflated.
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
import com.mz.chamberlain.bean.GoldShopBean;
import com.mz.chamberlain.http.HttpUrls;
import com.mz.chamberlain.utils.StringUtils;

import java.util.List;

public class GoldShopAdapter extends BaseAdapter  {

	private Context mContext;
	private LayoutInflater inflater;
	private List<GoldShopBean.GoldShop> goldList;
	/**
	 * Created once per adapter with its context and reused for every row's picture.
	 */
	AbImageDownloader loadImg;
	public GoldShopAdapter(List<GoldShopBean.GoldShop> goldList, Context context) {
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
		// Local to this call rather than a field, so each bind works only with the holder of the
		// row it returns.
		ViewHolder viewHolder;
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
		// The logo value is a path appended to HttpUrls.picUrlHost. The image is requested on
		// every bind, including for recycled rows.
		loadImg.display(viewHolder.goldExchangeImageView, HttpUrls.picUrlHost +
				goldList.get(position).getLogo());
		viewHolder.goldExchangeGoldnameTextview.setText(goldList
				.get(position).getName());
		// totalCount goes through StringUtils.smallFormatDouble with 4 before 克 is appended.
		viewHolder.goldExchangeGoldweightTextview.setText(StringUtils.smallFormatDouble(goldList
				.get(position).getTotalCount(), 4) + "克");
		return convertView;
	}
	class ViewHolder {
		public ImageView goldExchangeImageView;
		public TextView goldExchangeGoldweightTextview, goldExchangeGoldnameTextview;
	}
}
