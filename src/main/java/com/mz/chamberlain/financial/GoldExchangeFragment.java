/*
 * Shows a paged grid of gold exchange items from the server, with pull-down to reload page 1 and
 * pull-up to append the next page. loadData sets up the shared goldList and its adapter and
 * fetches page 1. onHiddenChanged, onHeaderRefresh and onFooterLoad all go through
 * getGoldExchangeList, which signs and posts the paging parameters. A successful response replaces
 * or extends goldList and moves pageIndex. Tapping an item opens its detail screen when a user
 * name is stored, and the login screen otherwise.
 */
package com.mz.chamberlain.financial;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.god.ldsjar.viewutils.CustomLoadingDialog;
import com.god.pullview.AbPullToRefreshView;
import com.mz.chamberlain.R;
import com.mz.chamberlain.activity.BaseFragment;
import com.mz.chamberlain.adapter.GoldExchangeAdapter;
import com.mz.chamberlain.bean.GoldExchangeBean;
import com.mz.chamberlain.http.HttpCodes;
import com.mz.chamberlain.http.HttpUrls;
import com.mz.chamberlain.mall.ExchangeRecordActivity;
import com.mz.chamberlain.mall.GoldExchangeDetailActivity;
import com.mz.chamberlain.more.LoginActivity;
import com.mz.chamberlain.utils.DESMD5Utils;
import com.mz.chamberlain.utils.ShareUtils;
import com.mz.chamberlain.views.TitleActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class GoldExchangeFragment extends BaseFragment 
								  implements View.OnClickListener,AdapterView.OnItemClickListener,AbPullToRefreshView.OnFooterLoadListener,AbPullToRefreshView.OnHeaderRefreshListener{
	private TitleActivity title;
	private GridView goldExchangeGridView;
	private AbPullToRefreshView pullView;
	private List<GoldExchangeBean.GoldExchangeList> goldList;
	private GoldExchangeAdapter adapter;
	/**
	 * Each request's listener keeps the value this had when the request was sent. It decides
	 * whether the list is replaced or appended, and which pull indicator to close.
	 */
	private boolean isRefresh = true;
	/**
	 * Next page for a footer load. It starts at 2 because page 1 comes from the first load, is
	 * reset to 2 after each successful refresh, and goes up by one after each successful append
	 * (2, then 3, then 4). A failed request leaves it unchanged, so the next pull-up asks for the
	 * same page again.
	 */
	private int pageIndex = 2;
	private String pageSize = "10";
	private Intent loginIntent;
	
	@Override
	protected int loadLayout() {
		return R.layout.activity_gold_exchange_list;
	}

	@Override
	protected void findView(View view) {
		title = (TitleActivity) view.findViewById(R.id.gold_exchange_title);
		goldExchangeGridView = (GridView) view.findViewById(R.id.gold_exchange_gridview);
		pullView = (AbPullToRefreshView) view.findViewById(R.id.gold_exchange_pullview);
	}

	@Override
	public void requestServer() {
		
	}

	@Override
	protected void regListener() {
		pullView.setOnHeaderRefreshListener(this);
		pullView.setOnFooterLoadListener(this);
		goldExchangeGridView.setOnItemClickListener(this);
	}

	@Override
	protected void loadData() {
		title.setVisibility(View.GONE);
		loginIntent = new Intent(mContext,LoginActivity.class);
		goldList = new ArrayList<GoldExchangeBean.GoldExchangeList>();
		adapter = new GoldExchangeAdapter(goldList, mContext);
		goldExchangeGridView.setAdapter(adapter);
		getGoldExchangeList(1);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Runs when the fragment is shown again after being hidden and reloads page 1 as a
		// refresh; hiding it does nothing.
		if (!hidden) {
			isRefresh = true;
			getGoldExchangeList(1);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_textview:// 交易记录
			if (ShareUtils.getUserName(mContext).isEmpty()) {
				startActivity(loginIntent);
			} else {
				Intent intent = new Intent(mContext, ExchangeRecordActivity.class);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 获取黄金列表
	 * @param pageIndex
	 */
	private void getGoldExchangeList(int pageIndex) {
		// The parameter hides the pageIndex field, so the page sent is whatever the caller passes:
		// 1 for refreshes, or the field's value for footer loads. The sign is computed over the
		// same two pairs that are posted, so both must be changed together.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pageNum",pageIndex + "");
		map.put("numPerPage",pageSize);
		String sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("pageNum", pageIndex + "");
		params.put("numPerPage", pageSize);
		params.put("sign", sign);
		// The listener is created here, so isRefresh must already be set before this method is
		// called.
		mAbHttpUtil.post(HttpUrls.GOLDEXCHANGELIST, HttpCodes.GOLDEXCHANGELISTCODE,params,
				new GoldExchangeResponseListener());

	}
	
	@Override//下拉刷新
		public void onHeaderRefresh(AbPullToRefreshView view) {
			isRefresh = true;
			getGoldExchangeList(1);
		}

	@Override // 上拉加载
	public void onFooterLoad(AbPullToRefreshView view) {
		isRefresh = false;
		getGoldExchangeList(pageIndex);
	}

	class GoldExchangeResponseListener extends AbStringHttpResponseListener{
		private final boolean refresh = isRefresh;

		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
			Log.v("!!!黄金兑换", content);
			GoldExchangeBean data = GoldExchangeBean.parser(content);
			// A null parse result or any code other than "0" leaves goldList and pageIndex
			// untouched.
			if (data != null && data.getMsg().getCode().equals("0")) {
				if (refresh) {
					goldList.clear();
					pageIndex = 2;
				} else {
					pageIndex++;
				}
				Log.i("@@@", goldList.size() + "");
				// The rows are added after the optional clear. A refresh therefore ends with only
				// this page, and a footer load keeps the earlier rows.
				goldList.addAll(data.getData().getList());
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
			// Nothing is cleared or advanced here, so the grid keeps its rows.
			showToast(R.string.get_data_fail);
		}
		
		@Override
		public void onFinish(int resultCode) {
			CustomLoadingDialog.removeDialog();
			// Closes the indicator for the kind of request this listener was made for.
			if (refresh) {
				pullView.onHeaderRefreshFinish();
			} else {
				pullView.onFooterLoadFinish();
			}
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// An empty stored user name counts as logged out, and the login screen is shown instead of
		// the item.
		if (ShareUtils.getUserName(mContext).isEmpty()) {
			startActivity(loginIntent);
		} else {
			GoldExchangeBean.GoldExchangeList gold = goldList.get(position);
			Intent intent = new Intent(mContext, GoldExchangeDetailActivity.class);
			intent.putExtra("gold", gold);
			startActivity(intent);
		}
		
	}

	

}
