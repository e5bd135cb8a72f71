/*
 * Hosts the app's five tabs as fragments in one container, switching them from a radio group and
 * adjusting the title bar for each. onCreate wires views and listeners, shows the money tab, binds
 * ReceiveMsgService for network-state toasts, checks for updates and starts the push agent. When a
 * user name and a gesture pattern other than "close" are stored, GestureVerifyActivity opens on
 * top at startup and again, while this activity is resumed, whenever the screen turns off or the
 * user unlocks the device. Fragments are created on first selection and afterwards only hidden and
 * shown.
 */
package com.mz.chamberlain.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mz.chamberlain.R;
import com.mz.chamberlain.application.MApplication;
import com.mz.chamberlain.financial.FinancialFragment;
import com.mz.chamberlain.financial.GoldExchangeFragment;
import com.mz.chamberlain.life.LifeFragment;
import com.mz.chamberlain.mall.ExchangeRecordActivity;
import com.mz.chamberlain.mall.GoldDepositFragment;
import com.mz.chamberlain.mall.GoldDepositRecordActivity;
import com.mz.chamberlain.mall.PlayFragment;
import com.mz.chamberlain.money.MoneyFragment;
import com.mz.chamberlain.money.QuestionActivity;
import com.mz.chamberlain.more.LoginActivity;
import com.mz.chamberlain.more.MoreActivity;
import com.mz.chamberlain.service.ReceiveMsgService;
import com.mz.chamberlain.utils.ScreenObserver;
import com.mz.chamberlain.utils.ShareUtils;
import com.mz.chamberlain.utils.UpdateManager;
import com.umeng.message.PushAgent;

/**
 * 程序主页
 * 
 * @ClassName: MainActivity
 * 
 */
