/*
 * Fragment form of the life screen: it inflates the same layout as the activity version, and its
 * view, listener, data, server and click hooks are all empty.
 */
package com.mz.chamberlain.life;

import android.view.View;

import com.mz.chamberlain.R;
import com.mz.chamberlain.activity.BaseFragment;

/**
 * 生活页面
 *
 */
public class LifeFragment extends BaseFragment implements View.OnClickListener{

	@Override
	protected int loadLayout() {
		return R.layout.fragment_life;
	}

	@Override
	protected void findView(View layout) {
		
	}

	@Override
	protected void regListener() {
		
	}

	@Override
	protected void loadData() {
		
	}

	@Override
	public void requestServer() {
		
	}

	@Override
	public void onClick(View v) {
		
	}
	
}
