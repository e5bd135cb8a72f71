/*
 * Shows the user's cash balance from the local database cache and opens the recharge, withdrawal
 * and transaction-record screens. loadData reads the cached balance by user name. When a
 * withdrawal screen returns the withdrawal result code, getBalance posts a signed account-info
 * request. CashAccountResponseListener then shows the new balance and writes it back to the cache.
 * loadData sets the dbHelper and userName that onClick and getBalance use, so it must run before
 * either.
 */
package com.mz.chamberlain.money;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.god.ldsjar.viewutils.CustomLoadingDialog;
import com.mz.chamberlain.R;
import com.mz.chamberlain.activity.BaseActivity;
import com.mz.chamberlain.bean.AccountInfoBean;
import com.mz.chamberlain.http.HttpCodes;
import com.mz.chamberlain.http.HttpUrls;
import com.mz.chamberlain.utils.DBHelper;
import com.mz.chamberlain.utils.DESMD5Utils;
import com.mz.chamberlain.utils.ShareUtils;
import com.mz.chamberlain.views.TitleActivity;

import java.util.HashMap;

@SuppressLint("NewApi")
public class CashAccountActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView blanceTextView;
	private Button rechargeButton;
	private Button withdrawalsButton;
	/**
	 * Request code for the withdrawal screen; recharge is started with the same literal 1, so both
	 * results arrive under this code.
	 */
	private static final int WITHDRAWALREQUEST = 1;
	private DBHelper dbHelper;
	private String userName;

	@Override
	protected int loadLayout() {
		return R.layout.activity_cash_account;
	}

	@Override
	protected void findView() {
		title = (TitleActivity) findViewById(R.id.cash_account_title);
		blanceTextView = (TextView) findViewById(R.id.cash_account_balance_textview);
		rechargeButton = (Button) findViewById(R.id.cash_account_recharge_button);
		withdrawalsButton = (Button) findViewById(R.id.cash_account_withdrawals_button);
	}

	@Override
	protected void regListener() {
		title.setBackClick(this);
		title.setRightClick(this);
		rechargeButton.setOnClickListener(this);
		withdrawalsButton.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		title.setTitle(R.string.cash_account);
		title.setRightText(R.string.transaction_record);
		dbHelper = new DBHelper(mContext);
		userName = ShareUtils.getUserName(mContext);
		// An empty cached value means nothing is stored for this user and is shown as zero;
		// otherwise the stored string gets the yuan unit appended without reformatting.
		if (dbHelper.queryCashAccount(userName).isEmpty()) {
			blanceTextView.setText("0.00元");
		} else {
			blanceTextView.setText(dbHelper.queryCashAccount(userName)+"元");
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
			//充值记录
			Intent recordIntent = new Intent(mContext,CashTransactionRecordActivity.class);
			startActivity(recordIntent);
			break;
		case R.id.cash_account_recharge_button:
			//充值
			Intent rechargeIntent = new Intent(mContext,RechargeActivity.class);
			startActivityForResult(rechargeIntent, 1);
			break;
		case R.id.cash_account_withdrawals_button:
			//提现
			if (!dbHelper.queryCashAccount(userName).isEmpty()) {
				Intent withDrawalsIntent = new Intent(mContext,WithDrawalsActivity.class);
				startActivityForResult(withDrawalsIntent, WITHDRAWALREQUEST);
			} else {
				showToast("没有余额可以提现");
			}
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case WITHDRAWALREQUEST:
				// A recharge result also lands in this branch, since it shares request code 1, but
				// it triggers a refresh only if it carries the withdrawal result code.
				if (resultCode == HttpCodes.WITHDRAWALSRESULTCODE) {
					getBalance();
				}

			break;

		default:
			break;
		}

	}
	
	private void getBalance(){

		HashMap<String, String> map = new HashMap<String, String>();
		// The same userId goes into the map that is signed and into the posted parameters, so the
		// sign covers exactly what the server receives.
		map.put("userId", dbHelper.queryUID(new String[]{userName}));
		String sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams mparames = new AbRequestParams();
		mparames.put("userId", dbHelper.queryUID(new String[]{userName}));
		mparames.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.ACCOUNTINFO, HttpCodes.ACCOUNTINFORESULTCODE, mparames, new CashAccountResponseListener());
	}
	
	/**
	 * Reacts only to the account-info result code: it shows the loading dialog on start and
	 * removes it on finish, and it ignores failures, which leaves the old balance on screen.
	 */
	class CashAccountResponseListener extends AbStringHttpResponseListener{

		@Override
		public void onStart(int resultCode) {
			switch (resultCode) {
			case HttpCodes.ACCOUNTINFORESULTCODE:
				CustomLoadingDialog.showDialog(mContext);
				break;
			default:
				break;
			}
		}

		@Override
		public void onFailure(int statusCode, int resultCode, String content,
				Throwable error) {
			
		}

		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
			switch (resultCode) {
			case HttpCodes.ACCOUNTINFORESULTCODE:
				AccountInfoBean accountBean = AccountInfoBean.parser(content);
				if (accountBean!=null) {
					// Only code "0" updates the screen and the cache; any other code changes
					// nothing and shows no message.
					if (accountBean.getMsg().getCode().equals("0")) {
						AccountInfoBean.AccountData data = accountBean.getData();
						blanceTextView.setText(data.getMoneyAccount()+"元");
						// Inserts the first time a user has no cached balance and updates once a
						// value exists.
						if (dbHelper.queryCashAccount(ShareUtils.getUserName(mContext)).isEmpty()) {
							dbHelper.insertUserAccount(ShareUtils.getUserName(mContext), data);
						} else {
							dbHelper.updateUserAccount(ShareUtils.getUserName(mContext), data);
						}
					}
				}
				break;
			default:
				break;
			}
		}
		
		@Override
		public void onFinish(int resultCode) {
			switch (resultCode) {
			case HttpCodes.ACCOUNTINFORESULTCODE:
				CustomLoadingDialog.removeDialog();
				break;
			default:
				break;
			}
		}
	}
	
}
