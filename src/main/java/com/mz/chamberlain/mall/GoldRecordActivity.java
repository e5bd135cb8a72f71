/*
 * Shows the signed-in user's gold deposit records as a paged list, filtered by status. loadData
 * builds the adapter and requests page 1 with the current tradeType. Pull-down refresh, the status
 * popup and a "returngold" broadcast each reload page 1, while pull-up loading asks for the next
 * page. The isRefresh flag is set before every request, and the shared response listener uses it
 * to decide whether to replace or append rows and which pull-view finish call to make. Tapping a
 * row opens GoldRecordDetailActivity with that record, and that screen can send the broadcast back
 * here.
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
import com.mz.chamberlain.adapter.GoldRecordAdapter;
import com.mz.chamberlain.adapter.GroupAdapter;
import com.mz.chamberlain.bean.LineOfGoldRecordBean;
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
 * 类描述：存金记录
 */
public class GoldRecordActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener {
	private ListView listviewGoldRecord;	// 列表
	private List<LineOfGoldRecordBean.LineOfGoldRecord> list;	// 存金记录列表
	private GoldRecordAdapter adapter;
	private AbPullToRefreshView pullView;	// 刷新
	private boolean isRefresh = true;		// 是否刷新
	/**
	 * Next page to request on pull-up. A refresh loads page 1 and resets this to 2, and each
	 * successful append adds one. So after a refresh and two pull-ups, pages 1, 2 and 3 are loaded
	 * and this holds 4.
	 */
	private int pageIndex = 2;
	private String pageSize = "10";
	private DBHelper dbHelper;
	private TextView stateTextview;			//状态选择
	private List<String> groups; // 数据源
	private PopupWindow popupWindow;
	private ListView lv_group;
	private View view;
	/**
	 * Must match the action GoldRecordDetailActivity broadcasts after a confirmed return, because
	 * the receiver below filters on it.
	 */
	private final String ACTION_NAME = "returngold";
	private String tradeType = "0";		//筛选类型 0：全部  1：处理中  2：审核通过  3：审核未通过  4：已返还  5：用户已发货
	@Override
	protected int loadLayout() {
		return R.layout.activity_goldrecord_list;
	}

	@Override
	protected void findView() {
		title = (TitleActivity) findViewById(R.id.gold_record_title);
		title.setTitle("存金记录");
		listviewGoldRecord = (ListView) findViewById(R.id.listview_goldrecord);
		pullView = (AbPullToRefreshView) findViewById(R.id.gold_record_pullview);
		stateTextview = (TextView) findViewById(R.id.goldrecord_state_textview);
	}

	@Override
	protected void regListener() {
		listviewGoldRecord.setOnItemClickListener(this);
		title.setBackClick(this);
		pullView.setOnHeaderRefreshListener(this);
		pullView.setOnFooterLoadListener(this);
		stateTextview.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		title.setTitle(R.string.goldrecord);
		dbHelper = new DBHelper(mContext);
		list = new ArrayList<LineOfGoldRecordBean.LineOfGoldRecord>();
		adapter = new GoldRecordAdapter(mContext, list, listviewGoldRecord);
		listviewGoldRecord.setAdapter(adapter);
		// The first load asks for page 1 with tradeType "0". isRefresh starts true, so the
		// response replaces the empty list.
		getGoldRecord(1,tradeType);
		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// activity.
		registerBoradcastReceiver();
	}

