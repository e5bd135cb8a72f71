/*
 * Shows a paged grid of free-wear gold items fetched from the server, with pull-down refresh and
 * pull-up loading of further pages. loadData builds an empty list and adapter and requests page 1.
 * The header and footer callbacks set isRefresh and then request a page, and
 * GoldDepositResponseListener reads that same flag to decide whether to replace or append items
 * and which pull animation to stop. Taps on the title's right text or on an item open the login
 * screen when no user name is stored, otherwise the record or detail screen.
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
 * 免费戴首页
 */
@SuppressLint("NewApi")
public class GoldDepositActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		AbPullToRefreshView.OnFooterLoadListener,
		AbPullToRefreshView.OnHeaderRefreshListener {

	private GridView goldDepositGridView;
	private AbPullToRefreshView pullView;
	/**
	 * Backing list shared with the adapter; it is cleared and refilled in place, so the adapter
	 * keeps working on the same list object.
	 */
	private List<GoldDepositBean.GoldDeposit> goldList;
	private GoldDepositAdapter adapter;
	private Intent loginIntent;

	/**
	 * Set by the pull callbacks before each request and read by the response listener; it starts
	 * true, so the first load from loadData replaces the list and closes the header animation.
	 */
	private boolean isRefresh = true;
	/**
	 * Next page to request on a footer load. It starts at 2 because loadData fetches page 1; a
	 * successful refresh resets it to 2 and a successful footer load adds one, so after page 2
	 * arrives it becomes 3.
	 */
	private int pageIndex = 2;
	private String pageSize = "10";

	@SuppressLint("NewApi")
	@Override
	protected int loadLayout() {
		return R.layout.activity_gold_deposit_list;
	}

	@SuppressLint("NewApi")
	@Override
	protected void findView() {
		title = (TitleActivity) findViewById(R.id.gold_deposit_title);
		goldDepositGridView = (GridView) findViewById(R.id.gold_deposit_gridview);
		pullView = (AbPullToRefreshView) findViewById(R.id.gold_deposit_pullview);
	}

	@SuppressLint("NewApi")
	@Override
	protected void regListener() {
		title.setBackClick(this);
		title.setRightClick(this);
		pullView.setOnHeaderRefreshListener(this);
		pullView.setOnFooterLoadListener(this);
		goldDepositGridView.setOnItemClickListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	protected void loadData() {
		title.setTitle("免费戴");
		title.setRightText("交易记录");
		// Built once here and reused by both the title click and the item click whenever no user
		// name is stored.
		loginIntent = new Intent(mContext,LoginActivity.class);
		goldList = new ArrayList<>();
		adapter = new GoldDepositAdapter(goldList, mContext);
		goldDepositGridView.setAdapter(adapter);
		getGoldDepositList(1);
	}

	@SuppressLint("NewApi")
	@Override
	protected void reqServer() {

	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_imageview:
			finish();
			break;
		case R.id.title_right_textview:
			// An empty stored user name sends the user to login instead of the record screen.
			if(ShareUtils.getUserName(mContext).isEmpty()){
				startActivity(loginIntent);
				break;
			}
			Intent intent = new Intent(mContext, GoldDepositRecordActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * The parameter hides the pageIndex field, so this method never changes the field; only a
	 * successful response advances it.
	 */
	private void getGoldDepositList(int pageIndex) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pageNum", new StringBuilder(String.valueOf(pageIndex))
				.toString());
		map.put("numPerPage", pageSize);
		// The sign is computed over a map holding the same keys and values as the posted params,
		// so a parameter added to one must be added to the other.
		String sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("pageNum", new StringBuilder(String.valueOf(pageIndex))
				.toString());
		params.put("numPerPage", pageSize);
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.GOLDDEPOSIT, HttpCodes.GOLDDEPOSITCODE, params,
				new GoldDepositResponseListener());
	}

	class GoldDepositResponseListener extends AbStringHttpResponseListener {

		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
			Log.v("!!!存金戴", content);
			GoldDepositBean bean = GoldDepositBean.parser(content);
			// Only a parsed response with code "0" changes the list or the page counter; otherwise
			// pageIndex stays put, so the next footer load asks for the same page again.
			if (bean != null && bean.getMsg().getCode().equals("0")) {
				if (isRefresh) {
					goldList.clear();
					pageIndex = 2;
				} else {
					pageIndex++;
				}
				Log.i("@@@",new StringBuilder(String.valueOf(goldList.size()))
					.toString());
				goldList.addAll(bean.getData().getList());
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
			showToast(R.string.get_data_fail);
		}

		@Override
		public void onFinish(int resultCode) {
			CustomLoadingDialog.removeDialog();
			// The flag set before the request picks which pull animation to stop, and this runs
			// for both success and failure.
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
		getGoldDepositList(1);
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		isRefresh = false;
		getGoldDepositList(pageIndex);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(ShareUtils.getUserName(mContext).isEmpty()){
			startActivity(loginIntent);
			return;
		}
		// position indexes straight into goldList, the same list the adapter shows.
		GoldDepositBean.GoldDeposit gold = goldList.get(position);
		Intent intent = new Intent(mContext,GoldDepositDetailActivity.class);
		// The item crosses as a serializable extra under "gold", the key the detail screen reads.
		intent.putExtra("gold", gold);
		startActivity(intent);
	}
}
