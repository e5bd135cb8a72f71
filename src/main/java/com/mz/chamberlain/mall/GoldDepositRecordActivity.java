/*
 * Lists the signed-in user's gold deposit trade records in a pull-to-refresh list, ten at a time,
 * filtered by a trade state code picked from a dropdown popup. Every load goes through
 * getGoldDepositRecord, which posts a signed request. The shared isRefresh and pageIndex fields
 * decide whether the reply replaces or extends goldList, and which page a footer load asks for.
 * Tapping a row opens GoldDepositRecordDetailActivity with that record. A broadcast on the
 * "isReceive" action with value "1" or "3" reloads page 1.
 */
package com.mz.chamberlain.mall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.god.ldsjar.viewutils.CustomLoadingDialog;
import com.god.pullview.AbPullToRefreshView;
import com.mz.chamberlain.R;
import com.mz.chamberlain.activity.BaseActivity;
import com.mz.chamberlain.adapter.GoldDepositRecordAdapter;
import com.mz.chamberlain.adapter.GroupAdapter;
import com.mz.chamberlain.bean.GoldDepositRecordBean;
import com.mz.chamberlain.http.HttpCodes;
import com.mz.chamberlain.http.HttpUrls;
import com.mz.chamberlain.utils.AppUtils;
import com.mz.chamberlain.utils.DBHelper;
import com.mz.chamberlain.utils.DESMD5Utils;
import com.mz.chamberlain.utils.ShareUtils;
import com.mz.chamberlain.views.TitleActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 存金戴记录
 * 
 */
