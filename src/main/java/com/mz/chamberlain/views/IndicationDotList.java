/*
 * Shows a centered horizontal row of dot images, one per item, where only the dot at the selected
 * position uses the on drawable. setCount rebuilds the row and then re-applies the stored index,
 * so the two setters may be called in either order.
 */
package com.mz.chamberlain.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mz.chamberlain.R;

/**
 * 图集指示点：每张图片一个点，当前选中的点高亮
 */
public class IndicationDotList extends LinearLayout {
	private Context context;
	/** 点的个数 */
	private int count = 0;
	/** 当前选中的位置 */
	private int index = 0;

	public IndicationDotList(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER);
	}

	/**
	 * 设置点的个数（图片张数），重建全部点
	 */
	public void setCount(int count) {
		// A negative count is treated as zero, which leaves an empty row.
		this.count = count < 0 ? 0 : count;
		removeAllViews();
		// The margin is 4 dp on each side, converted to pixels; at density 2 that is 8 px.
		int margin = (int) (4 * context.getResources().getDisplayMetrics().density);
		for (int i = 0; i < this.count; i++) {
			ImageView dot = new ImageView(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(margin, 0, margin, 0);
			dot.setLayoutParams(lp);
			addView(dot);
		}
		// The gallery may have reported its selection before the dots existed.
		setIndex(index);
	}

	/**
	 * 设置选中的位置
	 */
	public void setIndex(int index) {
		// The index is stored even when it is out of range; in that case no dot is lit, and a
		// later setCount applies it again.
		this.index = index;
		for (int i = 0; i < getChildCount(); i++) {
			ImageView dot = (ImageView) getChildAt(i);
			dot.setImageResource(i == index ? R.drawable.gallery_radio_on
					: R.drawable.gallery_radio_off);
		}
	}
}
