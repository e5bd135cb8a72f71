/*
 * Shows the gold-investment home screen: the live gold price, yesterday's earnings, gold held,
 * interest rates and an auto-scrolling banner. A daemon Timer posts to handler every 60 s to
 * re-fetch the price, while pull-to-refresh, activity results, a local broadcast and userInfo
 * preference changes each re-request account data. Every HTTP reply goes through
 * MoneyFragmentResponseListener, which dispatches on the result code to update views, cache
 * account data in DBHelper, or build the carousel through LoadImage. loadData must run before the
 * account and banner paths, since it creates dbHelper, userShare and loginIntent, which those
 * paths use.
 */
package com.mz.chamberlain.money;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.bitmap.AbImageDownloader;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.god.ldsjar.viewutils.CustomLoadingDialog;
import com.god.pullview.AbPullToRefreshView;
import com.mz.chamberlain.R;
import com.mz.chamberlain.activity.BaseFragment;
import com.mz.chamberlain.adapter.TitlePagerAdapter;
import com.mz.chamberlain.bean.AccountInfoBean;
import com.mz.chamberlain.bean.GoldChartsBean;
import com.mz.chamberlain.bean.NoticeBean;
import com.mz.chamberlain.http.HttpCodes;
import com.mz.chamberlain.http.HttpUrls;
import com.mz.chamberlain.mall.GoldDepositActivity;
import com.mz.chamberlain.mall.GoldExchangeActivity;
import com.mz.chamberlain.mall.LineOfGoldDepositActivity;
import com.mz.chamberlain.mall.RegularFinancialActivity;
import com.mz.chamberlain.more.LoginActivity;
import com.mz.chamberlain.utils.DBHelper;
import com.mz.chamberlain.utils.DESMD5Utils;
import com.mz.chamberlain.utils.ShareUtils;
import com.mz.chamberlain.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 理财项目页面
 */
@SuppressLint("NewApi")
public class MoneyFragment extends BaseFragment implements View.OnClickListener,AbPullToRefreshView.OnHeaderRefreshListener,AbPullToRefreshView.OnFooterLoadListener,SharedPreferences.OnSharedPreferenceChangeListener{
	
	//消息
	private static final int REFRESHGOLDPIRCE = 0x01;
	/**
	 * LOGINREQUEST and GOLDACCOUNTREQUEST are the request codes given to startActivityForResult
	 * and matched in onActivityResult; REFRESHGOLDPIRCE is the message what that the price timer
	 * sends to handler.
	 */
	private static final int LOGINREQUEST = 0x02;
	private static final int GOLDACCOUNTREQUEST = 0x03;
	
	//tag值名称
	private String tag = "MoneyFragment";
	
	//跳转
	private Intent loginIntent;
	
	//textview
	private TextView buyTextview; //我要买金 
	private LinearLayout buyLinearlayout;//购金
	private LinearLayout regularLinearlayout;//定期产品
	private LinearLayout offLineLinearlayout;//线下存金金账户 
	private LinearLayout goldAccountLv;//当前持有 
	private TextView yesterdayEarningsTipsTextView; //昨日收益提示 
	private TextView yesterdayEarningsTextView; //昨日收益 
	private TextView goldAccountTextView; //当前持有金账户 
	private TextView goldPriceTextView; //现在金价 
	private LinearLayout goldPriceLayout; //现在金价 
	
	private LinearLayout earningsLv;//收益整行
	
	private AbPullToRefreshView pullView; 

	//用金量
	private double goldAccount;
	
	//金价
	private double goldPrice;
	
	//广播
	private final String ACTION_NAME = "android.intent.action.CART_BROADCAST";	
	
	/**
	 * A cancelled Timer cannot be scheduled again, so goldPriceTimer replaces this with a new
	 * instance each time; onPause and onHiddenChanged(true) cancel it.
	 */
	private Timer goldPricetimer;
	
	//判断网络连接
	public boolean isNetworkConnected() {
		// Returns false when there is no active network, and counts a connection still being set
		// up as connected.
		ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnectedOrConnecting();
	}
	
	/**
	 * Recomputed by every getAccountInfo call: "0" when no user name is stored, otherwise the
	 * value DBHelper.queryUID returns for that name.
	 */
	private String userId;
	/**
	 * Set only when the userName preference changes, and consumed and reset the next time the
	 * fragment becomes visible in onHiddenChanged.
	 */
	private boolean isNeedRefreshInfo = false;
	