public class GoldDepositRecordActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		AbPullToRefreshView.OnFooterLoadListener,
		AbPullToRefreshView.OnHeaderRefreshListener {
	private AbPullToRefreshView pullView;
	private ListView GoldDepositRecordListView;// 存金戴列表
	private GoldDepositRecordAdapter adapter;// 存金戴列表适配器
	/**
	 * Handed to the adapter in loadData; later loads clear or extend this same instance and then
	 * call notifyDataSetChanged instead of building a new list.
	 */
	private List<GoldDepositRecordBean.GoldDepositRecord> goldList;// 存金戴列表实体
	private Intent loginIntent;
	/**
	 * Set just before each request. The response reads it to choose between replacing and
	 * appending the list, and to pick which pull-view finish call to make, so it must be set
	 * before getGoldDepositRecord is called.
	 */
	private boolean isRefresh = true;
	/**
	 * Next page a footer load asks for. It starts at 2 because the first load requests page 1. A
	 * successful refresh resets it to 2 and a successful footer load adds 1, e.g. page 1 loaded
	 * gives 2, then a footer load of page 2 gives 3. A failed or non-"0" reply leaves it as is, so
	 * the next footer load asks for the same page again.
	 */
	private int pageIndex = 2;
	/**
	 * Kept as a String because it goes straight into the numPerPage request parameter.
	 */
	private String pageSize = "10";
	private TextView stateTextview;

	private PopupWindow popupWindow;// 弹出的pop
	private ListView lv_group;// pop里的列表
	private View view;// pop列表的布局
	private List<String> groups;// 列表的数据源
	private String tradeType = "0";// 条件查询0显示全部 1待发货 2商家已发货 3用户已收货 5归还待审核 6归还成功 7提前归还 8已退回

	/**
	 * GoldDepositRecordDetailActivity broadcasts on this same string after a confirmed receipt, so
	 * the two values must match.
	 */
	private final String ACTION_NAME = "isReceive";

	@Override
	protected int loadLayout() {
		return R.layout.activity_gold_deposit_record;
	}

	@Override
	protected void findView() {
		title = (TitleActivity) findViewById(R.id.gold_deposit_record_title);
		pullView = (AbPullToRefreshView) findViewById(R.id.gold_deposit_record_pullview);
		GoldDepositRecordListView = (ListView) findViewById(R.id.gold_deposit_record_listView);
		stateTextview = (TextView) findViewById(R.id.record_date_textview);
	}

	@Override
	protected void regListener() {
		title.setBackClick(this);
		pullView.setOnHeaderRefreshListener(this);
		pullView.setOnFooterLoadListener(this);
		GoldDepositRecordListView.setOnItemClickListener(this);
		stateTextview.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		title.setTitle(R.string.gold_deposit_record);
		stateTextview.setText("交易日期");
		// The list and adapter exist before the first request, so the response listener always has
		// a list to fill.
		goldList = new ArrayList<GoldDepositRecordBean.GoldDepositRecord>();
		adapter = new GoldDepositRecordAdapter(goldList, mContext);
		GoldDepositRecordListView.setAdapter(adapter);
		// 存金戴列表数据
		getGoldDepositRecord(1, pageSize, queryUserId());
		// 广播注册
		registerBoradcastReceiver();
	}

	@Override
	protected void reqServer() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.record_date_textview:
			// A fresh label list is built on every tap. Only the first call's list reaches the
			// popup's adapter, while the click handler reads the list from the latest call.
			showPopupWindow(v, getItems());
			break;
		case R.id.title_back_imageview:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * <p>
	 * 获取分组的数据集合
	 * </p>
	 * 
	 * @return List<String>
	 */
	private List<String> getItems() {
		// These labels must match the strings compared in the popup's click handler exactly.
		List<String> groups = new ArrayList<String>();
		groups.add("显示全部");
		groups.add("待发货");
		groups.add("商家已发货");
		groups.add("用户已收货");
		groups.add("归还待审核");
		groups.add("归还成功");
		groups.add("提前归还");
		groups.add("已退回");
		return groups;
	}

	/**
	 * <p>
	 * 分组pop
	 * </p>
	 * 
	 * @param parent
	 * @param groups
	 *            void
	 */
	private void showPopupWindow(View parent, final List<String> groups) {
		// The popup, its view and its adapter are created once and reused. Later calls only
		// reapply the window settings, dim the window again and reattach the click listener.
		if (popupWindow == null) {
			// 创建一个PopuWidow对象
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.group_list, null);
			lv_group = (ListView) view.findViewById(R.id.lvGroup);
			// 加载数据
			GroupAdapter groupAdapter = new GroupAdapter(this, groups);
			lv_group.setAdapter(groupAdapter);
			int[] dispaly = AppUtils.getScreenDispaly(mContext);
			// Sized to half of each of the first two values returned by AppUtils.getScreenDispaly.
			popupWindow = new PopupWindow(view, dispaly[0] / 2, dispaly[1] / 2);
			popupWindow.setOnDismissListener(undimWindow);
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// This replaces the background set just above. Color.TRANSPARENT has alpha 0, so the background is
		// fully transparent. A non-null background is what lets an outside touch dismiss the
		// popup.
		ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
		popupWindow.setBackgroundDrawable(cd);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Dims this activity's window to 40% while the popup is open. Its dismiss listener sets it
		// back to 1.0.
		lp.alpha = 0.4f;
		getWindow().setAttributes(lp);
		// Opens below the tapped date label, shifted 8 pixels down.
		popupWindow.showAsDropDown(parent, 0, 8);
		// Reattached on each show, so the handler reads the groups passed to this call. Each label
		// maps to the code sent as trade.state, and no label maps to 4. An unmatched label keeps
		// the previous tradeType.
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// 按照交易状态筛选记录
				if (groups.get(position).equals("显示全部")) {
					tradeType = "0";
				} else if (groups.get(position).equals("待发货")) {
					tradeType = "1";
				} else if (groups.get(position).equals("商家已发货")) {
					tradeType = "2";
				} else if (groups.get(position).equals("用户已收货")) {
					tradeType = "3";
				} else if (groups.get(position).equals("归还待审核")) {
					tradeType = "5";
				} else if (groups.get(position).equals("归还成功")) {
					tradeType = "6";
				} else if (groups.get(position).equals("提前归还")) {
					tradeType = "7";
				} else if (groups.get(position).equals("已退回")) {
					tradeType = "8";
				}

				// Changing the filter reloads page 1 as a refresh, so the reply replaces the list
				// and resets pageIndex instead of appending records of another state.
				isRefresh = true;
				getGoldDepositRecord(1, pageSize, queryUserId());
				// 让pop消失
				if (popupWindow != null) {
					popupWindow.dismiss();
					// Restores the window's full opacity, undoing the 0.4 dim applied when the
					// popup opened.
					WindowManager.LayoutParams lp = getWindow()
							.getAttributes();
					lp.alpha = 1.0f;
					getWindow().setAttributes(lp);
				}
			}
		});
	}

	/**
	 * 获取uid
	 * 
	 * @return
	 */
	private String queryUserId() {
		// Looked up again for every request: the saved user name is the key into the local
		// database for the uid.
		String phoneNumber = ShareUtils.getUserName(mContext);
		DBHelper dbHelper = new DBHelper(mContext);
		String userId = dbHelper.queryUID(new String[] { phoneNumber });
		return userId;
	}

	/**
	 * 存金戴记录接口
	 * 
	 * @param pageNum
	 * @param numPerPage
	 * @param userId
	 */
	private void getGoldDepositRecord(int pageNum, String numPerPage, String userId) {
		Log.v("请求参数", userId);
		// The map signed by DESMD5Utils and the params actually sent hold the same four pairs,
		// with the result added as the sign parameter. A change to one set needs the same change
		// to the other.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pageNum", String.valueOf(pageNum));
		map.put("numPerPage", numPerPage);
		map.put("trade.userId", userId);
		map.put("trade.state", tradeType);

		String sign = DESMD5Utils.dsigndispost(map);

		AbRequestParams params = new AbRequestParams();
		params.put("pageNum", String.valueOf(pageNum));
		params.put("numPerPage", numPerPage);
		params.put("trade.userId", userId);
		params.put("trade.state", tradeType);
		params.put("sign", sign);

		// The request code tags this request; its reply arrives in
		// GoldDepositRecordResponseListener.
		mAbHttpUtil.post(HttpUrls.GOLDDEPOSITRECORD, HttpCodes.GOLDDEPOSITRECORDCODE, params,
				new GoldDepositRecordResponseListener());
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Pull-down always restarts at page 1 and replaces the list.
		isRefresh = true;
		// 存金戴列表数据
		getGoldDepositRecord(1, pageSize, queryUserId());
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// Pull-up asks for pageIndex and appends. isRefresh false also makes onFinish close the
		// footer rather than the header.
		isRefresh = false;
		// 存金戴列表数据
		getGoldDepositRecord(pageIndex, pageSize, queryUserId());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row position indexes goldList directly, since the adapter was built over that same
		// list and no header rows are added here. The record goes in as a Serializable extra under
		// "gold", which the detail screen reads back.
		GoldDepositRecordBean.GoldDepositRecord gold = goldList.get(position);
		Intent intent = new Intent(mContext,
				GoldDepositRecordDetailActivity.class);
		intent.putExtra("gold", gold);
		startActivity(intent);
	}

	/**
	 * 存金戴记录列表
	 *
	 */
	class GoldDepositRecordResponseListener extends AbStringHttpResponseListener {

		/**
		 * 获取数据成功会调用这里 UI线程
		 * 
		 * @param statusCode
		 *            the status code of the response
		 * @param content
		 *            the content of the HTTP response
		 * */
		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
			Log.v("存金戴记录", content);
			// Only a non-null parse whose message code is "0" changes anything. Any other reply
			// leaves the list and pageIndex untouched and shows no message.
			GoldDepositRecordBean bean = GoldDepositRecordBean.parser(content);
			if (bean != null) {
				if (bean.getMsg().getCode().equals("0")) {
					if (isRefresh) {
						goldList.clear();
						pageIndex = 2;
					} else {
						pageIndex++;
					}
					// Both cases append. After a refresh the list was just emptied, so it then
					// holds only this page.
					goldList.addAll(bean.getData().getList());
					Log.i("@@@", String.valueOf(goldList.size()));
					adapter.notifyDataSetChanged();
				}
			}
		}

		/**
		 * 开始执行前
		 */
		@Override
		public void onStart(int resultCode) {
			// The loading dialog is shown for every request, including pull gestures and broadcast
			// reloads, and onFinish removes it.
			CustomLoadingDialog.showDialog(mContext);
		}

		/**
		 * 失败，调用
		 * 
		 * @param statusCode
		 *            the status code of the response
		 * @param content
		 *            the content of the HTTP response
		 * @param error
		 *            the underlying cause of the failure
		 */
		@Override
		public void onFailure(int statusCode, int resultCode, String content,
				Throwable error) {
			// A failure leaves the list as it was; onFinish still closes the dialog and the pull
			// animation.
			showToast(R.string.get_data_fail);
		}

		/**
		 * 完成后调用，失败，成功，都要掉
		 */
		@Override
		public void onFinish(int resultCode) {
			CustomLoadingDialog.removeDialog();
			// Ends whichever animation matches the request type, so a header refresh and a footer
			// load each get their own finish call.
			if (isRefresh) {
				pullView.onHeaderRefreshFinish();
			} else {
				pullView.onFooterLoadFinish();
			}
		}
	}

	/**
	 * 注册广播讲状态变为已签收
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		// Called from loadData; onDestroy removes the same mBroadcastReceiver.
		myIntentFilter.addAction(ACTION_NAME);
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}

	/**
	 * 广播接收器
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the extras "1" or "3" trigger a reload; the detail screen sends "1" after a
			// confirmed receipt. The reload refreshes page 1 under the current filter.
			if (intent.getAction().equals(ACTION_NAME)) {
				String isReceive = intent.getStringExtra("isReceive");
				if("1".equals(isReceive) || "3".equals(isReceive)){
					isRefresh = true;
					getGoldDepositRecord(1, pageSize, queryUserId());
				}
			}
		}
	};

}
