/*
 * Confirms a finished recharge with the current time and the amount extra, and on confirmation
 * tells other screens to reload balances. The confirm button sets result 1 and sends the local
 * "charge" broadcast before closing. The back arrow closes without either, so receivers such as
 * CashAssetsFragment refresh only after confirmation.
 */
package com.mz.chamberlain.money;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mz.chamberlain.R;
import com.mz.chamberlain.activity.BaseActivity;
import com.mz.chamberlain.views.TitleActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Recharge confirmation. The amount shown is the "chargeMoney" extra WXPayEntryActivity hands on.
 */
public class ChargeSuccessActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView contentTextview;
	private Button chargeButton;
	private final String ACTION_NAME = "charge";//广播中的动作名

	@Override
	protected int loadLayout() {
		return R.layout.activity_recharge_success;
	}

	@Override
	protected void findView() {
		title = (TitleActivity) findViewById(R.id.recharge_success_title);
		contentTextview = (TextView) findViewById(R.id.txt_changeinto);
		chargeButton = (Button) findViewById(R.id.btn_chargesuccess_ok);
	}

	@Override
	protected void regListener() {
		title.setBackClick(this);
		chargeButton.setOnClickListener(this);
		
	}

	@Override
	protected void loadData() {
		// The time shown is the moment this screen loads, formatted to the minute, not a time
		// carried in the Intent.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");	
		Date date = new Date();
		contentTextview.setText("您与"+simpleDateFormat.format(date)+"成功充值"+getIntent().getStringExtra("chargeMoney")+"元");
	}

	@Override
	protected void reqServer() {
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_imageview:
			finish();
			break;
		case R.id.btn_chargesuccess_ok:
			// Result code 1 is reported to whatever started this screen with
			// startActivityForResult.
			setResult(1);
			// Uses the same action string "charge" that the asset fragments' local receivers filter on.
			Intent mIntent = new Intent(ACTION_NAME);
			LocalBroadcastManager.getInstance(this).sendBroadcast(mIntent);
			
			finish();
			break;
		default:
			break;
		}
	}

}
