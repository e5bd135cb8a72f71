/*
 * Shows the user's deposit-loan records as a paged list with pull-to-refresh and load-more. Each
 * gesture sets isRefresh and then requests a page. The response listener reads that flag to decide
 * whether to replace or append to the list shared with the adapter, whether to advance pageIndex,
 * and which indicator to close. A broadcast with action "isReturn" and extra "4" reloads the first
 * page, and tapping a row opens its detail screen with that record.
 */
package com.mz.chamberlain.mall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.god.ldsjar.viewutils.CustomLoadingDialog;
import com.god.pullview.AbPullToRefreshView;
import com.mz.chamberlain.R;
import com.mz.chamberlain.activity.BaseActivity;
import com.mz.chamberlain.adapter.DepositLoanRecordAdapter;
import com.mz.chamberlain.bean.DepositLoanRecordBean;
import com.mz.chamberlain.http.HttpCodes;
import com.mz.chamberlain.http.HttpUrls;
import com.mz.chamberlain.utils.DBHelper;
import com.mz.chamberlain.utils.DESMD5Utils;
import com.mz.chamberlain.utils.ShareUtils;
import com.mz.chamberlain.views.TitleActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 存金贷--记录页面
 * 
 */
public class DepositLoanRecordActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,AbPullToRefreshView.OnFooterLoadListener,
		AbPullToRefreshView.OnHeaderRefreshListener{

	private ListView DepositLoanRecordListView;//存金贷--记录列表页面
	
	private List<DepositLoanRecordBean.DepositLoanRecord> list;//存金贷--记录数据源
	private DepositLoanRecordAdapter adapter;//存金贷--记录适配器
	/**
	 * Set before each request and read by the listener in both onSuccess and onFinish.
	 */
	private boolean isRefresh = true;//刷新标记判断
	/**
	 * Next page for load-more: page 1 is loaded first, so it starts at 2, goes back to 2 after
	 * each successful refresh and goes up by one after each successful load-more.
	 */
	private int pageIndex = 2;//分页需要的参数
	/**
	 * Sent as numPerPage; kept as a string because request values are strings.
	 */
	private String pageSize = "10";//一页加载数量
	private AbPullToRefreshView pullView;//下拉刷新控件
	
	@Override
	protected int loadLayout() {
		return R.layout.activity_depositloan_record;
	}

	@Override
	protected void findView() {
		title = (TitleActivity) findViewById(R.id.depositloan_record_title);
		pullView = (AbPullToRefreshView) findViewById(R.id.deposit_loan_record_pullview);
		DepositLoanRecordListView = (ListView) findViewById(R.id.listview_depositloan_record);
	}

	@Override
	protected void regListener() {
		title.setBackClick(this);
		pullView.setOnHeaderRefreshListener(this);
		pullView.setOnFooterLoadListener(this);
		DepositLoanRecordListView.setOnItemClickListener(this);
	}

	@Override
	protected void loadData() {
		title.setTitle("存金贷");
		list = new ArrayList<DepositLoanRecordBean.DepositLoanRecord>();
		adapter = new DepositLoanRecordAdapter(mContext, list, DepositLoanRecordListView);
		DepositLoanRecordListView.setAdapter(adapter);
		// Page 1 is requested while isRefresh is still true, so its result replaces the empty list
		// and the header indicator is the one closed.
		getDepositLoanRecord(1);
		// Registered here and unregistered in onDestroy.
		registerBoradcastReceiver();
	}

	@Override
	protected void reqServer() {
		
	}
	private final String ACTION_NAME = "isReturn";
	/**
	 * 获取当前用户ID
	 */
	private String queryUserId() {
		String phoneNumber = ShareUtils.getUserName(mContext);
		DBHelper dbHelper = new DBHelper(mContext);
		String userId = dbHelper.queryUID(new String[] { phoneNumber });
		return userId;

	}
	private void getDepositLoanRecord(int pageNum) {
		
		Log.v("请求参数",queryUserId());
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("pageNum", pageNum+"");
        map.put("numPerPage", pageSize);
        map.put("trade.userId", queryUserId());

		// The sign covers pageNum, numPerPage and trade.userId from map; params repeats the same
		// three pairs.
		String sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("pageNum", pageNum+"");
		params.put("numPerPage", pageSize);
		params.put("trade.userId", queryUserId());
		
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.DEPOSITLOANRECORD, HttpCodes.DEPOSITLOANRECORD, params, new DepositLoanRecordResponseListener());
	
	}
	
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		isRefresh = true;
		getDepositLoanRecord(1);
		
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		isRefresh = false;
		// Requests pageIndex without changing it; the listener increments it only on success, so a
		// failed load-more asks for the same page again. E.g. after the first load pageIndex is 2,
		// a load-more fetches page 2 and then moves it to 3.
		getDepositLoanRecord(pageIndex);
		
	}
	
	class DepositLoanRecordResponseListener extends AbStringHttpResponseListener{
		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
			Log.v("存金贷记录", content);
			DepositLoanRecordBean bean = DepositLoanRecordBean.parser(content);
			if(bean!=null){
				// A null bean or a code other than "0" leaves the list and pageIndex untouched and
				// shows no message.
				if(bean.getMsg().getCode().equals("0")){
					if (isRefresh) {//刷新标记为true 清空list 分页参数初始化 list重新加载
						list.clear();
						pageIndex = 2;
					} else {//为false
						pageIndex++;//pageIndex步进 
					}
					// Rows are appended after any clear, so a refresh shows only page 1 and a
					// load-more adds to what is already shown.
					list.addAll(bean.getData().getList());//添加更多数据源
					Log.i("@@@", list.size()+"");
					adapter.notifyDataSetChanged();//刷新适配器
				}
			}
		}

		@Override
		public void onStart(int resultCode) {
			CustomLoadingDialog.showDialog(mContext);
		}

		@Override
		public void onFailure(int statusCode, int resultCode,String content,
				Throwable error) {
			showToast(R.string.get_data_fail);
		}

		@Override
		public void onFinish(int resultCode) {//数据加载结束后操作

			CustomLoadingDialog.removeDialog();
			// Uses the same flag as the request so only the indicator that was started gets
			// closed.
			if (isRefresh) {
				pullView.onHeaderRefreshFinish();
			} else {
				pullView.onFooterLoadFinish();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		DepositLoanRecordBean.DepositLoanRecord loan = list.get(position);
		Intent intent = new Intent(mContext, DepositLoanRecordDetail.class);
		// The record is sent as a Serializable extra named "loan", which the detail screen reads
		// back.
		intent.putExtra("loan", loan);
		startActivity(intent);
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
	//广播接收器
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			// 注意：此处必须与注册时IntentFilter的action完全一致
			if (intent.getAction().equals(ACTION_NAME)) {
				String isReturn = intent.getStringExtra("isReturn");
				// Only the value "4" triggers a reload; it switches to refresh mode and fetches
				// page 1, which also resets pageIndex to 2 on success.
				if ("4".equals(isReturn)) {
					isRefresh = true;
					getDepositLoanRecord(1);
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
