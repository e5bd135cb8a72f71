/*
 * Shows a paged grid of shop items fetched from the server, where pulling down reloads the list
 * and pulling up loads the next page. Each fetch posts a signed page request. Its listener either
 * replaces or extends goldList, which the grid's adapter displays. The isRefresh flag is set by
 * the pull callbacks before each request. It decides how the response is merged and which pull
 * indicator is closed when the request ends. Tapping an item or the record link first checks for a
 * stored user name and opens login if there is none.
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
import com.mz.chamberlain.adapter.GoldShopAdapter;
import com.mz.chamberlain.bean.GoldShopBean;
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
 * 珠宝店首页
 * 
 */
@SuppressLint("NewApi")
public class GoldShopActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		AbPullToRefreshView.OnFooterLoadListener,
		AbPullToRefreshView.OnHeaderRefreshListener {

	private GridView goldShopView;
	/**
	 * Backing list shared with the adapter; it is changed in place so that notifyDataSetChanged
	 * picks up the new rows.
	 */
	private List<GoldShopBean.GoldShop> goldList;
	private GoldShopAdapter adapter;
	private Intent loginIntent;
	/**
	 * True for the first load and for pull-down reloads, false for footer loads; the response
	 * listener reads it to choose between clearing and appending, and to choose which indicator to
	 * finish.
	 */
	private boolean isRefresh = true;
	/**
	 * Next page to request on a footer load. It starts at 2 because the first load asks for page
	 * 1. A successful refresh resets it to 2, and a successful footer load of page 2 moves it to
	 * 3.
	 */
	private int pageIndex = 2;
	private String pageSize = "10";
	private AbPullToRefreshView pullView;

	@Override
	protected int loadLayout() {
		return R.layout.activity_gold_shop;
	}

	@Override
	protected void findView() {
		this.title = (TitleActivity) findViewById(R.id.gold_shop_title);
		this.goldShopView = (GridView) findViewById(R.id.gold_shop_gridview);
		this.pullView = (AbPullToRefreshView) findViewById(R.id.gold_shop_pullview);
	}

	@Override
	protected void regListener() {
		this.title.setBackClick(this);
		this.title.setRightClick(this);
		pullView.setOnHeaderRefreshListener(this);
		pullView.setOnFooterLoadListener(this);

		this.goldShopView.setOnItemClickListener(this);
	}

	@Override
	protected void loadData() {
		this.title.setTitle("珠宝店");
		this.title.setRightText("交易记录");
		loginIntent = new Intent(mContext, LoginActivity.class);
		goldList = new ArrayList<GoldShopBean.GoldShop>();
		adapter = new GoldShopAdapter(goldList, mContext);
		this.goldShopView.setAdapter(adapter);
		this.getGoldShopList(1);
	}

	@Override
	protected void reqServer() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_imageview:
			this.finish();
			break;
		case R.id.title_right_textview:
			if (ShareUtils.getUserName(mContext).isEmpty()) {
				startActivity(loginIntent);
			} else {
				Intent intent = new Intent(mContext,
						GoldDepositRecordActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取数据
	 */
	private void getGoldShopList(int pageIndex) {
		// The same two pairs are signed and then posted, with the sign sent as an extra parameter;
		// the pageIndex argument hides the field of the same name.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("pageNum", pageIndex + "");
		hashMap.put("numPerPage", pageSize);
		String sign = DESMD5Utils.dsigndispost(hashMap);
		AbRequestParams params = new AbRequestParams();
		params.put("pageNum", pageIndex + "");
		params.put("numPerPage", pageSize);
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.GOLDSHOPLIST, HttpCodes.GOLDSHOPLISTCODE, params,
				new GoldShopResponseListener());
	}

	class GoldShopResponseListener extends AbStringHttpResponseListener {

		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
			Log.v("珠宝店", content);
			GoldShopBean bean = GoldShopBean.parser(content);
			if (bean == null) {
				return;
			}
			// On a null bean or a non-zero code nothing changes, so pageIndex stays put and the
			// next footer load asks for the same page again.
			if (!bean.getMsg().getCode().equals("0")) {
				return;
			}
			if (isRefresh) {
				goldList.clear();
				pageIndex = 2;
			} else {
				pageIndex++;
			}
			Log.i("@@@", goldList.size() + "");
			goldList.addAll(bean.getData().getList());
			adapter.notifyDataSetChanged();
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
			// Closes the indicator that matches the pull that started this request.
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
		getGoldShopList(1);
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		isRefresh = false;
		getGoldShopList(pageIndex);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Without a stored user name, a tap opens login; otherwise the tapped item is sent to the
		// detail screen as the serializable extra "gold".
		if (ShareUtils.getUserName(mContext).isEmpty()) {
			startActivity(loginIntent);
		} else {
			GoldShopBean.GoldShop gold = goldList.get(position);
			Intent intent = new Intent(mContext, GoldShopDetailActivity.class);
			intent.putExtra("gold", gold);
			startActivity(intent);
		}
	}

}