@SuppressLint("NewApi")
public class MainActivity extends FragmentActivity implements
		RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	private TextView titleTextview;
	private RadioGroup radioGroup;
	private RadioButton moneyRadioButton;
	private RadioButton mallRadioButton;
	private RadioButton financialRadioButton;
	private MoneyFragment moneyFragment;
	private LifeFragment lifeFragment;
	private Context mContext;
	private ScreenObserver mScreenObserver;
	private Intent loginIntent;
	private Fragment fragment;
	private FragmentManager fragmentManager;

	private ImageView personalImageview;
	private ImageView helpImageview;

	private TextView exchangeGoldTextview;
	private TextView goldDepositTextview;

	private GoldExchangeFragment goldExchangFragment;
	private GoldDepositFragment goldDepositFragment;
	private PlayFragment playFragment;
	private FinancialFragment financialFragment;

	private PushAgent mPushAgent;
	private static int screen = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// mContext must be set before loadData, which builds the login intent from it.
		mContext = this;
		findView();
		regListener();
		loadData();
		// The connection callback registers the network-state listener once the service is bound.
		bind();
		// 自动更新
		UpdateManager update = new UpdateManager(mContext);
		update.checkUpdate();

		// 友盟推送
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		mPushAgent.enable(MApplication.mRegisterCallback);
	}

	protected void findView() {

		titleTextview = (TextView) findViewById(R.id.main_title_textview);
		radioGroup = (RadioGroup) findViewById(R.id.activity_main_radiogroup);

		moneyRadioButton = (RadioButton) findViewById(R.id.activity_main_money_radiobutton);
		mallRadioButton = (RadioButton) findViewById(R.id.activity_main_mall_radiobutton);
		financialRadioButton = (RadioButton) findViewById(R.id.activity_main_financial_radiobutton);

		personalImageview = (ImageView) findViewById(R.id.main_fragment_personal);
		helpImageview = (ImageView) findViewById(R.id.main_fragment_help);

		exchangeGoldTextview = (TextView) findViewById(R.id.main_fragment_gold_exchange);
		goldDepositTextview = (TextView) findViewById(R.id.main_fragment_gold_deposit);

	}

	protected void regListener() {

		// The group listener switches tabs; each button's own listener only recolours its label,
		// and the play and licai buttons are looked up here because no field holds them.
		radioGroup.setOnCheckedChangeListener(this);
		moneyRadioButton.setOnCheckedChangeListener(this);
		mallRadioButton.setOnCheckedChangeListener(this);
		financialRadioButton.setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.activity_main_play_radiobutton)).setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.activity_main_licai_radiobutton)).setOnCheckedChangeListener(this);

		personalImageview.setOnClickListener(this);
		helpImageview.setOnClickListener(this);

		exchangeGoldTextview.setOnClickListener(this);
		goldDepositTextview.setOnClickListener(this);
	}

	protected void loadData() {

		// 跳转登录界面
		loginIntent = new Intent(mContext, LoginActivity.class);

		fragmentManager = getSupportFragmentManager();
		moneyFragment = new MoneyFragment();
		// Only the money fragment is added at startup; the others are added the first time their
		// tab is chosen.
		fragmentManager.beginTransaction()
				.add(R.id.main_content_layout, moneyFragment)
				.show(moneyFragment).commit();

		// Header for the money tab: personal and help icons shown, both record links hidden; the
		// money case below restores this same state.
		personalImageview.setVisibility(View.VISIBLE);
		helpImageview.setVisibility(View.VISIBLE);

		exchangeGoldTextview.setVisibility(View.GONE);
		goldDepositTextview.setVisibility(View.GONE);

		 // With a stored user name, a stored pattern that is neither empty nor "close" opens the
		 // lock screen on top of this page.
		 if(!ShareUtils.getUserName(this).isEmpty()||!ShareUtils.getUserName(this).equals(""))
		 {
			  if(ShareUtils.getHandPassShare(this).isEmpty()||ShareUtils.getHandPassShare(this).equals("close"))
			  {
		 	}
			  else
			  {
		 		  Intent intent=new Intent(this,GestureVerifyActivity.class);
		 		  startActivity(intent);
			  }
		 	}   		

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// Each case hides every other fragment that exists, adds its own on first use, shows it
		// and sets the header; each hide or show is committed as a separate transaction.
		switch (checkedId) {
		case R.id.activity_main_money_radiobutton:

			if (goldDepositFragment != null) {
				fragmentManager.beginTransaction().hide(goldDepositFragment)
						.commit();
			}

			if (lifeFragment != null) {
				fragmentManager.beginTransaction().hide(lifeFragment).commit();
			}

			if (goldExchangFragment != null) {
				fragmentManager.beginTransaction().hide(goldExchangFragment)
						.commit();
			}
			hide(playFragment, financialFragment);
			// moneyFragment is never null here because loadData adds it before any tab change.
			fragmentManager.beginTransaction().show(moneyFragment).commit();

			personalImageview.setVisibility(View.VISIBLE);
			helpImageview.setVisibility(View.VISIBLE);

			exchangeGoldTextview.setVisibility(View.GONE);
			goldDepositTextview.setVisibility(View.GONE);

		    titleTextview.setText(R.string.app_name);
			
			break;

		case R.id.activity_main_mall_radiobutton:

			// Mall tab: shows the gold deposit fragment and its record link, and leaves the
			// personal icon as it was.
			if (goldDepositFragment == null) {
				goldDepositFragment = new GoldDepositFragment();
				fragmentManager.beginTransaction()
						.add(R.id.main_content_layout, goldDepositFragment)
						.commit();
			}
			if (lifeFragment != null) {
				fragmentManager.beginTransaction().hide(lifeFragment).commit();
			}
			hide(playFragment, financialFragment);
			fragmentManager.beginTransaction().hide(moneyFragment)
					.show(goldDepositFragment).commit();
			if (goldExchangFragment != null) {
				fragmentManager.beginTransaction().hide(goldExchangFragment)
						.commit();
			}

			helpImageview.setVisibility(View.GONE);

			exchangeGoldTextview.setVisibility(View.GONE);
			goldDepositTextview.setVisibility(View.VISIBLE);

			titleTextview.setText(R.string.gold_deposit);

			break;

		case R.id.activity_main_financial_radiobutton:

			// Financial tab: shows the gold exchange fragment and its record link.
			if (goldExchangFragment == null) {
				goldExchangFragment = new GoldExchangeFragment();
				fragmentManager
						.beginTransaction()
						.add(R.id.main_content_layout, goldExchangFragment)
						.commit();
			}
			if (goldDepositFragment != null) {
				fragmentManager.beginTransaction().hide(goldDepositFragment)
						.commit();
			}
			if (moneyFragment != null) {
				fragmentManager.beginTransaction().hide(moneyFragment).commit();
			}
			if (lifeFragment != null) {
				fragmentManager.beginTransaction().hide(lifeFragment).commit();
			}
			hide(playFragment, financialFragment);
			fragmentManager.beginTransaction().show(goldExchangFragment)
					.commit();

			helpImageview.setVisibility(View.GONE);

			exchangeGoldTextview.setVisibility(View.VISIBLE);
			goldDepositTextview.setVisibility(View.GONE);

			titleTextview.setText(R.string.gold_exchange);

			break;

		case R.id.activity_main_play_radiobutton:

			if (playFragment == null) {
				playFragment = new PlayFragment();
				fragmentManager.beginTransaction()
						.add(R.id.main_content_layout, playFragment).commit();
			}
			// The play and licai tabs pass every other fragment to hide, which skips those not yet
			// created.
			hide(moneyFragment, goldDepositFragment, lifeFragment, goldExchangFragment, financialFragment);
			fragmentManager.beginTransaction().show(playFragment).commit();

			helpImageview.setVisibility(View.GONE);
			exchangeGoldTextview.setVisibility(View.GONE);
			goldDepositTextview.setVisibility(View.GONE);
			titleTextview.setText("商城");
			break;

		case R.id.activity_main_licai_radiobutton:

			if (financialFragment == null) {
				financialFragment = new FinancialFragment();
				fragmentManager.beginTransaction()
						.add(R.id.main_content_layout, financialFragment).commit();
			}
			hide(moneyFragment, goldDepositFragment, lifeFragment, goldExchangFragment, playFragment);
			fragmentManager.beginTransaction().show(financialFragment).commit();

			helpImageview.setVisibility(View.GONE);
			exchangeGoldTextview.setVisibility(View.GONE);
			goldDepositTextview.setVisibility(View.GONE);
			titleTextview.setText("理财");
			break;

		default:
			break;
		}

	}

	/** 隐藏已加入的碎片 */
	private void hide(Fragment... fragments) {
		// Null entries are tabs never opened; each existing fragment is hidden in its own commit.
		for (Fragment f : fragments) {
			if (f != null) {
				fragmentManager.beginTransaction().hide(f).commit();
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Selected buttons get the yellow5 colour and deselected ones gray; the group listener
		// does the actual switching.
		if (isChecked) {

			buttonView.setTextColor(getResources().getColor(R.color.yellow5));
		} else {

			buttonView.setTextColor(getResources().getColor(R.color.gray));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 更多
		case R.id.main_fragment_personal:

			Intent moreIntent = new Intent(mContext, MoreActivity.class);
			startActivity(moreIntent);

			break;

		// 帮助
		case R.id.main_fragment_help:

			Intent helpIntent = new Intent(mContext, QuestionActivity.class);
			helpIntent.putExtra("type", "1");
			startActivity(helpIntent);

			break;

		// 兑换记录
		case R.id.main_fragment_gold_exchange:

			// Both record pages need a login: with no stored user name the login intent built in
			// loadData is started instead.
			if (ShareUtils.getUserName(mContext).isEmpty()) {
				startActivity(loginIntent);
			} else {
				Intent exchangeRecordIntent = new Intent(mContext,
						ExchangeRecordActivity.class);
				startActivity(exchangeRecordIntent);
			}
			break;

		// 存金记录（购买记录）
		case R.id.main_fragment_gold_deposit:

			if (ShareUtils.getUserName(mContext).isEmpty()) {
				startActivity(loginIntent);
			} else {
				Intent intent = new Intent(mContext,
						GoldDepositRecordActivity.class);
				startActivity(intent);
			}
			break;

		}

	}

	/** 监听屏幕状态 */
	private void initScreenObserver() {
		// A new observer is created on every onResume and stopped in onPause, so screen events are
		// handled only while this activity is in the foreground.
		mScreenObserver = new ScreenObserver(mContext);
		mScreenObserver
				.observerScreenStateUpdate(new ScreenObserver.observerScreenStateUpdateListener() {
					@Override
					public void onScreenOn() {
						whenScreenOn();

					}

					@Override
					public void onScreenOff() {
						// Turning the screen off takes the same path as unlocking, so the lock
						// screen is already up when the device is next used; screen-on only logs.
						whenUserPresent();

					}

					@Override
					public void onUserPresent() {
						whenUserPresent();

					}
				});
	}

	private void whenScreenOn() {
		System.out.println(" 按下电源键,屏幕现在打开 ");

	}

	private void whenScreenOnOff() {
		System.out.println(" 按下电源键,屏幕现在关闭 ");
	}

	@Override
	protected void onResume() {
		super.onResume();
		initScreenObserver();
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mScreenObserver != null)
			mScreenObserver.stopScreenStateUpdate();

	}

	/**
	 * This uses the same rule as loadData: a stored user name and pattern.
	 */
	private void whenUserPresent() {
		if (!ShareUtils.getUserName(mContext).isEmpty()&&!ShareUtils.getHandPassShare(mContext).isEmpty()&&!ShareUtils.getHandPassShare(mContext).equals("close")) {
			Intent intent = new Intent(mContext, GestureVerifyActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onBackPressed() {
		getSupportFragmentManager().popBackStack();
		super.onBackPressed();
	}

	// 只绑定服务，而不开启服务。
	ReceiveMsgService receiveMsgService;
	
	/**
	 * Starts true, so a first report of a connected network shows no toast; only a change from the
	 * last known state posts a message.
	 */
	private boolean conncetState=true;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbind();
	}

	private ServiceConnection serviceConnection = new ServiceConnection() {

		public void onServiceDisconnected(ComponentName name) {

		}

		public void onServiceConnected(ComponentName name, IBinder service) {
			// The binder is cast to ReceiveMsgService.MyBinder, so this connection expects that
			// service's binder.
			receiveMsgService = ((ReceiveMsgService.MyBinder) service).getService();
			receiveMsgService.setOnGetConnectState(new ReceiveMsgService.GetConnectState() {

				@Override
				public void GetState(boolean state) {
					// Message 1 means connected and 2 disconnected, matching the handler's cases.
					if (conncetState != state) {
						conncetState = state;
						if (conncetState) {
							handler.sendEmptyMessage(1);
						} else {
							handler.sendEmptyMessage(2);
						}
					}
				}
			});
		}
	};

	/**
	 * Created on the main thread, so its Toasts show on the UI thread whichever thread reports the
	 * state.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(MainActivity.this, "网络已经连接",
						Toast.LENGTH_LONG).show();
				break;

			case 2:
				Toast.makeText(MainActivity.this, "网络未连接",
						Toast.LENGTH_LONG).show();
				break;

			default:
				break;
			}
		}

	};

	private void bind() {
		Intent intent = new Intent(this, ReceiveMsgService.class);
		// BIND_AUTO_CREATE creates the service if it is not already running.
		bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	private void unbind() {
		// receiveMsgService is set only in onServiceConnected, so unbinding happens only after the
		// connection was made.
		if(receiveMsgService !=null){
			unbindService(serviceConnection);
			Log.i("mylog", "执行unbind()");
		}
	}

}
