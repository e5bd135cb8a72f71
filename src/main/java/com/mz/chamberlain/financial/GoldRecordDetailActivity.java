/*
 * Displays one gold transaction passed in the "gold" extra: order id, trade type, amount in grams,
 * trade date, invoice status and state. While the page exists it listens for an "isInvoice"
 * broadcast, and that broadcast closes the page. The receiver is registered at the end of loadData
 * and unregistered in onDestroy.
 */
package com.mz.chamberlain.financial;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import com.mz.chamberlain.R;
import com.mz.chamberlain.activity.BaseActivity;
import com.mz.chamberlain.bean.GoldTransactionRecordBean;
import com.mz.chamberlain.views.TitleActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class GoldRecordDetailActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView orderTextview;
	private TextView tradeTypeTextview;
	private TextView tradeNumberTextview;
	private TextView tradeTimeTextview;
	private TextView invoicingTextview;
	private TextView tradeStateTextview;
	
	private Intent intent;
	private GoldTransactionRecordBean.GoldTransactionRecordList gold;
	private SimpleDateFormat oldFormat;
	private SimpleDateFormat newFormat;
	
	private ArrayList<String> orderNoList;
	/**
	 * Broadcast action that closes this page; it must match the action used by the sender.
	 */
	private final String ACTION_NAME="isInvoice";
	@Override
	protected int loadLayout() {
		return R.layout.activity_gold_account_record_detail;
	}

	@Override
	protected void findView() {
		title = (TitleActivity) findViewById(R.id.gold_record_detail_title);
		orderTextview = (TextView) findViewById(R.id.gold_record_detail_ordernumber_textview);
		tradeTypeTextview = (TextView) findViewById(R.id.gold_record_detail_productname_textview);
		tradeNumberTextview = (TextView) findViewById(R.id.gold_record_detail_number_textview);
		tradeTimeTextview = (TextView) findViewById(R.id.gold_record_detail_buytime_textview);
		invoicingTextview = (TextView) findViewById(R.id.gold_record_detail_invoice_textview);
		tradeStateTextview = (TextView) findViewById(R.id.gold_record_detail_tradestate_textview);
	}

	@Override
	protected void regListener() {
		title.setBackClick(GoldRecordDetailActivity.this);
	}

	@Override
	protected void loadData() {
		title.setTitle(R.string.trade_record_detail);
		oldFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		newFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		orderNoList = new ArrayList<String>();
		intent = getIntent();
		gold = (GoldTransactionRecordBean.GoldTransactionRecordList) intent.getSerializableExtra("gold");
		orderTextview.setText(gold.getId());
		// Trade type "1" is a buy, labelled as a scheduled buy when buyType is "1"; "2" is a sell
		// and "3" is an offline gold deposit; any other value leaves the label's layout text
		// unchanged.
		if (gold.getTradeType().equals("1")) {
			if (gold.getBuyType().equals("1")) {
				tradeTypeTextview.setText("定投买入");
			}else {
				tradeTypeTextview.setText("买入");
			}
		}else if (gold.getTradeType().equals("2")) {
			tradeTypeTextview.setText("卖出");
		}else if(gold.getTradeType().equals("3")){
			tradeTypeTextview.setText("线下存金");
		}
		
		// Only ParseException is caught here, so the trade time must be non-null; on a format
		// mismatch, date stays null and the raw string is shown.
		try {
			date =  oldFormat.parse(gold.getTradeTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// The trade amount is shown as-is with a gram suffix, without rounding.
		tradeNumberTextview.setText(gold.getTradeAmount()+"克");
		//时间不符合格式时显示原文
		tradeTimeTextview.setText(date == null ? gold.getTradeTime() : newFormat.format(date));
		// Receipt type "1" means an invoice was issued; any other value shows not issued.
		if (gold.getReceiptType().equals("1")) {
			invoicingTextview.setText("已开");
		}else {
			invoicingTextview.setText("未开");
		}
		// State "1" shows success and "2" shows failure; every other value shows processing.
		if (gold.getState().equals("1")) {
			tradeStateTextview.setText("成功");
		}else if (gold.getState().equals("2")) {
			tradeStateTextview.setText("失败");
		}else {
			tradeStateTextview.setText("处理中");
		}
		// Registered last, after all fields are filled; onDestroy relies on this registration
		// having happened.
		registerBoradcastReceiver();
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

		default:
			break;
		}
	}
	/**
	 * 注册广播接受发票信息
	 */
	public void  registerBoradcastReceiver(){
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_NAME);
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	/**
	 * Any matching broadcast closes the page; the action check guards against other actions added
	 * to the filter.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ACTION_NAME)) {
				//广播接收退出的信息
				finish();
			}
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in loadData, so no broadcast reaches the page after
		// it is destroyed.
		unregisterReceiver(mBroadcastReceiver);
	};

}
