/*
 * Screen for buying gold on a fixed-term regular-investment plan, paid from the cash account,
 * another channel, or both. reqServer asks for the expected earnings date, and that response
 * starts the first gold-price request; while the screen is resumed a timer repeats the price
 * request every minute. Typing an amount recomputes the gold quantity and the sum still owed. The
 * pay button checks the input and opens a password dialog. Paying posts a signed purchase built
 * from the shared fields, and the result leads either to a success screen or to a web payment
 * page.
 */
package com.mz.chamberlain.financial;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.god.ldsjar.viewutils.CustomLoadingDialog;
import com.mz.chamberlain.R;
import com.mz.chamberlain.activity.BaseActivity;
import com.mz.chamberlain.bean.BuyGoldBean;
import com.mz.chamberlain.bean.GoldChartsBean;
import com.mz.chamberlain.bean.GoldEarningsDateBean;
import com.mz.chamberlain.http.HttpCodes;
import com.mz.chamberlain.http.HttpUrls;
import com.mz.chamberlain.money.BuyGoldSuccessActivity;
import com.mz.chamberlain.money.GoldTransactionRecordActivity;
import com.mz.chamberlain.money.MoneyFragment;
import com.mz.chamberlain.utils.DBHelper;
import com.mz.chamberlain.utils.DESMD5Utils;
import com.mz.chamberlain.utils.ShareUtils;
import com.mz.chamberlain.utils.StringUtils;
import com.mz.chamberlain.utils.ViewUtils;
import com.mz.chamberlain.utils.WebActivity;
import com.mz.chamberlain.views.TitleActivity;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Purchase state lives in fields shared by the listeners: totleMoney is the typed amount,
 * goldQuantity is totleMoney divided by goldPrice, needPay is the part not covered by cashBalance,
 * regularBuyType is the term in months, and payType is set when the dialog opens; buyGold reads
 * all of them.
 */
