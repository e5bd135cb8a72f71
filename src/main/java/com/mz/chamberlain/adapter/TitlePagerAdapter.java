/*
 * Pager adapter over a fixed list of ready-made page views. instantiateItem adds the page's view
 * to the pager container and returns the view itself as the page key. isViewFromObject matches
 * that key by identity, and destroyItem removes the view again.
 */
package com.mz.chamberlain.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 轮播图适配器：每页一个现成的视图
 */
public class TitlePagerAdapter extends PagerAdapter {
	private List<View> views;

	public TitlePagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key returned by instantiateItem is the view, so a reference comparison is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// A page view can only have one parent.
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		// Detaching first avoids the exception addView throws when the view still belongs to
		// another parent.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
