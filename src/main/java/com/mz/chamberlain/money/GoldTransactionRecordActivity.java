/*
 * Shows a paged list of the user's gold transaction records fetched from the server, with a popup
 * filter by trade type and a selection mode for requesting invoices. Every load goes through
 * getRecordList, which posts signed parameters. GoldTransactionRecordResponseListener then either
 * replaces or appends the shared beans list and advances pageIndex. Row selections reach mHandler,
 * which keeps invoiceList, orderNoList and goldNumList together. The title's right button first
 * enters selection mode, then launches InvoicingActivity. A matching result clears the selection
 * and reloads page 1.
 */
package com.mz.chamberlain.money;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.god.ldsjar.viewutils.CustomLoadingDialog;
import com.god.pullview.AbPullToRefreshView;
import com.mz.chamberlain.R;
import com.mz.chamberlain.activity.BaseActivity;
import com.mz.chamberlain.adapter.GoldTransactionRecordAdapter;
import com.mz.chamberlain.adapter.GroupAdapter;
import com.mz.chamberlain.bean.GoldTransactionRecordBean;
import com.mz.chamberlain.financial.GoldRecordDetailActivity;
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

public class GoldTransactionRecordActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, AbPullToRefreshView.OnFooterLoadListener,
		AbPullToRefreshView.OnHeaderRefreshListener 
{
	private AbPullToRefreshView pullView;
	private ListView listView;

	private List<GoldTransactionRecordBean.GoldTransactionRecordList> beans;

	private GoldTransactionRecordAdapter adapter;

	/**
	 * Decides whether a response replaces the list and resets paging or appends to it, and which
	 * pull indicator onFinish closes.
	 */
	private boolean isRefresh = true;

	/**
	 * Next page for a footer load; starts at 2 because the first load and every refresh fetch page
	 * 1.
	 */
	private int pageIndex = 2;
	private String pageSize = "10";

	private String tag = GoldTransactionRecordActivity.class.getSimpleName();

	/**
	 * True while checkboxes are shown and the title button reads as "complete" instead of
	 * "invoicing".
	 */
	private boolean isinvoice = false;

	private CheckBox selectAllChk;
	private DBHelper dbHelper;
	// 发票list
	public List<Integer> invoiceList;
	private ArrayList<String> orderNoList;
	private ArrayList<String> goldNumList;
	private TextView operateTextview;
	/**
	 * Set by the popup to "0" (show all), "1" (buy) or "2" (sell).
	 */
	private String tradeType = "0";  //交易类型
	private PopupWindow popupWindow;
	private ListView lv_group;
	private View view;
	private List<String> groups;
	/**
	 * Values of msg.what for mHandler, which reads msg.arg1 as a position in beans.
	 */
	public static final int ADDINVOICE = 1;
	public static final int REMOVEINVOICE = 2;  //去掉开发票
	public static final int INVOICINGSREQUEST = 3;  //开发票请求
	/**
	 * Both fees come from the last successful response and are forwarded unchanged to
	 * InvoicingActivity.
	 */
	private String fapiaoFee;
	private String sendFee;

	/**
	 * Receives the select and deselect messages from the adapter it is given in loadData.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) 
		{
			
			switch (msg.what) 
			{
			case ADDINVOICE:
				int i = msg.arg1;
				// Duplicate selections are ignored, and an id and its amount are only added
				// together.
				if (!invoiceList.contains(i)) {
					invoiceList.add(i);
				}
				//订单号
				if (!orderNoList.contains(beans.get(i).getId())) {
					orderNoList.add(beans.get(i).getId());
					goldNumList.add(beans.get(i).getTradeAmount());
				}
				break;
			case REMOVEINVOICE:
				// Boxing to Integer makes invoiceList.remove remove by value rather than by index.
				Integer position = (Integer) msg.arg1;
				if (invoiceList.contains(position)) {
					invoiceList.remove(position);
				}
				if (orderNoList.contains(beans.get(position).getId())) {
					orderNoList.remove(beans.get(position).getId());
					goldNumList.remove(beans.get(position).getTradeAmount());
				}
				break;
			}
		}
	};

	@Override
	protected int loadLayout() 
	{
		return R.layout.activity_gold_transaction_record;
	}

	@Override
	protected void findView() 
	{
		title = (TitleActivity) findViewById(R.id.gold_transaction_record_title);
		pullView = (AbPullToRefreshView) findViewById(R.id.gold_transaction_record_pullview);
		listView = (ListView) findViewById(R.id.gold_transaction_record_listview);
		selectAllChk = (CheckBox) findViewById(R.id.gold_transaction_record_chk);
		operateTextview = (TextView) findViewById(R.id.operate_textview);
	}

	@Override
	protected void regListener() 
	{
		title.setBackClick(this);
		pullView.setOnHeaderRefreshListener(this);
		pullView.setOnFooterLoadListener(this);
		title.setRightClick(this);
		listView.setOnItemClickListener(this);
		operateTextview.setOnClickListener(this);
	}

	@Override
	protected void loadData() 
	{
		dbHelper = new DBHelper(mContext);
		title.setTitle("活期黄金交易记录");
		title.setRightText(R.string.invoicing);
		invoiceList = new ArrayList<Integer>();
		orderNoList = new ArrayList<String>();
		goldNumList = new ArrayList<String>();
		
		
		// beans and invoiceList are shared by reference with the adapter, so later clear/addAll
		// calls show up after notifyDataSetChanged.
		beans = new ArrayList<GoldTransactionRecordBean.GoldTransactionRecordList>();
		
		adapter = new GoldTransactionRecordAdapter(mContext, beans,
				invoiceList, mHandler);
		listView.setAdapter(adapter);
	}

	@Override
	protected void reqServer() 
	{
		// isRefresh starts true, so this first page replaces the (empty) list.
		getRecordList(1);
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) 
	{
		isRefresh = true;
		getRecordList(1);
		
		// Selections are indexed by position in the old list, so they are dropped when page 1 is
		// reloaded.
		invoiceList.clear();
		orderNoList.clear();
		goldNumList.clear();
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) 
	{
		isRefresh = false;
		// With isRefresh false, the response is appended and pageIndex is incremented only on
		// success.
		getRecordList(pageIndex);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) 
	{
		GoldTransactionRecordBean.GoldTransactionRecordList  gold = beans.get(position);
		Intent intent = new Intent(mContext, GoldRecordDetailActivity.class);
		// The bean is passed whole as an extra for the detail screen.
		intent.putExtra("gold", gold);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.title_back_imageview:
			finish();
			break;
		case R.id.title_right_textview:
			// Second tap: with no selection it only shows a toast and stays in selection mode;
			// otherwise it leaves the mode and starts invoicing.
			if (isinvoice) 
			{
				//申请开发票
				if (orderNoList.size() <= 0) {
					showToast("请选择要开的发票");
				} else {
					selectAllChk.setVisibility(View.GONE);
					title.setRightText(R.string.invoicing);
					adapter.setIsShowChk(false);
					isinvoice = false;
					// The selection lists are not cleared here; they are cleared in
					// onActivityResult once invoicing reports success.
					Intent intent = new Intent(mContext, InvoicingActivity.class);
					intent.putExtra("fapiaoFree", fapiaoFee); //发票费用
					intent.putExtra("sendFree", sendFee); //快递费费用
					Bundle bundle = new Bundle();
					bundle.putStringArrayList("orderNos", orderNoList);
					bundle.putStringArrayList("goldNums", goldNumList);
					intent.putExtras(bundle);
					startActivityForResult(intent, INVOICINGSREQUEST);
				}
			} 
			else 
			{
				// First tap: show row checkboxes, while the select-all box stays hidden.
				title.setRightText(R.string.complete);
				selectAllChk.setVisibility(View.GONE);
				adapter.setIsShowChk(true);
				
				isinvoice = true;
			}
			break;
		case R.id.operate_textview:
		    showPopupWindow(v, getItems());
			break;
		}
	}

	@Override
	public void onBackPressed() 
	{
		// In selection mode, Back leaves the mode and discards the selection instead of closing
		// the screen.
		if (isinvoice) 
		{
			selectAllChk.setVisibility(View.GONE);
			title.setRightText(R.string.invoicing);
			adapter.setIsShowChk(false);
			isinvoice = false;
			
			invoiceList.clear();
			orderNoList.clear();
			goldNumList.clear();
		} 
		else 
		{
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		switch (requestCode) 
		{
		case INVOICINGSREQUEST:
			// Any other result code keeps the current selection and list.
			if (resultCode == HttpCodes.GOLDINVOICINGRESULTCODE) 
			{
				invoiceList.clear();
				orderNoList.clear();
				goldNumList.clear();
				isRefresh = true;
				getRecordList(1);
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * 创建pop中的选项val
	 */
	private List<String> getItems() 
	{
		// The popup listener compares against these exact labels, so editing them means editing
		// those comparisons too.
		List<String> groups = new ArrayList<String>();
		groups.add("显示全部");
		groups.add("买入");
		groups.add("卖出");
		return groups;
	}
	
	/**
	 * 显示popupWindow及数据
	 */
	private void showPopupWindow(View parent, final List<String> groups)
	{
		// The popup is built once, so the adapter keeps the labels from the first call, while the
		// click listener below is re-attached on every show.
		if(popupWindow == null)
		{
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.group_list, null);
			lv_group = (ListView) view.findViewById(R.id.lvGroup);
			GroupAdapter groupAdapter = new GroupAdapter(this, groups);
			lv_group.setAdapter(groupAdapter);
			
			int[] dispaly = AppUtils.getScreenDispaly(mContext);
			// Sized to half of each of the two values returned for the screen.
			popupWindow = new PopupWindow(view, dispaly[0] / 2, dispaly[1] / 2);
			popupWindow.setOnDismissListener(undimWindow);
		}
		
		// 使其聚集
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);
		// 设置背景,这里是纯透明
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Replaces the BitmapDrawable set just above; the transparent color drawable is the one in
		// effect.
		ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
		popupWindow.setBackgroundDrawable(cd);

		// 设置好参数之后再show
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Dims this window while the popup shows; the alpha goes back to 1 when it is dismissed.
		lp.alpha = 0.4f;
		getWindow().setAttributes(lp);
		popupWindow.showAsDropDown(parent, 0, 8);
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) 
			{
				// Maps the chosen label to tradeType, then reloads page 1 with the new filter and
				// drops selections, because positions change.
				if (groups.get(position).equals("显示全部")) 
				{
					tradeType = "0";
				} 
				else if (groups.get(position).equals("买入")) 
				{
					tradeType = "1";
				} 
				else if (groups.get(position).equals("卖出")) 
				{
					tradeType = "2";
				}
				isRefresh = true;
				getRecordList(1);
				invoiceList.clear();
				orderNoList.clear();
				goldNumList.clear();
				if (popupWindow != null)
				{
					popupWindow.dismiss();
					// Restores the full opacity set before showing the popup.
					WindowManager.LayoutParams lp = getWindow().getAttributes();
					lp.alpha = 1f;
					getWindow().setAttributes(lp);
				}
			}
		});
	}
	
	/**
	 * 交易记录
	 */
	private void getRecordList(int pageIndex)
	{
		String userName = ShareUtils.getUserName(mContext);

		HashMap<String, String> map = new HashMap<String, String>();
		
		
		// The same four values go into this map for signing and into the request params below, so
		// both sets must be edited together.
		map.put("data.userId", dbHelper.queryUID(new String[]{userName}));
		map.put("pageNum", pageIndex + "");
		map.put("numPerPage", pageSize);
		map.put("data.tradeType", tradeType);
		
		String sign = DESMD5Utils.dsigndispost(map);
		
		AbRequestParams params = new AbRequestParams();
		params.put("data.userId", dbHelper.queryUID(new String[]{userName}));
		params.put("pageNum", pageIndex + "");
		params.put("numPerPage", pageSize);
		params.put("data.tradeType", tradeType);
		params.put("sign", sign);
		// The result code tags the request so that onSuccess can match it in its switch.
		mAbHttpUtil.post(HttpUrls.GOLDTRANSACTIONRECORD, HttpCodes.GOLDTRANSACTIONRECORDRESULTCODE, params,
				new GoldTransactionRecordResponseListener());
	}
	
	/**
	 * onStart shows the loading dialog; onFinish removes it and closes whichever pull indicator
	 * isRefresh names.
	 */
	class GoldTransactionRecordResponseListener extends
			AbStringHttpResponseListener 
	{

		@Override
		public void onSuccess(int statusCode, int resultCode, String content) 
		{
			Log.d(tag, content);
			switch (resultCode) 
			{
			case HttpCodes.GOLDTRANSACTIONRECORDRESULTCODE: // 交易记录
				GoldTransactionRecordBean recordBean = GoldTransactionRecordBean
						.parser(content);
				if (recordBean != null) 
				{
					// Code "0" means success; any other code shows the server's text and leaves
					// list and paging unchanged.
					if (recordBean.getMsg().getCode().equals("0")) 
					{
						// E.g. the first load gets page 1 and sets pageIndex to 2; a footer load
						// then fetches page 2 and raises it to 3; a refresh clears the list and
						// sets it back to 2.
						if (isRefresh) 
						{
							beans.clear();
							GoldTransactionRecordActivity.this.pageIndex = 2;
						} 
						else 
						{
							GoldTransactionRecordActivity.this.pageIndex++;
						}
						// 开发票费用
						fapiaoFee = recordBean.getData().getFapiaoFee();
						// 快递费用
						sendFee = recordBean.getData().getFapiaoSendFee();
						
						beans.addAll(recordBean.getData().getList());
						adapter.notifyDataSetChanged();
					} 
					else 
					{
						showToast(recordBean.getMsg().getText());
					}
				} 
				else 
				{
					showToast(R.string.get_data_fail);
				}
				break;

			default:
				break;
			}

		}

		@Override
		public void onStart(int resultCode) 
		{
			CustomLoadingDialog.showDialog(mContext);
		}

		@Override
		public void onFinish(int resultCode) 
		{
			CustomLoadingDialog.removeDialog();
			if (isRefresh) 
			{
				pullView.onHeaderRefreshFinish();
			} 
			else {
				pullView.onFooterLoadFinish();
			}
		}

		@Override
		public void onFailure(int statusCode, int resultCode, String content,
				Throwable error) {
			// Nothing else changes, so the next footer load asks for the same page again.
			showToast(R.string.get_data_fail);
		}
	}

}
