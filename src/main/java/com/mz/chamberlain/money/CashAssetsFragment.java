/*
 * Shows the cash balance and accumulated earnings fetched from the account-info service and
 * mirrors them into the local database. getAccountInfo posts a signed request on first load, when
 * the fragment is unhidden, on pull-down, on any activity result, and on the local "charge"
 * broadcast that ChargeSuccessActivity sends after a recharge. CashAssetsResponseListener then
 * fills both text views and inserts or updates the cached account row. loadData creates dbHelper
 * and registers the receiver, so it must run before these refresh paths; onDestroy unregisters the
 * receiver.
 */
package com.mz.chamberlain.money;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.god.ldsjar.viewutils.CustomLoadingDialog;
import com.god.pullview.AbPullToRefreshView;
import com.mz.chamberlain.R;
import com.mz.chamberlain.activity.BaseFragment;
import com.mz.chamberlain.bean.AccountInfoBean;
import com.mz.chamberlain.http.HttpCodes;
import com.mz.chamberlain.http.HttpUrls;
import com.mz.chamberlain.utils.DBHelper;
import com.mz.chamberlain.utils.DESMD5Utils;
import com.mz.chamberlain.utils.ShareUtils;

import java.util.HashMap;

@SuppressLint("NewApi")
public class CashAssetsFragment extends BaseFragment implements View.OnClickListener,AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener{
	
	private Button rechargeButton;
	private Button tixianButton;
	private TextView cashAccountTextView;
	private TextView accumulationTextView;
	private DBHelper dbHelper;
	private AbPullToRefreshView pullView;
	/**
	 * Must equal the action string ChargeSuccessActivity broadcasts, or a recharge will not
	 * refresh this screen.
	 */
	private final String ACTION_NAME = "charge";//广播中的动作名
	
	@Override
	protected int loadLayout() {
		return R.layout.fragment_cash_assets;
	}

	@Override
	protected void findView(View view) {
		cashAccountTextView = (TextView) view.findViewById(R.id.money_fragment_cash_account_textview);
		accumulationTextView = (TextView) view.findViewById(R.id.money_fragment_accumulated_earnings_textview);
		rechargeButton = (Button) view.findViewById(R.id.fragment_cash_assets_recharge_button);
		tixianButton = (Button) view.findViewById(R.id.fragment_cash_assets_tixian_button);
		pullView = (AbPullToRefreshView) view.findViewById(R.id.cashassets_fragment_pullview);
	}

	@Override
	protected void regListener() {
		rechargeButton.setOnClickListener(this);
		tixianButton.setOnClickListener(this);
		pullView.setOnHeaderRefreshListener(this);
		pullView.setOnFooterLoadListener(this);
	}

	@Override
	protected void loadData() {
		// Only pull-down refresh is used; footer loading is switched off here, and onFooterLoad
		// just ends any footer animation.
		pullView.setLoadMoreEnable(false);
		pullView.banLoadMore();
		dbHelper = new DBHelper(mContext);
		
		// The receiver registered here is removed again in onDestroy.
		registerBoradcastReceiver();
	}

	@Override
	public void requestServer() {
		getAccountInfo(); //获得账户信息
	}
	
	/**
	 * Reloads each time the fragment is shown again after being hidden; hiding it sends no
	 * request.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		if (hidden == false) {
			getAccountInfo();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_cash_assets_recharge_button:
			//充值
			Intent rechargeIntent = new Intent(mContext,RechargeActivity.class);
			startActivityForResult(rechargeIntent, 1);
			break;
		case R.id.fragment_cash_assets_tixian_button:
			//提现
			Intent tixianIntent = new Intent(mContext,WithDrawalsActivity.class);
			startActivityForResult(tixianIntent, 1);
			break;
		case R.id.money_fragment_gold_price_layout:
			//金价统计图
			Intent goldChartsIntent = new Intent(mContext, GoldPriceActivity.class);
			startActivity(goldChartsIntent);
			break;
		default:
			break;
		}

	}

	/**
	 * A new listener serves each request. onStart shows the loading dialog for every result code.
	 * onFinish removes the dialog and ends the header-refresh animation, so a pull-down is closed
	 * even when the request fails and onFailure does nothing.
	 */
	class CashAssetsResponseListener extends AbStringHttpResponseListener{

