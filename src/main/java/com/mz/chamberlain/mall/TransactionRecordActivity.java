/*
 * Shows the user's trade records as a paged list that can be pulled to refresh or to load more. A
 * popup filters the list by state, and a broadcast reloads it. Every fetch goes through
 * getTransactionRecord, which signs the page number, page size, user id and the current tradeType
 * filter. The shared flag isRefresh tells the response listener whether to replace or append rows
 * and which pull indicator to close. pageIndex tracks the next page to load. A "isRedem" broadcast
 * whose extra is "1" reloads page 1. The receiver is registered in loadData and removed in
 * onDestroy.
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
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.god.ldsjar.viewutils.CustomLoadingDialog;
import com.god.pullview.AbPullToRefreshView;
import com.god.pullview.AbPullToRefreshView.OnFooterLoadListener;
import com.god.pullview.AbPullToRefreshView.OnHeaderRefreshListener;
import com.mz.chamberlain.R;
import com.mz.chamberlain.activity.BaseActivity;
import com.mz.chamberlain.adapter.GroupAdapter;
import com.mz.chamberlain.adapter.TransactionRecordAdapter;
import com.mz.chamberlain.bean.TradeRecordBean;
import com.mz.chamberlain.bean.TradeRecordBean.TradeRecord;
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

/**
 * 交易记录界面
 */
