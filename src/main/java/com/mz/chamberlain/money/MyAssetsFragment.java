/*
 * Shows the signed-in user's gold account figures and opens the buy, sell, shuhui, zhuanru and
 * jinru screens. getGoldAccount looks up the user id in the local database and posts a signed
 * request, and GoldAccountResponseListener writes the parsed figures into the text views. The
 * account is fetched again when data first loads, when the fragment is shown again, on pull-down,
 * on return from any started screen, on a local "charge" broadcast and on a Handler message with
 * what 1. dbHelper must be built in loadData before any of these requests. The receiver is
 * registered in loadData and unregistered in onDestroy.
 */
package com.mz.chamberlain.money;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.god.ldsjar.viewutils.CustomLoadingDialog;
import com.god.pullview.AbPullToRefreshView;
import com.mz.chamberlain.R;
import com.mz.chamberlain.activity.BaseFragment;
import com.mz.chamberlain.bean.GoldAccountInfoBean;
import com.mz.chamberlain.http.HttpCodes;
import com.mz.chamberlain.http.HttpUrls;
import com.mz.chamberlain.mall.GoldDepositActivity;
import com.mz.chamberlain.mall.RegularFinancialActivity;
import com.mz.chamberlain.mall.TransactionRecordActivity;
import com.mz.chamberlain.utils.DBHelper;
import com.mz.chamberlain.utils.DESMD5Utils;
import com.mz.chamberlain.utils.ShareUtils;
import com.mz.chamberlain.utils.StringUtils;

import java.util.HashMap;

/**
 * 我的资产
 */
@SuppressLint("NewApi")
public class MyAssetsFragment extends BaseFragment implements View.OnClickListener,AbPullToRefreshView.OnHeaderRefreshListener,AbPullToRefreshView.OnFooterLoadListener {
	
	/**
	 * Only the first five get click handling in regListener; mianfeidaiTextview is display-only.
	 */
	private TextView buyTextview,sellTextview,shuhuiTextview,zhuanruTextview,jinruTextview;
	private AbPullToRefreshView pullView;
	private TextView storageTextView,nowPriceTextView,currentTextView,freezeTextView,mianfeidaiTextview;
	/**
	 * currentGold holds the current gold amount as the same 4-decimal string shown in
	 * currentTextView, and is null until a response with code "0" arrives.
	 */
	private String tag = "MyAssetsFragment",currentGold;
	private DBHelper dbHelper;
	
    private BroadcastReceiver mBroadcastReceiver;
	private final String ACTION_NAME = "charge";
	
