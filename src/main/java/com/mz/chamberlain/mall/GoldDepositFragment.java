/*
 * Shows a paged grid of gold deposit items fetched from the server by signed POST requests, and
 * lets the user open an item's detail screen or the record screen, sending them to login when no
 * user name is stored. loadData, pull-down refresh and reshowing the fragment all request page 1,
 * while pull-up requests the page held in pageIndex. The shared flag isRefresh is set before each
 * request and read by the response listener. It decides whether results replace or extend
 * goldList, how pageIndex moves, and which pull indicator is closed.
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
import com.mz.chamberlain.activity.BaseFragment;
import com.mz.chamberlain.adapter.GoldDepositAdapter;
import com.mz.chamberlain.bean.GoldDepositBean;
import com.mz.chamberlain.http.HttpCodes;
import com.mz.chamberlain.http.HttpUrls;
import com.mz.chamberlain.more.LoginActivity;
import com.mz.chamberlain.utils.DESMD5Utils;
import com.mz.chamberlain.utils.ShareUtils;
import com.mz.chamberlain.views.TitleActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Title:GoldDepositFragment.java
 * @Package com.mz.chamberlain.mall
 * @Description:免费戴列表界面
 */
@SuppressLint("NewApi")
public class GoldDepositFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener {

	private TitleActivity title; // 头部
	private GridView goldDepositGridView;
	private AbPullToRefreshView pullView; // 下滑
	private List<GoldDepositBean.GoldDeposit> goldList;
	/**
	 * Written just before every request and read later by the listener, so it must describe the
	 * request currently in flight.
	 */
	private boolean isRefresh = true;
	/**
	 * The next page a pull-up will ask for, not the page on screen; it starts at 2 because the
	 * first load fetches page 1, and it changes only on a successful response, so a failed pull-up
	 * retries the same page.
	 */
	private int pageIndex = 2; // 当前页数
	private String pageSize = "10"; // 每页显示多少数据	

	private GoldDepositAdapter adapter;
	private Intent loginIntent;

	@Override
	protected int loadLayout() {
		return R.layout.activity_gold_deposit_list;
	}

	@Override
	protected void findView(View view) {
		title = (TitleActivity) view.findViewById(R.id.gold_deposit_title);
		goldDepositGridView = (GridView) view.findViewById(R.id.gold_deposit_gridview);
		pullView = (AbPullToRefreshView) view.findViewById(R.id.gold_deposit_pullview);
	}

	@Override
	public void requestServer() {

	}

	@Override
	protected void regListener() {
		pullView.setOnHeaderRefreshListener(this);
		pullView.setOnFooterLoadListener(this);
		goldDepositGridView.setOnItemClickListener(this);
	}

	@Override
	protected void loadData() {
		title.setVisibility(View.GONE);
		loginIntent = new Intent(mContext, LoginActivity.class);
		goldList = new ArrayList<GoldDepositBean.GoldDeposit>();
		// The adapter gets the same list object that the listener clears and fills, which is why
		// notifyDataSetChanged alone redraws the grid.
		adapter = new GoldDepositAdapter(goldList,mContext);
		goldDepositGridView.setAdapter(adapter);
		getGoldDepositList(1);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Becoming visible again reloads from page 1, discarding any pages added by pull-up.
		if (!hidden) {
			isRefresh = true;
			getGoldDepositList(1);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.title_right_textview: // 记录

			// An empty stored user name leads to the login screen instead of the record screen.
			if (ShareUtils.getUserName(mContext).isEmpty()) {
				startActivity(loginIntent);
			} else {
				Intent intent = new Intent(mContext, GoldDepositRecordActivity.class);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * @Title:getGoldDepositList
	 * @Description:(请求免费戴列表)
	 * @param pageIndex
	 */
	private void getGoldDepositList(int pageIndex) {

		// The sign is computed over exactly the two paging fields that are sent, before sign
		// itself is added, so both maps must hold the same keys and values.
		HashMap<String, String> dictionary = new HashMap<String, String>();
		// This is the parameter, which shadows the pageIndex field.
		dictionary.put("pageNum", pageIndex + "");
		dictionary.put("numPerPage", pageSize);
		String sign = DESMD5Utils.dsigndispost(dictionary);
		AbRequestParams params = new AbRequestParams();
		params.put("pageNum", pageIndex + "");
		params.put("numPerPage", pageSize);
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.GOLDDEPOSIT, HttpCodes.GOLDDEPOSITCODE, params, new GoldDepositResponseListener());
	}

	class GoldDepositResponseListener extends AbStringHttpResponseListener {

		@Override
		public void onSuccess(int statusCode, int requestId, String content) {
			Log.v("!!!存金戴", content);

			GoldDepositBean bean = GoldDepositBean.parser(content);
			if (bean != null) {
				if (bean.getMsg().getCode().equals("0")) {
					// Example: the first load of page 1 leaves pageIndex at 2; a pull-up asks for
					// page 2 and on success moves it to 3, while a pull-down asks for page 1,
					// clears the list and resets it to 2.
					if (isRefresh == true) {
						goldList.clear();
						pageIndex = 2;
					} else {
						pageIndex = pageIndex + 1;
					}
					Log.i("@@@", goldList.size() + "");
					goldList.addAll(bean.getData().getList());
					adapter.notifyDataSetChanged();
				}
			}
			
		}

		@Override
		public void onStart(int requestId) {
			CustomLoadingDialog.showDialog(mContext);

		}

		@Override
		public void onFailure(int statusCode, int requestId, String content, Throwable error) {
			showToast(R.string.get_data_fail);
		}

		@Override
		public void onFinish(int resultId) {
			CustomLoadingDialog.removeDialog();
			// Runs after success or failure alike, so the loading dialog and the pull indicator
			// are always closed.
			if (isRefresh == true) {
				pullView.onHeaderRefreshFinish();
			} else {
				pullView.onFooterLoadFinish();
			}
		}
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		isRefresh = true;
		getGoldDepositList(1);
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		isRefresh = false;
		getGoldDepositList(pageIndex);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (ShareUtils.getUserName(mContext).isEmpty()) {
			startActivity(loginIntent);
		} else {
			// position indexes goldList directly because the grid draws that same list.
			GoldDepositBean.GoldDeposit gold = goldList.get(position);
			Intent intent = new Intent(mContext, GoldDepositDetailActivity.class);
			intent.putExtra("gold", gold);
			startActivity(intent);
		}
	}

}
