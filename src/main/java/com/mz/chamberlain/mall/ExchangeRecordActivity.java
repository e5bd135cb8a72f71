/*
 * Shows the signed-in user's gold exchange orders as a paged list that the user can filter by
 * order state. Every request goes through getExchangeRecord with a page number. The shared
 * isRefresh flag is set just before each call. It tells the response listener whether to replace
 * the list and restart paging or to append and advance pageIndex, and it tells onFinish which pull
 * animation to end. Pull-down, a choice in the state popup and an "exchange" broadcast all reload
 * page 1, while pull-up loads page pageIndex. Tapping a row hands that record to
 * ExchangeRecordDetailActivity.
 */
package com.mz.chamberlain.mall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.god.ldsjar.viewutils.CustomLoadingDialog;
import com.god.pullview.AbPullToRefreshView;
import com.mz.chamberlain.R;
import com.mz.chamberlain.activity.BaseActivity;
import com.mz.chamberlain.adapter.GoldExchangeRecordAdapter;
import com.mz.chamberlain.adapter.GroupAdapter;
import com.mz.chamberlain.bean.GoldExchangeRecordBean;
import com.mz.chamberlain.http.HttpCodes;
import com.mz.chamberlain.http.HttpUrls;
import com.mz.chamberlain.utils.AppUtils;
import com.mz.chamberlain.utils.DBHelper;
import com.mz.chamberlain.utils.DESMD5Utils;
import com.mz.chamberlain.utils.ShareUtils;
import com.mz.chamberlain.views.TitleActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExchangeRecordActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener{

	/**
	 * When true, the next successful response replaces dataList; when false, it is appended.
	 * onFinish also reads this flag.
	 */
	private boolean isRefresh = true;
	/**
	 * The next page a footer load asks for. Page 1 is always requested directly, so after it
	 * succeeds this is 2, and each successful append raises it by one. Example: the first load
	 * fetches page 1, pull-up asks for page 2, and success moves this to 3. A failed request
	 * leaves it unchanged, so the same page is asked for again.
	 */
	private int pageIndex = 2;
	private String pageSize = "10";
	private TextView dateTextview;
	private ListView listview_transaction;
	private GoldExchangeRecordAdapter adapter;
	private List<GoldExchangeRecordBean.GoldExchangeRecord>dataList;
	/**
	 * Sent as order.state. "0" is the unfiltered value, and the popup's choice changes it.
	 */
	private String tradeType = "0";
	private TextView stateTextview;
	private PopupWindow popupWindow;
	private List<String> groups;
	private ListView lv_group;
	/**
	 * The popup's content view, inflated only once, on the first tap.
	 */
	private View view;
	private AbPullToRefreshView pullView;
	@Override
	protected int loadLayout() {
		return R.layout.activity_transaction_records_list;
	}

	@Override
	protected void findView() {
		title = (TitleActivity) findViewById(R.id.transaction_record_title);
		dateTextview = (TextView) findViewById(R.id.record_date_textview);
		listview_transaction = (ListView) findViewById(R.id.listView_transation_records);
		pullView = (AbPullToRefreshView) findViewById(R.id.transaction_record_pullview);
		stateTextview = (TextView) findViewById(R.id.transaction_record_state);
	}

	@Override
	protected void regListener() {
		title.setBackClick(this);
		listview_transaction.setOnItemClickListener(this);
		pullView.setOnHeaderRefreshListener(this);
		pullView.setOnFooterLoadListener(this);
		stateTextview.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		title.setTitle(R.string.exchang_record);
		dateTextview.setText(R.string.exchange_date);
		Log.v("user.id", queryUserId());
		// The adapter holds this same list instance, so responses change it in place and then call
		// notifyDataSetChanged.
		dataList = new ArrayList<GoldExchangeRecordBean.GoldExchangeRecord>();
		adapter = new GoldExchangeRecordAdapter(mContext, dataList);
		listview_transaction.setAdapter(adapter);
		getExchangeRecord(1, pageSize,queryUserId());
		// This receiver is unregistered in onDestroy.
		registerBoradcastReceiver();
	}

	@Override
	protected void reqServer() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_imageview :
			finish();
			break;
		case R.id.transaction_record_state:
			showPopupWindow(v, getItems());
			break;
		}
	}
	
	/**
	 * The popup's click handler compares these labels by text, so a label renamed here no longer
	 * changes tradeType unless the handler is changed to match.
	 */
	private List<String> getItems(){
		List<String> groups = new ArrayList<String>();
		groups.add("显示全部");
		groups.add("成功");
		groups.add("失败");
		groups.add("处理中");
		groups.add("已发货");
		groups.add("已收货");
		return groups;
	}
	
	private void showPopupWindow(View parent,final List<String> groups) {
		// The popup and its list are built only on the first tap, at half the screen width and
		// half the screen height. Later taps reuse them, with the groups of that first call.
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.group_list, null);
			lv_group = (ListView) view.findViewById(R.id.lvGroup);
			GroupAdapter groupAdapter = new GroupAdapter(this,groups);
			lv_group.setAdapter(groupAdapter);
			int[] dispaly = AppUtils.getScreenDispaly(mContext);
			popupWindow = new PopupWindow(view, dispaly[0]/2, dispaly[1]/2);
			popupWindow.setOnDismissListener(undimWindow);
		}

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);// 透明背景，默认是黑色不透明背景
		popupWindow.setBackgroundDrawable(cd);

		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		// Dims the activity behind the popup. Alpha goes back to 1 when it is dismissed.
		lp.alpha = 0.4f;
		this.getWindow().setAttributes(lp);

		// Shown below the state text view, offset 8 pixels down.
		popupWindow.showAsDropDown(parent, 0, 8);

		// A new click listener is set on every show and replaces the previous one.
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView,
					int position, long id) {
				// The labels map to state codes: 显示全部 0, 成功 1, 失败 2, 处理中 3, 已发货 4, 已收货 5. A label
				// that matches none of these leaves tradeType as it was.
				if(groups.get(position).equals("显示全部")){
					tradeType = "0";
				}
				if(groups.get(position).equals("成功")){
					tradeType = "1";
				}
				if(groups.get(position).equals("失败")){
					tradeType = "2";
				}
				if(groups.get(position).equals("处理中")){
					tradeType = "3";
				}
				if(groups.get(position).equals("已发货")){
					tradeType = "4";
				}
				if(groups.get(position).equals("已收货")){
					tradeType = "5";
				}
				
				// A filter change restarts from page 1 and replaces the list.
				isRefresh = true;
				getExchangeRecord(1, pageSize,queryUserId());
				if (popupWindow != null) {
					popupWindow.dismiss();
					// Undoes the 0.4 dimming that showPopupWindow applied.
					WindowManager.LayoutParams lp = getWindow().getAttributes();
					lp.alpha = 1f;
					getWindow().setAttributes(lp);
				}
			}
		});
	}
	
	
	/**
	 * Resolves the user id from the stored user name through the local database. It creates a new
	 * DBHelper on every call, and getExchangeRecord calls it up to three times.
	 */
	private String queryUserId(){
		String phoneNumber = ShareUtils.getUserName(mContext);
		DBHelper dbHelper = new DBHelper(mContext);
		String userId = dbHelper.queryUID(phoneNumber);
		return userId;
	}
	
	/**
	 * Posts one page request when a non-empty user id is found; otherwise it shows a not-logged-in
	 * toast. The signed map and the posted params carry the same four field names. The map takes
	 * the user id from queryUserId, while params take the userId argument, and every caller here
	 * passes queryUserId().
	 */
	private void getExchangeRecord(int pageNum,String numPerPage, String userId){
		if(queryUserId() != null && !queryUserId().equals("")){
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("pageNum", pageNum+"");
			map.put("numPerPage", numPerPage);
			map.put("order.userId", queryUserId());
			map.put("order.state", tradeType);
			String sign = DESMD5Utils.dsigndispost(map);
			AbRequestParams params = new AbRequestParams();
	        params.put("pageNum", pageNum+"");
	        params.put("numPerPage", numPerPage);
	        params.put("order.userId",userId);
	        params.put("order.state",tradeType);
	        params.put("sign",sign);
	        // The reply is handled by a new ExchangeRecordResponseListener for each request.
	        mAbHttpUtil.post(HttpUrls.GOLDEXCHANGERECORD, HttpCodes.GOLDEXCHANGERECORDCODE, params, new ExchangeRecordResponseListener());
		}else{
			showToast("您还没有登录");
		}
	}
	
	class ExchangeRecordResponseListener extends  AbStringHttpResponseListener{

		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
			Log.v("!!!兑换记录", content);
			GoldExchangeRecordBean bean = GoldExchangeRecordBean.parser(content);
			// Records are added only when parsing returns a bean whose message code is "0".
			// Otherwise the list and pageIndex stay unchanged and no toast is shown.
			if( bean != null && bean.getMsg().getCode().equals("0")){
				// isRefresh, set before each request, decides whether this result replaces or
				// appends.
				if (isRefresh) {
					dataList.clear();
					// After page 1 replaces the list, the next footer load asks for page 2.
					pageIndex = 2;
				} else {
					pageIndex++;
				}
				dataList.addAll(bean.getData().getList());
				Log.i("@@@", new StringBuilder().append(dataList.size()).toString());
				adapter.notifyDataSetChanged();
			}
			
		}

		@Override
		public void onStart(int resultCode) {
			// A loading dialog is shown for each request and removed in onFinish.
			CustomLoadingDialog.showDialog(mContext);
		}

		@Override
		public void onFailure(int statusCode, int resultCode, String content,
				Throwable error) {
			showToast(R.string.get_data_fail);
		}

		@Override
		public void onFinish(int resultCode) {
			CustomLoadingDialog.removeDialog();
			// isRefresh still holds the value set for this request, so the indicator of the
			// gesture that started it is closed.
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
		// position indexes dataList directly. The record goes out as the Serializable extra
		// "gold", which ExchangeRecordDetailActivity reads back.
		GoldExchangeRecordBean.GoldExchangeRecord gold = dataList.get(position);
		Intent intent = new Intent(mContext, ExchangeRecordDetailActivity.class);
		intent.putExtra("gold", gold);
		startActivity(intent);
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// A footer load appends page pageIndex to the current list.
		isRefresh = false;
		getExchangeRecord(pageIndex, pageSize,queryUserId());
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		isRefresh = true;
		getExchangeRecord(1,pageSize,queryUserId());
	}
	
	/**
	 * ExchangeRecordDetailActivity broadcasts this same action after the user confirms receipt.
	 */
	private final String ACTION_NAME = "exchange";
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ACTION_NAME)) {
				// 收到状态变更广播时刷新列表
				String isReceive = intent.getStringExtra("isReceive");
				// Only isReceive values "1" and "3" trigger a page-1 reload. The detail screen
				// sends "1" after a confirmed receipt.
				if("1".equals(isReceive)||"3".equals(isReceive)){
					isRefresh = true;
					getExchangeRecord(1, pageSize,queryUserId());
				}
			}
		}
	};

	public void registerBoradcastReceiver() {
		// 注册广播
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_NAME);
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call made from loadData.
		unregisterReceiver(mBroadcastReceiver);
	}
	
}
