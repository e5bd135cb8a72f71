/*
 * Shows the life screen as an activity: it supplies the same layout the life fragment uses and
 * leaves every other base-class hook empty.
 */
package com.mz.chamberlain.life;

import com.mz.chamberlain.R;
import com.mz.chamberlain.activity.BaseActivity;

/**
 * 生活页面
 *
 */
public class GoldLifeActivity extends BaseActivity{

	@Override
	protected int loadLayout() {
		return R.layout.fragment_life;
	}

	@Override
	protected void findView() {
		
	}

	@Override
	protected void regListener() {
		
	}

	@Override
	protected void loadData() {
		
	}

	@Override
	protected void reqServer() {
		
	}

	
}
