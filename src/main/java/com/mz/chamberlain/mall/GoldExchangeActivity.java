/*
 * Shows a paged grid of gold exchange products loaded from the server, with pull-down to reload
 * the first page and pull-up to append the next one. loadData creates the list and adapter once
 * and requests page 1. The header and footer callbacks set isRefresh before calling
 * getGoldExchangeList, and the shared response listener reads that flag to decide whether to
 * replace or append results and which pull indicator to close. Tapping an item or the
 * transaction-record text opens a detail or record screen, or the login screen when the stored
 * user name is empty.
 */
package com.mz.chamberlain.mall;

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
import com.mz.chamberlain.activity.BaseActivity;
import com.mz.chamberlain.adapter.GoldExchangeAdapter;
import com.mz.chamberlain.bean.GoldExchangeBean;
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
public class GoldExchangeActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		AbPullToRefreshView.OnFooterLoadListener,
		AbPullToRefreshView.OnHeaderRefreshListener {
	private GridView goldExchangeGridView;
	private List<GoldExchangeBean.GoldExchangeList> goldList;
	private GoldExchangeAdapter adapter;
	private Intent loginIntent;
	/**
	 * Set by the pull callbacks before each request and read by the response listener: true means
	 * the next success replaces the list, false means it appends to it.
	 */
	private boolean isRefresh = true;
	/**
	 * Next page number to request on pull-up. It starts at 2 because loadData fetches page 1; a
	 * successful refresh resets it to 2 and a successful append increments it, so after pages 1
	 * and 2 have loaded it is 3.
	 */
	private int pageIndex = 2;
	/**
	 * Sent as numPerPage, and kept as a string because it goes straight into the request
	 * parameters.
	 */
	private String pageSize = "10";
	private AbPullToRefreshView pullView;

	@Override
	protected int loadLayout() {
		return R.layout.activity_gold_exchange_list;
	}

	@Override
	protected void findView() {
		title = (TitleActivity) findViewById(R.id.gold_exchange_title);
		goldExchangeGridView = (GridView) findViewById(R.id.gold_exchange_gridview);
		pullView = (AbPullToRefreshView) findViewById(R.id.gold_exchange_pullview);
	}

	@Override
	protected void regListener() {
		title.setBackClick(this);
		title.setRightClick(this);
		pullView.setOnHeaderRefreshListener(this);
		pullView.setOnFooterLoadListener(this);
		goldExchangeGridView.setOnItemClickListener(this);
	}

	@Override
	protected void loadData() {
		title.setTitle(R.string.gold_exchange);
		title.setRightText(R.string.transaction_record);
		// Built once here and reused by both click handlers whenever the stored user name is
		// empty.
		loginIntent = new Intent(mContext, LoginActivity.class);
		goldList = new ArrayList<GoldExchangeBean.GoldExchangeList>();
		adapter = new GoldExchangeAdapter(goldList, mContext);
		goldExchangeGridView.setAdapter(adapter);
		// isRefresh starts true, so this first response clears the still-empty list and leaves
		// pageIndex at 2.
		getGoldExchangeList(1);
	}

	@Override
	protected void reqServer() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_imageview:// 返回界面
			finish();
			break;
		case R.id.title_right_textview:// 交易记录
			// An empty stored user name is treated as logged out.
			if (ShareUtils.getUserName(mContext).isEmpty()) {
				startActivity(loginIntent);
			} else {
				Intent intent = new Intent(mContext,
						ExchangeRecordActivity.class);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 获取黄金兑换列表
	 */
	private void getGoldExchangeList(int pageIndex) {
		// The parameter shadows the pageIndex field, so the page sent is the one passed in. The
		// same two values go into the map that is signed and into the request, which then carries
		// the signature as a third parameter.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pageNum", pageIndex + "");
		map.put("numPerPage", pageSize);
		String sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("pageNum", pageIndex + "");
		params.put("numPerPage", pageSize);
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.GOLDEXCHANGELIST, HttpCodes.GOLDEXCHANGELISTCODE, params,
				new GoldExchangeResponseListener());
	}

	/**
	 * 请求返回
	 * 
	 */
	class GoldExchangeResponseListener extends AbStringHttpResponseListener {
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
		public void onSuccess(int statusCode, int resultCode, String content) {
			Log.v("!!!黄金兑换", content);
			GoldExchangeBean bean = GoldExchangeBean.parser(content);
			// A null parse result or a non-zero code leaves the list and pageIndex unchanged, so
			// the next pull-up asks for the same page again.
			if (bean != null) {
				if (bean.getMsg().getCode().equals("0")) {
					if (isRefresh) {
						goldList.clear();
						pageIndex = 2;
					} else {
						// Incremented even when the returned page is empty.
						pageIndex++;
					}
					Log.i("@@@", goldList.size() + "");
					goldList.addAll(bean.getData().getList());
					adapter.notifyDataSetChanged();

				}
			}
		}

		@Override
		public void onFinish(int resultCode) {
			CustomLoadingDialog.removeDialog();
			// Closes the indicator matching the mode set by the callback that started this
			// request, after either success or failure.
			if (isRefresh) {
				pullView.onHeaderRefreshFinish();
			} else {
				pullView.onFooterLoadFinish();
			}
		}

	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		isRefresh = true;
		getGoldExchangeList(1);
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		isRefresh = false;
		getGoldExchangeList(pageIndex);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (ShareUtils.getUserName(mContext).isEmpty()) {
			startActivity(loginIntent);
		} else {
			// position indexes goldList directly because the adapter was built on that same list.
			GoldExchangeBean.GoldExchangeList gold = goldList.get(position);
			Intent intent = new Intent(mContext, GoldExchangeDetailActivity.class);
			// Passed as a Serializable extra that GoldExchangeDetailActivity reads back under the
			// key gold.
			intent.putExtra("gold", gold);
			startActivity(intent);
		}

	}
}
