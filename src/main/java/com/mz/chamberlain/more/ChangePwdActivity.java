/*
 * Menu screen that opens ChangeLoginPwdActivity in one of two modes: the login-password item
 * passes changeType "1" and the payment-password item passes "2".
 */
package com.mz.chamberlain.more;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mz.chamberlain.R;
import com.mz.chamberlain.activity.BaseActivity;
import com.mz.chamberlain.views.TitleActivity;

/**
 * 修改密码
 *
 */
public class ChangePwdActivity extends BaseActivity implements View.OnClickListener{

	/**修改登录密码**/
	private TextView loginTextView;
	/**修改支付密码**/
	private TextView payTextView;
	@Override
	protected int loadLayout() {
		return R.layout.activity_change_pwd;
	}

	@Override
	protected void findView() {
		title = (TitleActivity) findViewById(R.id.change_pwd_title);
		loginTextView = (TextView) findViewById(R.id.change_pwd_login_textview);
		payTextView = (TextView) findViewById(R.id.change_pwd_pay_textview);
	}

	@Override
	protected void regListener() {
		title.setBackClick(this);
		loginTextView.setOnClickListener(this);
		payTextView.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		title.setTitle(R.string.change_pwd);
	}

	@Override
	protected void reqServer() {
		
	}

	@Override
	public void onClick(View v) {
		// The title-bar back image and both menu items share this handler and are told apart by
		// view id.
		switch(v.getId()){
			case R.id.title_back_imageview:
				finish();
				break;
			case R.id.change_pwd_login_textview:
				Intent loginPwdIntent = new Intent(mContext,ChangeLoginPwdActivity.class);
				// ChangeLoginPwdActivity treats "1" as the login flow and any other value as the
				// payment flow.
				loginPwdIntent.putExtra("changeType", "1");
				startActivity(loginPwdIntent);
				break;
			case R.id.change_pwd_pay_textview:
				Intent payIntent = new Intent(mContext, ChangeLoginPwdActivity.class);
				payIntent.putExtra("changeType", "2");
				startActivity(payIntent);
				break;
		}
	}

}
