/*
 * Shows the deposit-loan success notice under a fixed title and makes no server request; the
 * confirm button and the back arrow both just close the page.
 */
package com.mz.chamberlain.mall;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mz.chamberlain.R;
import com.mz.chamberlain.activity.BaseActivity;
import com.mz.chamberlain.views.TitleActivity;

/**
 * 存金贷--申请成功页面
 * 
 */
public class DepositLoanOkActivity extends BaseActivity implements View.OnClickListener{

	private TextView okText;//申请成功提示信息
	private Button confimButton;//确认按钮
	
	
	@Override
	protected int loadLayout() {
		return R.layout.activity_deposit_loan_ok;
	}

	@Override
	protected void findView() {
		title  = (TitleActivity) findViewById(R.id.deposit_loan_ok_title);
		okText = (TextView) findViewById(R.id.deposit_loan_success);
		confimButton = (Button) findViewById(R.id.deposit_loan_ok_button);
	}

	@Override
	protected void regListener() {
		confimButton.setOnClickListener(this);
		title.setBackClick(this);
	}

	@Override
	protected void loadData() {
		title.setTitle("存金贷");
	}

	@Override
	protected void reqServer() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The confirm case has no break, so it falls through to the back case and both finish the
		// activity.
		case R.id.deposit_loan_ok_button://确认
		case R.id.title_back_imageview:
			finish();
			break;
		default:
			break;
		}
		
	}

}