	@Override
	protected void reqServer() {
		
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The position indexes straight into the list the adapter shows. The tapped record goes
		// out as the "gold" extra that GoldRecordDetailActivity reads.
		LineOfGoldRecordBean.LineOfGoldRecord gold = list.get(arg2);
		Intent intent = new Intent(mContext, GoldRecordDetailActivity.class);
		intent.putExtra("gold", gold);
		startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_imageview:
			finish();
			break;
		case R.id.goldrecord_state_textview:
			// 显示PopupWindow  
			showPopupWindow(v,getItems());  
			break;

		default:
			break;
		}
	}
	
	/**
	 * The popup's click handler matches these labels by exact text, so changing a label here also
	 * needs the same change there, or picking it leaves the filter unchanged.
	 */
	private List<String> getItems() {  
        List<String> groups = new ArrayList<String>();  
        groups.add("显示全部");  
        groups.add("处理中");  
        groups.add("审核通过");  
        groups.add("审核未通过");  
        groups.add("已返还");  
        groups.add("用户已发货");  
        return groups;  
    }
	
	private void showPopupWindow(View parent, final List<String> groups){  
		// The popup, its list and its adapter are built only on first show and then reused. Its
		// size is half the screen width and half the height, taken from AppUtils.getScreenDispaly.
		// Dismissing it runs undimWindow.
		if (popupWindow == null) {  
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			// 获取布局文件group_list的视图  
			view = inflater.inflate(R.layout.group_list, null);  
			lv_group = (ListView) view.findViewById(R.id.lvGroup);  
			// 创建PopupWindow实例，宽高为屏幕的一半
			GroupAdapter groupAdapter = new GroupAdapter(this,groups);
			lv_group.setAdapter(groupAdapter);
			int[] dispaly = AppUtils.getScreenDispaly(mContext);
			popupWindow = new PopupWindow(view, dispaly[0]/2,dispaly[1]/2);  
			popupWindow.setOnDismissListener(undimWindow);
		}  
		popupWindow.setFocusable(true);  
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set so that the outside-touch setting above can dismiss the
		// popup. The transparent one set next replaces this one.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
		popupWindow.setBackgroundDrawable(cd);
		// Dims the activity while the popup is open. Alpha is set back to 1 when it is dismissed.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.4f;
		getWindow().setAttributes(lp);
		/** 
		 * 以下拉的方式显示，并且可以设置显示的位置 
		 **/ 
		popupWindow.showAsDropDown(parent, 0, 8);
		//设置listView里面的item的点击事件
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Each label maps to its status code. A label that matches none of these leaves
				// tradeType as it was.
				if (groups.get(position).equals("显示全部")) {
					tradeType = "0";	
				}
				if (groups.get(position).equals("处理中")) {
					tradeType = "1";	
				}
				if (groups.get(position).equals("审核通过")) {
					tradeType = "2";	
				}
				if (groups.get(position).equals("审核未通过")) {
					tradeType = "3";	
				}
				if (groups.get(position).equals("已返还")) {
					tradeType = "4";	
				}
				if (groups.get(position).equals("用户已发货")) {
					tradeType = "5";	
				}
				// Choosing a filter reloads from page 1, so the list is replaced rather than
				// appended to.
				isRefresh = true;
				getGoldRecord(1,tradeType);
				if (popupWindow != null) {
					popupWindow.dismiss();
					// Alpha is restored here as well, alongside the dismiss listener.
					WindowManager.LayoutParams lp = getWindow().getAttributes();
					lp.alpha = 1f;
					getWindow().setAttributes(lp);
				}
			}
		});
		
	}
	
	/**
	 * 类描述：获取存金记录
	 */
	private void getGoldRecord(int pageIndex,String type){
		// A request is sent only when DBHelper finds a user id for the stored user name. Otherwise
		// a toast is shown and no request goes out.
		String uid = dbHelper.queryUID(new String[] { ShareUtils.getUserName(mContext) });
		if (uid == null || uid.equals("")) {
			showToast("您还没有登录");
		}else{
			System.out.println("筛选类型"+type);
			// The sign is computed from this map, which carries the same four fields sent in
			// params below. The two must stay in step.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("pageNum", pageIndex+"");
			map.put("numPerPage", pageSize+"");
			map.put("goldInfo.userId", dbHelper.queryUID(new String[] { ShareUtils.getUserName(mContext) }));
			map.put("goldInfo.type", type);
			String sign = DESMD5Utils.dsigndispost(map);
			
			AbRequestParams params = new AbRequestParams();
			params.put("pageNum", pageIndex+"");
			params.put("numPerPage", pageSize+"");
			params.put("goldInfo.userId", dbHelper.queryUID(new String[] { ShareUtils.getUserName(mContext) }));
			params.put("goldInfo.type",type );
			params.put("sign", sign);
			// GoldRecordResponseListener reads isRefresh when the reply arrives, not when the
			// request was sent.
			mAbHttpUtil.post(HttpUrls.GOLDRECORD, HttpCodes.GOLDRECORDCODE, params, new GoldRecordResponseListener());
		}
		
	}
	
	/**
	 * 类描述：存金记录请求回调
	 */
	 class GoldRecordResponseListener extends AbStringHttpResponseListener {
		 @Override
		public void onStart(int statusCode) {
			 CustomLoadingDialog.showDialog(mContext);
		}

		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
			Log.v("!!!存金记录", content);
			LineOfGoldRecordBean bean = LineOfGoldRecordBean.parser(content);
			if (bean != null) {
				// Only code "0" changes the list. Any other code, or a null bean, leaves both the
				// list and pageIndex untouched.
				if (bean.getMsg().getCode().equals("0")) {
					// Refresh case: the list is cleared, pageIndex becomes 2, and the page 1 rows
					// are added below.
					if (isRefresh) {
						list.clear();		
						pageIndex = 2;
					} else {
						pageIndex++;
					}
					Log.i("@@@", list.size()+"");
					list.addAll(bean.getData().getList());
					adapter.notifyDataSetChanged();
				}
			} 
		}

		@Override
		public void onFailure(int statusCode, int resultCode, String content, Throwable error) {
			showToast(R.string.get_data_fail);
		}

		@Override
		public void onFinish(int resultCode) {
			CustomLoadingDialog.removeDialog();
			// Closes whichever pull indicator matches this kind of request. The loading dialog
			// shown in onStart is also removed here.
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
		getGoldRecord(1,tradeType);
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		isRefresh = false;
		getGoldRecord(pageIndex,tradeType);
	}
	
	/**
	 * Reloads page 1 with the current filter when a "returngold" intent carries isReturn true. A
	 * false or missing extra does nothing.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			//判断收到的广播类型
			if (intent.getAction().equals(ACTION_NAME)) {
				boolean isReturn = intent.getBooleanExtra("isReturn", false);
				if (isReturn) {
					isRefresh = true;
					getGoldRecord(1,tradeType);
				}
				
			}

		}
	};

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_NAME);
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made in loadData.
		unregisterReceiver(mBroadcastReceiver);
	}
}
