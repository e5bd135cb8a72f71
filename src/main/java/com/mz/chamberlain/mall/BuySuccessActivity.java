/*
 * Confirmation screen shown after gold is moved into a fixed-term product. It reads the amount,
 * expected return and maturity date from intent extras and displays them. The OK button opens the
 * transaction record screen and closes this one, while the back arrow just closes it.
 */
package com.mz.chamberlain.mall;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mz.chamberlain.R;
import com.mz.chamberlain.activity.BaseActivity;
import com.mz.chamberlain.utils.StringUtils;
import com.mz.chamberlain.views.TitleActivity;

public class BuySuccessActivity extends BaseActivity implements View.OnClickListener{
	private Intent intent;
	private TextView txtChangeInto,txtExpectedReturn,txtDate;
	private Button btnOk;
	
	@Override
	protected int loadLayout() {
		return R.layout.activity_buysuccess;
	}

	@Override
	protected void findView() {
		title = (TitleActivity) findViewById(R.id.gold_price_title);
		txtChangeInto = (TextView) findViewById(R.id.txt_changeinto);
		txtExpectedReturn = (TextView) findViewById(R.id.txt_expected_return_money);
		txtDate = (TextView) findViewById(R.id.txt_expiration_date);
		btnOk = (Button) findViewById(R.id.btn_buysuccess_ok);
	}

	@Override
	protected void regListener() {
		title.setBackClick(this);
		btnOk.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		intent = getIntent();
		title.setTitle(R.string.currentToRegularly);
		String buyNum = intent.getStringExtra("buyNum");
		intent.getStringExtra("profitDate");
		String expireProfit = intent.getStringExtra("expireProfit");
		String daoqiDate = intent.getStringExtra("daoqiDate");
		// The amount is formatted by StringUtils.smallFormatDouble with a precision argument of 4
		// and shown in grams (克); the expected return uses 2 and is shown in yuan (元).
		txtChangeInto.setText("已转入定期理财" + StringUtils.smallFormatDouble(buyNum, 4)+"克");
		txtExpectedReturn.setText(StringUtils.smallFormatDouble(expireProfit, 2)+"元");
		// The maturity date extra is shown exactly as received.
		txtDate.setText(daoqiDate);
	}

	@Override
	protected void reqServer() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//查看交易记录
		case R.id.btn_buysuccess_ok:
			// The record screen is started before finish, so it takes this screen's place and
			// pressing back from it does not return here.
			Intent intent = new Intent(mContext,TransactionRecordActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.title_back_imageview:
			finish();
			break;
		default:
			break;
		}
	}
}
