/*
 * Presents six transaction-record categories; tapping a row opens that category's record screen if
 * a user name is stored, otherwise it opens the login screen for a result. findView binds the
 * title and the six rows. regListener dereferences those fields, so it needs findView to have run,
 * and it routes the back control and every row to onClick. loadData builds the one login Intent
 * that all six branches reuse, and reqServer is empty, so this screen sends no request of its own.
 */
package com.mz.chamberlain.more;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.mz.chamberlain.R;
import com.mz.chamberlain.activity.BaseActivity;
import com.mz.chamberlain.mall.ExchangeRecordActivity;
import com.mz.chamberlain.mall.GoldDepositRecordActivity;
import com.mz.chamberlain.mall.GoldRecordActivity;
import com.mz.chamberlain.mall.TransactionRecordActivity;
import com.mz.chamberlain.money.CashTransactionRecordActivity;
import com.mz.chamberlain.money.GoldTransactionRecordActivity;
import com.mz.chamberlain.utils.ShareUtils;
import com.mz.chamberlain.views.TitleActivity;

@SuppressLint("NewApi")
public class MoreRecordActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Request code passed with every login launch made from onClick.
	 */
	private static final int LOGINREQUEST = 1;
	
	private LinearLayout currentGoldLinearlayout;
	private LinearLayout regularGoldLinearlayout;
	private LinearLayout lineoffGoldLinearlayout;
	private LinearLayout goldExchangeLinearlayout;
	private LinearLayout cashLinearlayout;
	private LinearLayout mianfeidaiLinearlayout;
	
	/**
	 * Created once in loadData and shared by all six row branches, so onClick relies on loadData
	 * having run before any row is tapped.
	 */
	private Intent loginIntent;

	@Override
	protected int loadLayout() {
		return R.layout.activity_more_trade_record;
	}

	@Override
	protected void findView() {
		// title is inherited rather than declared here; it must be assigned before regListener and
		// loadData call setBackClick and setTitle on it.
		title = (TitleActivity) findViewById(R.id.more_trade_record_title);
		currentGoldLinearlayout = (LinearLayout) findViewById(R.id.more_record_current_gold_linearlayout);
		regularGoldLinearlayout = (LinearLayout) findViewById(R.id.more_record_regular_gold_linearlayout);
		lineoffGoldLinearlayout = (LinearLayout) findViewById(R.id.more_record_lineoff_gold_linearlayout);
		goldExchangeLinearlayout = (LinearLayout) findViewById(R.id.more_record_gold_exchange_linearlayout);
		cashLinearlayout = (LinearLayout) findViewById(R.id.more_record_cash_linearlayout);
		mianfeidaiLinearlayout = (LinearLayout) findViewById(R.id.more_record_mianfeidai_linearlayout);
	}

	@Override
	protected void regListener() {
		// onClick treats the id title_back_imageview as the back control and finishes the
		// activity.
		title.setBackClick(this);
		currentGoldLinearlayout.setOnClickListener(this);
		regularGoldLinearlayout.setOnClickListener(this);
		lineoffGoldLinearlayout.setOnClickListener(this);
		goldExchangeLinearlayout.setOnClickListener(this);
		cashLinearlayout.setOnClickListener(this);
		mianfeidaiLinearlayout.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		title.setTitle(R.string.transaction_record);
		// LoginActivity is used without an import, so it resolves within this package.
		loginIntent = new Intent(mContext, LoginActivity.class);
	}

	@Override
	protected void reqServer() {
		
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Every row case applies the same rule: an empty stored user name counts as not logged in
		// and starts login with LOGINREQUEST, and otherwise the matching record screen starts with
		// a plain startActivity. For example, the cash row opens CashTransactionRecordActivity
		// when a name is saved and the login screen when none is.
		switch (v.getId()) {
		case R.id.title_back_imageview:
			finish();
			break;
		case R.id.more_record_current_gold_linearlayout:
			// The value from getUserName is dereferenced directly, so it must not be null or this
			// click throws.
			if(ShareUtils.getUserName(mContext).isEmpty()){
				startActivityForResult(loginIntent,LOGINREQUEST);
			}else{
				intent = new Intent(mContext, GoldTransactionRecordActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.more_record_regular_gold_linearlayout:
			if(ShareUtils.getUserName(mContext).isEmpty()){
				startActivityForResult(loginIntent,LOGINREQUEST);
			}else{
				intent = new Intent(mContext, TransactionRecordActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.more_record_lineoff_gold_linearlayout:
			if(ShareUtils.getUserName(mContext).isEmpty()){
				startActivityForResult(loginIntent,LOGINREQUEST);
			}else{
				intent = new Intent(mContext, GoldRecordActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.more_record_gold_exchange_linearlayout:
			if(ShareUtils.getUserName(mContext).isEmpty()){
				startActivityForResult(loginIntent,LOGINREQUEST);
			}else{
				intent = new Intent(mContext, ExchangeRecordActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.more_record_cash_linearlayout:
			if(ShareUtils.getUserName(mContext).isEmpty()){
				startActivityForResult(loginIntent,LOGINREQUEST);
			}else{
				intent = new Intent(mContext, CashTransactionRecordActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.more_record_mianfeidai_linearlayout:
			if(ShareUtils.getUserName(mContext).isEmpty()){
				startActivityForResult(loginIntent,LOGINREQUEST);
			}else{
				intent = new Intent(mContext, GoldDepositRecordActivity.class);
				startActivity(intent);
			}
			break;
		}
	}

}
