/*
 * Displays one gold insurance record passed in the "record" extra: order id, product name, insured
 * amount, price, trade date, income date and state, with no server request. Timestamps arrive as
 * "yyyy-MM-dd HH:mm:ss" and are shown as dates only.
 */
package com.mz.chamberlain.financial;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mz.chamberlain.R;
import com.mz.chamberlain.activity.BaseActivity;
import com.mz.chamberlain.bean.GoldInsuranceRecordBean;
import com.mz.chamberlain.utils.StringUtils;
import com.mz.chamberlain.views.TitleActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GoldInsuranceRecordDetailActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView orderTextview;
	private TextView proNameTextview;
	private TextView tradeMoneyTextview;
	private TextView buyPriceTextview;
	private TextView tradeTimeTextview;
	private TextView limitTimeTextview;
	private TextView stateTextview;
	
	private Intent intent;
	private GoldInsuranceRecordBean.GoldInsuranceRecord record;
	private SimpleDateFormat dateFormat;
	private SimpleDateFormat oldFormat;
	private SimpleDateFormat timeFormat;

	@Override
	protected int loadLayout() {
		return R.layout.activity_gold_insurance_record_detail;
	}

	@Override
	protected void findView() {
		title = (TitleActivity) findViewById(R.id.gold_insurance_record_detail_title);
		orderTextview = (TextView) findViewById(R.id.gold_insurance_record_detail_ordernumber_textview);
		proNameTextview = (TextView) findViewById(R.id.gold_insurance_record_detail_productname_textview);
		tradeMoneyTextview = (TextView) findViewById(R.id.gold_insurance_record_detail_price_textview);
		buyPriceTextview = (TextView) findViewById(R.id.gold_insurance_record_detail_buyprice_textview);
		tradeTimeTextview = (TextView) findViewById(R.id.gold_insurance_record_detail_tradetime_textview);
		limitTimeTextview = (TextView) findViewById(R.id.gold_insurance_record_detail_limittime_textview);
		stateTextview = (TextView) findViewById(R.id.gold_insurance_record_detail_tradestate_textview);
	}

	@Override
	protected void regListener() {
		title.setBackClick(GoldInsuranceRecordDetailActivity.this);
	}

	@Override
	protected void loadData() {
		// oldFormat parses the incoming timestamps, and dateFormat renders only their date part.
		oldFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		timeFormat = new SimpleDateFormat("HH:mm:ss");
		title.setTitle(R.string.detail);
		
		intent = getIntent();
		// The "record" extra must be present, because its fields are read directly below.
		record = (GoldInsuranceRecordBean.GoldInsuranceRecord) intent.getSerializableExtra("record");
		orderTextview.setText(record.getTradeId());
		proNameTextview.setText(record.getProName());
		// Both amounts are formatted to two decimals with a 元 suffix.
		tradeMoneyTextview.setText(StringUtils.smallFormatDouble(record.getSafeMoney(), 2)+"元");
		buyPriceTextview.setText(StringUtils.smallFormatDouble(record.getPrice(), 2)+"元");
		Date tradeDate = null;
		Date incomeDate= null;
		
		// Both parses share one try, so if the trade time fails, incomeDate stays null too and is
		// shown raw; null strings raise NullPointerException, which is caught here.
		try {
			tradeDate = oldFormat.parse(record.getTradeTime());
			incomeDate = oldFormat.parse(record.getIncomeTime());
		} catch (ParseException | NullPointerException e) {
			e.printStackTrace();
		}
		//时间缺失或不符合格式时显示原文
		tradeTimeTextview.setText(tradeDate == null ? record.getTradeTime() : dateFormat.format(tradeDate));
		
		limitTimeTextview.setText(incomeDate == null ? record.getIncomeTime() : dateFormat.format(incomeDate));
		
		// State "1" shows success and "2" shows failure; every other value, including an empty
		// one, shows processing.
		if (record.getState().equals("1")) {
			stateTextview.setText("成功");
		}else if (record.getState().equals("2")) {
			stateTextview.setText("失败");
		}else {
			stateTextview.setText("处理中");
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

		default:
			break;
		}
	}

}
