/*
 * Shows the user's shipping addresses in a pull-to-refresh list, lets them open one to edit or add
 * a new one, and hands the selected address back to the caller on finish. getAddressList fetches
 * pages and AddressResponseListener merges them; the isRefresh flag decides whether a response
 * replaces the list from page 1 or appends the next page. The adapter reports a selection through
 * mHandler messages, which set returnAddress and checkId. A successful result from
 * AddAddressActivity triggers a reload, and finish returns returnAddress under
 * ADDRESSLISTRESULTCODE.
 */
package com.mz.chamberlain.mall;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.god.ldsjar.viewutils.CustomLoadingDialog;
import com.god.pullview.AbPullToRefreshView;
import com.mz.chamberlain.R;
import com.mz.chamberlain.activity.BaseActivity;
import com.mz.chamberlain.adapter.MyColAdapter;
import com.mz.chamberlain.bean.AddressBean;
import com.mz.chamberlain.http.HttpCodes;
import com.mz.chamberlain.http.HttpUrls;
import com.mz.chamberlain.utils.DBHelper;
import com.mz.chamberlain.utils.DESMD5Utils;
import com.mz.chamberlain.utils.ShareUtils;
import com.mz.chamberlain.utils.ViewUtils;
import com.mz.chamberlain.views.TitleActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddressManagerActivity extends BaseActivity implements
		View.OnClickListener,AbPullToRefreshView.OnFooterLoadListener,AbPullToRefreshView.OnHeaderRefreshListener{
	private ListView listView;
	private LinearLayout linear_addaddress;
	private MyColAdapter adapter;
	private List<AddressBean.AddressList> beans;
	private DBHelper dbHelper;
	private AbPullToRefreshView pullView;
	/**
	 * True when the pending request is a page-1 reload, false for a footer load. It is set before
	 * each request and read by the listener when the request completes.
	 */
	private boolean isRefresh = true;
	/**
	 * Next page a footer load will request. For example, a refresh followed by two footer loads
	 * requests pages 1, 2 and 3, leaving this at 4.
	 */
	private int pageIndex = 2;
	/**
	 * Page size, sent as the numPerPage parameter.
	 */
	private String pageSize = "10";
	private AddressBean.AddressList returnAddress;
	/**
	 * Passed to the adapter together with checkId; defaults to true when the caller omits the
	 * extra.
	 */
	private boolean isShowCheck = true;
	/**
	 * Id of the selected address. It starts as the caller's checkId extra and is replaced whenever
	 * the adapter posts a selection.
	 */
	private String checkId;
	/**
	 * Request code used for both add and edit launches of AddAddressActivity.
	 */
	public static final int ADDADDRESSSUCESSREQUEST = 1;
	/**
	 * Message what value the adapter must use, with the chosen AddressList as obj.
	 */
	public static final int CHANGECHECKPOSITION = 0x02;
	@Override
	protected int loadLayout() {
		return R.layout.activity_addressmanager_list;
	}

	@Override
	protected void findView() {
		title = (TitleActivity) findViewById(R.id.address_manager_title);
		listView = (ListView) findViewById(R.id.listview_addressmanager);
		linear_addaddress = (LinearLayout) findViewById(R.id.linear_addaddress);
		pullView = (AbPullToRefreshView) findViewById(R.id.address_manager_pullview);
	}
	/**
	 * Handles selection messages by updating both the address returned on finish and the adapter's
	 * check id.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHANGECHECKPOSITION:
				returnAddress = (AddressBean.AddressList) msg.obj;
				checkId = returnAddress.getId();
				adapter.setCheckId(checkId);
				break;
			default:
				break;
			}
		};
	};
	@Override
	protected void regListener() {
		title.setBackClick(this);
		linear_addaddress.setOnClickListener(this);
		pullView.setOnHeaderRefreshListener(this);
		pullView.setOnFooterLoadListener(this);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent updateIntent = new Intent(mContext,AddAddressActivity.class);
				Bundle bundle = new Bundle();
				// The tapped bean is passed in serialized form with type "2", so
				// AddAddressActivity opens in edit mode.
				bundle.putSerializable("addressBean", beans.get(position));
				updateIntent.putExtras(bundle);
				updateIntent.putExtra("type", "2");//类型标识,修改地址
				startActivityForResult(updateIntent, ADDADDRESSSUCESSREQUEST);
			}
		});
	}

	@Override
	protected void loadData() {
		isShowCheck = getIntent().getBooleanExtra("isShowCheck", true);
		checkId = getIntent().getStringExtra("checkId");
		title.setTitle(R.string.addressmanager);
		dbHelper = new DBHelper(mContext);
		title.setTitle(R.string.addressmanager);
		// beans is the adapter's backing list. Responses change it in place and call
		// notifyDataSetChanged rather than replacing it.
		beans = new ArrayList<AddressBean.AddressList>();
		adapter = new MyColAdapter(mContext, beans,mHandler,isShowCheck,checkId);
		listView.setAdapter(adapter);
	}

	@Override
	protected void reqServer() {
		// The first load fetches page 1; isRefresh starts true, so the response replaces the list.
		getAddressList(1);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_addaddress:
			Intent intent = new Intent(this,AddAddressActivity.class);
			intent.putExtra("type", "1");
			startActivityForResult(intent, ADDADDRESSSUCESSREQUEST);
			break;
		case R.id.title_back_imageview:
			finish();
			break;

		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case ADDADDRESSSUCESSREQUEST:
			// Only a successful save or delete, which sets ADDADDRESSSTRESULTCODE, reloads from
			// page 1; pressing back from the form leaves the list unchanged.
			if(resultCode == HttpCodes.ADDADDRESSSTRESULTCODE){
				isRefresh = true;
				getAddressList(1);
			}
			break;

		default:
			break;
		}
	};
	/**
	 * Every finish path comes through here, so the caller always receives the current
	 * returnAddress under key "ad", or null if nothing is selected.
	 */
	@Override
	public void finish() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("ad", returnAddress);
		intent.putExtras(bundle);
		setResult(HttpCodes.ADDRESSLISTRESULTCODE, intent);
		super.finish();
	}
	class AddressResponseListener extends AbStringHttpResponseListener{
		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
			Log.v("我的地址列表", content);
			AddressBean addressBean = AddressBean.parser(content);
			if (addressBean != null) {
				if (addressBean.getMsg().getCode().equals("0")) {
					// A refresh restores returnAddress from the entry whose id equals checkId. If
					// none matches (the address in use was deleted), it is cleared.
					if (isRefresh) {
						beans.clear();
						// A refresh has just loaded page 1, so the next footer load asks for page
						// 2.
						pageIndex = 2;
						beans.addAll(addressBean.getData().getList());
						returnAddress = null;
						for (int i = 0; i < beans.size(); i++) {
							AddressBean.AddressList addressList = beans.get(i);
							if (addressList.getId().equals(checkId)) {
								returnAddress = beans.get(i);
							}
						}
					}else {
						// Appending a page moves the field on to the following page.
						pageIndex ++;
						beans.addAll(addressBean.getData().getList());
					}
					adapter.notifyDataSetChanged();
					ViewUtils.setListViewHeightBasedOnChildren(listView);
				}else {
					showToast(addressBean.getMsg().getText());
				}
			}else {
				showToast(R.string.get_data_fail);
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
			// The same flag decides which pull indicator to stop, on success and on failure alike.
			if (isRefresh) {
				pullView.onHeaderRefreshFinish();
			}else {
				pullView.onFooterLoadFinish();
			}
		}
	}
	
	/**
	 * The parameter shadows the pageIndex field, so callers pass the page explicitly. The params
	 * are signed the same way as in the address form screen.
	 */
	private void getAddressList(int pageIndex){
		String uid = dbHelper.queryUID(new String[]{ShareUtils.getUserName(mContext)});
		// Without a stored user id, it shows a login prompt and sends no request.
		if(uid == null || uid.equals("")){
			showToast("您还没有登录");
			return;
		}
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("pageNum", pageIndex+"");
		paramMap.put("numPerPage",pageSize);
		paramMap.put("data.userId", uid);
		String sign = DESMD5Utils.dsigndispost(paramMap);
		AbRequestParams params = new AbRequestParams();
		params.put("pageNum", pageIndex+"" );
		params.put("numPerPage",pageSize);
		params.put("data.userId", uid);
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.ADDRESSLIST, HttpCodes.ADDRESSLISTRESULTCODE, params,new AddressResponseListener());
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		isRefresh = true;
		getAddressList(1);
	}
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// A footer load requests pageIndex, the next page not yet fetched, and leaves the
		// increment to the response handler.
		isRefresh = false;
		getAddressList(pageIndex);
	}
}
