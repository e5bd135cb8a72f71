/*
 * Shows one deposit-loan record passed in from the record list and offers a repayment button that
 * opens the repayment screen with the same record. The button is hidden when the record's state is
 * "4". A broadcast with action "isReturn" and extra "4" closes this page; the record list listens
 * for the same broadcast and reloads.
 */
package com.mz.chamberlain.mall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mz.chamberlain.R;
import com.mz.chamberlain.activity.BaseActivity;
import com.mz.chamberlain.bean.DepositLoanRecordBean;
import com.mz.chamberlain.utils.StringUtils;
import com.mz.chamberlain.views.TitleActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 存金贷--记录详情页面
 * 
 */
public class DepositLoanRecordDetail extends BaseActivity implements View.OnClickListener{

	private TextView orderNoTextView;//订单编号
	private TextView productTextView;//存金贷产品
	private TextView buyNumTextView;//购买数量
	private TextView repaymentTextView;//归还克数
	private TextView buyTimeTextView;//购买时间
	private Button repaymentButton;//还款
	
	private String state;//存金贷状态，为"4"时隐藏还款按钮
	private DepositLoanRecordBean.DepositLoanRecord loan;
	private Intent intent;
	private SimpleDateFormat dateFormat ;
	
	@Override
	protected int loadLayout() {
		return R.layout.activity_depositloan_record_detail;
	}

	@Override
	protected void findView() {
		title = (TitleActivity) findViewById(R.id.depositloan_record_detail_title);
		orderNoTextView = (TextView) findViewById(R.id.depositloan_record_detail_ordernumber_textview);
		productTextView = (TextView) findViewById(R.id.depositloan_record_detail_productname_textview);
		buyNumTextView  = (TextView) findViewById(R.id.depositloan_record_detail_number_textview);
		repaymentTextView = (TextView) findViewById(R.id.depositloan_record_detail_return_textview);
		buyTimeTextView = (TextView) findViewById(R.id.depositloan_record_detail_buytime_textview);
		repaymentButton = (Button) findViewById(R.id.depositloan_record_detail_ok_button);
	}

	@Override
	protected void regListener() {
		title.setBackClick(this);
		repaymentButton.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		title.setTitle("详情");
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		intent = getIntent();
		loan = (DepositLoanRecordBean.DepositLoanRecord) intent.getSerializableExtra("loan");
		orderNoTextView.setText(loan.getId());
		productTextView.setText(loan.getProName());
		// Both quantities go through smallFormatDouble with 4 as the second argument and get a
		// gram suffix.
		buyNumTextView.setText(StringUtils.smallFormatDouble(loan.getTradeCount(),4)+"克");
		repaymentTextView.setText(StringUtils.smallFormatDouble(loan.getIncomeCount(),4)+"克");
		try {
			// The trade time is parsed and printed with the same pattern; if parsing fails the
			// stack trace is printed and the time view keeps its layout text.
			Date date = dateFormat.parse(loan.getTradeTime());
			buyTimeTextView.setText(dateFormat.format(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		state = loan.getState();
		if (state.equals("4")) {
			// INVISIBLE rather than GONE keeps the button's space in the layout.
			repaymentButton.setVisibility(View.INVISIBLE);
		}
		// Registered here and unregistered in onDestroy.
		registerBoradcastReceiver();
		
	}
	private final String ACTION_NAME = "isReturn";
	@Override
	protected void reqServer() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_imageview:
			finish();
			break;
		case R.id.depositloan_record_detail_ok_button:
			Intent intent = new Intent(mContext, DepositLoanRepaymentActivity.class);
			// The record object is passed on under the same "loan" key.
			intent.putExtra("loan", loan);
			startActivity(intent);
			break;
		default:
			break;
		}
		
	}
	//广播接收器
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			// 注意：此处必须与注册时IntentFilter的action完全一致
			if (intent.getAction().equals(ACTION_NAME)) {
				String isReturn = intent.getStringExtra("isReturn");
				// Any other value, or a missing extra, leaves the page open.
				if ("4".equals(isReturn)) {
					finish();
				}
			}
		}
	};
	
	/**
	 * 动态注册广播接收器
	 */
	public void registerBoradcastReceiver(){
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_NAME);
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
		
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in loadData so the receiver is removed when the activity is
		// destroyed.
		unregisterReceiver(mBroadcastReceiver);
	}	
}
