/*
 * Shows a paged list of gold insurance products, with pull-down to reload page 1 and pull-up to
 * append the next page. loadData sets the title texts, builds dataList and its adapter and
 * requests page 1. getInsuranceList signs and posts the paging parameters.
 * GoldInsuranceResponseListener merges each successful page into dataList and notifies the
 * adapter. The back control finishes the activity. The record link and item taps open their
 * screens only when a user name is stored, and otherwise open login.
 */
package com.mz.chamberlain.financial;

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
import com.mz.chamberlain.adapter.GoldInsuranceAdapter;
import com.mz.chamberlain.bean.GoldInsuranceBean;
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
public class GoldInsuranceActivity extends BaseActivity 
								implements View.OnClickListener,AdapterView.OnItemClickListener,AbPullToRefreshView.OnFooterLoadListener,AbPullToRefreshView.OnHeaderRefreshListener{

	private AbPullToRefreshView pullview;
	private ListView goldInsuranceListview;
	private GoldInsuranceAdapter adapter;
	private List<GoldInsuranceBean.GoldInsurance> dataList;
	/**
	 * Set by onHeaderRefresh and onFooterLoad just before each request. The response listener
	 * reads it when its callbacks run, not when the request was sent, to choose between replacing
	 * and appending and to pick the indicator to close.
	 */
	private boolean isRefresh = true;
	/**
	 * Next page for a pull-up. It is 2 after the first page 1 or after any successful refresh, and
	 * goes up by one after each successful append. It stays unchanged on failure, so the same page
	 * is requested again.
	 */
	private int pageIndex = 2;
	private String pageSize = "10";
	private Intent loginIntent;
	
	@Override
	protected int loadLayout() {
		return R.layout.activity_gold_insurance;
	}

	@Override
	protected void findView() {
		title = (TitleActivity) findViewById(R.id.gold_insurance_title);
		pullview = (AbPullToRefreshView) findViewById(R.id.gold_insurance_pullview);
		goldInsuranceListview = (ListView) findViewById(R.id.gold_insurance_listview);
	}

	@Override
	protected void regListener() {
		title.setBackClick(this);
		title.setRightClick(this);
		pullview.setOnHeaderRefreshListener(this);
		pullview.setOnFooterLoadListener(this);
		goldInsuranceListview.setOnItemClickListener(this);
	}

	@Override
	protected void loadData() {
		title.setTitle(R.string.jin_baoxian);
		title.setRightText(R.string.transaction_record);
		loginIntent = new Intent(mContext,LoginActivity.class);
		dataList = new ArrayList<GoldInsuranceBean.GoldInsurance>();
		adapter = new GoldInsuranceAdapter(mContext,dataList);
		goldInsuranceListview.setAdapter(adapter);
		getInsuranceList(1);
	}

	@Override
	protected void reqServer() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_imageview://返回
			finish();
			break;
		case R.id.title_right_textview://交易记录
			if (ShareUtils.getUserName(mContext).isEmpty()) {
				startActivity(loginIntent);
			} else {
				Intent intent = new Intent(mContext, JinBaoXianRecordActivity.class);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (ShareUtils.getUserName(mContext).isEmpty()) {
			startActivity(loginIntent);
		} else {
			// The position indexes dataList directly, the same list the adapter was built on.
			GoldInsuranceBean.GoldInsurance gold = dataList.get(position);
			Intent intent = new Intent(mContext, GoldInsuranceDetailActivity.class);
			intent.putExtra("gold", gold);
			startActivity(intent);
		}
		
	}
	
	private void getInsuranceList(int pageNum) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pageNum",pageNum + "");
		map.put("numPerPage",pageSize);
		// The signature covers exactly the pageNum and numPerPage pairs that are also posted
		// below. Adding or changing a posted value needs the same change in this map.
		String sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("pageNum", pageNum + "");
		params.put("numPerPage", pageSize);
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.GOLDINSURELIST, HttpCodes.GOLDINSURANCELISTCODE,params,
				new GoldInsuranceResponseListener());

	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		isRefresh = true;
		getInsuranceList(1);
		
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		isRefresh = false;
		getInsuranceList(pageIndex);
		
	}
	
	class GoldInsuranceResponseListener extends AbStringHttpResponseListener{
		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
			Log.v("金保险", content);
			GoldInsuranceBean data = GoldInsuranceBean.parser(content);
			// A null parse result or any code other than "0" leaves dataList and pageIndex
			// unchanged.
			if (data != null && data.getMsg().getCode().equals("0")) {
				if (isRefresh) {
					dataList.clear();
					pageIndex = 2;
				} else {
					pageIndex++;
				}
				// After a refresh the list holds only this page; after a footer load this page is
				// added behind the earlier rows.
				dataList.addAll(data.getData().getList());
				Log.i("@@@", dataList.size() + "");
				adapter.notifyDataSetChanged();
			} 
				
		}
		
		@Override
		public void onStart(int resultCode) {
			CustomLoadingDialog.showDialog(mContext);
		}
		
		@Override
		public void onFailure(int statusCode, int resultCode, String content,
				Throwable error) {
			// Only a toast is shown, so the list and pageIndex stay as they were.
			showToast(R.string.get_data_fail);
		}
		
		@Override
		public void onFinish(int resultCode) {
			CustomLoadingDialog.removeDialog();
			if (isRefresh) {
				pullview.onHeaderRefreshFinish();
			} else {
				pullview.onFooterLoadFinish();
			}
		}
		
	}
}