	public MyAssetsFragment(){
		// The receiver exists from construction, so registerBoradcastReceiver and onDestroy always
		// refer to the same instance.
		mBroadcastReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				Log.v("fragment", "接收到广播");
				String action = intent.getAction();
				if( action.equals(ACTION_NAME)){
					getGoldAccount();
					
				}
			}
		};
	}

	@Override
	protected int loadLayout() {
		return R.layout.fragment_my_assets;
	}

	@Override
	protected void findView(View v) {
		storageTextView = (TextView) v.findViewById(R.id.gold_account_storage_textview);
		nowPriceTextView = (TextView) v.findViewById(R.id.gold_account_now_price_textview);
		currentTextView = (TextView) v.findViewById(R.id.gold_account_current_stock_textview);
		freezeTextView = (TextView) v.findViewById(R.id.gold_account_freeze_stock_textview);
		
		buyTextview = (TextView) v.findViewById(R.id.fragment_my_assets_buy_textview);
		sellTextview = (TextView) v.findViewById(R.id.fragment_my_assets_sell_textview);
		zhuanruTextview = (TextView) v.findViewById(R.id.fragment_my_assets_zhuanru_textview);
		shuhuiTextview = (TextView) v.findViewById(R.id.fragment_my_assets_shuhui_textview);
		jinruTextview = (TextView) v.findViewById(R.id.fragment_my_assets_jinru_textview);
		mianfeidaiTextview = (TextView) v.findViewById(R.id.fragment_my_assets_mianfei_textview);
		
		pullView = (AbPullToRefreshView) v.findViewById(R.id.myassets_fragment_pullview);
	}

	@Override
	protected void regListener() {
		buyTextview.setOnClickListener(this);
		sellTextview.setOnClickListener(this);
		zhuanruTextview.setOnClickListener(this);
		shuhuiTextview.setOnClickListener(this);
		jinruTextview.setOnClickListener(this);
		pullView.setOnHeaderRefreshListener(this);
		pullView.setOnFooterLoadListener(this);
	}

	@Override
	protected void loadData() {
		// The account is a single record with no paging, so footer loading is switched off.
		pullView.setLoadMoreEnable(false);
		pullView.banLoadMore();
		// getGoldAccount reads the user id through dbHelper, so it is created before the first
		// request.
		dbHelper = new DBHelper(mContext);
		
		getGoldAccount();
		
		// Registered after the first request; it stays registered until onDestroy removes the same
		// receiver.
		registerBoradcastReceiver();
		
	}

	/**
	 * show的时候调用刷新页面
     */
	@Override
	public void onHiddenChanged(boolean hidden) {
		// Called with false when a show transaction makes this fragment visible again, so the
		// figures are refetched.
		if (!hidden) {
			getGoldAccount();
		}
	}

	@Override
	public void requestServer() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_my_assets_buy_textview:
			Intent buyIntent = new Intent(mContext,BuyGoldActivity.class);
			// Every screen is started with request code 1, and onActivityResult refetches without
			// checking the code.
			startActivityForResult(buyIntent, 1);
			break;
			
		case R.id.fragment_my_assets_sell_textview:
			// currentGold stays null until the first successful response, and the sell screen needs
			// it.
			if(currentGold == null){
				showToast(R.string.get_data_fail);
				break;
			}
			Intent sellIntent = new Intent(mContext,SellGoldActivity.class);
			sellIntent.putExtra("currentGold", currentGold);
			startActivityForResult(sellIntent, 1);
			break;
		case R.id.fragment_my_assets_shuhui_textview:
			// Started without a result request, so returning from the record list does not trigger
			// a refetch.
			Intent intent = new Intent(mContext,TransactionRecordActivity.class);
			startActivity(intent);
			break;
		case R.id.fragment_my_assets_zhuanru_textview:
			Intent zhuanruIntent = new Intent(mContext,RegularFinancialActivity.class);
			startActivityForResult(zhuanruIntent, 1);
			break;
		case R.id.fragment_my_assets_jinru_textview:
			Intent depositIntent = new Intent(mContext,GoldDepositActivity.class);
			startActivityForResult(depositIntent, 1);
			break;
		}
	}
	
	/**
	 * With an empty uid no request is sent and only the pull-down indicator is stopped. Otherwise
	 * the sign is computed over a map holding just userId, and the same userId is posted with it.
	 */
	private void getGoldAccount(){
		HashMap<String,String> map = new HashMap<String, String>();
		String uid = dbHelper.queryUID(new String[]{ShareUtils.getUserName(mContext)});
		if( uid.isEmpty() ){
			pullView.onHeaderRefreshFinish();
		}else{
			map.put("userId", uid);
			String sign = DESMD5Utils.dsigndispost(map);
			AbRequestParams params = new AbRequestParams();
			params.put("userId", uid);
			params.put("sign", sign);
			mAbHttpUtil.post(HttpUrls.GOLDACCOUNT, HttpCodes.GOLDACCOUNTRESULTCODE, params, new GoldAccountResponseListener());
		}
	}
	
	/**
	 * onStart shows the loading dialog, then onSuccess or onFailure runs, and onFinish removes the
	 * dialog and ends the header refresh.
	 */
	class GoldAccountResponseListener extends AbStringHttpResponseListener{
		@SuppressLint("NewApi")
		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
			Log.i(tag, content);
			GoldAccountInfoBean accountBean = GoldAccountInfoBean.parser(content);
			if( accountBean != null ){
				// Code "0" means the data is usable; any other code shows the server's message
				// text instead.
				if( accountBean.getMsg().getCode().equals("0") ){
					storageTextView.setText(accountBean.getData().getTotalGoldAccount());
					
					// An empty value or the literal text "null" shows as "0.00"; anything else is
					// formatted to 2 decimal places.
					if( accountBean.getData().getNowMoney().isEmpty() || accountBean.getData().getNowMoney().equals("null")  ){
						nowPriceTextView.setText("0.00");	
					}else{
							nowPriceTextView.setText(StringUtils.smallFormatDouble(accountBean.getData().getNowMoney(),2));
					}
					
					if( accountBean.getData().getCurrentGoldAccount().isEmpty() || accountBean.getData().getCurrentGoldAccount().equals("null") ){
						currentTextView.setText("0.0000");
						currentGold = "0.0000";
					}else{
						// The value goes through Double and back to a string before formatting, so
						// it must be numeric text, for example "1.5" becomes "1.5" and is then
						// formatted to 4 places.
						double goldAccount = Double.valueOf(accountBean.getData().getCurrentGoldAccount());
						currentTextView.setText(StringUtils.smallFormatDouble(goldAccount+"", 4));
						// The sell screen receives exactly the text displayed here.
						currentGold = StringUtils.smallFormatDouble(goldAccount+"", 4);
					}
					
					if( accountBean.getData().getRegularGoldAccount().isEmpty() || accountBean.getData().getRegularGoldAccount().equals("null") ){
						freezeTextView.setText("0.0000");
					}else{
						double regularGoldAccount = Double.valueOf(accountBean.getData().getRegularGoldAccount());
						freezeTextView.setText(StringUtils.smallFormatDouble(regularGoldAccount+"", 4));
					}
					
					// Shown as received, with no empty or "null" check and no formatting.
					mianfeidaiTextview.setText(accountBean.getData().getMfdGoldAccount());
					
				}else{
					showToast(accountBean.getMsg().getText());
				}
			}else{
				showToast(R.string.get_data_fail);
			}
		}

		@Override
		public void onStart(int resultCode) {
			CustomLoadingDialog.showDialog(mContext);
		}

		@Override
		public void onFailure(int statusCode, int resultCode, String content,
				Throwable error) {
			showToast(R.string.get_data_fail);
		}

		@Override
		public void onFinish(int resultCode) {
			pullView.onHeaderRefreshFinish();
			CustomLoadingDialog.removeDialog();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from a screen started here refetches, whatever the request and result codes.
		getGoldAccount();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the same receiver instance that registerBoradcastReceiver added.
		LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
		 broadcastManager.unregisterReceiver(mBroadcastReceiver);
	}
	
	public void registerBoradcastReceiver(){
	     //注册广播
	       LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
	       IntentFilter myIntentFilter = new IntentFilter();
	       myIntentFilter.addAction(ACTION_NAME);//只有持有相同的action的接受者才能接收此广播
	       broadcastManager.registerReceiver(mBroadcastReceiver, myIntentFilter);
	       Log.v("fragment", "注册广播");
	  }

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// Footer loading is disabled, so any footer event is ended at once.
		pullView.onFooterLoadFinish();
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		getGoldAccount();
	}
	
	/**
	 * A message with what 1 triggers a refetch; other values are ignored.
	 */
	public Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			if( msg.what==1 ){
				getGoldAccount();
			}
		};
	};
	
}
