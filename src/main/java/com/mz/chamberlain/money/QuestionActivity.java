/*
 * Shows a paged list of help questions for the type passed in the launching intent's "type" extra.
 * The first page is requested when the screen opens and on pull-down, and pageIndex is requested
 * on footer load. isRefresh, set before each request, tells the shared response listener whether
 * to replace or append the list and which pull indicator to stop. Only a successful response with
 * code "0" changes the list or pageIndex.
 */
package com.mz.chamberlain.money;

import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.god.ldsjar.viewutils.CustomLoadingDialog;
import com.god.pullview.AbPullToRefreshView;
import com.mz.chamberlain.R;
import com.mz.chamberlain.activity.BaseActivity;
import com.mz.chamberlain.adapter.QuestionAdapter;
import com.mz.chamberlain.bean.HelpBean;
import com.mz.chamberlain.http.HttpCodes;
import com.mz.chamberlain.http.HttpUrls;
import com.mz.chamberlain.utils.DESMD5Utils;
import com.mz.chamberlain.views.TitleActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 理财问题帮助 */
public class QuestionActivity extends BaseActivity implements View.OnClickListener,AbPullToRefreshView.OnFooterLoadListener,AbPullToRefreshView.OnHeaderRefreshListener {

	private TextView tipsTv;
	private ListView listView;
	private QuestionAdapter adapter;
	private List<HelpBean.HelpData> beans;
	private AbPullToRefreshView pullView;
	/**
	 * Shared between the request methods and the listener, so the last request started decides how
	 * the next response is applied.
	 */
	private boolean isRefresh = true;
	/**
	 * Kept as text because it is put straight into the map and the request parameters.
	 */
	private String pageSize = "10";
	private String type;
	/**
	 * Next page for footer load. After a refresh it is 2, and a successful footer load of page 2
	 * moves it to 3.
	 */
	private int pageIndex = 2;
	private String tag = "QuestionActivity";

	@Override
	protected int loadLayout() {
		return R.layout.activity_question;
	}

	@Override
	protected void findView() {
		tipsTv = (TextView)findViewById(R.id.question_tips_tv);
		title = (TitleActivity)findViewById(R.id.question_title);
		pullView = (AbPullToRefreshView)findViewById(R.id.question_pullview);
		listView = (ListView)findViewById(R.id.question_listview);
	}

	@Override
	protected void regListener() {
		this.title.setBackClick(this);
		pullView.setOnHeaderRefreshListener(this);
		pullView.setOnFooterLoadListener(this);
	}

	@Override
	protected void loadData() {
		title.setTitle(R.string.help);
		beans = new ArrayList<HelpBean.HelpData>();
		type = getIntent().getStringExtra("type");
		// The adapter shares the beans list, so clearing or adding to beans and calling
		// notifyDataSetChanged updates the rows.
		adapter = new QuestionAdapter(mContext, beans);
		listView.setAdapter(adapter);
	}

	@Override
	protected void reqServer() {
		// isRefresh starts true, so this first page replaces the empty list.
		getQuestionList(1,type);
	}
	
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		isRefresh = true;
		getQuestionList(1,type);
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		isRefresh = false;
		getQuestionList(pageIndex,type);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_imageview:
			finish();
			break;
		}
	}

	/** 获取帮助问题列表 */
	private void getQuestionList(int pageIndex ,String type){
		HashMap<String,String> map = new HashMap<String, String>();
		map.put("pageNum", ""+pageIndex);
		map.put("numPerPage", pageSize);
		map.put("data.type", type);
		String sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("pageNum", ""+pageIndex);
		params.put("numPerPage", pageSize);
		params.put("data.type", type);
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.MANAGEFINANCESQUESTION,HttpCodes.MANAGEFINANCESQUESTIONRESULTCODE, params, new QuestionResponseListener());
	}

	class QuestionResponseListener extends AbStringHttpResponseListener{
		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
			Log.i(tag, content);
			switch (resultCode) {

			case HttpCodes.MANAGEFINANCESQUESTIONRESULTCODE:
				HelpBean helpBean = HelpBean.parser(content);
				if( helpBean != null ){
					if( helpBean.getMsg().getCode().equals("0")){
						if( isRefresh ){
							beans.clear();
							// Reset only on success, so a failed refresh leaves the paging
							// position unchanged.
							pageIndex = 2;
						}else{
							// A failed footer load does not advance, so the next footer load asks
							// for the same page again.
							pageIndex++;
						}
						beans.addAll(helpBean.getData());
						adapter.notifyDataSetChanged();
					}
				}
				break;
			}
		}

		@Override
		public void onStart(int resultCode) {
			CustomLoadingDialog.showDialog(mContext);
		}

		@Override
		public void onFinish(int resultCode) {
			CustomLoadingDialog.removeDialog();
			// Stops the indicator that matches the kind of the last request started.
			if( isRefresh ){
				pullView.onHeaderRefreshFinish();
			}else{
				pullView.onFooterLoadFinish();
			}
		}

		@Override
		public void onFailure(int statusCode, int resultCode, String content, Throwable error) {
			// Failures are only logged; the list and pageIndex stay as they were.
			Log.i(tag, "onFailure");
		}
	}
}
