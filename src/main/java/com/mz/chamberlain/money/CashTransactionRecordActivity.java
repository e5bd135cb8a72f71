/*
 * Lists the user's cash transactions page by page, with pull-to-refresh and load-more.
 * getRecordList posts a signed page request. CashRecordResponseListener appends or replaces the
 * rows in beans, which the adapter displays, and advances pageIndex. The isRefresh flag, set
 * before each request, tells the listener which kind of request it is answering. loadData must
 * create dbHelper, beans and adapter before reqServer loads page 1.
 */
package com.mz.chamberlain.money;

import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.god.ldsjar.viewutils.CustomLoadingDialog;
import com.god.pullview.AbPullToRefreshView;
import com.mz.chamberlain.R;
import com.mz.chamberlain.activity.BaseActivity;
import com.mz.chamberlain.adapter.CashTransactionRecordAdapter;
import com.mz.chamberlain.bean.CashRecordBean;
import com.mz.chamberlain.http.HttpCodes;
import com.mz.chamberlain.http.HttpUrls;
import com.mz.chamberlain.utils.DBHelper;
import com.mz.chamberlain.utils.DESMD5Utils;
import com.mz.chamberlain.utils.ShareUtils;
import com.mz.chamberlain.views.TitleActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CashTransactionRecordActivity extends BaseActivity implements View.OnClickListener,AbPullToRefreshView.OnFooterLoadListener,AbPullToRefreshView.OnHeaderRefreshListener{
	
	/**
	 * Next page to request on load-more. The initial load and each refresh fetch page 1 and reset
	 * this to 2, and each successful load-more adds one.
	 */
	private int pageIndex = 2;
	private String pageSize = "10";
	/**
	 * Starts true so the first load from reqServer is handled as a refresh.
	 */
	private boolean isRefresh = true;
	private ListView listView;
	private List<CashRecordBean.CashRecordList> beans;
	private CashTransactionRecordAdapter adapter;
	private AbPullToRefreshView pullView;
	private DBHelper dbHelper;
	private String tag = "CashTransactionRecordActivity";
	
	@Override
	protected int loadLayout() {
		return R.layout.activity_cash_transaction_record;
	}

	@Override
	protected void findView() {
		title = (TitleActivity) findViewById(R.id.cash_record_title);
		pullView = (AbPullToRefreshView) findViewById(R.id.cash_record_pullview);
		listView = (ListView) findViewById(R.id.cash_record_listview);
	}

	@Override
	protected void regListener() {
		title.setTitle("现金交易记录");
		title.setBackClick(this);
		pullView.setOnHeaderRefreshListener(this);
		pullView.setOnFooterLoadListener(this);
	}

	@Override
	protected void loadData() {
		dbHelper = new DBHelper(mContext);
		beans = new ArrayList<CashRecordBean.CashRecordList>();
		adapter = new CashTransactionRecordAdapter(mContext, beans);
		listView.setAdapter(adapter);
	}

	@Override
	protected void reqServer() {
		getRecordList(1);
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		isRefresh = true;
		getRecordList(1);
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		isRefresh = false;
		// Example: after a refresh pageIndex is 2, so this asks for page 2 and on success it
		// becomes 3. A failed or non-zero-code response leaves it unchanged, so the next pull asks
		// for the same page again.
		getRecordList(pageIndex);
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
	

	//获得现金交易记录列表
	private void getRecordList(int pageIndex) {

		// The parameter shadows the pageIndex field, so the page requested is whatever the caller
		// passes.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pageNum", pageIndex+"");
		map.put("numPerPage", pageSize);
		// The sign is computed over this map, so it holds exactly the three values posted beside
		// it below.
		map.put("data.userId", dbHelper.queryUID(new String[]{ShareUtils.getUserName(mContext)}));
		String sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams mparames = new AbRequestParams();
		mparames.put("pageNum", pageIndex+"");
		mparames.put("data.userId", dbHelper.queryUID(new String[]{ShareUtils.getUserName(mContext)}));
		mparames.put("numPerPage", pageSize);
		mparames.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.CASHTRANSACTIONRECORD, HttpCodes.CASHTRANSACTIONRECORDRESULTCODE, mparames, new CashRecordResponseListener());
	}
	
	class CashRecordResponseListener extends AbStringHttpResponseListener{

		@Override
		public void onStart(int resultCode) {
			// The dialog is removed here and again in onFinish; no loading dialog is shown for
			// these requests.
			CustomLoadingDialog.removeDialog();
		}

		@Override
		public void onFailure(int statusCode, int resultCode, String content,
				Throwable error) {
			Log.i(tag, "onFailure");
			showToast(R.string.get_data_fail);
		}

		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
			Log.i(tag, content);
			switch (resultCode) {
			case HttpCodes.CASHTRANSACTIONRECORDRESULTCODE:
				CashRecordBean recordBean = CashRecordBean.parser(content);
				if (recordBean != null) {
					if (recordBean.getMsg().getCode().equals("0")) {
						// A refresh discards the current rows and restarts paging at 2; a
						// load-more keeps them and appends the new page.
						if (isRefresh) {
							pageIndex = 2;
							beans.clear();
						} else {
							pageIndex++;
						}
						beans.addAll(recordBean.getData().getList());
						adapter.notifyDataSetChanged();
					}else{
						showToast(recordBean.getMsg().getText());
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
			CustomLoadingDialog.removeDialog();
			// Ends the animation that matches the request type, after success and failure alike.
			if (isRefresh) {
				pullView.onHeaderRefreshFinish();
			} else {
				pullView.onFooterLoadFinish();
			}
		}
	}
}
