/*
 * Feeds a Gallery with one image per entry of imgList. Each entry is a path appended to
 * HttpUrls.picUrlHost and loaded by AbImageDownloader. A null entry only gets a transparent
 * background.
 */
package com.mz.chamberlain.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.ab.bitmap.AbImageDownloader;
import com.mz.chamberlain.http.HttpUrls;

import java.util.List;

public class ImggAdaper extends BaseAdapter {
	int mGalleryItemBackground;
	private Context mContext;
	private ImageView.ScaleType mScaleType;
	private List<String> imgList;
	AbImageDownloader loadImg;

	public ImggAdaper(Context context, ImageView.ScaleType scaleType,
			List<String> imgUrlList) {
		mContext = context;
		loadImg = new AbImageDownloader(mContext);
		mScaleType = scaleType;
		this.imgList = imgUrlList;
	}

	@Override
	public int getCount() {
		return imgList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the image path.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call builds a fresh ImageView.
		ImageView imageView = new ImageView(mContext);
		imageView.setPadding(20, 10, 20, 10);
		imageView.setLayoutParams(new Gallery.LayoutParams(
				Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));
		imageView.setScaleType(ImageView.ScaleType.CENTER);
		if(imgList.get(position)==null){
			imageView.setBackgroundColor(Color.TRANSPARENT);
		}else{
			// The download runs through AbImageDownloader, which fills imageView when the image
			// arrives.
			loadImg.display(imageView, HttpUrls.picUrlHost+imgList.get(position));
		}
		// This overrides the CENTER set above, so the scale type given to the constructor is the
		// one that applies.
		imageView.setScaleType(mScaleType);
		return imageView;
	}
}
