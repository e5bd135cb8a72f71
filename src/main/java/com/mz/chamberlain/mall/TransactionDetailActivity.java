/*
 * Shows the fields of a TradeRecord taken from the "trade" extra, which the list screen sets when
 * a row is tapped. loadData fills every TextView and adds the gram and yuan suffixes. It also
 * decides whether the title gets a right-hand action. Back closes the screen. The right action
 * hands the same record to EarlyRedemptionActivity and closes this screen.
 */
package com.mz.chamberlain.mall;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.mz.chamberlain.R;
import com.mz.chamberlain.activity.BaseActivity;
import com.mz.chamberlain.bean.TradeRecordBean.TradeRecord;
import com.mz.chamberlain.views.TitleActivity;

/**
 * Read-only view of one TradeRecord. It sends no request; while the gold is held, the title's
 * right text opens the early redemption of this record.
 */
public class TransactionDetailActivity extends BaseActivity implements OnClickListener {

	private TextView txtOrderNumber;
	private TextView txtProductName;
	private TextView txtBuyNumber;
	private TextView txtFinancialPeriod;
	private TextView txtReturn;
	private TextView txtLimitDate;
	private TextView txtBuyTime;
	private Intent intent;
	private TradeRecord trade;
	private final String ACTION_NAME = "isRedem";
	@Override
	protected int loadLayout() {
		return R.layout.activity_transaction_detail;
	}

	@Override
	protected void findView() {
		title = (TitleActivity) findViewById(R.id.transaction_detail_title);
		txtOrderNumber = (TextView) findViewById(R.id.txt_transaction_detail_ordernumber);
		txtProductName = (TextView) findViewById(R.id.txt_transaction_detail_productname);
		txtBuyNumber = (TextView) findViewById(R.id.txt_transaction_detail_number);
		txtFinancialPeriod = (TextView) findViewById(R.id.txt_transaction_detail_timelimit);
		txtReturn = (TextView) findViewById(R.id.txt_transaction_detail_return);
		txtLimitDate = (TextView) findViewById(R.id.txt_transaction_detail_date);
		txtBuyTime = (TextView) findViewById(R.id.txt_transaction_detail_buytime);
	}

	@Override
	protected void regListener() {
		title.setBackClick(this);
		title.setRightClick(this);
	}

	@Override
	protected void loadData() {
		title.setTitle(R.string.detail);
		intent = getIntent();
		// Expects a serializable "trade" extra; without it the following lines dereference null.
		trade = (TradeRecord) intent.getSerializableExtra("trade");
		txtOrderNumber.setText(trade.getId());
		txtProductName.setText(trade.getProductName());
		txtBuyNumber.setText(trade.getTradeAmount()+"克");
		txtFinancialPeriod.setText(trade.getLimitTimeStr());
		txtReturn.setText(trade.getExpireProfit()+"元");
		txtLimitDate.setText(trade.getDaoqiDate());
		txtBuyTime.setText(trade.getTradeTimeStr());
		// Only a state of exactly "1" gets the right text; the click handler below does not check
		// the state again.
		if ("1".equals(trade.getState())) {
			title.setRightText("提前赎回");
		}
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
		case R.id.title_right_textview:
			// The same record object is passed on, and this screen finishes, so leaving the
			// redemption screen does not return here.
			startActivity(new Intent(mContext, EarlyRedemptionActivity.class).putExtra("trade", trade));
			finish();
			break;

		default:
			break;
		}
		
	}

}