public class TransactionRecordActivity extends BaseActivity implements OnItemClickListener, OnClickListener,
		OnFooterLoadListener, OnHeaderRefreshListener {

	private ListView listview_transaction;
	private TransactionRecordAdapter adapter;
	private List<TradeRecord> dataList;
	private AbPullToRefreshView pullView;
	/**
	 * true: the next response replaces the list and closes the header indicator; false: it appends
	 * and closes the footer indicator.
	 */
	private boolean isRefresh = true;
	/**
	 * Next page for a footer load. It starts at 2 because loadData fetches page 1. Example:
	 * refresh loads page 1 and sets it to 2; a footer load asks for page 2 and, on success, moves
	 * it to 3.
	 */
	private int pageIndex = 2;
	private String pageSize = "10";
	private PopupWindow popupWindow;
	private List<String> groups;// 下拉框显示内容
	private ListView lv_group;
	private View view;
	private TextView numberTextView, stateTextview;
	private final String ACTION_NAME = "isRedem";
	/**
	 * State filter sent as data.state: "0" all, "1" held, "2" expired, matching the popup labels.
	 * It persists across refreshes and page loads.
	 */
	private String tradeType = "0";

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes dataList directly, because the adapter is built on that same list.
		TradeRecord trade = dataList.get(position);
		Intent intent = new Intent(mContext, TransactionDetailActivity.class);
		intent.putExtra("trade", trade);
		startActivity(intent);

	}

	@Override
	protected int loadLayout() {
		return R.layout.activity_transaction_records_list;
	}

	@Override
	protected void findView() {
		title = (TitleActivity) findViewById(R.id.transaction_record_title);
		listview_transaction = (ListView) findViewById(R.id.listView_transation_records);
		pullView = (AbPullToRefreshView) findViewById(R.id.transaction_record_pullview);
		numberTextView = (TextView) findViewById(R.id.transaction_record_number);
		stateTextview = (TextView) findViewById(R.id.record_date_textview);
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
		title.setTitle("定期黄金交易记录");
		numberTextView.setText(R.string.numberofg);
		dataList = new ArrayList<TradeRecord>();
		adapter = new TransactionRecordAdapter(mContext, dataList);
		listview_transaction.setAdapter(adapter);
		// isRefresh starts true, so this first response replaces the empty list and closes the
		// header indicator.
		getTransactionRecord(1, pageSize, queryUserId());
		registerBoradcastReceiver();
	}

	private List<String> getItems() {
		List<String> groups = new ArrayList<String>();
		groups.add("显示全部");
		groups.add("持有中");
		groups.add("已到期");
		return groups;
	}

	private void showPopupWindow(View parent, final List<String> groups) {
		// The popup and its list are built only once and then reused; width and height are half
		// the screen's.
		if (popupWindow == null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.group_list, null);
			lv_group = (ListView) view.findViewById(R.id.lvGroup);
			GroupAdapter groupAdapter = new GroupAdapter(this, groups);
			lv_group.setAdapter(groupAdapter);

			int[] dispaly = AppUtils.getScreenDispaly(mContext);
			popupWindow = new PopupWindow(view, dispaly[0] / 2, dispaly[1] / 2);
			popupWindow.setOnDismissListener(undimWindow);
		}

		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);

		// 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
		popupWindow.setBackgroundDrawable(cd);
		/**
		 * 在这里可以实现背景半透明化
		 */
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Dims the activity window behind the popup; its dismissal restores alpha to 1.
		lp.alpha = 0.4f;
		getWindow().setAttributes(lp);

		// 显示PopupWindow
		popupWindow.showAsDropDown(parent, 0, 8);

		// The listener is set again on each show. It maps the tapped label to tradeType by exact
		// string match, then reloads page 1 with the new filter.
		lv_group.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

				if (groups.get(position).equals("显示全部")) {
					tradeType = "0";
				} else if (groups.get(position).equals("持有中")) {
					tradeType = "1";
				} else if (groups.get(position).equals("已到期")) {
					tradeType = "2";
				}
				// 重新加载第一页，替换当前列表
				isRefresh = true;
				getTransactionRecord(1, pageSize, queryUserId());

				// 关闭PopupWindow
				if (popupWindow != null) {
					/**
					 * 这里有一个关闭PopupWindow的窗口就背景恢复为原来的颜色
					 */
					popupWindow.dismiss();
					WindowManager.LayoutParams lp = getWindow().getAttributes();
					lp.alpha = 1f;
					getWindow().setAttributes(lp);
				}
			}
		});
	}

	@Override
	protected void reqServer() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.record_date_textview:
			showPopupWindow(v, getItems());
			break;
		case R.id.title_back_imageview:
			finish();
			break;
		}

	}

	/**
	 * 获取userId
	 */
	private String queryUserId() {
		// Reads the stored user name, then looks up the user id in the local database; it runs
		// again for every request.
		String phoneNumber = ShareUtils.getUserName(mContext);
		DBHelper dbHelper = new DBHelper(mContext);
		String userId = dbHelper.queryUID(new String[] { phoneNumber });
		return userId;
	}

	private void getTransactionRecord(int pageNum, String numPerPage, String userId) {
		// 生成签名
		HashMap<String, String> map = new HashMap<String, String>();
		// The signed map takes data.userId from queryUserId(), while the params use the argument;
		// every caller passes queryUserId(), so both carry the same value.
		map.put("pageNum", pageNum + "");
		map.put("numPerPage", numPerPage);
		map.put("data.userId", queryUserId());
		map.put("data.state", tradeType);

		String sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("pageNum", pageNum + "");
		params.put("numPerPage", numPerPage);
		params.put("data.userId", userId);
		params.put("data.state", tradeType);
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.TRANSACTIONRECORD, HttpCodes.TRANSACTIONROCORDCODE, params, new TransactionRecordResponseListener());
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		isRefresh = true;
		getTransactionRecord(1, pageSize, queryUserId());

	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// pageIndex advances only on a successful response, so a failed load asks for the same
		// page next time.
		isRefresh = false;
		getTransactionRecord(pageIndex, pageSize, queryUserId());

	}

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_NAME);
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	// 定义广播
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Reloads only when the "isRedem" extra is the string "1"; any other value, or no
			// extra, leaves the list as it is.
			if (action.equals(ACTION_NAME)) {
				String isRedem = intent.getStringExtra("isRedem");
				if ("1".equals(isRedem)) {
					isRefresh = true;
					getTransactionRecord(1, pageSize, queryUserId());
				}

			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made in loadData.
		unregisterReceiver(mBroadcastReceiver);
	}

	class TransactionRecordResponseListener extends AbStringHttpResponseListener {

		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
			Log.v("定期黄金记录", content);
			TradeRecordBean bean = TradeRecordBean.parser(content);
			// A parse failure or a non-"0" code leaves the list and pageIndex unchanged and shows
			// no message.
			if (bean != null && bean.getMsg().getCode().equals("0")) {
				if (isRefresh) {
					dataList.clear();
					// Page 1 has just been loaded, so the next footer load asks for page 2.
					pageIndex = 2;
				} else {
					pageIndex++;
				}
				dataList.addAll(bean.getData().getDataList());
				Log.i("@@@", dataList.size() + "");
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onStart(int resultCode) {
			CustomLoadingDialog.showDialog(mContext);
		}

		@Override
		public void onFailure(int statusCode, int resultCode, String content, Throwable error) {
			showToast(R.string.get_data_fail);
		}

		@Override
		public void onFinish(int resultCode) {
			CustomLoadingDialog.removeDialog();
			// Closes the indicator matching the request type, based on isRefresh as it stands when
			// the request finishes.
			if (isRefresh) {
				pullView.onHeaderRefreshFinish();
			} else {
				pullView.onFooterLoadFinish();
			}
		}
	}
}
