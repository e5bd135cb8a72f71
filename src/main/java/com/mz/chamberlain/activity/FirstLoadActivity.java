/*
 * Welcome screen with a single start button. The base class wires the button up through findView
 * and regListener, and a click opens MainActivity and finishes this activity. loadData and
 * reqServer do nothing.
 */
package com.mz.chamberlain.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.mz.chamberlain.R;

/**
 * 首次启动欢迎页
 * 
 * @ClassName: FirstLoadActivity
 */
public class FirstLoadActivity extends BaseActivity implements View.OnClickListener {
	/** 立即体验 */
	private Button startButton;

	@Override
	protected int loadLayout() {
		return R.layout.activity_first_load;
	}

	@Override
	protected void findView() {
		startButton = (Button) findViewById(R.id.first_load_start_button);
	}

	@Override
	protected void regListener() {
		startButton.setOnClickListener(this);
	}

	@Override
	protected void loadData() {

	}

	@Override
	protected void reqServer() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 进入主页
		case R.id.first_load_start_button:
			Intent intent = new Intent(mContext, MainActivity.class);
			startActivity(intent);
			// Finishing takes the welcome screen off the back stack, so Back from the main page
			// does not return here.
			finish();
			break;
		default:
			break;
		}
	}
}