	/**
	 * The timer runs on its own thread and must not touch views or start requests there, so it
	 * only posts REFRESHGOLDPIRCE to this Handler, which runs on the thread that created the
	 * fragment.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESHGOLDPIRCE:
				Log.i("REFRESHGOLDPIRCE", "timer+");
				// When offline the tick is only logged and skipped; the next tick 60 s later tries
				// again.
				if (isNetworkConnected()) {
					refreshGoldPrice();
				} else {
					Log.v(tag, "网络不可用");
				}
				break;
			}
		};
	};
	
	private SharedPreferences userShare;
	private DBHelper dbHelper;
	
	@Override
	protected int loadLayout() {
		return R.layout.fragment_money;
	}
	
	@Override
	protected void findView(View view) {
		// Each cast must match the view type declared in fragment_money, or the cast throws
		// ClassCastException when the layout is bound.
		buyTextview = (TextView) view.findViewById(R.id.money_fragment_buy_button);
		buyLinearlayout = (LinearLayout) view.findViewById(R.id.money_fragment_buy_linearlayout);
		regularLinearlayout = (LinearLayout) view.findViewById(R.id.money_fragment_regular_linearlayout);
		offLineLinearlayout = (LinearLayout) view.findViewById(R.id.money_fragment_offline_linearlayout);
		goldAccountTextView = (TextView) view.findViewById(R.id.money_fragment_gold_account_textview);
		goldPriceLayout = (LinearLayout) view.findViewById(R.id.money_fragment_gold_price_layout);
		goldPriceTextView = (TextView) view.findViewById(R.id.money_fragment_gold_price_textview);
		yesterdayEarningsTextView = (TextView) view.findViewById(R.id.money_fragment_earnings_textview);
		yesterdayEarningsTipsTextView = (TextView) view.findViewById(R.id.money_fragment_earnings_tips_textview);
		pullView = (AbPullToRefreshView) view.findViewById(R.id.money_fragment_pullview);
		goldAccountLv = (LinearLayout) view.findViewById(R.id.money_fragment_gold_account_lv);
		currentRateTextview = (TextView) view.findViewById(R.id.money_fragment_accumulated_ecurrentrate_textview);
		regularRateTextview = (TextView) view.findViewById(R.id.money_fragment_monthly_regularrate_textview);
		accountCurrentRateTextview = (TextView) view.findViewById(R.id.money_fragment_accumulated_ecurrentrate_textview1);
		RoundLayout = (LinearLayout) view.findViewById(R.id.fragment_main_round_layout);//轮播点
		guideViewPager = (ViewPager)view.findViewById(R.id.vPager); 
		earningsLv = (LinearLayout) view.findViewById(R.id.money_fragment_earnings_linearlayout);
	}
	
	/**
	 * 轮播图片
	 */
	private List<ImageView> roundImages;
	private List<NoticeBean.NoticeList> noticeLists;
	private TitlePagerAdapter titleAdaptet;
	private LinearLayout RoundLayout;
	private ViewPager guideViewPager;
	//声明一个集合用于Pager中填充数据
	private ArrayList<View> mRoundViews;
	/**
	 * Started only when the banner list is non-empty, and interrupted in onDestroy.
	 */
	private Thread bannerThread; //轮播线程
	/**
	 * Builds one full-size page per notice and one indicator dot per page in RoundLayout. The page
	 * listener turns on the dot whose index equals the selected page and turns off all others, so
	 * dots and pages must stay in the same order.
	 */
	private void LoadImage(final List<NoticeBean.NoticeList> noticeLists){
		//实现OnPageChangeListener中的onPageSelected监听器
		roundImages = new ArrayList<ImageView>();
		guideViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int postion) {
				for (int i = 0; i < roundImages.size(); i++) {
					if (postion == i) {
						roundImages.get(i).setImageResource(R.drawable.gallery_radio_on);
					}else {
						roundImages.get(i).setImageResource(R.drawable.gallery_radio_off);
					}
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
		
		mRoundViews = new ArrayList<View>();
		final AbImageDownloader imageLoader = new AbImageDownloader(mContext);
		// With notices, each index i gets an image page in mRoundViews and a dot in roundImages at
		// the same index i.
		if (noticeLists.size()>0) {
			for (int i = 0; i < noticeLists.size();i++) {
				// Copied into a final local so each click listener keeps its own index rather than
				// the loop counter.
				final int position = i;
				ImageView iv = new ImageView(mContext);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);// 设置图像收缩的显示模式
				// Shows the temp drawable until the downloader fills in the picture from
				// picUrlHost plus the notice's picUrl.
				iv.setImageResource(R.drawable.temp);
				imageLoader.display(iv, HttpUrls.picUrlHost+noticeLists.get(i).getPicUrl());
				ImageView roundImageView = new ImageView(mContext);
				iv.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Users who are not logged in go to the login screen instead. Notice type
						// 1 opens the exchange screen, type 2 the deposit screen, and any other
						// type does nothing.
						if(ShareUtils.getUserName(mContext).isEmpty()){
							startActivity(loginIntent);
						}else{
							int type = noticeLists.get(position).getType();
							switch (type) {
							case 1:
								Intent exchangeIntent = new Intent(mContext, GoldExchangeActivity.class);
								startActivity(exchangeIntent);
								break;
							case 2:
								Intent depositIntent = new Intent(mContext, GoldDepositActivity.class);
								startActivity(depositIntent);
								break;

							default:
								break;
							}
						}
					}
				});
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
				// Leaves 12 px on each side of a dot so the indicators don't touch.
				lp.setMargins(12, 0, 12, 0);
				roundImageView.setLayoutParams(lp);
				//第一页初始为选中状态
				if (i == 0) {
					roundImageView.setImageResource(R.drawable.gallery_radio_on);
				}else {
					roundImageView.setImageResource(R.drawable.gallery_radio_off);
				}
				RoundLayout.addView(roundImageView);
				roundImages.add(roundImageView);
				mRoundViews.add(iv); //数据源
			}
			titleAdaptet = new TitlePagerAdapter(mRoundViews); //自定义适配器
			guideViewPager.setAdapter(titleAdaptet); //实现页面填充
			
			// The background thread only posts message 0 every 5000 ms, until onDestroy interrupts
			// it. The page change itself runs in mHandler, on the thread that owns the ViewPager.
			bannerThread = new Thread(){
				@Override
				public void run() {
					while (true) {
						mHandler.sendEmptyMessage(0);
						try {
							Thread.sleep(5000);
						} catch (InterruptedException e) {
							return;
						}
					}
				}
			};
			bannerThread.start();
		}else{
			// An empty list hides the pager and starts no scroll thread.
			guideViewPager.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 实例化Handler
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// Advances one page and wraps to the start. With 3 pages, current item 2 gives 3,
				// which is greater than 2, so the pager goes back to 0.
				int position = guideViewPager.getCurrentItem() + 1;
				if (position > mRoundViews.size() - 1) {
					position = 0;
				}
				guideViewPager.setCurrentItem(position);
			}
		};
	};
	
	private TextView currentRateTextview;
	private TextView regularRateTextview;
	private TextView accountCurrentRateTextview;
	
	/**
	 * 轮播图片
	 */
	private void getBannerImages(String Condition){
		// The sign is computed over this map, so its keys and values must match the pageNum and
		// numPerPage put into params below. The request asks for the first page of 10 notices.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pageNum", "1");
		map.put("numPerPage", "10");
		String sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("pageNum", "1");
		params.put("numPerPage", "10");
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.PLAYADIMG, HttpCodes.SENDFORPLAYADIMGRESULTCODE, params, new MoneyFragmentResponseListener());
		
	}
	
	@Override
	protected void regListener() {
		// Every clickable view routes to onClick here, and the pull view sends header and footer
		// gestures to onHeaderRefresh and onFooterLoad.
		goldPriceLayout.setOnClickListener(this);
		yesterdayEarningsTextView.setOnClickListener(this);
		buyTextview.setOnClickListener(this);
		buyLinearlayout.setOnClickListener(this);
		regularLinearlayout.setOnClickListener(this);
		offLineLinearlayout.setOnClickListener(this);
		goldAccountLv.setOnClickListener(this);
		pullView.setOnHeaderRefreshListener(this);
		pullView.setOnFooterLoadListener(this);
		earningsLv.setOnClickListener(this);
	}
	
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		// Hiding stops the price timer. Showing restarts it, and if the user name changed while
		// hidden, first redraws from the local DB or the logged-out state; getAccountInfo then
		// runs on every show.
		super.onHiddenChanged(hidden);
		if(hidden){
			Log.i("onHiddenChanged", "true");
			if(goldPricetimer!=null)
				goldPricetimer.cancel();
		}else{
			//显示
			Log.i("onHiddenChanged", "true");
			goldPriceTimer();
			if(isNeedRefreshInfo){
				if(ShareUtils.getUserName(mContext).isEmpty()){
					loadNoLogin();
				}else{
					loadAccountInfo();
					getAccountInfo();
				}
				isNeedRefreshInfo = false;
			}
			getAccountInfo();
		}
	}
	
	@Override
	protected void loadData() {
		//禁用加载更多
		pullView.setLoadMoreEnable(false);
		pullView.banLoadMore();
		
		//初始化
		userShare = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// From here on, any edit to the userInfo preferences calls onSharedPreferenceChanged.
		userShare.registerOnSharedPreferenceChangeListener(this);
		// Must exist before loadAccountInfo just below, which reads cached values through it.
		dbHelper = new DBHelper(mContext);
		
		//判断用户是否登陆
		if(ShareUtils.getUserName(mContext).isEmpty()){
			loadNoLogin();
		}else{
			loadAccountInfo();
		}
		
		// The click handlers and banner pages start this intent, so it has to be set before they
		// can fire.
		loginIntent = new Intent(mContext, LoginActivity.class);
		
		registerBoradcastReceiver();
		//轮播图
		getBannerImages("");
	}
	
	@Override
	public void requestServer() {
		// Fetches both the price and the account data, the same pair that onHeaderRefresh
		// requests.
		refreshGoldPrice();
		getAccountInfo();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The timer's first tick comes 60 s after resuming, not at once.
		goldPriceTimer();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if(goldPricetimer!=null)
			goldPricetimer.cancel();
	}
	
	@Override
	public void onClick(View v) {
		Intent goldChartsIntent;
		switch (v.getId()) {
		//跳转到金价走势图表
		case R.id.money_fragment_gold_price_layout:
			goldChartsIntent = new Intent(mContext, GoldPriceActivity.class);
			startActivity(goldChartsIntent);
			break;
		case R.id.money_fragment_earnings_linearlayout: //收益整行
			//判断用户是否登陆
			if(ShareUtils.getUserName(mContext).isEmpty()){
				startActivityForResult(loginIntent, LOGINREQUEST);
			}else{
				Intent intent = new Intent(mContext, YieldsActivity.class);
				// Both earnings views send the same type extra of 6 to YieldsActivity.
				intent.putExtra("type", 6);
				startActivity(intent);
			}
			break;
		case R.id.money_fragment_earnings_textview: //初始登录
			//判断用户是否登陆
			if(ShareUtils.getUserName(mContext).isEmpty()){
				startActivityForResult(loginIntent, LOGINREQUEST);
			}else{
				Intent yieldsIntent = new Intent(mContext, YieldsActivity.class);
				yieldsIntent.putExtra("type", 6);
				startActivity(yieldsIntent);
			}
			break;
		case R.id.money_fragment_gold_account_lv: //当前持有金账户
			//判断用户是否登陆
			if(ShareUtils.getUserName(mContext).isEmpty()){
				startActivityForResult(loginIntent, LOGINREQUEST);
			}else{
				Intent goldAccountIntent = new Intent(mContext, CurrentGoldRecordActivity.class);
				startActivity(goldAccountIntent);
			}
			break;
		case R.id.money_fragment_buy_button: //我要买金
		case R.id.money_fragment_buy_linearlayout: //购金按钮
			//判断用户是否登陆
			if(ShareUtils.getUserName(mContext).isEmpty()){
				startActivityForResult(loginIntent, LOGINREQUEST);
			}else{
				Intent buyIntent = new Intent(mContext, BuyGoldActivity.class);
				// Started for a result so that a RESULT_OK return under GOLDACCOUNTREQUEST
				// refreshes the account figures.
				startActivityForResult(buyIntent, GOLDACCOUNTREQUEST);
			}			
			break;
		case R.id.money_fragment_regular_linearlayout: //定期理财
			Intent regularIntent = new Intent(mContext, RegularFinancialActivity.class);
			startActivity(regularIntent);
			break;
		case R.id.money_fragment_offline_linearlayout: //线下存金
			Intent offLineIntent = new Intent(mContext, LineOfGoldDepositActivity.class);
			startActivity(offLineIntent);
			break;
		default:
			break;
		}
	}
	
	
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		refreshGoldPrice();
		getAccountInfo();
	}
	
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		pullView.onFooterLoadFinish();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes fall through the switch and are ignored.
		switch (requestCode) {
		case LOGINREQUEST:
			// The login screen returns 1 here, the buy screen Activity.RESULT_OK after a purchase.
			if(resultCode==1){
				//刷新基本信息
				getAccountInfo();
			}
			break;
		case GOLDACCOUNTREQUEST:
			if(resultCode==Activity.RESULT_OK){
				getAccountInfo();
			}
			break;
		}
	}
	
	/**
	 * 加载昨日收益和用金量
	 */
	private void loadAccountInfo(){
		// Fills the figures from the local DB cache for the stored user name, with no network
		// call.
		String userName = ShareUtils.getUserName(mContext);
		yesterdayEarningsTextView.setText(dbHelper.queryYesterdayEarnings(userName));
		goldAccountTextView.setText(dbHelper.queryGoldAccount(userName));
		yesterdayEarningsTipsTextView.setVisibility(View.VISIBLE);
	}
	
	/*未登录显示*/
	private void loadNoLogin(){
		// Shows the register/login prompt in place of earnings and "--" for gold held.
		yesterdayEarningsTipsTextView.setVisibility(View.VISIBLE);
		yesterdayEarningsTextView.setText(R.string.register_login);
		goldAccountTextView.setText("--");
	}
	
	private TimerTask taimerTask;
	/**
	 * 定时任务
	 */
	private void goldPriceTimer(){
		// The task only posts a message, so no UI work happens on the timer thread.
		taimerTask = new TimerTask() {
            @Override
            public void run() {
            	handler.sendEmptyMessage(REFRESHGOLDPIRCE);
            }
        };
        // The old timer is cancelled first so repeated resumes or shows never leave two timers
        // running.
        if(goldPricetimer!=null)
        	goldPricetimer.cancel();
        // The timer runs as a daemon thread, so it doesn't keep the process alive. The first run
        // comes after 60000 ms and then every 60000 ms.
        goldPricetimer = new Timer(true);
        goldPricetimer.schedule(taimerTask, 60000, 60000);
	}
	
	/**
	 * 刷新金价
	 */
	private void refreshGoldPrice(){
		// The price request sends no parameters and no sign.
		AbRequestParams params = new AbRequestParams();
		mAbHttpUtil.post(HttpUrls.NOWGOLDPRICE, HttpCodes.NOWGOLDPRICERESULTCODE, params, new MoneyFragmentResponseListener());
	}
	
	/**
	 * 账户基本信息
	 */
	private void getAccountInfo(){
		//用户id
		String userName = ShareUtils.getUserName(mContext);
		// An empty user name sends userId "0", so the request still goes out when no one is logged
		// in.
		if(userName.isEmpty()){
			userId = "0";
		}else{
			String[] arrsString = {userName};
			userId = dbHelper.queryUID(arrsString);
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		// The sign covers only userId, and params must carry the same userId value next to it.
		String sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("userId", userId);
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.ACCOUNTINFO, HttpCodes.ACCOUNTINFORESULTCODE, params, new MoneyFragmentResponseListener());
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Reacts only to the userInfo preferences, compared by identity with userShare. Any
		// changed key re-renders, showing the logged-out state or fetching account data; only
		// userName also sets the refresh flag.
		if(sharedPreferences == userShare){
			//用户名
			if(key.equals("userName")){
				isNeedRefreshInfo = true;
			}
			//判断用户是否登陆
			if(ShareUtils.getUserName(mContext).isEmpty()){
				loadNoLogin();
			}else{
				getAccountInfo();
			}
		}
	}
	
	@Override
	public void onDestroy() {
		// Unregisters the receiver added in registerBoradcastReceiver, and interrupts the banner
		// thread so its sleep throws and run returns.
		super.onDestroy();
		LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
		broadcastManager.unregisterReceiver(mBroadcastReceiver);
		if(bannerThread!=null)
			bannerThread.interrupt();
	}
	
	/**
	 * 注册广播
	 */
	public void registerBoradcastReceiver(){
		// Uses LocalBroadcastManager, so only broadcasts sent inside this app with ACTION_NAME
		// reach mBroadcastReceiver.
		LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(ACTION_NAME);
        
        broadcastManager.registerReceiver(mBroadcastReceiver, myIntentFilter);
        Log.v("fragment", "注册广播");
	}
	
	
	// 广播接收者
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {//重写广播接收的响应方法
        	Log.v("fragment", "接收到广播");
            // A matching broadcast only re-fetches account data from the server.
            String action = intent.getAction();
            if (action.equals(ACTION_NAME)) {
            	//获取账户信息
            	getAccountInfo();
            }
        }
    };
    
	/**
	 * A new instance is created per request, and each callback dispatches on resultCode, so one
	 * class serves the price, account and banner requests.
	 */
	class MoneyFragmentResponseListener extends AbStringHttpResponseListener{
		@Override
		public void onStart(int resultCode) {
			// Only the account-info request shows the blocking loading dialog; price and banner
			// requests load quietly.
			switch (resultCode) {
			case HttpCodes.ACCOUNTINFORESULTCODE:
				CustomLoadingDialog.showDialog(mContext);
				break;

			default:
				break;
			}
		}
		
		@Override
		public void onFinish(int resultCode) {
			switch (resultCode) {
			// Closes both the dialog and the pull-to-refresh header that onStart and
			// onHeaderRefresh left open.
			case HttpCodes.ACCOUNTINFORESULTCODE:
				pullView.onHeaderRefreshFinish();
				CustomLoadingDialog.removeDialog();
				break;
			}
		}
		
		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
		    Log.i(tag, content);
			switch (resultCode) {
			case HttpCodes.NOWGOLDPRICERESULTCODE:
				GoldChartsBean chartsBean = GoldChartsBean.parser(content);
				if(chartsBean!=null){
					// Code "0" means success. The price comes from the first list entry and is
					// shown with the "0.00" pattern; any other code is ignored without a message.
					if(chartsBean.getMsg().getCode().equals("0")){
						goldPrice = chartsBean.getData().getList().get(0).getRate();
						goldPriceTextView.setText(StringUtils.formatDouble(chartsBean.getData().getList().get(0).getRate(), "0.00"));
					}
				}
				break;
			case HttpCodes.ACCOUNTINFORESULTCODE:
				AccountInfoBean accountBean = AccountInfoBean.parser(content);
				if(accountBean!=null){
					if(accountBean.getMsg().getCode().equals("0")){
						AccountInfoBean.AccountData accountData = accountBean.getData();
						yesterdayEarningsTextView.setText(accountData.getYesterdayIncome());
						goldAccountTextView.setText(accountData.getTotalGoldAccount());
						// Parsed from the same string shown above; a value that is not numeric
						// makes Double.valueOf throw NumberFormatException.
						goldAccount = Double.valueOf(accountData.getTotalGoldAccount());
						
						currentRateTextview.setText(accountData.getCurrentRate()+"%");
						regularRateTextview.setText(accountData.getRegularRate()+"%");
						accountCurrentRateTextview.setText(accountData.getCurrentRate() + "%");
						
						// An empty cash-account string from the DB means this user has no cached
						// row yet, so one is inserted; otherwise the existing row is updated with
						// the new data.
						String queryCashAccount = dbHelper.queryCashAccount(ShareUtils.getUserName(mContext));
						//判断数据库是否存有数据
						if(queryCashAccount.isEmpty()){
							dbHelper.insertUserAccount(ShareUtils.getUserName(mContext), accountData);
						}else{
							dbHelper.updateUserAccount(ShareUtils.getUserName(mContext), accountData);
						}
					}else{
						// On a non-zero code the server's own message text is shown as a toast.
						showToast(accountBean.getMsg().getText());
					}
				}else{
					showToast(R.string.get_data_fail);
				}
				break;
			case HttpCodes.SENDFORPLAYADIMGRESULTCODE://轮播
				Log.v("轮播图片",content);
				// On success the list replaces noticeLists and LoadImage builds the carousel from
				// it; an unparseable reply shows the generic failure toast.
				NoticeBean noticeBean = NoticeBean.parser(content);
				if(noticeBean!=null){
					if(noticeBean.getMsg().getCode().equals("0")){
						noticeLists = noticeBean.getData().getNoticeList();
						LoadImage(noticeLists);
					}
				}else{
					showToast(R.string.get_data_fail);
				}
				break;
			}
		}
		
		@Override
		public void onFailure(int statusCode, int resultCode, String content, Throwable error) {
		}
	}
}
