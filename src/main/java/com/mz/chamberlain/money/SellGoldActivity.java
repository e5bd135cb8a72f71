/*
 * Lets the user sell gold from the holding passed in the launching intent. The displayed sell
 * price is fetched once by reqServer and then every minute by a timer that posts to a main-thread
 * handler, and typing a gram amount previews the cash as grams times price. Pressing sell fetches
 * the price again: if it equals the displayed price the password dialog opens directly, otherwise
 * a notice dialog shows the new price first. The sale request sends a DES-encoded password plus a
 * signature, and a successful sale opens the success screen for result, whose OK result finishes
 * this screen with OK as well.
 */
package com.mz.chamberlain.money;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.god.ldsjar.viewutils.CustomLoadingDialog;
import com.mz.chamberlain.R;
import com.mz.chamberlain.activity.BaseActivity;
import com.mz.chamberlain.bean.GoldChartsBean;
import com.mz.chamberlain.bean.SellGoldBean;
import com.mz.chamberlain.http.HttpCodes;
import com.mz.chamberlain.http.HttpUrls;
import com.mz.chamberlain.utils.DBHelper;
import com.mz.chamberlain.utils.DESMD5Utils;
import com.mz.chamberlain.utils.ShareUtils;
import com.mz.chamberlain.utils.StringUtils;
import com.mz.chamberlain.utils.ViewUtils;
import com.mz.chamberlain.views.TitleActivity;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 卖出黄金
 */
