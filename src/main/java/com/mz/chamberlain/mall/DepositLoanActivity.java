/*
 * Lists deposit-loan products in pages of ten, loading the first page on start. A header pull
 * refreshes page 1 and a footer pull loads the page held in pageIndex. Both set isRefresh first,
 * and the shared response listener reads that flag to decide whether to replace or append rows,
 * how to advance pageIndex, and which pull animation to stop. The title's right text and each list
 * row open the record or detail screen, or the login screen when no user name is stored.
 */
package com.mz.chamberlain.mall;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.mz.chamberlain.adapter.DepositLoanAdapter;
import com.mz.chamberlain.bean.DepositLoanBean;
import com.mz.chamberlain.http.HttpCodes;
import com.mz.chamberlain.http.HttpUrls;
import com.mz.chamberlain.more.LoginActivity;
import com.mz.chamberlain.utils.DESMD5Utils;
import com.mz.chamberlain.utils.ShareUtils;
import com.mz.chamberlain.views.TitleActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class DepositLoanActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, AbPullToRefreshView.OnFooterLoadListener,
		AbPullToRefreshView.OnHeaderRefreshListener{
	private DepositLoanAdapter adapter;
	private List<DepositLoanBean.DepositLoan> list;
	private ListView DepositLoanListView;
	private AbPullToRefreshView pullView;
	private Intent loginIntent;
	/**
	 * Starts true so that the first load from loadData is handled as a refresh.
	 */
	private boolean isRefresh = true;
	/**
	 * Next page number to request, where the first page is 1. For example, a refresh loads page 1
	 * and resets this to 2; a footer load then requests page 2 and, on success, moves it to 3.
	 */
	private int pageIndex = 2;
	private String pageSize = "10";
	
	@Override
	protected int loadLayout() {
		return R.layout.activity_depositloan;
	}
	
	@Override
	protected void findView() {
		title = (TitleActivity)findViewById(R.id.depositloan_title);
		pullView = (AbPullToRefreshView) findViewById(R.id.deposit_loan_pullview);
		DepositLoanListView = (ListView) findViewById(R.id.listview_depositloan);
	}
	
	@Override
	protected void regListener() {
		title.setBackClick(this);
		title.setRightClick(this);
		pullView.setOnHeaderRefreshListener(this);
		pullView.setOnFooterLoadListener(this);
		DepositLoanListView.setOnItemClickListener(this);
	}

	@Override
	protected void loadData() {
		title.setTitle("存金贷");
		title.setRightText("交易记录");
		loginIntent = new Intent(mContext,LoginActivity.class);
		
		list = new ArrayList<DepositLoanBean.DepositLoan>();
		adapter = new DepositLoanAdapter(mContext, list,
				DepositLoanListView);
		DepositLoanListView.setAdapter(adapter);
		
		getDepositLoanList(1);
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
			if (ShareUtils.getUserName(mContext).isEmpty()){
				startActivity(loginIntent);
			} else {
				Intent intent = new Intent(mContext, DepositLoanRecordActivity.class);
				startActivity(intent);
			}
			break;
		default:
			
			break;
		}
	}
	
	class DepositLoanResponseListener extends AbStringHttpResponseListener{

		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
				Log.v("!!!存金贷",content);
				// The result code is not checked here, and a non-zero message code leaves the list
				// unchanged with no message shown.
				DepositLoanBean bean = DepositLoanBean.parser(content);
				if(bean != null){
					if(bean.getMsg().getCode().equals("0")){
						if(isRefresh){
							list.clear();
							pageIndex = 2;
						}else{
							// This is only advanced after a successful response, so a failed
							// footer load retries the same page.
							pageIndex ++;
						}
						Log.i("@@@", list.size()+"");
						// Rows are appended after the clear above, so a refresh replaces the list
						// and a footer load extends it.
						list.addAll(bean.getData().getList());
						adapter.notifyDataSetChanged();
					}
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
			CustomLoadingDialog.removeDialog();
			// The flag still holds the mode of the request that just ended, so only the matching
			// pull animation is stopped.
			if(isRefresh){
				pullView.onHeaderRefreshFinish();
			}else{
				pullView.onFooterLoadFinish();
			}
		}
		
	}
	
	/**
	 * The parameter shadows the pageIndex field, so the page requested always comes from the
	 * caller. The map is used only to build the signature and holds the same values as the posted
	 * params, which add sign.
	 */
	private void getDepositLoanList(int pageIndex){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pageNum", pageIndex+ "");
		map.put("numPerPage", pageSize);
		String sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("pageNum", pageIndex+"");
		params.put("numPerPage", pageSize);
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.DEPOSITLOAN, HttpCodes.DEPOSITLOANCODE, params, new DepositLoanResponseListener());
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		isRefresh = true;
		getDepositLoanList(1);
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		isRefresh = false;
		getDepositLoanList(pageIndex);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (ShareUtils.getUserName(mContext).isEmpty()) {
			startActivity(loginIntent);
		} else {
			// The selected loan object is passed whole under "loan" for the detail screen to read.
			DepositLoanBean.DepositLoan loan = list.get(position);
			Intent intent = new Intent(mContext,DepositLoanDetailActivity.class);
			intent.putExtra("loan", loan);
			startActivity(intent);
		}
		
	}

}