@SuppressLint("NewApi")
public class InvestmentActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/** 重新获取最新黄金价格 **/
	private static final int REFRESHGOLDPIRCE = 1;
	/** 登录 **/
	private static final int LOGINREQUEST = 2;
	/** 开通黄金账户 **/
	private static final int GOLDACCOUNTREQUEST = 3;
	/** 收益开始时间 **/
	private TextView profitTimeTextview;
	/** 黄金价格 **/
	private TextView goldPriceTextview;
	/** 购买金额 **/
	private EditText moneyEdittext;
	/** 购买数量 **/
	private TextView numberTextview;
	/** 定期六个月 **/
	private CheckBox sixMonthCheckbox;
	/** 定期十二个月 **/
	private CheckBox twelveMonthCheckbox;
	/** 定期两年 **/
	private CheckBox twoYearCheckbox;
	/** 定期三年 **/
	private CheckBox threeYearCheckbox;
	/** 定期五年 **/
	private CheckBox fiveYearCheckbox;
	/** 同意协议 **/
	private CheckBox agreementCheckbox;
	/** 现金账户支付 **/
	private CheckBox moneyCheckbox;
	/** 还需支付金额 **/
	private TextView needPayTextview;
	/** 支付按钮 **/
	private Button payButton;
	/** 支付密码弹出框 **/
	private Dialog payDialog;
	/** 取消按钮 **/
	private Button cancleButton;
	/** 支付按钮 **/
	private Button dialogPayBtn;
	/** 输入密码框 **/
	private EditText pwdEdtTxt;

	/** 数据库 **/
	private DBHelper dbHelper;
	private MoneyFragment fragment;
	/** 预计收益时间 **/
	private String earningsDate = "";
	/** 定时刷新黄金价格 **/
	private Timer goldPricetimer;
	/** 定时刷新任务 **/
	private TimerTask taimerTask;
	/** 支付类型 **/
	String payType = "";
	/** 现金账户余额 **/
	private double cashBalance = 0.00;
	/** 还需支付金额 **/
	private double needPay = 0.00;
	/** 总金额 **/
	private double totleMoney = 0.00;
	/** 购买数量 **/
	private double goldQuantity = 0.00;
	/** 黄金价格 **/
	private double goldPrice = 0.00;
	/** 定投期限(月) **/
	private String regularBuyType = "6";
	/** 购买成功后发送的广播 **/
	private final String ACTION_NAME = "android.intent.action.CART_BROADCAST";
	/** 标题 **/
	private TextView titleTv;

	@Override
	protected int loadLayout() {
		return R.layout.activity_investment;
	}

	@Override
	protected void findView() {
		title = (TitleActivity) findViewById(R.id.investment_title);
		profitTimeTextview = (TextView) findViewById(R.id.investment_profit_time_textview);
		goldPriceTextview = (TextView) findViewById(R.id.investment_gold_price_textview);
		moneyEdittext = (EditText) findViewById(R.id.investment_money_edittext);
		numberTextview = (TextView) findViewById(R.id.investment_number_edittext);
		sixMonthCheckbox = (CheckBox) findViewById(R.id.investment_six_month_checkbox);
		twelveMonthCheckbox = (CheckBox) findViewById(R.id.investment_twelve_month_checkbox);
		twoYearCheckbox = (CheckBox) findViewById(R.id.investment_two_year_checkbox);
		threeYearCheckbox = (CheckBox) findViewById(R.id.investment_three_year_checkbox);
		fiveYearCheckbox = (CheckBox) findViewById(R.id.investment_five_year_checkbox);
		agreementCheckbox = (CheckBox) findViewById(R.id.investment_agreement_checkbox);
		moneyCheckbox = (CheckBox) findViewById(R.id.investment_gold_pay_checkbox);
		needPayTextview = (TextView) findViewById(R.id.investment_money_pay_textview);
		payButton = (Button) findViewById(R.id.investment_pay_button);
	}

	@Override
	protected void regListener() {
		title.setBackClick(this);
		payButton.setOnClickListener(this);
		// Every edit of the amount goes through afterTextChanged, which keeps totleMoney,
		// goldQuantity and needPay in step with the text.
		moneyEdittext.addTextChangedListener(new MoneyEditTextTextChangeListener());
		// All five term boxes and the cash-account box share onCheckedChanged, which tells them
		// apart by view id.
		sixMonthCheckbox.setOnCheckedChangeListener(this);
		twelveMonthCheckbox.setOnCheckedChangeListener(this);
		twoYearCheckbox.setOnCheckedChangeListener(this);
		threeYearCheckbox.setOnCheckedChangeListener(this);
		fiveYearCheckbox.setOnCheckedChangeListener(this);
		moneyCheckbox.setOnCheckedChangeListener(this);
		title.setRightClick(this);
	}

	@Override
	protected void loadData() {
		fragment = new MoneyFragment();
		title.setTitle(R.string.investment_gold);
		title.setRightText(R.string.transaction_record);
		dbHelper = new DBHelper(mContext);

		// An empty string from the cash-account query means no stored balance and is read as zero;
		// any other value is parsed as a double.
		if (dbHelper.queryCashAccount(ShareUtils.getUserName(mContext))
				.isEmpty()) {
			cashBalance = Double.valueOf("0.00");
		} else {
			cashBalance = Double.valueOf(dbHelper.queryCashAccount(ShareUtils.getUserName(mContext)));
		}
		
		// With no positive balance the cash box is forced off and made unclickable, so needPay
		// always equals the full amount.
		if (cashBalance<=0) {
			moneyCheckbox.setChecked(false);
			moneyCheckbox.setClickable(false);
		}
		
		moneyCheckbox.setText("可用现金账户余额"+StringUtils.smallFormatDouble(cashBalance+"", 2)+"元");
	}

	@Override
	protected void reqServer() {
		// Only the earnings-date request is sent here; its response handler sends the first price
		// request.
		querEarningsData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A canceled java.util.Timer cannot be reused, so goldPriceTimer builds a new one on each
		// resume.
		goldPriceTimer();
	}

	@Override
	public void onPause() {
		super.onPause();

		// Stopping the timer while paused prevents price requests and loading dialogs for a screen
		// that is not visible.
		if (goldPricetimer != null) {
			goldPricetimer.cancel();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (goldPricetimer != null) {
			goldPricetimer.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.investment_pay_button:// 支付按钮
			// 判断购买总金额
			if (totleMoney <= 0.00) {
				showToast(R.string.please_input_buy_money_or_quantity);
				
			} else if (totleMoney > 1000000) {
				showToast(R.string.max_momey);
				
			} else if (StringUtils.isDecimalExceedLength(
					String.valueOf(totleMoney), 2)) {
				showToast(R.string.max_decimal_two);
				
			} else if (StringUtils.isDecimalExceedLength(
					String.valueOf(goldQuantity), 4)) {
				showToast(R.string.max_decimal_four);

			} else if (!StringUtils.isNumber(moneyEdittext.getText().toString().trim())) {
				showToast("请输入购买金额");
				
			} else if (regularBuyType == null
					|| regularBuyType.isEmpty()) {
				showToast("请选择定投期限");
				
			} else if (!agreementCheckbox.isChecked()) {
				showToast(R.string.read_agree_agreement);

			} else {
				showPayDialog();
			}
			break;
		case R.id.title_back_imageview:// 返回按钮
			finish();
			break;
		case R.id.title_right_textview:// 交易记录
			Intent recordIntent = new Intent(mContext,
					GoldTransactionRecordActivity.class);
			startActivity(recordIntent);
			break;
		case R.id.dialog_cancle_button:// 取消
			if (payDialog != null) {
				payDialog.dismiss();
			}
			break;
		case R.id.pay_pwd_dialog_pay_btn:// 支付
			// The password is read from the dialog built in showPayDialog; pwdEdtTxt is only set
			// once that dialog has been shown.
			String payPwd = pwdEdtTxt.getText().toString();
			if (payPwd.isEmpty()) {
				showToast(R.string.please_input_pay_pwd);
			} else {
				buyGold(payPwd, regularBuyType);
			}
			break;
		}
	}

	/**
	 * CheckBox选中事件
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The term boxes act as one single-choice group: checking one unchecks the other four, and
		// each of those unchecks calls this method again with isChecked false.
		switch (buttonView.getId()) {
		case R.id.investment_six_month_checkbox:// 选择定期六个月
			if (isChecked) {
				regularBuyType = "6";
				twelveMonthCheckbox.setChecked(false);
				twoYearCheckbox.setChecked(false);
				threeYearCheckbox.setChecked(false);
				fiveYearCheckbox.setChecked(false);
			} else if (regularBuyType.equals("6")) {
				regularBuyType = "";
			}
			break;
		case R.id.investment_twelve_month_checkbox:// 选择定期十二个月
			if (isChecked) {
				regularBuyType = "12";
				sixMonthCheckbox.setChecked(false);
				twoYearCheckbox.setChecked(false);
				threeYearCheckbox.setChecked(false);
				fiveYearCheckbox.setChecked(false);
			} else if (regularBuyType.equals("12")) {
				regularBuyType = "";
			}
			break;
		case R.id.investment_two_year_checkbox://选择定期两年
			if (isChecked) {
				regularBuyType = "24";
				sixMonthCheckbox.setChecked(false);
				twelveMonthCheckbox.setChecked(false);
				threeYearCheckbox.setChecked(false);
				fiveYearCheckbox.setChecked(false);
			} else if (regularBuyType.equals("24")) {
				regularBuyType = "";
			}
			break;
		case R.id.investment_three_year_checkbox://选择定期三年
			if (isChecked) {
				regularBuyType = "36";
				sixMonthCheckbox.setChecked(false);
				twelveMonthCheckbox.setChecked(false);
				twoYearCheckbox.setChecked(false);
				fiveYearCheckbox.setChecked(false);
			} else if (regularBuyType.equals("36")) {
				regularBuyType = "";
			}
			break;
		case R.id.investment_five_year_checkbox://选择定期五年
			if (isChecked) {
				regularBuyType = "60";
				sixMonthCheckbox.setChecked(false);
				twelveMonthCheckbox.setChecked(false);
				twoYearCheckbox.setChecked(false);
				threeYearCheckbox.setChecked(false);
			} else if (regularBuyType.equals("60")) {
				regularBuyType = "";
			}
			break;
		case R.id.investment_gold_pay_checkbox:// 现金账户支付
			if (isChecked) {
				// Example: total 500 and balance 200 give needPay 300; total 500 and balance 800
				// give 0, because the cash covers everything.
				if ((totleMoney - cashBalance) > 0) {
					needPay = totleMoney - cashBalance;

				} else {
					needPay = 0.00;
				}

			} else {
				needPay = totleMoney;
			}
			
			needPayTextview.setText("还需支付"+StringUtils.smallFormatDouble(needPay+"", 2)+"元");
			break;
		default:
			if (isChecked) {
				buttonView.setTextColor(getResources().getColor(R.color.white));

			} else {
				buttonView.setTextColor(getResources().getColor(R.color.light_yellow_brown));
			}
			break;
		}
	}
	
	/**
	 * 定投购买
	 * @param payPwd
	 * @param regularBuyType
	 */
	private void buyGold(String payPwd, String regularBuyType) {
		//签名
		HashMap<String, String> map = new HashMap<String, String>();
		// 用户标识
		String uid = dbHelper.queryUID(new String[] { ShareUtils.getUserName(mContext) });
		// The signature is computed over this map, so its keys and values must match the request
		// parameters below exactly, apart from sign itself.
		map.put("data.tradeMoney", String.valueOf(totleMoney));
		map.put("data.userId", uid);
		map.put("data.tradeAmount", String.valueOf(goldQuantity));
		map.put("data.payType", payType);
		// The password is sent only after DES encoding with the shared key, in both the signed map
		// and the parameters.
		map.put("payPwd", DESMD5Utils.doDESEncode(payPwd, HttpUrls.desKey));
		map.put("data.bankMoney", String.valueOf(needPay));
		// xjMoney is the cash-account share and bankMoney is the remainder. Example: total 500
		// with needPay 300 sends xjMoney 200 and bankMoney 300.
		map.put("data.xjMoney", String.valueOf(totleMoney-needPay));
		map.put("data.buyType", "1");
		map.put("data.regularBuyType", regularBuyType);
		String sign = DESMD5Utils.dsigndispost(map);
		//参数
		AbRequestParams params = new AbRequestParams();
		params.put("data.tradeMoney", String.valueOf(totleMoney));
		params.put("data.userId", uid);
		params.put("data.tradeAmount", String.valueOf(goldQuantity));
		params.put("data.payType", payType);
		params.put("payPwd", DESMD5Utils.doDESEncode(payPwd, HttpUrls.desKey));
		params.put("data.bankMoney", String.valueOf(needPay));
		params.put("data.xjMoney", String.valueOf(totleMoney-needPay));
		params.put("data.buyType", "1");
		params.put("data.regularBuyType", regularBuyType);
		// sign is not part of the signed map; it is added only to the outgoing parameters.
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.BUYGOLD, HttpCodes.BUYGOLDRESULTCODE, params, new InvestmentResponseListener());
	}
	
	/**
	 * 密码输入弹出框
	 */
	private void showPayDialog() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.pay_pwd_dialog, null);
		cancleButton = (Button) view.findViewById(R.id.dialog_cancle_button);
		titleTv = (TextView) view.findViewById(R.id.pay_pwd_dialog_title_tv);
		titleTv.setText("交易总额 : "+StringUtils.smallFormatDouble(totleMoney +"",2));
		pwdEdtTxt = (EditText) view.findViewById(R.id.pay_pwd_dialog_pwd_edttxt);
		dialogPayBtn = (Button) view.findViewById(R.id.pay_pwd_dialog_pay_btn);
		dialogPayBtn.setOnClickListener(this);
		cancleButton.setOnClickListener(this);
		// payType "1" means cash covers the whole amount (button reads sure), "3" means cash plus
		// a remainder, and "2" means the cash box is off; both "2" and "3" show the to-pay text
		// and later go through the web payment page.
		if (moneyCheckbox.isChecked()) {
			if (needPay > 0.00) {
				payType = "3";
				dialogPayBtn.setText(R.string.topay);
			} else {
				payType = "1";
				dialogPayBtn.setText(R.string.sure);
			}
		} else {
			payType = "2";
			dialogPayBtn.setText(R.string.topay);
		}
		// Price refresh is paused while the dialog is open, so goldPrice and goldQuantity cannot
		// change between confirming the amount and sending it.
		goldPricetimer.cancel();
		payDialog = ViewUtils.showDialog(mContext, view);
		// Closing the dialog, by cancel or after a purchase response, restarts the refresh timer.
		payDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				goldPriceTimer();
			}
		});
	}
	
	/**
	 * 定时任务
	 */
	private void goldPriceTimer() {
		// The task runs on the timer's own thread, so it only posts a message; handler then
		// performs the request on the thread that owns it.
		taimerTask = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(REFRESHGOLDPIRCE);
			}
		};
		// Canceling any previous timer first keeps at most one refresh timer running, even when
		// onResume and the dialog dismissal both call this method.
		if (goldPricetimer != null) {
			goldPricetimer.cancel();
		}
		goldPricetimer = new Timer(true);
		// Both the first run and the period are 60,000 ms, so the first timed refresh comes a
		// minute after scheduling; the initial price comes from the earnings-date response.
		goldPricetimer.schedule(taimerTask, 60000, 60000);
	}

	/**
	 * 获取黄金价格
	 */
	private void refreshGoldPrice() {
		AbRequestParams params = new AbRequestParams();
		mAbHttpUtil.post(HttpUrls.NOWGOLDPRICE, HttpCodes.NOWGOLDPRICERESULTCODE, params, new InvestmentResponseListener());
	}
	
	/**
	 * 获取收益日期
	 */
	private void querEarningsData() {
		AbRequestParams params = new AbRequestParams();
		mAbHttpUtil.post(HttpUrls.BUYGOLDEARNINGSDate, HttpCodes.BUYGOLDEARNINGSDateRESULTCODE, params, new InvestmentResponseListener());
	}

	/**
	 * 黄金金额输入改变事件
	 * 
	 */
	class MoneyEditTextTextChangeListener implements TextWatcher {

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
			// Until a price has arrived goldPrice is 0, and dividing by it is avoided; the
			// quantity field is blanked instead.
			if (StringUtils.isNumber(s.toString()) && goldPrice > 0) {
				if (StringUtils.isDecimalExceedLength(s.toString(), 2)) {
					showToast(R.string.max_decimal_two);
				}
				
				double money = Double.valueOf(s.toString());
				totleMoney = Double.valueOf(s.toString());
				// 四舍五入保留四位小数
				goldQuantity = Math.round(money / goldPrice * 10000.0) / 10000.0;
				numberTextview.setText(StringUtils.smallFormatDouble(String.valueOf(goldQuantity), 4));
				
				// This mirrors the cash-box branch in onCheckedChanged, so needPay stays correct
				// whichever changes first, the amount or the box.
				if (moneyCheckbox.isChecked()) {
					if ((totleMoney - cashBalance) > 0) {
						needPay = totleMoney - cashBalance;
						
					} else {
						needPay = 0.00;
					}
					
				} else {
					needPay = totleMoney;
				}
				
			} else {
				numberTextview.setText("");
			}
			needPayTextview.setText("还需支付"+StringUtils.smallFormatDouble(needPay+"",2)+"元");
		}
	}

	/**
	 * 网络请求回调函数
	 * 
	 */
	class InvestmentResponseListener extends AbStringHttpResponseListener {

		@Override
		public void onStart(int resultCode) {
			// onStart and onFinish show and remove the shared loading dialog for every request
			// made with this listener, including the timed price refreshes.
			CustomLoadingDialog.showDialog(mContext);
		}

		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
			switch (resultCode) {
			case HttpCodes.NOWGOLDPRICERESULTCODE:
				Log.i("黄金价格", content);
				GoldChartsBean chartsBean = GoldChartsBean.parser(content);
				if (chartsBean != null) {
					// Only the first list entry's rate is used as the current price, shown with
					// two decimals; the typed amount is then recomputed at that price through the
					// text watcher.
					if (chartsBean.getMsg().getCode().equals("0")) {
						goldPriceTextview
								.setText(StringUtils.smallFormatDouble(
										String.valueOf(chartsBean.getData()
												.getList().get(0).getRate()), 2));
						goldPrice = chartsBean.getData().getList().get(0)
								.getRate();
						// 按新金价重算已输入金额的购买数量
						new MoneyEditTextTextChangeListener().afterTextChanged(moneyEdittext.getText());
					}
				}
				break;
			case HttpCodes.BUYGOLDEARNINGSDateRESULTCODE:
				GoldEarningsDateBean earningDateBean = GoldEarningsDateBean.parser(content);
				if (earningDateBean!=null) {
					if (earningDateBean.getMsg().getCode().equals("0")) {
						earningsDate = earningDateBean.getData().getIncomeDate();
						profitTimeTextview.setText("预计"+earningsDate+"有收益");
					}
				}
				// The price request is sent whether or not the earnings date parsed, so the first
				// price load does not depend on that response.
				refreshGoldPrice();
				break;
			case HttpCodes.BUYGOLDRESULTCODE://购买金条
				// The password dialog closes on any purchase response, which also restarts the
				// price timer through its dismiss listener.
				if (payDialog != null) {
					payDialog.dismiss();
				}
				
				BuyGoldBean buyGoldBean = BuyGoldBean.parser(content);
				if (buyGoldBean!=null) {
					if (buyGoldBean.getMsg().getCode().equals("0")) {
						setResult(RESULT_OK);
						
						// For a cash-only payment the purchase is already done: a local broadcast
						// with ACTION_NAME goes out, and the success screen receives amount,
						// price, quantity and earnings date as strings.
						if (payType.equals("1")) {//现金购买 
							Intent mIntent = new Intent(ACTION_NAME);
							LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
							Intent buySuccessIntent = new Intent(mContext, BuyGoldSuccessActivity.class);
							buySuccessIntent.putExtra("buyMoney", String.valueOf(totleMoney));
							buySuccessIntent.putExtra("goldPrice", String.valueOf(goldPrice));
							buySuccessIntent.putExtra("buyQuantity", String.valueOf(goldQuantity));
							buySuccessIntent.putExtra("earningsDate", earningsDate);
							startActivity(buySuccessIntent);
							
						} else {//银行卡或组合支付
							// Other payment types need an order number; the returned payData is
							// loaded in WebActivity to finish the payment.
							if (!buyGoldBean.getData().getOrderNo().isEmpty()) {
								Intent mIntent = new Intent(ACTION_NAME);
								LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
								Intent webIntent = new Intent(mContext, WebActivity.class);
								webIntent.putExtra("webContent", buyGoldBean.getData().getPayData());
								webIntent.putExtra("loadType", 1);
								webIntent.putExtra("title", "购买定投金");
								startActivity(webIntent);
								
								// Only this path closes the screen; on the cash path the screen
								// stays in the back stack under the success screen.
								finish();
							} else {
								showToast(R.string.buy_fail);
							}
						}
						
					} else {
						// A non-zero code shows the server's own message text.
						showToast(buyGoldBean.getMsg().getText());
					}
					
				} else {
					showToast(R.string.get_data_fail);
				}
				
				break;
				
			default:
				break;
			}

		}

		@Override
		public void onFailure(int statusCode, int resultCode, String content,
				Throwable error) {

		}

		@Override
		public void onFinish(int resultCode) {
			CustomLoadingDialog.removeDialog();
		}
	}

	// 定时刷新黄金价格
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages from the timer arrive here; REFRESHGOLDPIRCE is the only message handled.
			switch (msg.what) {
			case REFRESHGOLDPIRCE:
				Log.i("REFRESHGOLDPIRCE", "timer+");
				refreshGoldPrice();
				break;
			default:
				break;
			}
		};
	};

}
