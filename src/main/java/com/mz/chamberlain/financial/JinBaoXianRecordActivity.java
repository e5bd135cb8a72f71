/*
 * Shows the signed-in user's gold insurance transaction records in a pull-to-refresh list that is
 * loaded from the server one page at a time. The base activity hooks lay out the views, attach the
 * listeners and then load the first page. A header pull reloads page 1 and a footer pull asks for
 * pageIndex. getInsuranceRecord signs the query and posts it. The inner listener parses the reply
 * and either replaces or appends to dataList, which the adapter shows, depending on isRefresh.
 * Tapping a row opens the detail screen for that record.
 */
package com.mz.chamberlain.financial;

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
import com.mz.chamberlain.adapter.GoldInsuranceRecordAdapter;
import com.mz.chamberlain.bean.GoldInsuranceRecordBean;
import com.mz.chamberlain.http.HttpCodes;
import com.mz.chamberlain.http.HttpUrls;
import com.mz.chamberlain.utils.DBHelper;
import com.mz.chamberlain.utils.DESMD5Utils;
import com.mz.chamberlain.utils.ShareUtils;
import com.mz.chamberlain.views.TitleActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JinBaoXianRecordActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		AbPullToRefreshView.OnFooterLoadListener,
		AbPullToRefreshView.OnHeaderRefreshListener {

	private AbPullToRefreshView pullview;
	private ListView listview;
	private GoldInsuranceRecordAdapter adapter;
	private List<GoldInsuranceRecordBean.GoldInsuranceRecord> dataList;
	/**
	 * Set by whichever gesture started the request and read again when the reply arrives: true
	 * makes a successful reply replace the list, false makes it append. It starts true so that the
	 * first load from loadData clears the list.
	 */
	private boolean isRefresh = true;
	/**
	 * The next page a footer load will ask for, which is 2 because page 1 is the first one
	 * fetched. For example, the first load leaves it at 2, and a footer load then fetches page 2
	 * and raises it to 3 on success.
	 */
	private int pageIndex = 2;
	/**
	 * Kept as a String because it is put straight into the signed map and the request parameters.
	 */
	private String pageSize = "10";

	@Override
	protected int loadLayout() {
		return R.layout.activity_jinbaoxian_record;
	}

	@Override
	protected void findView() {
		title = (TitleActivity) findViewById(R.id.jinbaoxian_record_title);
		pullview = (AbPullToRefreshView) findViewById(R.id.jinbaoxian_record_pullview);
		listview = (ListView) findViewById(R.id.jinbaoxian_record_listview);
	}

	@Override
	protected void regListener() {
		title.setBackClick(this);
		pullview.setOnHeaderRefreshListener(this);
		pullview.setOnFooterLoadListener(this);
		listview.setOnItemClickListener(this);
	}

	@Override
	protected void loadData() {
		title.setTitle(R.string.transaction_record);
		dataList = new ArrayList<GoldInsuranceRecordBean.GoldInsuranceRecord>();
		adapter = new GoldInsuranceRecordAdapter(mContext, dataList);
		listview.setAdapter(adapter);
		getInsuranceRecord(1);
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

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position indexes dataList directly because the adapter was built on this same list
		// object.
		GoldInsuranceRecordBean.GoldInsuranceRecord _record = dataList.get(position);
		Intent intent = new Intent(mContext,
				GoldInsuranceRecordDetailActivity.class);
		// This putExtra overload needs the record type to be Serializable or Parcelable.
		intent.putExtra("record", _record);
		startActivity(intent);
	}

	private String queryUserId() {
		String _phone = ShareUtils.getUserName(mContext);
		DBHelper db = new DBHelper(mContext);
		// Looks up the user id stored in the local database for the saved user name.
		return db.queryUID(new String[] { _phone });
	}

	private void getInsuranceRecord(int pageNum) {
		HashMap<String, String> querymap = new HashMap<String, String>();
		querymap.put("pageNum", pageNum + "");
		querymap.put("numPerPage", pageSize);
		querymap.put("trade.userId", queryUserId());
		// The sign covers exactly the keys and values placed in querymap, so the params below must
		// carry the same three fields with the same values, or the signature and the request will
		// not match.
		String _sign = DESMD5Utils.dsigndispost(querymap);

		AbRequestParams params = new AbRequestParams();
		params.put("pageNum", pageNum + "");
		params.put("numPerPage", pageSize);
		params.put("trade.userId", queryUserId());
		params.put("sign", _sign);

		// The reply comes back through the listener, and the request code is passed to its
		// callbacks as resultCode.
		mAbHttpUtil.post(HttpUrls.GOLDINSURANCERECORD,
				HttpCodes.GOLDINSURANCERECORDCODE, params,
				new GoldInsuranceResponseListener());
	}

	/**
	 * 接收下拉刷新事件
	 */
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		isRefresh = true;
		getInsuranceRecord(1);
	}

	/**
	 * 接收加载更多事件
	 */
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		isRefresh = false;
		getInsuranceRecord(pageIndex);
	}

	/**
	 * 金保险记录交易记录
	 * 
	 */
	class GoldInsuranceResponseListener extends AbStringHttpResponseListener {

		@Override
		public void onStart(int resultCode) {
			CustomLoadingDialog.showDialog(mContext);
		}

		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
			Log.v("金保险记录", content);
			GoldInsuranceRecordBean bean = GoldInsuranceRecordBean
					.parser(content);
			// Any reply that does not parse or does not carry code "0" leaves both the list and
			// pageIndex as they were, so the next footer pull asks for the same page again.
			if (bean != null && bean.getMsg().getCode().equals("0")) {
				if (isRefresh) {
					dataList.clear();
					pageIndex = 2;
				} else {
					// pageIndex only moves forward after a page has arrived, so a failed load does
					// not skip a page.
					pageIndex++;
				}
				dataList.addAll(bean.getData().getList());
				Log.i("@@@", dataList.size() + "");
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onFailure(int statusCode, int resultCode, String content,
				Throwable error) {
			// A failure only shows a toast, and the rows already loaded stay on screen.
			showToast(R.string.get_data_fail);
		}

		@Override
		public void onFinish(int resultCode) {
			CustomLoadingDialog.removeDialog();
			// Closes the indicator that matches the gesture which started this request, so the
			// pull view does not stay stuck in its loading state.
			if (isRefresh) {
				pullview.onHeaderRefreshFinish();
			} else {
				pullview.onFooterLoadFinish();
			}
		}

	}

}