		@Override
		public void onStart(int resultCode) {
			CustomLoadingDialog.showDialog(mContext);
		}

		@Override
		public void onFailure(int statusCode, int resultCode, String content,
				Throwable error) {

		}

		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
			Log.i("CashAssetsFragment", content);
			switch (resultCode) {
			case HttpCodes.ACCOUNTINFORESULTCODE:
				AccountInfoBean accountBean = AccountInfoBean.parser(content);
				if (accountBean!=null) {
					if (accountBean.getMsg().getCode().equals("0")) {
					AccountInfoBean.AccountData data = accountBean.getData();
					// An empty money field is displayed as "0.00"; accumulated earnings are shown
					// exactly as received, with no such default.
					if (data.getMoneyAccount().isEmpty()) {
						cashAccountTextView.setText("0.00");
					} else {
						cashAccountTextView.setText(data.getMoneyAccount());
					}
					accumulationTextView.setText(data.getTotalIncome());
					// Inserts when no balance is cached yet for the current user name and updates
					// otherwise, so the cache that CashAccountActivity reads follows the latest
					// server value.
					if (dbHelper.queryCashAccount(ShareUtils.getUserName(mContext)).isEmpty()) {
						dbHelper.insertUserAccount(ShareUtils.getUserName(mContext), data);
					} else {
						dbHelper.updateUserAccount(ShareUtils.getUserName(mContext), data);
					}
					}else{
						// A non-zero code shows the server's message text; a response that fails
						// to parse shows the generic failure string.
						showToast(accountBean.getMsg().getText());
					}
				}else{
					showToast(R.string.get_data_fail);
				}
				
				break;
			default:
				break;
			}
		}

		@Override
		public void onFinish(int resultCode) {
			pullView.onHeaderRefreshFinish();
			CustomLoadingDialog.removeDialog();
		}
	}

	//获得金价
	@SuppressWarnings("unused")
	private void refreshGoldPrice() {
		
		AbRequestParams mparames = new AbRequestParams();
		mAbHttpUtil.post(HttpUrls.NOWGOLDPRICE, HttpCodes.NOWGOLDPRICERESULTCODE,
				mparames, new CashAssetsResponseListener());
	}

	//获得账户信息
	private void getAccountInfo() {

		HashMap<String, String> map = new HashMap<String, String>();
		// The userId is looked up twice from the same user name, once for the signed map and once
		// for the posted parameters, so both carry the same value the sign was computed over.
		map.put("userId", dbHelper.queryUID(new String[]{ShareUtils.getUserName(mContext)}));
		String sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams mparames = new AbRequestParams();
		mparames.put("userId", dbHelper.queryUID(new String[]{ShareUtils.getUserName(mContext)}));
		mparames.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.ACCOUNTINFO, HttpCodes.ACCOUNTINFORESULTCODE,
				mparames, new CashAssetsResponseListener());
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Refreshes after every result, whatever its request or result code, so both the recharge
		// and withdrawal screens (request code 1) lead to a reload.
		super.onActivityResult(requestCode, resultCode, data);
		getAccountInfo();
	}
	

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.v("fragment", "接收到广播");
			String action = intent.getAction();
			// The filter registers only this action, so this check matches every broadcast the
			// receiver gets.
			if (action.equals(ACTION_NAME)) {
				// 更新UI等等
				getAccountInfo();
				

			}

		}
	};
	
	public void registerBoradcastReceiver() {
		LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
		// 注册广播
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_NAME);
		broadcastManager.registerReceiver(mBroadcastReceiver, myIntentFilter);
		Log.v("CashAssetsFragment", "注册广播");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver that loadData registered, so later "charge" broadcasts no
		// longer call getAccountInfo on a destroyed fragment.
		LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
		broadcastManager.unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		pullView.onFooterLoadFinish();
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		getAccountInfo();
	}
}