@SuppressLint("NewApi")
public class SellGoldActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Message code the timer task sends so that the price refresh runs on the thread that owns
	 * mHandler, not on the timer thread.
	 */
	private static final int REFRESHGOLDPIRCE = 1;
	
	private String tag = "SellGoldActivity";
	
	
	private TextView goldPriceTv,goldStockTv,forecastMoneyTv;
	private EditText sellGramEdtTxt;
	
	private Button sellBtn;
	
	private Dialog dialog;
	
	private DBHelper dbHelper;

	private Dialog payDialog;
	//当前金价
	private double goldPrice = 0.00;
	//存金量
	private double GoldStock = 0.00;
	
	/**
	 * Created in loadData and cancelled in onDestroy.
	 */
	private Timer goldPricetimer;
	//卖出克数
	private double sellGram = 0.00;
	
	//卖出后获得的总现金
	private double totalMoney = 0.00;
	//金价变化后当前金价
	private double currentGoldPrice;
	
	/**
	 * Built when the activity is constructed, so it handles messages on the main thread and can
	 * touch views in refreshGoldPrice's callbacks.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESHGOLDPIRCE:
				refreshGoldPrice();
				break;
			default:
				break;
			}};
	};
	
	@Override
	protected int loadLayout() {
		return R.layout.activity_sell_gold;
	}

	@Override
	protected void findView() {
		title = (TitleActivity) findViewById(R.id.sell_gold_title);
		goldPriceTv = (TextView) findViewById(R.id.sell_gold_price_tv);
		goldStockTv = (TextView) findViewById(R.id.sell_gold_stock_tv);
		forecastMoneyTv = (TextView) findViewById(R.id.sell_gold_forecast_money_tv);
		
		
		sellGramEdtTxt = (EditText) findViewById(R.id.sell_gold_gram_edttxt);
		
		sellBtn = (Button) findViewById(R.id.sell_gold_confirm);
		
		
	}

	@Override
	protected void regListener() {
		title.setBackClick(this);
		sellBtn.setOnClickListener(this);
		sellGramEdtTxt.addTextChangedListener(new GramEditTextWather());
	}

	@Override
	protected void loadData() {

		dbHelper = new DBHelper(mContext);
		String currentGold = getIntent().getStringExtra("currentGold");
		title.setTitle(R.string.sell_gold);
		
		// The "currentGold" extra must be a numeric string, because Double.valueOf throws on null
		// or non-numeric text.
		GoldStock = Double.valueOf(currentGold);
		goldStockTv.setText(currentGold);
		//定时刷新黄金当前价格
		goldPriceTimer();
	}

	@Override
	protected void reqServer() {
		// The loading dialog is removed by the listener's onFinish, which runs for every request.
		CustomLoadingDialog.showDialog(mContext);
		//刷新黄金当前价格
		refreshGoldPrice();
		
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.title_back_imageview:
			finish();
			break;
			
		case R.id.sell_gold_confirm:
			String num = sellGramEdtTxt.getText().toString().trim();
			 // Non-numeric input becomes 0 so the prompt below catches it as well as zero or
			 // negative amounts.
			 sellGram = !StringUtils.isNumber(num) ? 0 : Double.valueOf(num);
			 
			if(sellGram<=0) {
				showToast("请输入要卖出的克数");
				return;
			}
			// With a stock of 2.5 g, entering 3 gives -0.5 and is refused, while selling exactly
			// 2.5 g is allowed.
			if(GoldStock-sellGram<0) {
				showToast("存金量不足，请重新输入");
				return;
			}
			//弹出确认框，查看当前是否是刷新后的金价。
			currentGoldPrice();
			
			break;
			
		case R.id.dialog_cancle_button:
			if(payDialog!=null) {
				payDialog.dismiss();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 20 is the request code used when SellSuccessActivity is started after a successful sale.
		case 20://卖金成功页返回
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
			break;
		default:
			
			break;
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops further minute-by-minute refreshes once the screen is gone.
		goldPricetimer.cancel();
	}
	
	/*
	 * 提示框，检查卖金重量
	 */
	private void showPayDialog() {
		View view= LayoutInflater.from(mContext).inflate(R.layout.pay_pwd_dialog, null);
		TextView titleTv=(TextView) view.findViewById(R.id.pay_pwd_dialog_title_tv);
		// The amount is shown to 4 decimal places, the same precision the gram watcher warns
		// about.
		titleTv.setText("卖出克数 : "+StringUtils.smallFormatDouble(sellGram+"", 4));
		final EditText pwdEdtTxt=(EditText) view.findViewById(R.id.pay_pwd_dialog_pwd_edttxt);
		Button dialogPayBtn=(Button) view.findViewById(R.id.pay_pwd_dialog_pay_btn);
		Button cancleButton=(Button) view.findViewById(R.id.dialog_cancle_button);
		cancleButton.setOnClickListener(this);
		dialogPayBtn.setText(R.string.sell_gold);
		dialogPayBtn.setOnClickListener(new View.OnClickListener() {
			
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				String pwd=pwdEdtTxt.getText().toString();
				// An empty password only shows a toast and leaves the dialog open.
				if(pwd.isEmpty()){
					showToast(R.string.input_password);
				}else{
					if(payDialog!=null){
						payDialog.dismiss();
					}
					sellGold(pwd);					
				}
				
			}
		});
		payDialog=ViewUtils.showDialog(mContext, view);
	}
	
	
	/**
	 * 黄金价格变化
	 */
	private void showNoticeDialog() {
		View view= LayoutInflater.from(mContext).inflate(R.layout.two_btn_tips_dialog, null);
		TextView titleTv=(TextView) view.findViewById(R.id.two_btn_dialog_title_tv);
		// Shows the newly fetched price unformatted, unlike the 2-decimal price label.
		titleTv.setText("当前黄金价格是"+currentGoldPrice+"元/克，是否继续卖出？");
		Button sureBtn=(Button) view.findViewById(R.id.two_btn_dialog_sure_btn);
		Button cancelBtn=(Button) view.findViewById(R.id.two_btn_dialog_cancel_btn);
		sureBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(dialog!=null){
					dialog.dismiss();
				}
				//检查卖金重量
				showPayDialog();	
				
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(dialog!=null){
					dialog.dismiss();
				}
				
			}
		});
		dialog=ViewUtils.showDialog(mContext, view);
	}
	
	
	
	/**
	 * Uses the same URL as currentGoldPrice but a different result code, so the listener only
	 * updates the label here and opens no dialog.
	 */
	private void refreshGoldPrice() {
		AbRequestParams params = new AbRequestParams();
		mAbHttpUtil.post(HttpUrls.NOWGOLDPRICE, 
				HttpCodes.NOWGOLDPRICERESULTCODE, 
				params, new SellGoldResponseListener());
	}
	
	/**
	 * Its result code tells the listener to compare the fresh price with goldPrice and choose
	 * which dialog to show.
	 */
	private void currentGoldPrice() {
		AbRequestParams params = new AbRequestParams();
		mAbHttpUtil.post(HttpUrls.NOWGOLDPRICE, 
				HttpCodes.CURRENTGOLDPRICECODE, 
				params, new SellGoldResponseListener());
	}
	
	//金价定时器
	private void goldPriceTimer() {
		TimerTask taimerTask = new TimerTask() {
			
			@Override
			public void run() {
				mHandler.sendEmptyMessage(REFRESHGOLDPIRCE);
			}
		};
		goldPricetimer = new Timer(true);
		// The first tick comes after 60 seconds and then every 60 seconds; the price before that
		// comes from reqServer. Passing true makes the timer thread a daemon.
		goldPricetimer.schedule(taimerTask, 1000*60, 1000*60);

	}
	
	/**
	 * 卖金
	 * @param pwd
	 */
	private void sellGold(String pwd){
		// The signature is computed over this map, so its five keys and values mirror the params
		// below, which also carry the resulting sign.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("data.tradeAmount",sellGram+"");//卖出克数
		map.put("payPwd", DESMD5Utils.doDESEncode(pwd, HttpUrls.desKey));//支付密码
		map.put("data.userId",dbHelper.queryUID(ShareUtils.getUserName(mContext)));
		// The trade money uses currentGoldPrice, the price confirmed when sell was pressed, and is
		// not rounded, unlike the cent-rounded preview.
		map.put("data.tradeMoney", currentGoldPrice * sellGram + "");
		map.put("data.tradePrice", currentGoldPrice + "");
		String sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("data.tradeAmount", sellGram+"");//卖出克数
		params.put("payPwd", DESMD5Utils.doDESEncode(pwd, HttpUrls.desKey));//支付密码
		params.put("data.userId", dbHelper.queryUID(ShareUtils.getUserName(mContext)));
		params.put("data.tradeMoney", currentGoldPrice * sellGram + "");
		params.put("data.tradePrice", currentGoldPrice + "");
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.SELLGOLD, HttpCodes.SELLGOLDRESULTCODE, params, new SellGoldResponseListener());
	}

	/**
	 * One class serves all three requests, and resultCode tells them apart.
	 */
	class SellGoldResponseListener extends AbStringHttpResponseListener{

		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
			Log.i(tag, content);
			switch (resultCode) {
			case HttpCodes.NOWGOLDPRICERESULTCODE://刷新金价
				GoldChartsBean chartsBean = GoldChartsBean.parser(content);
				if(chartsBean==null || !chartsBean.getMsg().getCode().equals("0")) {
					return;
				}
				// Takes the sell price of the first list entry as the current price.
				goldPrice = chartsBean.getData().getList().get(0).getSellPrice();
				goldPriceTv.setText(StringUtils.smallFormatDouble(goldPrice + "",2));
				
				break;
			case HttpCodes.SELLGOLDRESULTCODE://卖金
				SellGoldBean sellBean = SellGoldBean.parser(content);
				if (sellBean == null) {
					showToast(R.string.sell_fail);
					return ;
				} else if (!sellBean.getMsg().getCode().equals("0")) {
					showToast(sellBean.getMsg().getText());
					return ;
				}
				if(sellBean.getMsg().getCode().equals("0")){
					Intent sellIntent = new Intent(mContext,SellSuccessActivity.class);
					sellIntent.putExtra("sellMoney", sellBean.getData().getMoney());
					sellIntent.putExtra("goldPrice", sellBean.getData().getPrice());
					sellIntent.putExtra("sellQuantity", sellBean.getData().getCount());
					startActivityForResult(sellIntent, 20);
				}
				
				break;
			case HttpCodes.CURRENTGOLDPRICECODE://当前金价
				GoldChartsBean bean = GoldChartsBean.parser(content);
				if (bean == null || !bean.getMsg().getCode().equals("0")) {
					return;
				}
				currentGoldPrice = bean.getData().getList().get(0).getSellPrice();
				// Compares the doubles exactly, so any difference in the returned price leads to
				// the notice dialog.
				if(currentGoldPrice == goldPrice) {
					//金价没变，检查卖金重量
					showPayDialog();
				}else {
					//金价有变化
					showNoticeDialog();
				}
				
				break;

			default:
				break;
			}
		}

		@Override
		public void onStart(int resultCode) {
			switch (resultCode) {
			// Only the sale request shows the loading dialog at start.
			case HttpCodes.SELLGOLDRESULTCODE:
				CustomLoadingDialog.showDialog(mContext);
				break;

			default:
				break;
			}
		}

		@Override
		public void onFinish(int resultCode) {
			CustomLoadingDialog.removeDialog();
		}

		@Override
		public void onFailure(int statusCode, int resultCode, String content, Throwable error) {
			switch (resultCode) {
			case HttpCodes.SELLGOLDRESULTCODE:
				showToast(R.string.sell_fail);
				break;

			default:
				break;
			}
		}
		
	}
	
	
	
/**
 * Recomputes sellGram and the cash preview after every edit of the gram field.
 */
class GramEditTextWather implements TextWatcher {
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String str = s.toString().trim();
			// Only warns: the over-precise value is still parsed and used below.
			if (StringUtils.isDecimalExceedLength(str, 4)) {
				showToast("克数最多精确到小数点后4位");
			} 
			
			
			if(StringUtils.isNumber(str)) {
				sellGram = Double.valueOf(str);
				
				// Rounds to cents. For example, 1.5 g at 280.333 gives 420.4995, which becomes
				// 42049.95 when multiplied by 100, rounds to 42050, and is stored as 420.50.
				totalMoney = (double)(Math.round(sellGram*goldPrice*100))/100;
			}else {
				totalMoney = 0.00;
				sellGram = 0.00;
			}
			
			forecastMoneyTv.setText(StringUtils.smallFormatDouble(totalMoney+"", 2));
		}
		
	}

}
